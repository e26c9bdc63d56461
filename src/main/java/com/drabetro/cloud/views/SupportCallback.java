/*
 * Handles the result of a like request started by SupportClickListener. Failure only shows the
 * returned message. Success raises the comment's count and switches the icon to the liked style in
 * the theme color. It then records the id in the shared liked map, saves the map, and asks the
 * adapter to update the count.
 */
package com.drabetro.cloud.views;

import android.content.Context;

import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import app.news.share.CommentApi;

class SupportCallback extends CmsSubscriber {
  final SupportClickListener listener;

  SupportCallback(SupportClickListener listener, Context context) {
    super(context);
    this.listener = listener;
  }

  @Override
  public void onFailure(String res) {
    ToastUtils.show(listener.view.activity, res);
  }

  @Override
  public void onSuccess(Object res) {
    listener.comment.support_count++;
    listener.view.likeIconView.setTextColor(listener.themeColor);
    BgTool.setTextColorAndIcon(listener.view.activity, listener.view.likeIconView, R.string.text_icon_comment_supported);
    ToastUtils.show(listener.view.activity, listener.view.activity.getResources().getString(R.string.zan_success));
    CommentApi.saveSupported(listener.view.activity, CommentApi.addSupported(listener.comment, listener.view.likedMap));
    listener.view.adapter.updateSupportCount(listener.comment);
  }
}
