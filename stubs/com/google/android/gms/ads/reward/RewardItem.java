// Stand-in for Google Mobile Ads (not served): the reward of a watched video. The app only
// passes it on; as no video is ever shown, none is ever made.
package com.google.android.gms.ads.reward;

/**
 * Has no getType or getAmount, unlike the library.
 */
public interface RewardItem {
}
