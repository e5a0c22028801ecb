/*
 * Tests the device tab, the third page, against Robolectric's shadows for Settings.System,
 * ContentResolver, AppOps and dialogs. It covers the brightness bar and lowest button, the screen
 * timeout spinner, the sync switch, the paid shortcuts and the prompt for write access. A
 * battery-saving action must add one saving to savedBattery and post notification 3, and only the
 * first such action in a run counts. When automatic brightness is on, the tab asks before
 * switching to manual, and the tests answer yes through the latest alert dialog.
 */
package com.calvetec.plusfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import billing.BillingProcessor;

@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest extends AppTestBase {
    private final ContentResolver resolver = app.getContentResolver();

    private ToolbarActivity startOnDeviceTab() {
        // In TabPagerAdapter's order, tab index 2 holds the brightness page.
        ToolbarActivity activity = start();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        idle();
        return activity;
    }

    private int system(String name) {
        // A result of -1 marks a setting that was never written.
        return Settings.System.getInt(resolver, name, -1);
    }

    private void assertSavingsRecorded(int minutes) {
        assertEquals(minutes, prefs.getInt("savedBattery", 0));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 3 is BatterySavingsNotifier.notificationId.
        assertNotNull(shadowOf(notifications).getNotification(3));
    }

    private void release(SeekBar bar, int progress) {
        // setProgress alone does not call onStopTrackingTouch, where the tab acts on a release, so
        // the test calls that listener itself.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    private void answerYes(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is checked first so that yes answers the expected question and not an older
        // dialog.
        assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void releasingTheBarSetsBrightnessAndLowValuesGreyTheLowestButton() {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        ToolbarActivity activity = startOnDeviceTab();
        SeekBar bar = activity.findViewById(R.id.bSeekBar);
        View lowest = activity.findViewById(R.id.fab_lowest);
        // At brightness 100 the lowest button starts out enabled.
        assertTrue(lowest.isEnabled());

        release(bar, 10);
        assertEquals(10, system(Settings.System.SCREEN_BRIGHTNESS));
        assertFalse(lowest.isEnabled());
        // A low value disables the lowest button at once, but its grey tint comes later, so the
        // looper is run one second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getColor(R.color.grey), lowest.getBackgroundTintList().getDefaultColor());
        assertSavingsRecorded(15);

        release(bar, 5);
        // A second low release leaves the total at 15, because only the first saving of the run is
        // counted.
        assertSavingsRecorded(15);

        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // In automatic mode the value is still written at once, and the tab then asks to switch to
        // manual.
        release(bar, 50);
        assertEquals(50, system(Settings.System.SCREEN_BRIGHTNESS));
        assertTrue(lowest.isEnabled());
        answerYes(R.string.scroll_auto_brightness_desc);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void lowestButtonSetsBrightnessZeroAndAsksFirstInAutomaticMode() {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        ToolbarActivity activity = startOnDeviceTab();
        SeekBar bar = activity.findViewById(R.id.bSeekBar);
        activity.findViewById(R.id.fab_lowest).performClick();
        assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0, bar.getProgress());
        assertSavingsRecorded(15);

        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // The bar is moved to 100 so the later 0 shows that the tab reset it.
        bar.setProgress(100);
        activity.findViewById(R.id.fab_lowest).performClick();
        idle();
        // In automatic mode the button waits for the answer before it writes anything.
        assertEquals(100, system(Settings.System.SCREEN_BRIGHTNESS));
        answerYes(R.string.button_auto_brightness_desc);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void timeoutSpinnerListsTheChoicesAndWritesTheChosenOne() {
        // 45 s is not one of the choices, and opening the tab must not overwrite it.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 45000);
        ToolbarActivity activity = startOnDeviceTab();
        assertEquals(45000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        Spinner spinner = activity.findViewById(R.id.spinner);
        String[] choices = new String[spinner.getCount()];
        for (int i = 0; i < choices.length; i++) choices[i] = spinner.getItemAtPosition(i).toString();
        assertEquals(Arrays.asList("15 secs", "30 secs", "1 min", "2 mins", "5 mins", "10 mins", "30 mins"),
                Arrays.asList(choices));

        spinner.setSelection(3);
        idle();
        // Position 3 is 2 mins, written in milliseconds: 2 × 60 × 1000 = 120000.
        assertEquals(120000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        // A fresh start reads 120000 back and selects position 3 again.
        assertEquals(3, ((Spinner) startOnDeviceTab().findViewById(R.id.spinner)).getSelectedItemPosition());
    }

    @Test
    public void syncSwitchTurnsMasterSyncOffAndOn() {
        ContentResolver.setMasterSyncAutomatically(true);
        ToolbarActivity activity = startOnDeviceTab();
        View sync = activity.findViewById(R.id.tbSync);
        sync.performClick();
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        // Turning sync off counts as a saving, with its own toast and notification.
        assertEquals(app.getString(R.string.saving_battery_toast), ShadowToast.getTextOfLatestToast());
        assertSavingsRecorded(15);

        sync.performClick();
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(app.getString(R.string.sync_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidShortcutsOpenTheirSettings() {
        // The pro item is marked owned before start, so the shortcuts come up enabled.
        BillingProcessor.setOwned("battery_stats", true);
        ToolbarActivity activity = startOnDeviceTab();
        activity.findViewById(R.id.tbNFC).performClick();
        // The NFC shortcut uses a plain start, while the sync and device shortcuts are started for
        // a result.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.syncSettings).performClick();
        assertEquals(Settings.ACTION_SYNC_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        activity.findViewById(R.id.deviceSettings).performClick();
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void unpaidShortcutsAreDimmedAndAskForThePurchase() {
        ToolbarActivity activity = startOnDeviceTab();
        // Without the purchase the NFC toggle itself is disabled, so the clicks below go to its
        // container view.
        assertFalse(activity.findViewById(R.id.tbNFC).isEnabled());
        int[] shortcuts = {R.id.nfcToggleView, R.id.syncSettings, R.id.deviceSettings};
        for (int shortcut : shortcuts) {
            // The NFC container is left out of the alpha check; the other two shortcuts are dimmed
            // to 0.4.
            if (shortcut != R.id.nfcToggleView) assertEquals(0.4f, activity.findViewById(shortcut).getAlpha(), 0.001f);
            activity.findViewById(shortcut).performClick();
        }
        // Each click asks billing for the pro item once, and requests records the asks in order.
        assertEquals(Arrays.asList("battery_stats", "battery_stats", "battery_stats"), MainActivity.billingProcessor.requests);
    }

    @Test
    public void withoutWriteAccessTheTabAsksForIt() {
        // An errored app-op for write settings makes the tab act as if it has no write access.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Activity activity = startOnDeviceTab();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.allow_system_settings), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The yes button opens the system screen that grants write access, started for a result.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
