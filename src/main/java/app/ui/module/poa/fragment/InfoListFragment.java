/*
 * Loads government-account information page by page, filtered by a content type and an optional
 * account id that are read from the fragment arguments in initData. Each response is passed to
 * onPageLoaded, or to onPageFailed on failure. A tap is handed to InfoItemClickHandler.
 */
package app.ui.module.poa.fragment;

import android.os.Bundle;
import android.view.View;

import app.column.RefreshListFragment;
import app.module.common.poa.adapter.POAInfoAdapter;
import cloud.app.core.poa.utils.InfoItemClickHandler;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchInfoListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Government accounts' published information of one kind (the "content_type" argument, 0 to 3),
 * optionally of one account ("accountid"), page by page; a tap opens the article.
 */
public class InfoListFragment extends RefreshListFragment<POAInfoItemEntity> {

    /**
     * Stays at 0 when the argument is absent.
     */
    private int contentType;
    private String accountId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, contentType stays 0 and accountId stays null.
        if (args != null) {
            contentType = args.getInt("content_type", 0);
            accountId = args.getString("accountid");
        }
    }

    @Override
    protected RefreshItemListener<POAInfoItemEntity> createAdapter(RecyclerViewWithHeaderFooter listView) {
        return new POAInfoAdapter(currentActivity);
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        // A null account id is sent as an empty string, so the request is never made with null.
        // The member id may be empty when signed out, and it is sent as is.
        return CTMediaCloudRequest.getInstance().requestPOAInfoList(AccountUtils.getMemberId(currentActivity), contentType,
                accountId == null ? "" : accountId, page, pageSize, POASearchInfoListEntity.class,
                new CmsSubscriber<POASearchInfoListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POASearchInfoListEntity entity) {
                        // A null response counts as an empty page with no next page; more pages
                        // are offered only when the response says isNextpage.
                        onPageLoaded(entity == null ? null : entity.getData(), entity != null && entity.isNextpage());
                    }

                    @Override
                    public void onFailure(String error) {
                        // The error text is dropped; only the failure is reported.
                        onPageFailed();
                    }
                });
    }

    @Override
    protected void onItemClicked(POAInfoItemEntity item, int position, View view) {
        InfoItemClickHandler.handleClick(currentActivity, item, view);
    }
}
