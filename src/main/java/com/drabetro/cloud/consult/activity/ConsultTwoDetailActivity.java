/*
 * Loads one question when the view is ready, and again whenever the failed view is tapped. Each
 * load shows the loading view and asks for the content together with the member id. On success it
 * hides the loading view and fills the text fields. bind rebuilds the reply list from scratch with
 * one padded TextView per reply, so repeated loads never pile up replies. The request handle is
 * kept so onDestroy can cancel a request still in flight.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultReply;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * One consult question (extra "contentId") with its state and the departments' answers
 * (app/politics content).
 */
public class ConsultTwoDetailActivity extends BaseFragmentActivity {

    /**
     * Read once from the intent; every reload reuses it.
     */
    private String contentId;
    private LoadingView loadingView;
    private TextView titleText;
    private TextView contentText;
    private TextView timeText;
    private TextView statusText;
    private LinearLayout replyLayout;
    /**
     * Replaced on each load; onDestroy cancels only the latest one.
     */
    private OpenCmsClient detailRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_two_detail_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentId = getIntent().getStringExtra("contentId");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.consult);
        loadingView = (LoadingView) findView(R.id.loading_view);
        titleText = (TextView) findView(R.id.consult_detail_title);
        contentText = (TextView) findView(R.id.consult_detail_content);
        timeText = (TextView) findView(R.id.consult_detail_time);
        statusText = (TextView) findView(R.id.consult_detail_status);
        replyLayout = (LinearLayout) findView(R.id.consult_detail_replies);
        // Tapping the failed view runs the same load again; this is the only retry path.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadDetail();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    private void loadDetail() {
        loadingView.showLoading();
        detailRequest = CTMediaCloudRequest.getInstance().requestConsultDetailData(contentId, AccountUtils.getMemberId(this),
                ConsultDetailEntity.class, new CmsSubscriber<ConsultDetailEntity>(this) {
                    @Override
                    public void onSuccess(ConsultDetailEntity entity) {
                        // A successful call with no body shows the no-data state, not the failed
                        // one.
                        if (entity == null) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        bind(entity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showFailed();
                    }
                });
    }

    private void bind(ConsultDetailEntity entity) {
        titleText.setText(entity.getTitle());
        contentText.setText(entity.getContent());
        timeText.setText(entity.getCreated());
        statusText.setText(entity.getStatus_str());
        // Cleared before the null check, so an answer without replies also drops the replies of an
        // earlier load.
        replyLayout.removeAllViews();
        if (entity.getReply() == null) {
            return;
        }
        for (ConsultReply reply : entity.getReply()) {
            TextView replyView = new TextView(this);
            StringBuilder text = new StringBuilder();
            // A reply block has the group name, the message and the time on separate lines. With
            // group A, message B and time C it reads A, B and C on three lines. A missing group
            // name or time drops that line.
            if (reply.getGroup() != null && !StringUtils.isEmpty(reply.getGroup().getName())) {
                text.append(reply.getGroup().getName()).append('\n');
            }
            text.append(reply.getMessage());
            if (!StringUtils.isEmpty(reply.getCreated())) {
                text.append('\n').append(reply.getCreated());
            }
            replyView.setText(text);
            // Every reply block gets the same padding, though it is looked up again for each view.
            int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
            replyView.setPadding(padding, padding, padding, padding);
            replyLayout.addView(replyView);
        }
    }

    /**
     * Overrides the base class's click handler with an empty body, so clicks routed here do
     * nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the latest detail request so its callback does not fill the views of a finished
        // screen.
        cancelApiRequest(detailRequest);
    }
}
