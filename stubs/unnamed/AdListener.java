// Stand-in for the AdMob SDK, which is not served here: the interstitial's callbacks, each doing nothing unless overridden.
package unnamed;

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
