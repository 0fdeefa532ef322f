/*
 * Rewarded-ad request tied to a mission ID with a two-valued ad slot, which the constructor
 * requires to be 0 or 1.
 */
package ru.calrinor.marketgame.ads;

public class OrderMissionAdsReq extends RewardedAdRequest {

    public int adNum; // (adNum = 0 or 1)
    public int missionID;
    public OrderMissionAdsReq(int adNum, int missionID, RewardedAdCallback callback) {
        super(callback);
        this.adNum=adNum;
        this.missionID=missionID;
        if (adNum!=0 && adNum!=1) throw new IllegalArgumentException("adNum must be either 0 or 1");
    }
}
