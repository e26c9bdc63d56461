/*
 * Shows the signed-in member's own consult questions as a refreshable, paged list inside the list
 * screen. ListScreenActivity takes the title from getTitleRes and the list from createList. The
 * nested fragment requests each page with the member id and passes the result back through
 * onPageLoaded or onPageFailed. A tap opens the question's detail by its cid.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.column.RefreshListFragment;
import app.core.modules.consult.adapter.ConsultRecommendAdapter;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ListScreenActivity;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The consult questions the member has asked (app/politics mylist), page by page with their
 * state; a tap opens the question with its answers.
 */
public class MyConsultTwoActivity extends ListScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.put_question_label;
    }

    @Override
    protected Fragment createList() {
        return new MyConsultListFragment();
    }

    /** The member's questions. */
    public static class MyConsultListFragment extends RefreshListFragment<ConsultNewsItem> {

        @Override
        protected RefreshItemListener<ConsultNewsItem> createAdapter(RecyclerViewWithHeaderFooter listView) {
            // Uses the same row adapter as ConsultListFragment, so the member's own questions are
            // drawn like any listed consult.
            return new ConsultRecommendAdapter(currentActivity);
        }

        @Override
        protected OpenCmsClient requestPage(int page, int pageSize) {
            // This request takes pageSize before page, which is the reverse of this method's
            // parameter order. A null entity becomes a null list with false for the next-page
            // flag, so nothing is dereferenced on an empty reply.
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
            // The question's cid goes under "contentId", the same key ConsultListFragment uses
            // when it opens the detail.
            intent.putExtra("contentId", item.getCid());
            startActivity(intent);
            // Called right after startActivity, so the open animation applies to this transition.
            AnimationUtil.setActivityAnimation(currentActivity, AnimationUtil.OPEN);
        }
    }
}
