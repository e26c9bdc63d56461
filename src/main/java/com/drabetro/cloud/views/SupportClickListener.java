/*
 * Click handler for a comment's like button, created on each bind by CommentFloorItemFourView.
 */
package com.drabetro.cloud.views;

import android.view.View;

import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.entity.Comment;

import app.news.share.CommentApi;

class SupportClickListener implements View.OnClickListener {
  final CommentFloorItemFourView view;
  final Comment comment;
  final int themeColor;

  SupportClickListener(CommentFloorItemFourView view, Comment comment, int themeColor) {
    this.view = view;
    this.comment = comment;
    this.themeColor = themeColor;
  }

  @Override
  public void onClick(View v) {
    // Only a comment missing from the liked map is sent to the server; an already liked one just
    // shows a toast, so taps after a successful like send nothing.
    if (!CommentApi.isSupported(comment, view.likedMap)) {
      CTMediaCloudRequest.getInstance().requestCommentSupport(comment.comment_id,
              new SupportCallback(this, view.activity));
    } else {
      ToastUtils.show(view.activity, view.activity.getResources().getString(R.string.zan_over));
    }
  }
}
