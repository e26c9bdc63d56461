package com.drabetro.swipelistview.refresh.listener;

import com.drabetro.swipelistview.view.listener.IXListViewListener;

/** Told when the list is pulled down to refresh and when it asks for the next page. */
public interface XListViewListener extends IXListViewListener {
}
