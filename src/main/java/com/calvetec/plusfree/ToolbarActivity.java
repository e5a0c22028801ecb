/*
 * Builds the main screen: a toolbar, a TabLayout and a ViewPager backed by TabPagerAdapter. The
 * pager and the tab layout are linked in both directions. On tab selection, the listener's first
 * callback moves the pager to the tab's c() value, restores HomeFragment's controls and retitles
 * the toolbar for that position. The purchase flag read from preferences in onCreate decides the
 * home tab's title.
 */
package com.calvetec.plusfree;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

public class ToolbarActivity extends MainActivity {

    /**
     * Static, so the listener and any other class read whichever toolbar the latest onCreate
     * assigned.
     */
    static Toolbar toolbar;
    static TabLayout tabLayout;
    Boolean purchased;
    /**
     * Cleared the first time position 2 is handled; nothing else in this class reads it.
     */
    boolean firstDeviceTab = true;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception from MainActivity's onCreate is swallowed, so this layout is still set up.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            //ignore
        }
        setContentView(R.layout.toolbar);
        // Assigns MainActivity's static prefs field, which other classes also read.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        purchased = prefs.getBoolean("battStatsPurchased", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Any Throwable from setActionBar is dropped so that tab and pager setup still runs.
        try {    
            setActionBar(toolbar);
        } catch (Throwable t) {
            //ignore
        }
        
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.a(tabLayout.a().c(R.drawable.icon1));//home
        tabLayout.a(tabLayout.a().c(R.drawable.icon_pro));//pro tab
        tabLayout.a(tabLayout.a().c(R.drawable.icon2));//device
        tabLayout.a(tabLayout.a().c(R.drawable.icon_4));

        
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        
        // The page count is read from getTabCount at this point, so it reflects only what the four
        // lines above set up.
        final TabPagerAdapter adapter = new TabPagerAdapter
                (getFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        viewPager.a(new TabLayout.f_2(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.b_2() {
            @Override
            public void a(TabLayout.e_2 tab) {
                // The same c() value serves as the pager index and as the switch key below, so tab
                // order and page order must match.
                viewPager.setCurrentItem(tab.c());

                try {
                    // Controls are restored whenever the home toggle has been made unclickable,
                    // whichever tab is chosen.
                    if (!HomeFragment.aidToggle.isClickable()) HomeFragment.showControls();
                } catch (Exception e) {
                    //may not have controls to show, ignore
                }
                switch (tab.c()) {
                    case 0:
                        if (purchased) {
                            toolbar.setTitle(R.string.app_name);
                        } else {
                            // Unpurchased copies show the aid string resource followed by " Free".
                            String headerString = getString(R.string.aid) + " Free";
                            toolbar.setTitle(headerString);
                        }
                        break;
                    case 1:
                        toolbar.setTitle(R.string.pro);
                        break;
                    case 2:
                        toolbar.setTitle(R.string.device);
                        // The title is set on every visit; only this flag is limited to the first
                        // one.
                        if(firstDeviceTab) {
                            firstDeviceTab = false;
                        }
                        break;
                    case 3:
                        toolbar.setTitle(R.string.tab3);
                        break;
                }
            }

            // Left empty, so reselecting or leaving a tab changes nothing.
            @Override
            public void b(TabLayout.e_2 tab) {

            }

            @Override
            public void c(TabLayout.e_2 tab) {

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
