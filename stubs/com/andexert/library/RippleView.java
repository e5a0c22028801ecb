// Stand-in for a ripple-effect layout library: the plain framework widget.
package com.andexert.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * No ripple is drawn on touch, unlike the library's RippleView.
 */
public class RippleView extends android.widget.RelativeLayout {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
