/*
 * Extends the account info list with one extra row kind. Every hook first asks POAInfoTypeUtils
 * whether the item is a date. Date items get their own view type, holder and text and are not
 * clickable, while all other items fall through to InfoListAdapter.
 */
package app.module.common.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import app.module.common.poa.utils.POAInfoTypeUtils;

import cloud.app.core.poa.adapter.InfoListAdapter;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cnhubei.R;

/**
 * An account's info list: news rows drawn as the news lists draw them, and a date row before
 * each page that opens nothing.
 */
public class POAInfoAdapter extends InfoListAdapter<POAInfoItemEntity> {
    /**
     * Must differ from every type the base adapter returns, or its rows would be given
     * DateHolders.
     */
    private static final int VIEW_DATE = 1000;

    public POAInfoAdapter(Context context) {
        super(context, null);
    }

    private boolean isDate(int position) {
        return POAInfoTypeUtils.getItemType(getItem(position)) == POAInfoTypeUtils.TYPE_DATE;
    }

    @Override
    public int getCustomItemViewType(int position) {
        return isDate(position) ? VIEW_DATE : super.getCustomItemViewType(position);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_DATE ? new DateHolder(parent.getContext()) : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // Decided by holder class rather than item type, which agrees because only VIEW_DATE
        // creates a DateHolder.
        if (holder instanceof DateHolder) {
            ((TextView) holder.itemView).setText(getItem(position).getTime());
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public boolean isItemClickable(int position) {
        return !isDate(position);
    }

    /** A grey date line, padded like the list's rows. */
    static class DateHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        DateHolder(Context context) {
            super(new TextView(context));
            TextView view = (TextView) itemView;
            int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
            // Left padding is one and a half times the base, so with 10 dp it gives 15, 10, 10 and
            // 5 dp for left, top, right and bottom.
            view.setPadding(padding + padding / 2, padding, padding, padding / 2);
            view.setTextColor(context.getResources().getColor(R.color.color_999999));
            // setTextSize without a unit takes sp, so this is 12 sp.
            view.setTextSize(12);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
