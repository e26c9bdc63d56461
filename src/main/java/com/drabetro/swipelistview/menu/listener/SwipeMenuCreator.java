/*
 * Callback that fills each row's newly built swipe menu with entries.
 */
package com.drabetro.swipelistview.menu.listener;

import com.drabetro.swipelistview.menu.model.SwipeMenu;

/** Fills the menu that a row shows when it is swiped to the left. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
