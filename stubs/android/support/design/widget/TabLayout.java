// Stand-in for the design library's TabLayout: a row of icon tabs; a tap selects a tab, and the
// selected one is highlighted.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout here, whereas the design library's TabLayout is a HorizontalScrollView, so these
 * tabs never scroll; each takes an equal share of the width.
 */
public class TabLayout extends LinearLayout {
    private static final int SELECTED_BACKGROUND = 0x55FFFFFF;

    private final List<e_2> tabs = new ArrayList<>();
    private e_2 selected;
    private b_2 listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** A new tab, not yet added. */
    public e_2 a() {
        return new e_2(new ImageView(getContext()));
    }

    /** Adds the tab; the first one added is selected. */
    public void a(final e_2 tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view.setOnClickListener(v -> select(tab));
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected == null) select(tab);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void setOnTabSelectedListener(b_2 listener) {
        this.listener = listener;
    }

    private void select(e_2 tab) {
        if (tab == selected) {
            if (listener != null) listener.c(tab);
            return;
        }
        e_2 previous = selected;
        selected = tab;
        for (e_2 each : tabs) {
            each.view.setSelected(each == tab);
            // The selected tab gets a background colour here, while the design library marks it
            // with an indicator line beneath the tab.
            each.view.setBackgroundColor(each == tab ? SELECTED_BACKGROUND : 0);
        }
        if (listener != null) {
            if (previous != null) listener.b(previous);
            listener.a(tab);
        }
    }

    /** Told of selection (a), unselection (b) and reselection (c). */
    public interface b_2 {
        void a(e_2 tab);

        void b(e_2 tab);

        void c(e_2 tab);
    }

    /** A tab. */
    public static class e_2 {
        final ImageView view;
        int position;

        e_2(ImageView view) {
            this.view = view;
        }

        /** Sets the icon. */
        public e_2 c(int icon) {
            view.setImageResource(icon);
            return this;
        }

        /** The tab's position. */
        public int c() {
            return position;
        }
    }

    /** Selects the tab of the page that a ViewPager shows. */
    public static class f_2 implements ViewPager.PageChangeListener {
        private final TabLayout tabLayout;

        public f_2(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            if (tabLayout.selected != tabLayout.tabs.get(position)) {
                tabLayout.select(tabLayout.tabs.get(position));
            }
        }
    }
}
