/*
 * Rewarded-ad request choosing one of two order-close ad slots; the constructor rejects any adNum
 * other than 0 or 1.
 */
package ru.calrinor.marketgame.ads;

public class OrderCloseAdsReq extends RewardedAdRequest {

    public int adNum; // (adNum = 0 or 1)
    public OrderCloseAdsReq(int adNum, RewardedAdCallback callback) {
        super(callback);
        this.adNum=adNum;
        if (adNum!=0 && adNum!=1) throw new IllegalArgumentException("adNum must be either 0 or 1");
    }
}
