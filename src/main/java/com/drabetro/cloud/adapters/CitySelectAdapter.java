/*
 * Feeds a grid of plain city-name strings. Each cell is inflated once, its TextView is cached in a
 * holder on the tag, and it is rebound to the string at its position on every call. A null list
 * gives zero cells.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.cnhubei.R;

import java.util.List;

/**
 * 选择城市网格的adapter
 */

public class CitySelectAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public CitySelectAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing and no exception is thrown.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CitySelectViewHolder holder;
        if (convertView == null) {
            holder = new CitySelectViewHolder();
            // Inflated without a parent, so the layout's own root layout attributes are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.jcw_adapter_item, null);
            holder.cityText = (TextView) convertView.findViewById(R.id.city_select_item);
            convertView.setTag(holder);
        } else {
            holder = (CitySelectViewHolder) convertView.getTag();
        }
        String item = items.get(position);
        holder.cityText.setText(item);
        return convertView;
    }

    /**
     * Holds the single TextView found at inflation, so rebinding needs no view lookups.
     */
    class CitySelectViewHolder {
        private TextView cityText;
    }
}
