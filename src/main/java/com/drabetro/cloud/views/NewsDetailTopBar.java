/*
 * Sets up the article-detail top bar found in the host activity's layout according to a mode: 1
 * shows the bar, 2 hides it, 3 shows a title and more button unless the item's appid is 4. Back,
 * close, comment count and more all share one click listener. updateCommentNum() always writes the
 * count but only changes its visibility in mode 1 when commenting is allowed.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cnhubei.R;

public class NewsDetailTopBar {
  private Activity activity;
  private int mode;
  private RelativeLayout topLayout;
  private TextView titleView;
  private TextView backView;
  private TextView closeView;
  private TextView commentNumView;
  private TextView moreView;
  private boolean canComment;

  public NewsDetailTopBar(Activity activity, View.OnClickListener clickListener, int mode, NewItem item) {
    this.activity = activity;
    this.mode = mode;
    // Read once here; later changes to the comment setting do not affect updateCommentNum().
    this.canComment = ActivityUtils.isCanComment(activity);
    initViews(clickListener);
    // The item is read only in mode 3, so other modes may pass null; any mode other than 1 to 3
    // leaves the layout's own visibility.
    if (mode == 1) {
      setTopVisibility(View.VISIBLE);
    } else if (mode == 2) {
      setTopVisibility(View.GONE);
    }else if (mode == 3){
      topLayout.setVisibility(View.VISIBLE);
      commentNumView.setVisibility(View.GONE);
      if (item.getAppid() == 4) {
        topLayout.setVisibility(View.GONE);
      } else {
        moreView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(activity.getString(R.string.app_name));
      }
    }

  }

  private void initViews(View.OnClickListener clickListener) {
    topLayout = (RelativeLayout) findView(com.drabetro.cnhubei.R.id.newsdetail_top_layout);
    titleView = (TextView) findView(com.drabetro.cnhubei.R.id.three_newsdetail_centre);
    backView = (TextView) findView(com.drabetro.cnhubei.R.id.newsdetail_top_back);
    BgTool.setTextBgIcon(activity, backView, com.drabetro.cnhubei.R.string.txicon_top_back_48, R.color.color_999999);
    closeView = (TextView) findView(com.drabetro.cnhubei.R.id.newsdetail_top_close);
    commentNumView = (TextView) findView(com.drabetro.cnhubei.R.id.newsdetail_top_commentnum);
    // Hidden at start and only made visible through updateCommentNum() in mode 1.
    commentNumView.setVisibility(View.INVISIBLE);
    backView.setOnClickListener(clickListener);
    closeView.setOnClickListener(clickListener);
    commentNumView.setOnClickListener(clickListener);

    moreView = (TextView) findView(com.drabetro.cnhubei.R.id.three_newsdetail_top_more);
    BgTool.setTextBgIcon(activity, moreView, com.drabetro.cnhubei.R.string.txicon_three_more, R.color.color_999999);
    moreView.setOnClickListener(clickListener);
  }

  public void updateCommentNum(int commentNum) {
    if (canComment && mode==1) {
      // A zero count stays hidden and 5 shows "5"; outside mode 1 or without comment permission
      // the text changes but the view keeps its current visibility.
      commentNumView.setVisibility(commentNum == 0 ? View.INVISIBLE : View.VISIBLE);
    }
    commentNumView.setText("" + commentNum);
  }

  public void setTopVisibility(int visibility) {
    topLayout.setVisibility(visibility);
  }

  /**
   * Looks up views in the activity's window; returns null when the id is absent.
   */
  protected <T extends View> T findView(int id) {
    return (T) activity.findViewById(id);
  }
}
