/*
 * Delegates view type, holder creation and binding to FiveNewsItemUtils, keyed by each item's
 * style. The data goes in through setList and appendList, which mark read items via AppUtil before
 * the parent stores them. The extra methods are plain aliases of the parent's list methods, so
 * every path into the data gets the read marking.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The news list of the fifth template (property pages, collections, search results, column
 * lists): each item is drawn in the style FiveNewsItemUtils picks for it, with its read state.
 */
public class MyPropertyAdapter extends RefreshItemListener<NewItem> {

    protected RecyclerViewWithHeaderFooter recyclerView;

    public MyPropertyAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // The style number doubles as the view type, so items of one style share recycled holders.
        return FiveNewsItemUtils.getNewsItemStyle(getItem(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FiveNewsItemUtils.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        FiveNewsItemUtils.bindItem(recyclerView, holder, getItem(position));
    }

    /** Replaces the items, marking those already read. */
    @Override
    public void setList(List<NewItem> list) {
        // Null clears the list. Otherwise the list is stored as AppUtil.setReadedProperty returns
        // it.
        super.setList(list == null ? new ArrayList<NewItem>() : AppUtil.setReadedProperty(context, list));
    }

    /** Adds items after the current ones, marking those already read. */
    @Override
    public void appendList(List<NewItem> list) {
        // A null page is ignored and the current items stay as they are.
        if (list != null) {
            super.appendList(AppUtil.setReadedProperty(context, list));
        }
    }

    /**
     * This counts data items only, as getDataCount reports them.
     */
    public int getCount() {
        return getDataCount();
    }

    public void setItems(List<NewItem> list) {
        setList(list);
    }

    public void addItems(List<NewItem> list) {
        appendList(list);
    }

    public void appendData(List<NewItem> list) {
        appendList(list);
    }

    public void clearItems() {
        clear();
    }

    public void clearData() {
        clear();
    }

    public List<NewItem> getItems() {
        return getList();
    }

    public List<NewItem> getData() {
        return getList();
    }
}
