/*
 * Shows official-account platforms in two panes: a list of area types on the left and a
 * pull-to-refresh list of platforms for the selected type on the right, with keyword search,
 * paging, subscribe and unsubscribe toggles, and a button that opens a web page for entering the
 * platform. On start, loadPlatformTypes fetches the types, adds a local recommended entry at the
 * top, and then calls loadSubscribedPlatforms. Later list loads come from picking a type, pulling
 * down, scrolling to the end or searching. Every list request reads the shared fields pageNumber,
 * keyword, areaId and typeFilter. Each LoadingView's isLoading state acts as a guard, so a new
 * load is skipped while its view is still loading. Login results arrive through EventBus, which is
 * registered in initData and unregistered in onDestroy.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.platform.adapter.PlatformListAdapter;
import app.platform.adapter.PlatformTypeAdapter;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台号，全部关注列表
 */
public class PlatformMoreActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,PullToRefreshBases.OnRefreshListener<ListView>,
        IOSSearchView.OnSearchViewListener, PlatformListAdapter.OnSubscribeClickListener {
    private ListView platformTypeListView;
    private PlatformTypeAdapter platformTypeAdapter;
    private LoadingView loadingView,platformTypeLoadingView;
    private OfficialAccountTitleView titleView;
    /**
     * Handles for the platform list request and the area type request. They are kept so that
     * onDestroy can cancel both, and so that searching or picking a type can cancel a list request
     * that is still pending.
     */
    private OpenCmsClient subscribeRequest,areaRequest;
    private List<PlatformTypeListEntity.PlatformTypeEntity> platformTypes;
    private List<PlatformDetailEntity> platforms;
    private PullToRefreshListView pullRefreshListView;
    private IOSSearchView searchView;
    private PlatformListAdapter platformAdapter;
    private ListView contentListView;
    /**
     * Empty when no user is logged in. checkLogin tests it, and afterLogin reads it again once a
     * login succeeds.
     */
    private String memberId;
    //当前选中的平台类型id
    private String areaId;
    /**
     * 页码数
     */
    private int pageNumber = 1;
    /**
     * 每页展示20条数据
     */
    private int pageSize = 20;
    /**
     * Page number of the normal, non-search list. It is only updated outside search, so
     * onSearchCancel can restore paging after a search has reset pageNumber to 1.
     */
    private int cachedPageNumber = pageNumber;
    // 是否已无更多数据
    private boolean noMoreData;
    /**
     * 搜索关键字
     */
    private String keyword;
    /**
     * Stored in seconds under the key PLATFORM_SUBSCRIPT_MORE. It is multiplied by 1000 before
     * being formatted as the refresh label.
     */
    private long lastUpdateTime;// 上次更新时间
    //查询全部还是推荐。1为推荐，0为全部
    private String typeFilter = "1";

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_more;
    }

    /**
     * EventBus delivers LoginAccountEntity events to this method on the main thread, because of
     * its onEventMainThread name.
     */
    public void onEventMainThread(LoginAccountEntity entity) {
        afterLogin(entity);
    }

    public void afterLogin(LoginAccountEntity entity) {
        // Acts only on a successful login that was started with OAENTERPLATFORM, which is the type
        // checkLogin passes. memberId is re-read first so that the URL built by enterPlatform
        // carries the new id.
        if (entity.isSuccess && entity.loginType == LoginType.OAENTERPLATFORM){
            memberId = AccountUtils.getMemberId(this);
            enterPlatform();
        }
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        platformTypes = new ArrayList<>();
        memberId = AccountUtils.getMemberId(this);
        EventBus.getDefault().register(this);
        // The platform adapter built in initView wraps this same list object. The list is
        // therefore cleared and filled in place and never replaced.
        platforms = new ArrayList<>();
    }

    @Override
    protected void afterViewInit() {
        // The two loading views are crossed: platformTypeLoadingView covers the platform list and
        // retries loadSubscribedPlatforms, while loadingView covers the type list and retries
        // loadPlatformTypes.
        platformTypeLoadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override public void onFailedClick() {
                loadSubscribedPlatforms();
            }
        });
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override public void onFailedClick() {
                loadPlatformTypes();
            }
        });
        // Defaults to 0 when no refresh time has been saved. The seconds value is turned into
        // milliseconds for the label.
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_SUBSCRIPT_MORE", 0L);// 给上拉刷新的时间赋值
        if(pullRefreshListView != null) {
            String lastTime = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            pullRefreshListView.setLastUpdatedLabel(lastTime);
        }
        // Starts the load chain: the types load first, and showPlatformTypes then loads the first
        // page of platforms.
        loadPlatformTypes();
    }

    @Override
    protected void initView() {
        platformTypeLoadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView = (LoadingView) findView(R.id.loading_view);

        platformTypeLoadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));

        titleView = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleView.setHeadTitle(getResources().getString(R.string.subscribe_more_platform));
        // Passing this as the listener sends the button's clicks to onClick, under the tv_right
        // id.
        titleView.setRightButton(getResources().getString(R.string.enter_platform),this);
        platformTypeListView = (ListView) findView(R.id.lv_platform_type);
        platformTypeListView.setOnItemClickListener(this);
        platformTypeAdapter = new PlatformTypeAdapter(this,platformTypes);
        platformTypeListView.setAdapter(platformTypeAdapter);
        pullRefreshListView = (PullToRefreshListView) findView(R.id.lv_platform_content);
        // Pull-up loading is off and scroll loading is on, so reaching the end of the list calls
        // onLoadMore without any drag gesture.
        pullRefreshListView.setPullRefreshEnabled(true);
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setScrollLoadEnabled(true);
        pullRefreshListView.setOnRefreshListener(this);
        contentListView = pullRefreshListView.getRefreshableView();
        // Both list views share this activity's onItemClick, which tells them apart by the
        // parent's id.
        contentListView.setOnItemClickListener(this);
        platformAdapter = new PlatformListAdapter(this,platforms);
        platformAdapter.setOnSubscribeClickListener(this);
        contentListView.setAdapter(platformAdapter);

        searchView = (IOSSearchView) findView(R.id.search_view);
        searchView.setSearchViewListener(this);
        searchView.bindListView(contentListView, platformAdapter);
        findViewById(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findViewById(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                if(checkLogin()){
                    enterPlatform();
                }
                break;
            default:break;
        }
    }

    /**
     * 进入平台
     */
    private void enterPlatform() {
        // The URL is the wap domain from the splash config, then a fixed siteid, the device id and
        // memberId. With no config or no domain it starts at "/media/index". If memberId is null,
        // StringBuffer.append writes the text "null".
        StringBuffer url=null;
        String domain="";
        if(AppData.getInstance().getSplashStartEntity(this)!=null){
            SplashStartEntity.Config config = AppData.getInstance().getSplashStartEntity(this).getConfig();
            if(config.getDomain()!=null){
                domain=config.getDomain().getWapurl();
            }
        }
        url = new StringBuffer(domain).append("/media/index?siteid=").append("10001")
                .append("&device_id=")
                .append(DeviceUtils.getDeviceId(this))
                .append("&memberid=")
                .append(memberId);
        // Opens the page in LinkActivity with sharing and integral counting turned off.
        Intent intent = new Intent(this, LinkActivity.class);
        intent.putExtra("url",url.toString());
        intent.putExtra("title",getResources().getString(R.string.enter_platform));
        intent.putExtra("isShareVisi",false);
        intent.putExtra("isCountIntegarl",false);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Pending type and list requests are cancelled as the screen is destroyed.
        cancelApiRequest(areaRequest);
        cancelApiRequest(subscribeRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.lv_platform_type){
            selectPlatformType(position);
        }else {
            Intent intent = new Intent(this,PublicPlatformDetailActivity.class);
            intent.putExtra("accountid",platformAdapter.getItem(position).getAccountId());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    public void onSubscribeClick(int position, PlatformDetailEntity entity) {
        // An issubscribed value of 0 means not subscribed, so the tap subscribes. Any other value
        // unsubscribes.
        if(entity.getIssubscribed() == 0){
            subscribePlatform(position);
        }else {
            cancelSubscription(position);
        }
    }

    @Override
    public void onSearch(String s) {
        // Cancelling the old request and forcing the loading view to success clears the isLoading
        // guard, so the search request is not dropped. Paging restarts at page 1 with an emptied
        // list.
        cancelApiRequest(subscribeRequest);
        platformTypeLoadingView.showLoadSuccess();
        pageNumber = 1;
        platformAdapter.clear();
        keyword = s;
        platformAdapter.setSearchMode(true);
        loadSubscribedPlatforms();
    }

    @Override
    public void onSearchStart() {
        platformTypeListView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchCancel() {
        // The list loading view only leaves its state here when searchView reports a non-empty
        // pre-search list. Paging then goes back to the page saved in cachedPageNumber, and the
        // keyword is cleared.
        if(searchView.getPreList().size()>0){
            platformTypeLoadingView.showLoadSuccess();
        }
        pageNumber = cachedPageNumber;
        keyword = "";
        platformAdapter.setSearchMode(false);
        platformTypeListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A refresh always fetches page 1. Outside search it also resets the saved page and clears
        // the keyword, so the area's list under the current typeFilter is what reloads.
        pageNumber = 1;
        if(!searchView.isSearching()) {
            cachedPageNumber = pageNumber;
            keyword = "";
        }
        loadSubscribedPlatforms();
    }

    @Override
    public void onLoadMore(PullToRefreshBases<ListView> refreshView) {
        // Once a last page has been seen, scroll loading only stops the indicators and sends no
        // request.
        if(noMoreData){
            pullRefreshListView.finishPullDownRefresh();
            pullRefreshListView.finishPullUpRefresh();
            pullRefreshListView.setHasMoreData(false);
        }else {
            loadSubscribedPlatforms();
        }
    }

    /**
     * 选中指定位置的平台号类型，并获取对应的数据
     * @param pos 类型列表中的位置
     */
    private void selectPlatformType(int pos){
        // Position 0 is the recommended entry added in showPlatformTypes and sets typeFilter to
        // "1". Any other position sets "0" (all). For example, tapping position 2 uses "0"
        // together with that entry's area id.
        platformTypeAdapter.setSelectedPosition(pos);
        platforms.clear();
        pageNumber = 1;
        keyword = "";
        areaId = platformTypeAdapter.getItem(pos).getArea_id();
        if(pos == 0){
            typeFilter = "1";
        }else {
            typeFilter = "0";
        }
        pullRefreshListView.finishPullDownRefresh();
        pullRefreshListView.finishPullUpRefresh();
        // The loader state is reset after cancelling; otherwise the isLoading guard in
        // loadSubscribedPlatforms could drop this request.
        cancelApiRequest(subscribeRequest);
        platformTypeLoadingView.showLoadSuccess();
        loadSubscribedPlatforms();
    }

    /**
     * 完成刷新
     * @param succeed 成功时保存刷新时间
     */
    private void finishRefresh(boolean succeed){
        // Both indicators are stopped whatever the result, but the refresh time is only saved on
        // success.
        pullRefreshListView.finishPullDownRefresh();
        pullRefreshListView.finishPullUpRefresh();
        if(succeed) {
            saveRefreshTime();
        }
    }

    /**
     * 检查是否登录，未登录时弹出登录提示
     */
    protected boolean checkLogin(){
        // A non-empty memberId counts as logged in. Otherwise the dialog's login button starts
        // login with OAENTERPLATFORM, and a successful login comes back through afterLogin, which
        // calls enterPlatform.
        if(!StringUtils.isEmpty(memberId)){
            return true;
        }
        DialogUtils.getInstance(this).createAlertDialog(null,getString(R.string.please_login),getString(R.string.login),null, new DialogUtils.OnAlertDialogListener() {
            @Override public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                ActivityUtils.startLoginActivity(activity, LoginType.OAENTERPLATFORM);
            }

            @Override public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }).show();
        return false;
    }

    /**
     * 保存上次刷新的时间
     */
    private void saveRefreshTime() {
        // The label is built from milliseconds, while the stored value is in seconds, which
        // matches the multiplication by 1000 in afterViewInit.
        String lastTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_SUBSCRIPT_MORE", lastUpdateTime);
        pullRefreshListView.setLastUpdatedLabel(lastTime);
    }

    /**
     * 显示平台类型
     */
    private void showPlatformTypes(ArrayList<PlatformTypeListEntity.PlatformTypeEntity> list){
        // PlatformTypeEntity is an inner class, so it needs an enclosing PlatformTypeListEntity
        // instance to be created. Inserting the entry at index 0 is what selectPlatformType's
        // check for pos == 0 relies on.
        PlatformTypeListEntity temp = new PlatformTypeListEntity();
        list.add(0,temp.new PlatformTypeEntity("1",getString(R.string.platform_recommed)));
        platformTypeAdapter.setList(list);
        loadSubscribedPlatforms();
    }

    /**
     * 展示平台列表
     */
    private void showPlatforms(PlatformListEntity entity){
        // A null entity or a null list changes nothing except the isNextpage check below.
        if (entity != null) {
            ArrayList<PlatformDetailEntity> list = entity.getData();
            if (list!= null) {
                // Page 1 replaces the list and later pages append to it. pageNumber is increased
                // after each page, so it always names the next page to request. For example, after
                // page 1 arrives it becomes 2, and the next scroll load asks for page 2.
                if (pageNumber == 1) {
                    platforms.clear();
                }
                pageNumber++;
                platforms.addAll(list);
                platformAdapter.notifyDataSetChanged();
                noMoreData = false;
                pullRefreshListView.setHasMoreData(true);
                if(!searchView.isSearching()) {
                    cachedPageNumber = pageNumber;
                }
            }
            // Runs after the hasMoreData(true) above, so a final page still ends with loading
            // turned off and noMoreData set to true.
            if (!entity.isNextpage()) {
                pullRefreshListView.setHasMoreData(false);
                noMoreData = true;
            }
        }
    }

    /**
     * 加载平台号类型
     */
    private void loadPlatformTypes(){
        // Skips the request if a type load is already running, such as after repeated taps on
        // retry.
        if(loadingView.isLoading()){
            return;
        }
        loadingView.showLoading();
        areaRequest = CTMediaCloudRequest.getInstance().requestOAAreaList(PlatformTypeListEntity.class, new CmsSubscriber<PlatformTypeListEntity>(this) {
            @Override
            public void onSuccess(PlatformTypeListEntity entity) {
                // A null or empty type list shows no data, and no platform request is made.
                if(entity != null && entity.getList() != null && entity.getList().size()>0){
                    showPlatformTypes(entity.getList());
                    loadingView.showLoadSuccess();
                }else {
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String error) {
                loadingView.showLoadFailed();
            }
        });
    }
    /**
     * 加载平台号列表
     */
    private void loadSubscribedPlatforms(){
        // Skips the request while a list load is running. Callers that must not be dropped first
        // cancel the old request and set the view to success.
        if(platformTypeLoadingView.isLoading()){
            return;
        }
        platformTypeLoadingView.showLoading();

        // Search covers all areas, so the area id is sent empty while searching; a keyword is looked
        // up among all accounts ("0"), not only the recommended ones.
        String tempareaid = searchView.isSearching() ? "" : areaId;
        // pageNumber only advances in showPlatforms, so a failed or skipped request leaves it
        // unchanged and the next call asks for the same page.
        subscribeRequest = CTMediaCloudRequest.getInstance().requestOASubscribeList(memberId, pageNumber, pageSize, tempareaid, StringUtils.isEmpty(keyword) ? typeFilter : "0", keyword, "", PlatformListEntity.class, new CmsSubscriber<PlatformListEntity>(this) {

            @Override
            public void onSuccess(PlatformListEntity entity) {
               // The refresh time is saved even when the reply holds no items.
               finishRefresh(true);
                // An empty first page shows "no data"; an empty later page keeps the loaded
                // items and stops further loading.
                if(entity != null && entity.getData() != null && entity.getData().size()>0){
                    platformTypeLoadingView.showLoadSuccess();
                    showPlatforms(entity);
                }else if(pageNumber > 1){
                    platformTypeLoadingView.showLoadSuccess();
                    pullRefreshListView.setHasMoreData(false);
                    noMoreData = true;
                }else {
                    platformTypeLoadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the items already loaded stay in place. The failed state's click
                // retries the request through the listener set in afterViewInit.
                finishRefresh(false);
                platformTypeLoadingView.showLoadFailed();
                ToastUtils.show(PlatformMoreActivity.this, getString(R.string.load_fail));
            }
        });
    }

    /**
     * 取消平台号关注
     * @param pos 平台号在列表中的位置
     */
    private void cancelSubscription(int pos){
        // The entity is taken before the request; a list refresh before the reply can leave pos
        // pointing at another item, so updateItem looks the entity up again.
        PlatformDetailEntity entity = platforms.get(pos);
        // On success the flag and the count are changed locally on the entity, and the list is not
        // reloaded.
        CTMediaCloudRequest.getInstance().unsubscribeOA(memberId, entity.getAccountId(), PlatformCommon.class,new CmsSubscriber<PlatformCommon>(this) {

            @Override
            public void onSuccess(PlatformCommon common) {
                entity.setIssubscribed(0);
                entity.setSubscribeNum(entity.getSubscribeNum() - 1);
                updateItem(pos,entity);
                showToast(R.string.attention_cancel_success);
            }

            @Override
            public void onFailure(String error) {
                showToast(R.string.attention_cancel_fail);
            }
        });
    }

    /**
     * 关注此平台
     * @param pos 平台号在列表中的位置
     */
    private void subscribePlatform(int pos){
        // pos must be a valid index into platforms, or get throws IndexOutOfBoundsException before
        // any request is sent.
        PlatformDetailEntity entity = platforms.get(pos);
        CTMediaCloudRequest.getInstance().subscribeOA(memberId, entity.getAccountId(),  PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {

            @Override
            public void onSuccess(PlatformCommon common) {
                // The count goes up by one on the same object the list holds, so the visible row
                // changes without fetching the platform again.
                entity.setSubscribeNum(entity.getSubscribeNum() + 1);
                entity.setIssubscribed(1);
                updateItem(pos,entity);
                showToast(R.string.attention_success);
            }

            @Override
            public void onFailure(String error) {
                showToast(R.string.attention_fail);
            }
        });
    }

    /**
     * 更新指定下标处平台号数据
     * @param pos 下标
     * @param entity 新数据
     */
    private void updateItem(int pos, PlatformDetailEntity entity){
        // indexOf finds the entity by equals rather than by pos. If it is no longer in the list
        // nothing is replaced, but the adapter is still told to redraw.
        int index = platforms.indexOf(entity);
        if (index >= 0) {
            platforms.set(index, entity);
        }
        platformAdapter.notifyDataSetChanged();
    }
}
