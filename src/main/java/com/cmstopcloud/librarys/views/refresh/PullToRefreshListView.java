/*
 * Supplies a plain ListView as the refreshable view and shows the load-more footer as a row that
 * cannot be selected or clicked.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that refreshes on a pull and, with scroll-load on, loads more at its end. */
public class PullToRefreshListView extends PullToRefreshAbsListView<ListView> {
    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // A zero cache color hint is transparent, so the list doesn't paint a solid color over its
        // background while scrolling.
        listView.setCacheColorHint(0);
        return listView;
    }

    @Override
    protected void showLoadMoreFooter(LoadingLayout footer, boolean show) {
        refreshableView.removeFooterView(footer);
        if (show) {
            // Removing first keeps a single copy; the null data object means the footer row
            // carries no item.
            refreshableView.addFooterView(footer, null, false);
        }
    }
}
