// Stand-in for the support library's activity base: a toolbar as the action bar, and the fragment manager.
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.widget.Toolbar;

public class SupportActivity extends Activity {

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager e() {
        return getFragmentManager();
    }
}
