// Stand-in for the AdMob SDK: the interstitial's callbacks, each doing nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
