/*
 * Adapter for platform items in a refreshable RecyclerView. It hands holder creation and binding
 * to NewsItemRightHelper, so every row uses the right-image news layout, and it exposes the
 * inherited list operations publicly.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import ask.view.NewsItemRightHelper;

public class PlatformAdapter extends RefreshItemListener<PlatformItem> {
    private Context context;

    public PlatformAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override // com.cmstopcloud.librarys.views.refresh.RefreshItemListener
    public RecyclerViewWithHeaderFooter.ItemHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return NewsItemRightHelper.createViewHolder(viewGroup, i);
    }

    @Override // com.cmstopcloud.librarys.views.refresh.RefreshItemListener
    public void bindViewHolder(RecyclerViewWithHeaderFooter.ItemHolder itemHolder, int i) {
        NewsItemRightHelper.bindViewHolder(this.context, itemHolder, this.items.get(i));
    }

    public java.util.List<PlatformItem> getItems() {
        // Returns the inherited field itself, so changes made through it affect the adapter's
        // data.
        return items;
    }

    public void clearItems() {
        clear();
    }

    public void appendItems(java.util.List<PlatformItem> data) {
        appendToList(data);
    }
}
