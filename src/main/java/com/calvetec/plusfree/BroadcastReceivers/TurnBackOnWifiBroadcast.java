/*
 * Turns Wi-Fi on when its broadcast arrives and cancels notification id 1, the id AidServicesTest
 * reads as the turn-back-on notification.
 */
package com.calvetec.plusfree.BroadcastReceivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Receives the turn-back-on notification's broadcast: turns Wi-Fi on and removes that notification.
 */
public class TurnBackOnWifiBroadcast extends BroadcastReceiver {
    /**
     * The id that WifiAid posts the notification under.
     */
    public static final int notificationId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Wi-Fi manager is taken from the application context, so it is not tied to the
        // short-lived receiver context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that is not showing does nothing, so a repeated broadcast only turns
        // Wi-Fi on again.
        notificationManager.cancel(notificationId);
    }
}
