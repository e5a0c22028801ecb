/*
 * Starts ToolbarActivity, clicks each tab in turn, runs the main looper so the page settles, then
 * draws the whole window into a bitmap and saves it as a PNG named by tab index. It asserts
 * nothing. NATIVE graphics mode makes Canvas draw real pixels into the bitmap.
 */
package com.calvetec.plusfree;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric, its host here, and writes a picture of each tab to
 * target/tab-N.png. Run it with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws IOException {
        ToolbarActivity activity = Robolectric.buildActivity(ToolbarActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        View screen = activity.getWindow().getDecorView();
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            tabs.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The bitmap is sized to the decor view, which setup has already laid out.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The path is relative to the working directory, and try-with-resources closes each
            // file before the next tab; PNG is lossless, so the quality value 100 is ignored.
            try (FileOutputStream out = new FileOutputStream("target/tab-" + tab + ".png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
