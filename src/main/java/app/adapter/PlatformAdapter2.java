/*
 * Hands both creation and binding of PlatformItem rows to NewsItemLeftHelper, so the row layout
 * and binding logic all live there. The adapter holds only the context that the helper needs for
 * binding.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import ask.view.NewsItemLeftHelper;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class PlatformAdapter2 extends RefreshItemListener<PlatformItem> {
    private Context mContext;
    public PlatformAdapter2(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed through unchanged, so any type-based layout choice is made by
        // the helper.
        return NewsItemLeftHelper.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        // The cast to ItemHolder relies on NewsItemLeftHelper.createViewHolder producing that
        // holder type.
        NewsItemLeftHelper.bindViewHolder(mContext, (RecyclerViewWithHeaderFooter.ItemHolder) holder, list.get(position));
    }
}
