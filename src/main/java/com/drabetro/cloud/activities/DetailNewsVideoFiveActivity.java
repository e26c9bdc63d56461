/*
 * Shows one video news item. It reads the NewItem passed in the intent and loads its detail
 * through the shared NewsLoader. It then binds the detail into the video view, its embedded
 * description WebView and the bottom action bar. Once a detail arrives, showNewsDetail wires the
 * WebView client, chrome callback and JsBridge, fetches an ad first for uploaded videos, and
 * requests related news. URLs the page tries to open become share, praise, collect, comment or
 * reload actions. Playback pauses and resumes with the activity lifecycle, full-screen changes
 * hide and restore the nearby views, and reading time is reported on destroy once a detail was
 * shown.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import app.news.base.share.NewsLoader;
import app.news.share.NewsShareDialogs;
import app.news.base.share.ShareLinkHelper;
import app.news.share.WebViewHelper;

import app.news.base.stats.EventTracker;
import base.app.core.bridge.JsBridge;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailVideoView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ReadmeScrollView;
import com.drabetro.cloud.views.VoiceReadPlayView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebChromeCallback;
import com.drabetro.cloud.webview.WebViewCallbacks;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cnhubei.R;
import com.drabetro.common.AudioVoiceStateEvent;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

/**
 * 第五套模板视频详情
 * Video news detail for the fifth template variant.
 */
public class DetailNewsVideoFiveActivity extends BaseActivity implements BaseIjkVideoView.FullScreenListener {
    private FiveNewsDetailVideoView videoView;
    private FiveNewsDetailBottomView bottomView;
    private NewItem newItem;
    private NewsDetailEntity newsDetail;
    /**
     * Set each time a detail is shown; onDestroy subtracts it from the current time to report
     * reading duration in milliseconds.
     */
    private long startTime;
    /**
     * Bridge for the description WebView; showNewsDetail creates a new one for each detail it
     * shows.
     */
    private JsBridge describeHelper;
    private OpenCmsClient client;
    private LoadingView loadingView;
    private VoiceReadPlayView voiceReadView;
    private ReadmeScrollView relatedView;
    /**
     * Intent extra that defaults to 0; it is only passed on to bindEntityWithAd.
     */
    private int currentPosition;
    /**
     * Set when the bottom bar opens comments, so onPause leaves the video playing; onResume and
     * initData clear it.
     */
    private boolean commentClicked = false;
    /**
     * Playing state captured in onPause; onResume resumes the video only when this is true.
     */
    private boolean wasPlaying = false;

    /**
     * Load detail content with the shared loader.
     * 使用共享加载器读取详情内容。
     */
    private void loadNewsDetail() {
        // The loading view shows first. onLoaded passes the result, which may be null, to
        // showNewsDetail. onFailed shows the failed view, whose click calls this method again.
        loadingView.showLoading();
        NewsLoader.getInstance().load(this, newItem, new NewsLoader.DetailCallback() {
            @Override
            public void onLoaded(NewsDetailEntity result) {
                // newItem is read inside the callback, so a reload after handleUrlAction replaced
                // newItem binds the new item.
                bottomView.setNewItem(newItem);
                showNewsDetail(result);
            }

            @Override
            public void onFailed(String message) {
                loadingView.showFailed();
            }
        });
    }

    @Override
    public void afterExitFullWindow() {
        // Leaving full screen hides the top view that afterStartFullWindow set up.
        videoView.hideTopView();
    }

    @Override
    public void afterStartFullWindow() {
        // In full screen the status bar is shown, and the top view gets a click listener plus the
        // current collected state.
        CTUtils.showStatusBar(this);
        videoView.setTopViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous listener passes itself, so bindDescribeClick can register the same
                // listener again after each collect toggle.
                bindDescribeClick(this);
            }
        }, bottomView.isCollected());
    }

    @Override
    protected void afterViewInit() {
        // Two audio action events are posted before registering. Registering lets
        // onEventMainThread receive AudioVoiceStateEvent until onDestroy unregisters.
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 101));
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 102));
        EventBus.getDefault().register(this);
        loadNewsDetail();
    }

    @Override
    public void beforeExitFullWindow() {
        // Restores exactly the two views that beforeStartFullWindow hid.
        videoView.getVideoDescribe().setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeStartFullWindow() {
        // The description and bottom bar are removed from layout so the player can take the
        // window.
        videoView.getVideoDescribe().setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        // A missing newItem finishes the activity, and the return skips the window format and flag
        // reset below.
        if (newItem == null) {
            finishActi(this, 1);
            return;
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        commentClicked = false;
        wasPlaying = false;
    }


    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        // A retry from the failed state reloads whatever newItem currently holds.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadNewsDetail();
            }
        });
        bottomView = findView(R.id.five_detail_news_bottom_view);
        bottomView.setOnBottomActionListener(new FiveNewsDetailBottomView.BottomActionListener() {
            @Override
            public void onCommentOpening() {
                // Lets the coming onPause skip pausing while the comment screen covers the video.
                commentClicked = true;
            }
        });
        videoView = findView(R.id.five_detail_news_video);
        // The video view is bound to the item before any detail has loaded.
        videoView.bindItem(newItem);
        voiceReadView = findView(R.id.voice_read_play_view);
        relatedView = findView(R.id.related_news_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 500 refreshes the comment count and then, like 501, restores the draft
            switch (requestCode) {
                case 500:
                    if (bottomView != null) bottomView.loadCommentCount();
                case 501:
                    if (bottomView != null) bottomView.setDraft((data != null) ? data.getStringExtra("draft") : "");
                default:
                    break;
            }
        }
        // The description WebView gets every result, whatever its code, after the comment handling
        // above.
        if (videoView != null && videoView.getVideoDescribe() != null) {
            videoView.getVideoDescribe().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_video_five;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is destroyed before unregistering; any request client held is cancelled.
        videoView.destroy();
        EventBus.getDefault().unregister(this);
        if (client != null) client.cancelRequests();
        // Reading time is reported only if showNewsDetail stored a detail. For example, a detail
        // shown and then closed 45 s later reports 45000.
        if (newsDetail != null) {
            EventTracker.getInstance().trackRead(this, newItem.getAppid(), "" + newsDetail.getContentid(),
                    newItem.getTitle(), System.currentTimeMillis() - startTime,
                    newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    // Back is handed to the player and consumed here; other keys go to the framework.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for back, so keys other than back, such as volume, are passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            videoView.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // The state is read before pausing, so a video that was playing comes back in
            // onResume, whether comments or the background caused the pause.
            wasPlaying = videoView.isVideoPlaying();
            if (!commentClicked) videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so that the next pause not caused by comments pauses the video.
        commentClicked = false;
        if (wasPlaying && videoView != null) videoView.resume();
    }

    public void onEventMainThread(AudioVoiceStateEvent event) {
        onVoiceReadStateChanged(event);
    }

    public void onVoiceReadStateChanged(AudioVoiceStateEvent event) {
        // Only state 1 pauses the video; other states are ignored, and nothing here resumes it.
        if (event.state == 1 && videoView != null) videoView.pause();
    }

    /**
     * Used only for details of type "upload". The loading view stays until the ad request ends. A
     * failure still binds the entity with a null ad, so the video is bound either way.
     */
    private void loadAd(final NewsDetailEntity entity) {
        CTMediaCloudRequest.getInstance().requestAd(AdEntity.class, new CmsSubscriber<AdEntity>(this) {
            @Override
            public void onSuccess(AdEntity result) {
                loadingView.hideLoading();
                if (videoView != null) videoView.bindEntityWithAd(entity, result, currentPosition);
            }

            @Override
            public void onFailure(String e) {
                loadingView.hideLoading();
                if (videoView != null) videoView.bindEntityWithAd(entity, null, currentPosition);
            }
        });
    }

    /**
     * Dispatch URL actions from the WebView.
     * 处理 WebView URL 动作。
     */
    private void handleUrlAction(String url) {
        // Codes from WebViewHelper.dispatch: 1 shares, 2 praises, 3 toggles collect and 4 opens
        // the comment floor. 5 and 6 replace newItem with one built from value with a second
        // argument of 4 or 5, then reload in this same activity.
        WebViewHelper.dispatch(this, newItem, url, new WebViewHelper.ActionCallback() {
            @Override
            public void onAction(int action, String value) {
                switch (action) {
                    case 1:
                        // The detail's appId is set to 4 before the share dialog receives it.
                        newsDetail.appId = 4;
                        NewsShareDialogs.showBottomShareDialogFive(DetailNewsVideoFiveActivity.this, newsDetail, bottomView);
                        break;
                    case 2:
                        bottomView.praise();
                        break;
                    case 3:
                        bottomView.toggleCollect();
                        break;
                    case 4:
                        bottomView.openCommentFloor();
                        break;
                    case 5:
                        newItem = new NewItem(value, 4);
                        loadNewsDetail();
                        break;
                    case 6:
                        newItem = new NewItem(value, 5);
                        loadNewsDetail();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showNewsDetail(NewsDetailEntity r) {
        // A null result shows no-data and leaves any earlier detail in newsDetail.
        if (r == null) {
            loadingView.showNoData();
            return;
        } else {
            EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
            // startTime resets for each shown detail, so after an in-page reload reading time
            // counts from the newest item.
            startTime = System.currentTimeMillis();
            newsDetail = r;
            // The start-statistics request is sent only when the detail has a non-empty stat URL.
            if (!TextUtils.isEmpty(newsDetail.getStat_url())) {
                CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
            }
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            videoView.getVideoDescribe().setOnTouchListener(this);
            videoView.setFullScreenListener(this);
            // A new bridge per detail, bound to the newItem current at this moment.
            describeHelper = new JsBridge(this, videoView.getVideoDescribe());
            describeHelper.bindItem(newItem);

            // This client sends every navigation through handleUrlAction and calls onWebPageLoaded
            // when a page finishes.
            VideoWebViewClient videoWebViewClient = new VideoWebViewClient(activity, describeHelper, null);
            videoView.setNewsWebViewClient(videoWebViewClient);
            WebViewConfig webViewConfig = new WebViewConfig(activity, null, videoView.getVideoDescribe());
            webViewConfig.setChromeCallbacks(new WebChromeCallback() {
                @Override
                public void onProgressChanged(CmsWebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    // Once load progress reaches 100, the share link for the current newItem is
                    // copied from the view.
                    if (progress >= 100) {
                        ShareLinkHelper.copyShareLink(activity, newItem, view);
                    }
                }
            });
            videoView.setNewsWebViewChromeClient(webViewConfig);
            bottomView.setWebView(videoView.getVideoDescribe());
            // The read-aloud button reads the body of the page shown.
            voiceReadView.bind(newItem, videoView.getVideoDescribe());
            voiceReadView.syncPlayState();
            bottomView.bindNewsDetail(r);
            videoView.bindEntity(r);

            // Only "upload" details wait for the ad before the loading view hides; every other
            // type hides it here.
            if ("upload".equals(r.getType())) loadAd(r);
            else loadingView.hideLoading();
            ActivityUtils.getIntegarl(activity, "SYS_READ");

            // A poster is requested only for a nonzero poster id.
            if (newItem.getPoster_id() != 0) ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
            loadRelatedNews();
        }

    }

    /** The items the server relates to this one, in a strip under the detail; none hides it. */
    private void loadRelatedNews() {
        // Hidden first, so a reload whose list is empty or fails does not keep showing the
        // previous item's related news.
        relatedView.setVisibility(View.GONE);
        CTMediaCloudRequest.getInstance().requestRecommendNews(newItem.getContentid(), newItem.getAppid(), NewsItemEntity.class,
                new CmsSubscriber<NewsItemEntity>(this) {
                    @Override
                    public void onSuccess(NewsItemEntity entity) {
                        // Shown only for a non-null entity with a non-empty list; failure leaves
                        // the strip hidden.
                        if (entity != null && entity.getLists() != null && !entity.getLists().isEmpty()) {
                            relatedView.bindNews(entity, null);
                            relatedView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
    }

    private void bindDescribeClick(final View.OnClickListener listener) {
        // Collect is toggled through the bottom bar. The callback registers the same listener
        // again with the new state, so the full-screen top view matches.
        bottomView.toggleCollect(new FiveNewsDetailBottomView.CollectCallback() {
            @Override
            public void onCollectChanged(boolean isCollected) {
                videoView.setTopViewClickListener(listener, isCollected);
            }
        });
    }

    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    /**
     * Inner class so its callbacks can reach handleUrlAction and onWebPageLoaded on this activity.
     */
    public class VideoWebViewClient extends WebViewCallbacks {
        public VideoWebViewClient(Context context, JsBridge bridge, ProgressBar progressBar) {
            super(context, bridge, progressBar);
        }

        @Override
        public boolean shouldOverrideUrl(CmsWebView view, String url) {
            // Returns true after the base call and the dispatch, so the WebView never loads an
            // intercepted URL itself.
            super.shouldOverrideUrl(view, url);
            handleUrlAction(url);
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            onWebPageLoaded(view);
        }
    }

    public void onWebPageLoaded(CmsWebView webView) {
        // After each finished page the top view hides, collected and praised state are pushed into
        // the page, and then scripts are injected.
        videoView.hideTopView();
        bottomView.syncCollectedToWeb();
        bottomView.syncPraisedToWeb();
        bottomView.injectWebScripts();
    }
}
