/*
 * Keeps a row of name tabs in step with a ViewPager in both directions. setViewPager makes the bar
 * the pager's page listener and builds one TextView per adapter page. A tap on a tab sets the
 * pager's current item, and onPageSelected calls back into setSelected, which recolours every tab
 * and scrolls the chosen one to the middle. The tabs sit in one horizontal LinearLayout, the
 * scroll view's only child, so a rebuild clears it first. The colour pair that setSelected reads
 * is shared with setWhiteStyle, which changes it and repaints.
 */
package app.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cnhubei.R;

/**
 * The channel names of a news container in one scrolling row. A tap on a name turns the pager to
 * that page, and a page change marks its name and scrolls it into view. The default style is light
 * text on the theme colour; the white style is dark text with the chosen channel in red.
 */
public class ChannelTitleBar extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The scroll view's single child. Its child order matches the adapter's page order, and
     * getTabAt and setSelected rely on that.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private int selectedIndex = 0;
    private int normalColor = Color.argb(0xCC, 0xFF, 0xFF, 0xFF);
    private int selectedColor = Color.WHITE;

    public ChannelTitleBar(Context context) {
        this(context, null);
    }

    public ChannelTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // Unhooks the previous pager so that a replaced pager no longer drives this bar.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the names from the pager adapter's page titles.
     */
    public void notifyDataSetChanged() {
        // The tabs are cleared before the early return, so a pager without an adapter leaves an
        // empty bar.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clamps the pager's current item into the tab range. With no pages this gives 0,
        // getChildAt returns null, and nothing scrolls.
        setSelected(Math.min(viewPager.getCurrentItem(), Math.max(0, adapter.getCount() - 1)));
    }

    public void setWhiteStyle() {
        setBackgroundColor(Color.WHITE);
        normalColor = getResources().getColor(R.color.color_333333);
        selectedColor = getResources().getColor(R.color.color_f24444);
        // Repaints with the new colours, since each tab keeps whatever colour it was last given.
        setSelected(selectedIndex);
    }

    public int getTabCount() {
        return tabLayout.getChildCount();
    }

    public TextView getTabAt(int index) {
        return (TextView) tabLayout.getChildAt(index);
    }

    private void setSelected(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == index;
            tab.setTextColor(selected ? selectedColor : normalColor);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        final View selectedTab = tabLayout.getChildAt(index);
        if (selectedTab != null) {
            // The scroll is posted so it runs after layout, when the tab's left edge and both
            // widths are measured. It centres the tab: in a bar 360 wide, a tab 80 wide at left
            // 500 scrolls to 500 - 140 = 360. A tab near the start would give a negative x, which
            // is clamped to 0.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(Math.max(0, selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2), 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
