/*
 * Drives the bottom bar of a picture-gallery screen whose views live in the host activity's
 * layout, so the activity's content view must be set before construction. The constructor looks up
 * every view and applies white icon text through BgTool. Back, share, collect, comment and the
 * write area all report to the one caller-supplied click listener. bindEntity() fills title and
 * description and may hide the actions, showPicInfo() updates the description and the two
 * counters, and setCollected() and setCommentsText() update single widgets afterwards.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class FourPicBottomBar {
  private RelativeLayout bottomLayout;
  private EditText titleEdit;
  private EditText describeEdit;
  private TextView slideIndexText;
  private TextView indexText;
  private TextView backIcon;
  private TextView shareIcon;
  private TextView collectIcon;
  private RelativeLayout writeLayout;
  private TextView commentsClickIcon;
  private TextView commentsText;
  private TextView writeMicIcon;
  private TextView emojiIcon;
  private Activity activity;

  public FourPicBottomBar(Activity activity, int mode, View.OnClickListener clickListener) {
    this.activity = activity;
    initViews(activity, mode, clickListener);
  }

  /**
   * The mode argument is passed in but not read in this method.
   */
  private void initViews(Activity activity, int mode, View.OnClickListener ClickListener) {
    titleEdit = (EditText) findView(R.id.four_txtitle);
    describeEdit = (EditText) findView(R.id.four_describe);
    slideIndexText = (TextView) findView(R.id.four_slideindex);
    bottomLayout = (RelativeLayout) findView(R.id.rl_picfourbottom);
    indexText = (TextView) findView(R.id.four_index);

    backIcon = (TextView) findView(R.id.bottom_fourmode_back);
    shareIcon = (TextView) findView(R.id.four_mode_share);
    collectIcon = (TextView) findView(R.id.four_mode_operation_collect);
    commentsClickIcon = (TextView) findView(R.id.fourmode_comments_click);
    commentsText = (TextView) findView(R.id.fourmode_comments);
    writeLayout = (RelativeLayout) findView(R.id.fourmode_write);
    writeMicIcon = (TextView) findView(R.id.four_mode_writes);
    emojiIcon = (TextView) findView(R.id.four_mode_emoji);
    // Every icon starts white with its default glyph; setCollected() later swaps the collect
    // icon's glyph and colour.
    BgTool.setTextColorAndIcon(activity, backIcon, R.string.text_icon_back, R.color.color_ffffff, true);
    BgTool.setTextColorAndIcon(activity, shareIcon, R.string.text_icon_share, R.color.color_ffffff, true);
    BgTool.setTextColorAndIcon(activity, collectIcon, R.string.text_icon_collect, R.color.color_ffffff, true);
    BgTool.setTextColorAndIcon(activity, commentsClickIcon, R.string.text_icon_comment, R.color.color_ffffff, true);
    BgTool.setTextColorAndIcon(activity, writeMicIcon, R.string.text_icon_comment_microphone, R.color.color_ffffff, true);
    BgTool.setTextColorAndIcon(activity, emojiIcon, R.string.text_icon_five_emoji, R.color.color_ffffff, true);
    // One listener serves all five views, so the caller must tell them apart by view id; the mic
    // and emoji icons get no listener here.
    backIcon.setOnClickListener(ClickListener);
    shareIcon.setOnClickListener(ClickListener);
    collectIcon.setOnClickListener(ClickListener);
    commentsClickIcon.setOnClickListener(ClickListener);
    writeLayout.setOnClickListener(ClickListener);
  }

  private void updateActionVisibility(GalleryDeailEntity mGalleryDeailItem) {
    // Any non-empty info type hides share, comment, collect and write; INVISIBLE keeps their space
    // so the bar does not reflow. Nothing here sets them visible again, so once hidden they stay
    // hidden across later binds.
    if (mGalleryDeailItem != null && !TextUtils.isEmpty(mGalleryDeailItem.getInfoType())) {
      shareIcon.setVisibility(View.INVISIBLE);
      commentsClickIcon.setVisibility(View.INVISIBLE);
      collectIcon.setVisibility(View.INVISIBLE);
      writeLayout.setVisibility(View.INVISIBLE);
    }
  }

  public void setCollected(boolean isCollected) {
    // Collected uses a different glyph in colour_fcb600; uncollected restores exactly the look set
    // in initViews().
    if (isCollected) {
      BgTool.setTextColorAndIcon(activity, collectIcon, R.string.text_icon_collected, R.color.color_fcb600, true);
    } else {
      BgTool.setTextColorAndIcon(activity, collectIcon, R.string.text_icon_collect, R.color.color_ffffff, true);
    }
  }

  public void setCommentsText(String comment) {
    commentsText.setText(comment);
    // The comment count view becomes visible on the first call and this class never hides it
    // again.
    commentsText.setVisibility(View.VISIBLE);
  }

  public void bindEntity(GalleryDeailEntity entity) {
    bottomLayout.setVisibility(View.VISIBLE);
    // The entity must be non-null; unlike updateActionVisibility(), this method dereferences it
    // directly.
    titleEdit.setText(entity.getTitle());
    describeEdit.setText(entity.getDescription());
    updateActionVisibility(entity);
  }

  public void showPicInfo(String title, int sumLength, int sumPosition) {
    bottomLayout.setVisibility(View.VISIBLE);
    describeEdit.setText(title);
    // "" + int gives decimal text; for picture 3 of 10 the slide index shows "3" and the index
    // view "10".
    slideIndexText.setText("" + sumPosition);
    indexText.setText("" + sumLength);
  }

  /**
   * Searches the activity's whole window, so ids must be unique there; returns null when the id is
   * absent, and the caller's cast fails if the view has another type.
   */
  protected <T extends View> T findView(int id) {
    return (T) activity.findViewById(id);
  }
}
