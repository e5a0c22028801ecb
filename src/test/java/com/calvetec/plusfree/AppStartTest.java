/*
 * Starts the app and checks that it opens on the home tab. It then visits each tab and checks the
 * toolbar title and that only that tab's page is on screen.
 */
package com.calvetec.plusfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void opensOnHomeAndEachTabShowsItsPageAndTitle() {
        ToolbarActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String home = activity.getString(R.string.aid) + " Free";
        assertEquals(4, tabs.getTabCount());
        assertEquals(home, toolbar.getTitle().toString());
        assertTrue(activity.findViewById(R.id.aidToggleButton).isShown());

        String[] titles = {home, activity.getString(R.string.pro), activity.getString(R.string.device),
                activity.getString(R.string.tab3)};
        // Each page is identified by a view that only it has; android.R.id.list is the settings
        // fragment's preference list.
        int[] pages = {R.id.aidToggleButton, R.id.upgradeCard, R.id.bSeekBar, android.R.id.list};
        // Tabs are visited in the order 1, 2, 3 and then 0, so a return to home is also tested.
        for (int tab : new int[]{1, 2, 3, 0}) {
            tabs.getChildAt(tab).performClick();
            idle();
            assertEquals(titles[tab], toolbar.getTitle().toString());
            for (int page = 0; page < pages.length; page++) {
                // Only one page view may be shown per tab: the one at the tab's own index.
                assertEquals(page == tab, activity.findViewById(pages[page]).isShown());
            }
        }
    }
}
