/*
 * Base adapter for plain RecyclerView lists whose rows are built in code. Subclasses create a row
 * view once in createView and fill it for each item in bindView. The base class owns the backing
 * list and the click wiring, so a row tap reaches the listener with the row's current adapter
 * position.
 */
package app.cloud.common.poa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list that stays the screen's own (setList keeps it as given), whose
 * row taps go to a RefreshItemListener.OnItemClickListener. Subclasses make and fill the rows.
 */
public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerListAdapter.Holder> {
    /**
     * Kept for subclasses to build views and read resources when rows are created.
     */
    protected final Context context;
    /**
     * Never null: setList swaps a null argument for an empty list, so getItemCount and getItem
     * need no null check.
     */
    protected List<T> list = new ArrayList<T>();
    protected RefreshItemListener.OnItemClickListener onItemClickListener;

    protected RecyclerListAdapter(Context context) {
        this.context = context;
    }

    protected abstract View createView(ViewGroup parent, int viewType);

    protected abstract void bindView(View view, T item, int position);

    public void setOnItemClickListener(RefreshItemListener.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Stores the caller's own list instance, so later edits to it show up only after a notify
     * call; null becomes a fresh empty list.
     */
    public void setList(List<T> data) {
        list = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    public T getItem(int position) {
        // Out-of-range positions give null rather than an exception, e.g. -1 or size(); callers
        // must handle null.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(createView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Rebound on every bind, and the position is read only at tap time, so a tap after rows
        // moved reports where the row is now; NO_POSITION means the row is being removed and the
        // tap is dropped. The listener is also read at tap time, so one set after binding still
        // gets taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemClick(pos, v);
                }
            }
        });
        bindView(holder.itemView, list.get(position), position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
