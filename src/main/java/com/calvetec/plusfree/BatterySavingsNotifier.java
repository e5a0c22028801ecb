/*
 * Adds one fixed saving of savedMinutes to the running total kept under savedBattery in the
 * default shared preferences, then posts an auto-cancelling notification naming the minutes saved.
 * Everything is static, and the fixed notification id means each new saving replaces the last one
 * on screen instead of stacking.
 */
package com.calvetec.plusfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Records a battery saving. Called from the Wi-Fi aid's own thread too, so it shows no toast.
 */
public class BatterySavingsNotifier {
    /**
     * Minutes that one saving adds to the stored savedBattery.
     */
    static final int savedMinutes = 15;
    /**
     * Apart from the turn-back-on (1) and foreground (2) notifications.
     */
    static final int notificationId = 3;

    public static void recordBatterySaved(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored total the sum starts at 0, so the first call stores 15 and the next 30;
        // apply writes in the background and does not wait.
        prefs.edit().putInt("savedBattery", prefs.getInt("savedBattery", 0) + savedMinutes).apply();

        String text = savedMinutes + " " + context.getString(R.string.option_mins) + " "
                + context.getString(R.string.saved_2);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_running_notification_white)
                .setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }
}
