// Stand-in for Google Mobile Ads (the ad service is not rebuilt): hears a shown rewarded video.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public void onRewardedAdClosed() {
    }

    public void onUserEarnedReward(RewardItem reward) {
    }
}
