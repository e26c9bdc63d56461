/*
 * Title bar with a back control on the left, a centered title that stays hidden until set and a
 * configurable right button. The left control finishes the hosting activity and applies an exit
 * animation, and attaching the bar to a window sets a white status bar.
 */
package com.drabetro.cloud.officialaccount.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.share.StatusBarHelper;

import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * describe:定制的TitleView
 */

public class OfficialAccountTitleView extends RelativeLayout implements View.OnClickListener {

    protected Context context;
    private TextView rightView;
    private TextView leftView;
    private TextView centerView;

    public OfficialAccountTitleView(Context context) {
        this(context, null);
    }

    public OfficialAccountTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficialAccountTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_title, this);
        leftView = (TextView) findViewById(R.id.tv_left);
        centerView = (TextView) findViewById(R.id.tv_center);
        rightView = (TextView) findViewById(R.id.tv_right);
        leftView.setOnClickListener(this);
        // The back control shows an icon glyph from a string resource, in a fixed color, through
        // BgTool.
        BgTool.setTextColorAndIcon(context, leftView, R.string.text_icon_scroll_left, R.color.color_333333, true);
    }

    /**
     * Replaces any earlier right-button listener; this view does not handle clicks on that button
     * itself.
     */
    public void setRightButton(String btnText, OnClickListener listener) {
        rightView.setOnClickListener(listener);
        rightView.setText(btnText);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_left) {
            ((Activity) getContext()).finish();
            AnimationUtil.setActivityAnimation(getContext(), 1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so attaching the bar again sets the white status bar again.
        StatusBarHelper.setStatusBarColor(context, Color.WHITE, true);
    }

    public void setHeadTitle(String title) {
        centerView.setVisibility(VISIBLE);
        centerView.setText(title);
    }
}
