// Stand-in for the AdMob SDK's interstitial. The SDK is served, but its ads come from Google's ad
// service, which isn't reachable here, so this answers as a service with no ad to serve: each
// load fails with no fill on the main thread and nothing is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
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

    /**
     * Always false here; in AdMob it turns true after a load succeeds.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
