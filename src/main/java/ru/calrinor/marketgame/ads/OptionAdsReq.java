/*
 * Rewarded-ad request choosing one of two option ad slots; an adNum outside 0..1 makes the
 * constructor throw.
 */
package ru.calrinor.marketgame.ads;

public class OptionAdsReq extends RewardedAdRequest {

    public int adNum; // (adNum = 0 or 1)
    public OptionAdsReq(int adNum, RewardedAdCallback callback) {
        super(callback);
        this.adNum=adNum;
        if (adNum!=0 && adNum!=1) throw new IllegalArgumentException("adNum must be either 0 or 1");
    }
}
