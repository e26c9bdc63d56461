/*
 * Renders the draggable channel grid and tracks edits to it. It highlights the selected channel,
 * draws a blank placeholder cell where a dragged item lands, and flags every insert, move or
 * delete in changed. selectedPosition is recorded while rows render, and getSelectedItem copies it
 * into the selected entity. A listener hears about deletions and entering edit mode. The last list
 * entry is treated as an extra cell that getChannelList leaves out.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.views.CustomTextView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目导航拖动adapter
 */
public class MenuAdapter extends BaseListAdapter<MenuChildEntity> {

    /**
     * Told before an item is deleted and when edit mode is entered.
     */
    private com.drabetro.cloud.listener.MenuChildListener listener;
    private MenuChildEntity selectedItem;
    /**
     * Index where the selected channel was last drawn; it is written in createItemView.
     */
    private int selectedPosition;
    private boolean dragging = false;
    /**
     * Set by moveItem and cleared after the target cell is drawn once as a placeholder.
     */
    private boolean moved = false;
    private int targetPosition;
    /**
     * True after any insert, move or removal, so callers can tell the order differs from what was
     * loaded.
     */
    public boolean changed = false;
    private int themeColor;
    /**
     * When false, the last cell is drawn as an empty placeholder instead of its own text.
     */
    boolean showAddItem = true;
    boolean editMode = false;
    private GradientDrawable selectedShape;
    private GradientDrawable dragShape;
    private GradientDrawable fixedShape;
    private ColorStateList textColors;

    public MenuAdapter(Context context, List<MenuChildEntity> items) {
        themeColor = ActivityUtils.getThemeColor(context);
        if (selectedShape == null) {
            selectedShape = ActivityUtils.createSelectedChannelShape(context);
        }
        if (dragShape == null) {
            dragShape = ActivityUtils.createDraggableChannelShape(context);
        }
        if (fixedShape == null) {
            fixedShape = ActivityUtils.createFixedChannelShape(context);
        }
        if (textColors == null) {
            textColors = ActivityUtils.createDragColor(context);
        }
        // The list is handed to the base adapter, which owns items from then on.
        setItems(context, items);
    }

    /**
     * 设置栏目变化监听
     */
    public void setOnChangeListener(com.drabetro.cloud.listener.MenuChildListener listener) {
        this.listener = listener;
    }

    /**
     * 设置被选中的栏目
     */
    public void setSelectedItem(MenuChildEntity selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * 设置是否正在拖动
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * 获取被选中的栏目
     */
    public MenuChildEntity getSelectedItem() {
        // Stamps the position recorded at the last render onto the entity, so it is only current
        // after the grid has drawn.
        selectedItem.setPosition(selectedPosition);
        return selectedItem;
    }

    /**
     * 获取栏目数据
     */
    public List<MenuChildEntity> getChannelList() {
        List<MenuChildEntity> channelList = new ArrayList<MenuChildEntity>();
        channelList.addAll(items);
        // Drops the entry at getCount() - 1. For example, 6 items give a list of the first 5.
        channelList.remove(getCount() - 1);
        return channelList;
    }

    /**
     * 获取被选中的Position
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 栏目是否改变
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * 插入item
     *
     * @param position 插入位置
     * @param item     插入的栏目item
     */
    public void insertItem(int position, MenuChildEntity item) {
        // Inserted and moved items have isuse set to 0.
        item.setIsuse(0);
        items.add(position, item);
        notifyDataSetChanged();
        changed = true;
    }

    /**
     * 移动item
     *
     * @param currentPos 移动前位置
     * @param position   移动后位置
     */
    public void moveItem(final int currentPos, final int position) {
        // The item is added at the new index first and the old copy removed after. For [A,B,C,D],
        // moving 1 to 3 adds at 4, giving [A,B,C,D,B], then removes index 1 to give [A,C,D,B].
        // Moving 3 to 1 adds at 1, giving [A,D,B,C,D], then removes index 4 to give [A,D,B,C].
        targetPosition = position;
        MenuChildEntity item = getItem(currentPos);
        if (currentPos < position) {
            item.setIsuse(0);
            items.add(position + 1, item);
            items.remove(currentPos);
        } else {
            item.setIsuse(0);
            items.add(position, item);
            items.remove(currentPos + 1);
        }
        notifyDataSetChanged();
        moved = true;
        changed = true;
    }

    /**
     * 删除item
     */
    public void removeItem(MenuChildEntity item) {
        // Matches by menu id, not by object identity.
        for (int i = 0; i < items.size(); i++) {
            if (item.getMenuid() == items.get(i).getMenuid()) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
        changed = true;
    }

    /***
     * 编辑开关状态监听
     */
    public void notifyEditChanged(boolean isEdit) {
        // The listener hears only the switch into edit mode, and only while editMode is still
        // false.
        if (isEdit && !editMode && listener != null) {
            this.listener.onMenuChildChecked(isEdit);
        }
    }

    /**
     * 删除列表中选中的menu
     */
    public void deleteItem(int position) {
        // The listener gets the item before it leaves the list. If the deleted item was selected,
        // selection falls back to the first item. Index errors are caught and printed.
        if (items == null || items.size() == 0) {
            return;
        }
        try {
            if (listener != null) {
                listener.onMenuChildSelected(items.get(position));
            }
            MenuChildEntity removed = items.remove(position);
            if (removed.getMenuid() == selectedItem.getMenuid()) {
                selectedItem = items.get(0);
            }
            changed = true;
            notifyDataSetChanged();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        // Every row is inflated fresh and convertView is ignored, so no state from another
        // position carries over.
        View V = LayoutInflater.from(context).inflate(R.layout.view_category_item, null);
        RelativeLayout item_bg = (RelativeLayout) V.findViewById(R.id.rl_subscribe);
        CustomTextView text_item = (CustomTextView) V.findViewById(R.id.text_item);
        ImageView deleteindicator = (ImageView) V.findViewById(R.id.deleteindicator);
        TextView indicator_submore = (TextView) V.findViewById(R.id.indicator_submore);
        BgTool.setTextBgIcon(context, indicator_submore, R.string.txicon_heavy_snow, R.color.color_636363);
        // A menu id of -1 marks the special cell, which shows the indicator icon instead of a
        // name.
        if (items.get(position).getMenuid() == -1) {
            V.setVisibility(View.VISIBLE);
            text_item.setVisibility(View.GONE);
            indicator_submore.setVisibility(View.GONE);
            indicator_submore.setVisibility(View.VISIBLE);
            text_item.setBackgroundDrawable(fixedShape);
        }
        // The listener captures this row's position, so it deletes whatever sits at that index
        // when tapped.
        deleteindicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem(position);
            }
        });
        // The selected channel gets the theme colour, and its index is saved for getSelectedItem.
        if (selectedItem.getMenuid() == items.get(position).getMenuid()) {
            text_item.setTextColor(themeColor);
            selectedPosition = position;
        } else {
            text_item.setTextColor(textColors);
        }
        text_item.setText(getItem(position).getName());
        // Edit mode shows delete badges on a grey background and hides the -1 cell while keeping
        // its space.
        if (editMode) {
            deleteindicator.setVisibility(View.VISIBLE);
            item_bg.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
            if (items.get(position).getMenuid() == -1) {
                V.setVisibility(View.INVISIBLE);
            }
        }
        // The first channel is fixed: it is disabled, uses the fixed shape and has no delete
        // badge.
        if (position == 0) {
            text_item.setEnabled(false);
            text_item.setBackgroundDrawable(fixedShape);
            deleteindicator.setVisibility(View.INVISIBLE);
        }

        // After a move, the target cell is drawn once as a blank selected slot while no drag is in
        // progress. Resetting moved stops later renders from drawing it again.
        if (moved && position == targetPosition && !dragging) {
            text_item.setText("");
            text_item.setSelected(true);
            text_item.setEnabled(true);
            text_item.setBackgroundDrawable(selectedShape);
            moved = false;
            deleteindicator.setVisibility(View.INVISIBLE);
            if (editMode) {
                item_bg.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
            } else {
                item_bg.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            }
        }
        if (!showAddItem && position == items.size() - 1) {
            text_item.setText("");
            text_item.setBackgroundDrawable(selectedShape);
            text_item.setSelected(true);
            text_item.setEnabled(true);
        }
        return V;
    }

    /**
     * 设置是否处于编辑状态
     */
    public void setEditMode(boolean editMode) {
        // Refreshes the grid so that every row redraws with or without delete badges.
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
