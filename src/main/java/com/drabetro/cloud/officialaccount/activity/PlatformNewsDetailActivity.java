/*
 * Shows one official-account article: initData reads the content id and page source, initView
 * wires the views, and afterViewInit starts loadArticle, whose result renderDetail spreads over
 * the header, share data, follow state and an article web view that is attached to the page only
 * after its content is loaded. Following can start from the attention button or from the top view,
 * and both go through handleAttention, which only subscribes and never unsubscribes. The
 * subscribed and subscribing flags are shared by these paths and by updateAttentionState. Share
 * buttons, the platform row and the attention button all route their clicks to onClick, and a wide
 * horizontal fling closes the screen.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.app.core.bridge.JsBridge;
import app.news.share.NewsShareDialogs;
import app.news.share.WebViewHelper;
import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsEntity;
import com.drabetro.cloud.officialaccount.views.PublicPlatformNewsDetailTopView;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.WebHorizontalScrollView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebChromeCallback;
import com.drabetro.cloud.webview.WebPageListener;
import com.drabetro.cloud.webview.WebViewCallbacks;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.text.DecimalFormat;

/**
 * Registers as the top view's subscribe listener and as a scroll listener on the scroll view's
 * tree observer, so it reacts to follow taps in the top bar and updates that bar while the page
 * scrolls.
 */
public class PlatformNewsDetailActivity extends BaseActivity implements PublicPlatformNewsDetailTopView.OnSubscribeClickListener, ViewTreeObserver.OnScrollChangedListener {
    private String contentId;
    private TextView titleText;
    private JsBridge jsBridge;
    private PlatformDetailEntity platformDetail;
    private PlatformNewsDetailEntity newsDetail;
    private RelativeLayout platformLayout;
    private TextView platformNameText;
    private TextView dateText;
    private TextView descText;
    private ArticleWebView contentWebView;
    private LinearLayout shareLayout;
    private TextView attentionButton;
    private ImageView platformImage;
    private String memberId;
    /**
     * True once the server reports that the member follows the account or a subscribe call
     * succeeds; handleAttention reads it to decide whether a tap sends a request.
     */
    private boolean subscribed;
    /**
     * Set while a subscribe request is in flight so that repeated taps send only one request; it
     * is cleared on both success and failure.
     */
    private boolean subscribing;
    private FiveNewsDetailBottomView bottomView;
    private OpenCmsClient articleRequest;
    private OpenCmsClient subscribeRequest;
    private OpenCmsClient pendingRequest;
    /**
     * Raw-pixel screen height taken in initData; onFling ignores flings that end at or below it.
     */
    private float screenHeight;
    private String pageSource;
    /**
     * Null until bindShareData runs for a loaded article; every share call and the bottom view
     * receive it.
     */
    private NewsDetailEntity shareNews;
    private TextView originText;
    private LoadingView loadingView;
    private WebHorizontalScrollView scrollView;
    private PublicPlatformNewsDetailTopView topView;

    /**
     * Counts under 10000 are shown as they are; larger ones are divided by 10000 and printed with
     * one decimal and a w suffix, so 9999 stays "9999" and 15000 becomes "1.5w".
     */
    private String formatCount(int pv) {
        if (pv < 10000) {
            return pv + "";
        } else {
            DecimalFormat format = new DecimalFormat("#.0");
            return format.format(pv / 10000.0) + "w";
        }
    }

    /**
     * Restyles the attention button and syncs the top view in one step. A followed account gets a
     * flat grey rounded background and the followed label; otherwise the button gets a
     * left-to-right theme gradient and the follow label. The subscribed flag is also set here.
     */
    private void updateAttentionState(boolean attentionseted) {
        if (attentionseted) {
            subscribed = true;
            attentionButton.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), getResources().getColor(R.color.color_dedede)));
            attentionButton.setText(getString(R.string.attentioned_label));
            topView.setSubscribed(true);
        } else {
            subscribed = false;
            attentionButton.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(
                    getResources().getDimension(R.dimen.DIMEN_24DP),
                    TemplateManager.getGradientThemeColor(activity),
                    GradientDrawable.Orientation.LEFT_RIGHT));
            attentionButton.setText(getString(R.string.attention_label));
            topView.setSubscribed(false);
        }
    }

    /**
     * Only an account that is not followed triggers a request; when attentionseted is true the tap
     * does nothing, so there is no unfollow path.
     */
    private void handleAttention(boolean attentionseted) {
        if (!attentionseted) {
            subscribe();
        }
    }

    /**
     * Copies the loaded article's title, id, share link and image into a new NewsDetailEntity,
     * uses the account description as the summary, and hands it to the top view along with the web
     * view. The bottom view receives shareNews even when newsDetail is null.
     */
    private void bindShareData() {
        if (newsDetail != null) {
            shareNews = new NewsDetailEntity();
            shareNews.setTitle(newsDetail.getTitle());
            shareNews.setContentid(newsDetail.getContentId());
            shareNews.setShare_url(newsDetail.getShareurl());
            shareNews.setShare_image(newsDetail.getShareimg());
            shareNews.setSummary(platformDetail.getDesc());
            // Fixed at 308, the same app id that setupWebView gives its NewItem.
            shareNews.appId = 308;
            topView.bindData(platformDetail, shareNews, contentWebView);
        }
        bottomView.setNewsDetailEntity(shareNews);
    }

    /**
     * Looks up the four ShareSDK platforms. The whole share row is hidden when none of them is
     * found; otherwise each button is shown only for a platform that was found, and each sends its
     * clicks to onClick.
     */
    private void setupShareButtons() {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        if (weibo == null && qq == null && wechat == null && wechatMoments == null) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
            View weiboView = findViewById(R.id.weibo_share);
            weiboView.setVisibility(weibo == null ? View.GONE : View.VISIBLE);
            weiboView.setOnClickListener(this);
            View qqView = findViewById(R.id.qq_share);
            qqView.setVisibility(qq == null ? View.GONE : View.VISIBLE);
            qqView.setOnClickListener(this);
            View wechatView = findViewById(R.id.wechat_share);
            wechatView.setVisibility(wechat == null ? View.GONE : View.VISIBLE);
            wechatView.setOnClickListener(this);
            View wechatMomentsView = findViewById(R.id.wechat_moments_share);
            wechatMomentsView.setVisibility(wechatMoments == null ? View.GONE : View.VISIBLE);
            wechatMomentsView.setOnClickListener(this);
        }
    }

    /**
     * Skipped while the loading view already shows progress, so a retry tap cannot start a second
     * request. On success, progress is not stopped here; the page-finished callback in
     * setupWebView stops it once the article body has rendered.
     */
    private void loadArticle() {
        if (loadingView.isLoading())
            return;
        loadingView.startLoading();
        articleRequest = CTMediaCloudRequest.getInstance().requestOAArticleDetail(memberId, contentId, PlatformNewsEntity.class,
                new CmsSubscriber<PlatformNewsEntity>(this) {

                    @Override
                    public void onSuccess(PlatformNewsEntity result) {
                        if (result != null) {
                            // Overwrites the id on the result with the id this screen requested
                            // before the bottom view gets it.
                            result.contenid = contentId;
                            bottomView.setPlatformNewsItem(result);
                            renderDetail(result);
                        } else {
                            // A null result shows the empty state. A failure shows the failed
                            // state, whose click listener from initView calls loadArticle again.
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        loadingView.showFailed();
                    }
                });
    }

    /**
     * Builds the NewItem that the JS bridge reports for this page. The page source gets "/" plus
     * the account name when the account is known, so pageSource "home" and account "abc" give
     * "home/abc"; the id and title fall back to empty strings. This method reads jsBridge, so
     * renderDetail must create jsBridge before calling it.
     */
    private void setupWebView() {
        NewItem newsItem = new NewItem();
        newsItem.setPageSource(pageSource + (platformDetail == null ? "" : "/" + platformDetail.getAccountName()));
        newsItem.setContentid(newsDetail == null ? "" : newsDetail.getContentId());
        newsItem.setTitle(newsDetail != null ? newsDetail.getTitle() : "");
        newsItem.setAppid(308);
        jsBridge.setNewItem(newsItem);
        WebViewCallbacks webViewCallbacks = new WebViewCallbacks(this, jsBridge, null);
        webViewCallbacks.setWebPageListener(new WebPageListener() {
            @Override
            public void onPageFinished(CmsWebView view, String url) {
                super.onPageFinished(view, url);
                // On the article path, this is the only place that stops the loading view after a
                // successful load.
                loadingView.stopLoading();
            }
        });
        contentWebView.setWebViewClient(webViewCallbacks);
        WebViewConfig _webViewConfig = new WebViewConfig();
        _webViewConfig.setChromeCallbacks(new WebChromeCallback() {
            @Override
            public void onProgressChanged(CmsWebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Scripts are injected once progress reports 100.
                if (newProgress == 100) {
                    WebViewHelper.injectScripts(activity, null, contentWebView, null);
                }
            }
        });
        contentWebView.setWebChromeClient(_webViewConfig);
    }

    /**
     * Ignored while a request is pending or before the account is known, because the account id
     * comes from platformDetail.
     */
    private void subscribe() {
        if (subscribing || platformDetail == null)
            return;
        subscribing = true;
        subscribeRequest = CTMediaCloudRequest.getInstance().subscribeOA(memberId, platformDetail.getAccountId(), PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon result) {
                        // A data value of 1 shows the success toast and switches the button. Any
                        // other value only shows the already-followed toast and leaves the button
                        // unchanged.
                        if (result.getData() == 1) {
                            showToast(R.string.attention_success);
                            updateAttentionState(true);
                        } else {
                            showToast(R.string.attentioned_label);
                        }
                        subscribing = false;
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(R.string.attention_fail);
                        subscribing = false;
                    }
                });
    }

    @Override
    protected void afterViewInit() {
        // The first load starts only after initView has created loadingView, which loadArticle
        // needs.
        loadArticle();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The contentid extra identifies the article to request, and pageSource feeds the NewItem
        // built in setupWebView.
        contentId = getIntent().getStringExtra("contentid");
        pageSource = getIntent().getStringExtra("pageSource");
        screenHeight = ScreenUtils.getScreenHeight(this);
        memberId = AccountUtils.getMemberId(this);
    }

    @Override
    protected void initView() {
        topView = (PublicPlatformNewsDetailTopView) findView(R.id.top_view);
        topView.setOnSubscribeClickListener(this);
        scrollView = (WebHorizontalScrollView) findView(R.id.scroll_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        titleText = (TextView) findView(R.id.news_title);
        platformNameText = (TextView) findView(R.id.platform_name);
        platformLayout = (RelativeLayout) findView(R.id.rl_platform);
        platformLayout.setOnClickListener(this);
        platformImage = (ImageView) findView(R.id.platform_img);
        dateText = (TextView) findView(R.id.news_date);
        attentionButton = (TextView) findView(R.id.tv_attention);
        attentionButton.setOnClickListener(this);
        descText = (TextView) findView(R.id.tv_desc);
        // The article web view is built here but not attached; renderDetail adds it to the detail
        // container after loading its content.
        contentWebView = new ArticleWebView(this);
        contentWebView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        contentWebView.setOnTouchListener(this);
        shareLayout = (LinearLayout) findView(R.id.ll_share);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadArticle();
            }
        });
        originText = (TextView) findView(R.id.news_origin);
        setupShareButtons();
        bottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_news_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 123 is passed on to the web view; other results
        // fall through to the base class alone.
        if (resultCode == RESULT_OK && requestCode == 123 && contentWebView != null) {
            contentWebView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_moments_share:
                // Each share button passes shareNews, with its own fixed platform code, to
                // NewsShareDialogs.
                NewsShareDialogs.shareToPlatform(this, shareNews, 5);
                break;
            case R.id.qq_share:
                NewsShareDialogs.shareToPlatform(this, shareNews, 2);
                break;
            case R.id.wechat_share:
                NewsShareDialogs.shareToPlatform(this, shareNews, 3);
                break;
            case R.id.weibo_share:
                NewsShareDialogs.shareToPlatform(this, shareNews, 1);
                break;
            // Opens the account's detail page, but only once the article has loaded and the
            // account is known.
            case R.id.rl_platform:
                if (platformDetail != null) {
                    Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
                    intent.putExtra("accountid", platformDetail.getAccountId());
                    startActivityForResult(intent, 0);
                    AnimationUtil.setActivityAnimation(this, 0);
                }
                break;
            case R.id.tv_attention:
                // Passes the current state, so a tap on an already-followed button does nothing.
                handleAttention(subscribed);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request this screen can hold, then releases the web view created in
        // initView.
        cancelApiRequest(articleRequest);
        cancelApiRequest(subscribeRequest);
        cancelApiRequest(pendingRequest);
        contentWebView.release();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Closes the screen on a mostly horizontal fling. Horizontal speed must exceed vertical
        // speed, the finger must end above screenHeight, and the horizontal distance must exceed
        // the vertical by more than 200 px. So dx 300 with dy 50 (difference 250) closes it, while
        // dx 250 with dy 100 (difference 150) does not. The method returns false in every case.
        int x = (int) (e2.getX() - e1.getX());
        int y = (int) (e2.getY() - e1.getY());
        if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 0
                && e2.getRawY() < screenHeight && (Math.abs(x) - Math.abs(y) > 200)) {
            finishActi(this, 1);
            AnimationUtil.setActivityAnimation(this, 1);
        }
        return false;
    }

    /**
     * renderDetail exposes this to page scripts under the name MediaClient; a call from the page
     * always yields true.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @Override
    public void onScrollChanged() {
        // show the top bar's center part once the platform header has scrolled out of view
        int[] location1 = new int[2];
        // Compares the bottom edge of the platform header on screen with the top of the scroll
        // view. With header top 300, height 120 and scroll view top 400, the bottom is 420 > 400,
        // so the center stays hidden; after scrolling 30 px the bottom is 390 and the center
        // shows.
        platformLayout.getLocationOnScreen(location1);
        int mViewTop1 = location1[1] + platformLayout.getHeight();

        int[] location2 = new int[2];
        scrollView.getLocationOnScreen(location2);
        int mViewTop2 = location2[1];
        if (mViewTop1 <= mViewTop2){
            topView.setTopCenterVisibility(View.VISIBLE);
        }else {
            topView.setTopCenterVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSubscribeClick(boolean isSubscribe) {
        handleAttention(isSubscribe);
    }

    /**
     * Order matters here: the fields are stored before bindShareData reads them, jsBridge is
     * created before setupWebView hands it a NewItem, and the web view is added to the container
     * last, after its content and the MediaClient interface are set.
     */
    private void renderDetail(PlatformNewsEntity result) {
        PlatformNewsDetailEntity detail = result.getContent();
        PlatformDetailEntity platformDetail = result.getAccount();
        this.platformDetail = platformDetail;
        this.newsDetail = detail;
        bindShareData();
        platformNameText.setText(platformDetail.getAccountName());
        String date = detail.getCreatedStr();
        // The watch label is built only for a nonzero count and appended only for a positive one.
        // With a date and pv 15000, the line is the date, spaces, then the watch text ending in
        // "1.5w" with a trailing space. With an empty date and pv 0, the line is empty.
        String watchLabel = detail.getPv() == 0 ? "" : " " + getResources().getString(R.string.watch) + formatCount(detail.getPv()) + " ";
        String labels = !TextUtils.isEmpty(date) ? date + " " : "";
        labels = detail.getPv() > 0 ? labels + " " + watchLabel : labels;
        dateText.setText(labels);
        descText.setText(platformDetail.getDesc());
        ImageLoaderHelper.loadImage(this.platformDetail.getAvatar(), this.platformImage, ImageOptionsUtils.getListOptions(16));
        // An issubscribed value of 1 marks the account as followed; any other value shows the
        // follow button.
        int _isSubscribe = platformDetail.getIssubscribed();
        if (_isSubscribe == 1) {
            updateAttentionState(true);
            subscribed = true;
        } else {
            updateAttentionState(false);
        }
        originText.setText(getString(R.string.news_origin) + "  " + detail.getOriginal_author());
        // The origin line is filled in every time but shown only when is_original is 1.
        originText.setVisibility(detail.getIs_original() == 1 ? View.VISIBLE : View.GONE);
        jsBridge = new JsBridge(this, contentWebView);
        titleText.setText(detail.getTitle());
        contentWebView.loadContent(null, detail.getContent());
        contentWebView.addJsInterface(this, "MediaClient");
        setupWebView();
        FrameLayout container = (FrameLayout) findViewById(R.id.detail_container);
        container.addView(contentWebView);
    }
}
