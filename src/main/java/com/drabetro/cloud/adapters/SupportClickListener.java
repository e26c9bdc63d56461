/*
 * Handles a tap on a comment's like button by sending a support request for that comment, and
 * SupportCallback handles the result.
 */
package com.drabetro.cloud.adapters;

import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cmstopcloud.librarys.utils.ToastUtils;

import app.news.share.CommentApi;
import app.news.lib.utils.ViewClickHandler;

class SupportClickListener extends ViewClickHandler {

    final CommentAdapter adapter;
    final CommentEntity entity;

    public SupportClickListener(CommentAdapter adapter, CommentEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    protected void onSupportClick(View v) {
        // A user who is not logged in is sent to the login screen and no request is sent.
        if (!AccountUtils.isLogin(adapter.activity)) {
            ActivityUtils.startLoginActivity(adapter.activity, LoginType.LOGIN);
            return;
        }
        // A comment that is already supported gets a toast instead of a second request.
        if (!CommentApi.isSupported(entity, adapter.supportedComments)) {
            CTMediaCloudRequest.getInstance().requestCommentSupport(entity.comment_id, new SupportCallback(this, adapter.activity));
        } else {
            ToastUtils.show(adapter.activity, adapter.activity.getResources().getString(R.string.zan_over));
        }
    }
}
