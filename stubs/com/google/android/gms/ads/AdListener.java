// Stand-in for Google Mobile Ads (not served): the banner / interstitial listener.
// Of its calls only onAdFailedToLoad(ERROR_CODE_NO_FILL) is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
