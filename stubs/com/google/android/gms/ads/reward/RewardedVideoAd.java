// Stand-in for Google Mobile Ads (not served): the rewarded video ad. loadAd reports
// "no fill" to the listener later on the main looper; it is never loaded, so show() has
// nothing to show and no reward is ever given.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A class here, whereas the library's RewardedVideoAd is an interface.
 */
public class RewardedVideoAd {
    private RewardedVideoAdListener adListener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        adListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
