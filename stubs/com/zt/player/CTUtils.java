// Stands in for the player library's CTUtils: time formatting, screen and status-bar helpers.
package com.zt.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Negative times format as zero, so -5 gives 00:00, while 3,725,000 ms gives 1:02:05; getActivity
 * unwraps ContextWrappers until it reaches an Activity, else null; a missing status-bar dimension
 * gives height 0.
 */
public class CTUtils {

    /** Milliseconds as mm:ss, or h:mm:ss from one hour. */
    public static String stringForTime(long timeMs) {
        return stringForTime(timeMs, false);
    }

    /** With inSeconds the value is in seconds instead of milliseconds. */
    public static String stringForTime(long time, boolean inSeconds) {
        if (time < 0) {
            time = 0;
        }
        long totalSeconds = inSeconds ? time : time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void showStatusBar(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideStatusBar(Activity activity) {
        if (activity != null) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
