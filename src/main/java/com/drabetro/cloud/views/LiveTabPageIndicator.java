/*
 * Draws one TextView tab per page of a bound ViewPager and keeps the tab styling in step with the
 * page shown. setViewPager must run first: it registers this view as a page listener and calls
 * notifyDataSetChanged, which builds the tabs from the adapter's count and titles. Tab clicks and
 * page changes both end in setCurrentItem, which stores currentIndex, moves the pager and restyles
 * every tab. A click on the current tab only reports a reselection.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cnhubei.R;

public class LiveTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Shown for pages whose adapter title is null.
     */
    private static final CharSequence EMPTY_TITLE = "";
    private ViewPager viewPager;
    /**
     * Index last passed to setCurrentItem; it survives notifyDataSetChanged, which applies it
     * again to the rebuilt tabs.
     */
    private int currentIndex;
    private TabClickListener tabClickListener;
    private int tabSpacing;
    private int unselectedColor;
    private int selectedColor;
    private int unselectedTextSize;
    private int selectedTextSize;
    private boolean useThemeSelectedColor = true;
    private int themeColor;

    public LiveTabPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Needs a bound pager with an adapter. Every tab is a TextView, which setCurrentItem and
     * setTabIndicatorVisible rely on when they cast the children.
     */
    private void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView view = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            view.setText(title != null ? title : EMPTY_TITLE);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The spacing follows every tab, the last one included.
            params.rightMargin = tabSpacing;
            view.setLayoutParams(params);
            final int tmpIndex = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the current tab only reports a reselection; a different tab is
                    // reported first and then selected, so the listener runs before the pager
                    // moves.
                    if (currentIndex == tmpIndex) {
                        if (tabClickListener != null) {
                            tabClickListener.onTabReselected(tmpIndex);
                        }
                    } else {
                        if (tabClickListener != null) {
                            tabClickListener.onTabSelected(tmpIndex);
                        }
                        setCurrentItem(tmpIndex);
                    }
                }
            });
            addView(view);
        }
        setCurrentItem(currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and pager changes made elsewhere restyle the tabs through here; when
        // setCurrentItem caused the change, this runs once more with the same position.
        setCurrentItem(position);
    }

    public void setCurrentItem(int position) {
        // Throws until setViewPager has bound a pager.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentIndex = position;
        viewPager.setCurrentItem(position);

        int tabCount = getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = getChildAt(i);
            boolean isSelected = (i == position);
            TextView textView = (TextView) child;
            // The selected tab uses themeColor while useThemeSelectedColor is set, otherwise
            // selectedColor. Its compound drawables are cleared, so a dot added by
            // setTabIndicatorVisible disappears once that tab is selected, while unselected tabs
            // keep theirs.
            if (isSelected) {
                if (useThemeSelectedColor) {
                    textView.setTextColor(themeColor);
                } else {
                    textView.setTextColor(selectedColor);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                textView.setCompoundDrawables(null, null, null, null);
            } else {
                textView.setTextColor(unselectedColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            }
        }
    }

    public void setOnTabClickListener(TabClickListener clickListener) {
        this.tabClickListener = clickListener;
    }

    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does not add the listener twice; it only rebuilds the tabs so a
        // replaced adapter is picked up.
        if (viewPager == view) {
            if (view.getAdapter() != null) {
                notifyDataSetChanged();
            }
            return;
        }
        if (viewPager != null) {
            // If we already have a ViewPager, clear out its page change listener
            viewPager.setOnPageChangeListener(null);
        }

        // A pager without an adapter is rejected with IllegalStateException, so the caller must
        // set the adapter first.
        PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // Registering this view sends later page changes to onPageSelected; notifyDataSetChanged
        // then builds the tabs and selects currentIndex.
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public LiveTabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTabIndicatorVisible(int position, boolean selected) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // A position with no tab, such as one past the last page, makes getChildAt return null,
        // and the call does nothing.
        View view = getChildAt(position);
        if (view == null) {
            return;
        }
        TextView textView = (TextView) view;
        if (selected) {
            Drawable drawable = getResources().getDrawable(R.drawable.live_indicator_circle);
            // The intrinsic-bounds variant gives the drawable a size, so it is drawn to the right
            // of the title.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    public LiveTabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Missing attributes default to black unselected text, red selected text, and dimension
        // resources for both text sizes and the spacing.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.drabetro.cnhubei.R.styleable.LiveTabPageIndicator);
        unselectedColor = ta.getColor(3, Color.BLACK);
        selectedColor = ta.getColor(1, Color.RED);
        unselectedTextSize = ta.getDimensionPixelSize(4,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        selectedTextSize = ta.getDimensionPixelSize(2,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP));
        tabSpacing = ta.getDimensionPixelSize(0,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_28DP));
        ta.recycle();
        themeColor = ActivityUtils.getThemeColor(context);
    }

    public interface TabClickListener {
        void onTabReselected(int position);

        void onTabSelected(int position);
    }
}
