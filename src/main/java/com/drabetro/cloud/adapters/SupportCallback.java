/*
 * Handles the result of a like request. On success it raises the comment's count, shows a
 * confirming toast, marks the id as supported and saves the map, then refreshes the matching rows;
 * on failure it shows the error message.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;

import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;

import app.news.share.CommentApi;

class SupportCallback extends CmsSubscriber {

    final SupportClickListener clickListener;

    public SupportCallback(SupportClickListener listener, Context context) {
        super(context);
        this.clickListener = listener;
    }

    @Override
    public void onSuccess(Object t) {
        // Raised before updateSupportCount so the new count is the one copied into the list rows.
        clickListener.entity.support_count++;
        ToastUtils.show(clickListener.adapter.activity, clickListener.adapter.activity.getResources().getString(R.string.zan_success));
        CommentApi.saveSupported(clickListener.adapter.activity, CommentApi.markSupported(clickListener.entity, clickListener.adapter.supportedComments));
        clickListener.adapter.updateSupportCount(clickListener.entity);
    }

    @Override
    public void onFailure(String errorMsg) {
        ToastUtils.show(clickListener.adapter.activity, errorMsg);
    }
}
