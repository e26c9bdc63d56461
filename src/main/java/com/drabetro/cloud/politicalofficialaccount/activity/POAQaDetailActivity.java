/*
 * Shows one question-and-answer item: it reads the faqid extra, requests the item and shows the
 * question in a header view and its answers in a list. The answer list is one shared object:
 * initData creates it before initView gives it to the adapter, and showDetail refills that same
 * object instead of replacing it. The pull-to-refresh list has pull-refresh and loading turned
 * off, so it serves as a plain list.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cms.app.common.poa.adapter.POAAnswerAdapter;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAQADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAQuestionView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class POAQaDetailActivity extends BaseActivity {
    private OpenCmsClient detailRequest;

    /**
     * Read from the faqid extra, with 0 when it is missing.
     */
    private int faqId;
    private TitleView titleView;
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private POAQuestionView questionView;
    private ListView listView;
    private POAAnswerAdapter adapter;
    /**
     * Created in initData and owned by the adapter after initView; it must never be reassigned, or
     * the adapter would keep showing the old list.
     */
    private List<POAAnswerEntity> answers;

    private void requestDetail() {
        // Skips the request while one is already loading, which also covers a retry tap or a
        // returning result during a load.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        detailRequest = CTMediaCloudRequest.getInstance().requestPOAFaqDetail(faqId,  POAQADetailEntity.class, new CmsSubscriber<POAQADetailEntity>(this) {
            @Override
            public void onSuccess(POAQADetailEntity entity) {
               // A response with no data item is treated as empty, not as a failure.
               if (entity != null && entity.getData() != null) {
                  loadingView.hideLoading();
                  showDetail(entity.getData());
               } else {
                  loadingView.showEmpty();
               }
            }

            @Override
            public void onFailure(String error) {
               loadingView.showFailed();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        faqId = getIntent().getIntExtra("faqid", 0);
        answers = new ArrayList<POAAnswerEntity>();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_qa_detail;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.platfom_qa_detail);
        titleView.setRightTextViewVisibility(View.INVISIBLE);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                requestDetail();
            }
        });
        questionView = (POAQuestionView) findView(R.id.poa_question_view);
        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_qa_detail);
        // All three refresh modes are off, so the list never triggers a reload by gesture.
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        adapter = new POAAnswerAdapter(this, answers);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        requestDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the item after any returning screen, whatever the request or result code.
        requestDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
               finishActi(this, 1);
               break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(detailRequest);
    }

    private void showDetail(POAItemEntity entity) {
            // A null item is ignored and the current question and answers stay on screen.
            if (entity != null) {
                questionView.bindData(entity);
                answers.clear();
                // This changes the list the adapter holds, and the adapter is then told about
                // the change.
                answers.addAll(entity.getAnswers());
                adapter.notifyDataSetChanged();
            }
    }
}
