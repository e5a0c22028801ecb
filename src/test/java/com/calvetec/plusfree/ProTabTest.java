/*
 * Robolectric tests of the battery statistics tab, each driven through the activity that start()
 * returns. Without the battery_stats product the tab is dimmed, no battery receiver is registered
 * and its buttons only ask for the upgrade. With the product the tab fills its detail rows from
 * ACTION_BATTERY_CHANGED broadcasts, and its buttons open system battery settings. Ownership is
 * set through BillingProcessor.setOwned before start() is called, and every broadcast is followed
 * by idle() before any view is read.
 */
package com.calvetec.plusfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import billing.BillingProcessor;

@RunWith(RobolectricTestRunner.class)
public class ProTabTest extends AppTestBase {

    /**
     * The cast assumes the id names a TextView; any other view type throws ClassCastException
     * here, not an assertion failure.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only health, plug source and presence vary between calls, and the other extras stay fixed so
     * that their derived texts can be checked. Level 45 of scale 50 shows as 90%, and temperature
     * 305 shows as 30ºC, or as 86.0ºF (30 × 9/5 + 32), so the tenths are dropped before any
     * conversion.
     */
    private void sendBattery(int health, int plugged, boolean present) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_PRESENT, present)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
        idle();
    }

    @Test
    public void unpaidTabIsDimmedAndAsksForTheUpgrade() {
        ToolbarActivity activity = start();
        // An alpha of 0.4 on the scroll view is the dimmed, unpaid look; the 0.001 tolerance
        // allows for float rounding.
        assertEquals(0.4f, activity.findViewById(R.id.scrollView).getAlpha(), 0.001f);
        assertEquals(View.GONE, activity.findViewById(R.id.imageViewBatteryState).getVisibility());
        // The unpaid tab registers no battery receiver, so its detail rows are never filled.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());

        activity.findViewById(R.id.upgradeCard).performClick();
        // The upgrade card makes exactly one purchase request; the stub answers it as unpaid.
        assertEquals(Collections.singletonList("battery_stats"), MainActivity.billingProcessor.requests);
        // getBoolean defaults to true here, so the check passes only if battStatsPurchased was
        // actually written as false after the unpaid answer.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("battStatsPurchased", true));

        for (int button : new int[]{R.id.batterySaverSettings, R.id.batteryOptimisationSettings}) {
            // Resetting before each click ensures the toast read next came from this button and
            // not from the one before.
            ShadowToast.reset();
            activity.findViewById(button).performClick();
            assertEquals(app.getString(R.string.upgrade_for_more), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void paidTabShowsTheBatteryDetails() {
        // Owned before start(), so the activity starts in the paid state.
        BillingProcessor.setOwned("battery_stats", true);
        ToolbarActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.upgradeCard).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvBatteryInfo10).getVisibility());

        // The expected texts below come from sendBattery's fixed extras: 45 of 50 gives 90%, 305
        // gives 30ºC and 4100 gives 4100 mV.
        sendBattery(BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_AC, true);
        assertEquals("90%", text(activity, R.id.tvBatteryVal2));
        assertEquals("50", text(activity, R.id.tvBatteryVal3));
        assertEquals(app.getString(R.string.yes), text(activity, R.id.tvBatteryVal4));
        assertEquals(app.getString(R.string.charging), text(activity, R.id.tvBatteryVal6));
        assertEquals("Li-ion", text(activity, R.id.tvBatteryVal7));
        assertEquals("30\u00BAC", text(activity, R.id.tvBatteryVal8));
        assertEquals("4100 mV", text(activity, R.id.tvBatteryVal9));

        // healths, healthTexts, sources and sourceTexts are read in step by index i.
        // BATTERY_HEALTH_COLD has no string resource of its own in the expectations and must show
        // the literal "Unknown". A plug value of 0 must show the "no" string.
        int[] healths = {BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_HEALTH_DEAD,
                BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE,
                BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, BatteryManager.BATTERY_HEALTH_COLD};
        String[] healthTexts = {app.getString(R.string.good), app.getString(R.string.dead),
                app.getString(R.string.over_heat), app.getString(R.string.over_voltage),
                app.getString(R.string.failure), "Unknown"};
        int[] sources = {BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB, 0,
                BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_AC};
        String[] sourceTexts = {app.getString(R.string.ac), app.getString(R.string.usb), app.getString(R.string.no),
                app.getString(R.string.ac), app.getString(R.string.ac), app.getString(R.string.ac)};
        for (int i = 0; i < healths.length; i++) {
            sendBattery(healths[i], sources[i], true);
            assertEquals(healthTexts[i], text(activity, R.id.tvBatteryVal));
            assertEquals(sourceTexts[i], text(activity, R.id.tvBatteryVal5));
        }

        // commit() writes synchronously, so Fahrenheit is in effect before the next broadcast: 305
        // gives 86.0ºF.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("TempC", false).commit();
        sendBattery(BatteryManager.BATTERY_HEALTH_GOOD, 0, true);
        assertEquals("86.0\u00BAF", text(activity, R.id.tvBatteryVal8));

        sendBattery(BatteryManager.BATTERY_HEALTH_GOOD, 0, false);
        // With EXTRA_PRESENT false, the plug-source row shows the not-present message in place of
        // a source.
        assertEquals("Battery not present.", text(activity, R.id.tvBatteryVal5));
    }

    @Test
    public void paidButtonsOpenTheBatterySettings() {
        BillingProcessor.setOwned("battery_stats", true);
        ToolbarActivity activity = start();
        activity.findViewById(R.id.batterySaverSettings).performClick();
        // getNextStartedActivityForResult consumes the started activities in order, so each
        // assertion sees only the click just before it.
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        activity.findViewById(R.id.batteryOptimisationSettings).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
