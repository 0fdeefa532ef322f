/*
 * Runs the game's lifecycle: create shows a loading screen, load builds the locale, logic, UI
 * manager and both screens, and pause and dispose save and release them. Billing results reach a
 * purchase observer that records them in the logic, then posts a rebuild of the screens to the
 * render thread. Ad visibility follows ownership of the no-ads product, and forceUpdateGUI
 * re-applies it before reinitialising both screens.
 */
package ru.calrinor.marketgame.ui;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.math.BigDecimal;

import ru.calrinor.marketgame.AdMob;
import ru.calrinor.marketgame.Billing;
import ru.calrinor.marketgame.GPGS;
import ru.calrinor.marketgame.ResolverPlatform;
import ru.calrinor.marketgame.localemanager.MarketLocaleManager;
import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.screen.LoadingScreen;
import ru.calrinor.marketgame.ui.screen.MenuScreen;

public class MarketGamesApp extends Game {

	public Screen loading;
	public Screen menuScreen;
	public Screen gameScreen;

	public Logic logic;
	public final AdMob ad;
	public final GPGS gpgs;
	public final Billing billing;
	public final ResolverPlatform resolver;

	public UIManager uiManager;
	public MarketLocaleManager localeManager;

	public boolean showAds = true;

	public MarketGamesApp(AdMob ad, GPGS gpgs, Billing billing, ResolverPlatform resolver) {
		this.ad = ad;
		this.gpgs = gpgs;
		this.billing = billing;
		this.resolver = resolver;
		// Callbacks read logic when they fire, so they must not arrive before load has created it.
		purchaseObserver = new PurchaseObserver() {
			@Override
			public void handleRestore(Transaction[] transactions) {
				logic.getPurchaseManager().restoreTransactions(transactions);
				// A restore has no single product, so null is passed; the callback ignores the
				// identifier.
				callbackAfterPurchase(null);
			}

			public void handleRestoreError(Throwable e) {
				e.printStackTrace();
			}

			public void handlePurchase(Transaction transaction) {
				logic.getPurchaseManager().addTransaction(transaction);
				callbackAfterPurchase(transaction.getIdentifier());
				if (transaction.getIdentifier() != null)
					resolver.logEvent("MyPurchases", transaction.getIdentifier() + " " + transaction.isPurchased());
				else
					resolver.logEvent("MyPurchases", "Restore All");
			}

			public void handlePurchaseCanceled() {
			}

			public void handlePurchaseError(Throwable e) {
				e.printStackTrace();
			}

			public void handleInstall() {
			}

			public void handleInstallError(Throwable e) {
				e.printStackTrace();
			}
		};
	}

	private void callbackAfterPurchase(String identifier) {
		// postRunnable defers the rebuild to the render thread, whichever thread invoked the
		// billing callback.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				((GameScreen) gameScreen).clearStage();
				((GameScreen) gameScreen).showSection();
				logic.updatePurchases();
				forceUpdateGUI();
			}
		});
	}

	public PurchaseObserver purchaseObserver;

	@Override
	public void create() {
		loading = new LoadingScreen(this);
		setScreen(loading);
	}

	/** Creates the locale, logic, UI and screens */
	public void load() {
		// The UI manager needs the locale manager, the screens use the uiManager and logic built
		// here, and logic is given the game screen only after it exists.
		localeManager = new MarketLocaleManager();
		logic = new Logic();
		uiManager = new UIManager(localeManager);
		preLoadGame();
		setAds();
		menuScreen = new MenuScreen(this, uiManager, logic);
		gameScreen = new GameScreen(this, uiManager, logic);
		logic.setScreen((GameScreen) gameScreen);
		// Catching the back key stops Android's back button from closing the app.
		Gdx.input.setCatchBackKey(true);
		logic.updatePurchases();

	}

	public void setAds() {
		// Ads show unless the no-ads product is owned; the UI manager gets a banner height of 0
		// when they are hidden.
		showAds = !logic.getPurchaseManager().contain("ru.calrinor.marketgame.no_ads");
		if (showAds) {
			ad.show();
			uiManager.setBannegHeight(ad.getBannerHeight());
		} else {
			ad.hide();
			uiManager.setBannegHeight(0);
		}
	}

	public void forceUpdateGUI() {
		setAds();
		((MenuScreen) menuScreen).initialize();
		((GameScreen) gameScreen).initialize();
		((GameScreen) gameScreen).buttons.updateButtonsData();
	}
	
	private void preLoadGame() {
		if (logic.hasSavedGame()) logic.loadGame();
		else logic.newGame();
	}

	public void sendLeaderboardsData() {
		if (logic == null) return;
		new Thread(new Runnable() {
			public void run() {
				// Sent on a new thread so the render loop is not blocked. Success is scaled by
				// 10000 and truncated; the others are multiplied by 100, truncated, then by 10000,
				// so an efficiency of 1.2345 gives 123, then 1230000.
				gpgs.submitScore("YOUR_LEADERBOARD_ID_SUCCESS", (long) (logic.getMaxSuccess().doubleValue() * 10000));
				gpgs.submitScore("YOUR_LEADERBOARD_ID_EFFICIENCY", logic.getMaxEfficiency().multiply(new BigDecimal(100)).longValue() * 10000);
				gpgs.submitScore("YOUR_LEADERBOARD_ID_PROFIT", logic.getMaxProfit().multiply(new BigDecimal(100)).longValue() * 10000);
				gpgs.submitScore("YOUR_LEADERBOARD_ID_EARNED", logic.getMaxEarned().multiply(new BigDecimal(100)).longValue() * 10000);
			}
		}).start();

	}

	@Override
	public void pause() {
		super.pause();
		// Only a started game is saved, and notifications need the locale manager, so a pause
		// during loading skips both.
		if (logic != null && logic.isGameStarted()) logic.saveGame();
		if (localeManager != null)
			resolver.scheduleBonusNotifications(localeManager.get("notificationTitle"), localeManager.get("notificationText"), localeManager.get("notificationBigText"));
	}

	public void showMenuScreen() {
		setScreen(menuScreen);
	}

	public void showGameScreen() {
		setScreen(gameScreen);
	}

	@Override
	public void dispose() {
		// The null checks cover exiting before load has built the screens and UI manager.
		if (menuScreen != null) menuScreen.dispose();
		if (gameScreen != null) gameScreen.dispose();
		if (uiManager != null) uiManager.dispose();
		super.dispose();
	}

}
