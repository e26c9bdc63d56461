/*
 * A card-style news list adapter that keeps the parent adapter's behaviour and hands every row's
 * view building to CardNewsItemUtils.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.views.PersonalServiceView2;

public class CardNewsAdapter extends PersonalNewsListAdapter {

    public CardNewsAdapter(Context context, ListView listview, int type,
                           PersonalServiceView2.OnPersonalItemClickListener onPersonalItemClickListener) {
        super(context, listview, type, onPersonalItemClickListener);
    }

    @Override
    protected View getNewsItemView(int position, View convertView, ViewGroup parent) {
        // The helper gets the whole news list and the hosting ListView as well as the row's item,
        // so it can build the row from its neighbours and from the list as well as from the item.
        return CardNewsItemUtils.getNewsItemView(context, getNewsItem(position), convertView, parent, position, getNewsList(), listView);
    }
}
