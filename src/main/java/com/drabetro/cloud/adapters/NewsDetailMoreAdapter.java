/*
 * Builds each grid cell as a vertical LinearLayout with an icon-font TextView over a name
 * TextView, and rebinds every cell fully on each getView. One flag, set through setChecked,
 * applies to the single item whose index_position equals checkableIndex. That item shows its
 * checked glyph in the theme colour, and every other item ignores the flag.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of a detail page's "more" popup, one grid cell each: an icon-font glyph over its
 * name. The index_position of each item names the action, whatever the cell's place.
 */
public class NewsDetailMoreAdapter extends BaseAdapter {

    /**
     * One action, described by an unchecked glyph string, a checked glyph string, a name string
     * and a fixed index_position.
     */
    public static class OperationItem {
        private final int iconRes;
        private final int checkedIconRes;
        private final int nameRes;
        private final int index_position;

        public OperationItem(int iconRes, int checkedIconRes, int nameRes, int indexPosition) {
            this.iconRes = iconRes;
            this.checkedIconRes = checkedIconRes;
            this.nameRes = nameRes;
            this.index_position = indexPosition;
        }

        public int getIndex_position() {
            return index_position;
        }

        public int getNameRes() {
            return nameRes;
        }
    }

    protected final Context context;
    protected List<OperationItem> items;
    /** The index_position of the item that shows a checked state, or -1. */
    protected int checkableIndex = -1;
    /**
     * This applies only to the item matching checkableIndex, and it stays false until setChecked
     * is called.
     */
    protected boolean checked;

    public NewsDetailMoreAdapter(Context context, List<OperationItem> items) {
        this.context = context;
        // The caller's list is kept, not copied, so changes to it show after notifyDataSetChanged.
        this.items = items == null ? new ArrayList<OperationItem>() : items;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OperationItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is assumed to be one built below, with the icon at child 0 and the name
        // at child 1.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
            cell.setPadding(0, padding, 0, padding);
            TextView icon = new TextView(context);
            icon.setGravity(Gravity.CENTER);
            icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            name.setTextColor(context.getResources().getColor(R.color.color_666666));
            cell.addView(icon);
            cell.addView(name);
        }
        OperationItem item = items.get(position);
        TextView icon = (TextView) cell.getChildAt(0);
        TextView name = (TextView) cell.getChildAt(1);
        // Both the flag and the index must match. With checkableIndex at -1, only an item whose
        // index_position is also -1 could show checked.
        boolean showChecked = checked && item.index_position == checkableIndex;
        // Every bind resets the glyph and gray colour, so a recycled cell that was checked does
        // not keep the theme colour.
        BgTool.setTextColorAndIcon(context, icon, showChecked ? item.checkedIconRes : item.iconRes,
                R.color.color_666666, true);
        if (showChecked) {
            // This must come after the BgTool call, or the gray set there would cover the theme
            // colour.
            icon.setTextColor(TemplateManager.getThemeColor(context));
        }
        name.setText(item.nameRes);
        return cell;
    }
}
