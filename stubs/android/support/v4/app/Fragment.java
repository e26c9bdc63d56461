/*
 * Stand-in for the support library's android.support.v4.app.Fragment, which Glide 3.7.0 names in
 * its API (Glide.with(Fragment)) and in its retained request-manager fragment. The app's screens
 * are androidx ones, so Glide never takes this path; the class is here so Glide's classes link.
 */
package android.support.v4.app;

import android.app.Activity;

public class Fragment {

    public Fragment() {
    }

    /**
     * Always null in this stub, unlike the support library's Fragment, which returns its activity
     * once attached.
     */
    public FragmentActivity getActivity() {
        return null;
    }

    public Fragment getParentFragment() {
        return null;
    }

    public FragmentManager getChildFragmentManager() {
        throw new IllegalStateException("Fragment " + this + " not attached to an activity");
    }

    public void onAttach(Activity activity) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }
}
