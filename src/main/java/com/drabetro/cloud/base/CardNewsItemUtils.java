/*
 * Builds or recycles a card-style news row. It reuses NewsItemUtils for the row layout, the holder
 * and the binding, and only adds a white background with rounded corners of the DIMEN_5DP radius.
 * The background is set only when a row is created, and recycled rows keep theirs.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;

import java.util.List;

/**
 * The news row of the card template: the list row on a white rounded card.
 */
public class CardNewsItemUtils {

    public static View getNewsItemView(Context context, NewItem item, View convertView, ViewGroup parent, int position, List<NewItem> newsList, ListView listView) {
        // When holderOf yields null for the recycled view, a fresh row is built instead.
        NewsItemUtils.NewsItemHolder holder = convertView == null ? null : NewsItemUtils.holderOf(convertView);
        if (holder == null) {
            convertView = NewsItemUtils.createRow(context);
            convertView.setBackground(ShapeUtils.createRectangleGradientDrawable(
                    context.getResources().getDimension(R.dimen.DIMEN_5DP), Color.WHITE));
            holder = NewsItemUtils.holderOf(convertView);
        }
        // The audio queue is newsList; the row's place in it may differ from its list position.
        int index = NewsItemUtils.indexIn(newsList, item);
        // When item is missing from newsList (index -1), it is bound at index 0 in a one-item
        // list, so the queue passed on always contains the item.
        NewsItemUtils.bind(holder, item, Math.max(0, index), index < 0 ? java.util.Collections.singletonList(item) : newsList);
        holder.centerView.bind(item, position, listView);
        return convertView;
    }
}
