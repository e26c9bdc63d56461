/*
 * Builds a video detail screen from an inflated layout that holds a native player (`adVideoView`),
 * a web-based player (`webView`), a description web view and a top bar. The host binds content in
 * one of two ways. `bindEntity` drives the web player, while `bindEntityWithAd` shows the native
 * player and may first play an opening banner ad; both paths fill the description through
 * `loadDescribe`. `pause`, `resume` and `destroy` are forwarded to the players and the description
 * view. Back handling needs the `Context` to be an `Activity`: it leaves landscape full screen
 * through the native player, or otherwise finishes the `Activity`.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.WebViewCallbacks;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.zt.player.BaseIjkVideoView;
import base.app.core.utils.ScreenUtils;

/**
 * 视频详情页混合视图
 *
 */
public class FiveNewsDetailVideoView extends RelativeLayout {
    /**
     * Web view below the player that shows the title, publish time and body text filled in by
     * `loadDescribe`.
     */
    private ArticleWebView videoDescribe;
    private FiveNewsAdVideoView adVideoView;
    private ArticleWebView webView;
    private FiveNewsDetailTopView topView;
    /**
     * Kept from `init` and cast to `Activity` in `bindEntity` and `finishActivity`, so a
     * non-`Activity` context fails with a `ClassCastException` on those paths.
     */
    private Context context;
    private String type;

    public FiveNewsDetailVideoView(Context context) {
        this(context, null);
    }

    public FiveNewsDetailVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsDetailVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout must be inflated before the `findViewById` lookups. The top bar starts in simple
     * mode until `setTopViewClickListener` switches it to collect mode.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.five_news_detail_video_view, this);
        adVideoView = (FiveNewsAdVideoView) findViewById(R.id.video_ad);
        webView = (ArticleWebView) findViewById(R.id.video_webview);
        videoDescribe = (ArticleWebView) findViewById(R.id.video_describe);
        topView = (FiveNewsDetailTopView) findViewById(R.id.five_detail_news_top_view);
        topView.switchToSimpleMode();


        topView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape, back leaves full screen instead of closing the screen. If the
                // native player is hidden while in landscape, the tap does nothing.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (adVideoView.getVisibility() == VISIBLE) {
                        adVideoView.toggleFullScreen();
                    }
                } else {
                    finishActivity();
                }
            }
        });
    }

    public void setTopViewClickListener(OnClickListener listener, boolean collected) {
        topView.switchToCollectMode(listener, collected);
    }

    /**
     * Pushes the description down by a 16:9 player height; a 1080-pixel-wide screen gives 1080 * 9
     * / 16 = 607 pixels. It edits the existing layout params in place and only acts while the
     * native player is visible.
     */
    private void adjustVideoMargin() {
        if (adVideoView.getVisibility() == VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoDescribe.getLayoutParams();
            params.topMargin = (int) (ScreenUtils.getScreenWidth(getContext()) * 9f / 16);
        }
    }

    public void destroy() {
        adVideoView.release();
        webView.destroyWebView();
        videoDescribe.destroyWebView();
    }

    /**
     * The native player takes priority over the web player, so at most one of them is paused,
     * while the description view is always paused.
     */
    public void pause() {
        if (adVideoView.getVisibility() == VISIBLE) {
            adVideoView.pauseAd();
        } else if (webView.getVisibility() == VISIBLE) {
            webView.pauseWebView();
        }
        videoDescribe.pauseWebView();
    }

    public void resume() {
        if (adVideoView.getVisibility() == VISIBLE) {
            adVideoView.resumeAd();
        } else if (webView.getVisibility() == VISIBLE) {
            webView.resumeWebView();
        }
        videoDescribe.resumeWebView();
    }

    public void showTopView() {
        topView.switchToSimpleMode();
    }

    public void hideTopView() {
        topView.refreshFontSize();
    }

    /**
     * Playback position comes from the native player, with 0 when the field is null.
     */
    public int getProgress() {
        return adVideoView != null ? adVideoView.getCurrentPosition() : 0;
    }

    public ArticleWebView getVideoDescribe() {
        return videoDescribe;
    }

    public void setFullScreenListener(BaseIjkVideoView.FullScreenListener listener) {
        adVideoView.setFullScreenListener(listener);
    }

    /**
     * Applies only to the description view; the web player gets its own clients in `bindEntity`.
     */
    public void setNewsWebViewChromeClient(WebViewConfig chromeClient) {
        if (videoDescribe != null) {
            videoDescribe.setWebChromeClient(chromeClient);
        }
    }

    public void setNewsWebViewClient(WebViewCallbacks webViewClient) {
        if (videoDescribe != null) {
            videoDescribe.setWebViewClient(webViewClient);
        }
    }

    public void bindItem(NewItem item) {
        topView.setNewItem(item);
    }

    public void bindEntity(NewsDetailEntity entity) {
        topView.bindData(entity, videoDescribe);
        type = entity.getType();
        // For "upload" the web player is hidden and `loadDescribe` is not called here, so the
        // description stays as it was.
        if ("upload".equals(type)) {
            webView.setVisibility(GONE);
        } else {
            // The web player is a 16:9 box, shown only when there is a video to load into it.
            webView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(getContext()) * 9f / 16);
            webView.setVisibility(TextUtils.isEmpty(entity.getVideo()) ? GONE : VISIBLE);
            // New clients are created with null arguments on every bind, and the `Activity` cast
            // on `context` happens here.
            webView.setWebViewClient(new WebViewCallbacks(context, null, null));
            webView.setWebChromeClient(new WebViewConfig((Activity) context, null, null, webView));
            webView.loadVideo(entity.getVideo());
            loadDescribe(entity);
        }
    }

    public void onBackPressed() {
        if (adVideoView.getVisibility() == VISIBLE) {
            adVideoView.onBackPressed();
        } else {
            finishActivity();
        }
    }

    /**
     * A visible web player counts as not playing; otherwise the native player's ad-active state
     * decides.
     */
    public boolean isVideoPlaying() {
        if (webView.getVisibility() == VISIBLE) {
            return false;
        }
        return adVideoView.isAdActive();
    }

    /**
     * `createTime` is passed through unchanged to `playAd`. When `hasBanner` accepts the ad, main
     * playback starts only from the callback; otherwise `playAd` runs at once with a null ad.
     */
    public void bindEntityWithAd(final NewsDetailEntity entity, final AdEntity adEntity, final int createTime) {
        adVideoView.setVisibility(VISIBLE);
        adVideoView.setDetailTopView(topView);
        // Must follow `setVisibility(VISIBLE)`, because `adjustVideoMargin` checks that visibility
        // before moving the description.
        adjustVideoMargin();
        if (hasBanner(adEntity)) {
            adVideoView.bindAd(adEntity);
            adVideoView.setAdVideoCallback(new FiveNewsAdVideoView.AdVideoCallback() {
                @Override
                public void onAdFinished() {
                    adVideoView.playAd(entity, adEntity, createTime);
                }

                @Override
                public void onAdError() {
                    // Errors take the same path as completion, so a failing ad still starts the
                    // content.
                    adVideoView.playAd(entity, adEntity, createTime);
                }
            });
        } else {
            adVideoView.playAd(entity, null, createTime);
        }
        loadDescribe(entity);
    }

    /**
     * All five checks must hold. Short-circuiting stops at the first null level, so a missing
     * banner or begin entry, an enable value other than 1, or an empty resource all give false
     * without a `NullPointerException`.
     */
    private boolean hasBanner(AdEntity adEntity) {
        return adEntity != null
                && adEntity.getBanner() != null
                && adEntity.getBanner().getBegin() != null
                && adEntity.getBanner().getBegin().getEnable() == 1
                && !TextUtils.isEmpty(adEntity.getBanner().getBegin().getRessource());
    }

    /**
     * A non-empty info type selects the bundled HTML template and replaces every occurrence of its
     * three placeholders, with null fields becoming empty strings. Otherwise the resource URL and
     * content go to `loadContent`.
     */
    private void loadDescribe(NewsDetailEntity entity) {
        if (!TextUtils.isEmpty(entity.getInfoType())) {
            String videoHtml = AppUtil.getFromAssets(context, "html/nnfvideomode.html");
            videoDescribe.loadHtml(videoHtml
                    .replace("NNF_VIDEO_TITLE", entity.getTitle() == null ? "" : entity.getTitle())
                    .replace("NNF_VIDEO_TIME", entity.getPublished() == null ? "" : entity.getPublished())
                    .replace("NNF_VIDEO_DESCRIPTION", entity.getContent() == null ? "" : entity.getContent()));
        } else {
            videoDescribe.loadContent(entity.getResource_url(), entity.getContent());
        }
    }

    private void finishActivity() {
        ((Activity) context).finish();
        // Runs after `finish()`, passing 1 to `AnimationUtil` for the exit transition.
        AnimationUtil.setActivityAnimation(context, 1);
    }
}
