// Stand-in for Google Mobile Ads (the ad service is not rebuilt): the reward of a watched video.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
