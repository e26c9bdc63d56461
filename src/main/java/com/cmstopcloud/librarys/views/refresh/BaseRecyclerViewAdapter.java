/*
 * Gives RefreshItemListener a second name: both constructors pass straight to it, and the nested
 * click listener only extends the parent's own, adding no methods.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;

import java.util.List;

/** Items of a RecyclerViewWithHeaderFooter, for adapters written against this name. */
public class BaseRecyclerViewAdapter<T> extends RefreshItemListener<T> {

    public interface OnItemClickListener extends RefreshItemListener.OnItemClickListener {
    }

    public BaseRecyclerViewAdapter(Context context) {
        super(context);
    }

    public BaseRecyclerViewAdapter(Context context, List<T> data) {
        super(context, data);
    }
}
