/*
 * Sets the status bar colour and icon tone for an activity's window. The three public setters
 * differ only in how they find the activity. Each derives layoutUnder from the colour's alpha, so
 * 0x00FFFFFF lays content under the bar while 0xFFFFFFFF does not, and then hands everything to
 * configureStatusBar.
 */
package app.news.share;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar and picks dark or light icons on it. A fully transparent colour also lets
 * the screen's content run under the status bar.
 */
public class StatusBarHelper {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing system dimension yields 0, so callers that pad for the bar pad by nothing.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Context context, int color, boolean darkIcons) {
        // An application or service context has no activity in its chain, so in that case the call
        // does nothing.
        Activity activity = findActivity(context);
        if (activity != null) {
            configureStatusBar(activity, color, darkIcons, Color.alpha(color) == 0);
        }
    }

    public static void setStatusBar(Activity activity, int color, boolean darkIcons) {
        configureStatusBar(activity, color, darkIcons, Color.alpha(color) == 0);
    }

    public static void updateStatusBar(Activity activity, int color, boolean darkIcons) {
        configureStatusBar(activity, color, darkIcons, Color.alpha(color) == 0);
    }

    /**
     * @param darkIcons dark icons, for a light bar
     * @param layoutUnder whether the content is laid out under the status bar
     */
    public static void configureStatusBar(Activity activity, int color, boolean darkIcons, boolean layoutUnder) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The colour set below only shows once the translucent flag is cleared and the window
        // draws the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (layoutUnder) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces every system UI flag at once, so any flag set elsewhere, such as hidden
        // navigation, is cleared on each call.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrappers until an Activity turns up; a chain that ends in a plain Context
        // returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
