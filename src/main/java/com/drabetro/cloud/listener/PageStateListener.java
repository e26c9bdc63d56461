/*
 * Callbacks for a paged screen's load states and for the user's retry, refresh, load-more and
 * clear actions.
 */
package com.drabetro.cloud.listener;

public interface PageStateListener {
    void onLoadStart();
    void onLoadSuccess();
    void onLoadFailed();
    void onEmpty();
    void onRetry();
    void onRefresh();
    void onLoadMore();
    void onClear();
}
