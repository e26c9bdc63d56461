/*
 * Loads the popularity rank for the signed-in member id into a list shared with PopularityAdapter
 * and shows it in a ListView built in code. A tap on a row sends that row's hotid, cycid and
 * accountid with postRank, and a success loads the whole rank again. The latest load request is
 * kept so that onDestroy can cancel it.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PopularityAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PopularityEntity;
import com.drabetro.cloud.entities.PopularityItemEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * The full popularity rank of public platform accounts for the current cycle; each row's button
 * casts the signed-in member's vote for that account, then the rank is read again.
 */
public class HotRankListActivity extends BaseFragmentActivity implements PopularityAdapter.OnRankItemClickListener {

    /**
     * The adapter holds this same list, so it is refilled in place and never replaced.
     */
    private final List<PopularityItemEntity> items = new ArrayList<>();
    private PopularityAdapter adapter;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_account_consult_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.rank);
        // The ListView is made here and put into the layout's container frame instead of coming
        // from the layout.
        ListView listView = new ListView(this);
        ((FrameLayout) findView(R.id.container)).addView(listView);
        adapter = new PopularityAdapter(this, items);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadRank();
    }

    private void loadRank() {
        // Each load replaces the held request, so only the latest one is canceled in onDestroy.
        request = CTMediaCloudRequest.getInstance().requestAllHotlist(AccountUtils.getMemberId(this), PopularityEntity.class,
                new CmsSubscriber<PopularityEntity>(this) {
                    @Override
                    public void onSuccess(PopularityEntity entity) {
                        // Cleared before the null checks, so an empty or missing list in the
                        // answer shows an empty rank. A failed request keeps the previous rows and
                        // only shows the error.
                        items.clear();
                        if (entity != null && entity.getList() != null) {
                            items.addAll(entity.getList());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(error);
                    }
                });
    }

    @Override
    public void onRankItemClick(TextView tv, int position, PopularityItemEntity item) {
        String memberId = AccountUtils.getMemberId(this);
        // Voting needs a member id; without one the member is asked to log in and nothing is sent.
        if (TextUtils.isEmpty(memberId)) {
            showToast(R.string.please_login);
            return;
        }
        CTMediaCloudRequest.getInstance().postRank(memberId, item.hotid, item.cycid, item.accountid, String.class,
                new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        // The vote changes counts on the server, so the rank is read again instead
                        // of the row being changed locally.
                        loadRank();
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(error);
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }
}
