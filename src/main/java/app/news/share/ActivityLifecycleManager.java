/*
 * Counts activities that have been created and not yet destroyed, fed by the activity lifecycle
 * callbacks. Only create and destroy change the count; the other callbacks are empty. Callers read
 * getActivityCount to learn whether any activity is still alive.
 */
package app.news.share;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's live activities; the application registers it with
 * registerActivityLifecycleCallbacks at start, so the count is 0 when the app has no task.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleManager instance;
    /**
     * Changed only in lifecycle callbacks, which Android delivers on the main thread.
     */
    private int activityCount;

    public static synchronized ActivityLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleManager();
        }
        return instance;
    }

    public void register(Application application) {
        // Unregistering first makes repeated register calls harmless: the object is registered
        // once, so each creation counts once.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public int getActivityCount() {
        return activityCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The count never drops below 0, even when activities created before register are
        // destroyed.
        if (activityCount > 0) {
            activityCount--;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
