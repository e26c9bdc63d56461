/*
 * Top bar for a news detail page, with back, share and more buttons drawn as icon text. The host
 * hands over the detail entity and page view through bindData and the item through setNewItem, and
 * share dialogs read them back through the getters; getNewsDetailEntity copies the item's appid
 * into the entity on each call. viewMode (1 default, 2 simple, 3 collect) sets the colors and
 * whether share opens the full-video dialog. The stored font size setting, 0 to 3, maps to page
 * font functions, and each attach to a window sets the status bar style.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.share.NewsShareDialogs;
import app.news.share.StatusBarHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * 新闻详情页Top控件
 */
public class FiveNewsDetailTopView extends RelativeLayout implements View.OnClickListener {
    protected TextView backButton;
    protected TextView shareButton;
    protected TextView moreButton;
    /**
     * Protected, so subclasses can reach the page view and entity that bindData stores.
     */
    protected CmsWebView webView;
    protected NewsDetailEntity newsDetailEntity;
    private NewItem newItem;
    // 浅色状态栏
    private boolean lightStatusBar;
    /**
     * 1 by default, 2 after switchToSimpleMode, 3 after switchToCollectMode; only 3 changes what
     * the share button does.
     */
    private int viewMode = 1;

    /**
     * Subclasses may return another layout, but it must hold TextViews with the ids back, share
     * and more, because initViews looks them up and casts them.
     */
    protected int getLayoutId() {
        return R.layout.five_news_detail_top_view;
    }

    public FiveNewsDetailTopView(Context context) {
        this(context, null);
    }

    public FiveNewsDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    protected void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        backButton = (TextView) findViewById(R.id.back);
        BgTool.setTextColorAndIcon(context, backButton, R.string.text_icon_back, R.color.color_333333, true);
        backButton.setOnClickListener(this);
        shareButton = (TextView) findViewById(com.drabetro.cnhubei.R.id.share);
        BgTool.setTextColorAndIcon(context, shareButton, R.string.text_icon_five_share,
                R.color.color_333333, true);
        shareButton.setOnClickListener(this);
        moreButton = (TextView) findViewById(R.id.more);
        BgTool.setTextColorAndIcon(context, moreButton, R.string.text_icon_five_more, R.color.color_333333, true);
        moreButton.setOnClickListener(this);
        // Reads index 0 of the styleable with a default of true, so the status bar is light unless
        // the attribute sets false; the array must be recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, com.drabetro.cnhubei.R.styleable.FiveNewsDetailTopView);
        lightStatusBar = a.getBoolean(0, true);
        a.recycle();
    }

    public void setNewItem(NewItem newItem) {
        this.newItem = newItem;
    }

    public void bindData(NewsDetailEntity entity, CmsWebView webView) {
        newsDetailEntity = entity;
        this.webView = webView;
    }

    /**
     * Transparent with white buttons; the more icon and its click are given back to this view,
     * undoing switchToCollectMode.
     */
    public void switchToSimpleMode() {
        viewMode = 2;
        setBackgroundColor(Color.TRANSPARENT);
        backButton.setTextColor(Color.WHITE);
        shareButton.setTextColor(Color.WHITE);
        moreButton.setTextColor(Color.WHITE);
        BgTool.setTextColorAndIcon(getContext(), moreButton, R.string.text_icon_five_more);
        moreButton.setOnClickListener(FiveNewsDetailTopView.this);
    }

    /**
     * The more button becomes a collect toggle: it shows the given state and hands clicks to the
     * caller's listener.
     */
    public void switchToCollectMode(OnClickListener listener, boolean collected) {
        viewMode = 3;
        setBackgroundColor(Color.TRANSPARENT);
        backButton.setTextColor(Color.WHITE);
        shareButton.setTextColor(Color.WHITE);
        moreButton.setTextColor(Color.WHITE);
        int resId = collected ? R.string.text_icon_five_collected : R.string.text_icon_five_uncollected;
        BgTool.setTextColorAndIcon(getContext(), moreButton, resId);
        moreButton.setOnClickListener(listener);
    }

    /**
     * Returns the function call without the "javascript:" prefix; a null page view or a setting
     * outside 0 to 3 gives "middleSize()". Example: a stored 2 returns "bigSize()".
     */
    public String getWebViewFontSizeString(){
        if (webView == null) {
            return "middleSize()";
        }
        String fontSize = "middleSize()";
        int textSize = SharePreferenceHelper.getNewsDetailFontSize(getContext());
        switch (textSize){
            case 0:
                fontSize = "smallSize()";
                break;
            case 1:
                fontSize = "middleSize()";
                break;
            case 2:
                fontSize = "bigSize()";
                break;
            case 3:
                fontSize = "biggerSize()";
                break;
        }
        return fontSize;
    }

    /**
     * Same mapping as above, but the call is run in the page; does nothing without a page view.
     */
    public void refreshFontSize() {
        if (webView == null) {
            return;
        }
        int textSize = SharePreferenceHelper.getNewsDetailFontSize(getContext());
        switch (textSize) {
            case 0:
                webView.loadJavascript("javascript:smallSize()");
                break;
            case 1:
                webView.loadJavascript("javascript:middleSize()");
                break;
            case 2:
                webView.loadJavascript("javascript:bigSize()");
                break;
            case 3:
                webView.loadJavascript("javascript:biggerSize()");
                break;
            default:
                webView.loadJavascript("javascript:middleSize()");
                break;
        }
    }

    /**
     * Changes the stored entity itself, not a copy, whenever both the item and the entity are set.
     */
    public NewsDetailEntity getNewsDetailEntity() {
        if (newItem != null && newsDetailEntity != null) {
            newsDetailEntity.appId = newItem.getAppid();
        }
        return newsDetailEntity;
    }

    public NewItem getNewItem() {
        return newItem;
    }

    public CmsWebView getWebView() {
        return webView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so the status bar style comes back after the view is reattached.
        if (lightStatusBar) {
            // 浅色状态栏
            StatusBarHelper.setStatusBarColor(getContext(), Color.WHITE, true);
        } else {
            ActivityUtils.setStatusBarTransparent(getContext());
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host, so the context must be an Activity. In collect mode share opens
        // the full-video dialog; more always opens the share-more dialog unless collect mode gave
        // it another listener.
        switch (v.getId()) {
            case R.id.back:
                ((Activity) getContext()).finish();
                break;
            case com.drabetro.cnhubei.R.id.share:
                if (viewMode == 3) {
                    NewsShareDialogs.showFullVideoShareDialog((Activity) getContext(), getNewsDetailEntity());
                } else {
                    NewsShareDialogs.showShareMoreDialog(getContext(), this);
                }
                break;
            case R.id.more:
                //分享更多信息
                NewsShareDialogs.showShareMoreDialog(getContext(), this);
                break;
        }
    }

}
