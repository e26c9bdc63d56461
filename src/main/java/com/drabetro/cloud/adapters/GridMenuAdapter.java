/*
 * Renders menu entries in a grid. Each cell has a name, an icon and an icon background built by
 * ActivityUtils from the entry's icon color. Every cell is sized from the screen width: the width
 * left after five times DIMEN_35DP is split across four icons. The constructor stores the context
 * and the list through setItems, so cells can inflate from the first getView.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

import base.app.core.utils.ScreenUtils;

public class GridMenuAdapter extends BaseListAdapter<MenuEntity> {

    public GridMenuAdapter(Context context, List<MenuEntity> items) {
        setItems(context, items);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        GridMenuViewHolder menuViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gridmenu, null);
            menuViewHolder = new GridMenuViewHolder(convertView);
            convertView.setTag(menuViewHolder);
        } else {
            menuViewHolder = (GridMenuViewHolder) convertView.getTag();
        }

        menuViewHolder.nameView.setText(items.get(position).getName());
        ActivityUtils.setMenuIcon(menuViewHolder.iconView, items.get(position));
        menuViewHolder.iconLayout.setBackgroundDrawable(
                ActivityUtils.getMenuColorBg(context, items.get(position).getIconcolor()));
        // For example, on a 1080 px screen with DIMEN_35DP at 100 px, each icon is (1080 - 500) /
        // 4 = 145 px; integer division drops any remainder.
        int gridviewWidth = (ScreenUtils.getScreenWidth(context) - context.getResources()
                .getDimensionPixelSize(R.dimen.DIMEN_35DP) * 5) / 4;
        ViewGroup.LayoutParams menuIconLayoutParams = menuViewHolder.iconLayout.getLayoutParams();
        menuIconLayoutParams.width = gridviewWidth;
        // Height copies width, which keeps the icon background square.
        menuIconLayoutParams.height = menuIconLayoutParams.width;
        menuViewHolder.iconLayout.setLayoutParams(menuIconLayoutParams);

        ViewGroup.LayoutParams menuNameLayoutParams = menuViewHolder.nameView.getLayoutParams();
        // The label is wider than the icon by DIMEN_20DP, so with 145 px icons and that dimension
        // at 40 px the label gets 185 px.
        menuNameLayoutParams.width = gridviewWidth + context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        menuViewHolder.nameView.setLayoutParams(menuNameLayoutParams);
        return convertView;
    }

    /**
     * Looks up the three child views once per inflated cell.
     */
    private class GridMenuViewHolder {
        private TextView nameView;
        private RelativeLayout iconLayout;
        private ImageView iconView;

        public GridMenuViewHolder(View itemView) {
            nameView = itemView.findViewById(R.id.grid_menu_name);
            iconLayout = itemView.findViewById(R.id.grid_menu_imame_layout);
            iconView = itemView.findViewById(R.id.grid_menu_imame);
        }
    }
}
