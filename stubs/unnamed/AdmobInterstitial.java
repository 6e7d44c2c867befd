// Stand-in for the AdMob SDK's interstitial. No ad service is reachable, so it answers as a
// service with no ad to serve: each load fails with no fill on the main thread and nothing is
// ever loaded.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdmobInterstitial {
    private AdListener listener;

    public AdmobInterstitial(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
