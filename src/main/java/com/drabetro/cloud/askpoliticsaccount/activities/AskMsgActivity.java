/*
 * Shows a refreshable list of the member's ask messages, loaded one page at a time through the
 * RefreshListFragment hooks. The ask key is read from XmlUtils for every request. A tap starts the
 * mark-read request and opens the question's detail page at once, without waiting for the reply.
 * The row only redraws as read if that request succeeds.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.adapter.MsgAdapter;
import app.column.RefreshListFragment;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.askpoliticsaccount.entity.MsgEntity;
import com.drabetro.cloud.base.ListScreenActivity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.XmlUtils;

/**
 * The ask API's messages to the member (mynotices, under the stored ask key), page by page; a tap
 * marks the message read (setHasRead) and opens the question it tells of.
 */
public class AskMsgActivity extends ListScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.ask_message;
    }

    @Override
    protected Fragment createList() {
        return new MsgListFragment();
    }

    /** The member's messages. */
    public static class MsgListFragment extends RefreshListFragment<MsgEntity> {

        private String askKey() {
            // This falls back to an empty string when no key is stored.
            return XmlUtils.getInstance(currentActivity).getKeyStringValue("askkey", "");
        }

        @Override
        protected RefreshItemListener<MsgEntity> createAdapter(RecyclerViewWithHeaderFooter listView) {
            return new MsgAdapter(currentActivity);
        }

        @Override
        protected OpenCmsClient requestPage(int page, final int pageSize) {
            return CTMediaCloudRequest.getInstance().MsgList(askKey(), page, pageSize, MsgEntity.class, new CmsSubscriber<MsgEntity>(currentActivity) {
                @Override
                public void onSuccess(MsgEntity entity) {
                    // A full page means more may follow: a pageSize of 20 with 20 messages asks
                    // again, but 13 ends the list. A null entity or message list passes null and
                    // reports no more pages.
                    onPageLoaded(entity == null ? null : entity.app, entity != null && entity.app != null && entity.app.size() >= pageSize);
                }

                @Override
                public void onFailure(String error) {
                    onPageFailed();
                }
            });
        }

        @Override
        protected void onItemClicked(final MsgEntity item, int position, View view) {
            CTMediaCloudRequest.getInstance().SetHasRead(askKey(), item.noticeid, MsgEntity.class, new CmsSubscriber<MsgEntity>(currentActivity) {
                @Override
                public void onSuccess(MsgEntity entity) {
                    // Only a successful reply flips the flag. On failure the row stays unread and
                    // the error is shown as a toast.
                    item.had_read = 1;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String error) {
                    ToastUtils.show(currentActivity, error);
                }
            });
            Intent intent = new Intent(currentActivity, AskNewsDetailsActivity.class);
            // The message's suid is what the detail page gets under the id key.
            intent.putExtra("id", item.suid);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, AnimationUtil.OPEN);
        }
    }
}
