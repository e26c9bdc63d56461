/*
 * Callbacks for a refresh pull and for a request for the next page.
 */
package com.drabetro.swipelistview.view.listener;

/** Told when the list is pulled down to refresh and when it asks for the next page. */
public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
