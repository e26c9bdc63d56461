/*
 * Lists government accounts' information matching a search word, page by page. initData takes the
 * word from the arguments. afterViewInit runs the parent's setup only when a word exists. loadData
 * picks the word again, with the search box overriding the arguments, and refreshes. clear drops
 * the word and the rows. Tapped items go to InfoItemClickHandler.
 */
package app.news.common.poa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.view.View;

import app.column.RefreshListFragment;
import app.module.common.poa.adapter.POAInfoAdapter;
import cloud.app.core.poa.utils.InfoItemClickHandler;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchInfoListEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/** Government accounts' information that matches the search word ("keyWord"), page by page. */
public class POAConsultSearchInformationFragment extends RefreshListFragment<POAInfoItemEntity> {

    /**
     * Stays null until the arguments or the search box supply a word.
     */
    private String keyWord;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        keyWord = args == null ? null : args.getString("keyWord");
    }

    @Override
    protected void afterViewInit() {
        // With an empty word the parent's afterViewInit is skipped altogether.
        if (!TextUtils.isEmpty(keyWord)) {
            super.afterViewInit();
        }
    }

    @Override
    protected RefreshItemListener<POAInfoItemEntity> createAdapter(RecyclerViewWithHeaderFooter listView) {
        return new POAInfoAdapter(currentActivity);
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        // The member id is sent as returned. pageSize comes before page in this call.
        return CTMediaCloudRequest.getInstance().requestPOAConsultSearchResultInformation(AccountUtils.getMemberId(currentActivity),
                keyWord, pageSize, page, POASearchInfoListEntity.class, new CmsSubscriber<POASearchInfoListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POASearchInfoListEntity entity) {
                        // A null entity gives no rows and no next page.
                        onPageLoaded(entity == null ? null : entity.getData(), entity != null && entity.isNextpage());
                    }

                    @Override
                    public void onFailure(String error) {
                        onPageFailed();
                    }
                });
    }

    @Override
    protected void onItemClicked(POAInfoItemEntity item, int position, View view) {
        InfoItemClickHandler.handleClick(currentActivity, item, view);
    }

    /**
     * Searches again, when the page shows, with the word in the search box: a page already attached
     * is given no new arguments.
     */
    public void loadData() {
        Bundle args = getArguments();
        // A word in the arguments is taken first, if there is one.
        if (args != null && args.getString("keyWord") != null) {
            keyWord = args.getString("keyWord");
        }
        // The host activity must hold a TextView with id et_search. Its trimmed, non-blank text
        // replaces the arguments' word.
        String searched = ((TextView) currentActivity.findViewById(R.id.et_search)).getText().toString().trim();
        if (!TextUtils.isEmpty(searched)) {
            keyWord = searched;
        }
        // A null adapter means the list isn't built yet, so nothing is refreshed; an empty word is
        // never searched.
        if (adapter != null && !TextUtils.isEmpty(keyWord)) {
            refresh();
        }
    }

    /** Empties the results when the search word is cleared. */
    public void clear() {
        // A later loadData reads the arguments again. With argument "tax" and an empty box, the
        // word goes back to "tax" and the list refreshes.
        keyWord = null;
        if (adapter != null) {
            // setList(null) removes the rows shown.
            adapter.setList(null);
        }
    }
}
