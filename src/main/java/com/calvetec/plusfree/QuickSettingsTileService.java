/*
 * Handles taps on a Quick Settings tile that switches the wifi and Bluetooth aid services
 * together. onClick reloads MainActivity's shared preferences. If the purchase flag is set, it
 * takes the opposite of the stored AidOn value, mirrors it on HomeFragment's toggle, and starts or
 * stops both aids. Otherwise it only shows a pro-required toast.
 */
package com.calvetec.plusfree;

import android.content.Context;
import android.preference.PreferenceManager;
import android.service.quicksettings.TileService;
import android.widget.Toast;

public class QuickSettingsTileService extends TileService {

    /**
     * The state that a click sets: the opposite of the stored aid state.
     */
    boolean active;

    @Override
    public void onClick() {

        Context context = getApplicationContext();

        MainActivity.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        //is the app 'pro'?
        Boolean purchased = MainActivity.prefs.getBoolean("battStatsPurchased", false);

        if (purchased) {
            // A missing AidOn key reads as true, so on a fresh install the first tap turns the
            // aids off.
            active = !MainActivity.prefs.getBoolean("AidOn", true);
            // Uses the static HomeFragment.aidToggle directly, so the fragment must already have
            // assigned it.
            HomeFragment.aidToggle.setChecked(active);
            if (active) {
                MainActivity.startWifiAid();
                MainActivity.startBluetoothAid();

                Toast.makeText(context, "Battery Aid on", Toast.LENGTH_SHORT).show();
            } else {
                MainActivity.stopWifiAid();
                MainActivity.stopBluetoothAid();

                Toast.makeText(context, "Battery Aid off", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.pro_required, Toast.LENGTH_LONG).show();
        }
    }


}
