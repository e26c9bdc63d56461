/*
 * Callbacks for choosing a child menu item and for a check that adds or removes one.
 */
package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuChildEntity;

public interface MenuChildListener {
    void onMenuChildSelected(MenuChildEntity item);
    void onMenuChildChecked(boolean isAdd);
}
