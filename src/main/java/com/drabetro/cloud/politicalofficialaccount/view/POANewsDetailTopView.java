/*
 * Top bar of a news detail page for a political official account: it reuses FiveNewsDetailTopView
 * with its own layout and adds the account's icon, name and a follow label. Clicks on more open
 * the share dialog with the listener stored by bindData, back closes the hosting Activity, and the
 * follow label only reports its current state to the SubscribeClickListener. The label's text and
 * colors change only when setSubscribed is called, either from bindData or by the caller after
 * handling a click.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.share.NewsShareDialogs;
import app.news.common.utils.DrawableUtils;
import base.app.common.utils.ImageLoaderHelper;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class POANewsDetailTopView extends FiveNewsDetailTopView {
    private RelativeLayout centerLayout;
    private Context context;
    private ImageView platformIcon;
    private TextView nameText;
    private TextView subscribeText;
    private SubscribeClickListener subscribeClickListener;
    private boolean subscribed;
    private boolean bottomVisible = false;
    private boolean topVisible = true;
    private NewsShareDialogs.ToggleListener moreListener;

    public POANewsDetailTopView(Context context) {
        this(context, null);
    }

    public POANewsDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POANewsDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(Context context, AttributeSet attrs) {
        // moreButton, inherited from the superclass, is given the share icon after super.initViews
        // has run.
        super.initViews(context, attrs);
        this.context = context;
        centerLayout = (RelativeLayout) this.findViewById(R.id.rl_center);
        platformIcon = (ImageView) this.findViewById(R.id.platform_icon);
        nameText = (TextView) this.findViewById(R.id.tv_name);
        subscribeText = (TextView) this.findViewById(R.id.tv_subscribe);
        // The follow label reports to this view's own onClick, which routes by view id.
        subscribeText.setOnClickListener(this);
        //分享
        BgTool.setTextColorAndIcon(context, moreButton, R.string.text_icon_five_share, R.color.color_333333, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.public_plarform_news_detail_top_view;
    }

    public void setTopCenterVisibility(int visibility) {
        centerLayout.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:
                NewsShareDialogs.showShareDialogWithToggle(getContext(), newsDetailEntity, true,moreListener);
                break;
            // Closing the page casts the view's context, so that context must be an Activity.
            case R.id.back:
                ((Activity) getContext()).finish();
                break;
            case R.id.tv_subscribe:
                if (subscribeClickListener != null) {
                    // Passes the state before the click, e.g. true when the label shows followed;
                    // this view does not change the label itself.
                    subscribeClickListener.onSubscribeClick(subscribed);
                }
                break;
        }
    }

    /**
     * Stores the news entity, web view and toggle listener used by later clicks, then sets button
     * visibility: topVisible starts true, so more shows; otherwise more is hidden and share is
     * pinned to the parent's right edge.
     */
    public void bindData(POADetailEntity entity, NewsDetailEntity newsDetailEntity, CmsWebView news_webview, NewsShareDialogs.ToggleListener moreListener) {
        this.newsDetailEntity = newsDetailEntity;
        this.webView = news_webview;
        this.moreListener = moreListener;

        //显示更多按钮
        if (topVisible) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            shareButton.setLayoutParams(params);
        }
        // Without an account entity the fields and button states set above are kept, but the icon,
        // name and follow label stay as they were.
        if (entity == null) {
            return;
        }

        ImageLoaderHelper.displayImage(entity.getAvatar(), platformIcon, ImageOptionsUtils.getListOptions(16));
        nameText.setText(entity.getAccountName());
        // Any non-zero value counts as followed.
        setSubscribed(entity.getIssubscribed() != 0);

        //显示底部btn
        shareButton.setVisibility(View.GONE);
        // bottomVisible starts false, so the share button ends up hidden unless that field is
        // changed.
        shareButton.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        // The label's existing background is restyled in place, so it must be a GradientDrawable;
        // its stroke width comes from a dimension cut to whole pixels.
        GradientDrawable bgDrawable = (GradientDrawable) subscribeText.getBackground();
        if (bgDrawable == null) {
            bgDrawable = new GradientDrawable();
        }
        // Followed draws the stroke and text in light grey with the followed string; not followed
        // uses a dark grey with the follow string.
        if (subscribed) {
            DrawableUtils.setStroke(bgDrawable, (int) getResources().getDimension(R.dimen.DIMEN_D5P),
                    getResources().getColor(R.color.color_dedede));
            subscribeText.setText(context.getResources().getString(R.string.attentioned_label));
            subscribeText.setTextColor(getResources().getColor(R.color.color_dedede));
        } else {
            DrawableUtils.setStroke(bgDrawable, (int) getResources().getDimension(R.dimen.DIMEN_D5P),
                    getResources().getColor(R.color.color_222222));
            subscribeText.setText(context.getResources().getString(R.string.attention_label));
            subscribeText.setTextColor(getResources().getColor(R.color.color_222222));
        }
    }

    public void setOnSubscribeClickListener(SubscribeClickListener subscribeClickListener) {
        this.subscribeClickListener = subscribeClickListener;
    }

    /**
     * Callback for follow-label clicks; the argument is the state shown at the moment of the
     * click.
     */
    public interface SubscribeClickListener {
        void onSubscribeClick(boolean isSubscribed);
    }
}
