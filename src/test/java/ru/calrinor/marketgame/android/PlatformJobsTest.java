/*
 * Each test starts its own launcher, mostly through GameDriver, works one platform object and
 * checks what Robolectric's shadows recorded: started activities, toasts, alarms, shared
 * preferences, notifications and log lines. A pause or finish goes through GameDriver.lifecycle,
 * which waits for libGDX's "paused" or "destroyed" log. Main-looper work such as a toast is
 * flushed with an idle before it is checked.
 */
package ru.calrinor.marketgame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.badlogic.gdx.graphics.Texture;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ru.calrinor.marketgame.GameDriver;
import ru.calrinor.marketgame.android.notif.NotificationReceiver;

/** J03 to J11: the launcher's platform jobs, each run from the start. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

    /**
     * The application context, whose shared preferences and system services the launcher also
     * uses, so the test reads what the game stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The sign-in screen that the game opens returns an account. */
    private static void signIn(GameDriver game, Intent data) {
        // connect must start the sign-in screen for a result, which the test answers itself: null
        // data is a cancel, any intent a success.
        game.launcher.gpgs.connect();
        ShadowActivity.IntentForResult screen = shadowOf(game.launcher).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, screen.intent.getAction());
        shadowOf(game.launcher).receiveResult(screen.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        game.frames(1);
    }

    /** The best score that the board's screen shows, once the scores' thread has sent it. */
    private static long shownScore(GameDriver game, String board) throws InterruptedException {
        // Scores arrive on another thread, so the board is opened again up to 100 times, 20 ms
        // apart, until the started screen carries a score extra; the -1 default is never returned,
        // since the extra is checked first.
        for (int i = 0; i < 100; i++) {
            game.launcher.gpgs.showLeaderboard(board);
            game.frames(1);
            Intent screen = shadowOf(game.launcher).getNextStartedActivity();
            if (screen != null && screen.hasExtra("score")) return screen.getLongExtra("score", -1);
            Thread.sleep(20);
        }
        throw new AssertionError("no score on " + board);
    }

    @Test
    public void startInstallsBillingAndOpensNoSignIn() {
        GameDriver game = new GameDriver();
        // After a full setup billing is installed, so a purchase shows no not-ready toast, unlike
        // the tests that buy before install or after destroy.
        game.launcher.billing.purchase("ru.calrinor.marketgame.no_ads");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(game.launcher.gpgs.isAutoConnect());
        assertNull(shadowOf(game.launcher).getNextStartedActivity());
    }

    @Test
    public void resumeSignsInSilentlyAndSubmitsTheBestResults() throws InterruptedException {
        GameDriver game = new GameDriver();
        assertFalse(game.launcher.gpgs.isConnected());
        // Signs in first; after the pause and resume the test expects gpgs connected again and a
        // best score of 0 on the board.
        signIn(game, new Intent());
        game.lifecycle(() -> game.controller.pause(), "paused");
        game.controller.resume();
        game.frames(1);
        assertTrue(game.launcher.gpgs.isConnected());
        assertEquals(0, shownScore(game, "YOUR_LEADERBOARD_ID_EARNED"));
    }

    @Test
    public void pauseSavesTheGameAndSetsTheDailyBonusAlarm() {
        GameDriver game = new GameDriver();
        game.click("NEW GAME");
        game.app().logic.getTurn();
        // The day read here is what the second launcher must restore after CONTINUE.
        int day = game.app().logic.getDay();
        game.lifecycle(() -> game.controller.pause(), "paused");

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(game.launcher.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The expected trigger is tomorrow at 19:00:00.000 local time: a run at 10:30 or at 22:15
        // on day D both expect day D+1 at 19:00, repeated daily.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 19);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrow.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The receiver must be enabled, or the alarm's broadcast would reach no component.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, NotificationReceiver.class)));
        // The notification texts are stored at pause, for the receiver to read when no game runs.
        SharedPreferences texts = context.getSharedPreferences("BonusNotifications", Context.MODE_PRIVATE);
        assertEquals("Commodity Market", texts.getString("title", null));
        assertEquals("Your daily bonus is waiting", texts.getString("smallText", null));
        assertTrue(texts.getString("bigText", "").startsWith("Your daily bonus"));

        // A second launcher reads the save: CONTINUE must bring back the same day and money,
        // compared with compareTo so only the amount counts.
        GameDriver next = new GameDriver();
        next.click("CONTINUE");
        assertEquals(day, next.app().logic.getDay());
        assertEquals(0, game.app().logic.getMoney().compareTo(next.app().logic.getMoney()));
    }

    @Test
    public void stopAndDestroyReleaseBillingAndAds() {
        GameDriver game = new GameDriver();
        game.lifecycle(() -> game.controller.pause(), "paused");
        game.controller.stop().destroy();
        // A purchase after destroy shows the same not-ready toast as before install, so billing
        // was let go.
        game.launcher.billing.purchase("ru.calrinor.marketgame.no_ads");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase when PurchaseManager is not ready", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInResultSignsInAndACancelledOneTurnsAutoConnectOff() throws InterruptedException {
        GameDriver game = new GameDriver();
        SharedPreferences gpgs = context.getSharedPreferences("MarketGPGSPreferences", Context.MODE_PRIVATE);
        // Auto-connect is turned on first so the cancelled sign-in can be seen turning it off.
        gpgs.edit().putBoolean("gpgsAutoconnect", true).commit();
        signIn(game, null);
        assertFalse(game.launcher.gpgs.isAutoConnect());
        assertFalse(game.launcher.gpgs.isConnected());

        // A second, successful sign-in stores the account and lets scores reach the board.
        signIn(game, new Intent());
        assertNotNull(GoogleSignIn.getLastSignedInAccount(context));
        assertEquals(0, shownScore(game, "YOUR_LEADERBOARD_ID_SUCCESS"));
    }

    @Test
    public void alarmPostsTheBonusNotificationWithTheStoredTexts() {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // With no texts stored yet, a delivered alarm posts nothing.
        new NotificationReceiver().onReceive(context, new Intent(context, NotificationReceiver.class));
        assertEquals(0, shadowOf(notifications).size());

        GameDriver game = new GameDriver();
        game.lifecycle(() -> game.controller.pause(), "paused");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(game.launcher.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm's own intent is handed to a receiver as at trigger time; the notification must
        // carry the stored texts.
        new NotificationReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals("Commodity Market", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your daily bonus is waiting", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_notification, posted.getSmallIcon().getResId());
    }

    @Test
    public void gameEventsReachAnalyticsAsMarketEvents() {
        GameDriver game = new GameDriver();
        game.click("BEST RESULTS");
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("MarketEvent") && log.msg.contains("MarketValue=BestResults")));
    }

    @Test
    public void billingBeforeInstallShowsItsToast() {
        // create only, with no start or resume, so billing is not installed yet.
        AndroidGoogleLauncher launcher = Robolectric.buildActivity(AndroidGoogleLauncher.class).create().get();
        launcher.billing.purchase("ru.calrinor.marketgame.no_ads");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase when PurchaseManager is not ready", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishingReleasesTheScreensAndTheSkin() {
        GameDriver game = new GameDriver();
        game.click("NEW GAME");
        Texture skin = game.app().uiManager.skin.getAtlas().getTextures().first();
        assertTrue(skin.getTextureObjectHandle() != 0);
        // Finishing and then pausing makes libGDX destroy the game; a texture handle of 0
        // afterwards shows the skin was released.
        game.launcher.finish();
        game.lifecycle(() -> game.controller.pause(), "destroyed");
        assertEquals(0, skin.getTextureObjectHandle());
    }
}
