/*
 * Combines a LiveTabPageIndicator, a LiveViewPager and an expand/collapse toggle inflated from one
 * layout, and relays tab and toggle events to a single LiveTabListener. setViewPagerAdapter must
 * run before setTabIndicatorVisible, because the indicator throws while no pager is bound to it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class LiveTabLayout extends LinearLayout implements LiveTabPageIndicator.TabClickListener {
    private LiveTabPageIndicator tabIndicator;
    private LiveViewPager viewPager;
    private TextView spreadButton;
    private LiveTabListener listener;
    /**
     * Starts expanded; the toggle flips it only after notifying the listener.
     */
    private boolean expanded = true;

    public LiveTabLayout(Context context) {
        this(context, null);
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setLiveTabCallback(LiveTabListener listener) {
        this.listener = listener;
    }

    public void setOffscreenPageLimit(int pageLimit) {
        viewPager.setOffscreenPageLimit(pageLimit);
    }

    public void setSpreadButtonVisi(int visibility) {
        // Hides or shows the button's parent rather than the button, so its container goes with
        // it.
        View parent = (View) spreadButton.getParent();
        parent.setVisibility(visibility);
    }

    public void setViewPagerAdapter(PagerAdapter adapter) {
        // The adapter has to be set first, because the indicator's setViewPager throws when the
        // pager has none. Calling this again with the same pager rebuilds the tabs for the new
        // adapter.
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
    }

    public LiveTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onTabSelected(int position) {
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    public LiveTabLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        inflate(context, R.layout.live_tab_layout, this);

        tabIndicator = findViewById(R.id.live_tab_indicator);
        tabIndicator.setOnTabClickListener(this);

        viewPager = findViewById(R.id.live_viewpager);

        spreadButton = findViewById(R.id.live_spread);
        // The pull icon matches the initial expanded state.
        BgTool.setTextColorAndIcon(context, spreadButton, R.string.text_icon_pull, R.color.color_3d3d3d, true);
        findViewById(R.id.live_spread_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    BgTool.setTextColorAndIcon(context, spreadButton, R.string.text_icon_drop_down,
                            R.color.color_3d3d3d, true);
                } else {
                    BgTool.setTextColorAndIcon(context, spreadButton, R.string.text_icon_pull,
                            R.color.color_3d3d3d, true);
                }
                if (listener != null) {
                    // The listener gets the state from before this click: true means the panel was
                    // expanded, and expanded is flipped only on the next line.
                    listener.onSpreadToggled(expanded);
                }
                expanded = !expanded;
            }
        });
    }

    public void setTabIndicatorVisible(int position, boolean selected) {
        // Throws IllegalStateException if the pager has not been bound yet; a position with no tab
        // is ignored.
        tabIndicator.setTabIndicatorVisible(position, selected);
    }

    public interface LiveTabListener {
        void onTabReselected(int position);

        void onTabSelected(int position);

        void onSpreadToggled(boolean isExpanded);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    public void onTabReselected(int position) {
        if (listener != null) {
            listener.onTabReselected(position);
        }
    }

}
