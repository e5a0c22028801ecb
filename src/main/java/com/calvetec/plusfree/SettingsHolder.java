/*
 * Shows the settings from R.xml.settings and keeps the static savedDelay in step with the
 * savedDelay preference: MainActivity reads it once at start, and the listener here updates it on
 * every change.
 */
package com.calvetec.plusfree;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The settings tab: temperature unit (TempC), day theme (DayTheme) and the Wi-Fi aid's delay.
 */
public class SettingsHolder extends PreferenceFragment {
    /**
     * The Wi-Fi aid's delay, a count of 30-second checks; 0 or less means its default.
     */
    public static int savedDelay;

    static int readDelay(SharedPreferences prefs) {
        // The preference is stored as a string; when it is absent it reads as "0", the default
        // delay, and a non-numeric string throws NumberFormatException.
        return Integer.parseInt(prefs.getString("savedDelay", "0"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        findPreference("savedDelay").setOnPreferenceChangeListener((preference, newValue) -> {
            // Setting the static here lets running code see the new delay at once; returning true
            // lets the preference store the value.
            savedDelay = Integer.parseInt((String) newValue);
            return true;
        });
    }
}
