/*
 * Platform services supplied by the host: analytics events, text sharing, an iOS check, scheduled
 * bonus notifications, toasts and several external link strings.
 */
package ru.calrinor.marketgame;

public interface ResolverPlatform {

	public void logEvent(String name, String value);
	public boolean shareAvailable();
	public void share(String text);
	public boolean isIOS();
	public void scheduleBonusNotifications(String title, String message, String period);
	void debugShareData(String text);
	void showToast(String text);

	String linkTrash();
	String linkRateGame();
	String linkToMarket();
	String linkManager();
	String linkCryptoMarketGame();

}
