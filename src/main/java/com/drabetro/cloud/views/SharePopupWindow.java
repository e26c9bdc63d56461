/*
 * Share panel built on ShareDialog that offers four share rows: WeChat Moments, WeChat, QQ and
 * Weibo. initView inflates a layout chosen by orientation and hides all four rows.
 * updateShareVisibility then shows only the rows whose platform ShareSDK lists. Each row click
 * hands newsDetail or a ShareSDK platform to the base class's share helpers and then dismisses.
 * showAtAnchor needs initView to have run; it shows a full-width panel at the bottom in portrait
 * and a right-side panel in other orientations.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;

public class SharePopupWindow extends ShareDialog implements View.OnClickListener {

    private LinearLayout wechatMomentsLayout;
    private LinearLayout wechatLayout;
    private LinearLayout qqLayout;
    private LinearLayout weiboLayout;
    private TextView cancelButton2;
    private View dismissButton;

    /**
     * Delegates with 0 as the second argument.
     */
    public SharePopupWindow(Context context) {
        this(context, 0);
    }

    /**
     * Matches ShareSDK platform names to rows; a listed platform with any other name changes
     * nothing, so its row does not exist and unlisted ones stay GONE.
     */
    private void updateShareVisibility() {
        Platform[] platforms = ShareSDK.getPlatformList();
        for (int i = 0; i < platforms.length; i++) {
            if ("WechatMoments".equals(platforms[i].getName()))
                wechatMomentsLayout.setVisibility(View.VISIBLE);
            else if ("SinaWeibo".equals(platforms[i].getName()))
                weiboLayout.setVisibility(View.VISIBLE);
            else if ("Wechat".equals(platforms[i].getName()))
                wechatLayout.setVisibility(View.VISIBLE);
            else if ("QQ".equals(platforms[i].getName()))
                qqLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Portrait uses one layout and every other orientation uses the other, so the inflated panel
     * matches the screen it will appear on.
     */
    private int getLayoutResId() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            return R.layout.dialog_broadcast_share_orientation;
        else
            return R.layout.dialog_broadcast_share_vertical;
    }

    @Override
    public void initView() {
        final View view = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        wechatMomentsLayout = (LinearLayout) view.findViewById(R.id.rl_wechat_moments);
        wechatLayout = (LinearLayout) view.findViewById(R.id.rl_wechat);
        qqLayout = (LinearLayout) view.findViewById(R.id.rl_qq);
        weiboLayout = (LinearLayout) view.findViewById(R.id.rl_weibo);
        // All rows start hidden so that only platforms found later by updateShareVisibility become
        // visible.
        wechatMomentsLayout.setVisibility(View.GONE);
        wechatLayout.setVisibility(View.GONE);
        qqLayout.setVisibility(View.GONE);
        weiboLayout.setVisibility(View.GONE);
        dismissButton = view.findViewById(R.id.dismiss);
        // The dismiss view is optional in the layouts and is null-checked; the cancel view is not,
        // so every layout must contain it.
        if (dismissButton != null) {
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        cancelButton2 = (TextView) view.findViewById(R.id.cancel);
        cancelButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        wechatMomentsLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);

        // Fills the screen by default; showAtAnchor narrows the width in landscape.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setContentView(view);
        // Must come after the rows are hidden above, or it would be undone.
        updateShareVisibility();
    }

    @Override
    public void onClick(View view) {
        // Both WeChat rows go through shareToWechat, with false for Moments and true for a chat;
        // QQ goes through sharePlatform. Every branch dismisses after sharing.
        switch (view.getId()) {
            case R.id.rl_wechat_moments:
                shareToWechat(false, context, newsDetail);
                dismiss();
                break;
            case R.id.rl_wechat:
                shareToWechat(true, context, newsDetail);
                dismiss();
                break;
            case R.id.rl_qq:
                sharePlatform(ShareSDK.getPlatform(QQ.NAME));
                dismiss();
                break;
            case R.id.rl_weibo:
                shareToSinaWeibo(newsDetail);
                dismiss();
                break;
        }
    }

    /**
     * context is assigned after super returns, and initView and showAtAnchor read it.
     */
    public SharePopupWindow(Context context, int detailListModel) {
        super(context, detailListModel);
        this.context = context;
    }

    /**
     * cancelButton2 is assigned in initView, so initView must have run before this call.
     */
    public void showAtAnchor(View anchor) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the cancel view shows text; in other orientations it becomes a close
            // icon instead.
            cancelButton2.setText(context.getResources().getString(R.string.cancel));
            setAnimationStyle(R.style.AnimBottom);
            showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            BgTool.setTextColorAndIcon(context, cancelButton2, R.string.text_icon_close, com.drabetro.cnhubei.R.color.color_999999, true);
            // The side panel takes 7/12 of the screen width; for example, 1080 px gives 1080 * 7 /
            // 12 = 630 px.
            setWidth(DeviceUtils.getScreenWidth(context) * 7 / 12);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setAnimationStyle(R.style.AnimRight);
            showAtLocation(anchor, Gravity.RIGHT, 0, 0);
        }
    }
}
