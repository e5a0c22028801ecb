/*
 * Tests the home tab and its floating menu: the aid switch and the services it starts, the
 * saved-battery line, menu dimming, and the share, invite, rate, donate and translate actions.
 * Started activities are read back from the shadow in order, toasts from the latest toast and
 * dialogs from the latest alert dialog. Tests that change the JVM-wide default locale restore it
 * afterwards.
 */
package com.calvetec.plusfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.appinvite.a_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTestBase {
    /**
     * Captured when each test instance is made, so restoreLocale can put it back after the test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private Intent sharedIntent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT; this
        // unwraps it after checking the chooser's action.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void aidSwitchTurnsOnAtFirstStartAndTapsTurnItOffAndOn() {
        // Built here instead of through start() so the controller can be kept for the pause and
        // resume at the end.
        ActivityController<ToolbarActivity> controller = Robolectric.buildActivity(ToolbarActivity.class).setup();
        idle();
        ToggleButton toggle = controller.get().findViewById(R.id.aidToggleButton);
        // On a first start with empty preferences, all four aid flags are set and the switch is
        // on.
        assertTrue(toggle.isChecked());
        for (String key : new String[]{"AidOn", "wifiAidOn", "BTAidOn", "dataAidOn"}) {
            assertTrue(key, prefs.getBoolean(key, false));
        }
        // The Wi-Fi aid starts before the Bluetooth aid, and the stopped services come back in the
        // same order.
        assertService(shadowOf(app).getNextStartedService(), WifiAid.class);
        assertService(shadowOf(app).getNextStartedService(), BluetoothAid.class);

        toggle.performClick();
        for (String key : new String[]{"AidOn", "wifiAidOn", "BTAidOn", "dataAidOn"}) {
            assertFalse(key, prefs.getBoolean(key, true));
        }
        assertService(shadowOf(app).getNextStoppedService(), WifiAid.class);
        assertService(shadowOf(app).getNextStoppedService(), BluetoothAid.class);

        toggle.performClick();
        assertEquals(app.getString(R.string.saving_battery_toast), ShadowToast.getTextOfLatestToast());

        prefs.edit().putBoolean("AidOn", false).commit();
        // The switch follows the stored AidOn on resume, not only when the activity is created.
        controller.pause().resume();
        assertFalse(toggle.isChecked());
    }

    @Test
    public void savedBatteryLineReadsMinutesAnHourOrHours() {
        String saved = " " + app.getString(R.string.saved_2);
        // 70 minutes reads as ~1 hour and 150 minutes as ~3 hours, so hours round to the nearest
        // whole with 2.5 going up; 0 gives the text for no savings.
        int[] minutes = {30, 70, 150, 0};
        String[] lines = {"~30 " + app.getString(R.string.option_mins) + saved,
                "~1 " + app.getString(R.string.option_hour) + saved,
                "~3 " + app.getString(R.string.option_hours) + saved,
                "No battery saved yet"};
        for (int i = 0; i < minutes.length; i++) {
            prefs.edit().putInt("savedBattery", minutes[i]).commit();
            // Each stored value is checked on a freshly started activity.
            TextView line = start().findViewById(R.id.savedBatteryDescription);
            assertEquals(lines[i], line.getText().toString());
        }
    }

    @Test
    public void menuButtonDimsControlsAndSecondTapOrTabRestoresThem() {
        ToolbarActivity activity = start();
        FloatingActionMenu menu = activity.findViewById(R.id.fab);
        // The test takes the menu's last child as its main button.
        View menuButton = menu.getChildAt(menu.getChildCount() - 1);
        View toggle = activity.findViewById(R.id.aidToggleButton);
        // These five views dim to 0.1 while the menu is open and return to 1 when it closes.
        View[] dimmed = {toggle, activity.findViewById(R.id.savedBatteryDescription),
                activity.findViewById(R.id.fb_share_button), activity.findViewById(R.id.toolbar),
                activity.findViewById(R.id.tab_layout)};

        menuButton.performClick();
        idle();
        assertTrue(menu.b());
        assertTrue(activity.findViewById(R.id.fab_share).isShown());
        for (View view : dimmed) assertEquals(0.1f, view.getAlpha(), 0.001f);
        assertFalse(toggle.isClickable());
        // rvMainButton is disabled while the menu is open.
        assertFalse(activity.findViewById(R.id.rvMainButton).isEnabled());

        menuButton.performClick();
        idle();
        assertFalse(menu.b());
        assertFalse(activity.findViewById(R.id.fab_share).isShown());
        for (View view : dimmed) assertEquals(1f, view.getAlpha(), 0.001f);
        assertTrue(toggle.isClickable());

        menuButton.performClick();
        idle();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        idle();
        assertFalse(menu.b());
        for (View view : dimmed) assertEquals(1f, view.getAlpha(), 0.001f);
        assertTrue(toggle.isClickable());
    }

    @Test
    public void shareSendsTheDescriptionAndStorePage() {
        ToolbarActivity activity = start();
        click(activity, R.id.fab_share);
        // The shared text is the description, then a space, then the store URL.
        assertEquals(app.getString(R.string.share_desc) + " " + app.getString(R.string.play_URL),
                sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inviteStartsForResultAndToastsHowManyWereSent() {
        ToolbarActivity activity = start();
        click(activity, R.id.fab_invite);
        // The toast comes at the click, before any result.
        assertEquals(app.getString(R.string.choose_friend), ShadowToast.getTextOfLatestToast());
        Intent invite = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(a_2.ACTION_INVITE, invite.getAction());

        // One returned id gives the singular toast and two give the plural.
        String[][] results = {{"one"}, {"one", "two"}};
        String[] toasts = {"Invite sent!", "Invites sent!"};
        for (int i = 0; i < results.length; i++) {
            // receiveResult calls the activity's result handler as if the invite screen had
            // returned these ids.
            shadowOf(activity).receiveResult(invite, Activity.RESULT_OK,
                    new Intent().putExtra(a_2.EXTRA_INVITATION_IDS, results[i]));
            idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void rateThanksAndOpensTheStorePage() {
        ToolbarActivity activity = start();
        click(activity, R.id.fab_rate);
        assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The market URI carries the app's package name.
        assertEquals("market://details?id=com.calvetec.plusfree", view.getDataString());
    }

    @Test
    public void donateListsTheLocaleCurrencyAndAsksBillingForTheChosenItem() {
        // The US locale selects the USD price list.
        Locale.setDefault(Locale.US);
        ToolbarActivity activity = start();
        String[] products = {"donation_micro", "donate_mini", "donate_small", "donate_medium", "donate_large"};
        for (int item = 0; item < products.length; item++) {
            click(activity, R.id.fab_donate);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.items_USD)),
                    Arrays.asList(shadowOf(dialog).getItems()).stream().map(Object::toString).toList());
            shadowOf(dialog).clickOnItem(item);
            idle();
            // requests keeps every purchase request, so the request for item i sits at index i.
            assertEquals(products[item], MainActivity.billingProcessor.requests.get(item));
        }
        // Donations must not set the pro flag.
        assertFalse(prefs.getBoolean("battStatsPurchased", true));

        // The price list follows the current default locale at each click, so switching to UK
        // gives GBP prices without a restart.
        Locale.setDefault(Locale.UK);
        click(activity, R.id.fab_donate);
        assertEquals(app.getResources().getStringArray(R.array.items_GBP)[0],
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
    }

    @Test
    public void translateDialogShowsOnTheFirstStartOnly() {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.translate_title), shadowOf(dialog).getTitle().toString());
        // Resetting clears the shadow's latest dialog, so the second start can be checked for
        // having shown none.
        dialog.dismiss();
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareButtonHandsThePlayLinkToTheChooser() {
        ToolbarActivity activity = start();
        click(activity, R.id.fb_share_button);
        // This button shares only the store URL, without the description.
        assertEquals(app.getString(R.string.play_URL), sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT));
    }
}
