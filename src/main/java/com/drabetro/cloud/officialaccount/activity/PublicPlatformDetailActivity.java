/*
 * Shows an account's home page: a header with share and subscribe controls, the account view,
 * recommended services, a question entry and a pager of category tabs. loadData requests page 1
 * with 20 items for the member and account, and each non-null result goes through refreshPlatform,
 * which clears the old service and category lists and then rebinds every section. The first bind
 * builds one lazy-loading fragment and one tab view per category, with a "newest" entry always put
 * first. Later binds keep those fragments and only notify the current one. Pull-to-refresh works
 * only while the scroll layout reports an offset at or below zero.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.news.share.NewsShareDialogs;
import app.news.share.PlatformServiceNavigator;
import app.platform.PlatformHomeFragment;
import app.main.feature.platform.adapter.PlatformDetailPagerAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCategoryEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.cloud.officialaccount.views.OfficialAccountView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformNewsDetailTopView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformRecommendServiceView;
import com.drabetro.cloud.officialaccount.views.ScrollLayout;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cloud.views.AutoHorizontalScrollView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众平台首页
 */
public class PublicPlatformDetailActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, PublicPlatformRecommendServiceView.OnRecommendItemClickListener,
        ScrollLayout.OnTopViewStateChangedListener,
        OfficialAccountView.AttentionClickListener, PublicPlatformNewsDetailTopView.OnSubscribeClickListener {
    private PublicPlatformRecommendServiceView recommendServiceView;
    private View recommendLine;
    private AutoHorizontalScrollView horizontalMenu;
    private LinearLayout tabLayout, qaLayout;
    private ViewPager viewPager;
    /**
     * Overwritten by each loadData call, so onDestroy cancels only the latest request.
     */
    private OpenCmsClient request;
    private LoadingView loadingView;
    private ScrollLayout scrollLayout;
    private PublicPlatformNewsDetailTopView topView;

    private String accountId, memberId;
    private PlatformDetailEntity platformDetail;
    private PlatformDetailPagerAdapter pagerAdapter;
    /**
     * The last selected tab. A reload notifies the fragment at this index before the pager is sent
     * back to tab 0.
     */
    private int currentIndex;
    private List<PlatformCategoryEntity> categories;
    private List<POAServiceEntity> services;
    /**
     * This list and the name, title and icon lists below are filled together in buildTabs, so
     * index i in each one refers to category i.
     */
    private List<PlatformHomeFragment> categoryFragments = new ArrayList<PlatformHomeFragment>();
    private List<String> categoryNames = new ArrayList<String>();
    private List<TextView> tabTitleViews = new ArrayList<>();
    private ArrayList<ImageView> tabIconViews = new ArrayList<>();
    /**
     * Holds only the icon of the last tab built; tabIconViews holds every tab's icon.
     */
    private ImageView tabPublicIcon;

    private TextView qaIconView;
    private OfficialAccountView accountView;
    private SwipeRefreshLayout refreshLayout;
    private PlatformMainEntity.ShareEntity shareEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_detail;
    }

    /**
     * Returns null when the page data had no share block, so the share button and header get
     * nothing to share. Each call builds a new entity with a fixed appId.
     */
    private NewsDetailEntity toNewsDetailEntity() {
        if (shareEntity == null) return null;

        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        newsDetailEntity.setSummary(shareEntity.getDesc());
        newsDetailEntity.setShare_url(shareEntity.getUrl());
        newsDetailEntity.setShare_image(shareEntity.getAvater());
        newsDetailEntity.setTitle(shareEntity.getTitle());
        newsDetailEntity.appId = 308;
        return newsDetailEntity;
    }

    /**
     * Relies on bindPlatform having set categories and platformDetail. For each category it
     * creates a fragment whose arguments carry the account id plus that category's id and name. It
     * then inflates a tab view whose click selects the tab and moves the pager.
     */
    private void buildTabs() {
        tabLayout.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
            PlatformHomeFragment fragment = new PlatformHomeFragment();
            fragment.setLazyLoad(true);
            Bundle bundle = new Bundle();
            bundle.putString("accountId", platformDetail.getAccountId());
            bundle.putString("categoryId", categories.get(i).getCategory_id());
            bundle.putString("categoryName", categories.get(i).getName());
            fragment.setArguments(bundle);
            categoryFragments.add(fragment);

            // Copied into a final local so the click listener can use the loop index.
            final int index = i;
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.menu_item, null);
            final TextView tabTitleView = (TextView) itemView.findViewById(R.id.tab_tv);
            LinearLayout tabLl = (LinearLayout) itemView.findViewById(R.id.tab_item);
            tabTitleView.setText(categoryNames.get(i));
            tabPublicIcon = (ImageView) itemView.findViewById(R.id.tab_public);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index, true);
                }
            });

            tabLayout.addView(itemView);
            tabTitleViews.add(tabTitleView);
            tabIconViews.add(tabPublicIcon);
        }
    }

    private void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void afterViewInit() {
        // A tap on the failed view retries the same full-screen load.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadData(true);
            }
        });
        loadData(true);
    }

    @Override
    public void onRefresh() {
        // A pull refresh skips the loading view; the spinner is stopped in the response callbacks.
        loadData(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        memberId = AccountUtils.getMemberId(this);
        accountId = getIntent().getStringExtra("accountid");
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        topView = (PublicPlatformNewsDetailTopView) findView(R.id.top_view);
        topView.setBottomVisible(false);
        topView.setShareVisible(true);
        findView(com.drabetro.cnhubei.R.id.share).setOnClickListener(this);
        topView.setOnSubscribeClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.GRAY);
        refreshLayout.setOnRefreshListener(this);
        scrollLayout = (ScrollLayout) findView(R.id.platform_main_scroll);
        scrollLayout.setOnTopViewStateChanged(this);

        recommendServiceView = (PublicPlatformRecommendServiceView) findView(R.id.recommend_services);
        recommendServiceView.setOnRecommendItemClick(this);
        recommendLine = findView(R.id.recommend_services_line);
        qaLayout = (LinearLayout) findView(R.id.ll_qa);
        qaLayout.setOnClickListener(this);
        qaIconView = (TextView) findView(R.id.tv_qa_icon);
        BgTool.setTextColorAndIcon(this, qaIconView, R.string.text_icon_public_platform_ask, R.color.color_222222, true);
        accountView = (OfficialAccountView) findView(R.id.official_account_view);
        accountView.setOnAttentionClickListener(this);

        horizontalMenu = (AutoHorizontalScrollView) findView(R.id.horizontal_menu);
        tabLayout = (LinearLayout) findView(R.id.tab_layout);

        viewPager = (ViewPager) findView(R.id.platform_viewpager);
        viewPager.addOnPageChangeListener(this);
        // The adapter shares categoryFragments, so filling that list in buildTabs and then calling
        // notifyDataSetChanged is enough to add the pages.
        pagerAdapter = new PlatformDetailPagerAdapter(getSupportFragmentManager(), categoryFragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qa:
                Intent intent = new Intent(this, PlatformQaHomeActivity.class);
                intent.putExtra("accountid", accountId);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case com.drabetro.cnhubei.R.id.share:
                // Builds the share entity twice, once for the null check and once for the dialog.
                if (toNewsDetailEntity() != null)
                    NewsShareDialogs.showBottomShareDialogFive((Context) activity, toNewsDetailEntity(), (FiveNewsDetailBottomView) null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also stops the account view's own requests and detaches the page listener from the
        // pager.
        cancelApiRequest(request);
        accountView.cancelRequests();
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes false because the pager is already on this page.
        selectTab(position, false);
    }

    /**
     * A tab tap passes changeIndex true to move the pager. For example, tapping tab 2 sets
     * currentIndex to 2 and calls setCurrentItem(2); the pager then fires onPageSelected(2), which
     * calls selectTab(2, false) and applies the same styling again.
     */
    private void selectTab(int position, boolean changeIndex) {
        currentIndex = position;
        // Loops over the built tab views; tabTitleViews and tabIconViews are filled together in
        // buildTabs, so both lists have the same length.
        for (int i = 0; i < tabTitleViews.size(); i++) {
            if (position == i) {
                if (changeIndex) {
                    viewPager.setCurrentItem(position);
                }
                // Both branches set size 16, so a selected tab differs from the others only in its
                // theme color and visible icon.
                tabIconViews.get(i).setVisibility(View.VISIBLE);
                tabTitleViews.get(i).setTextColor(ActivityUtils.getThemeColor(this));
                tabTitleViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                tabIconViews.get(i).setVisibility(View.INVISIBLE);
                tabTitleViews.get(i).setTextColor(getResources().getColor(R.color.color_444444));
                tabTitleViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }
    }

    /**
     * A full-screen load returns early while the loading view is already busy. A refresh with
     * showLoading false has no such guard.
     */
    private void loadData(final boolean showLoading) {
        if (showLoading) {
            if (loadingView.isLoading()) return;
            loadingView.startLoading();
        }

        request = CTMediaCloudRequest
                .getInstance()
                .requestOAPersonalPage(memberId, 1, 20, accountId, "", PlatformMainEntity.class, new CmsSubscriber<PlatformMainEntity>(this) {

                    @Override
                    public void onSuccess(PlatformMainEntity entity) {
                        // The empty view applies only to the full-screen load, and only a non-null
                        // entity is bound.
                        if (entity == null && showLoading) loadingView.showEmptyView();
                        loadingView.stopLoading();
                        if (entity != null) {
                            if (!showLoading) {
                                stopRefresh();
                            }
                            refreshPlatform(entity);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                        // A failed full load shows the failed view, whose tap retries. A failed
                        // refresh stops the spinner and shows a toast instead.
                        if (showLoading) {
                            loadingView.showFailedView();
                        } else {
                            stopRefresh();
                            ToastUtils.show(activity, activity.getResources().getString(R.string.platfom_refresh_fail));
                        }


                    }
                });
    }

    @Override
    public void onSubscribeClick(boolean isSubscribe) {
        // Forwards the header's subscribe button to the account view, which reports the new state
        // back through onAttentionChanged.
        if (isSubscribe) {
            accountView.subscribe();
        } else {
            accountView.unsubscribe();
        }
    }

    private void bindPlatform(PlatformMainEntity data) {
        if (data != null) {
            // Replaces the intent's account id with the one the server returned; later question
            // and subscribe actions use this one.
            accountId = data.getAccount().getAccountId();
            // When the data has no service block, services keeps the list that refreshPlatform
            // just emptied.
            if (data.getService() != null)
                services = data.getService().getList();
        }

        shareEntity = data.getShare();
        bindDetail(data.getAccount());
        categories = data.getCategory();
        // Puts "newest" at index 0, so the tab count is the server's category count plus one.
        categories.add(0, new PlatformCategoryEntity(getResources().getString(R.string.newest)));

        // For example, a server that returns no categories gives size 1, and the tab menu and its
        // divider are then hidden.
        if (categories.size() == 1) {
            horizontalMenu.setVisibility(View.GONE);
            findView(R.id.solid_line).setVisibility(View.GONE);
        }
        if (services != null && services.size() > 0) {
            recommendLine.setVisibility(View.VISIBLE);
        } else {
            recommendLine.setVisibility(View.GONE);
        }
        recommendServiceView.showServices(services);
        platformDetail = data.getAccount();
        if (platformDetail != null) {
            // An isFaq value of 0 hides the question entry; any other value shows it.
            if (platformDetail.getIsFaq() == 0)
                qaLayout.setVisibility(View.GONE);
            else
                qaLayout.setVisibility(View.VISIBLE);

            accountView.bindData(platformDetail, false, accountId);
        }

        // Tabs are built only once. On later loads the fragments stay the same and only the one at
        // currentIndex is told to update.
        if (categoryFragments.size() > 0) {
            PlatformHomeFragment fragment = (PlatformHomeFragment) pagerAdapter.getItem(currentIndex);
            fragment.notifyDataSetChanged();
        } else {
            buildTabs();
            pagerAdapter.notifyDataSetChanged();
        }

        // Every bind, including a pull refresh, returns the view to the first tab.
        selectTab(0, false);
        viewPager.setCurrentItem(0);
    }

    private void refreshPlatform(PlatformMainEntity data) {
        // Empties the lists from the previous response before bindPlatform replaces them.
        if (services != null) services.clear();
        if (categories != null) categories.clear();
        bindPlatform(data);
    }

    @Override
    public void onAttentionChanged(boolean isSubscribe) {
        topView.setSubscribed(isSubscribe);
    }

    private void bindDetail(PlatformDetailEntity platformDetail) {
        topView.bindData(platformDetail, toNewsDetailEntity());
    }

    private void openService(POAServiceEntity service) {
        // A local value of 1 is passed on as true.
        PlatformServiceNavigator.navigate(this, service.getName(), service.getFrom(),
                service.getLocal() == 1, "Service");
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the same services list that was given to
        // recommendServiceView.showServices.
        POAServiceEntity service = services.get(position);
        openService(service);
    }

    @Override
    public void onTopViewStateChanged(boolean full, int y) {
        // Swipe-to-refresh is turned off once the layout has scrolled down, so that it responds
        // only at the top.
        if (y <= 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
        // The header's center area is visible only while the layout reports full as true.
        if (full) {
            topView.setTopCenterVisibility(View.VISIBLE);
        } else {
            topView.setTopCenterVisibility(View.INVISIBLE);
        }
    }
}
