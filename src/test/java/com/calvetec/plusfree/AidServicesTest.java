/*
 * Drives WifiAid and BluetoothAid under Robolectric against shadowed Wi-Fi, connectivity and
 * notification services. WifiAid's monitor runs on its own threads in real time. The tests
 * therefore sleep against a monotonic clock and find those threads by scanning every live thread's
 * stack. The statics WifiAid.monitorPaused and SettingsHolder.savedDelay are shared state that the
 * tests set or read directly. Connectivity is faked by replacing the Wi-Fi NetworkInfo, and a
 * CONNECTIVITY_ACTION broadcast run on the main looper tells the service of a change.
 */
package com.calvetec.plusfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AidServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Replaces the shadow's Wi-Fi entry with one that is available and either CONNECTED or
     * DISCONNECTED; later reads of the Wi-Fi state see the new entry.
     */
    private void wifiConnected(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /**
     * Milliseconds from System.nanoTime, which keeps counting steadily even if the wall clock is
     * changed, so every deadline below shares one fixed origin.
     */
    private static long now() {
        return System.nanoTime() / 1_000_000;
    }

    /**
     * Clamps to 0 because Thread.sleep throws on a negative time: asked at 130000 ms to wait until
     * 125000 ms, it returns at once.
     */
    private static void sleepUntil(long time) throws InterruptedException {
        Thread.sleep(Math.max(0, time - now()));
    }

    /**
     * A thread counts once if any of its frames belongs to a class whose name is WifiAid's name
     * followed by $, that is, a nested or anonymous class of WifiAid.
     */
    private static long monitorThreads() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(WifiAid.class.getName() + "$"))).count();
    }

    /**
     * Polls up to 50 times at 100 ms, giving the threads about 5 s to finish before the count must
     * be 0.
     */
    private static void assertMonitorsEnd() throws InterruptedException {
        for (int i = 0; i < 50 && monitorThreads() > 0; i++) Thread.sleep(100);
        assertEquals(0, monitorThreads());
    }

    /** Runs in real time: three minutes of the monitor's 30-second checks. */
    @Test
    public void wifiAidWatchesFromWifiOnAndTurnsUnusedWifiOff() throws InterruptedException {
        // savedDelay is a static, so it is set before the service is built; the check timings
        // below depend on this value.
        SettingsHolder.savedDelay = 1;
        wifi.setWifiEnabled(false);
        // With Wi-Fi off at start, the service must come up with its monitor paused.
        ServiceController<WifiAid> service = Robolectric.buildService(WifiAid.class).create().startCommand(0, 1);
        assertTrue(WifiAid.monitorPaused);

        wifi.setWifiEnabled(true);
        wifiConnected(false);
        // Check times are measured from just before the broadcast that wakes the monitor.
        long started = now();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the service's receiver, which must
        // unpause the monitor.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WifiAid.monitorPaused);

        // Checks come every 30 s; unconnected throughout, the fourth (at 120 s) would turn Wi-Fi off.
        sleepUntil(started + 45_000);
        // Connecting at 45 s lets the checks at 60 and 90 s find a connection.
        wifiConnected(true);
        sleepUntil(started + 100_000);
        wifiConnected(false);
        sleepUntil(started + 125_000);
        // Without that connection resetting the count, Wi-Fi would already be off here.
        assertTrue(wifi.isWifiEnabled());

        // Unconnected from 100 s: the checks at 120, 150 and 180 s count down again.
        while (wifi.isWifiEnabled() && now() < started + 240_000) Thread.sleep(500);
        // The 240 s limit stops the loop, so a switch-off that never comes fails here instead of
        // hanging the test.
        assertFalse(wifi.isWifiEnabled());
        // The pause gives the monitor thread time to post its notification after it turns Wi-Fi
        // off.
        Thread.sleep(1_000);
        // Id 1 is TurnBackOnWifiBroadcast.notificationId.
        Notification turnBackOn = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.wifi_notification_title),
                turnBackOn.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // 15 is one saving of BatterySavingsNotifier.savedMinutes.
        assertEquals(15, PreferenceManager.getDefaultSharedPreferences(app).getInt("savedBattery", 0));

        // Destroying the service must pause the monitor again and let its threads end.
        service.destroy();
        assertTrue(WifiAid.monitorPaused);
        assertMonitorsEnd();
    }

    @Test
    public void wifiAidRunsOneMonitorAndDestroyEndsItAndDropsTheReceiver() throws InterruptedException {
        wifi.setWifiEnabled(true);
        ServiceController<WifiAid> service = Robolectric.buildService(WifiAid.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        // Two start commands must still leave only one monitor thread; the 500 ms pause lets it
        // start before the count is taken.
        Thread.sleep(500);
        assertEquals(1, monitorThreads());

        wifi.setWifiEnabled(false);
        service.startCommand(0, 3);
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Even after a start with Wi-Fi off, a CONNECTIVITY_ACTION receiver must be registered.
        assertFalse(shadowOf(app).getReceiversForIntent(connectivity).isEmpty());
        service.destroy();
        assertMonitorsEnd();
        // After destroy, no receiver for that action may remain.
        assertTrue(shadowOf(app).getReceiversForIntent(connectivity).isEmpty());
    }

    @Test
    public void turnBackOnNotificationTurnsWifiOnAndGoes() throws Exception {
        // The service is only created and never started, so no monitor runs; monitorPaused is a
        // static and is set by hand.
        WifiAid service = Robolectric.buildService(WifiAid.class).create().get();
        WifiAid.monitorPaused = true;
        wifi.setWifiEnabled(false);
        service.showTurnBackOnNotification();
        // Sending the content intent and idling the main looper must turn Wi-Fi on and remove id
        // 1, which is what TurnBackOnWifiBroadcast.onReceive does.
        shadowOf(notifications).getNotification(1).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void bluetoothAidRunsInTheForeground() {
        BluetoothAid service = Robolectric.buildService(BluetoothAid.class).create().startCommand(0, 1).get();
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.app_name), ongoing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.ongoing_notification_content),
                ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Masking both flags checks in one comparison that ongoing is set and auto-cancel is
        // clear; a notification with both flags set would fail.
        assertEquals(Notification.FLAG_ONGOING_EVENT,
                ongoing.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL));
    }
}
