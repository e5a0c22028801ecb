/*
 * Runs the home tab: a toggle that switches the battery aids on and off, a saved-time readout, and
 * a floating action menu for sharing, inviting, rating and donating. onStart() looks up the views
 * into mostly static fields, sets the toolbar title once, shows first-run dialogs, fills the
 * saved-time text and installs the listeners. onResume() then restores the toggle from "AidOn",
 * and the toggle's change listener stores the state and starts or stops the aids through
 * MainActivity. The menu listeners call dimControls or showControls to fade the toolbar, tabs,
 * share button, toggle and saved text down or back up, and to lock or unlock the toggle and main
 * button.
 */
package com.calvetec.plusfree;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.andexert.library.RippleView;
import com.facebook.k;
import com.facebook.share.widget.ShareButton;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.Currency;
import java.util.Locale;

/**
 * Fragment for the main tab. Its views sit in static fields so the static showControls can reach
 * them; onStart() must have run first, since it sets them.
 */
public class HomeFragment extends Fragment {
    /**
     * Each onStart() overwrites these static views, so showControls and dimControls act on the
     * views of the instance that started most recently.
     */
    public static ToggleButton aidToggle;
    public static FloatingActionMenu fabMenu;
    private static TextView savedBatteryText;
    private static RippleView mainButtonRipple;
    private static ShareButton fbShareButton;
    /**
     * Set in onStart(). setAidEnabled, the toggle listener and onResume() all read it, so none of
     * them may run before onStart().
     */
    SharedPreferences prefs = null;
    private FloatingActionButton shareFab, inviteFab, donateFab, rateFab;
    /**
     * Lets the toolbar title be written only once per fragment instance, even if onStart() runs
     * again.
     */
    private Boolean titlePending = true;

    /**
     * Runs a one-second fade from 0.1 to full opacity on each view that dimControls dimmed. The
     * animation does not change a view's alpha property, so each alpha is also set to 1; without
     * that the views would drop back to 0.1 when the fade ends. It also re-enables the main ripple
     * button, which onStart() disables on API 23 and above.
     */
    static void showControls() {
        fabMenu.a(true);

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.1f, 1);
        fadeInAnimation.setDuration(1000);
        fbShareButton.startAnimation(fadeInAnimation);

        fbShareButton.setAlpha(1);

        // Elevation is set only on Lollipop and later, where the View method exists. dimControls
        // sets it to 0, so no shadow shows while the controls are dimmed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ToolbarActivity.toolbar.setElevation(4);
            ToolbarActivity.tabLayout.setElevation(4);
        }

        ToolbarActivity.toolbar.startAnimation(fadeInAnimation);
        ToolbarActivity.tabLayout.startAnimation(fadeInAnimation);

        ToolbarActivity.toolbar.setAlpha(1);
        ToolbarActivity.tabLayout.setAlpha(1);

        aidToggle.startAnimation(fadeInAnimation);
        aidToggle.setAlpha(1);

        savedBatteryText.startAnimation(fadeInAnimation);
        savedBatteryText.setAlpha(1);

        mainButtonRipple.setEnabled(true);
        aidToggle.setClickable(true);
    }

    /**
     * Writes the same value to the wifi, Bluetooth and data aid flags, each with its own
     * asynchronous apply().
     */
    private void setAidEnabled(boolean aidOn) {
        prefs.edit().putBoolean("wifiAidOn", aidOn).apply();
        prefs.edit().putBoolean("BTAidOn", aidOn).apply();
        prefs.edit().putBoolean("dataAidOn", aidOn).apply();
    }

    /**
     * Maps the picked dialog row to a product id: rows 0 to 4 run from micro to large, and any
     * other index falls back to "donate_small". The id and the activity go to
     * MainActivity.billingProcessor.
     */
    private void startDonation(int id) {
        String ID;
        switch (id) {
            case 0:
                ID = "donation_micro";
                break;
            case 1:
                ID = "donate_mini";
                break;
            case 2:
                ID = "donate_small";
                break;
            case 3:
                ID = "donate_medium";
                break;
            case 4:
                ID = "donate_large";
                break;
            default:
                ID = "donate_small";
                break;
        }
        MainActivity.billingProcessor.a(getActivity(), ID);
    }

    /**
     * Returns false only when no activity handles the intent. Any other exception from
     * startActivity passes to the caller, and both callers make this call inside a try block.
     */
    private boolean tryLaunch(Intent intent) {
        boolean success = true;
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            success = false;
        }
        return success;
    }
    /**
     * Clears all three aid flags, then stops the wifi and Bluetooth aids through MainActivity.
     */
    public void disableAid() {
        setAidEnabled(false);
        MainActivity.stopWifiAid();
        MainActivity.stopBluetoothAid();
    }

    /**
     * Sets the views that showControls restores to 10% opacity, drops toolbar and tab elevation,
     * and blocks the main button and toggle until showControls runs.
     */
    void dimControls() {
        fbShareButton.setAlpha(0.1f);
        aidToggle.setAlpha(0.1f);
        savedBatteryText.setAlpha(0.1f);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ToolbarActivity.toolbar.setElevation(0);
            ToolbarActivity.tabLayout.setElevation(0);
        }

        ToolbarActivity.toolbar.setAlpha(0.1f);
        ToolbarActivity.tabLayout.setAlpha(0.1f);

        mainButtonRipple.setEnabled(false);
        aidToggle.setClickable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        k.a(getActivity());
        return inflater.inflate(R.layout.tab_1_home, container, false);
    }

    /**
     * Opens a chooser for a plain-text share of the description and store URL. If the chooser
     * throws ActivityNotFoundException, the same chooser is started once more. Any other failure
     * opens the store listing, first through a market: link and then through an https one. The
     * outer catch drops whatever exception remains.
     */
    public void shareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_desc));
            String shareBody = getString(R.string.share_desc) + " " + getString(R.string.play_URL);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

            try {
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
            } catch (android.content.ActivityNotFoundException ex) {
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
            } catch (Exception e) {
                Intent market = new Intent(Intent.ACTION_VIEW);
                market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                market.setData(Uri.parse("market://details?id=com.calvetec.plusfree"));

                if (!tryLaunch(market)) {
                    market.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.calvetec.plusfree"));
                    if (!tryLaunch(market)) {
                        Toast.makeText(getActivity(), "Could not open Play Store, is it installed?", Toast.LENGTH_SHORT).show();
                    }
                }
                // This toast appears after the store attempt whether or not the listing opened.
                Toast.makeText(getActivity(), "Not supported - Try from Store!", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the app invite screen
        if (requestCode == 33) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String[] ids = com.google.android.gms.appinvite.a_2.a(resultCode, data);
                    // The length of the returned ids array picks the singular or plural toast. A
                    // failure reading the result asks the user to update the services.
                    if (ids.length == 1) {
                        Toast.makeText(getActivity(), "Invite sent!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Invites sent!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Please try updating Google Services.", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Sets all three aid flags, then starts the wifi and Bluetooth aids through MainActivity.
     */
    public void enableAid() {
        setAidEnabled(true);
        MainActivity.startWifiAid();
        MainActivity.startBluetoothAid();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every view lookup and listener below is redone on each start and replaces the previous
        // ones.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        aidToggle = (ToggleButton) getView().findViewById(R.id.aidToggleButton);
        mainButtonRipple = (RippleView) getView().findViewById(R.id.rvMainButton);
        savedBatteryText = (TextView) getView().findViewById(R.id.savedBatteryDescription);
        // The share button is found in the activity layout, not this fragment's view.
        fbShareButton = (ShareButton) getActivity().findViewById(R.id.fb_share_button);
        fabMenu = (FloatingActionMenu) getView().findViewById(R.id.fab);
        shareFab = (FloatingActionButton) getView().findViewById(R.id.fab_share);
        inviteFab = (FloatingActionButton) getView().findViewById(R.id.fab_invite);
        donateFab = (FloatingActionButton) getView().findViewById(R.id.fab_donate);
        rateFab = (FloatingActionButton) getView().findViewById(R.id.fab_rate);

        // On API 23 and above the main ripple button starts disabled, and only showControls
        // enables it again.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mainButtonRipple.setEnabled(false);
        }

        if (titlePending) {
            // Paid users get the plain aid title; others get the same title with " Free" appended.
            if (prefs.getBoolean("battStatsPurchased", false)) {
                ToolbarActivity.toolbar.setTitle(R.string.aid);
            } else {
                String title = getString(R.string.aid) + " Free";
                ToolbarActivity.toolbar.setTitle(title);
            }
            titlePending = false;
        }

        // First run after update

        if (prefs.getBoolean("firstRunOnUpdate2", true)) {
            // Shown once: the flag is cleared right after, and a missing flag counts as a first
            // run.
            MainActivity.showTranslateDialog(getActivity(), true);
            prefs.edit().putBoolean("firstRunOnUpdate2", false).apply();
        }

        aidToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toggle has already flipped when click listeners run, so isChecked holds the
                // new state. This listener only adds the toast; the change listener below does the
                // work.
                if (aidToggle.isChecked()) {
                    // toggled on
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.saving_battery_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Fires for taps and for setChecked in onResume(), so restoring the stored state also starts
        // or stops the aids.
        aidToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores the overall "AidOn" state that onResume() restores, then sets the per-aid
                // flags and starts or stops the aids.
                if (isChecked) {
                    prefs.edit().putBoolean("AidOn", true).apply();
                    enableAid();
                } else {
                    prefs.edit().putBoolean("AidOn", false).apply();
                    disableAid();

                }
            }
        });

        // Saved Battery Info

        int savedBattery = prefs.getInt("savedBattery", 0);
        String minutes = " " + getString(R.string.option_mins) + " " + getString(R.string.saved_2);
        String hour = " " + getString(R.string.option_hour) + " " + getString(R.string.saved_2);
        String hours = " " + getString(R.string.option_hours) + " " + getString(R.string.saved_2);

        // The value is read as minutes. 2 to 58 print as minutes, 59 to 89 as about one hour, and
        // 90 and above as hours rounded to the nearest hour. Values of 0, 1 or below leave the
        // layout text unchanged.
        if (savedBattery > 1 && savedBattery < 59) {
            // less than 1 hour
            savedBatteryText.setText("~" + savedBattery + minutes);
        } else {
            // 1 hour
            if (savedBattery >= 59 && savedBattery < 90) {
                savedBatteryText.setText("~1" + hour);
            }
            // hours
            if (savedBattery >= 90) {
                // Adding 30 before integer division rounds to the nearest hour: 150 minutes gives
                // 180 / 60 = 3, and 100 minutes gives 130 / 60 = 2.
                int minutesPlusHalfHour = savedBattery + 30;
                int hoursValue = minutesPlusHalfHour / 60;
                savedBatteryText.setText("~" + hoursValue + hours);
            }
        }

        // Floating Action Button
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On each tap, fabMenu.b() decides whether the other controls are restored or
                // dimmed.
                if (fabMenu.b()) {
                    showControls();
                } else {
                    dimControls();
                }
                fabMenu.a(true);
            }
        });

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
                showControls();
                fabMenu.a(true);
            }
        });

        inviteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 33 sends the invite result to onActivityResult. Any failure
                // building or starting the invite shows a toast instead.
                try {
                    Intent intent = new com.google.android.gms.appinvite.a_2.a_3(getString(R.string.app_name))
                            .a(getString(R.string.check_out_this) + " " + getString(R.string.share_desc))
                            .a();
                    startActivityForResult(intent, 33);
                    showControls();
                    fabMenu.a(true);
                    Toast.makeText(getActivity(), getString(R.string.choose_friend), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Please try updating Play Services...", Toast.LENGTH_SHORT).show();
                }

            }
        });

        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), R.string.thank_you, Toast.LENGTH_SHORT).show();
                try {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                    // Tries the market: link first and falls back to the https listing when no app
                    // handles it.
                    rateIntent.setData(Uri.parse("market://details?id=" + MainActivity.packageName));
                    if (!tryLaunch(rateIntent)) {
                        rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.packageName));
                        if (!tryLaunch(rateIntent)) {
                            Toast.makeText(getActivity(), "Could not open Play Store. Is it installed?", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Could not open Play Store. Is it installed?", Toast.LENGTH_SHORT).show();
                }
            }
        });

        donateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The currency of the default locale picks the price list. GBP and EUR have their
                // own arrays, and every other currency gets the USD one.
                Currency currentCurrency = Currency.getInstance(Locale.getDefault());

                int menu = R.array.items_USD;

                // Change menu based on currency
                switch (currentCurrency.getCurrencyCode()) {
                    case "GBP":
                        menu = R.array.items_GBP;
                        break;
                    case "EUR":
                        menu = R.array.items_EUR;
                        break;
                    case "USD":
                        menu = R.array.items_USD;
                        break;
                }

                new com.afollestad.materialdialogs.f.a(getActivity())
                        .a(R.string.donate)
                        .f(menu)
                        .a(new com.afollestad.materialdialogs.f.e() {
                            @Override
                            public void a(com.afollestad.materialdialogs.f dialog, View itemView, int which, CharSequence text) {
                                // which is the row index, so the item order in each currency array
                                // must match the cases in startDonation.
                                startDonation(which);
                            }
                        }).c();
                showControls();
                fabMenu.a(true);
            }
        });

        // Offers translation help only when the default language is not English. The flag is
        // cleared either way, so this check runs once.
        if (prefs.getBoolean("firstRunNonEnglish", true)) {
            if (!Locale.getDefault().getLanguage().equals("en")) {
                MainActivity.showTranslateDialog(getActivity(), true);
            }
            prefs.edit().putBoolean("firstRunNonEnglish", false).apply();
        }

        // The play_URL string is passed into the share content given to fbShareButton.
        com.facebook.share.b.c_2 content = new com.facebook.share.b.c_2.a_2()
                .a(Uri.parse(getString(R.string.play_URL)))
                .a();

        fbShareButton.setShareContent(content);
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Defaults to on when "AidOn" was never stored. setChecked notifies the change
            // listener only when the value differs from the toggle's current state, and any
            // exception here is ignored.
            aidToggle.setChecked(prefs.getBoolean("AidOn", true));
        } catch (Exception ignored) {
        }
    }

}
