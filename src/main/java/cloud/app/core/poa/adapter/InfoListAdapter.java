/*
 * Hands style choice, holder creation and binding to the shared news item helper, so these rows
 * look like the other news lists. The item's style number serves as the view type, which pairs
 * each created holder with the matching bind.
 */
package cloud.app.core.poa.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

/** News rows (the consult home's info, an account's articles) drawn as the news lists draw them. */
public class InfoListAdapter<T extends NewItem> extends RefreshItemListener<T> {
    private final RecyclerViewWithHeaderFooter recyclerView;

    public InfoListAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getCustomItemViewType(int position) {
        return FiveNewsItemUtils.getNewsItemStyle(getItem(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FiveNewsItemUtils.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // The list passed to the constructor is used when present; with null, the one the base
        // class reports is used instead.
        FiveNewsItemUtils.bindItem(recyclerView != null ? recyclerView : getRecyclerView(), holder, getItem(position));
    }
}
