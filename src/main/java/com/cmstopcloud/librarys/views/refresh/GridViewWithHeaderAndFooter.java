/*
 * Gives a GridView whole-row headers and footers by wrapping the caller's adapter. Each header or
 * footer takes one row of cells. The first cell holds the view in a layout measured as wide as the
 * grid, and the rest are invisible placeholders as tall as that view. Item cells are padded to a
 * full row before footers, so footers start on a new row. Adding or removing a header or footer,
 * or changing the column count, notifies the wrapper so the grid rebuilds its cells. The inner
 * adapter's own change events pass through the same observable.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items and footer views below them, each a whole row.
 * Positions given to item listeners count the header cells (a header row has one cell per
 * column), as a ListView counts its headers.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    /**
     * The order in each list is the order of rows on screen; a view appears at most once.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    /**
     * The last column count asked for, at least 1, used when the grid reports none.
     */
    private int numColumns = 1;
    private ListAdapter innerAdapter;
    private WrapAdapter wrapAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int columns) {
        super.setNumColumns(columns);
        // Non-positive values such as auto-fit are kept as 1 here; the wrapper is told so cell
        // counts are recomputed.
        numColumns = Math.max(1, columns);
        if (wrapAdapter != null) {
            wrapAdapter.notifyChanged();
        }
    }

    private int columns() {
        // A positive count from the grid wins; otherwise the stored value, at least 1, keeps the
        // divisions below from dividing by zero.
        int count = getNumColumns();
        return count > 0 ? count : numColumns;
    }

    public void addHeaderView(View view) {
        // Null and repeated views are ignored, so a view never takes two rows.
        if (view != null && !headerViews.contains(view)) {
            headerViews.add(view);
            changed();
        }
    }

    public void addFooterView(View view) {
        if (view != null && !footerViews.contains(view)) {
            footerViews.add(view);
            changed();
        }
    }

    public boolean removeHeaderView(View view) {
        boolean removed = headerViews.remove(view);
        if (removed) {
            changed();
        }
        return removed;
    }

    public boolean removeFooterView(View view) {
        boolean removed = footerViews.remove(view);
        if (removed) {
            changed();
        }
        return removed;
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public int getFooterViewCount() {
        return footerViews.size();
    }

    /**
     * Before any setAdapter call there is no wrapper, so one is made around the current inner
     * adapter, possibly null, which lets headers show with no items.
     */
    private void changed() {
        if (wrapAdapter == null) {
            setAdapter(innerAdapter);
        } else {
            wrapAdapter.notifyChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old wrapper stops listening to its inner adapter, so changes there no longer reach
        // this grid.
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        innerAdapter = adapter;
        // The wrapper captures innerAdapter when it is built, so the field must be set first.
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
    }

    /** The adapter given to setAdapter, without the header and footer rows. */
    public ListAdapter getInnerAdapter() {
        return innerAdapter;
    }

    /** A cell as wide as the whole grid, holding a header or footer view. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            // The grid's width without padding is forced on the cell, so a header placed in the
            // first column spans every column; before the grid is measured this is 0 and the given
            // spec is kept.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** An empty cell beside a header or footer, as tall as the view it stands beside. */
    private static class PlaceholderView extends View {
        private final View beside;

        PlaceholderView(Context context, View beside) {
            super(context);
            this.beside = beside;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Taking the measured height of the view it stands beside keeps every cell of a header
            // row the same height; with no view beside it, as in item padding, the height is 0.
            int height = beside == null ? 0 : beside.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Lays positions out as header cells, then item cells, then footer cells. With 3 columns, 2
     * headers, 7 items and 1 footer, headers take 0 to 5 and items take 6 to 12. Positions 13 and
     * 14 pad the last item row, and the footer takes 15 to 17, for a count of 18.
     */
    private class WrapAdapter implements ListAdapter {
        private final DataSetObservable observable = new DataSetObservable();
        /**
         * Fixed at construction; a later setAdapter makes a new wrapper rather than changing this
         * one.
         */
        private final ListAdapter inner = innerAdapter;
        /**
         * Forwards the inner adapter's events to the grid's observers, so the grid redraws when
         * the items change.
         */
        private final DataSetObserver innerObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                observable.notifyChanged();
            }

            @Override
            public void onInvalidated() {
                observable.notifyInvalidated();
            }
        };

        WrapAdapter() {
            if (inner != null) {
                inner.registerDataSetObserver(innerObserver);
            }
        }

        void release() {
            if (inner != null) {
                inner.unregisterDataSetObserver(innerObserver);
            }
        }

        void notifyChanged() {
            observable.notifyChanged();
        }

        private int headerCells() {
            return headerViews.size() * columns();
        }

        private int itemCount() {
            return inner == null ? 0 : inner.getCount();
        }

        /** Items, padded to a whole row when footers follow. */
        private int itemCells() {
            int count = itemCount();
            if (footerViews.isEmpty() || count % columns() == 0) {
                return count;
            }
            // 7 items in 3 columns with footers give 7 + 3 - 1 = 9 cells; without footers nothing
            // follows the items and no padding is added.
            return count + columns() - count % columns();
        }

        private int itemIndex(int position) {
            int index = position - headerCells();
            // -1 marks any cell that is not an item: header, footer or padding.
            return index >= 0 && index < itemCount() ? index : -1;
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + footerViews.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int index = itemIndex(position);
            return index < 0 ? null : inner.getItem(index);
        }

        @Override
        public long getItemId(int position) {
            int index = itemIndex(position);
            return index < 0 ? -1 : inner.getItemId(index);
        }

        @Override
        public boolean hasStableIds() {
            return inner != null && inner.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = itemIndex(position);
            if (index >= 0) {
                // Only item cells reuse convertView; the others are built afresh each time.
                return inner.getView(index, convertView, parent);
            }
            int cols = columns();
            if (position < headerCells()) {
                // Position divided by the column count picks the header row and the remainder the
                // column; position 4 with 3 columns is header 1, column 1, a placeholder.
                return fixedCell(headerViews.get(position / cols), position % cols);
            }
            int footerStart = headerCells() + itemCells();
            if (position >= footerStart) {
                int offset = position - footerStart;
                return fixedCell(footerViews.get(offset / cols), offset % cols);
            }
            return new PlaceholderView(getContext(), null);
        }

        private View fixedCell(View view, int column) {
            if (column != 0) {
                return new PlaceholderView(getContext(), view);
            }
            // A view can have only one parent, so the header is detached from its previous cell
            // before being wrapped again.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FullWidthLayout cell = new FullWidthLayout(getContext());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.addView(view);
            return cell;
        }

        @Override
        public int getItemViewType(int position) {
            int index = itemIndex(position);
            // Non-item cells are marked ignored so the grid does not recycle them as convertViews
            // for the inner adapter.
            return index < 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : inner.getItemViewType(index);
        }

        @Override
        public int getViewTypeCount() {
            return inner == null ? 1 : Math.max(1, inner.getViewTypeCount());
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and padding cells are never enabled, so not all items are.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = itemIndex(position);
            // Only item cells can be clicked or selected, and the inner adapter decides among
            // them.
            return index >= 0 && inner.isEnabled(index);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
