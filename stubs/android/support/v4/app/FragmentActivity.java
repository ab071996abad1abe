/*
 * Stand-in for the support library's FragmentActivity: d() is the fragment manager, handed on to
 * the platform's android.app.FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public final FragmentManager d() {
        return new FragmentManager(getFragmentManager());
    }
}
