/*
 * Shows live battery details on a tab and locks them behind the "battStatsPurchased" preference.
 * Each onStart() looks up the upgrade card, buttons and battery image. For unpaid users it then
 * dims the tab and points every control at the store or an upgrade toast; for paid users it calls
 * bindViews to wire the detail fields, the settings buttons and the battery receiver. The receiver
 * turns each battery broadcast into text through getHealth, getPowerSource and getStatus, and
 * writes it with setValue into static TextViews, so those fields must be bound before the first
 * broadcast arrives.
 */
package com.calvetec.plusfree;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Battery details for paid users. The detail TextViews and the battery receiver are set up only in
 * bindViews, which onStart() calls only when "battStatsPurchased" is true.
 */
public class BatteryStatsFragment extends Fragment {

    /**
     * Static, so every instance of the fragment shares these fields, and they hold whichever views
     * bindViews (or onStart for upgradeText) found last.
     */
    public static TextView upgradeText, voltageText, extraInfoText, infoText;
    public static CardView upgradeCard;
    public static CardView detailCard;
    /**
     * The receiver writes into these. They stay null until bindViews runs, which is also the only
     * place the receiver is registered.
     */
    public static TextView healthText, levelText, scaleText, presentText, sourceText, chargeStatusText, technologyText,
            temperatureText;
    ImageView batteryImage;
    Button optimisationButton;
    Button saverButton;
    ScrollView scrollView;
    /**
     * Read from "battStatsPurchased" on every onStart(), so a purchase stored in preferences takes
     * effect at the next start.
     */
    public boolean purchased;
    /**
     * Set in onStart(). The receiver reads "TempC" from it, which works because the receiver is
     * registered only after onStart() has set it.
     */
    SharedPreferences prefs = null;
    /**
     * Handles ACTION_BATTERY_CHANGED broadcasts. Each one that reports a battery present rewrites
     * all detail fields from the intent extras.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing while isAdded() returns false.
            try {
                if (isAdded()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                    boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                    // A default of -1 marks a missing level or scale, and the check below turns
                    // either into a 0% level.
                    int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int level = 0;
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                    // The extra is in tenths of a degree Celsius, and integer division drops the
                    // fraction, so 315 becomes 31.
                    int temperatureCelsius = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                    int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                    int iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);

                    if (present) {
                        // Scales the raw reading to a percentage: rawlevel 20 on scale 50 gives
                        // 2000 / 50 = 40. A missing or zero scale keeps level at 0 and avoids
                        // dividing by zero.
                        if (rawlevel >= 0 && scale > 0) {
                            level = (rawlevel * 100) / scale;
                        }

                        // If getHealth throws, the field shows the "good" string and the rest of
                        // the update still runs.
                        try {
                            setValue(healthText, getHealth(health));
                        } catch (Exception e) {
                            setValue(healthText, getString(R.string.good));
                        }
                        setValue(levelText, level + "%");
                        setValue(scaleText, "" + scale);
                        setValue(presentText, getString(R.string.yes));
                        setValue(sourceText, getPowerSource(plugged));
                        setValue(chargeStatusText, getStatus(status));
                        setValue(technologyText, "" + technology);
                        // Celsius is used when "TempC" was never stored.
                        if (prefs.getBoolean("TempC", true)) {
                            setValue(temperatureText, temperatureCelsius + "\u00BAC");
                        } else {
                            // Converts the truncated Celsius value as a double, so 30 becomes 30 *
                            // 1.8 + 32 = 86.0 and the text keeps the trailing decimal.
                            setValue(temperatureText, (temperatureCelsius * 1.8) + 32 + "\u00BAF");
                        }
                        setValue(voltageText, voltage + " mV");
                        // EXTRA_ICON_SMALL is a drawable resource id for the current battery
                        // state. batteryImage comes from the activity layout, not this fragment's
                        // view.
                        batteryImage.setImageResource(iconSmall);
                    } else {
                        // Only the power-source field changes here; the other fields keep their
                        // last values.
                        setValue(sourceText, "Battery not present.");
                    }
                }
            } catch (Exception e) {
                // Any other exception during the update writes the "good" string into the health
                // field. Fields set before the failure keep their new values.
                setValue(healthText, getString(R.string.good));
            }
        }
    };

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
     * right after registering and then on each change. A failed registration only shows a toast.
     */
    private void registerBatteryReceiver() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        try {
            getActivity().registerReceiver(batteryReceiver, ifilter);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Xposed(?) blocking Battery stats. Please try again later…", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only AC and USB get names. Every other value, including the -1 default, yields the "no"
     * string.
     */
    private String getPowerSource(int plugged) {
        String value = getString(R.string.no);
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                value = getString(R.string.ac);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                value = getString(R.string.usb);
                break;
        }
        return value;
    }

    /**
     * The named cases are dead, good, overheat, over-voltage and unspecified failure. Any other
     * code, such as the 0 default, returns the literal "Unknown".
     */
    private String getHealth(int health) {
        String value = "Unknown";
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                value = getString(R.string.dead);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                value = getString(R.string.good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                value = getString(R.string.over_heat);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                value = getString(R.string.over_voltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                value = getString(R.string.failure);
                break;
        }
        return value;
    }

    /**
     * Any status outside the four cases, such as the 0 default, reads as not charging.
     */
    private String getStatus(int status) {
        String value = getString(R.string.not_charging);
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                value = getString(R.string.charging);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                value = getString(R.string.not_charging);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                value = getString(R.string.full);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                value = getString(R.string.discharging);
                break;
        }
        return value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_2_pro, container, false);
    }

    public void showUpgradeMessage() {
        Toast.makeText(getActivity(), R.string.upgrade_for_more, Toast.LENGTH_SHORT).show();
    }

    /**
     * Results from the settings screens, which are started with request code 0, are not acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Throws if field is null, so callers rely on bindViews having run.
     */
    public void setValue(TextView field, String s) {
        field.setText(s);
    }

    /**
     * Needs saverButton, optimisationButton and upgradeCard already set, so onStart() must find
     * them before calling this.
     */
    public void bindViews() {
        healthText = (TextView) getView().findViewById(R.id.tvBatteryVal);
        levelText = (TextView) getView().findViewById(R.id.tvBatteryVal2);
        scaleText = (TextView) getView().findViewById(R.id.tvBatteryVal3);
        presentText = (TextView) getView().findViewById(R.id.tvBatteryVal4);
        sourceText = (TextView) getView().findViewById(R.id.tvBatteryVal5);
        infoText = (TextView) getView().findViewById(R.id.tvBatteryInfo5);
        chargeStatusText = (TextView) getView().findViewById(R.id.tvBatteryVal6);
        technologyText = (TextView) getView().findViewById(R.id.tvBatteryVal7);
        temperatureText = (TextView) getView().findViewById(R.id.tvBatteryVal8);
        voltageText = (TextView) getView().findViewById(R.id.tvBatteryVal9);
        extraInfoText = (TextView) getView().findViewById(R.id.tvBatteryInfo10);

        // These listeners replace the upgrade-toast ones that onStart() sets for unpaid users.
        // Each settings action is sent only on API levels that define it.
        saverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_BATTERY_SAVER_SETTINGS), 0);
                } else {
                    Toast.makeText(getActivity(), "Requires Android 5.1+", Toast.LENGTH_SHORT).show();
                }
            }
        });

        optimisationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), 0);
                } else {
                    Toast.makeText(getActivity(), "Requires Android 6.0+", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Paid users see neither the upgrade card nor the extra info line.
        upgradeCard.setVisibility(View.GONE);
        extraInfoText.setVisibility(View.GONE);


        // registerBatteryReceiver already catches its own failures; this outer catch shows a
        // similar toast for anything that escapes it.
        try {
            registerBatteryReceiver();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Xposed(?) blocking battery stats. Please try again later…", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Preferences must load before anything reads them: the purchase flag below and "TempC" in
        // the receiver.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        upgradeCard = (CardView) getView().findViewById(R.id.upgradeCard);
        // The battery image and, below, the scroll view are looked up in the activity's layout
        // rather than this fragment's view.
        batteryImage = (ImageView) getActivity().findViewById(R.id.imageViewBatteryState);
        optimisationButton = (Button) getView().findViewById(R.id.batteryOptimisationSettings);
        saverButton = (Button) getView().findViewById(R.id.batterySaverSettings);
        upgradeText = (TextView) getView().findViewById(R.id.tvUpgrade);

        // Defaults to false, so with no stored purchase the tab stays locked.
        purchased = prefs.getBoolean("battStatsPurchased", false);

        if (!purchased) {
            // scrollview

            scrollView = (ScrollView) getActivity().findViewById(R.id.scrollView);
            // Unpaid users see the tab at 40% opacity with the battery image hidden. The detail
            // fields are never bound, so they keep their layout text.
            scrollView.setAlpha(0.4f);
            batteryImage.setVisibility(View.GONE);

            upgradeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.openPlayStore(getActivity());
                }
            });

            // Until purchase, both settings buttons only show the upgrade toast.
            saverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUpgradeMessage();
                }
            });

            optimisationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUpgradeMessage();
                }
            });


        } else {

            // binds all views
            bindViews();
        }

    }
}
