/*
 * Callback for a tapped swipe menu entry, given the row's adapter position, its menu and the
 * entry's index.
 */
package com.drabetro.swipelistview.menu.listener;

import com.drabetro.swipelistview.menu.model.SwipeMenu;

/**
 * A tap on a swipe menu entry: position is the row's position in the adapter (no header counted),
 * index the entry's place in the menu.
 */
public interface MenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
