/*
 * Rewarded-ad request with no payload beyond its callback; its type alone selects the bonus ad
 * unit.
 */
package ru.calrinor.marketgame.ads;

public class BonusAdsReq extends RewardedAdRequest {

    public BonusAdsReq(RewardedAdCallback callback) {
        super(callback);
    }
}
