// Stand-in for the support library's ViewPager: every page's fragment is added in a frame of its own,
// once the pager is in a window (after the activity's start, as the real pager does on its first
// layout), and one page is shown at a time.
package android.support.v4.view;

import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface PageChangeListener {
        void onPageSelected(int position);
    }

    private final List<PageChangeListener> listeners = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPageAdapter adapter) {
        FragmentTransaction transaction = adapter.fragmentManager.beginTransaction();
        // All fragments are added at once, whereas the support ViewPager by default keeps only the
        // current page and its neighbours. There is no swiping, so only setCurrentItem changes the
        // page.
        for (int position = 0; position < adapter.getCount(); position++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(View.generateViewId());
            page.setVisibility(position == current ? VISIBLE : GONE);
            addView(page);
            pages.add(page);
            transaction.add(page.getId(), adapter.getItem(position));
        }
        post(transaction::commit);
    }

    public void setCurrentItem(int item) {
        if (item == current) return;
        pages.get(current).setVisibility(GONE);
        current = item;
        pages.get(current).setVisibility(VISIBLE);
        for (PageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }

    public void a(PageChangeListener listener) {
        listeners.add(listener);
    }
}
