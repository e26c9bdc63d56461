/*
 * Shows one FAQ thread identified by the faqid extra. loadQaDetail fetches it, and bindQaEntity
 * puts the root question first and its children after it into the list that QaAdapter renders. The
 * right title action opens the edit screen to continue the question, using the account and parent
 * ids saved from the last load. That action is shown only to the member who asked, and only once
 * the question has an answer. Returning from any screen reloads the thread.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.news.core.ui.adapter.QaAdapter;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQADetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PlatformQaDetailActivity extends BaseActivity {
    private QaAdapter adapter;
    private ListView listView;
    private TitleView titleView;
    private TextView rightTitleText;
    private PullToRefreshListView refreshList;
    /**
     * Shared with the adapter; bindQaEntity changes it in place and then notifies the adapter, so
     * the list object must not be replaced.
     */
    private List<PlatformQAEntity> qaList;
    private int displayWidth;
    /**
     * Stays null when no account is signed in, which keeps the continue-ask action hidden.
     */
    private String memberId;
    private String accountId;
    private String parentId;
    private String faqId;
    private LoadingView loadingView;
    private OpenCmsClient requestClient;

    /**
     * Skipped while a load is showing progress. A null result shows the empty state; when
     * getData() is null the loading view still stops, but bindQaEntity leaves the list unchanged.
     */
    private void loadQaDetail() {
        if (loadingView.isLoading())
            return;
        loadingView.startLoading();
        requestClient = CTMediaCloudRequest.getInstance().requestOAFaqDetail(faqId, PlatformQADetailEntity.class,
                new CmsSubscriber<PlatformQADetailEntity>(this){

                    @Override
                    public void onSuccess(PlatformQADetailEntity result) {
                        if (result == null){
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.stopLoading();
                        bindQaEntity(result.getData());
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.showFailed();
                    }
                });
    }

    @Override
    protected void afterViewInit() {
        loadQaDetail();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        faqId = getIntent().getStringExtra("faqid");
        qaList = new ArrayList<PlatformQAEntity>();
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity != null)
            memberId = accountEntity.getMemberid();
        displayWidth = ScreenUtils.getScreenWidth(this);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.platfom_qa_detail);
        // Hidden until bindQaEntity confirms that the viewer asked the question and that it has
        // been answered.
        titleView.setRightTextViewVisibility(View.INVISIBLE);
        rightTitleText = (TextView) findView(R.id.title_right);
        rightTitleText.setText(R.string.platfom_continue_question);
        rightTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        rightTitleText.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadQaDetail();
            }
        });
        refreshList = (PullToRefreshListView) findView(R.id.lv_platform_qa_detail);
        // Pulling and scroll loading are all turned off; the list only displays the thread.
        refreshList.setPullRefreshEnabled(false);
        refreshList.setScrollLoadEnabled(false);
        refreshList.setPullLoadEnabled(false);
        listView = refreshList.getRefreshableView();
        adapter = new QaAdapter(this, qaList, displayWidth);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any screen returns, whatever the result code, so a follow-up added in the
        // edit screen appears.
        loadQaDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right:{
                // accountId and parentId come from the last bind and are null before any load.
                Intent intent = new Intent(this, PlatformQaEditActivity.class);
                intent.putExtra("accountid", accountId);
                intent.putExtra("parentid", parentId);
                intent.putExtra("type", "CONTINUE_ASK");
                startActivityForResult(intent, 0);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);
    }

    private void bindQaEntity(PlatformQAEntity result){
        if (result != null){
            // Clearing first makes a reload replace the thread rather than append to it.
            qaList.clear();
            accountId = result.getAccountId();
            parentId = result.getFaqid();
            qaList.add(result);
            if (result.getChildren() != null)
                qaList.addAll(result.getChildren());
            adapter.notifyDataSetChanged();
            // The viewer's member id must equal the asker's and the question must have an answer;
            // a null asker id or a missing account hides the action.
            if (result.getMemberId() != null && result.getMemberId().equals(memberId) && result.isHasAnswer())
                titleView.setRightTextViewVisibility(View.VISIBLE);
            else
                titleView.setRightTextViewVisibility(View.INVISIBLE);
        }
    }
}
