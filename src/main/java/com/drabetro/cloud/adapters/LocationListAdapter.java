/*
 * Lists location entries as rows, each showing the entry's name next to a fixed icon that BgTool
 * sets from the txicon_next_dark string in colour c7c7c7.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.List;

public class LocationListAdapter extends BaseListAdapter<PoliticianLocationListEntity> {

    /**
     * setItems supplies the context and items the row builder reads; this class sets them nowhere
     * else.
     */
    public LocationListAdapter(Context context, List<PoliticianLocationListEntity> list) {
        setItems(context, list);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {

        PoliticianViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.politician_location_list_item, null);
            holder = new PoliticianViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.politician_location_name);
            holder.iconView = (TextView) convertView.findViewById(R.id.politician_tv_icon);
            convertView.setTag(holder);
        } else {
            holder = (PoliticianViewHolder) convertView.getTag();
        }

        holder.nameView.setText((items.get(position)).getName());
        // The icon is applied on every bind, so a recycled row always has it.
        BgTool.setTextBgIcon(context, holder.iconView, R.string.txicon_next_dark, R.color.color_c7c7c7);

        return convertView;
    }

    private static class PoliticianViewHolder {
        TextView nameView;
        TextView iconView;
    }
}
