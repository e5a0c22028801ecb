// Stand-in for a floating-menu library's menu: a menu button under the buttons that the layout
// gives it, which show only while the menu is open.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that hides its buttons with GONE, whereas the library's menu lays them
 * out itself and animates them in and out.
 */
public class FloatingActionMenu extends LinearLayout {
    private final Button menuButton;
    private boolean opened;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        menuButton = new Button(context);
        menuButton.setText("Menu");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showButtons(false);
        addView(menuButton);
    }

    public void setOnMenuButtonClickListener(View.OnClickListener listener) {
        menuButton.setOnClickListener(listener);
    }

    /** Whether the menu is open. */
    public boolean b() {
        return opened;
    }

    /**
     * Toggles the menu. The new state is taken from the state when the call is made, and is set when
     * the toggle's animation ends, on the main thread.
     */
    public void a(boolean animate) {
        final boolean open = !opened;
        Runnable toggle = () -> showButtons(open);
        if (animate) post(toggle);
        else toggle.run();
    }

    private void showButtons(boolean open) {
        opened = open;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child != menuButton) child.setVisibility(open ? VISIBLE : GONE);
        }
    }
}
