/*
 * Lists platform question-and-answer items page by page in a pull-to-refresh list, and sends the
 * title's right button to the user's own Q&A screen or to a login prompt. Pull-down resets
 * pageIndex to 1, and pull-up asks for the next page only while the last response reported more.
 * Each success replaces or appends items, advances pageIndex and stores the refresh time. Answer
 * flags survive only on items whose member id equals the cached member id. A login result arrives
 * through EventBus and opens the same Q&A screen when its type is POAMYQA.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.cloud.modules.poa.adapter.AskBarAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台问答
 */
public class POAAskBarActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {
    private TitleView titleView;
    private TextView rightTextView;
    private LoadingView loadingView;
    private PullToRefreshListView listView;//刷新控件
    private ListView contentListView; // 内容列表
    private AskBarAdapter adapter;
    /**
     * Raw list handed to the adapter when it is built; later changes go through adapter calls, not
     * through this field.
     */
    private List dataList;

    // 分页
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Starts false, so a pull-up before the first successful load only stops the indicators.
     */
    private boolean hasNextPage;
    /**
     * Seconds since the epoch, stored under "PLATFORM_QA" and multiplied by 1000 when formatted
     * for the label.
     */
    private long lastRefreshTime;
    private OpenCmsClient requestClient;
    /**
     * Also used as a scratch flag by markOwnAnswers, so after a list loads it holds whether the
     * last item belonged to the cached member.
     */
    private boolean isLogin;
    /**
     * Item to scroll to after the first page loads; cleared afterwards so later refreshes do not
     * jump again.
     */
    private String faqId;
    private String memberId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_ask_bar;
    }

    /**
     * 请求列表完成
     */
    private void finishRefresh(boolean refreshUpdate) {
        // Both completion calls are made so whichever direction started the request stops its
        // indicator.
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        // Only successful loads update the stored time; a failure keeps the previous label.
        if (refreshUpdate) {
            saveRefreshTime();
        }
    }

    /**
     * 获取缓存的会员id
     */
    private boolean loadMemberId() {
        // Returns true only for a non-empty member id; on false, memberId keeps whatever value it
        // had before.
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
            memberId = accountEntity.getMemberid();
            return true;
        }
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 每次加载都需要获取会员id，保持了数据的新鲜度
        isLogin = loadMemberId();
        faqId = getIntent().getStringExtra("faqid");
        dataList = new ArrayList();
        // Paired with the unregister in onDestroy; onEventMainThread then receives posted
        // LoginAccountEntity events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.poa_ask_the_government);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        rightTextView = findView(R.id.title_right);
        rightTextView.setText(R.string.mine);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        rightTextView.setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        // Retries through the same pull refresh used on entry, starting again from page 1.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                //加载失败后点击重新刷新列表
                listView.doPullRefreshing(true, 50);
            }
        });

        listView = findView(R.id.lv_platform_ask_bar);
        listView.setPullRefreshEnabled(true);
        listView.setOnRefreshListener(this);
        listView.setScrollLoadEnabled(true);
        listView.setPullLoadEnabled(false);
        contentListView = listView.getRefreshableView();
        adapter = new AskBarAdapter(this, dataList);
        contentListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            // This local shadows the field, so checking login here leaves the field unchanged.
            boolean isLogin = loadMemberId();
            if (isLogin) {
                Intent intent = new Intent(this, POAMyQaActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
            } else {
                showLoginDialog();
            }

        }
    }

    @Override
    protected void afterViewInit() {
        // Defaults to 0 when no time has been saved yet.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_QA", 0);
        if (listView != null) {
            String updateTimeshow = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            listView.setLastUpdatedLabel(updateTimeshow);
        }
        //进入页面时，需要主动刷新列表
        listView.doPullRefreshing(true, 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);
        EventBus.getDefault().unregister(this);
    }

    /**
     * By EventBus's naming convention this method is called on the main thread for each posted
     * LoginAccountEntity.
     */
    public void onEventMainThread(LoginAccountEntity entity) {
        toMyQaActivity(entity);
    }

    /**
     * 我的问答
     */
    public void toMyQaActivity(LoginAccountEntity loginAccountEntity) {
        // Failed logins are ignored; successful logins of other types only set isLogin and stay on
        // this screen.
        if (loginAccountEntity.isSuccess) {
            isLogin = true;
            if (loginAccountEntity.loginType == LoginType.POAMYQA) {
                Intent intent = new Intent(this, POAMyQaActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Back to page 1 so showFaqData clears the adapter instead of appending.
        pageIndex = 1;
        requestFaqList();
    }

    /**
     * 上拉加载更多
     * 判断是否可以加载下页
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // hasNextPage comes from the last response; when it is false, no request is sent and the
        // list is marked as having no more data.
        if (hasNextPage) {
            requestFaqList();
        } else {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
        }
    }

    /**
     * 展示问答列表
     */
    private void showFaqData(POADataEntity data) {
        if (data != null) {
            List<POAItemEntity> faqlist = data.getData();
            if (faqlist != null) {
                // pageIndex still holds the requested page here because updatePaging runs after
                // showFaqData; running them in the other order would treat page 1 as page 2.
                if (pageIndex == 1) {
                    // 设置数据
                    adapter.clear();
                    adapter.addItemsToFront(markOwnAnswers(faqlist));
                    // 翻到某条faq
                    scrollToFaq(faqlist);
                    // 只能翻一次
                    faqId = null;
                } else {
                    adapter.addItems(markOwnAnswers(faqlist));
                }
            }
        }
    }

    /**
     * 仅对自己提出的问题保留回应标记
     */
    private List<POAItemEntity> markOwnAnswers(List<POAItemEntity> poaFAQDetailData) {
        for (int i = 0; i < poaFAQDetailData.size(); i++) {
            POAItemEntity data = poaFAQDetailData.get(i);
            // Appending "" turns the id into text of whatever type it is so it can be compared
            // with memberId; when memberId is null the comparison is false.
            if ((data.getMemberId() + "").equals(memberId)) {
                isLogin = true;
            } else {
                isLogin = false;
            }
            // Example: an answered item from another member changes from true to false, while an
            // answered item from this member stays true.
            data.setHasAnswer(data.isHasAnswer() && isLogin);
            poaFAQDetailData.set(i, data);
        }
        return poaFAQDetailData;
    }

    /**
     * 翻到某条faq
     */
    private void scrollToFaq(List<POAItemEntity> poaFAQDetailData) {
        int length = poaFAQDetailData.size();
        for (int i = 0; i < length; i++) {
            // A null faqId makes the loop match nothing, so no scrolling happens.
            if (faqId != null && faqId.equals(poaFAQDetailData.get(i).getFaqid())) {
                // i matches the list position because this page was just placed at the front of a
                // cleared adapter.
                contentListView.setSelection(i);
                break;
            }
        }
    }

    /**
     * 更新分页状态
     */
    private void updatePaging(POADataEntity data) {
        // Only called with a non-null response, after showFaqData has used the current pageIndex.
        hasNextPage = data.isNextpage();
        pageIndex++;
        listView.setHasMoreData(hasNextPage);
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime() {
        String updateTimeshow = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, to match the *1000 used when the label is rebuilt in afterViewInit.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_QA", lastRefreshTime);
        listView.setLastUpdatedLabel(updateTimeshow);
    }

    /**
     * 请求问答列表
     */
    private void requestFaqList() {
        // 隐藏加载视图
        loadingView.setVisibility(View.GONE);
        // Holds only the latest request, which onDestroy cancels; starting a new request
        // overwrites the reference to any earlier one.
        requestClient = CTMediaCloudRequest.getInstance().requestPOAFaqList(0, null, null, 0, pageIndex, pageSize, POADataEntity.class, new CmsSubscriber<POADataEntity>(POAAskBarActivity.this) {
            @Override
            public void onSuccess(POADataEntity data) {
                // The refresh time is saved on every success, including when the body is null.
                finishRefresh(true);
                // An empty response on page 1 shows the empty view; on later pages it is skipped.
                if (data == null && pageIndex == 1) {
                    loadingView.showEmptyView();
                } else if (data != null) {
                    showFaqData(data);
                    updatePaging(data);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                finishRefresh(false);
                // A failure on a later page leaves the list as it is, and pageIndex is not
                // advanced, so the next pull-up asks for the same page again.
                if (pageIndex == 1) {
                    loadingView.showFailedView();
                }
            }
        });
    }

    /**
     * 提示登录
     */
    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null,
                getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        // POAMYQA is passed so the login event that comes back is routed by
                        // toMyQaActivity to the Q&A screen.
                        ActivityUtils.startLoginActivity(POAAskBarActivity.this, LoginType.POAMYQA);
                    }
                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
