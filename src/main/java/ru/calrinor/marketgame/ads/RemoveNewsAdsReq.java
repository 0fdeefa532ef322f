/*
 * Rewarded-ad request carrying the news item that the reward callback should act on.
 */
package ru.calrinor.marketgame.ads;

import ru.calrinor.marketgame.logic.objects.NewsItem;

public class RemoveNewsAdsReq extends RewardedAdRequest {

    public NewsItem news;
    public RemoveNewsAdsReq(NewsItem news, RewardedAdCallback callback) {
        super(callback);
        this.news= news;
    }
}
