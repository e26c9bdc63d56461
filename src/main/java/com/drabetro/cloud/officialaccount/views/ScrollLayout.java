/*
 * A vertical layout that scrolls itself to slide its header off screen, then hands vertical drags
 * to the RecyclerView on the current ViewPager page. onInterceptTouchEvent claims drags past the
 * touch slop while the header is still showing, or when it is hidden, the list is at its top and
 * the finger moves down. onTouchEvent then scrolls the layout and tracks velocity for an
 * OverScroller fling that computeScroll plays out. scrollTo clamps to the range 0 to maxScroll,
 * sets topViewHidden and notifies the listener. dispatchTouchEvent and onTouchEvent restart the
 * gesture with synthetic events when control should pass between the layout and the list. The
 * layout needs children with the ids found in onFinishInflate, and each page must be a Fragment
 * whose view holds platform_home_recyclerview.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.views.AutoHorizontalScrollView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class ScrollLayout extends LinearLayout {

    /**
     * Y of the last handled event, shared by dispatchTouchEvent, onInterceptTouchEvent and
     * onTouchEvent.
     */
    private float lastY;
    private int touchSlop;

    /**
     * Set once movement passes touchSlop; cleared on up or cancel.
     */
    private boolean isDragging;

    private OverScroller scroller;

    // 菜单滑动到顶端时，设置RecyclerView的负载不再拦截事件
    private boolean intercepted = false;
    // 标记顶部View是否已隐藏
    private boolean topViewHidden = false;
    /**
     * 滚动的最大距离
     */
    private int maxScroll;

    /**
     * Re-fetched from the current page on every move event, so switching pages follows the visible
     * list.
     */
    private RecyclerViewWithHeaderFooter currentRecyclerView;
    private PullToRefreshRecyclerView currentPullRefreshView;
    private VelocityTracker velocityTracker;
    /**
     * Bounds in pixels per second: velocities are capped at maxFlingVelocity, and a release at or
     * below minFlingVelocity starts no fling.
     */
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private OnTopViewStateChangedListener topViewStateListener;
    private View topBgView;
    private View recommendServicesView;
    private ViewPager viewPager;
    private AutoHorizontalScrollView menuScrollView;

    /**
     * The only constructor takes attributes, so the layout is built from XML, and onFinishInflate
     * then finds the child views.
     */
    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    private void releaseVelocityTracker() {
        if (null != velocityTracker) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Gets the current page from the adapter and finds its PullToRefreshRecyclerView by id. The
     * page must be a Fragment with a created view. If the index is out of range, the previous
     * references are kept.
     */
    private void getCurrentRecyclerView() {
        int currentItem = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        if (currentItem >= 0 && currentItem < adapter.getCount()) {
            Fragment page = (Fragment) adapter.instantiateItem(viewPager, currentItem);
            currentPullRefreshView = (PullToRefreshRecyclerView) page.getView().findViewById(R.id.platform_home_recyclerview);
            currentRecyclerView = currentPullRefreshView.getRefreshableView();
        }
    }

    /**
     * Returns 0 when there is no list or its manager is not a LinearLayoutManager; otherwise it
     * returns the first visible adapter position.
     */
    private int getFirstVisiblePosition() {
        if (currentRecyclerView == null) return 0;
        int position = 0;
        RecyclerView.LayoutManager manager = currentRecyclerView.getLayoutManager();
        if (manager != null) {
            if (manager instanceof LinearLayoutManager) {
                position = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            }
        }
        return position;
    }

    /**
     * Flings scrollY between 0 and maxScroll. A positive velocity raises scrollY and hides more of
     * the header. invalidate schedules computeScroll, which drives the animation.
     */
    public void fling(int velocityY) {
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScroll);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs on each frame while the fling lasts; scrollTo clamps each step and updates
        // topViewHidden.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * On a move, if the header is hidden, the list's first child has its top at 0 and the finger
     * moves down, the gesture is restarted. A CANCEL makes the children drop it, then a DOWN copy
     * starts it again so onInterceptTouchEvent can claim it. intercepted stops this from repeating
     * until onTouchEvent clears it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Records the down position before interception is decided, so the first move's dy
                // is measured from here.
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                getCurrentRecyclerView();
                // Moves pass through unchanged until a list has been found.
                if (currentRecyclerView == null) break;
                View firstVisibleView = currentRecyclerView.getChildAt(getFirstVisiblePosition());
                if (!intercepted && null != firstVisibleView && (firstVisibleView.getTop() == 0 && topViewHidden) && (dy > 0)) {
                    //如果RecyclerView已滑动到顶部不拦截事件
                    intercepted = true;
                    //同时自身需要重新分发事件
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    dispatchTouchEvent(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                    return dispatchTouchEvent(cancelEvent);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topBgView = findViewById(R.id.detail_top_bg);
        recommendServicesView = findViewById(R.id.recommend_services);
        viewPager = (ViewPager) findViewById(R.id.platform_viewpager);
        menuScrollView = (AutoHorizontalScrollView) findViewById(R.id.horizontal_menu);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                getCurrentRecyclerView();
                // Movement at or below touchSlop is left to the children. For example, with a slop
                // of 8, a 5-pixel move is not claimed.
                if (Math.abs(dy) > touchSlop) {
                    if (currentRecyclerView == null) break;
                    isDragging = true;
                    View firstVisibleView = currentRecyclerView.getChildAt(getFirstVisiblePosition());
                    // With the header hidden, only a downward drag that starts with the list at
                    // its top is claimed. With the header visible, any drag past the slop is
                    // claimed.
                    if (topViewHidden && (null == firstVisibleView
                            || firstVisibleView.getTop() != 0 || dy <= 0)) {
                        //如果RecyclerView不在顶部,不拦截
                        break;
                    }
                    obtainVelocityTracker();
                    // Resets lastY so onTouchEvent's first move is measured from the point of
                    // interception, which avoids a jump the size of the slop.
                    lastY = y;
                    velocityTracker.addMovement(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the drag and drops the tracker if the gesture ends before anything is
                // intercepted.
                isDragging = false;
                releaseVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after the normal measure, so the menu and recommend views already have measured
        // heights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置RecyclerView的高度为父布局的高度-指定控件的高度(MenuView)
        ViewGroup.LayoutParams recyclerParams = viewPager.getLayoutParams();
        // For example, with a total of 1920, a menu of 120 and a recommend block of 300, the
        // ViewPager gets 1500 pixels, or 1800 when the recommend block is GONE. The height is
        // written directly into the params object.
        if (recommendServicesView.getVisibility() == View.GONE) {
            recyclerParams.height = getMeasuredHeight() - menuScrollView.getMeasuredHeight();
        } else {
            recyclerParams.height = getMeasuredHeight() - menuScrollView.getMeasuredHeight() - recommendServicesView.getMeasuredHeight();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Measures the maximum scroll from the header's height. For example, a 600-pixel header
        // gives maxScroll 599, so topViewHidden turns true one pixel short of the header being
        // fully off screen.
        super.onSizeChanged(w, h, oldw, oldh);
        // 顶部View的高度-1
        maxScroll = topBgView.getMeasuredHeight() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is added to the tracker, including the move handed over from
        // onInterceptTouchEvent.
        obtainVelocityTracker();
        velocityTracker.addMovement(event);
        int action = event.getAction();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling so the content stops under the finger.
                if (!scroller.isFinished()) scroller.abortAnimation();
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                if (!isDragging && Math.abs(dy) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Moving the finger up makes dy negative, which scrolls the content up. For
                    // example, lastY 500 and y 470 give dy -30 and scrollBy(0, 30).
                    scrollBy(0, (int) -dy);
                    // Once the header is fully hidden while moving up, the event is re-sent as a
                    // DOWN so the list starts receiving the gesture. Clearing intercepted lets
                    // dispatchTouchEvent hand control back later.
                    if (getScrollY() == maxScroll && dy < 0) {
                        //如果滑动到顶部,事件分发
                        event.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(event);
                        intercepted = false;
                    }
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                // Velocity is in pixels per second, capped at maxFlingVelocity. It is negated
                // because an upward swipe has negative Y velocity but must raise scrollY. For
                // example, -3000 gives fling(3000).
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int initVelocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(initVelocityY) > minFlingVelocity) {
                    fling(-initVelocityY);
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                releaseVelocityTracker();
                // A cancelled gesture also stops any fling still running.
                if (!scroller.isFinished()) scroller.abortAnimation();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) y = 0;
        if (y > maxScroll) y = maxScroll;
        if (y != getScrollY()) super.scrollTo(x, y);
        topViewHidden = getScrollY() == maxScroll;
        if (topViewStateListener != null) {
            topViewStateListener.onTopViewStateChanged(topViewHidden, y);
        }
    }

    public void setOnTopViewStateChanged(OnTopViewStateChangedListener listener) {
        this.topViewStateListener = listener;
    }

    /**
     * hasHeard receives topViewHidden, and y receives the clamped scroll position.
     */
    public interface OnTopViewStateChangedListener {
        void onTopViewStateChanged(boolean hasHeard, int y);
    }

    /**
     * Created on first use and reused until an up or cancel releases it.
     */
    private void obtainVelocityTracker() {
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
    }
}
