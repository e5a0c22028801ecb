/*
 * Runs as a foreground service that watches wifi and switches it off after it has stayed enabled
 * but disconnected for a countdown of checks. While wifi is on, a background thread runs
 * monitorTask, which sleeps between checks and hands over to runWifiLoop when wifi is
 * disconnected. While wifi is off, the thread stops and a connectivity receiver waits to restart
 * it through startMonitor. The volatile monitorPaused flag is the stop signal shared by the
 * receiver, the thread and onDestroy. delay, refreshed from SettingsHolder.savedDelay, sets the
 * countdown length.
 */
package com.calvetec.plusfree;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.calvetec.plusfree.BroadcastReceivers.TurnBackOnWifiBroadcast;

public class WifiAid extends Service {
    //Background service that turns wifi off when it stays disconnected
    //for given time
    final int checkIntervalMs = 1000 * 30;//check wifi at regular intervals
    /**
     * Used when savedDelay is not positive or can't be read; monitorTask's wait is then 30,000 ×
     * 10 = 300,000 ms, five minutes.
     */
    final int defaultDelay = 10;
    final int backoffMs = 1000 * 60 * 60 * 20;//wait 20 hrs after turning off wifi
    /**
     * Shared countdown. updateDelay resets it, and each recursive runWifiLoop call passes its
     * current value and then decrements it.
     */
    int delay = defaultDelay;

    /**
     * Set by registerWifiReceiver and onDestroy and cleared by onCreate and startMonitor, while
     * the monitor thread reads it; volatile makes those writes visible to the running loops.
     */
    public static volatile boolean monitorPaused;

    final int notificationId = 2;
    private final IBinder binder = new LocalBinder();

    WifiManager wifiManager;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    /**
     * startMonitor creates a new thread only when this is null or no longer alive.
     */
    Thread monitorThread;

    public class LocalBinder extends Binder {
        public WifiAid getService() {
            return WifiAid.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * With wifi off, pauses monitoring and waits on the receiver; otherwise starts the monitor
     * thread.
     */
    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled()) {
            registerWifiReceiver();
        } else startMonitor();
    }

    /**
     * Registered for CONNECTIVITY_ACTION while wifi is off. A broadcast that finds wifi enabled
     * restarts monitoring, and startMonitor then unregisters this receiver.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiManager wifiManager = (WifiManager)context
                    .getApplicationContext().getSystemService(WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                startMonitor();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Overriding onStartCommand skips the default call to onStart, so it is invoked here
        // explicitly.
        onStart(intent, startId);
        // - Start sticky will recreate the service if OS removes it
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // TileService exists from API 24, and the tile service is started only for purchased
        // copies.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MainActivity.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Boolean purchased = MainActivity.prefs.getBoolean("battStatsPurchased", false);
            if(purchased) {
                startService(new Intent(this, QuickSettingsTileService.class));
            }
        }
        Intent notificationIntent = new Intent(getBaseContext(), ToolbarActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0, notificationIntent, 2);

        Notification notification = new Notification.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.ongoing_notification_content))
                .setSmallIcon(R.drawable.ic_running_notification_white)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MIN)
                .build();

        // Assignment drops the auto-cancel flag set above, so the notification stays ongoing.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        startForeground(notificationId, notification);

        // The flag is static, so an earlier instance's onDestroy may have left it true.
        monitorPaused = false;

        updateDelay();
        // onCreate runs before onStartCommand, so these are set before startMonitor launches a
        // thread that uses them.
        wifiManager = (WifiManager)getBaseContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            // this.run() runs on a different thread than the main appTask
            // The thread ends once the monitor is paused; startMonitor starts it again.
            while (!Thread.interrupted() && !monitorPaused) {
                // Both loops stop once monitorPaused is true; the outer loop additionally tests
                // for interruption.
                while (!monitorPaused) {
                    try {
                        // A delay of 4 sleeps 120,000 ms; a delay of 0 or below falls back to a
                        // single 30,000 ms interval.
                        if (delay > 0) {
                            Thread.sleep(checkIntervalMs * delay);
                        } else {
                            Thread.sleep(checkIntervalMs);
                        }
                    } catch (InterruptedException e) {
                        return; // interrupted by onDestroy
                    }
                    // Wifi turned off elsewhere pauses the loop. isWifiConnected then reports
                    // true, so this pass ends and the thread finishes.
                    if(!wifiManager.isWifiEnabled()) registerWifiReceiver();

                    if (isWifiConnected(getApplicationContext())) {
                        updateDelay();
                    } else {
                        // Disconnected while enabled: the countdown is reset to full, then
                        // runWifiLoop holds this thread until the monitor pauses.
                        if (wifiManager.isWifiEnabled()) {
                            try {
                                updateDelay();
                                runWifiLoop(delay);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Unregisters the receiver first, then starts a monitor thread unless one is still running.
     */
    private void startMonitor() {

        // Unregistering first stops a later connectivity broadcast from calling startMonitor again
        // while the thread runs.
        try {
            getBaseContext().unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
            //ignore if already unregistered
        }
        monitorPaused = false;

        if (monitorThread == null || !monitorThread.isAlive()) {
            monitorThread = new Thread(monitorTask);
            monitorThread.start();
        }
    }

    /**
     * Pauses the monitor and resets the countdown, then listens for connectivity changes. It is
     * called from the monitor thread as well as from onStart.
     */
    private void registerWifiReceiver() {

        try {
            //Pause monitor until wifi is back on
            monitorPaused = true;
            updateDelay();
        } catch (Exception e) {
        }

        try {
            getBaseContext().registerReceiver(wifiReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            //ignore if already registered
        }
    }

    @Override
    public void onDestroy() {
        // Raises the pause flag, wakes the monitor thread so that it ends, and drops the receiver.
        monitorPaused = true;
        // Interrupting wakes either loop's check sleep so the thread returns. An interrupt during
        // the backoff sleep is caught there, and the loop then sees the flag and ends.
        if (monitorThread != null) monitorThread.interrupt();
        try {
            getBaseContext().unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
            //ignore if not registered
        }
    }

    /**
     * The parameter shadows the field, so the tests below use the value passed in, while
     * this.delay is the shared counter.
     */
    private void runWifiLoop(int delay) {

        if (monitorPaused) updateDelay();
        while (!monitorPaused) {
            try {
                Thread.sleep(checkIntervalMs);
            } catch (InterruptedException e) {
                return; // interrupted by onDestroy
            }

            if (isWifiConnected(getApplicationContext())) {
                updateDelay();
            } else {
                // With delay 10, the nested calls receive 10, 10, 9, … 0, so wifi goes off after
                // twelve disconnected 30-second checks, six minutes.
                if (delay > 0) {
                    runWifiLoop(this.delay--);
                } else if(delay == 0) {
                    if (isWifiConnected(getApplicationContext())) {
                        updateDelay();
                    } else {
                        try {
                            // Once wifi is disabled, the next isWifiConnected call pauses the
                            // monitor, which is how this recursion unwinds.
                            wifiManager.setWifiEnabled(false);
                            showTurnBackOnNotification();

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            //record the battery saving
                            BatterySavingsNotifier.recordBatterySaved(WifiAid.this);
                            try {
                                // A switch-off holds this thread for 72,000,000 ms, about 20
                                // hours, unless interrupted.
                                Thread.sleep(backoffMs);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Reached after the switch-off, or when the re-check found wifi connected.
                    updateDelay();
                }
            }
        }
    }

    /**
     * Returns true while wifi is disabled, after pausing the monitor, so callers treat "off" like
     * "connected" and stop counting. With wifi enabled, it is true only when the wifi NetworkInfo
     * exists and is connected. It needs the wifiManager field set by onCreate.
     */
    private boolean isWifiConnected(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        boolean wifiConnected = true;
        if(!wifiManager.isWifiEnabled()) {
            registerWifiReceiver();
        } else {
            final NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
            wifiConnected = networkInfo != null && networkInfo.isConnected();
        }
        return wifiConnected;
    }

    /**
     * A savedDelay of 0 or below, or any exception while reading it, falls back to defaultDelay.
     */
    private void updateDelay()  {
        try {
            if (SettingsHolder.savedDelay > 0) {
                delay = SettingsHolder.savedDelay;
            } else delay = defaultDelay;
        } catch (Exception e) {
            delay = defaultDelay;
        }
    }

    @SuppressLint("NewApi")
    void showTurnBackOnNotification() {
        // Tapping the notification sends a broadcast to TurnBackOnWifiBroadcast rather than
        // opening an activity.
        Intent turnBackOnIntent = new Intent(this, TurnBackOnWifiBroadcast.class);
        turnBackOnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent turnBackOnPending = PendingIntent.getBroadcast(this, 0, turnBackOnIntent, 0);

        Intent notificationIntent = new Intent(this, ToolbarActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);



        int notificationColor = getResources().getColor(R.color.green_material);

        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(getString(R.string.wifi_notification_title))
                .setColor(notificationColor)
                .setContentText(getString(R.string.notification_desc))
                .setSmallIcon(R.drawable.ic_wifi_white)
                .setContentIntent(turnBackOnPending)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Uses the id defined by TurnBackOnWifiBroadcast, so a repeat switch-off replaces the
        // earlier notice.
        notificationManager.notify(TurnBackOnWifiBroadcast.notificationId, builder.build());
    }
}
