/*
 * Supplies the game's platform services on Android: text sharing, fixed store links, toasts, event
 * logging through the launcher, and daily bonus notifications. init stores the launcher, which
 * every method uses as its context. scheduleBonusNotifications first commits the notification
 * texts to the "BonusNotifications" preferences. It then sets a daily repeating alarm, starting at
 * 19:00 on the following day, that broadcasts to NotificationReceiver, and enables that receiver
 * component.
 */
package ru.calrinor.marketgame.android.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

import ru.calrinor.marketgame.ResolverPlatform;
import ru.calrinor.marketgame.android.AndroidGoogleLauncher;
import ru.calrinor.marketgame.android.notif.NotificationReceiver;

public class ResolverAndroidGoogle implements ResolverPlatform {

    /**
     * Set by init; all methods except the link getters and the fixed flags depend on it.
     */
    protected AndroidGoogleLauncher context;

    public void init(AndroidGoogleLauncher context) {
        this.context = context;
    }

    @Override
    public void share(String text)  {
        // A plain-text send intent whose text is followed by the game's store link.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text + " https://play.google.com/store/apps/details?id=ru.calrinor.marketgame.android");
        sendIntent.setType("text/plain");
        // When no app can handle the share, the exception is swallowed and nothing is shown to the
        // user.
        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {

        }
    }

    @Override
    public void debugShareData(String text) {
        // Behaves exactly like share.
        share(text);
    }

    @Override
    public void logEvent(String eventID, String extraData) {
        // Forwarded unchanged to the launcher.
        context.logEvent(eventID, extraData);
    }

    @Override
    public String linkToMarket() {
        // Fixed store link, identical to the one linkRateGame returns and share appends.
        return "https://play.google.com/store/apps/details?id=ru.calrinor.marketgame.android";
    }

    @Override
    public String linkTrash() {
        return "https://play.google.com/store/apps/details?id=ru.calrinor.recycle";
    }

    @Override
    public String linkCryptoMarketGame() {
        return "https://play.google.com/store/apps/details?id=ru.calrinor.cryptomarket.android";
    }

    @Override
    public String linkManager() {
        return "https://play.google.com/store/apps/details?id=ru.calrinor.manager";
    }

    @Override
    public String linkRateGame() {
        return "https://play.google.com/store/apps/details?id=ru.calrinor.marketgame.android";
    }

    @Override
    public boolean shareAvailable() {
        return true;
    }

    @Override
    public void showToast(final String message) {
        // runOnUiThread makes the toast safe to request from a non-UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void scheduleBonusNotifications(String title, String smallText, String bigText) {
        // commit writes synchronously and returns false on failure. The texts are saved before the
        // alarm is set, and nothing is scheduled if saving fails.
        boolean saved = context.getSharedPreferences("BonusNotifications", Context.MODE_PRIVATE)
                .edit()
                .putString("title", title)
                .putString("smallText", smallText)
                .putString("bigText", bigText)
                .commit();
        if (!saved) {
            Log.w("BonusNotifications", "Failed to commit notification text");
            return;
        }

        // Calculate time
        Calendar alarmTime = Calendar.getInstance();
        // Adding a day before setting the hour means a call at 10:00 and a call at 23:00 both
        // yield 19:00:00.000 on the following day; the first alarm is never the same day.
        alarmTime.add(Calendar.DATE, 1);
        alarmTime.set(Calendar.HOUR_OF_DAY, 19); // 7PM
        alarmTime.set(Calendar.MINUTE, 0);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        long alarmTimestamp = alarmTime.getTimeInMillis();
        Log.d("BonusNotifications", "Scheduled first bonus notification on " + alarmTimestamp);

        // Schedule broadcast
        Intent alarmIntent = new Intent(context, NotificationReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call, so
        // the new alarm replaces an earlier one instead of adding another.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr == null) {
            Log.w("BonusNotifications", "Failed to schedule notification alarms");
            return;
        }
        // RTC_WAKEUP uses wall-clock time and can wake the device; the alarm repeats every
        // INTERVAL_DAY after the first trigger.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimestamp, AlarmManager.INTERVAL_DAY, alarmPendingIntent);

        // Enable the notification receiver
        ComponentName receiver = new ComponentName(context, NotificationReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Enables the receiver so the broadcast is delivered; DONT_KILL_APP avoids stopping the
        // running app during the change.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public boolean isIOS() {
        // Always false for this Android implementation.
        return false;
    }
}
