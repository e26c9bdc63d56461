/*
 * Changes only how the ListView is built; refresh and load-more come unchanged from
 * PullToRefreshListView.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A refresh list for chat: items stack from the bottom and the list follows new ones while it is
 * at its end.
 */
public class ReversePullToRefreshListView extends PullToRefreshListView {

    public ReversePullToRefreshListView(Context context) {
        this(context, null);
    }

    public ReversePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = super.createRefreshableView(context, attrs);
        // When there are few items, they sit at the bottom of the list rather than the top.
        listView.setStackFromBottom(true);
        // Normal transcript mode scrolls to new items only if the last item was already visible,
        // so reading older messages is not interrupted.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        return listView;
    }
}
