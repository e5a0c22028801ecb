/*
 * Reads the battery level and charging state from the last sticky battery broadcast, asking for
 * that broadcast afresh on every call.
 */
package com.calvetec.plusfree;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the sticky battery broadcast.
 */
public class BatteryUtils {

    /**
     * Registering a null receiver only hands back the current sticky intent; nothing stays
     * registered, so there is nothing to unregister.
     */
    private static Intent batteryStatus(Context context) {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static float getBatteryPercent(Context context) {
        Intent battery = batteryStatus(context);
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is scaled before a float divide: level 45 of scale 50 gives 4500 / 50.0 =
        // 90.0.
        return level * 100 / (float) scale;
    }

    /**
     * True while charging or full.
     */
    public static boolean isCharging(Context context) {
        int status = batteryStatus(context).getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
