/*
 * Adds an official-account header to FiveNewsDetailTopView: avatar, account name and a subscribe
 * toggle. The shareVisible and bottomVisible flags are read only inside bindData, so set them
 * before calling it. bindData also fills the inherited newsDetailEntity and webView fields. The
 * subscribed state lives here and changes only through setSubscribed. A tap on the subscribe
 * button reports the current state to the listener without flipping it, so the listener decides
 * the new state and calls setSubscribed back.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.common.utils.DrawableUtils;
import base.app.common.utils.ImageLoaderHelper;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cnhubei.R;

public class PublicPlatformNewsDetailTopView extends FiveNewsDetailTopView {

    private Context context;
    private RelativeLayout centerLayout;
    private ImageView platformIcon;
    private TextView accountNameView;
    private TextView subscribeView;
    /**
     * Last state passed to setSubscribed; onClick hands this value to the listener.
     */
    private boolean subscribed;
    private OnSubscribeClickListener subscribeListener;
    /**
     * Defaults: the share button is hidden and the more button is shown unless a setter changes
     * them before bindData.
     */
    private boolean shareVisible = false;
    private boolean bottomVisible = true;

    public PublicPlatformNewsDetailTopView(Context context) {
        this(context, null);
    }

    public PublicPlatformNewsDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicPlatformNewsDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls super first so the base views exist, then finds this class's views in the layout from
     * getLayoutId and routes subscribe taps to onClick.
     */
    @Override
    protected void initViews(Context context, AttributeSet attrs) {
        super.initViews(context, attrs);
        this.context = context;
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        platformIcon = (ImageView) findViewById(R.id.platform_icon);
        accountNameView = (TextView) findViewById(R.id.tv_name);
        subscribeView = (TextView) findViewById(R.id.tv_subscribe);
        subscribeView.setOnClickListener(this);
    }

    /**
     * Stored only; it takes effect on the next bindData call.
     */
    public void setBottomVisible(boolean visible) {
        this.bottomVisible = visible;
    }

    public void setShareVisible(boolean visible) {
        this.shareVisible = visible;
    }

    /**
     * The returned layout must contain rl_center, platform_icon, tv_name and tv_subscribe, because
     * initViews looks them up and casts them.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.public_plarform_news_detail_top_view;
    }

    /**
     * Button visibility and the news and web view fields are applied before the null check, so
     * they are set even when entity is null. The passed NewsDetailEntity is changed in place: its
     * appId becomes 308.
     */
    public void bindData(PlatformDetailEntity entity, NewsDetailEntity newsDetailEntity, CmsWebView webView) {
        this.newsDetailEntity = newsDetailEntity;
        this.webView = webView;
        newsDetailEntity.appId = 308;
        shareButton.setVisibility(shareVisible ? View.VISIBLE : View.GONE);
        if (bottomVisible) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            // With the more button gone, the share button is given ALIGN_PARENT_RIGHT so it sits
            // at the right edge.
            moreButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            shareButton.setLayoutParams(params);
        }
        // A null entity leaves the avatar, name and subscribe button as they were.
        if (entity == null) {
            return;
        }
        ImageLoaderHelper.displayImage(entity.getAvatar(), platformIcon, ImageOptionsUtils.getListOptions(16));
        accountNameView.setText(entity.getAccountName());
        // Any nonzero flag counts as subscribed. For example, 1 gives true and 0 gives false.
        setSubscribed(entity.getIssubscribed() != 0);
    }

    /**
     * Same as the three-argument form with no web view; webView is set to null.
     */
    public void bindData(PlatformDetailEntity entity, NewsDetailEntity newsDetailEntity) {
        bindData(entity, newsDetailEntity, null);
    }

    @Override
    public void onClick(View view) {
        // Calls super first so the base class still handles its own clicks, then checks for the
        // subscribe button.
        super.onClick(view);
        if (view.getId() == R.id.tv_subscribe) {
            // With no listener registered, a subscribe tap does nothing.
            if (subscribeListener != null) {
                subscribeListener.onSubscribeClick(subscribed);
            }
        }
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.subscribeListener = listener;
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE, applied to the centre header
     * block.
     */
    public void setTopCenterVisibility(int visible){
        centerLayout.setVisibility(visible);
    }

    /**
     * The button's background is cast to GradientDrawable, so it must be one or null. Subscribed
     * draws a stroke and text in color_dedede with the attentioned label. Not subscribed uses
     * color_222222 with the attention label. The stroke width is the DIMEN_D5P dimension truncated
     * to int.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        GradientDrawable subscribDrawable = (GradientDrawable) subscribeView.getBackground();
        if (subscribDrawable == null) {
            subscribDrawable = new GradientDrawable();
        }
        if (subscribed) {
            DrawableUtils.setStroke(subscribDrawable, (int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_dedede));
            subscribeView.setText(context.getResources().getString(R.string.attentioned_label));
            subscribeView.setTextColor(getResources().getColor(R.color.color_dedede));
        } else {
            DrawableUtils.setStroke(subscribDrawable, (int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_222222));
            subscribeView.setText(context.getResources().getString(R.string.attention_label));
            subscribeView.setTextColor(getResources().getColor(R.color.color_222222));
        }
    }

    /**
     * Receives the state held before the tap, so false means the user is trying to subscribe.
     */
    public interface OnSubscribeClickListener {
        void onSubscribeClick(boolean subscribed);
    }
}
