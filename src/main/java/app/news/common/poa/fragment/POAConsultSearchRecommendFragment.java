/*
 * Shows the first page of a government-account search as one mixed list. The list holds accounts,
 * then consult items, then information items, all taken from one result entity. The entity comes
 * from the fragment arguments, from refreshData when the host screen has already searched, or from
 * a request that the refresh-list base class sends for the current keyWord. In every case flatten
 * turns it into rows and onPageLoaded hands them to ResultAdapter. A tap is routed by the row's
 * runtime type, and the two fields are the shared state that clear resets.
 */
package app.news.common.poa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.column.RefreshListFragment;
import app.platform.adapter.AccountListAdapter;
import app.shared.modules.consult.utils.ConsultItemClickHelper;
import app.ui.module.poa.navigation.AccountRouter;
import cloud.app.core.poa.utils.InfoItemClickHandler;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * The search's first page: the government accounts, then the consults, then the information
 * that match the word, in one list (the "entity" and "keyWord" arguments, or a fresh search).
 * A tap opens the account, the consult or the article.
 */
public class POAConsultSearchRecommendFragment extends RefreshListFragment<Object> {

    /**
     * The search word; while it is null or empty, requestPage loads nothing and afterViewInit
     * starts no load.
     */
    private String keyWord;
    /**
     * The last result shown, kept so afterViewInit can display it without a request.
     */
    private POASearchResultListEntity result;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Arguments are optional; without them both fields stay null until refreshData sets them.
        Bundle args = getArguments();
        if (args != null) {
            keyWord = args.getString("keyWord");
            result = (POASearchResultListEntity) args.getSerializable("entity");
        }
    }

    @Override
    protected void afterViewInit() {
        // A result that is already present is shown directly and the base class's own load is
        // skipped. Only with no result but a word does super.afterViewInit start the normal load.
        // With neither, the list stays empty.
        if (result != null) {
            onPageLoaded(flatten(result), false);
        } else if (!TextUtils.isEmpty(keyWord)) {
            super.afterViewInit();
        }
    }

    @Override
    protected RefreshItemListener<Object> createAdapter(RecyclerViewWithHeaderFooter listView) {
        return new ResultAdapter(currentActivity);
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        // An empty word, for instance after clear followed by a pull to refresh, ends the load
        // with no rows and returns no client.
        if (TextUtils.isEmpty(keyWord)) {
            onPageLoaded(null, false);
            return null;
        }
        return CTMediaCloudRequest.getInstance().requestPOAConsultSearchResultRecommend(AccountUtils.getMemberId(currentActivity),
                keyWord, POASearchResultListEntity.class, new CmsSubscriber<POASearchResultListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POASearchResultListEntity entity) {
                        // Stored so that the latest server answer is the result this fragment
                        // keeps.
                        result = entity;
                        onPageLoaded(flatten(entity), false);
                    }

                    @Override
                    public void onFailure(String error) {
                        // Leaves the failure display to the base class.
                        onPageFailed();
                    }
                });
    }

    /** Shows a search's results that the activity already has. */
    public void refreshData(POASearchResultListEntity data, String keyWord) {
        this.keyWord = keyWord;
        this.result = data;
        // Before the view exists the adapter is null; the fields are still set, so afterViewInit
        // shows this result once the view is built. Resetting page to 1 restarts the base class's
        // paging from this result.
        if (adapter != null) {
            page = 1;
            onPageLoaded(flatten(data), false);
        }
    }

    /** Empties the results when the search word is cleared. */
    public void clear() {
        keyWord = null;
        result = null;
        if (adapter != null) {
            // Only the adapter's list is emptied; the view keeps its adapter so a later
            // refreshData can fill it again.
            adapter.setList(null);
        }
    }

    /**
     * Concatenates the three groups in the fixed order gov, politics, information, skipping any
     * group whose object or data is null. Example: 2 accounts, a null politics group and 3
     * articles give 5 rows, with the accounts at positions 0 and 1. It never returns null, so a
     * null entity yields an empty list.
     */
    private static List<Object> flatten(POASearchResultListEntity data) {
        List<Object> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        if (data.getGov() != null && data.getGov().getData() != null) {
            items.addAll(data.getGov().getData());
        }
        if (data.getPolitics() != null && data.getPolitics().getData() != null) {
            items.addAll(data.getPolitics().getData());
        }
        if (data.getInformation() != null && data.getInformation().getData() != null) {
            items.addAll(data.getInformation().getData());
        }
        return items;
    }

    @Override
    protected void onItemClicked(Object item, int position, View view) {
        // The account and consult types are tested first; every other row, which here means the
        // information group, goes to the generic handler.
        if (item instanceof POAAccountEntity) {
            AccountRouter.openAccount(currentActivity, (POAAccountEntity) item);
        } else if (item instanceof ConsultNewsItem) {
            ConsultItemClickHelper.handleClick(currentActivity, (ConsultNewsItem) item, view);
        } else {
            InfoItemClickHandler.handleClick(currentActivity, item, view);
        }
    }

    /** Account rows show avatar, name and description; consult and article rows their title. */
    static class ResultAdapter extends RefreshItemListener<Object> {

        ResultAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same account row layout and viewType is ignored, so rows differ
            // only in what onBindItemViewHolder fills in.
            return new RecyclerViewWithHeaderFooter.ItemViewHolder(AccountListAdapter.createAccountRow(parent.getContext()));
        }

        @Override
        public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
            Object item = list.get(position);
            // Rows are recycled, so the icon view's visibility is set in both branches. Any row
            // that is not an account is cast to NewItem, a type the consult and information
            // entries must have.
            if (item instanceof POAAccountEntity) {
                POAAccountEntity account = (POAAccountEntity) item;
                AccountListAdapter.bindAccountRow(holder.itemView, account.getAvatar(), account.getAccountName(), account.getDesc(), false, null);
                holder.itemView.findViewById(android.R.id.icon).setVisibility(View.VISIBLE);
            } else {
                NewItem newItem = (NewItem) item;
                // Non-account rows pass no avatar and no description, so they show only their
                // title.
                AccountListAdapter.bindAccountRow(holder.itemView, null, newItem.getTitle(), null, false, null);
                holder.itemView.findViewById(android.R.id.icon).setVisibility(View.GONE);
            }
        }
    }
}
