/*
 * Keeps the rows in items, with list pointing to the same object, and counts and looks up rows
 * from there. A holder can get its click listener when it is created, or receive the adapter's
 * listener the first time it is attached to the window without one. The position passed to the
 * listener is read at tap time, so it follows rows that have moved since binding.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T whose holders report taps on their row to an
 * OnItemClickListener. Subclasses create and bind the holders; a holder created without a
 * listener gets the adapter's own (setOnItemClickListener / setClickListener) when it is shown.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder2> {

    protected Context context;
    protected List<T> items = new ArrayList<>();
    /** The same list as items, under the name some subclasses read. */
    protected List<T> list = items;
    protected OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** A holder whose whole row reports taps, with the row's adapter position, to its listener. */
    public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        protected OnItemClickListener itemClickListener;

        public BaseViewHolder2(View itemView, OnItemClickListener listener) {
            super(itemView);
            setItemClickListener(listener);
        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
            // A null listener leaves any older click handler on the view. That handler reads the
            // field at tap time, so it does nothing once the field is null.
            if (listener == null) {
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION is returned while a row is being removed or before a data change
                    // is laid out, so taps in that state are dropped.
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    /** Shows the rows of data, kept as given so later changes to it show on notify (null: none). */
    public void setData(Context context, List<T> data) {
        this.context = context;
        items = data == null ? new ArrayList<T>() : data;
        // Re-pointed so list and items stay the same object after a new list is set.
        list = items;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return items;
    }

    public T getItem(int position) {
        // An out-of-range position gives null; for example, position 3 on a three-row list.
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder2 holder) {
        super.onViewAttachedToWindow(holder);
        // Runs on every attach but only fills in a missing listener. A listener changed later on
        // the adapter does not reach holders that already have one.
        if (holder.itemClickListener == null && onItemClickListener != null) {
            holder.setItemClickListener(onItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
