/*
 * Fills process-wide static state on each creation: the application context, package name, default
 * preferences, the Wi-Fi aid's delay and a new billing processor, and it copies the pro purchase
 * state into battStatsPurchased. The static helpers start or stop the Wi-Fi and Bluetooth aid
 * services through the stored application context. Fragments and other code can therefore call
 * them without an activity reference, but only after onCreate has run at least once.
 */
package com.calvetec.plusfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.f;

import billing.BillingProcessor;

/**
 * Base of ToolbarActivity: keeps the application context, the preferences and billing for the
 * fragments and services, and starts and stops the aids.
 */
public class MainActivity extends Activity {
    public static SharedPreferences prefs;
    public static String packageName;
    public static BillingProcessor billingProcessor;
    /**
     * Set at each start; the first saving action of a run clears it and records a saving.
     */
    public static boolean proPromptEnabled;
    /**
     * Held as the application context, so this static does not keep a destroyed activity alive.
     */
    private static Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        packageName = getPackageName();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        proPromptEnabled = true;
        // Loaded here at each start, so a delay chosen in an earlier run is in savedDelay before
        // the aids are started.
        SettingsHolder.savedDelay = SettingsHolder.readDelay(prefs);
        billingProcessor = new BillingProcessor();
        // The stored flag follows billing at each start.
        prefs.edit().putBoolean("battStatsPurchased", billingProcessor.isPurchased("battery_stats")).apply();
    }

    public static void startWifiAid() {
        appContext.startService(new Intent(appContext, WifiAid.class));
    }

    public static void stopWifiAid() {
        appContext.stopService(new Intent(appContext, WifiAid.class));
    }

    public static void startBluetoothAid() {
        appContext.startService(new Intent(appContext, BluetoothAid.class));
    }

    public static void stopBluetoothAid() {
        appContext.stopService(new Intent(appContext, BluetoothAid.class));
    }

    /**
     * Asks the user to help translate the app; shown at once when showNow is set.
     */
    public static void showTranslateDialog(Context context, boolean showNow) {
        f dialog = new f.a(context)
                .a(R.string.translate_title)
                .d(R.string.translate_desc)
                .c("OK")
                .b();
        // The dialog is built on every call, but it appears only when showNow is true.
        if (showNow) dialog.show();
    }

    /**
     * Requests the pro purchase from billing.
     */
    public static void openPlayStore(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        billingProcessor.a((Activity) context, "battery_stats");
    }
}
