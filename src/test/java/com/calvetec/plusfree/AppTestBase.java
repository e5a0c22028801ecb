/*
 * Shared setup for the UI tests: the Robolectric application and its default preferences, a start
 * helper that runs ToolbarActivity's full setup and then pending main-looper work, and a check on
 * a service intent's target.
 */
package com.calvetec.plusfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import billing.BillingProcessor;

/**
 * Starts the app as its launcher does; each test begins unpaid.
 */
public abstract class AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void unpaid() {
        // Ownership is static in BillingProcessor, so without this reset a test that marks the
        // item owned would leave later tests paid.
        BillingProcessor.setOwned("battery_stats", false);
    }

    static void idle() {
        // Runs every task posted to the main looper, such as broadcasts and handler posts, so
        // their effects are visible to the asserts that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ToolbarActivity start() {
        ToolbarActivity activity = Robolectric.buildActivity(ToolbarActivity.class).setup().get();
        idle();
        return activity;
    }

    static void assertService(Intent intent, Class<?> service) {
        // Compares full class names, so a service with the same simple name in another package
        // fails.
        assertEquals(service.getName(), intent.getComponent().getClassName());
    }
}
