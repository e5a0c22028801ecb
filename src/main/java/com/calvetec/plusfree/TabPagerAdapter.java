/*
 * Builds a new fragment for each pager position, in the order home, battery stats, brightness and
 * settings.
 */
package com.calvetec.plusfree;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.view.FragmentPageAdapter;

/**
 * The four tabs' pages, in the tab order that ToolbarActivity sets.
 */
public class TabPagerAdapter extends FragmentPageAdapter {
    private final int count;

    /**
     * The caller supplies the page count; AppStartTest expects four tabs, which matches the four
     * cases below.
     */
    public TabPagerAdapter(FragmentManager fragmentManager, int count) {
        super(fragmentManager);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new BatteryStatsFragment();
            case 2:
                return new BrightnessSettingsFragment();
            case 3:
                return new SettingsHolder();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
