/*
 * Extends ListView with three gestures on one touch stream: a sideways swipe that slides a row
 * left to uncover its menu, a downward pull at the top that grows the refresh header, and
 * scrolling or a footer tap that asks for more data. decideMode picks one mode per gesture, and
 * onTouchEvent then drives the row offset or the header height; on release it opens or closes the
 * row, or starts a refresh. The caller's adapter is wrapped so that every row is a
 * SwipeMenuLayout.
 */
package com.drabetro.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cmstopcloud.librarys.views.refresh.LoadingLayout;
import com.drabetro.cnhubei.R;
import com.drabetro.swipelistview.menu.listener.MenuItemClickListener;
import com.drabetro.swipelistview.menu.listener.SwipeMenuCreator;
import com.drabetro.swipelistview.menu.model.SwipeMenu;
import com.drabetro.swipelistview.view.SwipeMenuLayout;
import com.drabetro.swipelistview.view.listener.IXListViewListener;

/**
 * A ListView whose rows show a menu when swiped to the left, with a pull-down refresh header as
 * its first header row (so item click positions count it) and a load-more footer. Pulling the
 * header past its height and letting go calls onRefresh; scrolling to the end or tapping the
 * footer calls onLoadMore while there is more data. Tapping a menu entry calls the menu item click
 * listener with the row's adapter position and the entry's index.
 */
public class PullToRefreshSwipeMenuListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Pull damping: the header grows by the finger's travel divided by this, so 90 px of pull adds
     * 50 px.
     */
    private static final float FRICTION = 1.8f;
    private static final int MODE_NONE = 0;
    private static final int MODE_PULL = 1;
    private static final int MODE_SWIPE = 2;

    private final LoadingLayout headerView;
    private final LoadingLayout footerView;
    /**
     * A move under this distance on both axes never chooses a mode, so taps and small jitters
     * reach the rows.
     */
    private final int touchSlop;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean footerAdded;
    /**
     * refreshing and loading are set when onRefresh or onLoadMore fires, and only stopRefresh or
     * stopLoadMore clears them.
     */
    private boolean refreshing;
    private boolean loading;
    private boolean hasMoreData = true;
    private IXListViewListener listViewListener;
    private SwipeMenuCreator menuCreator;
    private MenuItemClickListener menuItemClickListener;
    private float downX;
    private float downY;
    private float lastY;
    private int mode = MODE_NONE;
    /**
     * The row under the finger at down, or null when that spot holds no SwipeMenuLayout, such as
     * the header.
     */
    private SwipeMenuLayout touchedRow;
    /**
     * At most one row is open at a time; a down anywhere else closes it first.
     */
    private SwipeMenuLayout openRow;
    /**
     * The touched row's offset at down, so dragging a row that is already open continues from
     * where it is.
     */
    private int swipeStartOffset;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new LoadingLayout(context, true, R.id.pull_to_refresh_header_content);
        // Zero height hides the header until a pull or startRefresh gives it height.
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // It is added unselectable as the first header, so it shifts list positions by one but
        // never takes a click.
        addHeaderView(headerView, null, false);
        footerView = new LoadingLayout(context, false, R.id.pull_to_load_footer_content);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scrolling to trigger load-more; setting another scroll
        // listener on it would replace this one.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every row is wrapped together with its menu; null passes through so the list can be
        // cleared.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            headerView.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable && !footerAdded) {
            addFooterView(footerView, null, false);
            footerAdded = true;
        } else if (!enable && footerAdded) {
            removeFooterView(footerView);
            footerAdded = false;
        }
    }

    /** The header's last update line. */
    public void setRefreshTime(String time) {
        headerView.setLastUpdatedLabel(time);
    }

    public void setHasMoreData(boolean hasMore) {
        hasMoreData = hasMore;
        // While a load runs, the footer keeps its loading state, and stopLoadMore applies
        // hasMoreData afterwards.
        if (!loading) {
            footerView.setState(hasMore ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Opens the header and refreshes, as if the user had pulled. */
    public void startRefresh() {
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        headerView.setState(LoadingLayout.State.REFRESHING);
        headerView.setVisibleHeight(headerView.getContentSize());
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    public void stopRefresh() {
        // Must be called when a refresh ends; until then new pulls and load-more are refused.
        refreshing = false;
        headerView.setState(LoadingLayout.State.RESET);
        headerView.setVisibleHeight(0);
    }

    private void startLoadMore() {
        // Load-more is refused during a refresh, while a load is already running, when it is
        // disabled, and when no more data is left.
        if (loading || refreshing || !pullLoadEnable || !hasMoreData) {
            return;
        }
        loading = true;
        footerView.setState(LoadingLayout.State.REFRESHING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
    }

    /** Closes the open swipe menu, if any. */
    public void closeMenu() {
        if (openRow != null) {
            openRow.close();
            openRow = null;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With headers present, getAdapter counts the header and the footer too: 10 rows plus both
        // make 12, so an idle list that shows position 11 loads more.
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        // pointToPosition counts the header row like the list's children do, so subtracting the
        // first visible position gives the child index.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            beginGesture(ev);
            // A down outside the open row only closes it; intercepting takes the whole gesture, so
            // nothing below gets a tap.
            if (openRow != null && openRow != touchedRow) {
                closeMenu();
                return true;
            }
        }
        // Once a move picks a mode, intercepting takes the rest of the gesture from the row's
        // children and passes it to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mode == MODE_NONE) {
            decideMode(ev);
            if (mode != MODE_NONE) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void beginGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastY = ev.getY();
        mode = MODE_NONE;
        touchedRow = rowAt(ev.getX(), ev.getY());
        swipeStartOffset = touchedRow == null ? 0 : touchedRow.getOffset();
    }

    private void decideMode(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A swipe wins when the finger moves sideways past the slop, further than it moves
        // vertically, and only on a row with a menu: dx -30 and dy 5 with a slop of 16 pick a
        // swipe.
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && touchedRow != null && touchedRow.hasMenu()) {
            mode = MODE_SWIPE;
        } else if (Math.abs(dy) > touchSlop && pullRefreshEnable && !refreshing
                && getFirstVisiblePosition() == 0 && (dy > 0 || headerView.getVisibleHeight() > 0)) {
            View first = getChildAt(0);
            // The first child's top must not sit above the padding, so a first row that is partly
            // scrolled away scrolls normally instead.
            if (first == null || first.getTop() >= getPaddingTop()) {
                mode = MODE_PULL;
                lastY = ev.getY();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginGesture(ev);
                if (openRow != null && openRow != touchedRow) {
                    closeMenu();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_NONE) {
                    decideMode(ev);
                }
                if (mode == MODE_SWIPE) {
                    // Moving left gives a negative dx and so a larger offset; SwipeMenuLayout
                    // clamps the result to between 0 and the menu width.
                    touchedRow.setOffset((int) (swipeStartOffset - (ev.getX() - downX)));
                    return true;
                }
                if (mode == MODE_PULL) {
                    // With lastY at 100 and a move to 136, the header grows by 36 / 1.8 = 20 px.
                    float delta = (ev.getY() - lastY) / FRICTION;
                    lastY = ev.getY();
                    int height = (int) (headerView.getVisibleHeight() + delta);
                    headerView.setVisibleHeight(height);
                    headerView.setState(height >= headerView.getContentSize()
                            ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH);
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is settled like a release, so a row or the header never stays half-moved.
                if (mode == MODE_SWIPE) {
                    // The row snaps to whichever end is nearer: with a 200 px menu, an offset of
                    // 120 opens it and 90 closes it.
                    if (touchedRow.getOffset() > touchedRow.getMenuWidth() / 2) {
                        touchedRow.open();
                        openRow = touchedRow;
                    } else {
                        touchedRow.close();
                        if (openRow == touchedRow) {
                            openRow = null;
                        }
                    }
                    mode = MODE_NONE;
                    return true;
                }
                if (mode == MODE_PULL) {
                    // Only a header pulled to its full content height starts a refresh; a shorter
                    // pull collapses back to zero.
                    if (headerView.getState() == LoadingLayout.State.RELEASE_TO_REFRESH) {
                        startRefresh();
                    } else {
                        headerView.setState(LoadingLayout.State.RESET);
                        headerView.setVisibleHeight(0);
                    }
                    mode = MODE_NONE;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Wraps each row of the caller's adapter with its swipe menu. */
    private class SwipeMenuAdapter implements ListAdapter, SwipeMenuLayout.OnMenuEntryClickListener {
        private final ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            View content;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // A recycled row hands back its inner content view, so the caller's adapter sees
                // its own view as convertView.
                content = adapter.getView(position, layout.getContentView(), parent);
            } else {
                layout = new SwipeMenuLayout(getContext());
                content = adapter.getView(position, null, parent);
            }
            layout.setContentView(content);
            // A new menu is built on every bind and tagged with the row's view type, so the
            // creator can vary entries by type.
            SwipeMenu menu = new SwipeMenu(getContext());
            menu.setViewType(adapter.getItemViewType(position));
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            // This layout is being reused for another position and setMenu closes it, so it no
            // longer counts as the open row.
            if (layout == openRow) {
                openRow = null;
            }
            layout.setMenu(menu, position);
            layout.setOnMenuEntryClickListener(this);
            return layout;
        }

        @Override
        public void onMenuEntryClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
            // The position is read before the row closes; it is the wrapped adapter's position,
            // because the list's header wrapper subtracts the header before calling getView.
            int position = layout.getPosition();
            layout.close();
            if (openRow == layout) {
                openRow = null;
            }
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(position, menu, index);
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the caller's adapter, so its change notices reach the list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
