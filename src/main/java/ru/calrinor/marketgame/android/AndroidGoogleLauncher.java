/*
 * Android entry activity that builds the ad, games-services, billing and resolver adapters and
 * passes them into the game. It then lays the libGDX game view and the banner view out together in
 * one full-screen layout. Lifecycle callbacks forward to those adapters: banner pause and resume,
 * billing install on start and dispose on destroy, and games-services connect on start and
 * disconnect on stop or destroy. Activity results go to the games-services adapter, and analytics
 * events are sent through Firebase.
 */
package ru.calrinor.marketgame.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import ru.calrinor.marketgame.android.impl.AdMobAndroidGoogle;
import ru.calrinor.marketgame.android.impl.BillingAndroidGoogle;
import ru.calrinor.marketgame.android.impl.GPGSAndroidGoogle;
import ru.calrinor.marketgame.android.impl.ResolverAndroidGoogle;
import ru.calrinor.marketgame.ui.MarketGamesApp;

public class AndroidGoogleLauncher extends AndroidApplication {
	final AndroidGoogleLauncher context = this;

	AdMobAndroidGoogle adMob;
	GPGSAndroidGoogle gpgs;
	ResolverAndroidGoogle resolver;
	BillingAndroidGoogle billing;
	MarketGamesApp game;
	RelativeLayout layout;
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		adMob = new AdMobAndroidGoogle();
		gpgs = new GPGSAndroidGoogle();
		billing = new BillingAndroidGoogle(this);
		resolver = new ResolverAndroidGoogle();
		// The game takes every adapter in its constructor, so all four are created first, before
		// super.onCreate runs.
		game = new MarketGamesApp(adMob,gpgs,billing,resolver);
		super.onCreate(savedInstanceState);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		layout = new RelativeLayout(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// init creates adMob.adView and adMob.adParams, so it must run before those views are
		// added to the layout below.
		adMob.init(context,game);
		gpgs.init(context);
		resolver.init(context);

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useWakelock = true;
		cfg.disableAudio = true;
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.numSamples = 2;

		View gameView=initializeForView(game, cfg);
		RelativeLayout.LayoutParams paramsGame = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		layout.addView(gameView,paramsGame);
		// Added after the game view, so the banner is drawn on top of it, pinned to the top by the
		// rules in adParams.
		layout.addView(adMob.adView,adMob.adParams);

		setContentView(layout);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Billing is installed again on every start, using the game's purchase observer.
		billing.install(game.purchaseObserver);
		if (gpgs.isAutoConnect()) gpgs.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (gpgs.isConnected()) gpgs.disconnect();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adMob.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adMob.resume();
		gpgs.onResume();
	}

	@Override
	protected void onDestroy() {
		billing.dispose();
		adMob.onDestroy();
		gpgs.disconnect();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		gpgs.onActivityResult(request,response,data);
	}

	public void gpgsConnectedFeedback() {
		game.sendLeaderboardsData();
	}

	public void logEvent(String eventName, String eventValue) {
		Bundle params = new Bundle();
		params.putString("MarketValue",eventValue);
		// eventValue is sent as the MarketValue parameter of a fixed MarketEvent analytics event.
		mFirebaseAnalytics.logEvent("MarketEvent", params);
	}
}
