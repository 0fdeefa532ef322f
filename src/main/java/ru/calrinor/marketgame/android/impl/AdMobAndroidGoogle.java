/*
 * Bridges the game's banner and rewarded-ad requests to AdMob, with Unity Ads as a fallback. init
 * sets up both SDKs, builds a top-aligned smart banner and preloads one RewardedAd per rewarded
 * AdID into a shared map, and each ad is reloaded after it closes. showRewarded maps the request
 * type and adNum to an AdID, stores the request in a single pending slot, and on the UI thread
 * shows the AdMob video, or a Unity video if that one is not loaded. Either network's reward path
 * ends in onRewarded, which hands the pending request to its callback once and then clears it.
 */
package ru.calrinor.marketgame.android.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import ru.calrinor.marketgame.AdMob;
import ru.calrinor.marketgame.ads.AddIngotsAdsReq;
import ru.calrinor.marketgame.ads.BonusAdsReq;
import ru.calrinor.marketgame.ads.InsideMissionAdsReq;
import ru.calrinor.marketgame.ads.InvestingMissionAdsReq;
import ru.calrinor.marketgame.ads.OptionAdsReq;
import ru.calrinor.marketgame.ads.OrderCloseAdsReq;
import ru.calrinor.marketgame.ads.OrderMissionAdsReq;
import ru.calrinor.marketgame.ads.RemoveNewsAdsReq;
import ru.calrinor.marketgame.ads.RewardedAdRequest;
import ru.calrinor.marketgame.android.R;
import ru.calrinor.marketgame.ui.MarketGamesApp;

public class AdMobAndroidGoogle implements AdMob {
    private static final String APP_ID = "YOUR_ADMOB_APP_ID";
    private Activity activity;
    private MarketGamesApp app;
    /**
     * Created in the constructor with no explicit Looper, so it runs on the thread that built this
     * object; the launcher builds it in onCreate on the UI thread, which is where adView
     * visibility has to change.
     */
    private Handler handler;
    /**
     * SHOW and HIDE are the message codes that handleMessage acts on.
     */
    private final int SHOW = 1;
    private final int HIDE = 0;
    private final int SHOW_INTERSTITIAL = 2;
    private final int SHOW_REWARDED = 3;


    /**
     * Single pending rewarded request: each showRewarded call replaces it and onRewarded consumes
     * it, so at most one reward callback is outstanding.
     */
    private RewardedAdRequest currentRewardedAdReq = null;

    /**
     * One AdRequest, built in the constructor, is reused for the banner and for every rewarded
     * load.
     */
    private final AdRequest adRequest;


    public AdView adView = null;
    public RelativeLayout.LayoutParams adParams = null;

    /**
     * Written on the UI thread by createAndLoadRepeatableRewardedVideoAd and read by showRewarded
     * on the caller's thread, so the map is synchronized; each reload replaces the entry for its
     * AdID.
     */
    private Map<AdID, RewardedAd> rewardedVideos = Collections.synchronizedMap(new EnumMap<AdID, RewardedAd>(AdID.class));


    /*******Unity Ads Stuff **********/

    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    /**
     * Unity placement shown by the fallback path in showRewarded; onUnityAdsFinish grants the
     * reward for any completed placement.
     */
    private String placementId = "rewardedVideo";
    private String unityPlacementRemoveNews = "Android_RemoveNews";

    private enum TestAd {
        BANNER("ca-app-pub-3940256099942544/6300978111"),
        INTERSTITIAL("ca-app-pub-3940256099942544/1033173712"),
        INTERSTITIAL_VIDEO("ca-app-pub-3940256099942544/8691691433"),
        REWARDED_VIDEO("ca-app-pub-3940256099942544/5224354917"),
        NATIVE_ADVANCED("ca-app-pub-3940256099942544/2247696110"),
        NATIVE_ADVANCED_VIDEO("ca-app-pub-3940256099942544/1044960115");

        public final String value;

        TestAd(String value) {
            this.value = value;
        }
    }

    /**
     * Ad units per placement; value is the unit ID that AdMob loads, and every unit other than
     * BANNER gets its own preloaded RewardedAd in init.
     */
    private enum AdID {
        BANNER("YOUR_BANNER_AD_UNIT_ID", TestAd.BANNER),
        REWARD_MISSION_INSIDE_1 ("YOUR_REWARD_MISSION_INSIDE_1_AD_UNIT_ID", TestAd.REWARDED_VIDEO),
        REWARD_MISSION_INSIDE_2 ("YOUR_REWARD_MISSION_INSIDE_2_AD_UNIT_ID", TestAd.REWARDED_VIDEO),

        REWARD_MISSION_ORDER_INVEST_1 ("YOUR_REWARD_MISSION_ORDER_INVEST_1_AD_UNIT_ID", TestAd.REWARDED_VIDEO),
        REWARD_MISSION_ORDER_INVEST_2 ("YOUR_REWARD_MISSION_ORDER_INVEST_2_AD_UNIT_ID", TestAd.REWARDED_VIDEO),

        REWARD_ORDER_CLOSE_1 ("YOUR_REWARD_ORDER_CLOSE_1_AD_UNIT_ID", TestAd.REWARDED_VIDEO),
        REWARD_ORDER_CLOSE_2 ("YOUR_REWARD_ORDER_CLOSE_2_AD_UNIT_ID", TestAd.REWARDED_VIDEO),

        REWARD_ADD_INGOT ("YOUR_REWARD_ADD_INGOT_AD_UNIT_ID", TestAd.REWARDED_VIDEO),
        REWARD_REMOVE_NEWS ("YOUR_REWARD_REMOVE_NEWS_AD_UNIT_ID", TestAd.REWARDED_VIDEO),
        REWARD_OPTION_1 ("YOUR_REWARD_OPTION_1_AD_UNIT_ID", TestAd.REWARDED_VIDEO),
        REWARD_OPTION_2 ("YOUR_REWARD_OPTION_2_AD_UNIT_ID", TestAd.REWARDED_VIDEO),
        REWARD_BONUS ("YOUR_REWARD_BONUS_AD_UNIT_ID", TestAd.REWARDED_VIDEO);

        public final String value;

        AdID(String value, TestAd testValue) {
            this.value = value;
        }
    }


    public AdMobAndroidGoogle() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW:
                        adView.setVisibility(View.VISIBLE);
                        break;
                    case HIDE:
                        adView.setVisibility(View.GONE);
                        break;
                }
            }
        };


        adRequest = new AdRequest.Builder().build();
    }


    /**
     * Must run before adView, adParams or any show call is used, because those fields stay null
     * until here; context must be an Activity, or the cast throws ClassCastException.
     */
    public void init(Context context, MarketGamesApp app) {
        activity = (Activity) context;
        this.app = app;
        MobileAds.initialize(activity, APP_ID);
        UnityAds.initialize(activity, unityGameID, testMode);
        UnityAds.addListener(new UnityAdsListener());

        adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Pins the full-width banner to the top of the launcher's RelativeLayout, centered
        // horizontally.
        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AdID.BANNER.value);
        adView.setId(R.id.adViewId);
        adView.setBackgroundColor(Color.TRANSPARENT);
        adView.loadAd(adRequest);
        // Preloads every rewarded unit; each load is queued on the UI thread, so an entry may not
        // be in the map yet when init returns.
        createAndLoadRepeatableRewardedVideoAd(AdID.REWARD_MISSION_INSIDE_1);
        createAndLoadRepeatableRewardedVideoAd(AdID.REWARD_MISSION_INSIDE_2);
        createAndLoadRepeatableRewardedVideoAd(AdID.REWARD_MISSION_ORDER_INVEST_1);
        createAndLoadRepeatableRewardedVideoAd(AdID.REWARD_MISSION_ORDER_INVEST_2);
        createAndLoadRepeatableRewardedVideoAd(AdID.REWARD_ORDER_CLOSE_1);
        createAndLoadRepeatableRewardedVideoAd(AdID.REWARD_ORDER_CLOSE_2);
        createAndLoadRepeatableRewardedVideoAd(AdID.REWARD_ADD_INGOT);
        createAndLoadRepeatableRewardedVideoAd(AdID.REWARD_REMOVE_NEWS);
        createAndLoadRepeatableRewardedVideoAd(AdID.REWARD_BONUS);
        createAndLoadRepeatableRewardedVideoAd(AdID.REWARD_OPTION_1);
        createAndLoadRepeatableRewardedVideoAd(AdID.REWARD_OPTION_2);
    }

    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            // Only a completed Unity video grants the reward; a skipped or failed one leaves the
            // pending request in place.
            if (result == UnityAds.FinishState.COMPLETED) {
                onRewarded();
            } else if (result == UnityAds.FinishState.SKIPPED) {

            } else if (result == UnityAds.FinishState.ERROR) {

            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    }

    /**
     * Builds a fresh RewardedAd for id on the UI thread, starts loading it with no load callback
     * and stores it under id, replacing any ad already shown.
     */
    private void createAndLoadRepeatableRewardedVideoAd(final AdID id) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedAd rew = new RewardedAd(activity,
                        id.value);
                rew.loadAd(adRequest, null);
                rewardedVideos.put(id,rew);
            }
        });
    }

    @Override
    public void showInterstitial() {

    }

    @Override
    public void show() {
        // Visibility changes go through handler, so show and hide can be called from any thread
        // and are applied on the handler's thread.
        handler.sendEmptyMessage(SHOW);
    }

    @Override
    public void hide() {
        handler.sendEmptyMessage(HIDE);
    }

    @Override
    public void pause() {
        // pause and resume assume init has already created adView.
        adView.pause();
    }

    @Override
    public void resume() {
        adView.resume();
    }

    public void onDestroy(){
        // The null check lets this run even if init never created the banner.
        if(adView!=null) {
            adView.destroy();
        }
    }

    @Override
    public int getBannerHeight() {
        // Height in pixels for the current device; any non-positive result falls back to 100.
        int height = AdSize.SMART_BANNER.getHeightInPixels(activity);
        if (height <= 0) height = 100; // magic number if can't get sizeAd
        return height;
    }


    @Override
    public void showRewarded(RewardedAdRequest req) {
        // Example: an InsideMissionAdsReq with adNum 1 selects REWARD_MISSION_INSIDE_2, and adNum
        // 0 selects the _1 unit. The constructors keep adNum at 0 or 1, so any non-zero value here
        // means the second unit.
        AdID id = null;
        currentRewardedAdReq = req;
        if (req instanceof InsideMissionAdsReq) {
            InsideMissionAdsReq instance = (InsideMissionAdsReq) req;
            id = instance.adNum == 0 ? AdID.REWARD_MISSION_INSIDE_1 : AdID.REWARD_MISSION_INSIDE_2;
        } else
        if (req instanceof BonusAdsReq) {
            id = AdID.REWARD_BONUS;
        } else
        if (req instanceof OrderCloseAdsReq) {
            OrderCloseAdsReq instance = (OrderCloseAdsReq) req;
            id = instance.adNum == 0 ? AdID.REWARD_ORDER_CLOSE_1 : AdID.REWARD_ORDER_CLOSE_2;
        } else
        if (req instanceof OptionAdsReq) {
            OptionAdsReq instance = (OptionAdsReq) req;
            id = instance.adNum == 0 ? AdID.REWARD_OPTION_1 : AdID.REWARD_OPTION_2;
        } else
        if (req instanceof AddIngotsAdsReq) {
            id = AdID.REWARD_ADD_INGOT;
        } else
        if (req instanceof RemoveNewsAdsReq) {
            id = AdID.REWARD_REMOVE_NEWS;
        } else
        if (req instanceof InvestingMissionAdsReq) {
            InvestingMissionAdsReq instance = (InvestingMissionAdsReq) req;
            id = instance.adNum == 0 ? AdID.REWARD_MISSION_ORDER_INVEST_1 : AdID.REWARD_MISSION_ORDER_INVEST_2;
        } else
        if (req instanceof OrderMissionAdsReq) {
            OrderMissionAdsReq instance = (OrderMissionAdsReq) req;
            id = instance.adNum == 0 ? AdID.REWARD_MISSION_ORDER_INVEST_1 : AdID.REWARD_MISSION_ORDER_INVEST_2;
        }
        // A request type not listed above leaves id null, so video is null and the Unity fallback
        // runs, while the request still stays pending.
        final RewardedAd video = id != null ? rewardedVideos.get(id) : null;
        final RewardedRepeatableAdListener listener = id != null ? new RewardedRepeatableAdListener(id) : null;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked at show time on the UI thread because loading is
                // asynchronous and may still be in progress.
                if (video != null && video.isLoaded()) {
                    video.show(activity, listener);
                } else {
                    // fall back to Unity Ads when the AdMob video isn't ready
                    if (UnityAds.isReady(placementId)) {
                        UnityAds.show(activity, placementId);
                    } else {
                        showToast("U Video not loaded yet");
                    }
                }
            }
        });
    }

    /**
     * Runs the pending request's callback at most once, then clears the slot, so a later reward
     * event with no new request does nothing.
     */
    private void onRewarded() {
        if (currentRewardedAdReq != null && currentRewardedAdReq.callback !=null) {
                currentRewardedAdReq.callback.onReward(currentRewardedAdReq);
        }
        currentRewardedAdReq = null;
    }

    /**
     * One listener is created per show and bound to the AdID it was created for.
     */
    private class RewardedRepeatableAdListener extends RewardedAdCallback {
        final AdID adID;

        RewardedRepeatableAdListener(AdID adID) {
            super();
            this.adID = adID;
        }

        @Override
        public void onRewardedAdClosed() {
            // A RewardedAd can be shown only once, so closing it starts a fresh load for the same
            // slot, keeping that slot ready for the next request.
            createAndLoadRepeatableRewardedVideoAd(adID);
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // User earned reward.
            onRewarded();
        }
    }

    /**
     * Posts a long toast from any thread by switching onto the UI thread.
     */
    private void showToast(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
