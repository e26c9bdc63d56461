/*
 * Wraps the item adapter in an inner adapter that lays the list out as headers, then items, then
 * footers, and shifts every position by the header count on the way in and out. Headers and
 * footers are plain views kept in two lists. Each gets a view type from its own reserved negative
 * range, so their rows never mix with item rows in the recycler's pool. Changes reported by the
 * item adapter come back through an observer that moves them past the headers. Headers and footers
 * may be added before any item adapter is set.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView whose header views come before the items of its RefreshItemListener and whose
 * footer views come after them; a tap on an item reaches the adapter's item click listener with
 * the item's position among the items. A vertical list until another layout manager is set; in a
 * grid, headers and footers take a whole row.
 */
public class RecyclerViewWithHeaderFooter extends RecyclerView {
    /**
     * The view type of header i is TYPE_HEADER + i and of footer j is TYPE_FOOTER + j; item types
     * from the adapter must stay outside these ranges.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 100000;

    /**
     * Order in these lists is the order on screen, and each view is held at most once.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private RefreshItemListener<?> itemAdapter;
    /**
     * The only adapter this class gives the RecyclerView; item adapters are reached only through
     * it.
     */
    private final WrapAdapter wrapAdapter = new WrapAdapter();

    /** The holder of every row: header, footer and item rows alike. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The holder of an item row. */
    public static class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** An item holder as the news row helpers make them. */
    public static class ItemHolder extends ItemViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public RecyclerViewWithHeaderFooter(Context context) {
        this(context, null);
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes through the override below, so the list is ready without further setup.
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Headers and footers take whole rows, and item positions are shifted before the grid's
        // own lookup sees them. With 3 spans and 1 header, position 0 spans 3 and position 1 asks
        // the inner lookup about item 0.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position) || isFooterPosition(position)) {
                        return grid.getSpanCount();
                    }
                    return inner == null ? 1 : inner.getSpanSize(position - headerViews.size());
                }
            });
        }
        super.setLayoutManager(layout);
    }

    public void setAdapter(RefreshItemListener<?> adapter) {
        // The old adapter stops reporting to this view before the new one is hooked up, so its
        // later changes are not forwarded here.
        if (itemAdapter != null) {
            itemAdapter.detach(this);
            itemAdapter.unregisterAdapterDataObserver(itemObserver);
        }
        itemAdapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
            adapter.registerAdapterDataObserver(itemObserver);
        }
        // The wrapper is installed even when adapter is null, which leaves only headers and
        // footers; the full refresh picks up the new item count.
        super.setAdapter(wrapAdapter);
        wrapAdapter.notifyDataSetChanged();
    }

    public RefreshItemListener<?> getItemAdapter() {
        return itemAdapter;
    }

    public void addHeaderView(View view) {
        // Null and repeated views are ignored, so each view appears once.
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        // Installs the wrapper if no adapter was set yet, so headers show on their own.
        if (getAdapter() != wrapAdapter) {
            super.setAdapter(wrapAdapter);
        }
        wrapAdapter.notifyDataSetChanged();
    }

    public boolean removeHeaderView(View view) {
        // Nothing is refreshed when the view was not a header, and the result tells the caller
        // which case happened.
        boolean removed = headerViews.remove(view);
        if (removed) {
            wrapAdapter.notifyDataSetChanged();
        }
        return removed;
    }

    public void addFooterView(View view) {
        if (view == null || footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        if (getAdapter() != wrapAdapter) {
            super.setAdapter(wrapAdapter);
        }
        wrapAdapter.notifyDataSetChanged();
    }

    public boolean removeFooterView(View view) {
        boolean removed = footerViews.remove(view);
        if (removed) {
            wrapAdapter.notifyDataSetChanged();
        }
        return removed;
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    int itemCount() {
        // With no adapter the count is zero, so positions then cover only headers and footers.
        return itemAdapter == null ? 0 : itemAdapter.getItemCount();
    }

    boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    /**
     * Footer positions start right after the last item: with 2 headers and 3 items, position 5 is
     * the first footer.
     */
    boolean isFooterPosition(int position) {
        return position >= headerViews.size() + itemCount();
    }

    /** What the item adapter changed, passed on at the items' place in the whole list. */
    private final AdapterDataObserver itemObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Item positions become list positions by adding the header count. With 2 headers, a
            // change to items 3 to 4 becomes a change to rows 5 to 6.
            wrapAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are not translated one by one; a full refresh redraws everything instead.
            wrapAdapter.notifyDataSetChanged();
        }
    };

    private static class FixedViewHolder extends BaseViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
            // A header or footer is a single view object, so its holder stays out of the recycled
            // pool and is not reused for another position.
            setIsRecyclable(false);
        }
    }

    private class WrapAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @Override
        public int getItemCount() {
            return headerViews.size() + itemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderPosition(position)) {
                // A header at position 1 gets type TYPE_HEADER + 1; the type carries the header's
                // index, which onCreateViewHolder reads back.
                return TYPE_HEADER + position;
            }
            if (isFooterPosition(position)) {
                // Subtracting headers and items gives the footer's index: with 1 header and 4
                // items, position 5 is footer 0.
                return TYPE_FOOTER + position - headerViews.size() - itemCount();
            }
            // Only item positions reach this line, shifted to the adapter's own numbering.
            return itemAdapter.getItemViewType(position - headerViews.size());
        }

        @Override
        public long getItemId(int position) {
            if (isHeaderPosition(position) || isFooterPosition(position)) {
                // Fixed rows have no stable id.
                return NO_ID;
            }
            return itemAdapter.getItemId(position - headerViews.size());
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types are checked against the lists' current sizes, and any other type belongs to
            // the item adapter.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                return new FixedViewHolder(detached(headerViews.get(viewType - TYPE_HEADER)));
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
                return new FixedViewHolder(detached(footerViews.get(viewType - TYPE_FOOTER)));
            }
            return itemAdapter.onCreateViewHolder(parent, viewType);
        }

        private View detached(View view) {
            // A view can have only one parent, so it is taken out of wherever it was, as when a
            // header row is built again after its old holder was dropped.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Params of any other kind are replaced with full width and the old height, or
            // wrap_content when there were none.
            if (view.getLayoutParams() == null || !(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                ViewGroup.LayoutParams old = view.getLayoutParams();
                int height = old == null ? ViewGroup.LayoutParams.WRAP_CONTENT : old.height;
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            return view;
        }

        @Override
        public void onBindViewHolder(final BaseViewHolder holder, int position) {
            // Header and footer views are shown as given, with nothing to bind.
            if (holder instanceof FixedViewHolder) {
                return;
            }
            final int itemPosition = position - headerViews.size();
            // Set before the item is bound, so a click handler the adapter puts on the row wins.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because rows may have moved since binding;
                    // the bound position is used only when the holder has none.
                    int current = holder.getAdapterPosition();
                    int index = current == NO_POSITION ? itemPosition : current - headerViews.size();
                    // Drops taps on a row whose item is no longer in the adapter.
                    if (itemAdapter != null && index >= 0 && index < itemCount()) {
                        itemAdapter.performItemClick(index, v);
                    }
                }
            });
            // The two-argument bind is called, so the adapter's own click setup for plain
            // RecyclerViews is not used here.
            itemAdapter.onBindViewHolder(holder, itemPosition);
        }
    }
}
