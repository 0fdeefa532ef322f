/*
 * Rewarded-ad request carrying an ingot amount for the reward callback to read.
 */
package ru.calrinor.marketgame.ads;

public class AddIngotsAdsReq extends RewardedAdRequest {
    public int amount;
    public AddIngotsAdsReq(int amount,RewardedAdCallback callback) {
        super(callback);
        this.amount=amount;
    }
}
