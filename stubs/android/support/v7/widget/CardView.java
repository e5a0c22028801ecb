// Stand-in for the support library's card: the plain framework widget.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * No rounded corners or shadow are drawn, unlike the support CardView.
 */
public class CardView extends android.widget.FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
