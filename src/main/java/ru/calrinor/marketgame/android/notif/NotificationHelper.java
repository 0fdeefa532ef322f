/*
 * Builds and posts one notification for the bonus reminder, with title, short text and long text
 * read from the "BonusNotifications" shared preferences. Tapping it opens AndroidGoogleLauncher in
 * a fresh task. On API 26 and above it first registers a high-importance channel, and the builder
 * and channel share one id. If any of the three texts is missing, it logs a warning and posts
 * nothing.
 */
package ru.calrinor.marketgame.android.notif;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Locale;

import ru.calrinor.marketgame.android.AndroidGoogleLauncher;
import ru.calrinor.marketgame.android.R;

public class NotificationHelper {
    /**
     * The builder and the channel both use this id, so on API 26+ the notification is posted into
     * the channel created just before it.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "10011";
    public String localeName = Locale.getDefault().getLanguage();
    public AndroidGoogleLauncher notificationActivity;
    private final Context mContext;

    NotificationHelper(Context context) {
        this.mContext = context;
    }

    void createNotification(AndroidGoogleLauncher notificationActivity) {
        this.notificationActivity = notificationActivity;
        Intent resultIntent = new Intent(mContext, AndroidGoogleLauncher.class);

        // Together these flags start the activity as the root of a new task and clear any task it
        // already has.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // A fixed request code with FLAG_UPDATE_CURRENT makes repeated calls reuse one
        // PendingIntent and update it in place.
        PendingIntent resultPending = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        SharedPreferences sharedPref = mContext.getSharedPreferences("BonusNotifications", 0);
        String notificationTitle = sharedPref.getString("title", null);
        String notification = sharedPref.getString("smallText", null);
        String longNotification = sharedPref.getString("bigText", null);

        // All three preference strings must be present, because getString returns null for a
        // missing key.
        if (notificationTitle != null && notification != null && longNotification != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID);
            builder.setSmallIcon(R.drawable.ic_stat_notification);
            // The built Notification here is discarded, and the builder is built again after the
            // channel id is set.
            builder.setContentTitle(notificationTitle)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setContentText(notification)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(longNotification))
                .setColor(Color.rgb(0x48, 0xcd, 0xff))
                .setShowWhen(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(resultPending)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();

            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26 (O), and older versions use the
            // builder's priority, sound and colour instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            // The fixed id 0 means each call replaces the previously shown notification.
            mNotificationManager.notify(0, builder.build());
        } else {
            Log.w("BonusNotifications", "Failed to retrieve notification text");
        }
    }
}
