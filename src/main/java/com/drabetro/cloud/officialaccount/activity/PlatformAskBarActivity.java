/*
 * Lists question-and-answer entries page by page in a pull-to-refresh list, and a title button
 * opens the member's own questions once logged in. afterViewInit starts a pull refresh on the
 * list. onPullDownToRefresh resets page to 1 and calls loadData. Each non-null reply goes first to
 * appendData, which replaces the adapter's items on page 1 and appends on later pages, and then to
 * updatePaging, which advances page and records whether more pages exist. An optional faqid extra
 * makes the first page scroll once to the matching entry. checkLogin reports login state and fills
 * memberId. An EventBus login event whose type is PLATFORMMYQA, the type this screen's login
 * dialog passes, opens the own-questions screen.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import app.base.module.platform.adapter.PlatformQaAdapter;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务号问吧页面
 */
public class PlatformAskBarActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {
    private TitleView titleView;
    private TextView rightButton;
    private LoadingView loadingView;
    private PullToRefreshListView listView;
    private ListView innerListView;
    private OpenCmsClient request;

    // 列表
    private PlatformQaAdapter adapter;
    /**
     * Handed to the adapter when it is built; later changes go through adapter.clear, addItems and
     * addItemsToFront instead of this list.
     */
    private List qaList;
    private long lastRefreshTime;

    /**
     * Copied from the last reply's nextpage flag; scroll loading requests more only while it is
     * true.
     */
    private boolean hasMore;
    /**
     * Next page to request. It is reset to 1 on pull-down and raised after every non-null reply.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Comes from the faqid intent extra. Page 1 uses it once to scroll to that entry, and it is
     * then cleared.
     */
    private String faqId;

    private boolean loggedIn;
    /**
     * Filled only when checkLogin finds a member id. While it is null, markAnsweredByMe clears
     * every answered flag.
     */
    private String memberId;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_ask_bar;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.platform_ask_bar_label);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        rightButton = (TextView) findView(R.id.title_right);
        rightButton.setText(R.string.mine);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        rightButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry starts a pull refresh, the same call afterViewInit uses for the first
                // load.
                listView.doPullRefreshing(true, 50);
            }
        });
        listView = (PullToRefreshListView) findView(R.id.lv_platform_ask_bar);
        listView.setPullRefreshEnabled(true);
        listView.setOnRefreshListener(this);
        // More items are loaded on scroll; pulling up is switched off.
        listView.setScrollLoadEnabled(true);
        listView.setPullLoadEnabled(false);
        innerListView = listView.getRefreshableView();
        adapter = new PlatformQaAdapter(this, qaList);
        innerListView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_QA", 0);
        if (listView != null) {
            String timerString = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000L);
            listView.setLastUpdatedLabel(timerString);
        }
        listView.doPullRefreshing(true, 50);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Also fills memberId, which markAnsweredByMe needs before the first reply is processed.
        loggedIn = checkLogin();
        Intent intent = getIntent();
        faqId = intent.getStringExtra("faqid");
        qaList = new ArrayList();
        // Registered here and unregistered in onDestroy, so login events reach onEventMainThread
        // only while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // Login is checked again on each tap instead of reading loggedIn, so the current
                // account decides.
                if (checkLogin()) {
                    Intent serviceIntent = new Intent(this, PlatformMyQaActivity.class);
                    startActivity(serviceIntent);
                    AnimationUtil.setActivityAnimation(this, 0);
                } else {
                    showLoginDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginAccountEntity entity) {
        toMyQaActivity(entity);
    }

    /**
     * 登录成功后跳转到 我的提问列表
     */
    public void toMyQaActivity(LoginAccountEntity loginAccountEntity) {
        // A failed login does nothing. A successful login of another type only sets loggedIn.
        if (loginAccountEntity.isSuccess) {
            loggedIn = true;
            if (loginAccountEntity.loginType == LoginType.PLATFORMMYQA) {
                Intent serviceIntent = new Intent(this, PlatformMyQaActivity.class);
                startActivity(serviceIntent);
                AnimationUtil.setActivityAnimation(this, 0);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A pull-down always restarts at page 1, which makes appendData replace the list.
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (hasMore) {
            loadData();
        } else {
            // With no more pages, both indicators are still completed and the list is told there
            // is no more data.
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The status overlay is hidden before every request; only a failure or an empty reply on
        // page 1 brings it back.
        loadingView.setVisibility(View.GONE);
        // Only page and pageSize vary; the other arguments are passed as null or 0.
        request = CTMediaCloudRequest.getInstance().requestOAFaqList(null, null, null, 0, page, pageSize, PlatformAskBarEntity.class,
                new CmsSubscriber<PlatformAskBarEntity>(this) {

                    @Override
                    public void onFailure(String arg0) {
                        finishRefresh(false);
                        // A failed later page keeps the loaded items and only stops the
                        // indicators.
                        if (page == 1) {
                            loadingView.showFailed();
                        }
                    }

                    @Override
                    public void onSuccess(PlatformAskBarEntity platformAskBarEntity) {
                        finishRefresh(true);
                        // A null reply on a later page is skipped; on the first page it shows the
                        // empty view.
                        if (platformAskBarEntity != null) {
                            // appendData runs before updatePaging so that it still sees page == 1
                            // for the first page.
                            appendData(platformAskBarEntity);
                            updatePaging(platformAskBarEntity);
                        } else if (page == 1) {
                            loadingView.showEmpty();
                        }
                    }
                });
    }

    /**
     * 添加问吧列表数据
     *
     * @param entity 问吧列表数据，可以为null
     */
    private void appendData(PlatformAskBarEntity entity) {
        if (entity != null) {
            ArrayList<PlatformQAEntity> addedList = entity.getData();
            if (addedList != null) {
                if (page == 1) {
                    adapter.clear();
                    // On page 1 the adapter contents are replaced. scrollToFaq runs after the
                    // items are added, so the index it selects exists.
                    adapter.addItemsToFront(markAnsweredByMe(addedList));
                    scrollToFaq(addedList);
                    // Cleared so that later refreshes no longer jump to that entry.
                    faqId = null;
                } else {
                    adapter.addItems(markAnsweredByMe(addedList));
                }
            }
        }
    }

    /**
     * 只保留当前用户提问的已回答标记
     */
    private ArrayList<PlatformQAEntity> markAnsweredByMe(ArrayList<PlatformQAEntity> addedList) {
        PlatformQAEntity entity;
        for (int i = 0; i < addedList.size(); i++) {
            entity = addedList.get(i);
            // loggedIn is reused here as the per-item match flag. Example: with memberId "42", an
            // answered item by member "42" keeps hasAnswer true, and an answered item by any other
            // member gets false.
            loggedIn = entity.getMemberId().equals(memberId) ? true : false;
            entity.setHasAnswer(entity.isHasAnswer() && loggedIn ? true : false);
            addedList.set(i, entity);
        }
        return addedList;
    }

    private boolean checkLogin() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        // A missing account or an empty member id counts as logged out and leaves memberId
        // unchanged.
        if (accountEntity == null || StringUtils.isEmpty(accountEntity.getMemberid())) {
            return false;
        } else {
            memberId = accountEntity.getMemberid();
            return true;
        }
    }

    /**
     * Both indicators are completed because one callback serves both pull-down and scroll loading.
     */
    private void finishRefresh(boolean refreshTime) {
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (refreshTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String timerString = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in seconds under PLATFORM_QA; afterViewInit multiplies the value by 1000 to get
        // milliseconds back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_QA", lastRefreshTime);
        listView.setLastUpdatedLabel(timerString);
    }

    private void updatePaging(PlatformAskBarEntity entity) {
        hasMore = entity.isNextpage();
        // page rises after every non-null reply, even when nextpage is false; further loading then
        // stops on hasMore. Example: page 1 with nextpage true leaves page at 2 and hasMore true.
        page++;
        listView.setHasMoreData(hasMore);
    }

    private void scrollToFaq(ArrayList<PlatformQAEntity> addedList) {
        // Selects the first item whose faqid matches. With no faqId or no match, the list position
        // is left as it is.
        int len = addedList.size();
        for (int i = 0; i < len; i++) {
            if (faqId != null && faqId.equals(addedList.get(i).getFaqid())) {
                innerListView.setSelection(i);
                return;
            }
        }
    }

    private void showLoginDialog() {
        // Only the positive button starts login, tagged PLATFORMMYQA so that the returning event
        // opens the own-questions screen.
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null,
                new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        ActivityUtils.startLoginActivity(PlatformAskBarActivity.this, LoginType.PLATFORMMYQA);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

}
