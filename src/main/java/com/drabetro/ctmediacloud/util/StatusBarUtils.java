/*
 * Looks up the platform's status bar height dimension by name and returns it in pixels for the
 * given context.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;

public class StatusBarUtils {

    /**
     * The height in pixels of the system status bar, 0 when the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
