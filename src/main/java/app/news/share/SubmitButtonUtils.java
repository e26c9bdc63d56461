/*
 * Paints a view's background as a rounded rectangle in either the active colour or grey. Every
 * other method funnels into updateViewState, and only setButtonEnabled also changes whether the
 * view responds to touches.
 */
package app.news.share;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cnhubei.R;

/**
 * Colours a submit button or an input's bottom line: the theme colour when it is active (ready to
 * submit, or focused), grey otherwise. Only the look changes, but setButtonEnabled also turns the
 * button on or off.
 */
public class SubmitButtonUtils {

    public static void updateViewState(Context context, View view, boolean active) {
        // A null view is ignored here, so no background is set.
        if (view == null) {
            return;
        }
        int color = active ? ActivityUtils.getThemeColor(context) : context.getResources().getColor(R.color.color_dedede);
        // A fresh drawable on each call replaces whatever background the view had, including any
        // pressed-state selector.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is 4dp converted to pixels: 8px at density 2, 12px at density 3.
        drawable.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        view.setBackground(drawable);
    }

    public static void updateState(Context context, View view, boolean active) {
        updateViewState(context, view, active);
    }

    public static void setHighlighted(Context context, View view, boolean active) {
        updateViewState(context, view, active);
    }

    public static void setButtonEnabled(Context context, View view, boolean active) {
        updateViewState(context, view, active);
        view.setEnabled(active);
    }

    public static void applyButtonStyle(Context context, View view, boolean active) {
        updateViewState(context, view, active);
    }

    public static void setSubmitEnabled(Context context, View view, boolean active) {
        updateViewState(context, view, active);
    }
}
