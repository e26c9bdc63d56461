// Stands in for the looping RecyclerViewPager (LoopRecyclerViewPager): a RecyclerView that settles on one
// item at a time and wraps around. With at least getMinLoopStartCount() items the adapter is shown as
// [last, first .. last, first] (adapter positions shifted by one) and reaching either copy at an end
// jumps to the real item; it can page by itself every setAutoScrollDelay ms.
package com.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LoopRecyclerViewPager extends RecyclerView {

    private static final int MIN_LOOP_START_COUNT = 2;

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private LoopAdapter loopAdapter;
    private OnPageChangedListener pageChangedListener;
    private int currentPosition;
    private long autoScrollDelay = 3000;
    private boolean autoScrolling;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling || loopAdapter == null || getActualItemCount() < 2) {
                return;
            }
            int next = currentPosition + 1;
            if (next >= loopAdapter.getItemCount()) {
                next = 0;
            }
            if (isLaidOut() && getChildCount() > 0) {
                smoothScrollToPosition(next);
            } else {
                moveTo(next);
            }
            postDelayed(this, autoScrollDelay);
        }
    };

    public LoopRecyclerViewPager(Context context) {
        this(context, null);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        currentPosition = 0;
        super.setAdapter(loopAdapter);
    }

    /** The number of real items, without the loop copies. */
    public int getActualItemCount() {
        return loopAdapter == null ? 0 : loopAdapter.inner.getItemCount();
    }

    /** From this many items on the pager loops. */
    public int getMinLoopStartCount() {
        return MIN_LOOP_START_COUNT;
    }

    /** Moves at once to adapter position toPosition (fromPosition is where the pager is taken from). */
    public void jumpToPosition(int fromPosition, int toPosition) {
        currentPosition = fromPosition;
        moveTo(toPosition);
    }

    public void setAutoScrollDelay(long delay) {
        if (delay > 0) {
            autoScrollDelay = delay;
        }
        if (autoScrolling) {
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, autoScrollDelay);
        }
    }

    public void startAutoScroll() {
        autoScrolling = true;
        removeCallbacks(autoScrollTask);
        postDelayed(autoScrollTask, autoScrollDelay);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(autoScrollTask);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View snapped = snapHelper.findSnapView(getLayoutManager());
            if (snapped != null) {
                int position = getChildAdapterPosition(snapped);
                if (position != NO_POSITION) {
                    moveTo(position);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            startAutoScroll();
        }
    }

    /** Settles on adapter position: a loop copy at either end is swapped for its real item. */
    private void moveTo(int position) {
        if (loopAdapter == null) {
            return;
        }
        int target = position;
        if (loopAdapter.looping()) {
            if (position <= 0) {
                target = getActualItemCount();
            } else if (position >= getActualItemCount() + 1) {
                target = 1;
            }
        }
        int oldActual = loopAdapter.actualPosition(currentPosition);
        int newActual = loopAdapter.actualPosition(target);
        currentPosition = target;
        View snapped = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
        if (target != position || snapped == null || getChildAdapterPosition(snapped) != target) {
            scrollToPosition(target);
        }
        if (pageChangedListener != null && oldActual != newActual) {
            pageChangedListener.onPageChanged(oldActual, newActual);
        }
    }

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    /** Shows the real adapter with a copy of the last item before and of the first after. */
    private static class LoopAdapter extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        LoopAdapter(Adapter<?> inner) {
            this.inner = (Adapter<ViewHolder>) inner;
            setHasStableIds(false);
            this.inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        boolean looping() {
            return inner.getItemCount() >= MIN_LOOP_START_COUNT;
        }

        int actualPosition(int position) {
            int count = inner.getItemCount();
            if (count == 0) {
                return 0;
            }
            return looping() ? ((position - 1) % count + count) % count : Math.min(Math.max(position, 0), count - 1);
        }

        @Override
        public int getItemCount() {
            return looping() ? inner.getItemCount() + 2 : inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(actualPosition(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            inner.onBindViewHolder(holder, actualPosition(position));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            inner.onBindViewHolder(holder, actualPosition(position), payloads);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            inner.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            inner.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            inner.onViewDetachedFromWindow(holder);
        }
    }
}
