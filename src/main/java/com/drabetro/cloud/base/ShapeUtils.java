package com.drabetro.cloud.base;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds the rounded, bordered and circular backgrounds that views set in code.
 */
public class ShapeUtils {

    /** A rectangle of one colour with all corners rounded by radius (px). */
    public static GradientDrawable createRectangleGradientDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** A rectangle of one colour with each corner's radii given (8 values, px). */
    public static GradientDrawable createRectangleGradientDrawable(float[] radii, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        return drawable;
    }

    /** A rounded rectangle filled with a gradient of colors along orientation. */
    public static GradientDrawable createRectangleGradientDrawable(float radius, int[] colors, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A rounded rectangle filled with fillColor and outlined by a borderWidth px line of borderColor. */
    public static GradientDrawable createRectangleGradientDrawableWithBorder(float radius, int borderColor, int fillColor, int borderWidth) {
        GradientDrawable drawable = createRectangleGradientDrawable(radius, fillColor);
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }

    /** An oval of width x height px filled with a gradient of colors (two equal colours: plain). */
    public static GradientDrawable createCircleGradientDrawable(float width, float height, int[] colors, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize((int) width, (int) height);
        return drawable;
    }
}
