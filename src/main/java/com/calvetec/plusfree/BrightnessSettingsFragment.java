/*
 * A settings screen for power-saving controls: a screen brightness seek bar, a card and a
 * lowest-brightness button for leaving auto-brightness, a screen-timeout spinner, and NFC and sync
 * switches. onCreateView inflates the layout, and onStart binds the views into fields, some of
 * them static, and reads the purchase flag. If the app may write system settings, onStart also
 * calls initialize, which wires the spinner and the brightness listeners. onResume then syncs the
 * bar, the NFC switch, the control visibility and the button state from the current system
 * settings. Every brightness change is written through setScreenBrightness, and battery savings
 * are recorded through BatterySavingsNotifier only while MainActivity.proPromptEnabled is still
 * true.
 */
package com.calvetec.plusfree;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.i;
import com.andexert.library.RippleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The lifecycle order matters: the fields bound in onStart, including the purchase snapshot and
 * activityContext, are read by onResume and by every listener, so none of them work before onStart
 * has run.
 */
public class BrightnessSettingsFragment extends Fragment {

    /**
     * These are static so other code can reach them without an instance. They point at the views
     * most recently bound in onStart().
     */
    static SeekBar brightnessBar;

    public static TextView brightnessControls;
    static CardView autoBrightnessCard;
    static FloatingActionButton lowestFab;
    Context activityContext;
    SharedPreferences prefs = null;
    NfcAdapter nfcAdapter;
    RippleView nfcToggleView;
    /**
     * Boxed, and assigned only in onStart from the "battStatsPurchased" preference with a default
     * of false. It is null until then, so unboxing it in onResume or in the click listeners relies
     * on onStart having run first.
     */
    Boolean battStatsPurchased;
    Spinner timeoutSpinner;
    /**
     * True when the system timeout matches none of the seven spinner choices. It stops the
     * spinner's first automatic selection from overwriting that timeout.
     */
    private boolean timeoutUnmatched;
    public static TextView timeoutLabel;
    private SwitchCompat nfcSwitch;
    private SwitchCompat syncSwitch;
    private Button syncSettingsButton;
    private Button deviceSettingsButton;
    /**
     * The last SCREEN_BRIGHTNESS value read in onResume. It keeps its previous value, 0 at first,
     * whenever that read throws.
     */
    private float brightness = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout defined in tab_3.xml
        return inflater.inflate(R.layout.tab_3, container, false);

    }

    /**
     * Hides the auto-brightness card, greys out the lowest button, writes brightness 0 and moves
     * the bar to 0. It does not change the brightness mode, so callers that need manual mode set
     * it first. A saving is recorded only when updateBattPos is true and the prompt flag is still
     * set. The flag is cleared before recording, so later calls record nothing until something
     * sets it true again.
     */
    public void resetBrightness(Context context, boolean updateBattPos) {
        autoBrightnessCard.setVisibility(View.GONE);
        disableFab();
        setScreenBrightness(0);  //0 == darkest
        BrightnessSettingsFragment.brightnessBar.setProgress(0);

        if(updateBattPos) {
            if (MainActivity.proPromptEnabled) {
                MainActivity.proPromptEnabled = false;  //disable prompt
                BatterySavingsNotifier.recordBatterySaved(context);
            }
        }
    }

    /**
     * If the system's auto-brightness setting is on, asks the user whether to turn it off;
     * otherwise sets the brightness to the lowest level.
     */
    public void toggleAutoBrightness(final Context context) {
        // The default of 0 equals SCREEN_BRIGHTNESS_MODE_MANUAL, so a missing mode setting takes
        // the manual branch.
        if(Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, 0) ==
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            new f.a(context)
                    .a(R.string.auto_brightness_title)
                    .d(R.string.button_auto_brightness_desc)
                    .g(R.string.yes)
                    .j(R.string.no)
                    .a(new f.b() {
                        @Override
                        public void b(f dialog) {
                            // Switching to manual mode first means the 0 written by
                            // resetBrightness becomes the actual manual level rather than a value
                            // the automatic mode ignores.
                            Settings.System.putInt(context.getContentResolver(),
                                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                            // Always passes true here, because leaving auto-brightness for the
                            // darkest level counts as a saving.
                            resetBrightness(context, true);
                            Toast.makeText(BrightnessSettingsFragment.this.getActivity(), R.string.saving_battery_toast, Toast.LENGTH_SHORT).show();
                            showManualControls();
                        }

                        @Override
                        public void c(f dialog) {
                        }
                    })
                    .c();

        } else { //system auto-brightness is off

            // If the read throws, this stays 0, which the check below treats as already dark, so
            // no saving is recorded.
            int currentBrightness = 0;
            try {
                currentBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
            }
            boolean updateBattPos;
            // Example: a current level of 8 resets to 0 without recording, while 200 resets and
            // records. This threshold is 10, while the seek bar listener and onResume use 15.
            if (currentBrightness <= 10) { //brightness is already near the lowest level
                updateBattPos = false;
            } else {
                updateBattPos = true;
            }

            resetBrightness(context, updateBattPos);

        }
    }



    @Override
    public void onStart() {
        super.onStart();
        // This is null on devices without NFC, which is why onResume checks it before reading the
        // adapter state.
        nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());

        // getView() is non-null here because onStart runs after onCreateView has returned the
        // inflated layout. Each onStart rebinds the static fields to this fragment's views.
        brightnessControls = (TextView) getView().findViewById(R.id.tvBControls);
        brightnessBar = (SeekBar) getView().findViewById(R.id.bSeekBar);
        autoBrightnessCard = (CardView) getView().findViewById(R.id.cv_autoBrightness);
        timeoutLabel = (TextView) getView().findViewById(R.id.tvTimeoutControls);
        nfcSwitch = (SwitchCompat) getView().findViewById(R.id.tbNFC);
        nfcToggleView = (RippleView) getView().findViewById(R.id.nfcToggleView);
        syncSwitch = (SwitchCompat) getView().findViewById(R.id.tbSync);
        syncSettingsButton = (Button) getView().findViewById(R.id.syncSettings);
        deviceSettingsButton = (Button) getView().findViewById(R.id.deviceSettings);
        lowestFab = (FloatingActionButton) getView().findViewById(R.id.fab_lowest);

        activityContext = getActivity(); // need this for View onClick event handlers
        prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        battStatsPurchased = prefs.getBoolean("battStatsPurchased", false);

        // From API 23 the user must grant write-settings access separately, and canWrite reports
        // that access. Without it, initialize is skipped, so the spinner and brightness listeners
        // stay unwired until a later onStart finds the access granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(getActivity())) {
                initialize();
            } else {
                new f.a(activityContext)
                        .a(R.string.allow_system_settings)
                        .c("OK")
                        .a(new f.b() {
                            @Override
                            public void b(f dialog) {
                                // Opens the system screen where the user grants write-settings
                                // access. Coming back from it runs onStart again, which repeats
                                // the canWrite check.
                                BrightnessSettingsFragment.this.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS), 0);
                                Toast.makeText(BrightnessSettingsFragment.this.getActivity(), R.string.system_storage_toast, Toast.LENGTH_SHORT).show();
                            }
                        })
                        .c();
            }
        } else { //version < M
            initialize();
        } //end version check


        // A single Toast is shared by the sync listener, so repeated taps change its text instead
        // of queueing separate toasts.
        final Toast toast = Toast.makeText(getActivity().getApplicationContext(), "", Toast.LENGTH_SHORT);

        // The purchase flag is read once in onStart(). The listeners below and onResume() use that
        // snapshot.
        if (battStatsPurchased) {
            // With the purchase, tapping the NFC switch opens a system settings screen. The switch
            // itself is set from the adapter in onResume when the user returns.
            nfcSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(activityContext, R.string.change_nfc_settings_here, Toast.LENGTH_SHORT).show();
                    // ACTION_NFC_SETTINGS exists from API 16 (JELLY_BEAN). Older versions fall
                    // back to the wireless settings screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    } else { //API < 16
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

                    }
                }
            });
        } else { //user has not purchased battery stats
            // Without the purchase, the NFC switch is disabled, and the two buttons are dimmed to
            // 40% opacity but stay clickable. Their listeners below send the user to the store,
            // and so does a tap on nfcToggleView.
            nfcSwitch.setEnabled(false);
            syncSettingsButton.setAlpha(0.4f);
            deviceSettingsButton.setAlpha(0.4f);
            nfcToggleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.openPlayStore(getActivity());
                }
            });
        }

        // This only ever checks the switch. When master sync is off, the switch keeps whatever
        // state the layout gave it.
        if (ContentResolver.getMasterSyncAutomatically()) {
            syncSwitch.setChecked(true);
        }

        syncSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read after the click has already toggled the switch, so true means
                // the user has just turned sync on.
                if (syncSwitch.isChecked()) { //user wants to turn on
                    // Turning sync on clears the prompt flag without recording anything. Only
                    // turning it off records a saving, and only if the flag was still set.
                    if (MainActivity.proPromptEnabled) {
                        MainActivity.proPromptEnabled = false;
                    }
                    toast.setText(R.string.sync_on);
                    toast.show();
                    ContentResolver.setMasterSyncAutomatically(true);
                } else { //user wants to turn off
                    toast.setText(R.string.saving_battery_toast);
                    toast.show();
                    if (MainActivity.proPromptEnabled) {
                        MainActivity.proPromptEnabled = false;

                        BatterySavingsNotifier.recordBatterySaved(getActivity());
                    }
                    ContentResolver.setMasterSyncAutomatically(false);
                }
            }
        });

        syncSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons branch on the purchase snapshot taken in onStart, not on the
                // current preference value.
                if (!battStatsPurchased) {
                    MainActivity.openPlayStore(getActivity());
                } else startActivityForResult(new Intent(Settings.ACTION_SYNC_SETTINGS), 0);
            }
        });

        deviceSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!battStatsPurchased) {
                    MainActivity.openPlayStore(getActivity());
                }
                else startActivityForResult(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS), 0);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // The getInt call without a default throws SettingNotFoundException when the setting is
        // missing. The catch then leaves brightness unchanged.
        try {
            if (battStatsPurchased && nfcAdapter != null) {
                nfcSwitch.setChecked(nfcAdapter.isEnabled());
            }
            brightness = Settings.System.getInt(activityContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) { //Settings.SettingNotFoundException
        }

        // The float is truncated to an int. With the 0–255 range set in setupListeners, the bar
        // position equals the raw system level.
        brightnessBar.setProgress((int) brightness);
        if (Settings.System.getInt(activityContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            showManualControls();
        } else {
            showAutoControls();
        } //if manual mode, show manual controls
        // The button is disabled only when brightness is manual and already below 15. Example:
        // manual at 10 disables it, while automatic at 10 keeps it enabled so the user can still
        // leave auto-brightness from it.
        if (brightness < 15 && Settings.System.getInt(activityContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            disableFab();

        } else {
            enableFab();

        } //disable the lowest FAB if brightness is already below 15 in manual mode


    }


    /**
     * The isEnabled guard makes repeated calls do nothing, so the grey fade runs only on a real
     * change. Elevation drops to 2, and setElevation exists from API 21.
     */
    private void disableFab() {
        if (lowestFab.isEnabled()) {
            lowestFab.setEnabled(false);
            // ArgbEvaluator blends the packed colours channel by channel. Each animation frame
            // applies the blended colour as the button's tint.
            Integer colorFrom = getResources().getColor(R.color.orange_deep);
            Integer colorTo = getResources().getColor(R.color.grey);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator animator){
                    lowestFab.setBackgroundTintList(ColorStateList.valueOf((Integer) animator.getAnimatedValue()));
                }
            });
            colorAnimation.start();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                lowestFab.setElevation(2);

        }
    }

    /**
     * Mirror of disableFab: it runs only when the button is disabled, fades the tint from grey
     * back to orange_deep and restores elevation 6.
     */
    private void enableFab() {
        if (!lowestFab.isEnabled()) {
            lowestFab.setEnabled(true);
            Integer colorFrom = getResources().getColor(R.color.grey);
            Integer colorTo = getResources().getColor(R.color.orange_deep);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    lowestFab.setBackgroundTintList(ColorStateList.valueOf((Integer) animator.getAnimatedValue()));
                }
            });
            colorAnimation.start();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                lowestFab.setElevation(6);
        }

    }

    private void setupListeners() {
        // System brightness runs from 0 to 255, so with this maximum the bar's progress can be
        // written directly as the setting value.
        brightnessBar.setMax(255); //maximum system brightness level

        // In manual mode the card is hidden. In automatic mode its visibility is left to the
        // layout and to onResume.
        if (Settings.System.getInt(activityContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
                != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) { //manual
            autoBrightnessCard.setVisibility(View.GONE);
        }

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last progress reported, including changes made in code through
            // setProgress. onStopTrackingTouch acts on that final value rather than on every
            // intermediate step.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // In automatic mode the dialog is shown, but the brightness below is still written
                // at once. Choosing yes later switches to manual and writes the same progress
                // again.
                if (Settings.System.getInt(activityContext.getContentResolver(),
                                            Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
                                            == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    showAutoBrightnessDialog(progress);
                }

                setScreenBrightness(progress);

                // Disable the lowest FAB once the user lowers brightness below 15
                if (progress < 15) {
                    disableFab();
                    // Example: releasing at 10 greys out the button and records a saving if the
                    // flag is still set. Releasing at 100 re-enables the button and records
                    // nothing.
                    if (MainActivity.proPromptEnabled) {
                        MainActivity.proPromptEnabled = false;  //disable prompt
                        BatterySavingsNotifier.recordBatterySaved(activityContext);
                    }
                }
                else {
                    enableFab();
                }
            }
        });


        // The card and the lowest button both go through toggleAutoBrightness, so they share its
        // mode check and its threshold of 10.
        autoBrightnessCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAutoBrightness(activityContext);
            }
        });

        lowestFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The battery toast is shown right away, whichever branch toggleAutoBrightness
                // takes.
                toggleAutoBrightness(activityContext);
                Toast.makeText(getActivity(), R.string.saving_battery_toast, Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void showAutoControls() {
        // INVISIBLE keeps the bar's layout space, while the card uses GONE in showManualControls
        // and collapses.
        brightnessControls.setVisibility(View.INVISIBLE);
        brightnessBar.setVisibility(View.INVISIBLE);
        autoBrightnessCard.setVisibility(View.VISIBLE);
    }

    private void showManualControls() {
        brightnessControls.setVisibility(View.VISIBLE);
        brightnessBar.setVisibility(View.VISIBLE);
        autoBrightnessCard.setVisibility(View.GONE);
    }

    /**
     * Called only once writing system settings is allowed, because both steps install listeners
     * that write system settings.
     */
    private void initialize() {
        setupTimeoutSpinner();
        setupListeners();

    }

    /**
     * The seven labels are in the same order as the millisecond values in the two switches below.
     * Adding a choice needs a matching case in both.
     */
    private void setupTimeoutSpinner() {
        timeoutSpinner = (Spinner) getView().findViewById(R.id.spinner);

        List<String> categories = new ArrayList<>();
        categories.add("15" + " " + getString(R.string.option_secs));
        categories.add("30" + " " + getString(R.string.option_secs));
        categories.add("1" + " " + getString(R.string.option_min));
        categories.add("2" + " " + getString(R.string.option_mins));
        categories.add("5" + " " + getString(R.string.option_mins));
        categories.add("10" + " " + getString(R.string.option_mins));
        categories.add("30" + " " + getString(R.string.option_mins));

        //creating an array adapter
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activityContext, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeoutSpinner.setAdapter(dataAdapter);
        timeoutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stays -1 only for a position outside 0–6, and seven entries produce no such
                // position.
                int timeoutSetting = -1;
                switch (position) {
                    case 0:
                        timeoutSetting = 15000;
                        break;
                    case 1:
                        timeoutSetting = 30000;
                        break;
                    case 2:
                        timeoutSetting = 60000;
                        break;
                    case 3:
                        timeoutSetting = 120000;
                        break;
                    case 4:
                        timeoutSetting = 300000;
                        break;
                    case 5:
                        timeoutSetting = 600000;
                        break;
                    case 6:
                        timeoutSetting = 1800000;
                        break;
                }
                // With the "DayTheme" preference on, each selection recolours the timeout label
                // white.
                if (prefs.getBoolean("DayTheme", false)) {
                    timeoutLabel.setTextColor(getResources().getColor(R.color.white));
                }
                if (getActivity().checkPermission(Manifest.permission.WRITE_SETTINGS, Process.myPid(), Process.myUid())
                        != PackageManager.PERMISSION_GRANTED) {

                    // No explanation is shown; request the permission directly. Both calls exist
                    // from API 23.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !getActivity().shouldShowRequestPermissionRationale(
                            Manifest.permission.WRITE_SETTINGS)) {
                        // Runs only on API 23 and later, and only when no rationale is requested.
                        // 33 is the request code passed with the request.
                        getActivity().requestPermissions(
                                new String[]{Manifest.permission.WRITE_SETTINGS},
                                33);
                    }
                }
                // Apply the selected screen timeout. For an unmatched timeout the spinner selects
                // its first choice itself, so that choice writes nothing until the user picks
                // another.
                if (position > 0) timeoutUnmatched = false;
                // Example: a system timeout of 45000 sets the flag, so the automatic selection of
                // position 0 writes nothing. Picking position 3 clears the flag and writes 120000.
                // After that, picking position 0 writes 15000, because the flag stays false.
                if (!timeoutUnmatched) Settings.System.putInt(parent.getContext().getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, timeoutSetting);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Determines current systemwide timeout settings and selects the corresponding Spinner option.
        int currentTimeout = 0;
        try {
            // getInt without a default throws SettingNotFoundException. The catch leaves
            // currentTimeout at 0, which matches no case.
            currentTimeout = android.provider.Settings.System.getInt(activityContext.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int spinnerPosition = -1;
        // Reverse of the selection mapping: for example, 60000 ms selects position 2 (1 minute).
        switch (currentTimeout) {
            case 15000:
                spinnerPosition = 0;
                break;
            case 30000:
                spinnerPosition = 1;
                break;
            case 60000:
                spinnerPosition = 2;
                break;
            case 120000:
                spinnerPosition = 3;
                break;
            case 300000:
                spinnerPosition = 4;
                break;
            case 600000:
                spinnerPosition = 5;
                break;
            case 1800000:
                spinnerPosition = 6;
                break;
        }
        // If the current timeout is not one of the seven values, or could not be read
        // (currentTimeout stays 0), spinnerPosition stays -1 and the spinner shows the first
        // choice.
        timeoutUnmatched = spinnerPosition == -1;
        // The listener is already attached here. For a matched timeout, the resulting selection
        // callback writes the same value back to the system.
        timeoutSpinner.setSelection(spinnerPosition);
    }

    /**
     * Writes the value unchanged. Callers pass either 0 or a bar progress in 0–255.
     */
    private void setScreenBrightness(int brightnessProgress) {
        Settings.System.putInt(activityContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                brightnessProgress);
    }

    /**
     * progress is captured so the b override can apply the level the user released at. That
     * override switches the mode to manual, hides the card and writes the level, and the bar's
     * visibility is refreshed in the next onResume.
     */
    private void showAutoBrightnessDialog(final int progress) {
        new f.a(activityContext)
                .a(R.string.auto_brightness_title)
                .d(R.string.scroll_auto_brightness_desc)
                .a(i.LIGHT)
                .g(R.string.yes)
                .j(R.string.no)
                .a(new f.b() {
                    @Override
                    public void c(f dialog) {
                    }

                    @Override
                    public void b(f dialog) {

                        Settings.System.putInt(activityContext.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL); //turn off auto-brightness
                        autoBrightnessCard.setVisibility(View.GONE);

                        setScreenBrightness(progress);
                    }

                }).b().show();
    }


}
