/*
 * Robolectric tests of the settings list, the quick settings tile and the low-battery
 * notification. The first test clicks list rows and a dialog choice, then checks the temperature
 * unit, a label colour and SettingsHolder.savedDelay, including that the delay comes back when the
 * activity is started again. The tile tests switch WifiAid and BluetoothAid off and on when
 * battery_stats is owned, and only show a toast otherwise. The last test sends sticky battery
 * states and sets up BedTimeNotification to check that only a level below 20% while not charging
 * posts a notification.
 */
package com.calvetec.plusfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import billing.BillingProcessor;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    private void clickSetting(Activity activity, int position) {
        ListView settings = activity.findViewById(android.R.id.list);
        // Clicks with no item view, passing the position as both the position and the row id.
        settings.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void settingsChangeTheUnitTheLabelColourAndTheDelay() {
        BillingProcessor.setOwned("battery_stats", true);
        ToolbarActivity activity = start();
        clickSetting(activity, 0);
        clickSetting(activity, 1);
        clickSetting(activity, 2);
        // The latest alert dialog is the one opened by row 2; choosing item 0 must save a delay of
        // 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(2, SettingsHolder.savedDelay);

        // Only presence and temperature are sent; 305 must now read 86.0ºF, showing that the
        // earlier row clicks switched the unit away from Celsius.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305));
        idle();
        assertEquals("86.0\u00BAF", ((TextView) activity.findViewById(R.id.tvBatteryVal8)).getText().toString());
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(3);
        idle();
        assertEquals(app.getColor(R.color.white), ((TextView) activity.findViewById(R.id.tvTimeoutControls)).getCurrentTextColor());

        // Clearing the field means the 2 seen after the second start() can only come from the
        // delay that was stored.
        SettingsHolder.savedDelay = 0;
        start();
        assertEquals(2, SettingsHolder.savedDelay);
    }

    @Test
    public void proTileTogglesTheAid() {
        BillingProcessor.setOwned("battery_stats", true);
        start();
        ToggleButton toggle = HomeFragment.aidToggle;
        // Clearing the earlier starts ensures the getNext calls below see only the services that
        // the tile started.
        shadowOf(app).clearStartedServices();
        QuickSettingsTileService tile = Robolectric.buildService(QuickSettingsTileService.class).create().get();

        // The first tap turns the aid off, so it was on after start(). The services are stopped in
        // order: WifiAid, then BluetoothAid.
        tile.onClick();
        assertFalse(toggle.isChecked());
        assertService(shadowOf(app).getNextStoppedService(), WifiAid.class);
        assertService(shadowOf(app).getNextStoppedService(), BluetoothAid.class);
        assertEquals("Battery Aid off", ShadowToast.getTextOfLatestToast());

        // The second tap restores the aid, starting the same two services in the same order.
        tile.onClick();
        assertTrue(toggle.isChecked());
        assertService(shadowOf(app).getNextStartedService(), WifiAid.class);
        assertService(shadowOf(app).getNextStartedService(), BluetoothAid.class);
        assertEquals("Battery Aid on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidTileAsksForPro() {
        // Without setOwned the product is unpaid, so the tile only toasts the pro_required text.
        start();
        Robolectric.buildService(QuickSettingsTileService.class).create().get().onClick();
        assertEquals(app.getString(R.string.pro_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lowBatteryCheckNotifiesBelowTwentyPercentWhenNotCharging() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cases: 20% discharging is not below the threshold, 15% charging is excluded by its
        // status, and 15% discharging is the only case that notifies. Because each pass first
        // checks that no notification exists, the first two cases must post none.
        int[][] batteries = {{20, BatteryManager.BATTERY_STATUS_DISCHARGING},
                {15, BatteryManager.BATTERY_STATUS_CHARGING}, {15, BatteryManager.BATTERY_STATUS_DISCHARGING}};
        for (int[] battery : batteries) {
            assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
            // The broadcast is sticky so that BedTimeNotification, set up next, can read the
            // latest battery state; the level is taken over scale 100.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, battery[0])
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_STATUS, battery[1]));
            Robolectric.buildActivity(BedTimeNotification.class).setup();
        }
        // Index 0 is the only notification, posted by the last case; its text shows the level as a
        // percentage.
        Notification low = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("15% battery, connect charger?", low.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
