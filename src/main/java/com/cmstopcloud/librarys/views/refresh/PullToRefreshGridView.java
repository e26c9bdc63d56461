/*
 * Supplies a GridViewWithHeaderAndFooter as the view the refresh base drives, and puts the
 * load-more footer on it or takes it off when asked.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

/** A GridViewWithHeaderAndFooter that refreshes on a pull and, with scroll-load on, loads more at its end. */
public class PullToRefreshGridView extends PullToRefreshAbsListView<GridViewWithHeaderAndFooter> {
    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        // The grid is built without attrs, so layout attributes given to this view don't reach the
        // grid.
        return new GridViewWithHeaderAndFooter(context);
    }

    @Override
    protected void showLoadMoreFooter(LoadingLayout footer, boolean show) {
        // Removing first means repeated show calls never leave two copies of the footer.
        refreshableView.removeFooterView(footer);
        if (show) {
            refreshableView.addFooterView(footer);
        }
    }
}
