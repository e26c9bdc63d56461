/*
 * Rebuilds a colour from its red, green and blue with a new alpha; getAlphaColor makes the same
 * call.
 */
package base.app.core.utils;

import android.graphics.Color;

/**
 * Colours with a replaced alpha channel (0 transparent to 255 opaque).
 */
public class ColorUtils {

    public static int withAlpha(int alpha, int color) {
        // The alpha is clamped to 0–255: 300 becomes 255 and -5 becomes 0.
        int a = Math.max(0, Math.min(255, alpha));
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int getAlphaColor(int alpha, int color) {
        return withAlpha(alpha, color);
    }
}
