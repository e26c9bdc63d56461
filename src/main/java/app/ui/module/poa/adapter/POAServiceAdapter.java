/*
 * Shows every service of a government account by making the item count equal to the data size, so
 * no extra "more" cell is added after them.
 */
package app.ui.module.poa.adapter;

import android.content.Context;

import app.news.base.poa.adapter.PoaServiceAdapter;

/** All services of a government account, icon and name each, with no "more" cell after them. */
public class POAServiceAdapter extends PoaServiceAdapter {

    public POAServiceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getDataCount() {
        return list.size();
    }
}
