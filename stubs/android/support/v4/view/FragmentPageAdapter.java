// Stand-in for the support library's fragment pager adapter: the fragments that a ViewPager shows.
package android.support.v4.view;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class FragmentPageAdapter {
    final FragmentManager fragmentManager;

    public FragmentPageAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();
}
