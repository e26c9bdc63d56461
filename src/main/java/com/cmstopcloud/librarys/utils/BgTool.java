/*
 * Two icon typefaces are loaded lazily and cached in static fields. Every public method ends in
 * setIcon, which sets the typeface, the text and, for a non-zero colour resource, the colour. The
 * overloads differ only in where the glyph comes from (string resource, raw text or weather code)
 * and in how the colour is given.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Icons drawn as glyphs of an icon font: a TextView gets the font, the glyph from a string
 * resource and a colour. The older screens use the font in assets/fonts/txicon.ttf, the newer ones
 * the font in assets/fonts/iconfont.ttf; without the font file the glyph shows in the default
 * font.
 */
public class BgTool {
    public static final String OLD_FONT = "fonts/txicon.ttf";
    public static final String NEW_FONT = "fonts/iconfont.ttf";
    private static Typeface oldTypeface;
    private static Typeface newTypeface;

    /** The icon font: the newer one when isNew, else the older one. */
    public static synchronized Typeface getTypeFace(Context context, boolean isNew) {
        // Synchronized, so a first call from two threads loads each font only once.
        if (isNew) {
            if (newTypeface == null) {
                newTypeface = load(context, NEW_FONT);
            }
            return newTypeface;
        }
        if (oldTypeface == null) {
            oldTypeface = load(context, OLD_FONT);
        }
        return oldTypeface;
    }

    private static Typeface load(Context context, String path) {
        try {
            return Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
        } catch (RuntimeException e) {
            // A missing or unreadable font file becomes Typeface.DEFAULT. That fallback is cached,
            // so loading is not tried again during this process.
            return Typeface.DEFAULT;
        }
    }

    /** Older icon font: the glyph of string iconRes, in the view's own colour. */
    public static void setTextBgIcon(Context context, TextView view, int iconRes) {
        if (view == null) {
            return;
        }
        // Colour resource 0 tells setIcon to keep the view's current colour.
        setIcon(context, view, context.getString(iconRes), 0, false);
    }

    public static void setTextBgIcon(Context context, TextView view, int iconRes, int colorRes) {
        if (view == null) {
            return;
        }
        setIcon(context, view, context.getString(iconRes), colorRes, false);
    }

    public static void setTextBgIcon(Context context, TextView view, String icon, int colorRes) {
        setIcon(context, view, icon, colorRes, false);
    }

    /** Newer icon font: the glyph of string iconRes, in the view's own colour. */
    public static void setTextColorAndIcon(Context context, TextView view, int iconRes) {
        if (view == null) {
            return;
        }
        setIcon(context, view, context.getString(iconRes), 0, true);
    }

    /** The glyph of string iconRes in the colour value color (not a colour resource). */
    public static void setTextColorAndIcon(Context context, TextView view, int iconRes, int color) {
        if (view == null) {
            return;
        }
        // No colour resource is passed, so setIcon does no resource lookup. The raw colour value
        // is set afterwards and wins.
        setIcon(context, view, context.getString(iconRes), 0, true);
        view.setTextColor(color);
    }

    /** The glyph of string iconRes in colour colorRes, in the newer font when isNew. */
    public static void setTextColorAndIcon(Context context, TextView view, int iconRes, int colorRes, boolean isNew) {
        if (view == null) {
            return;
        }
        setIcon(context, view, context.getString(iconRes), colorRes, isNew);
    }

    /** Text mixing glyphs and words, such as an icon followed by its label. */
    public static void setTextColorAndIcon(Context context, TextView view, int colorRes, String text, boolean isNew) {
        setIcon(context, view, text, colorRes, isNew);
    }

    /**
     * The weather glyph for a weather code: the string resource named "weather_" + code, blank when
     * the code has none.
     */
    public static void setWeatherIcon(Context context, TextView view, int colorRes, int code) {
        setWeatherIcon(context, view, colorRes, String.valueOf(code));
    }

    public static void setWeatherIcon(Context context, TextView view, int colorRes, String code) {
        if (view == null) {
            return;
        }
        // getIdentifier returns 0 for an unknown name. A code of 3 looks up "weather_3", and " 3 "
        // is trimmed to the same name.
        int id = code == null ? 0
                : context.getResources().getIdentifier("weather_" + code.trim(), "string", context.getPackageName());
        // An unknown code clears the text instead of leaving the previous glyph.
        setIcon(context, view, id == 0 ? "" : context.getString(id), colorRes, false);
    }

    private static void setIcon(Context context, TextView view, String text, int colorRes, boolean isNew) {
        if (view == null || context == null) {
            return;
        }
        view.setTypeface(getTypeFace(context, isNew));
        view.setText(text == null ? "" : text);
        // 0 means no colour resource, so the view's colour is left as it is.
        if (colorRes != 0) {
            view.setTextColor(context.getResources().getColor(colorRes));
        }
    }
}
