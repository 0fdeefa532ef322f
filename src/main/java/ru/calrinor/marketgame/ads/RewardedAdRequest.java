/*
 * Base of the rewarded-ad requests; holds the callback that the ad layer invokes when a reward is
 * granted.
 */
package ru.calrinor.marketgame.ads;

public abstract class RewardedAdRequest {
    public RewardedAdCallback callback;
    public RewardedAdRequest(RewardedAdCallback callback) {
        this.callback= callback;
    }
}
