/*
 * Draws a row of dots, one per page, inside a horizontal container and enlarges and darkens the
 * dot of the selected page. setCount rebuilds the dots and hides the whole view when there are
 * fewer than two pages. setViewPager makes this view the pager's page listener, so that
 * onPageSelected moves the highlight. currentIndex remembers which dot is highlighted so that the
 * next selection can reset it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cnhubei.R;

/**
 * 指示器页面，显示页的下标
 * 
 */
public class EmojiIndicatorPointsView extends RelativeLayout implements
        ViewPager.OnPageChangeListener {
    private Context context;
    /**
     * 页的总数
     */
    private int count;
    /**
     * 点的容器
     */
    private LinearLayout pointsLayout;
    /**
     * Index of the highlighted dot; it starts at 0 to match the first dot that refreshPoints
     * selects.
     */
    private int currentIndex = 0;

    public EmojiIndicatorPointsView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EmojiIndicatorPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiIndicatorPointsView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor ends here, so the dot container exists before setCount can be called; it
     * is sized wrap_content and is the only child this code adds to the layout.
     */
    private void init(Context context) {
        this.context = context;
        pointsLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pointsLayout.setLayoutParams(params);

        pointsLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointsLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(pointsLayout);
    }

    /**
     * With count 0 or 1 the view is hidden and the old dots are left in place. Otherwise every dot
     * is recreated unselected and then dot 0 is enlarged; for example, count 3 gives a 9dp dot
     * followed by two 6dp dots, each with a 10dp right margin.
     */
    private void refreshPoints() {
        if (this.count < 2) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            pointsLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                View view = new View(context);
                setUnSelectorView(view);
                pointsLayout.addView(view);
            }
            // Must follow setUnSelectorView, because setSelectorView reuses the drawable
            // background and LinearLayout params which that call installed, and its casts rely on
            // them.
            setSelectorView(pointsLayout.getChildAt(0));
        }
    }

    /**
     * mutate gives this dot its own drawable state, so recoloring it leaves the other dots loaded
     * from the same shape resource unchanged.
     */
    private void setSelectorView(View view) {
        GradientDrawable selectBg = (GradientDrawable) view.getBackground()
                .mutate();
        selectBg.setColor(context.getResources().getColor(R.color.color_8b8b8b));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        params.width = getResources().getDimensionPixelOffset(
                R.dimen.DIMEN_9DP);
        params.height = getResources().getDimensionPixelOffset(
                R.dimen.DIMEN_9DP);
        params.setMargins(0, 0, getResources().getDimensionPixelOffset(
                R.dimen.DIMEN_10DP), 0);
        view.setLayoutParams(params);
    }

    private void setUnSelectorView(View view) {
        // A fresh drawable is set on each call, which also replaces the mutated one left by an
        // earlier selection.
        view.setBackground(context.getResources().getDrawable(
                R.drawable.shape_oval_d6d6d6));
        GradientDrawable unSelectBg = (GradientDrawable) view.getBackground();
        unSelectBg.setColor(context.getResources().getColor(R.color.color_d6d6d6));
        // New params replace the 9dp ones of a formerly selected dot, shrinking it back to 6dp
        // while keeping the same 10dp gap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = getResources().getDimensionPixelOffset(
                R.dimen.DIMEN_6DP);
        params.height = getResources().getDimensionPixelOffset(
                R.dimen.DIMEN_6DP);
        params.setMargins(0, 0, getResources().getDimensionPixelOffset(
                R.dimen.DIMEN_10DP), 0);
        view.setLayoutParams(params);
    }

    /**
     * 设置页码的数量
     * 
     * @param pagerCount
     */
    public void setCount(int pagerCount) {
        this.count = pagerCount;
        refreshPoints();
    }

    /**
     * A null pager is ignored; otherwise this view becomes the pager's single listener through the
     * older setter, replacing any listener set the same way.
     */
    public void setViewPager(ViewPager mViewPager) {
        if (mViewPager == null)
            return;
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Scroll state and scroll progress are not used; only onPageSelected moves the highlight.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * The new dot is highlighted before the old one is reset. If position equals currentIndex, the
     * dot ends up unselected. Indexes past the dot count give a null child and crash.
     */
    @Override
    public void onPageSelected(int position) {
        // 更新当前已经选中的点
        setSelectorView(pointsLayout.getChildAt(position));
        // 恢复上一个选中点为未选中状态
        setUnSelectorView(pointsLayout.getChildAt(currentIndex));
        // Stored so that the next selection knows which dot to shrink.
        currentIndex = position;
    }

}
