/*
 * Binds the bottom bar and caption panel of a slide-based detail screen to views that already
 * exist in the activity's layout, looked up by id. The constructor wires every tappable view to
 * the single click listener and sizes the caption panel; bindEntity then fills article-wide data
 * and bindSummary the per-slide text. headerHeight, computed once at construction, is both the
 * height bindSummary restores and the floor that reduceBottomHeight will not cross.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;

public class NewsDetailViewHolder {
    private Activity activity;
    private ImageView copyrightIcon;
    private TextView destTimeText;
    private TextView readNumText;
    private TextView zanNumText;
    private TextView describeText;
    private TextView indexText;
    private int headerHeight;
    private TextView titleText;
    private TextView backButton;
    private View writeLayout;
    private TextView moreButton;
    private TextView msgButton;
    private TextView writeMicIcon;
    private TextView writeHint;
    private TextView emojiButton;
    private TextView commentsButton;
    private TextView zanButton;
    private TextView downloadButton;
    private TextView slideIndexText;
    private RelativeLayout bottomLayout;
    private LinearLayout friendsLayout;
    private View destTimeLine;

    /**
     * The activity's content view must already contain every id looked up below, or findView
     * returns null and the following calls throw.
     */
    public NewsDetailViewHolder(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        bindListeners(clickListener);
    }

    public void bindListeners(View.OnClickListener clickListener) {
        backButton = findView(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(activity, backButton, R.string.txicon_top_back_48, R.color.color_ffffff);
        backButton.setOnClickListener(clickListener);
        moreButton = findView(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(activity, moreButton, R.string.txicon_three_more, R.color.color_ffffff);
        moreButton.setOnClickListener(clickListener);
        writeLayout = findView(R.id.newsdetail_bottom_operation_write_layout);
        writeLayout.setOnClickListener(clickListener);
        writeMicIcon = findView(R.id.detail_mode_write);
        BgTool.setTextColorAndIcon(activity, writeMicIcon, R.string.text_icon_comment_microphone, R.color.color_838383, true);
        writeHint = findView(R.id.detail_mode_init);
        writeHint.setText(R.string.write_comment);
        emojiButton = findView(R.id.detail_mode_emoji);
        BgTool.setTextColorAndIcon(activity, emojiButton, R.string.text_icon_comment_emoji, R.color.color_838383, true);
        // INVISIBLE rather than GONE keeps the emoji button's space in the layout.
        if (ActivityUtils.isOpenSysComment(activity)) {
            emojiButton.setVisibility(View.VISIBLE);
        } else {
            emojiButton.setVisibility(View.INVISIBLE);
        }

        commentsButton = findView(R.id.threemode_comments);
        commentsButton.setOnClickListener(clickListener);
        // Stays hidden until setCommentsText supplies a label.
        commentsButton.setVisibility(View.INVISIBLE);
        downloadButton = findView(R.id.tv_imageload);
        downloadButton.setOnClickListener(clickListener);
        msgButton = findView(R.id.three_mode_iv);
        BgTool.setTextBgIcon(activity, msgButton, R.string.txicon_three_msg, R.color.color_ffffff);
        msgButton.setOnClickListener(clickListener);
        BgTool.setTextBgIcon(activity, downloadButton, R.string.txicon_three_dowanload, R.color.color_ffffff);
        writeLayout.setBackgroundDrawable(ActivityUtils.createShape(activity, R.color.color_1f2423, R.color.color_1f2423, 50));

        titleText = findView(R.id.three_txtitle);
        destTimeText = findView(R.id.three_destime);
        destTimeText.setVisibility(View.GONE);
        destTimeLine = findView(R.id.three_destimeline);
        destTimeLine.setVisibility(View.GONE);

        describeText = findView(R.id.three_describe);
        readNumText = findView(R.id.three_readnums);
        zanNumText = findView(R.id.three_zannums);
        zanButton = findView(R.id.three_zan);
        BgTool.setTextBgIcon(activity, zanButton, R.string.txicon_zan, R.color.color_454d4b);
        zanButton.setOnClickListener(clickListener);
        TextView friendsButton = findView(R.id.three_wxfriends);
        friendsButton.setOnClickListener(clickListener);
        slideIndexText = findView(R.id.three_slideindex);
        bottomLayout = findView(R.id.rl_picthreebottom);
        copyrightIcon = findView(R.id.three_iv_yc);
        friendsLayout = findView(R.id.ll_friends);
        indexText = findView(R.id.three_index);
        adjustBottomHeight();
    }

    /**
     * Only an entity with a non-empty info type hides these: the write layout becomes INVISIBLE
     * and keeps its space, while the message and more buttons are removed with GONE. Nothing in
     * this class shows them again.
     */
    private void hideOperations(GalleryDeailEntity entity) {
        if (null != entity && !StringUtils.isEmpty(entity.getInfoType())) {
            writeLayout.setVisibility(View.INVISIBLE);
            msgButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Also swaps zanButton to the txicon_zan_had icon; nothing here swaps it back.
     */
    public void setZanCount(int count) {
        zanNumText.setText("" + count);
        BgTool.setTextBgIcon(activity, zanButton, R.string.txicon_zan_had, R.color.color_454d4b);
    }

    /**
     * Shrinks the panel by height pixels only if the result stays strictly above headerHeight.
     * With headerHeight 360, reducing a 500 panel by 100 gives 400 and is applied; reducing a 400
     * panel by another 100 would give 300, so the call changes nothing.
     */
    public void reduceBottomHeight(int height) {
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        int nowHeight = layoutParams.height - height;
        if (nowHeight > headerHeight) {
            layoutParams.height = nowHeight;
            bottomLayout.setLayoutParams(layoutParams);
        }
    }

    public void setBottomTouchListener(View.OnTouchListener touchListener) {
        bottomLayout.setOnTouchListener(touchListener);
    }

    /**
     * headerHeight is two title lines, one time line, four description lines and the friends row.
     * Line heights of 60, 40 and 50 with a friends row of 0 give 120 + 40 + 200 = 360. Line height
     * follows the text size, so the GONE time text still adds its share.
     */
    private void adjustBottomHeight() {
        headerHeight = titleText.getLineHeight() * 2 + destTimeText.getLineHeight() + describeText.getLineHeight() * 4 + friendsLayout.getHeight();
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        layoutParams.height = headerHeight;
        bottomLayout.setLayoutParams(layoutParams);
    }

    public void setCommentsText(String title) {
        commentsButton.setText(title);
        commentsButton.setVisibility(View.VISIBLE);
    }

    public void bindEntity(GalleryDeailEntity entity) {
        hideOperations(entity);
        bottomLayout.setVisibility(View.VISIBLE);
        titleText.setText(entity.getTitle());
        describeText.setText(entity.getDescription());
        readNumText.setText(String.format(activity.getString(R.string.read_number), entity.getPv()));
        zanNumText.setText("" + entity.getDigg());
        if (entity.getEnablecopyright() == 1)
            copyrightIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the panel to headerHeight, which undoes any reduceBottomHeight calls. slideIndexText
     * receives the slide count and indexText the position, and both are shown exactly as passed,
     * with no offset added.
     */
    public void bindSummary(String summary, int slidePosition, int slideCount) {
        bottomLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        layoutParams.height = headerHeight;
        bottomLayout.setLayoutParams(layoutParams);
        describeText.setText(summary);
        slideIndexText.setText("" + slideCount);
        indexText.setText("" + slidePosition);
    }

    /**
     * The cast is unchecked, so a wrong view type for an id fails with ClassCastException where
     * the result is assigned, not here.
     */
    protected <T extends View> T findView(int id) {
        return (T) activity.findViewById(id);
    }
}
