/*
 * Static flags shared across the process by the splash and home screens. The helpers take a launch
 * intent's extras as a fresh Bundle, copy them into a blank intent for the home screen, and
 * forward later launches to ActivityUtils.
 */
package app.news.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * Process-wide state of the app's start: whether the splash has handed over to a home screen and
 * which home is running. A launch that arrives once the app is initialized skips the splash.
 */
public class AppState {
    /**
     * Set true here by handleLaunchIntent and by ActivityHelper.onHomeStarted. These are plain
     * statics, reset only when the process ends.
     */
    public static boolean isInitialized;
    public static boolean isHomeRunning;
    public static boolean homeActive;
    public static boolean isRunning;

    /** The launch intent's extras, never null. */
    public static Bundle extractExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        // Returns a copy so changes never touch the intent's own extras; a missing intent or
        // missing extras gives an empty Bundle.
        return extras == null ? new Bundle() : new Bundle(extras);
    }

    /** A new intent carrying the launch extras, for the home screen to handle once it starts. */
    public static Intent copyLaunchExtras(Intent intent) {
        // The copy has no component or action, only the extras.
        Intent copy = new Intent();
        copy.putExtras(extractExtras(intent));
        return copy;
    }

    /** The splash has started the home with the launch extras: from now on launches go straight through. */
    public static void handleLaunchIntent(Activity activity, Intent intent) {
        isInitialized = true;
    }

    /** Opens what a launch asks for (a news item or a named screen) on top of the running app. */
    public static void handleIntent(Activity activity, Intent intent) {
        ActivityUtils.startActivityFromNotification(activity, intent);
    }
}
