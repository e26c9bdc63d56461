/*
 * Runs a paged consult list on top of RefreshListFragment. Both the page request and the tap
 * action depend on whether an account id argument was given. Each request reports back through
 * onPageLoaded with the rows and a next-page flag, or through onPageFailed. The fragment stays
 * registered on EventBus from view creation until destruction, so a sent consult, posted as
 * SubmitConsultResult with position 0, refreshes the list at once.
 */
package com.drabetro.cloud.consult.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.column.RefreshListFragment;
import app.core.modules.consult.adapter.ConsultRecommendAdapter;
import app.shared.modules.consult.utils.ConsultItemClickHelper;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.consult.activity.ConsultTwoDetailActivity;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.consult.entity.SubmitConsultResult;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultNewsListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import de.greenrobot.event.EventBus;

/**
 * Consults, page by page. With an "accountId" argument it lists the consults sent to that
 * government account and a tap opens the account consult's detail; otherwise (the consult menu,
 * "title" argument) it lists the consult module's questions and a tap opens their detail.
 */
public class ConsultListFragment extends RefreshListFragment<ConsultNewsItem> {

    /**
     * A non-empty value switches both the page request and the tap handling to that account's
     * consults; a null or empty value selects the consult module's list.
     */
    private String accountId;
    /**
     * Stored here and read only through getTitle.
     */
    private String title;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getString("accountId");
            title = args.getString("title");
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // taken once there is a list to reload: a page of a pager is built when first shown
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** A consult sent (0) is listed at once. */
    public void onEventMainThread(SubmitConsultResult result) {
        // Other positions, such as -1, are left to subclasses.
        if (result.position == 0) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops submit events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    public String getTitle() {
        return title;
    }

    @Override
    protected RefreshItemListener<ConsultNewsItem> createAdapter(RecyclerViewWithHeaderFooter listView) {
        return new ConsultRecommendAdapter(currentActivity);
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        // The argument order depends on the endpoint: the account list takes page then pageSize,
        // while the main list takes pageSize then page.
        if (!TextUtils.isEmpty(accountId)) {
            return CTMediaCloudRequest.getInstance().requestPOAConsultList(accountId, page, pageSize, POAConsultNewsListEntity.class,
                    new CmsSubscriber<POAConsultNewsListEntity>(currentActivity) {
                        @Override
                        public void onSuccess(POAConsultNewsListEntity entity) {
                            // The account reply carries its rows in getData rather than getLists.
                            // A null reply counts as no rows and no next page.
                            onPageLoaded(entity == null ? null : entity.getData(), entity != null && entity.isNextpage());
                        }

                        @Override
                        public void onFailure(String error) {
                            onPageFailed();
                        }
                    });
        }
        return CTMediaCloudRequest.getInstance().requestConsultMainList(pageSize, page, 0, ConsultListDataEntity.class,
                new CmsSubscriber<ConsultListDataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(ConsultListDataEntity entity) {
                        // A null reply gives a null list and false for the next-page flag.
                        onPageLoaded(entity == null ? null : entity.getLists(), entity != null && entity.isNextpage());
                    }

                    @Override
                    public void onFailure(String error) {
                        onPageFailed();
                    }
                });
    }

    @Override
    protected void onItemClicked(ConsultNewsItem item, int position, View view) {
        if (!TextUtils.isEmpty(accountId)) {
            // Account consults go through the shared click helper, which also receives the tapped
            // view. This path does not set the read mark below.
            ConsultItemClickHelper.handleClick(currentActivity, item, view);
            return;
        }
        // Marks the row as read locally before opening the detail.
        item.setIsReaded(1);
        Intent intent = new Intent(currentActivity, ConsultTwoDetailActivity.class);
        // The detail screen gets the consult's cid under "contentId".
        intent.putExtra("contentId", item.getCid());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, AnimationUtil.OPEN);
    }
}
