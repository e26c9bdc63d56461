/*
 * Lays out every adapter item in left-to-right rows, wrapping to a new row when an item no longer
 * fits the inner width, and scrolls the whole block vertically. onMeasure does nearly all the
 * work: it binds and measures each item, caches each child's view and rectangle by adapter
 * position, totals the content height and sizes the view. onLayoutChildren only places the cached
 * views at their cached rectangles, so it depends on onMeasure having filled both arrays for every
 * position. scrollVerticallyBy moves all children by a clamped delta, while horizontal scrolling
 * reports the full delta and moves nothing.
 */
package com.drabetro.cloud.consult.layoutmanager;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AutoLayoutManager extends RecyclerView.LayoutManager {

    /**
     * When true, scrollVerticallyBy reports the whole requested dy as consumed, even when clamping
     * moved the children less or not at all.
     */
    private boolean consumeAll;
    /**
     * Total height of the laid-out rows, not counting vertical padding.
     */
    private int contentHeight;
    private int contentWidth;
    /**
     * Child rectangle per adapter position, in unscrolled coordinates relative to this view.
     */
    private SparseArray<Rect> childRects = new SparseArray<>();
    /**
     * Views bound during onMeasure, keyed by adapter position; onLayoutChildren reads them back
     * from here.
     */
    private SparseArray<View> childViews = new SparseArray<>();
    /**
     * Current scroll position, kept within [0, contentHeight - viewportHeight] and reset to 0 on
     * every measure.
     */
    private int scrollOffset;

    /**
     * Measured height minus vertical padding; it sets the upper scroll bound.
     */
    private int viewportHeight;

    public AutoLayoutManager(Context context, boolean consumeAll) {
        this.consumeAll = consumeAll;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Drops every attached child when the adapter is swapped; the next onMeasure binds all
        // positions again.
        removeAllViews();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed;
        // Starts at 0, so a target above the top (below zero) clamps to 0.
        int newOffset = 0;
        // Content that fits inside the viewport cannot scroll, so nothing moves and 0 is consumed.
        if (this.contentHeight - this.viewportHeight <= 0) {
            consumed = 0;
        } else {
            int target = this.scrollOffset + dy;
            // clamp the new offset to [0, contentHeight - viewportHeight]
            if (target >= 0) {
                newOffset = target > this.contentHeight - this.viewportHeight
                        ? this.contentHeight - this.viewportHeight : target;
            }
            // Example: contentHeight 1000, viewport 400, offset 500, dy 200 gives target 700,
            // clamped to 600, so consumed is 100 and the children shift up 100.
            consumed = newOffset - this.scrollOffset;
            offsetChildrenVertical(-consumed);
            this.scrollOffset = newOffset;
        }
        return this.consumeAll ? dy : consumed;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Turning auto-measure off makes RecyclerView call the onMeasure override below, which
        // measures the children and computes the rows itself.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Uses only the views and rectangles cached by onMeasure; no binding happens here.
        for (int i = 0; i < getItemCount(); i++) {
            View view = this.childViews.get(i);
            Rect rect = this.childRects.get(i);
            layoutDecorated(view, rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // The parent sets a provisional size, which setMeasuredDimension replaces at the end.
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // Scraps the current children and empties the recycler cache, then every position gets a
        // freshly bound view, whether or not it will be visible.
        detachAndScrapAttachedViews(recycler);
        recycler.clear();
        this.childViews.clear();
        this.contentHeight = 0;
        this.scrollOffset = 0;
        this.contentWidth = widthSize - getPaddingRight() - getPaddingLeft();
        int left = getPaddingLeft();
        // bottom tracks the lowest child edge laid out so far, starting at the top padding.
        int bottom = getPaddingTop();
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            this.childViews.put(i, view);
        }
        int top = bottom;
        for (int i = 0; i < getItemCount(); i++) {
            View view = this.childViews.get(i);
            int childWidth = getDecoratedMeasuredWidth(view);
            int childHeight = getDecoratedMeasuredHeight(view);
            // start a new row below the lowest child laid out so far
            if (childWidth > this.contentWidth + getPaddingLeft() - left) {
                left = getPaddingLeft();
                top = bottom;
            }
            Rect rect = new Rect(left, top, childWidth + left, childHeight + top);
            this.childRects.put(i, rect);
            // Rows of mixed heights end at their tallest child, so the next row starts below it.
            if (rect.bottom >= bottom) {
                bottom = rect.bottom;
            }
            left += childWidth;
        }
        this.contentHeight = bottom - getPaddingTop();
        int measuredHeight = (this.contentHeight + getPaddingTop()) + getPaddingBottom();
        // MIN_VALUE is MeasureSpec.AT_MOST and 1073741824 is EXACTLY. Under AT_MOST the spec size
        // caps the height only when the content is taller. Under EXACTLY the spec size is always
        // used, and under UNSPECIFIED the content height is kept. Example: content 500 plus 20
        // padding gives 520; AT_MOST 400 yields 400, so viewportHeight becomes 380.
        if (heightMode != Integer.MIN_VALUE ? heightMode == 1073741824 : measuredHeight > heightSize) {
            measuredHeight = heightSize;
        }
        this.viewportHeight = (measuredHeight - getPaddingTop()) - getPaddingBottom();
        // Width always takes the spec size, whatever the width mode.
        setMeasuredDimension(widthSize, measuredHeight);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Claims the full dx without offsetting any child.
        return dx;
    }
}
