// Stand-in for the design library's floating action button: the plain framework widget.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A Button here, whereas the design library's floating action button is an ImageButton.
 */
public class FloatingActionButton extends android.widget.Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
