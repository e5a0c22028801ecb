/*
 * Keeps a service in the foreground with a minimum-priority ongoing notification that brings
 * ToolbarActivity forward when tapped. onCreate builds that notification and calls
 * startForeground. onStartCommand only asks the system to recreate the service after killing it.
 * onBind returns a LocalBinder whose getService hands this instance to in-process callers.
 */
package com.calvetec.plusfree;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BluetoothAid extends Service {

    /**
     * WifiAid uses the same id 2 for its foreground notification.
     */
    final int notificationId = 2;
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothAid getService() {
            return BluetoothAid.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // - Start sticky will recreate the service if OS removes it
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent notificationIntent = new Intent(getBaseContext(), ToolbarActivity.class);
        // SINGLE_TOP together with CLEAR_TOP reuses a running ToolbarActivity instead of stacking
        // a new copy.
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

        // Plain assignment replaces every flag the builder set, including auto-cancel, and leaves
        // only the ongoing flag.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        startForeground(notificationId, notification);
    }
}
