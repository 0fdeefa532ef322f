/*
 * Rewarded-ad request naming a mission and one of two ad slots; construction fails unless adNum is
 * 0 or 1.
 */
package ru.calrinor.marketgame.ads;

public class InsideMissionAdsReq extends RewardedAdRequest {
    public int adNum; // (adNum = 0 or 1)
    public int missionID;
    public InsideMissionAdsReq(int adNum, int missionID, RewardedAdCallback callback) {
        super(callback);
        this.adNum=adNum;
        this.missionID=missionID;
        if (adNum!=0 && adNum!=1) throw new IllegalArgumentException("adNum must be either 0 or 1");
    }
}
