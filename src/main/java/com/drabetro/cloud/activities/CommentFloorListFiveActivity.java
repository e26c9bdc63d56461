/*
 * Restyles the comment-floor screen of CommentFloorListFourActivity. After the parent's initView,
 * it sets a white status bar and re-applies icons, colors, sizes, margins and padding to the
 * inherited back button, input bar, write button, hint text and emoji button. It also overrides
 * getEmptyIconRes with its own drawable.
 */
package com.drabetro.cloud.activities;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.share.StatusBarHelper;

import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class CommentFloorListFiveActivity extends CommentFloorListFourActivity {

    @Override
    protected void initView() {
        // The parent's initView runs first, so each setting below overrides the parent's styling
        // of the same view.
        super.initView();

        StatusBarHelper.setStatusBarColor(this, Color.WHITE, true);

        // titleDimen (20dp) sizes the back and emoji icon text; bottomDimen (15dp) is the input
        // bar's side padding.
        int titleDimen = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int bottomDimen = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);


        BgTool.setTextColorAndIcon(this, titleLeftView, R.string.text_icon_back, R.color.color_222222, true);
        TextView titleLeft = titleLeftView;
        titleLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleDimen);

        LinearLayout writeTypeLayout = (LinearLayout) findView(R.id.comment_floor_inner_layout);
        // This cast expects the inner bar's params to be RelativeLayout params; the write button,
        // hint and emoji casts below expect LinearLayout params.
        RelativeLayout.LayoutParams writeTypeLayoutParams = (RelativeLayout.LayoutParams) writeTypeLayout.getLayoutParams();
        // The bar gets a fixed 50dp height, no margins, side padding and a top border drawable.
        writeTypeLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP);

        writeTypeLayoutParams.setMargins(0, 0, 0, 0);
        writeTypeLayout.setLayoutParams(writeTypeLayoutParams);
        writeTypeLayout.setPadding(bottomDimen, 0, bottomDimen, 0);
        writeTypeLayout.setBackgroundResource(R.drawable.shape_top_line_dedede);


        LinearLayout.LayoutParams writeLayoutParams = (LinearLayout.LayoutParams) writeButton.getLayoutParams();
        writeLayoutParams.setMargins(0, 0, 0, 0);
        writeButton.setLayoutParams(writeLayoutParams);
        BgTool.setTextColorAndIcon(this, writeButton, R.string.text_icon_five_voice, R.color.color_222222, true);

        LinearLayout.LayoutParams descLayoutParams = (LinearLayout.LayoutParams) descView.getLayoutParams();
        // The hint gets a 15dp left margin, grey 12dp text and the write prompt string.
        descLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        descView.setLayoutParams(descLayoutParams);
        descView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP));
        descView.setText(R.string.comment_write_desc);

        BgTool.setTextColorAndIcon(this, emojiButton, R.string.text_icon_five_emoji, R.color.color_222222, true);
        // The emoji icon uses the same 20dp size as the back icon, and its margins are cleared
        // like the write button's.
        emojiButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleDimen);
        LinearLayout.LayoutParams emojiLayoutParams = (LinearLayout.LayoutParams) emojiButton.getLayoutParams();
        emojiLayoutParams.setMargins(0, 0, 0, 0);
        emojiButton.setLayoutParams(emojiLayoutParams);
    }


    @Override
    protected int getEmptyIconRes() {
        return R.drawable.five_load_sofa;
    }
}
