package com.calvetec.plusfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v4.b.aj;

import java.text.DecimalFormat;

public class BedTimeNotification extends Activity {

    //Builds a low battery notification, but it is never posted

    @SuppressLint("NewApi")
    void notifyLowBattery() {
        float battPercent = BatteryUtils.getBatteryPercent(BedTimeNotification.this);
        // Zero fraction digits, so a level of 19.6 percent prints as "20% battery".
        DecimalFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(0);

            // Only below 20 percent while not charging; exactly 20 does not qualify.
            if (battPercent < 20 && !BatteryUtils.isCharging(getBaseContext())) {
                aj.d_2 builder = new aj.d_2(BedTimeNotification.this)
                        .a("Low battery")
                        .b(nf.format(battPercent) + "% battery, connect charger?")
                        .a(true);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                builder.a(true);
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the check once each time this activity is created.
        notifyLowBattery();
    }
}
