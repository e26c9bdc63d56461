/*
 * Holds the items in one list and reports every change through the standard adapter notifications,
 * which the wrapping view shifts past its headers. Row creation and binding each pass down a chain
 * of overridable methods, so a subclass fills in whichever level it knows. The defaults at the
 * bottom of the creation chain throw, and those of the bind chain cast. Clicks arrive through
 * performItemClick, either from the wrapping view or, when the adapter is used directly, from the
 * listener set at bind time, and isEnabled filters them.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The items of a RecyclerViewWithHeaderFooter: a list of T and how each is shown. Positions here
 * count items only; the view adds its headers and footers around them. It is also a plain
 * RecyclerView adapter, for lists without headers or footers. A subclass makes its rows
 * in onCreateViewHolder, onCreateCustomViewHolder or onCreateItemViewHolder and
 * fills them in the matching bind method; item clicks go to the OnItemClickListener for the rows
 * that isEnabled allows.
 */
public class RefreshItemListener<T> extends RecyclerView.Adapter<RecyclerViewWithHeaderFooter.BaseViewHolder> {
    protected Context context;
    /** The items; list, items and dataList are the same list. */
    protected List<T> list = new ArrayList<>();
    protected List<T> items = list;
    protected List<T> dataList = list;
    protected OnItemClickListener onItemClickListener;
    /**
     * Set while a RecyclerViewWithHeaderFooter shows this adapter; null means it serves a plain
     * RecyclerView.
     */
    private RecyclerViewWithHeaderFooter recyclerView;

    /** Told of a tap on an item, with its position among the items. */
    public interface OnItemClickListener {
        /**
         * Implementers may override either method, since by default a click is passed on as a
         * selection.
         */
        default void onItemClick(int position, View view) {
            onItemSelected(position, view);
        }

        default void onItemSelected(int position, View view) {
        }
    }

    public RefreshItemListener(Context context) {
        this.context = context;
    }

    public RefreshItemListener(Context context, List<T> data) {
        this(context);
        // The items are copied in, so later changes to data don't reach this adapter.
        if (data != null) {
            list.addAll(data);
        }
    }

    void attach(RecyclerViewWithHeaderFooter view) {
        recyclerView = view;
    }

    void detach(RecyclerViewWithHeaderFooter view) {
        // Only the view that holds the adapter can clear it, so a detach from an old view does not
        // undo a newer attach.
        if (recyclerView == view) {
            recyclerView = null;
        }
    }

    public RecyclerViewWithHeaderFooter getRecyclerView() {
        return recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    void performItemClick(int position, View view) {
        // A tap on a row that isEnabled refuses is dropped without notice.
        if (onItemClickListener != null && isEnabled(position)) {
            onItemClickListener.onItemClick(position, view);
        }
    }

    // ---- rows ----

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The chain ends in onCreateItemViewHolder, which throws, so a subclass must override one
        // of the three methods.
        return onCreateCustomViewHolder(parent, viewType);
    }

    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateCustomViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException(getClass().getName() + " makes no rows");
    }

    /** Binding in a plain RecyclerView: the row's tap goes to the item click listener first. */
    @Override
    public void onBindViewHolder(final RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position,
            List<Object> payloads) {
        // The wrapping view never calls this variant. Here there are no headers, so the adapter
        // position is the item position.
        if (recyclerView == null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        performItemClick(index, v);
                    }
                }
            });
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        onBindCustomViewHolder(holder, position);
    }

    public void onBindCustomViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // When only the lower bind methods are overridden, rows must be ItemViewHolder, and
        // ItemHolder for the next step; any other holder throws ClassCastException.
        onBindItemViewHolder((RecyclerViewWithHeaderFooter.ItemViewHolder) holder, position);
    }

    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        bindViewHolder((RecyclerViewWithHeaderFooter.ItemHolder) holder, position);
    }

    public void bindViewHolder(RecyclerViewWithHeaderFooter.ItemHolder holder, int position) {
    }

    /** The row type of the item at position; must not be a large negative number. */
    public int getItemViewType(int position) {
        // The defaults end in 0, which gives all items one row type.
        return getContentItemViewType(position);
    }

    public int getContentItemViewType(int position) {
        return getCustomItemViewType(position);
    }

    public int getCustomItemViewType(int position) {
        return 0;
    }

    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    /** Whether a tap on the item at position reaches the item click listener. */
    public boolean isEnabled(int position) {
        return isItemClickable(position);
    }

    public boolean isItemClickable(int position) {
        return true;
    }

    // ---- data ----

    public List<T> getList() {
        return list;
    }

    public int getDataCount() {
        return list.size();
    }

    public int getDataSize() {
        return list.size();
    }

    public int getItemCount() {
        return list.size();
    }

    /** The item at position, or null outside the list. */
    public T getItem(int position) {
        // getItem(-1) and getItem(getItemCount()) both return null.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    /** Replaces the items. */
    public void setList(List<T> data) {
        // Passing the adapter's own list skips the clear, which would otherwise empty it before
        // the copy; the refresh still runs.
        if (data != list) {
            list.clear();
            if (data != null) {
                list.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        setList(data);
    }

    public void replaceList(List<T> data) {
        setList(data);
    }

    /** Adds items at the end. */
    public void appendList(List<T> data) {
        // Nothing to add means no notification.
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = list.size();
        list.addAll(data);
        // With 10 items, adding 5 reports an insert of 5 at position 10; the wrapping view then
        // adds its header count.
        notifyItemRangeInserted(start, data.size());
    }

    public void appendToList(List<T> data) {
        appendList(data);
    }

    public void addData(Collection<T> data) {
        if (data != null) {
            // Copied into a list so any Collection can use the same append path.
            appendList(new ArrayList<>(data));
        }
    }

    public void addItem(T item) {
        list.add(item);
        // The new item's position is the last index.
        notifyItemRangeInserted(list.size() - 1, 1);
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored and nothing is notified.
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyItemRangeRemoved(position, 1);
        }
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
}
