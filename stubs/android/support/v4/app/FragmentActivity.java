/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity, which Glide 3.7.0
 * names in its API (Glide.with(FragmentActivity)). The app's activities are androidx ones, so none
 * is an instance of this class.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * Always throws in this stub, unlike the support library, which returns the activity's
     * fragment manager.
     */
    public FragmentManager getSupportFragmentManager() {
        throw new IllegalStateException("The support fragment manager is not available");
    }
}
