/*
 * Renders spinner rows for the generic list adapter base. Each row shows the item's toString at
 * 15dip in a fixed dark color. Rows reuse a TextView held in a tag-stored holder, and the context
 * comes from the base class.
 */
package com.drabetro.cloud.adapters;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cnhubei.R;

public class SpinnerAdapter<T> extends BaseListAdapter {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;
        if (convertView == null) {
            holder = new SpinnerViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }
        // Every item must be non-null, since toString is called on it directly.
        holder.label.setText(getItem(position).toString());
        // Size and color are set on every bind, so recycled rows always match.
        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        holder.label.setTextColor(context.getResources().getColor(R.color.color_333333));
        return convertView;
    }
    
    class SpinnerViewHolder {
        private TextView label;
    }
}
