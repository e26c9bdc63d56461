/*
 * Shows hot search words as a ranked list, each row a rank number on a badge and the word itself,
 * recycling rows through a holder kept in the view tag.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cnhubei.R;

public class HotSearchAdapter extends BaseListAdapter<String> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        HotWordViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.hot_search_item, null);
            holder = new HotWordViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HotWordViewHolder) convertView.getTag();
        }
        // the first three ranks get the red badge
        if (position <= 2) {
            holder.rankView.setBackgroundResource(R.drawable.hot_num_shape_red);
        } else {
            // Later positions are set to gray explicitly, because a recycled row may still carry
            // the red badge.
            holder.rankView.setBackgroundResource(R.drawable.hot_num_shape_gray);
        }
        // Ranks are one-based, so position 0 shows 1. Concatenating with an empty string passes
        // text to setText; a bare int would be read as a resource id.
        holder.rankView.setText("" + (position + 1));
        holder.wordView.setText(items.get(position));
        return convertView;
    }

    /**
     * Holds the rank and word views, found once per inflated row.
     */
    class HotWordViewHolder {
        TextView rankView;
        TextView wordView;

        public HotWordViewHolder(View itemView) {
            rankView = itemView.findViewById(R.id.hot_word_num);
            wordView = itemView.findViewById(R.id.hot_word_text);
        }
    }
}
