/*
 * Receives the original request object once its rewarded ad has granted the reward.
 */
package ru.calrinor.marketgame.ads;

public interface RewardedAdCallback {
    void onReward(RewardedAdRequest req);
}
