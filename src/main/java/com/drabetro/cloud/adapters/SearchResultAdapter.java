/*
 * Makes each row with NewsItemUtils.getNewsItemView, passing the item, its position, the recycled
 * view and the ListView.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * The news rows of a search result or collection list, drawn as the app's standard news row.
 */
public class SearchResultAdapter extends BaseListAdapter<NewItem> {

    protected final ListView listView;

    public SearchResultAdapter(Context context, List<NewItem> items, ListView listView) {
        // The list view is stored before the items are set, so it is already in place for any row
        // built from them.
        this.listView = listView;
        setItems(context, items);
    }

    public void clearItems() {
        clear();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        return NewsItemUtils.getNewsItemView(context, getItem(position), position, convertView, parent, listView);
    }
}
