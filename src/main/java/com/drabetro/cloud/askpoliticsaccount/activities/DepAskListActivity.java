/*
 * Shows one department's questions as a paged list and lets a logged-in user start a new question.
 * Pull-down refresh and scroll-to-end loading both go through loadAskList, which maps each server
 * entry to a PlatformItem and appends it to the adapter; pageIndex and hasMoreData carry paging
 * state between calls. The floating ask button needs a member id and a stored "askkey" preference;
 * without them checkLogin offers login. A successful login comes back through EventBus, and
 * requestAskKey then stores the key. With a key, requestAllowSub asks the server, and on success
 * openAskPage opens either the statement page or the question form, depending on the
 * "askstatement" preference.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.PlatformAdapter;
import app.cloud.ui.util.ViewTransitionHelper;

import com.drabetro.cloud.askpoliticsaccount.entity.AskListEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.LoginEntity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政列表
 */

public class DepAskListActivity extends BaseFragmentActivity implements PullToRefreshBases.OnRefreshListener, RefreshItemListener.OnItemClickListener {

    /**
     * Holds the rows shown in the list; it is cleared only when a page-1 response arrives,
     * otherwise new rows are appended.
     */
    private PlatformAdapter askAdapter;
    /**
     * Filled from intent extras in initData, with "" when an extra is absent, and forwarded
     * unchanged to the ask pages.
     */
    private String area, deptType, city, deptName, proId;
    /**
     * listType and deptId choose which list loadAskList requests; deptypeId is only forwarded to
     * the ask pages.
     */
    private int deptypeId, listType, deptId;
    private String cityName;
    private String areaName;
    private String cityId;
    private String areaId;
    private String type;
    private String deptypeName;
    /**
     * True when the last list response had at least one entry; onPullUpToRefresh loads another
     * page only while this holds.
     */
    private boolean hasMoreData;
    private LoadingView loadingView;
    private PullToRefreshRecyclerView pullRefreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private TitleView titleView;
    /**
     * Kept so onDestroy can cancel requests that are still running.
     */
    private OpenCmsClient listRequest, allowRequest, askKeyRequest;

    /**
     * Preference key, set to "ask_list" in initData, under which the last successful refresh time
     * is stored in seconds.
     */
    protected String listCacheKey;
    private long lastRefreshTime = 0;
    /**
     * Next page to request: reset to 1 on pull-down and incremented after each successful
     * response, so a refresh followed by two scroll loads requests pages 1, 2 and 3.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    protected RelativeLayout askQuestionsLayout;
    protected TextView askQuestionIcon;

    /**
     * An empty "askstatement" preference sends the user to AskStatementActivity, otherwise to
     * AskQuestionActivity; both get the same extras, and the "cityID" and "deptypeID" extras both
     * carry deptypeId.
     */
    private void openAskPage() {
        String askKey = XmlUtils.getInstance(activity).getKeyStringValue("askstatement", "");
        if (StringUtils.isEmpty(askKey)) {
            Intent intent = new Intent(activity, AskStatementActivity.class);
            intent.putExtra("deptype", deptType);
            intent.putExtra("dept_name", deptName);
            intent.putExtra("city", city);
            intent.putExtra("dept_id", deptId);
            intent.putExtra("area", area);
            intent.putExtra("cityID", deptypeId);
            intent.putExtra("cityNmae", cityName);
            intent.putExtra("deptypeName", deptypeName);
            intent.putExtra("deptypeID", deptypeId);
            intent.putExtra("areaName", areaName);
            intent.putExtra("type", type);
            intent.putExtra("cityid", cityId);
            intent.putExtra("areaid", areaId);
            intent.putExtra("proid", proId);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(activity, 0);
        } else {
            Intent intent = new Intent(activity, AskQuestionActivity.class);
            intent.putExtra("deptype", deptType);
            intent.putExtra("dept_name", deptName);
            intent.putExtra("city", city);
            intent.putExtra("dept_id", deptId);
            intent.putExtra("area", area);
            intent.putExtra("cityID", deptypeId);
            intent.putExtra("cityNmae", cityName);
            intent.putExtra("deptypeName", deptypeName);
            intent.putExtra("deptypeID", deptypeId);
            intent.putExtra("areaName", areaName);
            intent.putExtra("type", type);
            intent.putExtra("cityid", cityId);
            intent.putExtra("areaid", areaId);
            intent.putExtra("proid", proId);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(activity, 0);
        }

    }

    /**
     * Called through EventBus on the main thread, because the activity registers itself in
     * initData.
     */
    public void onEventMainThread(LoginAccountEntity event) {
        afterLogin(event);
    }

    public void afterLogin(LoginAccountEntity event) {
        if (event.isSuccess) {
            LoginType loginType = event.loginType;
            // Only ADDCONSULT and LOGIN logins fetch a new ask key; other login types and failed
            // logins change nothing.
            if (loginType == LoginType.ADDCONSULT || loginType == LoginType.LOGIN) {
                String memberId = AccountUtils.getMemberId(activity);
                requestAskKey(memberId);
            }
        }
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadAskList(listType, deptId, area);

            }
        });
        // The stored value is in seconds, so it is multiplied by 1000 to give the formatter
        // milliseconds, the unit saveRefreshTime passes.
        lastRefreshTime = XmlUtils.getInstance(activity).getKeyLongValue(listCacheKey, 0);
        if (pullRefreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullRefreshView.setLastUpdatedLabel(label);
        }
        // Starts an automatic pull-down refresh, which reaches onPullDownToRefresh and loads page
        // 1 without any user action.
        pullRefreshView.doPullRefreshing(true, 50);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_ask_question;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        listCacheKey = "ask_list";
        lastRefreshTime = XmlUtils.getInstance(activity).getKeyLongValue(listCacheKey, 0);
        // Each string extra falls back to "" so that later requests and forwarded extras never
        // carry null.
        area = getIntent().getStringExtra("area") == null ? "" : getIntent().getStringExtra("area");
        listType = getIntent().getIntExtra("list_type", 0);
        deptId = getIntent().getIntExtra("dept_id", 0);
        deptType = getIntent().getStringExtra("deptype") == null ? "" : getIntent().getStringExtra("deptype");
        deptName = getIntent().getStringExtra("dept_name") == null ? "" : getIntent().getStringExtra("dept_name");
        city = getIntent().getStringExtra("city") == null ? "" : getIntent().getStringExtra("city");
        deptypeId = getIntent().getIntExtra("deptypeID", 0);
        deptypeName = getIntent().getStringExtra("deptypeNme") == null ? "" : getIntent().getStringExtra("deptypeNme");
        cityName = getIntent().getStringExtra("cityNmae") == null ? "" : getIntent().getStringExtra("cityNmae");
        areaName = getIntent().getStringExtra("areaName") == null ? "" : getIntent().getStringExtra("areaName");
        type = getIntent().getStringExtra("type") == null ? "" : getIntent().getStringExtra("type");
        cityId = getIntent().getStringExtra("cityid") == null ? "" : getIntent().getStringExtra("cityid");
        areaId = getIntent().getStringExtra("areaid") == null ? "" : getIntent().getStringExtra("areaid");
        proId = getIntent().getStringExtra("proid") == null ? "" : getIntent().getStringExtra("proid");
        // 登录成功后获取askkey
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        TextView tv = (TextView) findViewById(R.id.tittle);
        tv.setVisibility(View.VISIBLE);
        tv.setText(deptName);
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle("问政列表");

        loadingView = (LoadingView) findView(R.id.ask_politics_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        pullRefreshView = (PullToRefreshRecyclerView) findView(R.id.ask_politics);
        pullRefreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = pullRefreshView.getRefreshableView();
        // Pull-up is off and scroll loading is on, so reaching the end of the list calls
        // onPullUpToRefresh.
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setScrollLoadEnabled(true);
        pullRefreshView.setOnRefreshListener(this);
        pullRefreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        askAdapter = new PlatformAdapter(activity);
        askAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(askAdapter);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        askQuestionsLayout = (RelativeLayout) findView(R.id.ask_questions_rl);
        askQuestionsLayout.setVisibility(View.VISIBLE);
        askQuestionsLayout.setOnClickListener(this);
        // Gives the ask button a circular 50dp background filled with the template's gradient
        // theme colour, running left to right.
        askQuestionsLayout.setBackground(ShapeUtils.createCircleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP),
                getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP), TemplateManager.getGradientThemeColor(activity),
                GradientDrawable.Orientation.LEFT_RIGHT));
        askQuestionIcon = (TextView) findView(R.id.ask_question_icon);
        BgTool.setTextColorAndIcon(activity, askQuestionIcon, R.string.text_icon_write_pen);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ask_questions_rl:
                // checkLogin returns false after showing a login dialog when the account, its
                // member id or the stored ask key is missing.
                if (checkLogin(LoginType.ADDCONSULT)) {
                    // Sends the stored key to the server so it can decide whether this user may
                    // submit a question now.
                    String oldAskKey = XmlUtils.getInstance(activity).getKeyStringValue("askkey", "");
                    requestAllowSub(oldAskKey);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Cancels all three requests so their callbacks do not touch views after the activity is
        // gone; unregistering stops further login events.
        super.onDestroy();
        // 取消请求
        cancelApiRequest(listRequest);
        cancelApiRequest(allowRequest);
        cancelApiRequest(askKeyRequest);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求问政key
     *
     * @param member_id
     */
    private void requestAskKey(String member_id) {
        // On success the returned app.skey is saved under "askkey", the key that checkLogin and
        // the ask button read; on failure a toast is shown and any earlier key stays.
        askKeyRequest = CTMediaCloudRequest.getInstance().requestAskkey(member_id, LoginEntity.class, new CmsSubscriber<LoginEntity>(activity) {

            @Override
            public void onSuccess(LoginEntity ownerFollowEntity) {
                if (ownerFollowEntity != null) {
                    String ask_key = ownerFollowEntity.app.skey;
                    XmlUtils.getInstance(activity).saveKey("askkey", ask_key);
                }

            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(activity, getString(R.string.load_fail));
            }
        });
    }


    /**
     * 检测是否允许提交问政
     *
     * @param ask_key
     */
    private void requestAllowSub(String ask_key) {
        // Any successful response opens the ask page, whatever the body contains; on failure the
        // server message is shown and the refresh indicators are closed.
        allowRequest = CTMediaCloudRequest.getInstance().requestallowsubActity(ask_key, AskListEntity.class, new CmsSubscriber<AskListEntity>(activity) {

            @Override
            public void onSuccess(AskListEntity ownerFollowEntity) {

                openAskPage();

            }

            @Override
            public void onFailure(String msg) {
                finishRefreshing(false);
                ToastUtils.show(activity, msg);
            }
        });
    }

    /**
     * The detail page receives only the item's content id.
     */
    private void openNewsDetail(String id) {
        Intent intent = new Intent(activity, AskNewsDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * Closes both the header and the footer indicators, because the same load path serves
     * pull-down and scroll loading; the time is recorded only when the load succeeded.
     */
    private void finishRefreshing(boolean success) {
        pullRefreshView.onPullDownRefreshComplete();
        pullRefreshView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    /**
     * Stores whole seconds: 5000 ms on the clock is saved as 5, matching the ×1000 in
     * afterViewInit.
     */
    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(activity).saveKey(listCacheKey, lastRefreshTime);
        pullRefreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases pullToRefreshBase) {
        // Page 1 makes showAskItems clear the old rows before adding the fresh ones.
        pageIndex = 1;
        loadAskList(listType, deptId, area);
    }

    /**
     * Callers pass listType as the first argument. A null body shows the empty state and returns
     * before finishRefreshing, so no refresh time is saved.
     */
    private void loadAskList(int deptypeId, int deptId, String area) {
        listRequest = CTMediaCloudRequest.getInstance().suglistbydept(deptypeId, deptId, area, pageIndex, pageSize, AskListEntity.class, new CmsSubscriber<AskListEntity>(activity) {

            @Override
            public void onSuccess(AskListEntity askListEntity) {
                if (askListEntity == null) {
                    loadingView.showNoData();
                    return;
                } else {
                    loadingView.stopLoading();
                }
                finishRefreshing(true);
                List<PlatformItem> data = new ArrayList<>();
                // The null check on app is part of the loop condition, so a missing list yields an
                // empty page rather than an exception.
                for (int i = 0; askListEntity.app != null && i < askListEntity.app.size(); i++) {
                    PlatformItem platformItem = new PlatformItem();
                    AskListEntity item = askListEntity.app.get(i);
                    platformItem.setTitle(item.title);
                    platformItem.setThumb(item.attachments);
                    platformItem.setStatus_str(item.status_str);
                    platformItem.setStatus(item.cstatus);
                    platformItem.setTime(item.created_at);
                    platformItem.setContentId(item.id);
                    data.add(platformItem);
                }
                // Must run before updateLoadState, because showAskItems reads pageIndex == 1 to
                // decide whether to clear, and updateLoadState increments it.
                showAskItems(data);
                updateLoadState(askListEntity);
            }

            @Override
            public void onFailure(String msg) {
                finishRefreshing(false);
                loadingView.showLoadFailed();
                ToastUtils.show(activity, getString(R.string.load_fail));
            }
        });
    }


    /**
     * A null list leaves the adapter unchanged; an empty page-1 list still clears it.
     */
    private void showAskItems(List<PlatformItem> items) {
        if (items != null) {
            if (pageIndex == 1) {
                askAdapter.clear();
            }
            askAdapter.appendToList(items);
        }
    }

    private void updateLoadState(AskListEntity askListEntity) {
        // Any non-empty page counts as having more, even when it is shorter than pageSize: 20 rows
        // gives true, and a later page of 0 rows gives false and stops scroll loading.
        hasMoreData = (askListEntity.app != null && askListEntity.app.size() > 0);
        pageIndex++;
        pullRefreshView.setHasMoreData(hasMoreData);
    }


    /**
     * Both a logged-in account with a member id and a stored ask key are required; choosing login
     * starts the login screen with the given type, whose result returns through onEventMainThread.
     */
    protected boolean checkLogin(final LoginType loginType) {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(activity);
        String askKey = XmlUtils.getInstance(activity).getKeyStringValue("askkey", "");
        if (accountEntity == null || StringUtils.isEmpty(accountEntity.getMemberid()) || StringUtils.isEmpty(askKey)) {
            DialogUtils dialogUtils = DialogUtils.getInstance(activity);
            Dialog dialog = dialogUtils.createAlertDialog(null,
                    getString(R.string.please_login),
                    getString(R.string.login), null,
                    new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(activity, loginType);
                        }
                    });
            dialog.show();
            return false;
        }
        return true;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases pullToRefreshBase) {

        // With no more data nothing is requested; the indicators are closed and the footer is kept
        // in its no-more state.
        if (hasMoreData) {
            loadAskList(listType, deptId, area);

        } else {
            pullRefreshView.onPullDownRefreshComplete();
            pullRefreshView.onPullUpRefreshComplete();
            pullRefreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Marks the clicked item as read and passes "PLATFORM" plus its content id to the
        // transition helper before opening its detail page.
        if (askAdapter != null && askAdapter.getList() != null) {
            if (askAdapter.getList().size() > 0) {
                PlatformItem item = askAdapter.getList().get(position);
                item.setIsReaded(1);
                ViewTransitionHelper.handleItemClick(activity, view, "PLATFORM" + item.getContentId());
                openNewsDetail(item.getContentId());
            }
        }

    }
}
