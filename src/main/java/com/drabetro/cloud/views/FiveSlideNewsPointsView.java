/*
 * Styles the indicator dots of a slide pager by overriding the selected and unselected hooks of
 * CardSlideNewsPointsView. A selected dot gets one drawable, tinted with the theme's gradient
 * color, as a dotSize square. An unselected dot gets another drawable, tinted with a fixed color,
 * as a spacing-sized square. Each dot keeps a right margin of spacing.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cnhubei.R;

public class FiveSlideNewsPointsView extends CardSlideNewsPointsView {

    /**
     * Pixel size of the gap after each dot; it is also the width and height of unselected dots.
     */
    private int spacing;
    private int dotSize;

    public FiveSlideNewsPointsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindPager();
    }

    /**
     * Converts both dimension resources to whole pixels; every constructor calls this after the
     * super call.
     */
    private void bindPager() {
        spacing = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        dotSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
    }

    public FiveSlideNewsPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindPager();
    }

    public FiveSlideNewsPointsView(Context context) {
        super(context);
        bindPager();
    }

    @Override
    protected void setSelectorView(View refView) {
        // A null view is ignored, so callers may pass a missing child.
        if (refView == null) {
            return;
        }
        refView.setBackgroundResource(R.drawable.five_slide_point_select);
        // mutate gives this view's background its own state, so the color filter does not tint
        // other views that use the same drawable resource.
        Drawable drawable = refView.getBackground().mutate();
        // Uses entry 1 of the theme's gradient color array as the tint; SRC_ATOP colors only the
        // drawable's non-transparent pixels.
        drawable.setColorFilter(TemplateManager.getGradientThemeColor(getContext())[1], PorterDuff.Mode.SRC_ATOP);
        refView.setBackground(drawable);

        ViewGroup.LayoutParams layoutParams = refView.getLayoutParams();
        // The cast requires the dot to sit inside a LinearLayout; any other parent's params type
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        params.width = params.height = dotSize;
        params.setMargins(0, 0, spacing, 0);
        refView.setLayoutParams(params);
    }

    @Override
    protected void setUnSelectorView(View refView) {
        if (refView == null) {
            return;
        }
        refView.setBackgroundResource(R.drawable.five_slide_point_unselect);
        Drawable drawable = refView.getBackground().mutate();
        // The filter is applied on a mutated copy, as in setSelectorView, so other users of the
        // unselect drawable keep their color.
        drawable.setColorFilter(getResources().getColor(R.color.color_7fffffff), PorterDuff.Mode.SRC_ATOP);
        refView.setBackground(drawable);
        // Unselected dots get fresh params sized by spacing rather than dotSize, replacing
        // whatever params the dot had before.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(spacing, spacing);
        params.height = spacing;
        params.width = spacing;
        params.setMargins(0, 0, spacing, 0);
        refView.setLayoutParams(params);
    }
}
