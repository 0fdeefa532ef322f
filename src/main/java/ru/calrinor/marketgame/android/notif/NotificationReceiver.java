package ru.calrinor.marketgame.android.notif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily bonus alarm set by ResolverAndroidGoogle.scheduleBonusNotifications and posts
 * the bonus notification. No activity is running then, so none is handed on.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new NotificationHelper(context).createNotification(null);
    }
}
