/*
 * Paged list of items from the columns the member follows, built on RefreshListFragment.
 * requestPage asks the server for one page for the current member id and passes the answer to
 * onPageLoaded or onPageFailed. A tap marks the item read, then opens the detail screen positioned
 * on it. reloadData reloads from page 1 whenever the list exists.
 */
package app.column;

import android.view.View;

import app.cloud.ui.util.ViewTransitionHelper;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.adapters.MyPropertyAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The columns module: the newest items of the columns the member follows, page by page; a tap
 * opens the item's detail with the loaded items to page through.
 */
public class ColumnFragment extends RefreshListFragment<NewItem> {

    @Override
    protected RefreshItemListener<NewItem> createAdapter(RecyclerViewWithHeaderFooter listView) {
        return new MyPropertyAdapter(currentActivity, listView);
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        // The member id is read on each request, so a sign-in or sign-out changes the next page
        // fetched.
        return CTMediaCloudRequest.getInstance().requestMyPropertyList(AccountUtils.getMemberId(currentActivity), page, pageSize,
                NewsItemEntity.class, new CmsSubscriber<NewsItemEntity>(currentActivity) {
                    @Override
                    public void onSuccess(NewsItemEntity entity) {
                        // A null entity counts as an empty page with no next page, so paging
                        // stops.
                        onPageLoaded(entity == null ? null : entity.getLists(), entity != null && entity.isNextpage());
                    }

                    @Override
                    public void onFailure(String error) {
                        onPageFailed();
                    }
                });
    }

    @Override
    protected void onItemClicked(NewItem item, int position, View view) {
        // Marked read before the detail opens, so the row is grey when the user comes back.
        ViewTransitionHelper.prepareTransition(currentActivity, view, item);
        // The whole loaded list goes along with the position, so the detail screen can page
        // through the items loaded so far.
        ActivityUtils.startNewsDetailActivity(currentActivity, position, adapter.getList());
    }

    @Override
    public void reloadData() {
        // adapter is null until initView has run, so a call before the view exists does nothing.
        if (adapter != null) {
            refresh();
        }
    }
}
