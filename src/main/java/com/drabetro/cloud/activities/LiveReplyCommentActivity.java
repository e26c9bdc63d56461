/*
 * Reuses the comment screen's layout and checks but sends the text to the live room. initData
 * reads the room and the reply target on top of the parent's data. submitReply posts through the
 * live comment request and finishes the screen on success.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;

import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Writes a line in a live room's chat, or a reply to a host's post ("rtype" post) or to a chat
 * line ("rtype" comment) with the replied id in "rid". Started with "liveid", "rtype", "rid",
 * "reply_nick", "share_site_id" and "draft"; it looks and checks like the comment screen it extends
 * (empty text, length, sign-in, bound phone) but sends to the live room.
 */
public class LiveReplyCommentActivity extends ReplyCommentActivity {
    private int liveId;
    private String rtype;
    /**
     * Defaults to -1; any value up to 0 means a plain chat line rather than a reply.
     */
    private int rid;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        liveId = getIntent().getIntExtra("liveid", 0);
        rtype = getIntent().getStringExtra("rtype");
        rid = getIntent().getIntExtra("rid", -1);
        // A reply names the one replied to in the hint (afterViewInit reads replyId).
        replyId = rid > 0 ? rid : 0;
    }

    @Override
    protected void submitReply() {
        String content = contentEdit.getText().toString();
        // Empty text is refused before the length check; exactly 200 characters are accepted,
        // while 201 are refused.
        if (StringUtils.isEmpty(content)) {
            showToast(R.string.comment_null_error);
        } else if (content.length() > 200) {
            showToast(R.string.comment_length_error);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            CTMediaCloudRequest.getInstance().liveCommentPublish(shareSiteId, liveId, AccountUtils.getMemberId(this), content,
                    rid > 0 ? rtype : null, rid > 0 ? rid : -1, LiveCommonEntity.class, new CmsSubscriber<LiveCommonEntity>(this) {
                        @Override
                        public void onSuccess(LiveCommonEntity entity) {
                            dismissProgressDialog();
                            showToast(R.string.send_success);
                            contentEdit.setText("");
                            finishActi(LiveReplyCommentActivity.this, 1);
                        }

                        @Override
                        public void onFailure(String message) {
                            dismissProgressDialog();
                            // The server's message is shown as it is, and the text stays in the
                            // box for another try.
                            showToast(message);
                        }
                    });
        }
    }
}
