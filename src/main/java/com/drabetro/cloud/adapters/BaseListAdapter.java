/*
 * Holds a typed list of rows for an Android list adapter. Every mutator ends with
 * notifyDataSetChanged so attached views redraw. Subclasses supply only createItemView, which
 * getView delegates to, and they read the shared items and context fields while building rows.
 * When a subclass returns true from needsDeduplication, every add or set rebuilds the list and
 * keeps the first occurrence of each equal element. In this class the context is assigned only by
 * the two-argument addItems and by setItems, so one of those must run before any row that uses it
 * is drawn.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Starts as a LinkedList, but deduplication turns it into an ArrayList and setItems turns it
     * into the caller's own list.
     */
    protected List<T> items = new LinkedList<>();

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected Context context;

    protected abstract View createItemView(int position, View convertView, ViewGroup parent);

    public List<T> getItems() {
        return items;
    }

    /**
     * Keeps order and the first copy of each element, as judged by equals and hashCode; for
     * example, [a, b, a, c] becomes [a, b, c].
     */
    private List<T> removeDuplicates(List<T> originList) {
        Set<T> setItems = new HashSet<>();
        List<T> newList = new ArrayList<>();
        for (T cd : originList) {
            if (setItems.add(cd)) {
                newList.add(cd);
            }
        }
        return newList;
    }

    protected boolean needsDeduplication() {
        return false;
    }

    public void addItems(List<T> items) {
        if (items == null) {
            return;
        }

        this.items.addAll(items);
        if (needsDeduplication()) {
            // Replaces the list object, so a list taken earlier from getItems no longer tracks
            // later changes.
            this.items = removeDuplicates(this.items);
        }

        notifyDataSetChanged();
    }

    /** Takes the context the rows are made with, then adds the items as addItems(items) does. */
    public void addItems(Context context, List<T> items) {
        this.context = context;
        addItems(items);
    }

    public void addItemsToFront(List<T> items) {
        if (items == null) {
            return;
        }

        // Because inserting at index 0 comes before deduplication, the new front copy wins over an
        // equal item further down; for example, [b, c] plus front [c] becomes [c, b].
        this.items.addAll(0, items);
        if (needsDeduplication()) {
            this.items = removeDuplicates(this.items);
        }

        notifyDataSetChanged();
    }


    public void removeItem(int position) {
        if (items != null && items.size() > position) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setItems(Context context, List<T> items) {
        this.context = context;
        if (items == null) {
            return;
        }

        // The caller's list itself becomes the backing list, so later mutators change that same
        // list.
        this.items = items;
        if (needsDeduplication()) {
            this.items = removeDuplicates(this.items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    //region Adapter methods
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // A position past the end returns null instead of throwing; with 3 items, position 3 gives
        // null.
        if (position > items.size() - 1) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }
    //endregion
}
