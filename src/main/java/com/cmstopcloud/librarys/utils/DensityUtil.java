/*
 * Converts between dp and px with the display density, and reads the screen size in pixels for the
 * current orientation.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {
    public static final float DEFAULT_MARGIN_8 = 8f;
    public static final float DEFAULT_MARGIN_30 = 30f;

    public static int dip2px(Context context, float dp) {
        // The +0.5 rounds to the nearest pixel for positive values. At density 1.5, 7 dp is 10.5,
        // which becomes 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getWidthInPx(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static float getHeightInPx(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
