// Stand-in for a floating-menu library's button: the plain framework widget.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A Button here, whereas this library's button is an ImageButton.
 */
public class FloatingActionButton extends android.widget.Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
