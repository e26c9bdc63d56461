// Stands in for FlycoTabLayout's CommonTabLayout: a row of tabs made from the entities, the current one
// marked by the indicator colour under it; a tap selects the tab and tells the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends LinearLayout {

    private final List<CustomTabEntity> tabEntities = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private final List<View> indicators = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;
    private boolean iconVisible = true;
    private int indicatorColor = Color.parseColor("#4B6A87");
    private int textSelectColor = Color.BLACK;
    private int textUnselectColor = Color.GRAY;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        tabEntities.clear();
        tabEntities.addAll(entities);
        notifyDataSetChanged();
    }

    /**
     * Each tab is built from plain views, with the icon above its title and a 2dp bar below,
     * whereas the library inflates a tab layout and draws one indicator on the canvas that can
     * slide between tabs.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        titles.clear();
        indicators.clear();
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            CustomTabEntity entity = tabEntities.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            TextView title = new TextView(getContext());
            title.setText(entity.getTabTitle());
            title.setGravity(Gravity.CENTER);
            if (iconVisible && entity.getTabUnselectedIcon() != 0) {
                title.setCompoundDrawablesWithIntrinsicBounds(0, entity.getTabUnselectedIcon(), 0, 0);
            }
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
            View indicator = new View(getContext());
            tab.addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            titles.add(title);
            indicators.add(indicator);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= tabEntities.size()) {
            currentTab = 0;
        }
        updateTabSelection();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
        if (!tabEntities.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == currentTab;
            TextView title = titles.get(i);
            title.setTextColor(selected ? textSelectColor : textUnselectColor);
            CustomTabEntity entity = tabEntities.get(i);
            if (iconVisible) {
                int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
                if (icon != 0) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
                }
            }
            indicators.get(i).setBackgroundColor(selected ? indicatorColor : Color.TRANSPARENT);
        }
    }
}
