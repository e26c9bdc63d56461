/*
 * Recolours GradientDrawable shape backgrounds and styles the small type tags on news items. Each
 * colour helper ignores a null drawable. setTagView only decides whether a tag shows and leaves
 * its content to ActivityUtils. setTagStyle builds a fresh rounded, outlined background for a tag
 * in one colour.
 */
package app.news.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * Recolouring of shape backgrounds (fill and border) and the style of the small type tags on
 * news items.
 */
public class DrawableUtils {

    public static void setSolidColor(GradientDrawable drawable, int color) {
        if (drawable != null) {
            drawable.setColor(color);
        }
    }

    /**
     * Same effect as setSolidColor.
     */
    public static void setColor(GradientDrawable drawable, int color) {
        setSolidColor(drawable, color);
    }

    public static void setStroke(GradientDrawable drawable, int width, int color) {
        if (drawable != null) {
            drawable.setStroke(width, color);
        }
    }

    /** A one-pixel border in color. */
    public static void setStrokeColor(GradientDrawable drawable, int color) {
        // The width of 1 is in pixels, the unit GradientDrawable's stroke takes, so it is not
        // scaled by screen density.
        setStroke(drawable, 1, color);
    }

    /**
     * Shows the item's type tag (from its app id) in the given text colour, or hides the tag
     * layout when show is false.
     */
    public static void setTagView(Context context, LinearLayout tagLayout, TextView tagView, TextView tagIconView,
                                  int appId, int colorRes, boolean show) {
        // With no layout there is nothing to show or hide.
        if (tagLayout == null) {
            return;
        }
        if (!show) {
            tagLayout.setVisibility(View.GONE);
            return;
        }
        // When shown, the tag's visibility and content are set by ActivityUtils from the app id
        // and colour resource.
        ActivityUtils.setNewsItemTag(context, tagLayout, tagView, tagIconView, appId, colorRes);
    }

    /**
     * Styles a tag: text and icon in color, the layout framed in color with rounded corners of
     * |radius| dp. A negative radius marks the active state, which also fills the frame lightly.
     */
    public static void setTagStyle(Context context, LinearLayout tagLayout, TextView tagView, TextView iconView,
                                   int radius, int color) {
        // Text colours are applied before the layout check, so the text still changes when no
        // layout is given.
        if (tagView != null) {
            tagView.setTextColor(color);
        }
        if (iconView != null) {
            iconView.setTextColor(color);
        }
        if (tagLayout == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // The corner radius is |radius| converted from dp to pixels. For example, -4 on a
        // density-2 screen gives 8 px corners plus the filled look below.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.abs(radius),
                context.getResources().getDisplayMetrics()));
        // The border is the screen density truncated to a whole pixel, and at least 1: density
        // 2.75 gives 2 px, and 0.75 gives 1 px.
        background.setStroke(Math.max(1, (int) density), color);
        if (radius < 0) {
            // The active fill is the border colour at alpha 0x4D, which is 77 of 255, about 30
            // percent.
            background.setColor(Color.argb(0x4D, Color.red(color), Color.green(color), Color.blue(color)));
        } else {
            // A transparent fill is set explicitly so that only the frame shows.
            background.setColor(Color.TRANSPARENT);
        }
        tagLayout.setBackground(background);
    }
}
