/*
 * Slides bars in from, or out to, the top or bottom edge, and sets up scrolling titles and larger
 * touch targets. The four slide methods share one helper. It applies the final visibility at once
 * and plays a 300 ms translation measured in the view's own height.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/** Bars that slide in and out at the top and bottom of a screen, and small view helpers. */
public class ViewUtil {
    private static final long DURATION = 300;

    public static void EntryFromTop(Context context, View view) {
        slide(view, Animation.RELATIVE_TO_SELF, -1f, 0f, true);
    }

    public static void LeaveFromTop(Context context, View view) {
        slide(view, Animation.RELATIVE_TO_SELF, 0f, -1f, false);
    }

    public static void EntryFromButtom(Context context, View view) {
        slide(view, Animation.RELATIVE_TO_SELF, 1f, 0f, true);
    }

    public static void LeaveFromButtom(Context context, View view) {
        slide(view, Animation.RELATIVE_TO_SELF, 0f, 1f, false);
    }

    private static void slide(final View view, int type, float fromY, float toY, final boolean show) {
        if (view == null) {
            return;
        }
        // Y values are fractions of the view's height: -1 starts one full height above, so a top
        // bar slides down into place, and 1 ends one height below.
        TranslateAnimation animation = new TranslateAnimation(type, 0f, type, 0f, type, fromY, type, toY);
        animation.setDuration(DURATION);
        // clearAnimation drops a slide still running, so quick toggles restart from the new start
        // point; the final visibility is applied immediately rather than when the animation ends.
        view.clearAnimation();
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        view.startAnimation(animation);
    }

    /** Makes a one-line title scroll when it does not fit. */
    public static void setMarqueeText(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setHorizontallyScrolling(true);
        // A marquee only runs while the view is selected, hence the focus settings and
        // setSelected.
        textView.setSelected(true);
    }

    /** Widens the touch area of view by extra pixels on every side, through its parent. */
    public static void setTouchDelegate(final View view, final int extra) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        // Posting to the parent defers reading the hit rect until after layout, when the view's
        // bounds are known; the rect is in the parent's coordinates, as TouchDelegate expects. The
        // parent holds one delegate, so a later call on a sibling replaces it.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= extra;
                bounds.bottom += extra;
                bounds.left -= extra;
                bounds.right += extra;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
