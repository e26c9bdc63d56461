/*
 * Keeps a pinned group header over an ExpandableListView. The header view is measured and laid out
 * with the list but never added as a child; dispatchDraw paints it over the rows while
 * headerVisible is true. On every scroll and every layout, updateHeader finds the group of the
 * first visible row and asks the adapter, which must implement TreeHeaderProvider, for a state. It
 * then places the header at the top or slides it up, lets the adapter fill it, and hands the state
 * back through setHeaderState. Without a header view, a provider adapter or any group, nothing is
 * drawn.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose current group's header stays pinned at the top while its children
 * scroll, and is pushed up by the next group's row. The adapter, as TreeHeaderProvider, tells the
 * header's state and fills its text.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Implemented by the adapter. getTreeHeaderState decides the state for the first visible
     * position, updateHeader binds the header view, and setHeaderState receives the state just
     * applied for a group.
     */
    public interface TreeHeaderProvider {
        /** The header is hidden. */
        int TREE_HEADER_GONE = 0;
        /** The header is shown at the top. */
        int TREE_HEADER_VISIBLE = 1;
        /** The header is being pushed up by the next group. */
        int TREE_HEADER_PUSHED_UP = 2;

        int getTreeHeaderState(int groupPosition, int childPosition);

        void updateHeader(View header, int groupPosition, int childPosition, int alpha);

        void setHeaderState(int groupPosition, int state);

        int getHeaderState(int groupPosition);
    }

    /**
     * Not a child of the list, so the list never dispatches touches to it. It is drawn by hand in
     * dispatchDraw.
     */
    private View headerView;
    /**
     * Set by updateHeader and read by dispatchDraw. It is false until an update finds a group.
     */
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private TreeHeaderProvider provider;

    public IphoneTreeView(Context context) {
        this(context, null);
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling. A later setOnScrollListener call from outside
        // would replace this one, and the header would stop following the scroll.
        setOnScrollListener(this);
    }

    /** The view pinned at the top for the current group (as the adapter's group row looks). */
    public void setHeaderView(View view) {
        headerView = view;
        if (view != null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Fading edges are turned off once a header is set. Passing null later does not turn
            // them back on.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that is not a TreeHeaderProvider clears the provider, and that keeps the
        // header hidden.
        provider = adapter instanceof TreeHeaderProvider ? (TreeHeaderProvider) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured with the list's own specs, so it takes the list's width and
            // the height it wraps.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // Placed at the top on every layout, then moved by updateHeader if the state calls for
            // it.
            headerView.layout(0, 0, headerWidth, headerHeight);
            updateHeader();
        }
    }

    private void updateHeader() {
        if (headerView == null || provider == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        // The first visible flat position is turned into a packed group/child position. child is
        // -1 when that row is a group row.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = ExpandableListView.getPackedPositionGroup(packed);
        int child = ExpandableListView.getPackedPositionChild(packed);
        // A negative group means the first visible row is neither a group nor a child, for example
        // a list header view.
        if (group < 0) {
            headerVisible = false;
            return;
        }
        int state = provider.getTreeHeaderState(group, child);
        switch (state) {
            case TreeHeaderProvider.TREE_HEADER_GONE:
                headerVisible = false;
                break;
            case TreeHeaderProvider.TREE_HEADER_VISIBLE:
                provider.updateHeader(headerView, group, child, 255);
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case TreeHeaderProvider.TREE_HEADER_PUSHED_UP:
            default:
                // Pushed up: the header's bottom follows the first visible row's bottom. With a
                // 60px header and that row ending at 45px, y is -15 and the header spans -15 to
                // 45. Once the row ends at 60 or lower, y is 0.
                View first = getChildAt(0);
                // With no rows on screen, the header stays at the top.
                int bottom = first == null ? headerHeight : first.getBottom();
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                provider.updateHeader(headerView, group, child, 255);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
        }
        // Stored after every decision, GONE included, so the adapter knows what was last applied
        // to each group.
        provider.setHeaderState(group, state);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            // Drawn after the rows, so it covers them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recomputed on every scroll callback, then the list is redrawn so that dispatchDraw
        // paints the header in its new place.
        updateHeader();
        invalidate();
    }
}
