/*
 * Shows a low-battery notification as soon as this activity is created. onCreate calls
 * notifyLowBattery, which reads the battery percentage and posts an auto-cancelling notification
 * only when the level is below 20 and the device is not charging.
 */
package com.calvetec.plusfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import java.text.DecimalFormat;

public class BedTimeNotification extends Activity {

    //Posts a low battery notification under its own id

    @SuppressLint("NewApi")
    void notifyLowBattery() {
        float battPercent = BatteryUtils.getBatteryPercent(BedTimeNotification.this);
        // With zero fraction digits, a reading such as 17.6 appears as 18 in the text.
        DecimalFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(0);

            // The test is strict, so exactly 20 percent posts nothing.
            if (battPercent < 20 && !BatteryUtils.isCharging(getBaseContext())) {
                Notification.Builder builder = new Notification.Builder(BedTimeNotification.this)
                        .setContentTitle("Low battery")
                        .setContentText(nf.format(battPercent) + "% battery, connect charger?")
                        .setSmallIcon(R.drawable.ic_running_notification_white)
                        .setAutoCancel(true);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Reposting under the same id replaces an earlier low-battery notification instead
                // of adding a second one.
                notificationManager.notify(4, builder.build()); // apart from ids 1 to 3
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyLowBattery();
    }
}
