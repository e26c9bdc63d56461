/*
 * Hosts a single list fragment under a fixed title. The activity copies its "groupid" extra into
 * the fragment's arguments, and the fragment reads it back in initData before it requests
 * anything. The fragment loads the whole department in one request. A tapped item's cid goes to
 * ConsultTwoDetailActivity as "contentId", the extra that screen reads.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.column.RefreshListFragment;
import app.core.modules.consult.adapter.ConsultRecommendAdapter;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.ListScreenActivity;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * One department (extra "groupid") and the consult questions sent to it (app/politics group); a
 * tap opens a question with its answers.
 */
public class ConsultTwoDepartmentActivity extends ListScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.department;
    }

    @Override
    protected Fragment createList() {
        DepartmentConsultFragment fragment = new DepartmentConsultFragment();
        Bundle args = new Bundle();
        // Passed through arguments instead of being read from the activity, so the fragment still
        // has the id when the system recreates it from its arguments.
        args.putString("groupid", getIntent().getStringExtra("groupid"));
        fragment.setArguments(args);
        return fragment;
    }

    /** The questions of the department named in the "groupid" argument. */
    public static class DepartmentConsultFragment extends RefreshListFragment<ConsultNewsItem> {

        private String groupId;

        @Override
        protected void initData(Bundle savedInstanceState) {
            // Null arguments give a null groupId, which is then sent as it is.
            groupId = getArguments() == null ? null : getArguments().getString("groupid");
        }

        @Override
        protected RefreshItemListener<ConsultNewsItem> createAdapter(RecyclerViewWithHeaderFooter listView) {
            return new ConsultRecommendAdapter(currentActivity);
        }

        @Override
        protected OpenCmsClient requestPage(int page, int pageSize) {
            // page and pageSize are not sent, so every call asks for the same whole department
            // list.
            return CTMediaCloudRequest.getInstance().requestConsultGovernmentDetail(groupId, ConsultListDataEntity.class,
                    new CmsSubscriber<ConsultListDataEntity>(currentActivity) {
                        @Override
                        public void onSuccess(ConsultListDataEntity entity) {
                            // The more-pages flag is always false, so one response is treated as
                            // the whole list. A null entity passes a null list.
                            onPageLoaded(entity == null ? null : entity.getLists(), false);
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
            // The key has to match the "contentId" extra that ConsultTwoDetailActivity reads in
            // initData.
            intent.putExtra("contentId", item.getCid());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, AnimationUtil.OPEN);
        }
    }
}
