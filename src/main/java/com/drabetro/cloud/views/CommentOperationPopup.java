/*
 * Shows a small popup with a reply button over a tapped comment. When the user may comment,
 * tapping the button opens the reply screen for that comment. The constructor reads the comment
 * permission once and builds the popup. show records the comment and places the popup, and the
 * click handler reads that comment to fill the reply request.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.entity.Comment;

public class CommentOperationPopup implements View.OnClickListener{
    private Activity activity;
    private PopupWindow popupWindow;
    private Button replyButton;
    private Comment comment;
    private long topicId;
    private final String contentId;
    private final int appId;
    private boolean canComment;
    
    public CommentOperationPopup(Activity activity, long topicId, String contentId, int appId){
        this.activity = activity;
        this.topicId = topicId;
        this.contentId = contentId;
        this.appId = appId;
        // Read only here, so a permission change during this object's life is not seen.
        canComment = ActivityUtils.isCanComment(activity);
        initPopup();
    }
    
    
    private void initPopup(){
        View view = LayoutInflater.from(activity).inflate(R.layout.ppw_comment_operation, null);
        replyButton = (Button) view.findViewById(R.id.pop_comment_operation_reply);
        replyButton.setOnClickListener(this);
        // Fixed height, which show subtracts from y.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, (int) activity.getResources().getDimension(R.dimen.DIMEN_50DP));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }
    
    /**
     * Places the popup's bottom edge at y from the top: a y of 800 with a 150 px height gives a
     * top of 650. The comment is stored even when the popup is already open, and in that case the
     * popup is not moved.
     */
    public void show(View parent, int y, Comment comment) {
        this.comment = comment;
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.update();
            popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y - popupWindow.getHeight());
        }
    }
    
    public boolean isShowing() {
        return null != popupWindow && popupWindow.isShowing();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.pop_comment_operation_reply:
                if (canComment){
                    popupWindow.dismiss();   
                    Intent intent = new Intent(activity, ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    // show must have run first, since comment is only set there.
                    intent.putExtra("reply_id", comment.comment_id);
                    intent.putExtra("content_id", contentId);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("reply_nick", comment.passport.nickname);
                    // Passes the static draft text shared by the comment floor screen.
                    intent.putExtra("draft", CommentFloorListFourActivity.draftText);
                    // 500 is the request code the activity receives back in onActivityResult for
                    // this reply.
                    activity.startActivityForResult(intent, 500);
                }else {
                    ToastUtils.show(activity, activity.getString(R.string.notcomment));
                }
                break;
        }
    }
    
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    
}
