/*
 * Binds side-menu rows with a name and an icon from each MenuEntity, reusing rows through a holder
 * kept in the view tag.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cnhubei.R;

public class RightMenuAdapter extends BaseListAdapter<MenuEntity> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        RightMenuViewHolder holder = null;
        // Views are looked up only when a row is first inflated; recycled rows take them from the
        // tag.
        if (convertView == null) {
            holder = new RightMenuViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_right_menu, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_right_menu_name);
            holder.iconView=(ImageView) convertView.findViewById(R.id.item_right_menu_icon);
            convertView.setTag(holder);
        } else {
            holder = (RightMenuViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getName());
        // The icon is chosen by ActivityUtils from the whole entity, not just its name.
        ActivityUtils.setMenuIcon(holder.iconView, items.get(position));
        return convertView;

    }

    private class RightMenuViewHolder {
        private TextView nameView;
        private ImageView iconView;
    }
}
