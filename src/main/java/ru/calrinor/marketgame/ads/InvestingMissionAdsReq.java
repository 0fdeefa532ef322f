/*
 * Rewarded-ad request for a mission with a two-valued ad slot; the constructor throws
 * IllegalArgumentException for any adNum other than 0 or 1.
 */
package ru.calrinor.marketgame.ads;

public class InvestingMissionAdsReq extends RewardedAdRequest {

    public int adNum; // (adNum = 0 or 1)
    public int missionID;
    public InvestingMissionAdsReq(int adNum, int missionID, RewardedAdCallback callback) {
        super(callback);
        this.adNum=adNum;
        this.missionID=missionID;
        if (adNum!=0 && adNum!=1) throw new IllegalArgumentException("adNum must be either 0 or 1");
    }
}
