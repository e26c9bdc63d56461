/*
 * Holds one row's ordered menu entries and the row's view type; entry order sets both the display
 * order and the index reported on a tap.
 */
package com.drabetro.swipelistview.menu.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The entries a row shows when swiped, made for each row by the SwipeMenuCreator. */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();
    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        menuItems.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, so changes made through it show up in the menu.
        return menuItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return menuItems.get(index);
    }

    /** The adapter's view type of the row the menu belongs to. */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
