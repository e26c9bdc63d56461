/*
 * Adapts a mutable list of menu items to grid cells, and the caller shares that list through
 * getMenuItems. The selection is held as an item reference, so it follows the menu when exchange
 * moves it. During a drag the caller turns showDropItem off and calls exchange as the cell passes
 * the others. holdPosition tracks where the dragged item now sits so getView hides that cell, and
 * turning showDropItem back on clears it. Each valid exchange also notifies the optional change
 * listener.
 */
package base.app.core.broke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of report menus in the menu popup: the selected menu is framed in the theme colour,
 * menus can be reordered by dragging (exchange), and the cell being dragged is hidden until it is
 * dropped.
 */
public class BrokeMenuAdapter extends BaseAdapter {

    public interface OnAdapterChangeListener {
        void onAdapterChange();
    }

    private final Context context;
    /**
     * The caller's own list is kept and reordered in place; a null list is replaced by an empty
     * one.
     */
    private final List<BrokeMenuEntity.BrokeMenuItem> menuItems;
    private BrokeMenuEntity.BrokeMenuItem selectedItem;
    private boolean showDropItem = true;
    /**
     * -1 means no cell is hidden.
     */
    private int holdPosition = -1;
    private OnAdapterChangeListener onAdapterChangeListener;

    public BrokeMenuAdapter(Context context, List<BrokeMenuEntity.BrokeMenuItem> menuItems) {
        this.context = context;
        this.menuItems = menuItems == null ? new ArrayList<BrokeMenuEntity.BrokeMenuItem>() : menuItems;
    }

    public void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
        this.onAdapterChangeListener = listener;
    }

    public List<BrokeMenuEntity.BrokeMenuItem> getMenuItems() {
        return menuItems;
    }

    public void setSelectedItem(BrokeMenuEntity.BrokeMenuItem item) {
        this.selectedItem = item;
        notifyDataSetChanged();
    }

    /** Where the selected menu is now, or -1. */
    public int getSelectedPosition() {
        // indexOf compares with the item's equals; the result is also -1 when the selected item is
        // not in the list.
        return selectedItem == null ? -1 : menuItems.indexOf(selectedItem);
    }

    public void setShowDropItem(boolean show) {
        this.showDropItem = show;
        if (show) {
            // Turning it off leaves holdPosition alone, so a cell is hidden only once exchange has
            // set it.
            holdPosition = -1;
        }
    }

    /** Moves the menu at from to position to, shifting the ones between, and reports the change. */
    public void exchange(int from, int to) {
        // Out-of-range indexes change nothing and notify no one.
        if (from < 0 || to < 0 || from >= menuItems.size() || to >= menuItems.size()) {
            return;
        }
        // Set even when from equals to, so the held cell is hidden before the first real move.
        holdPosition = to;
        if (from != to) {
            // Removing and then inserting shifts the items in between: moving from 1 to 3 in
            // [A,B,C,D] gives [A,C,D,B].
            BrokeMenuEntity.BrokeMenuItem moved = menuItems.remove(from);
            menuItems.add(to, moved);
        }
        notifyDataSetChanged();
        if (onAdapterChangeListener != null) {
            onAdapterChangeListener.onAdapterChange();
        }
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public BrokeMenuEntity.BrokeMenuItem getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.type_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.text_item);
        BrokeMenuEntity.BrokeMenuItem item = getItem(position);
        nameView.setText(item.getName());
        // Compared by reference here, while getSelectedPosition uses equals.
        boolean selected = item == selectedItem;
        int themeColor = TemplateManager.getThemeColor(context);
        // A new drawable is made for every bind, so recycled cells never share a background.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(context.getResources().getDimension(R.dimen.DIMEN_20DP));
        background.setColor(Color.WHITE);
        background.setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP),
                selected ? themeColor : context.getResources().getColor(R.color.color_dedede));
        nameView.setBackground(background);
        nameView.setTextColor(selected ? themeColor : context.getResources().getColor(R.color.color_333333));
        // Visibility is set on every bind because a recycled cell may have been the hidden one.
        convertView.setVisibility(!showDropItem && position == holdPosition ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
