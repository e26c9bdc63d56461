package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.column.RefreshListFragment;
import app.core.modules.consult.adapter.ConsultRecommendAdapter;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The consult questions the member has asked (app/politics mylist), page by page with their
 * state; a tap opens the question with its answers.
 */
public class MyConsultTwoActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.consult_submit_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);
        findView(R.id.title_right).setVisibility(View.GONE);
    }

    @Override
    protected void afterViewInit() {
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new MyConsultListFragment());
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /** The member's questions. */
    public static class MyConsultListFragment extends RefreshListFragment<ConsultNewsItem> {

        @Override
        protected RefreshItemListener<ConsultNewsItem> createAdapter(RecyclerViewWithHeaderFooter listView) {
            return new ConsultRecommendAdapter(currentActivity);
        }

        @Override
        protected OpenCmsClient requestPage(int page, int pageSize) {
            return CTMediaCloudRequest.getInstance().requestConsultMyQuestion(AccountUtils.getMemberId(currentActivity), pageSize, page,
                    ConsultListDataEntity.class, new CmsSubscriber<ConsultListDataEntity>(currentActivity) {
                        @Override
                        public void onSuccess(ConsultListDataEntity entity) {
                            onPageLoaded(entity == null ? null : entity.getLists(), entity != null && entity.isNextpage());
                        }

                        @Override
                        public void onFailure(String error) {
                            onPageFailed();
                        }
                    });
        }

        @Override
        protected void onItemClicked(ConsultNewsItem item, int position, View view) {
            Intent intent = new Intent(currentActivity, ConsultTwoDetailActivity.class);
            intent.putExtra("contentId", item.getCid());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, AnimationUtil.OPEN);
        }
    }
}
