/*
 * Draws one indicator bar per real page of a LoopRecyclerViewPager and highlights the current
 * page. The pager comes from setRecyclerViewPager or, when the XML attribute names a view id and
 * the context is an Activity, from a lookup in that Activity during construction. buildPoints
 * makes every bar unselected and registers this view as the pager's page listener; each page
 * change then widens and themes the new bar and restores the old one. With fewer than two pages
 * the whole view is hidden.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cnhubei.R;
import com.recyclerviewpager.LoopRecyclerViewPager;

public class CardSlideNewsPointsView extends RelativeLayout implements LoopRecyclerViewPager.OnPageChangedListener {
    private Context context;
    private int selectorResId;
    private LoopRecyclerViewPager pager;
    /**
     * Real item count from getActualItemCount, not the looped count; 0 when no pager is set.
     */
    private int pageCount;
    private LinearLayout pointsContainer;

    public CardSlideNewsPointsView(Context context) {
        super(context);
        initView(context, null);
    }

    public CardSlideNewsPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CardSlideNewsPointsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        pointsContainer = new LinearLayout(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pointsContainer.setLayoutParams(params);
        pointsContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(pointsContainer);
        readStyle(attrs);
    }

    private void buildPoints() {
        // A null pager or a single page gives a count below 2, so no bar is shown and no listener
        // is registered.
        if (pageCount < 2) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // Old bars are removed so a later setRecyclerViewPager rebuilds the row instead of
        // appending to it.
        pointsContainer.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            View pointView = new View(context);
            setUnSelectorView(pointView);
            pointsContainer.addView(pointView);
        }
        // No bar is selected right after building; the first highlight comes with the first
        // onPageChanged.
        pager.setOnPageChangedListener(this);
    }

    public void setRecyclerViewPager(LoopRecyclerViewPager pager) {
        this.pager = pager;
        pageCount = pager == null ? 0 : pager.getActualItemCount();
        buildPoints();
    }

    /**
     * Relies on setUnSelectorView having given the view a GradientDrawable background and
     * LinearLayout params. mutate keeps the recolor from reaching other views that share the
     * drawable. Selected bars are 15dp by 3dp against 8dp by 3dp unselected, both with a 5dp right
     * gap.
     */
    protected void setSelectorView(View titleView) {
        if (titleView == null) return;
        GradientDrawable bgDrawable = (GradientDrawable) titleView.getBackground().mutate();
        bgDrawable.setColor(ActivityUtils.getThemeColor(context));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.DIMEN_15DP);
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.DIMEN_3DP);
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP), 0);
        titleView.setLayoutParams(layoutParams);
    }

    protected void setUnSelectorView(View titleView) {
        if (titleView == null) return;
        // Sets a fresh background and new params each time, so a previously selected bar returns
        // fully to the unselected size and color.
        titleView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_card_slide_view_point_unselector_bg));
        GradientDrawable bgDrawable = (GradientDrawable) titleView.getBackground().mutate();
        bgDrawable.setColor(getResources().getColor(R.color.color_bebebe));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DIMEN_8DP),
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_3DP));
        params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP), 0);
        titleView.setLayoutParams(params);
    }

    @Override
    public void onPageChanged(int oldPosition, int newPosition) {
        // Positions are used as child indexes in the row; an index with no child yields null,
        // which both setters ignore.
        setSelectorView(pointsContainer.getChildAt(newPosition));
        setUnSelectorView(pointsContainer.getChildAt(oldPosition));
    }

    private void readStyle(AttributeSet attrs) {
        // Only the first attribute of the styleable is read; a missing attribute gives 0, which
        // bindPager treats as no pager.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.drabetro.cnhubei.R.styleable.CardSlideNewsPointsView);
        // 获取xml中的资源id
        selectorResId = typedArray.getResourceId(0, 0);
        bindPager();
    }

    /**
     * The pager must already be in the Activity's views when this view is constructed; if it is
     * missing or not a LoopRecyclerViewPager nothing is bound and setRecyclerViewPager can still
     * be called later.
     */
    private void bindPager() {
        if (this.selectorResId == 0) {
            return;
        }
        if (this.context instanceof Activity) {
            View selectorView = ((Activity) getContext()).findViewById(selectorResId);
            if (selectorView != null && selectorView instanceof LoopRecyclerViewPager) {
                setRecyclerViewPager((LoopRecyclerViewPager) selectorView);
            }
        }
    }
}
