/*
 * Draws the side menu list, each row an icon, a name and a selection background, and lets a drag
 * helper reorder rows through swapItems. The one row whose position equals selectedPosition, which
 * starts at 0, shows the selection background. The icon frame is padded only when the entry has an
 * icon color, and its background always comes from getMenuColorBg for that color. Rows inflate
 * with the base adapter's context, which the constructor sets through setItems.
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
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

import lib.view.drag.callback.ItemMoveListener;

public class LeftMenuAdapter extends BaseListAdapter<MenuEntity> implements ItemMoveListener {

    /**
     * Position of the highlighted row; swapItems does not shift it when rows move.
     */
    private int selectedPosition = 0;

    public LeftMenuAdapter(Context context, List<MenuEntity> items) {
        setItems(context, items);
    }

    /**
     * Resolves DIMEN_5DP to pixels on each call, truncated to int.
     */
    private int getItemPadding() {
        return (int) context.getResources().getDimension(R.dimen.DIMEN_5DP);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            holder = new MenuViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_frameleft_listview, null);
            holder.iconLayout = convertView.findViewById(R.id.ivAppIcon_laytou);
            holder.iconView = convertView.findViewById(R.id.ivAppIcon);
            // The name view uses the androidx.core text id rather than an app id, so the row
            // layout must declare that id.
            holder.nameView = convertView.findViewById(androidx.core.R.id.text);
            holder.selectedBg = convertView.findViewById(R.id.ivAppIcon_bg);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        MenuEntity item = items.get(position);
        if (items.size() != 0) {
            holder.nameView.setText(item.getName());
            ActivityUtils.setMenuIcon(holder.iconView, item);

            // Visibility is set in both branches because a recycled row may have been the selected
            // one.
            if (position == selectedPosition) {
                holder.selectedBg.setVisibility(View.VISIBLE);
            } else {
                holder.selectedBg.setVisibility(View.GONE);
            }

        }
        if (StringUtils.isEmpty(items.get(position).getIconcolor())) {
            holder.iconLayout.setPadding(0, 0, 0, 0);
        } else {
            // The same padding is applied on all four sides.
            holder.iconLayout.setPadding(getItemPadding(), getItemPadding(), getItemPadding(), getItemPadding());
        }

        holder.iconLayout.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, item.getIconcolor()));

        return convertView;
    }


    /**
     * Does not notify, so the highlight moves only on the next redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

    }

    @Override
    public void swapItems(int fromPosition, int toPosition) {
        // Swaps the two entries in place through set, so the list keeps its size.
        MenuEntity menuEntity = items.get(fromPosition);
        items.set(fromPosition, items.get(toPosition));
        items.set(toPosition, menuEntity);
        notifyDataSetChanged();
    }

    /**
     * Holder filled once per inflated row.
     */
    class MenuViewHolder {
        RelativeLayout iconLayout;
        ImageView iconView;
        TextView nameView;
        View selectedBg;
    }

}
