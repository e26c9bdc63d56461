/*
 * Stacks a header layout, the scrolling view in a weighted frame and a footer layout in a vertical
 * LinearLayout. Vertical drags change the header or footer height. A drag becomes a pull once it
 * passes the touch slop while the view is already at its top or end. From then on this view takes
 * the events and grows the layout by a fraction of the finger's travel. On release it starts a
 * refresh or load if the layout reached its full content height. Refresh and load exclude each
 * other, and their flags stay set until the caller reports completion.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drabetro.cnhubei.R;

/**
 * A scrolling view T with a pull-down header and a pull-up footer. Dragging the header down past
 * its height and letting go calls the listener's onPullDownToRefresh; with pull-load on, the same
 * at the bottom calls onPullUpToRefresh, and with scroll-load on so does scrolling to the end of
 * the list while it has more data. The caller ends either with onPullDownRefreshComplete or
 * onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBases<T extends View> extends LinearLayout {
    /**
     * Header or footer height grows by the finger's travel divided by this, so a 100 px drag opens
     * it 40 px.
     */
    private static final float FRICTION = 2.5f;

    /** Told when the list asks for fresh data or for the next page. */
    public interface OnRefreshListener<V extends View> {
        /**
         * The pull methods forward to onRefresh and onLoadMore, so a listener may implement either
         * pair; onRefresh and onLoadMore themselves do nothing by default.
         */
        default void onPullDownToRefresh(PullToRefreshBases<V> refreshView) {
            onRefresh(refreshView);
        }

        default void onPullUpToRefresh(PullToRefreshBases<V> refreshView) {
            onLoadMore(refreshView);
        }

        default void onRefresh(PullToRefreshBases<V> refreshView) {
        }

        default void onLoadMore(PullToRefreshBases<V> refreshView) {
        }
    }

    /** Told when the header starts to show under a pull and when it has closed again. */
    public interface OnViewPullDownListener {
        void onPullDownStart();

        void onPullDownFinish();
    }

    protected final LoadingLayout headerLayout;
    protected final LoadingLayout footerLayout;
    /**
     * Made lazily by getLoadMoreLayout and placed in the list by subclasses through
     * showLoadMoreFooter.
     */
    protected LoadingLayout loadMoreLayout;
    private final FrameLayout refreshableViewWrapper;
    protected T refreshableView;
    private OnRefreshListener<T> refreshListener;
    private OnViewPullDownListener pullDownListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean hasMoreData = true;
    /**
     * Set from the start of a refresh or load until the matching complete call, and checked to
     * keep a second request from starting.
     */
    private boolean pullRefreshing;
    private boolean pullLoading;
    private final int touchSlop;
    /**
     * Y of the last handled move, so each move applies only the distance since the one before.
     */
    private float lastMotionY = -1;
    /**
     * Y at touch-down, measured against the slop to decide whether a drag starts.
     */
    private float downY;
    private int dragMode; // 0 none, 1 header, -1 footer
    /**
     * True from onPullDownStart until onPullDownFinish, so each finish follows exactly one start.
     */
    private boolean pullDownShown;

    public PullToRefreshBases(Context context) {
        this(context, null);
    }

    public PullToRefreshBases(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, true, R.id.pull_to_refresh_header_content);
        footerLayout = new LoadingLayout(context, false, R.id.pull_to_load_footer_content);
        // Called from this constructor, so it runs before the subclass's own field initializers
        // and must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Header and footer start at height 0 and only open through setVisibleHeight; the weight
        // gives the scrolling view all remaining space.
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Makes the view that scrolls inside this one. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the scrolling view is at its top, so a downward drag pulls the header. */
    protected boolean isReadyForPullDown() {
        // canScrollVertically(-1) is false when the view cannot scroll further up, that is, its
        // first content is fully shown.
        return !refreshableView.canScrollVertically(-1);
    }

    /** Whether the scrolling view is at its end, so an upward drag pulls the footer. */
    protected boolean isReadyForPullUp() {
        return !refreshableView.canScrollVertically(1);
    }

    /** Puts the scroll-load footer at the end of the list, or takes it away. */
    protected void showLoadMoreFooter(LoadingLayout footer, boolean show) {
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    public void setOnViewPullDownListener(OnViewPullDownListener listener) {
        this.pullDownListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        // Repeating the current value returns early, so the footer is not added or removed twice.
        if (scrollLoadEnabled == enabled) {
            return;
        }
        scrollLoadEnabled = enabled;
        showLoadMoreFooter(getLoadMoreLayout(), enabled);
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    protected LoadingLayout getLoadMoreLayout() {
        if (loadMoreLayout == null) {
            loadMoreLayout = new LoadingLayout(getContext(), false, R.id.pull_to_load_footer_content);
            // A layout made after setHasMoreData(false) starts in NO_MORE_DATA.
            loadMoreLayout.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
        }
        return loadMoreLayout;
    }

    public boolean isPullRefreshing() {
        return pullRefreshing;
    }

    public boolean isPullLoading() {
        return pullLoading;
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    /** Whether the next page may be asked for; false makes the footer say there is no more. */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        LoadingLayout.State state = hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA;
        // During a load the footers keep their spinner, and onPullUpRefreshComplete applies the
        // stored value when the load ends.
        if (!pullLoading) {
            footerLayout.setState(state);
            if (loadMoreLayout != null) {
                loadMoreLayout.setState(state);
            }
        }
    }

    /** Like setHasMoreData, with the text the footer shows when there is no more. */
    public void setLoadMoreFooter(boolean hasMoreData, String noMoreDataText) {
        // The text is set first, so the state set next shows it.
        footerLayout.setNoMoreDataText(noMoreDataText);
        getLoadMoreLayout().setNoMoreDataText(noMoreDataText);
        setHasMoreData(hasMoreData);
    }

    /** The header's line under the hint, e.g. the time of the last refresh. */
    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
    }

    public CharSequence getLastUpdatedLabel() {
        return headerLayout.getLastUpdatedLabel();
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        // With scroll-load on, the footer inside the list stands in for the pull footer.
        return scrollLoadEnabled ? getLoadMoreLayout() : footerLayout;
    }

    public void setFooterBackgroundColor(int color) {
        footerLayout.setBackgroundColor(color);
        getLoadMoreLayout().setBackgroundColor(color);
    }

    /** Opens the header and refreshes after delay milliseconds, as if the user had pulled. */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        // Runs on the UI thread after delayMillis; the header opens to full height at once and the
        // listener is called.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    protected void startRefreshing() {
        // A refresh already running is left alone; a running load does not block a refresh.
        if (pullRefreshing) {
            return;
        }
        pullRefreshing = true;
        headerLayout.setState(LoadingLayout.State.REFRESHING);
        headerLayout.setVisibleHeight(headerLayout.getContentSize());
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /** Asks for the next page, from the end of the list or a pull-up. */
    protected void startLoading() {
        // A load never starts while another load or a refresh is running.
        if (pullLoading || pullRefreshing) {
            return;
        }
        pullLoading = true;
        // Both footers show the spinner, whichever one is on screen.
        footerLayout.setState(LoadingLayout.State.REFRESHING);
        if (loadMoreLayout != null) {
            loadMoreLayout.setState(LoadingLayout.State.REFRESHING);
        }
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    /** For the subclasses: the list has come to rest at its end. */
    protected void onScrolledToEnd() {
        // All three must hold: scroll-load on, more data expected, and the list unable to scroll
        // further down.
        if (scrollLoadEnabled && hasMoreData && isReadyForPullUp()) {
            startLoading();
        }
    }

    public void onPullDownRefreshComplete() {
        pullRefreshing = false;
        headerLayout.setState(LoadingLayout.State.RESET);
        // Closes the header and resets its hint; the finish callback fires only if a pull start
        // was reported.
        headerLayout.setVisibleHeight(0);
        notifyPullDownFinish();
    }

    public void onPullUpRefreshComplete() {
        pullLoading = false;
        // The footer's final hint reflects the latest hasMoreData, including a change made during
        // the load.
        LoadingLayout.State state = hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA;
        footerLayout.setState(state);
        footerLayout.setVisibleHeight(0);
        if (loadMoreLayout != null) {
            loadMoreLayout.setState(state);
        }
    }

    /**
     * The methods below are other names for the two completion calls.
     */
    public void onRefreshComplete() {
        onPullDownRefreshComplete();
    }

    public void onLoadComplete() {
        onPullUpRefreshComplete();
    }

    public void finishPullDownRefresh() {
        onPullDownRefreshComplete();
    }

    public void finishPullUpRefresh() {
        onPullUpRefreshComplete();
    }

    public void finishRefreshing() {
        onPullDownRefreshComplete();
    }

    public void finishLoadingMore() {
        onPullUpRefreshComplete();
    }

    private void notifyPullDownFinish() {
        if (pullDownShown) {
            pullDownShown = false;
            if (pullDownListener != null) {
                pullDownListener.onPullDownFinish();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With both pulls off, the children get every event.
        if (!pullRefreshEnabled && !pullLoadEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                downY = ev.getY();
                dragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Direction is chosen on the first move beyond the slop. A downward drag needs the
                // view at its top and no load running. An upward drag needs pull-load on, no
                // refresh running, more data and the view at its end. A drag that meets neither
                // stays undecided and is checked again on later moves.
                if (dragMode == 0 && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && pullRefreshEnabled && !pullLoading && isReadyForPullDown()) {
                        dragMode = 1;
                    } else if (dy < 0 && pullLoadEnabled && !pullRefreshing && hasMoreData && isReadyForPullUp()) {
                        dragMode = -1;
                    }
                    // Resetting the reference to the current Y keeps the slop distance out of the
                    // pull, so the header starts opening from 0.
                    lastMotionY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = 0;
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the child; the child gets a cancel and later
        // events come to onTouchEvent.
        return dragMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                downY = ev.getY();
                // Claiming the down event when a pull is possible keeps later moves coming here
                // when no child took the touch.
                return pullRefreshEnabled || pullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // The same decision as in onInterceptTouchEvent, for gestures that reach here
                // without being intercepted, such as when no child took the down event.
                if (dragMode == 0) {
                    float dy = y - downY;
                    if (Math.abs(dy) > touchSlop) {
                        if (dy > 0 && pullRefreshEnabled && !pullLoading && isReadyForPullDown()) {
                            dragMode = 1;
                        } else if (dy < 0 && pullLoadEnabled && !pullRefreshing && hasMoreData && isReadyForPullUp()) {
                            dragMode = -1;
                        }
                        lastMotionY = y;
                    }
                    return dragMode != 0;
                }
                // Finger travel since the last move, scaled down; upward travel is negative, so it
                // is negated for the footer, which grows as the finger goes up.
                float delta = (y - lastMotionY) / FRICTION;
                lastMotionY = y;
                if (dragMode == 1) {
                    pullHeader(delta);
                } else {
                    pullFooter(-delta);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled like a release, so an interrupted pull still settles.
                if (dragMode == 1) {
                    releaseHeader();
                } else if (dragMode == -1) {
                    releaseFooter();
                }
                dragMode = 0;
                return true;
            default:
                return dragMode != 0;
        }
    }

    private void pullHeader(float delta) {
        int height = (int) (headerLayout.getVisibleHeight() + delta);
        headerLayout.setVisibleHeight(height);
        // onPullDownStart fires once per opening, the first time the header has any height.
        if (height > 0 && !pullDownShown) {
            pullDownShown = true;
            if (pullDownListener != null) {
                pullDownListener.onPullDownStart();
            }
        }
        // While refreshing, the hint stays on refreshing however far the header is dragged.
        if (!pullRefreshing) {
            headerLayout.setState(height >= headerLayout.getContentSize()
                    ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    private void releaseHeader() {
        // A pull during a refresh snaps back to the full content height, since the refresh keeps
        // the header open.
        if (pullRefreshing) {
            headerLayout.setVisibleHeight(headerLayout.getContentSize());
        } else if (headerLayout.getState() == LoadingLayout.State.RELEASE_TO_REFRESH) {
            startRefreshing();
        } else {
            // Released short: close and report the pull finished.
            headerLayout.setState(LoadingLayout.State.RESET);
            headerLayout.setVisibleHeight(0);
            notifyPullDownFinish();
        }
    }

    private void pullFooter(float delta) {
        int height = (int) (footerLayout.getVisibleHeight() + delta);
        footerLayout.setVisibleHeight(height);
        if (!pullLoading) {
            footerLayout.setState(height >= footerLayout.getContentSize()
                    ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    private void releaseFooter() {
        if (pullLoading) {
            // A footer dragged during a load returns to its full height.
            footerLayout.setVisibleHeight(footerLayout.getContentSize());
        } else if (footerLayout.getState() == LoadingLayout.State.RELEASE_TO_REFRESH) {
            // Released far enough: hold the footer open at its full height while loading.
            footerLayout.setVisibleHeight(footerLayout.getContentSize());
            startLoading();
        } else {
            // Released short: close without loading.
            footerLayout.setState(LoadingLayout.State.RESET);
            footerLayout.setVisibleHeight(0);
        }
    }
}
