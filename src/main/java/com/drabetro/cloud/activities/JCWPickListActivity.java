package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.PlatformAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of official accounts: the editor's picks ("type" isChooice), the most influential
 * ("type" isInfluence) or those of one area ("area_id", titled by "tittle"). Pages load as the
 * list scrolls to its end; a row opens the account, its button subscribes to it.
 */
public class JCWPickListActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, PlatformAdapter.OnPlatformClickListener {
    protected static final int PAGE_SIZE = 20;
    protected String memberId;
    protected String type;
    protected String areaId;
    protected String title;
    protected int page = 1;
    protected PullToRefreshListView refreshView;
    protected LoadingView loadingView;
    protected PlatformAdapter adapter;
    protected final List<PlatformDetailEntity> accounts = new ArrayList<>();
    private OpenCmsClient request;
    private boolean isLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_jcw_pick_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        memberId = AccountUtils.getMemberId(this);
        type = getIntent().getStringExtra("type");
        areaId = getIntent().getStringExtra("area_id");
        title = getIntent().getStringExtra("tittle");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(getListTitle());
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(() -> {
            if (!isLoading) {
                loadingView.showLoading();
                refresh();
            }
        });
        refreshView = (PullToRefreshListView) findView(R.id.pick_list_view);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        ListView listView = refreshView.getRefreshableView();
        adapter = new PlatformAdapter(this, accounts);
        adapter.setOnPlatformClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    protected String getListTitle() {
        if ("isChooice".equals(type)) {
            return getString(R.string.editor_recommendation);
        }
        return StringUtils.isEmpty(title) ? getString(R.string.platform_account) : title;
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        refresh();
    }

    private void refresh() {
        page = 1;
        load();
    }

    private void load() {
        isLoading = true;
        cancelApiRequest(request);
        request = requestPage(page, new CmsSubscriber<PlatformListEntity>(this) {
            @Override
            public void onSuccess(PlatformListEntity result) {
                isLoading = false;
                stopRefreshing();
                if (page == 1) {
                    accounts.clear();
                }
                List<PlatformDetailEntity> data = result == null ? null : result.getData();
                if (data != null) {
                    accounts.addAll(data);
                }
                adapter.notifyDataSetChanged();
                boolean hasMore = result != null && result.isNextpage() && data != null && !data.isEmpty();
                if (hasMore) {
                    page++;
                }
                refreshView.setHasMoreData(hasMore);
                if (accounts.isEmpty()) {
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onFailure(String error) {
                isLoading = false;
                stopRefreshing();
                if (accounts.isEmpty()) {
                    loadingView.showFailed();
                } else {
                    showToast(R.string.load_fail);
                }
            }
        });
    }

    /**
     * Editor's picks are the recommended accounts ("1"), the most influential the others ("0").
     */
    protected OpenCmsClient requestPage(int page, CmsSubscriber<PlatformListEntity> subscriber) {
        String recommend = "isChooice".equals(type) ? "1" : ("isInfluence".equals(type) ? "0" : "");
        return CTMediaCloudRequest.getInstance().requestOASubscribeList(memberId, page, PAGE_SIZE,
                areaId == null ? "" : areaId, recommend, "", "", PlatformListEntity.class, subscriber);
    }

    private void stopRefreshing() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshBase) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshBase) {
        if (refreshView.hasMoreData() && !isLoading) {
            load();
        } else {
            stopRefreshing();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (index < 0 || index >= accounts.size()) {
            return;
        }
        if (accounts.get(index).getIsblack() == 1) {
            showToast(R.string.platform_isblack);
            return;
        }
        Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", accounts.get(index).getAccountId());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Subscribes the member to the account; a guest is asked to log in first.
     */
    @Override
    public void onPlatformClick(int position, final PlatformDetailEntity entity) {
        if (entity.getIssubscribed() != 0) {
            return;
        }
        if (!AccountUtils.isLogin(this)) {
            ActivityUtils.startLoginActivity(this, LoginType.PLATFORMLIST);
            return;
        }
        CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(this), entity.getAccountId(),
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon result) {
                        entity.setIssubscribed(1);
                        adapter.notifyDataSetChanged();
                        showToast(R.string.attention_success);
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(R.string.attention_fail);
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
