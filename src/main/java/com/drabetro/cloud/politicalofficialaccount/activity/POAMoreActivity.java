/*
 * Lists political official accounts the user can subscribe to, filtered either by an area chosen
 * from a side list or by a search keyword, and offers a logged-in entry into a web platform page.
 * Loading runs as a chain: afterViewInit requests the area list, addPlatformTypes puts a recommend
 * entry first and then calls loadAccounts for page one, and later pages come from scroll loading
 * while pull-down starts over at page one. Area selection, search, search cancel and refresh all
 * work through shared fields (pageIndex, savedPageIndex, areaId, areaFilter, searchKeyWord,
 * noMoreData) that loadAccounts and addAccounts read and update. Subscribe and unsubscribe taps
 * change the listed account object in place after the server call succeeds. A login started from
 * this screen comes back as an EventBus event and then opens the platform page.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.platform.adapter.PlatformTypeAdapter;
import app.ui.module.poa.adapter.POASubscribeAdapter;
import app.ui.module.poa.navigation.AccountRouter;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAListEntity;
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

public class POAMoreActivity extends BaseFragmentActivity
        implements AdapterView.OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<ListView>,
        IOSSearchView.OnSearchViewListener, POASubscribeAdapter.OnSubscribeListener {

    private LoadingView loadingView;
    /**
     * Despite its name, this view covers the account list: loadAccounts shows loading, content,
     * empty and failure states on it.
     */
    private LoadingView platformTypeLoadingView;
    private PullToRefreshListView refreshListView;
    private ListView contentListView;
    private OfficialAccountTitleView titleLayout;
    private ListView platformTypeListView;
    private POASubscribeAdapter subscribeAdapter;
    private PlatformTypeAdapter platformTypeAdapter;
    private List<PlatformTypeListEntity.PlatformTypeEntity> platformTypes;
    private List<POADetailEntity> accounts;
    private IOSSearchView searchView;

    private String memberId;
    /**
     * Next page to request; addAccounts increments it after each page with data, so once page 1
     * loads it holds 2.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Stored in seconds under "PLATFORM_SUBSCRIPT_MORE"; multiplied by 1000 before it is formatted
     * as a label.
     */
    private long lastUpdateTime;
    /**
     * The area-browsing page index, updated only while not searching, so onSearchCancel can put
     * pageIndex back where browsing left it.
     */
    private int savedPageIndex = 1;
    private String areaId;
    /**
     * "1" while the first (recommend) entry is selected and "0" for any other area; sent with
     * every list request.
     */
    private String areaFilter = "1";
    private OpenCmsClient areaListRequest;
    /**
     * Holds only the latest list request, which is the one selectArea, onSearch and onDestroy
     * cancel.
     */
    private OpenCmsClient subscribeListRequest;
    private String searchKeyWord;
    /**
     * Set when a page reports no next page or comes back empty after page 1; onPullUpToRefresh
     * checks it to skip further requests.
     */
    private boolean noMoreData;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_more;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // requireLogin returns false and shows a login dialog when there is no member id;
                // in that case the page is opened later from afterLogin.
                if (requireLogin()) {
                    openPlatformPage();
                }
                break;
        }
    }

    /**
     * greenrobot EventBus calls onEventMainThread on the main thread; this object is registered in
     * initData and unregistered in onDestroy.
     */
    public void onEventMainThread(LoginAccountEntity entity) {
        afterLogin(entity);
    }

    public void afterLogin(LoginAccountEntity entity) {
        // Reacts only to a successful login of type POAENTERPLATFORM, the type requireLogin passes
        // to the login screen; memberId is read again so the platform URL carries the new id.
        if (entity.isSuccess && entity.loginType == LoginType.POAENTERPLATFORM) {
            memberId = AccountUtils.getMemberId(this);
            openPlatformPage();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platformTypes = new ArrayList<>();
        memberId = AccountUtils.getMemberId(this);
        EventBus.getDefault().register(this);
        accounts = new ArrayList<>();
    }

    @Override
    protected void afterViewInit() {
        // Retry handlers follow what each view covers: platformTypeLoadingView sits over the
        // accounts, so its retry reloads accounts, while loadingView sits over the area list, so
        // its retry reloads areas.
        platformTypeLoadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadAccounts();
            }
        });
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadPlatformTypes();
            }
        });
        // Defaults to 0 when nothing was saved yet, which formats as the epoch start.
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue(
                "PLATFORM_SUBSCRIPT_MORE", 0);
        if (refreshListView != null) {
            String lastUpdateText = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshListView.setLastUpdatedLabel(lastUpdateText);
        }
        // Starts the chain; accounts are first requested from addPlatformTypes once areas arrive.
        loadPlatformTypes();
    }

    @Override
    protected void initView() {
        platformTypeLoadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView = (LoadingView) findView(R.id.loading_view);
        platformTypeLoadingView
                .setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView
                .setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        titleLayout = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleLayout.setHeadTitle(getResources().getString(R.string.subscribe_more_poa));
        titleLayout.setRightButton(getResources().getString(R.string.enter_platform), this);
        platformTypeListView = (ListView) findView(R.id.lv_platform_type);
        platformTypeListView.setOnItemClickListener(this);
        platformTypeAdapter = new PlatformTypeAdapter(this, platformTypes);
        platformTypeListView.setAdapter(platformTypeAdapter);
        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_content);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        // More pages load when the list scrolls to its end rather than through a pull-up gesture;
        // either way onPullUpToRefresh is the callback.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        contentListView = refreshListView.getRefreshableView();
        contentListView.setOnItemClickListener(this);
        subscribeAdapter = new POASubscribeAdapter(this, accounts);
        subscribeAdapter.setOnSubscribeListener(this);
        contentListView.setAdapter(subscribeAdapter);
        searchView = (IOSSearchView) findView(R.id.search_view);
        searchView.setSearchViewListener(this);
        searchView.setListView(contentListView, subscribeAdapter);
        findViewById(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findViewById(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    private void openPlatformPage() {
        // Stays empty when no splash config or domain is available, so the URL then starts with
        // the path alone.
        String wapUrl = "";
        if (AppData.getInstance().getSplashStartEntity(this) != null) {
            SplashStartEntity.Config config = AppData.getInstance().getSplashStartEntity(this).getConfig();
            if (config.getDomain() != null)
                wapUrl = config.getDomain().getWapurl();
        }
        StringBuffer url = new StringBuffer(wapUrl);
        // Result has the form wapurl + "/government/index?siteid=10001&device_id=<device
        // id>&memberid=<member id>".
        url.append("/government/index?siteid=").append("10001");
        url.append("&device_id=").append(DeviceUtils.getDeviceId(this));
        url.append("&memberid=").append(memberId);
        Intent intent = new Intent(this, LinkActivity.class);
        intent.putExtra("url", url.toString());
        intent.putExtra("title", getResources().getString(R.string.enter_platform));
        intent.putExtra("isShareVisi", false);
        intent.putExtra("isCountIntegarl", false);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Both stored request handles are cancelled after unregistering, so neither callback is
        // left pending for this screen.
        cancelApiRequest(areaListRequest);
        cancelApiRequest(subscribeListRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        // Both list views share this listener, and the adapter view's id tells an area tap from an
        // account tap.
        if (adapterView.getId() == R.id.lv_platform_type) {
            // 选择分类
            selectArea(position);
        } else {
            // 查看详情
            openAccountDetail(position);
        }
    }

    private void openAccountDetail(int position) {
        POADetailEntity account = subscribeAdapter.getItem(position);
        // The numeric account id is turned into a string by concatenating it with "".
        AccountRouter.openAccount(activity, account.getAccountId() + "");
    }

    private void loadPlatformTypes() {
        // While an area request is in flight, repeat calls such as a second retry tap are ignored.
        if (loadingView.isLoading()) return;
        loadingView.showLoading();
        areaListRequest = CTMediaCloudRequest.getInstance().requestPOAAreaList(
                PlatformTypeListEntity.class, new CmsSubscriber<PlatformTypeListEntity>(this) {
                    @Override
                    public void onSuccess(PlatformTypeListEntity entity) {
                        // A null or empty area list shows the empty state, and accounts are then
                        // not requested from this path.
                        if (null != entity && null != entity.getList() && entity.getList().size() > 0) {
                            addPlatformTypes(entity.getList());
                            loadingView.showContent();
                        } else {
                            loadingView.showEmpty();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.showFailed();
                    }
                });
    }

    private void loadAccounts() {
        // The same guard for accounts, which is why selectArea and onSearch clear the loading
        // state before calling here.
        if (platformTypeLoadingView.isLoading()) return;
        platformTypeLoadingView.showLoading();
        String area_id = "";
        boolean searching = searchView.isSearching();
        // While searching, area_id stays "" so the keyword searches across areas; on the first
        // load no area has been picked yet, so areaId is still null with areaFilter "1".
        if (!searching) area_id = areaId;
        subscribeListRequest = CTMediaCloudRequest
                .getInstance()
                .requestPOASubscribeList(memberId, pageIndex, pageSize, area_id, areaFilter, searchKeyWord,
                        POAListEntity.class, new CmsSubscriber<POAListEntity>(this) {
                                    @Override
                                    public void onSuccess(POAListEntity listEntity) {
                                        // Ends the refresh indicators and saves the update time
                                        // even when the page turns out to be empty.
                                        finishRefresh(true);
                                        // An empty first page shows the empty state; an empty
                                        // later page keeps the listed accounts and ends paging.
                                        if (null != listEntity && null != listEntity.getData() && listEntity.getData().size() > 0) {
                                            platformTypeLoadingView.showContent();
                                            addAccounts(listEntity);
                                        } else if (pageIndex > 1) {
                                            platformTypeLoadingView.showContent();
                                            refreshListView.setHasMoreData(false);
                                            noMoreData = true;
                                        } else {
                                            platformTypeLoadingView.showEmpty();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String reason) {
                                        finishRefresh(false);
                                        platformTypeLoadingView.showFailed();
                                        ToastUtils
                                                .show(POAMoreActivity.this, POAMoreActivity.this.getString(R.string.load_fail));
                                    }
                                }

                );
    }

    /**
     * Changes the response's list in place by inserting an entry built from "1" and the recommend
     * label at index 0, so adapter position 0 is that entry and selectArea treats it as areaFilter
     * "1"; the first account page is then requested.
     */
    private void addPlatformTypes(ArrayList<PlatformTypeListEntity.PlatformTypeEntity> types) {
        PlatformTypeListEntity platformTypeListEntity = new PlatformTypeListEntity();
        PlatformTypeListEntity.PlatformTypeEntity typeEntity =
                platformTypeListEntity.new PlatformTypeEntity("1", getString(R.string.platform_recommed));
        types.add(0, typeEntity);
        platformTypeAdapter.setData(types);
        loadAccounts();
    }

    private void addAccounts(POAListEntity listEntity) {
        if (null == listEntity) return;
        List<POADetailEntity> entityList = listEntity.getData();
        if (null != entityList) {
            // Page 1 replaces the list and later pages append; for example, page 1 with 20 items
            // leaves 20 accounts and pageIndex 2, then page 2 with 5 items and no next page leaves
            // 25 accounts, pageIndex 3 and noMoreData true.
            if (pageIndex == 1) accounts.clear();
            pageIndex++;
            accounts.addAll(entityList);
            subscribeAdapter.notifyDataSetChanged();
            // Reset before the isNextpage check below, so a final page still ends with noMoreData
            // set.
            noMoreData = false;
            refreshListView.setHasMoreData(true);
            // During a search, savedPageIndex keeps its browsing value so cancelling the search
            // can restore it.
            if (!searchView.isSearching()) savedPageIndex = pageIndex;
        }
        if (!listEntity.isNextpage()) {
            refreshListView.setHasMoreData(false);
            noMoreData = true;
        }
    }

    private void selectArea(int position) {
        platformTypeAdapter.selectItem(position);
        // Clears the list and page before the request, so the new area's first page replaces
        // rather than joins the old area's items.
        accounts.clear();
        // 重置页码
        pageIndex = 1;
        // Drops any earlier keyword so the area results are not filtered by an old search.
        searchKeyWord = "";
        areaId = platformTypeAdapter.getItem(position).getArea_id();
        // Position 0 is the inserted recommend entry.
        if (position == 0) areaFilter = "1";
        else areaFilter = "0";
        refreshListView.onRefreshComplete();
        refreshListView.onLoadComplete();
        // Cancels an in-flight list request so a late response for the old area cannot merge into
        // the new one. The loading state is then cleared so the guard in loadAccounts lets the new
        // request through.
        cancelApiRequest(subscribeListRequest);
        platformTypeLoadingView.showContent();
        loadAccounts();
    }

    protected boolean requireLogin() {
        // An empty member id means not logged in; the dialog's positive button starts login with
        // POAENTERPLATFORM, the type afterLogin waits for.
        boolean isLogin = !StringUtils.isEmpty(memberId);
        if (!isLogin) {
            String title = getString(R.string.please_login);
            DialogUtils.getInstance(this).createAlertDialog(null, title, getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onNegativeClick(Dialog dialog, View v) {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick(Dialog dialog, View v) {
                    dialog.dismiss();
                    ActivityUtils.startLoginActivity(activity, LoginType.POAENTERPLATFORM);
                }
            }).show();
        }
        return isLogin;
    }

    private void subscribeAccount(final int position) {
        // The callback keeps this object rather than the position, so the success handler updates
        // the same account even if the list shifts meanwhile.
        final POADetailEntity account = accounts.get(position);
        CTMediaCloudRequest.getInstance().subscribePOA(
                memberId, account.getAccountId() + "", PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon entity) {
                        // 成功后订阅数加一并刷新列表
                        account.setSubscribeNum(account.getSubscribeNum() + 1);
                        // 1 marks subscribed and 0 not subscribed, the same values
                        // onSubscribeClick tests.
                        account.setIssubscribed(1);
                        updateAccount(position, account);
                        showToast(R.string.attention_success);
                    }

                    @Override
                    public void onFailure(String reason) {
                        showToast(R.string.attention_fail);
                    }
                }
        );
    }

    private void unsubscribeAccount(final int position) {
        final POADetailEntity account = accounts.get(position);
        CTMediaCloudRequest.getInstance().unSubscribePOA(
                memberId, account.getAccountId() + "", PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon entity) {
                        // Clears the flag and lowers the count by one, the reverse of
                        // subscribeAccount.
                        account.setIssubscribed(0);
                        account.setSubscribeNum(account.getSubscribeNum() - 1);
                        updateAccount(position, account);
                        showToast(R.string.attention_cancel_success);
                    }

                    @Override
                    public void onFailure(String reason) {
                        showToast(R.string.attention_cancel_fail);
                    }
                });
    }

    private void updateAccount(int postion, POADetailEntity entity) {
        // Looks the entity up with indexOf; if the list was cleared in the meantime by an area
        // change or refresh, the index is -1 and only the redraw happens.
        int index = accounts.indexOf(entity);
        if (index >= 0) {
            accounts.set(index, entity);
        }
        subscribeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchStart() {
        platformTypeListView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchCancel() {
        // Puts the account view back to content when the search view has items from before the
        // search.
        if (searchView.getPreList().size() > 0) platformTypeLoadingView.showContent();
        // Restores the browsing page index saved by addAccounts, so scroll loading goes on from
        // the area's next page.
        pageIndex = savedPageIndex;
        searchKeyWord = "";
        subscribeAdapter.setSearchMode(false);
        platformTypeListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearch(String keyword) {
        // 取消原有的筛选
        cancelApiRequest(subscribeListRequest);
        // Clears the loading state so the guard in loadAccounts lets the search request through.
        platformTypeLoadingView.showContent();
        pageIndex = 1;
        searchKeyWord = keyword;
        subscribeAdapter.setSearchMode(true);
        loadAccounts();
    }

    @Override
    public void onSubscribeClick(int position, POADetailEntity entity) {
        // 0 means not subscribed yet, so the tap subscribes; any other value unsubscribes.
        if (entity.getIssubscribed() == 0) {
            subscribeAccount(position);
        } else {
            unsubscribeAccount(position);
        }
    }

    private void saveLastUpdateTime() {
        // The label uses milliseconds while the stored value is seconds; for example 1700000000123
        // ms is saved as 1700000000.
        String updateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_SUBSCRIPT_MORE", lastUpdateTime);
        refreshListView.setLastUpdatedLabel(updateTime);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshScrollView) {
        // Pull-down always restarts at page 1; savedPageIndex and the keyword are reset only while
        // browsing, so a refresh during a search reloads page 1 of the same search.
        pageIndex = 1;
        if (!searchView.isSearching()) {
            savedPageIndex = pageIndex;
            searchKeyWord = "";
        }
        loadAccounts();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshScrollView) {
        // With no more data, the indicators are closed at once and no request is made.
        if (!noMoreData) {
            loadAccounts();
        } else {
            refreshListView.onRefreshComplete();
            refreshListView.onLoadComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * The label and stored time are updated only on success; failures just close the indicators.
     */
    private void finishRefresh(boolean isSaveLastUpdatedLabel) {
        refreshListView.onRefreshComplete();
        refreshListView.onLoadComplete();
        if (isSaveLastUpdatedLabel) saveLastUpdateTime();
    }
}
