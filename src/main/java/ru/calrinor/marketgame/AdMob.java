package ru.calrinor.marketgame;

import ru.calrinor.marketgame.ads.RewardedAdRequest;

/**
 * Ad operations: the banner, rewarded videos and interstitials.
 */
public interface AdMob {

	public void show();
	public void hide();
	public int getBannerHeight();
	public void showRewarded(RewardedAdRequest req);
	public void showInterstitial();
	public void pause();
	public void resume();
}
