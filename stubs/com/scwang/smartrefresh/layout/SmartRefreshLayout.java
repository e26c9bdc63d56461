// Stands in for SmartRefreshLayout: a layout over one content view with an optional ClassicsHeader and
// ClassicsFooter child. Pulling down past the header's height while the content is at its top calls the
// refresh listener; pulling up at its end, or scrolling a RecyclerView content to its end, calls the
// load-more listener; finishRefresh/finishLoadMore end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private InternalClassics header;
    private InternalClassics footer;
    private View content;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private float downY;
    private final int touchSlop;
    private final int triggerDistance;

    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is a fixed 60dp; SmartRefreshLayout triggers at the height of its header or footer
        // instead.
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only ClassicsHeader and ClassicsFooter are taken as header and footer.
        // SmartRefreshLayout accepts any view implementing its RefreshHeader or RefreshFooter
        // interfaces; here another such view becomes the content or is ignored.
        if (child instanceof ClassicsHeader && header == null) {
            header = (InternalClassics) child;
            place(child, Gravity.TOP);
        } else if (child instanceof ClassicsFooter && footer == null) {
            footer = (InternalClassics) child;
            place(child, Gravity.BOTTOM);
        } else if (content == null) {
            content = child;
            RecyclerView list = findList(child);
            if (list != null) {
                list.addOnScrollListener(endListener);
            }
        }
    }

    private void place(View child, int gravity) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;
        child.setLayoutParams(lp);
        child.setVisibility(GONE);
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                && ((ViewGroup) view).getChildAt(0) instanceof RecyclerView) {
            return (RecyclerView) ((ViewGroup) view).getChildAt(0);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return beginPull(ev.getY() - downY);
            default:
                break;
        }
        return false;
    }

    private boolean beginPull(float dy) {
        if (state != IDLE || Math.abs(dy) < touchSlop || content == null) {
            return false;
        }
        if (dy > 0 && enableRefresh && !content.canScrollVertically(-1)) {
            state = PULL_DOWN;
            show(header, InternalClassics.State.PULLING);
            return true;
        }
        if (dy < 0 && enableLoadMore && !content.canScrollVertically(1) && !noMoreData()) {
            state = PULL_UP;
            show(footer, InternalClassics.State.PULLING);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    beginPull(dy);
                } else if (state == PULL_DOWN) {
                    show(header, dy >= triggerDistance ? InternalClassics.State.RELEASE_TO_START : InternalClassics.State.PULLING);
                } else if (state == PULL_UP) {
                    show(footer, -dy >= triggerDistance ? InternalClassics.State.RELEASE_TO_START : InternalClassics.State.PULLING);
                }
                return state != IDLE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (state == PULL_DOWN) {
                    state = IDLE;
                    if (released && dy >= triggerDistance) {
                        startRefresh();
                    } else {
                        hide(header);
                    }
                } else if (state == PULL_UP) {
                    state = IDLE;
                    if (released && -dy >= triggerDistance) {
                        startLoadMore();
                    } else {
                        hide(footer);
                    }
                }
                return true;
            default:
                return state != IDLE;
        }
    }

    private boolean noMoreData() {
        return footer instanceof ClassicsFooter && ((ClassicsFooter) footer).isNoMoreData();
    }

    private boolean startRefresh() {
        if (!enableRefresh || state == REFRESHING || state == LOADING) {
            return false;
        }
        state = REFRESHING;
        show(header, InternalClassics.State.WORKING);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    private void startLoadMore() {
        if (!enableLoadMore || noMoreData() || state == REFRESHING || state == LOADING) {
            return;
        }
        state = LOADING;
        show(footer, InternalClassics.State.WORKING);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * The header or footer is shown fixed over the content at full size. SmartRefreshLayout
     * instead moves the content with the finger to reveal it.
     */
    private void show(InternalClassics view, InternalClassics.State viewState) {
        if (view != null) {
            view.setVisibility(VISIBLE);
            view.bringToFront();
            view.onStateChanged(viewState);
        }
    }

    private void hide(final InternalClassics view) {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    private void finish(int working, final InternalClassics view) {
        if (state != working) {
            return;
        }
        state = IDLE;
        if (view != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == IDLE) {
                        hide(view);
                    }
                }
            }, view.onFinish(true));
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        finish(REFRESHING, header);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        finish(LOADING, footer);
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return state == LOADING;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }
}
