// Stand-in for the Facebook Audience Network SDK. No ad service is reachable, so it answers as a
// service with no ad to serve: each load reports a no-fill error on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Does nothing here; the SDK shows the loaded ad.
                listener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public void show() {
    }
}
