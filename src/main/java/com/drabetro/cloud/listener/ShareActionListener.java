/*
 * Only onShareItemSelected is abstract, and onItemClick forwards both arguments to it unchanged,
 * so implementers handle taps in one place.
 */
package com.drabetro.cloud.listener;

/**
 * Told which entry of a share panel grid was tapped: rid is the grid's id, position the
 * entry.
 */
public interface ShareActionListener {

    void onShareItemSelected(int rid, int position);

    default void onItemClick(int rid, int position) {
        onShareItemSelected(rid, position);
    }
}
