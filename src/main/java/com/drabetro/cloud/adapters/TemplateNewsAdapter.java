package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * The search and collection rows of the card template: each news row on its own card.
 */
public class TemplateNewsAdapter extends SearchResultAdapter {

    public TemplateNewsAdapter(Context context, List<NewItem> items, ListView listView) {
        super(context, items, listView);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // The card builder also gets the whole item list along with the position.
        return CardNewsItemUtils.getNewsItemView(context, getItem(position), convertView, parent, position, getItems(), listView);
    }
}
