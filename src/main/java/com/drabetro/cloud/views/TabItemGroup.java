/*
 * Lays out a horizontal row of equal-width menu tabs, each inflated from a layout with an icon and
 * a name, and tints the selected tab with the theme color. Three parallel lists hold each tab's
 * layout, icon and name at the same index, and each layout's view id is set to that index so
 * clicks can find their tab. addItem creates and appends tabs, onClick and setSelectedIndex
 * recolor them, and the listener receives the tapped layout, its index and its MenuEntity.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;

public class TabItemGroup extends LinearLayout implements View.OnClickListener {

    /**
     * Index of the tinted tab. It starts at 0, so a tap on the first tab is ignored until another
     * tab has been selected.
     */
    private int selectedIndex = 0;
    private OnItemChangeListener itemChangeListener;
    private ArrayList<LinearLayout> tabLayouts;
    private ArrayList<ImageView> tabIcons;
    private ArrayList<TextView> tabNames;
    /**
     * Holds a resolved color value, while the two normal colors below hold resource ids that are
     * resolved through getResources().getColor each time they are used.
     */
    private int themeColor;
    private int normalIconColor;
    private int normalTextColor;

    public TabItemGroup(Context context) {
        super(context);
        init();
    }

    public TabItemGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TabItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        themeColor = ActivityUtils.getThemeColor(getContext());
        setOrientation(HORIZONTAL);
        tabLayouts = new ArrayList<>();
        tabIcons = new ArrayList<>();
        tabNames = new ArrayList<>();
        // Templates above 4 use a grey of 888888 for both icon and text; otherwise icons use
        // 999999 and text 666666.
        normalIconColor = TemplateManager.getTemplates(getContext()) > 4 ? R.color.color_888888 : com.drabetro.cnhubei.R.color.color_999999;
        normalTextColor = TemplateManager.getTemplates(getContext()) > 4 ? R.color.color_888888 : R.color.color_666666;
    }

    private LinearLayout createTabItem(MenuEntity entity) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_tab_item, null);
        // Zero width with weight 1 shares the row equally among all tabs.
        layout.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        layout.setOnClickListener(this);
        // Sets the id to the index the tab will take in the lists, which onClick and
        // setSelectedIndex rely on.
        layout.setId(tabLayouts.size());
        layout.setBackgroundColor(Color.TRANSPARENT);
        ImageView icon = (ImageView) layout.findViewById(R.id.tab_item_icon);
        icon.setColorFilter(getResources().getColor(normalIconColor));
        tabIcons.add(icon);
        ActivityUtils.setMenuIcon(icon, entity);
        // Menu ids -1 and -2 override whatever setMenuIcon set with fixed drawables.
        if (entity.getMenuid() == -1) {
            icon.setVisibility(VISIBLE);
            icon.setImageResource(R.drawable.found);
        } else if (entity.getMenuid() == -2) {
            icon.setVisibility(VISIBLE);
            icon.setImageResource(R.drawable.me);
        }
        TextView name = (TextView) layout.findViewById(R.id.tab_item_name);
        name.setText(entity.getName() == null ? "" : entity.getName());
        name.setTextColor(getResources().getColor(normalTextColor));
        tabNames.add(name);
        layout.setTag(entity);
        tabLayouts.add(layout);
        return layout;
    }

    @Override
    public void onClick(View v) {
        // Tapping the already-selected tab does nothing and does not notify the listener.
        if (v.getId() == selectedIndex) {
            return;
        }
        setSelectedIndex(v.getId());
        if (itemChangeListener != null) {
            // The tab's MenuEntity was stored as its tag in createTabItem.
            MenuEntity menuEntity = (MenuEntity) tabLayouts.get(v.getId()).getTag();
            itemChangeListener.onItemSelected(tabLayouts.get(v.getId()), v.getId(), menuEntity);
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener changeListener) {
        itemChangeListener = changeListener;
    }

    public void addItem(MenuEntity entity, int tabID) {
        // Entries with neither an icon nor a name are skipped, so the tab's list index can differ
        // from the tabID passed in.
        if (TextUtils.isEmpty(entity.getIcon()) && TextUtils.isEmpty(entity.getName())) {
            return;
        }
        entity.setTabID(tabID);
        addView(createTabItem(entity));
    }

    /**
     * Any index outside 0 to size - 1 leaves every tab in its normal colors.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabLayouts.size(); i++) {
            if (i == index) {
                tabIcons.get(i).setColorFilter(themeColor);
                tabNames.get(i).setTextColor(themeColor);
            } else {
                tabIcons.get(i).setColorFilter(getResources().getColor(normalIconColor));
                tabNames.get(i).setTextColor(getResources().getColor(normalTextColor));
            }
        }
    }

    public void showNewIndicator(boolean isShow) {
        if (tabLayouts == null || tabLayouts.size() == 0) {
            return;
        }
        // The indicator is always placed on the last tab, drawn as a red circle with a 6dp radius.
        View indicator = tabLayouts.get(tabLayouts.size() - 1).findViewById(R.id.indicator_new);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
        indicator.setBackground(ShapeUtils.createCircleGradientDrawable(radius, radius, new int[]{Color.RED, Color.RED}, GradientDrawable.Orientation.LEFT_RIGHT));
        indicator.setVisibility(isShow ? VISIBLE : GONE);
    }

    public interface OnItemChangeListener {
        void onItemSelected(LinearLayout item, int index, MenuEntity entity);
    }


}
