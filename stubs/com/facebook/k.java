// Stand-in for a social SDK's entry point: initialising keeps the application context.
package com.facebook;

import android.content.Context;

public class k {
    private static Context applicationContext;

    public static void a(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
