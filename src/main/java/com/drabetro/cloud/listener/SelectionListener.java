/*
 * Callbacks for clearing a selection, one item's state change and the selected ids.
 */
package com.drabetro.cloud.listener;

public interface SelectionListener {
    void onSelectionCleared();

    void onItemStateChanged(int position, boolean isSelected);

    void onItemsSelected(String[] ids);
}
