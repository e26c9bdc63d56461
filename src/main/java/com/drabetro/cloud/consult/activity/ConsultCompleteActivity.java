/*
 * Shows the screen that follows a submitted question. It reads mode flags, start data and area ids
 * from the intent, then builds the title, a success notice, three navigation actions and a list of
 * recommended items, and requests the first page of recommendations. isConsult decides which
 * recommendation request is made, where the rank and my-question actions lead, and which detail
 * screen an item opens; isPOA only changes the back button's label. The recommendation response
 * rewrites the notice with the reply days it carries and either fills the list or hides the whole
 * recommendation section.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.modules.consult.adapter.ConsultRecommendAdapter;
import app.cloud.ui.util.ViewTransitionHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.consult.entity.SubmitConsultResult;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAConsultDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAConsultRankActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMyConsultActivity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import de.greenrobot.event.EventBus;

public class ConsultCompleteActivity extends BaseActivity implements RefreshItemListener.OnItemClickListener {
    private TextView successIcon;
    private TextView successNotice;
    private TextView backButton;
    private LinearLayout recommendLayout;
    private RecyclerView recyclerView;
    private ConsultRecommendAdapter adapter;
    private LoadingView loadingView;

    /**
     * True selects the department flow, false the political official account flow; defaults to
     * false when the intent lacks the extra.
     */
    private boolean isConsult;
    /**
     * Only read to pick the back button label.
     */
    private boolean isPOA;

    /**
     * Forwarded unchanged to the rank screen and, in the department flow, to the my-question
     * screen; stays null when the extra is missing.
     */
    private ConsultStartDataEntity startData;
    /**
     * Passed as-is to both recommendation requests; null if the intent did not carry it.
     */
    private String areaIds;//区域id
    private String targetName;

    /**
     * Page 1 means the adapter list is replaced, any later page is appended; it advances only when
     * the server reports a next page.
     */
    private int page = 1;
    /**
     * Only used to fill the notice before the response arrives; the request itself passes its own
     * literal size.
     */
    private int pageSize = 5;


    @Override
    protected int getLayoutId() {
        return R.layout.consult_complete_activity;
    }


    @Override
    protected void afterViewInit() {
        //请求推荐列表
        loadRecommendList();
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

        // Without an intent both flags stay false, so the political official account path and
        // labels are used.
        if (getIntent() != null) {
            isConsult = getIntent().getBooleanExtra("isConsult", false);
            isPOA = getIntent().getBooleanExtra("isPOA", false);
            startData = (ConsultStartDataEntity) getIntent().getSerializableExtra("startData");
            areaIds = getIntent().getStringExtra("area_ids");
        }

        // Becomes the first placeholder of the success notice format.
        targetName = getString(isConsult ? R.string.department : R.string.political_official_account);
    }


    @Override
    protected void initView() {

        TitleView titleView = findView(R.id.title_view);
        //标题
        titleView.setTitle(R.string.put_question_label);
        loadingView = findView(R.id.loading_view);
        //成功图标
        successIcon = findView(R.id.success_icon);
        BgTool.setTextColorAndIcon(this, successIcon, R.string.text_icon_success_tick);
        //成功提示信息配置
        successNotice = findView(R.id.success_notice);
        //成功提示信息set
        successNotice.setText(String.format(getString(R.string.commit_success_notice), targetName, pageSize));
        //点击查看我的提问
        findView(R.id.to_my_consult).setOnClickListener(this);
        //点击查看排行榜
        findView(R.id.to_consult_rank).setOnClickListener(this);
        //返回问政
        backButton = findView(R.id.back_to_consult);
        backButton.setOnClickListener(this);
        // Builds the back button background from the 4dp and 1dp dimensions, the theme color and
        // white, so it matches the theme-colored text set just after.
        GradientDrawable drawable = ShapeUtils
                .createRectangleGradientDrawableWithBorder(getResources()
                                .getDimension(R.dimen.DIMEN_4DP), ActivityUtils
                                .getThemeColor(this), Color.WHITE,
                        (int) getResources().getDimension(R.dimen.DIMEN_1DP));
        backButton.setBackground(drawable);
        backButton.setTextColor(ActivityUtils.getThemeColor(this));
        backButton.setText(isPOA ? R.string.back_to_poa : R.string.back_to_consult);
        recommendLayout = findView(R.id.recommend_ll);
        recyclerView = findView(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Taps on recommended items come back to onItemClick through this listener.
        adapter = new ConsultRecommendAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back_to_consult:
                finishActi(this, 1);
                break;
            case R.id.to_consult_rank:
                //部门问政 发送事件并关闭页面
                if (isConsult) {
                    // The department flow does not open a rank screen here: it posts a
                    // SubmitConsultResult with -1 for whichever EventBus subscriber handles it,
                    // then closes this page.
                    EventBus.getDefault().post(new SubmitConsultResult(-1));
                    finishActi(this, 1);
                } else {
                    //政务公众号
                    intent = new Intent(this, POAConsultRankActivity.class);
                    intent.putExtra("startData", startData);
                    startActivity(intent);
                    AnimationUtil.setActivityAnimation(this, 0);
                    // Finishing keeps this completion page off the back stack once the rank screen
                    // is open.
                    finish();
                }
                break;
            case R.id.to_my_consult:
                //部门问政 跳转到我的提问
                if (isConsult) {
                    // Only the department flow passes startData on; the official account screen
                    // gets no extras.
                    intent = new Intent(this, MyConsultTwoActivity.class);
                    intent.putExtra("startData", startData);
                } else {
                    intent = new Intent(this, POAMyConsultActivity.class);
                }
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                finish();
                break;
        }
    }


    //请求推荐列表
    protected void loadRecommendList() {
        // 如果当前状态不为loading状态，就显示加载中
        if (1 == page && !loadingView.isLoading()) {
            loadingView.showLoading();
        }

        CmsSubscriber subscriber = new CmsSubscriber<ConsultListDataEntity>(this) {

            @Override
            public void onSuccess(ConsultListDataEntity data) {
                // Stopped before any check, so the spinner ends on every success path, including
                // null or empty data.
                loadingView.stopLoading();

                // A null response hides the recommendations and leaves the notice with its initial
                // pageSize value.
                if (data == null) {
                    recommendLayout.setVisibility(View.GONE);
                    return;
                }
                //更新提示语
                successNotice.setText(String.format(getString(R.string.commit_success_notice), targetName, data.getReply_day()));

                // The notice has already been updated at this point, so an empty list still shows
                // the server's reply days.
                if (data.getLists() == null || data.getLists().size() <= 0) {
                    recommendLayout.setVisibility(View.GONE);
                    return;
                } else {
                    recommendLayout.setVisibility(View.VISIBLE);
                }

                // Example: the first response with page 1 replaces the list; if it reports a next
                // page, page becomes 2 and a further call appends the next batch.
                if (1 == page) {
                    adapter.setList(data.getLists());
                } else {
                    adapter.appendList(data.getLists());
                }

                if (data.isNextpage()) {
                    page++;
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the recommendation section is hidden and the notice keeps its initial
                // text.
                loadingView.stopLoading();
                recommendLayout.setVisibility(View.GONE);
            }
        };

        // Both requests take the same arguments; isConsult only picks which recommendation
        // endpoint is called.
        if (isConsult) {
            CTMediaCloudRequest.getInstance().requestConsultRecommendList(15, page, areaIds, ConsultListDataEntity.class, subscriber);
        } else {
            CTMediaCloudRequest.getInstance().requestPOARecommendList(15, page, areaIds, ConsultListDataEntity.class, subscriber);
        }
    }


    @Override
    public void onItemClick(int position, View view) {
        // Ignores taps while the adapter has no items.
        if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0) {
            return;
        }
        ConsultNewsItem item = adapter.getList().get(position);
        // The tapped view and item are handed to the transition helper before the detail screen is
        // started.
        ViewTransitionHelper.handleItemClick(this, view, item);

        Intent intent;
        if (isConsult) {
            intent = new Intent(this, ConsultTwoDetailActivity.class);
        } else {
            intent = new Intent(this, POAConsultDetailActivity.class);
        }
        // The detail screen gets the item's cid as contentId, and this page finishes so back does
        // not return to it.
        intent.putExtra("contentId", item.getCid());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
        finish();
    }
}
