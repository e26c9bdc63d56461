/*
 * Builds a news video detail page: a description web view plus one of two players, chosen by
 * loadVideo. Entries of type "upload" inflate an in-app VideoDetailView from one ViewStub, and any
 * other type inflates a web-view player with a loading view from another. loadVideo records
 * videoType, which then routes getVideoLayoutView, handlePlayAction and the description's top
 * margin. Description HTML is made by replacing placeholders in asset templates, and setnavType
 * loads the template that setWebData fills for nav types 2 and 3. setVideoPlayState does nothing
 * while no in-app player exists.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.app.core.bridge.JsBridge;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebViewCallbacks;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;

public class NewsDetailVideoView extends LinearLayout {
    /**
     * A stub can be inflated only once, and loadVideo inflates one of them. loadVideo is therefore
     * meant to run once per view.
     */
    private ViewStub localVideoStub;
    private ViewStub youkuVideoStub;
    private VideoDetailView videoDetailView;
    private ArticleWebView youkuWebView, videoDescribe;


    private String videoUrl, videoType;
    /**
     * Defaults to 2. Type 3 also shows the top bar and more button on the web player.
     */
    private int navType = 2;
    private Context context;
    private String htmlTemplate;
    private RelativeLayout topLayout;
    private NewItem newItem;
    //fields for youku mp4
    private TextView backView, moreView;
    private LoadingView loadingView;
    private FrameLayout tinyVideoLayout;

    /**
     * This constructor only stores the context and inflates nothing, so the stubs, the description
     * and the tiny layout stay null on this path.
     */
    public NewsDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Pushes the description container below the player. For "upload" the offset is the height of
     * a 16:9 frame as wide as the screen; for example, 1080 px gives 1080*9/16.0f = 607.5,
     * truncated to 607. Any other type uses a fixed dimension. The parent must use RelativeLayout
     * params for the cast to hold.
     */
    private void updateTopMargin() {
        View contentView;
        contentView = (View) videoDescribe.getParent();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if ("upload".equals(videoType)) {
            params.topMargin = (int) (ScreenUtils.getScreenWidth(context) * 9 / 16.0f);
        } else {
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
        }
        contentView.setLayoutParams(params);
    }

    /**
     * Returns 0 while no in-app player has been inflated.
     */
    public int getProgress() {
        if (videoDetailView != null) {
            return videoDetailView.getProgress();
        }
        return 0;
    }

    public FrameLayout getTinyVideoLayout() {
        return tinyVideoLayout;
    }

    public ArticleWebView getVideoDescribe() {
        return videoDescribe;
    }

    /**
     * Before loadVideo, videoType is null, so this takes the web branch. It needs youkuWebView,
     * which exists only after the web player is inflated.
     */
    public View getVideoLayoutView() {
        return "upload".equals(videoType) ? videoDetailView : (View) youkuWebView.getParent();
    }

    public VideoDetailView getVideoView() {
        return videoDetailView;
    }

    public ArticleWebView getYKVideoview() {
        return youkuWebView;
    }

    /**
     * 设置WebView WebViewClient
     */
    public void setNewsWebViewClient(WebViewCallbacks client) {
        if (videoDescribe != null) {
            videoDescribe.setWebViewClient(client);
        }
    }

    /**
     * 0 resumes, 1 pauses and 2 releases the in-app player. Other codes are ignored.
     */
    public void setVideoPlayState(int state) {
        if (videoDetailView != null) {
            if (state == 0)
                videoDetailView.onActivityResume();
            else if (state == 1) {
                videoDetailView.onActivityPause();
            } else if (state == 2) {
                videoDetailView.releasePlayer();
            }
        }
    }

    /**
     * Three routes. A non-empty info type loads its own template and fills the title, time and
     * description, each null becoming "". Otherwise nav types 2 and 3 fill the template loaded by
     * setnavType, which must have run first. Any other nav type hands the resource URL and content
     * to loadContent.
     */
    public void setWebData(NewsDetailEntity newsItem) {
        if (!StringUtils.isEmpty(newsItem.getInfoType())) {
            htmlTemplate = AppUtil.getFromAssets(context, "html/nnfvideomode.html");
            String htmlString = htmlTemplate
                    .replace("NNF_VIDEO_TITLE", newsItem.getTitle() == null ? "" : newsItem.getTitle())
                    .replace("NNF_VIDEO_TIME", newsItem.getPublished() == null ? "" : newsItem.getPublished())
                    .replace("NNF_VIDEO_DESCRIPTION", newsItem.getContent() == null ? "" : newsItem.getContent());
            videoDescribe.loadHtml(htmlString);
        } else {
            if (navType == 2 || navType == 3) {
                // getContent may be null here; an empty string stands in for it.
                String htmlString = htmlTemplate.replace("CMXYNSDI", newsItem.getContent() == null ? "" : newsItem.getContent());
                videoDescribe.loadHtml(htmlString);
            } else {
                videoDescribe.loadContent(newsItem.getResource_url(), newsItem.getContent());
            }
        }
    }

    /**
     * The stored font preference 0 to 3 maps to 16 to 22px in 2px steps. A missing key defaults to
     * 1 (18px), and out-of-range values also give 18px. Nav types other than 2 and 3 leave
     * htmlTemplate as it was.
     */
    public void setnavType(int navType) {
        this.navType = navType;

        int fontSize = XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1);
        String targetSize;
        switch (fontSize) {
            case 0:
                targetSize = "16px";
                break;
            case 1:
                targetSize = "18px";
                break;
            case 2:
                targetSize = "20px";
                break;
            case 3:
                targetSize = "22px";
                break;
            default:
                targetSize = "18px";
                break;
        }
        if (navType == 3) {
            htmlTemplate = AppUtil.getFromAssets(context, "html/videomode3.html");
            htmlTemplate = htmlTemplate.replace("FONTSIZE", targetSize);

        } else if (navType == 2) {
            htmlTemplate = AppUtil.getFromAssets(context, "html/detailvideo.html");
            htmlTemplate = htmlTemplate.replace("FONTSIZE", targetSize);
        }

    }

    /**
     * The player reads navType here, so setnavType must run before loadVideo for it to take
     * effect.
     */
    private void initVideoView(View view) {
        videoDetailView = (VideoDetailView) view.findViewById(R.id.layout_videoview);
        videoDetailView.setNavType(newItem, navType);
    }

    /**
     * The view is inflated with a null parent and added as the single child. Both stubs stay
     * uninflated until loadVideo picks one.
     */
    public NewsDetailVideoView(Context context, NewItem newItem) {
        super(context);
        this.newItem = newItem;
        if (getChildCount() != 0) removeAllViews();
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_videodeail, null);
        localVideoStub = (ViewStub) view.findViewById(R.id.videoview_local);
        youkuVideoStub = (ViewStub) view.findViewById(R.id.mp4youku_videoview);
        videoDescribe = (ArticleWebView) view.findViewById(R.id.video_describe);
        tinyVideoLayout = (FrameLayout) view.findViewById(R.id.tiny_video_layout);
        addView(view);
    }

    /**
     * The chrome client needs an Activity, so the context passed to the constructor must be one.
     * The back and more controls are icon-font text drawn in white, and only nav type 3 shows the
     * top bar and the more button.
     */
    private void initYoukuView(View view, View.OnClickListener onClickListener) {
        youkuWebView = (ArticleWebView) view.findViewById(R.id.mvideoweb);
        youkuWebView.setWebViewClient(new LoadingWebViewClient(context, null, null));
        youkuWebView.setWebChromeClient(new WebViewConfig((Activity) context, null, null, youkuWebView));
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout_threemode);
        backView = (TextView) view.findViewById(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(context, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        moreView = (TextView) view.findViewById(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(context, moreView, R.string.txicon_three_more, R.color.color_ffffff);
        if (navType == 3) {
            topLayout.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 'r' resumes and 'p' pauses the web player. Any other char is ignored.
     */
    private void handleKeyAction(char action) {
        switch (action) {
            case 'r':
                youkuWebView.resume();
                break;
            case 'p':
                youkuWebView.pause();
                break;
        }
    }

    /**
     * true hides the description and makes the in-app player full screen; false reverses both.
     * Nothing happens without an in-app player.
     */
    public void setVideoVisible(boolean isVideoVisible) {
        if (videoDetailView != null) {
            if (isVideoVisible) {
                videoDescribe.setVisibility(View.GONE);
                videoDetailView.enterFullScreen();
            } else {
                videoDescribe.setVisibility(View.VISIBLE);
                videoDetailView.exitFullScreen();
            }
        }
    }

    /**
     * 'r', 'p' and 'd' mean resume, pause and release. The "upload" branch has no null check, so
     * it requires that loadVideo already inflated the in-app player. On the web branch, 'd' only
     * destroys the drawing cache.
     */
    public void handlePlayAction(char action) {
        if ("upload".equals(videoType)) {
            switch (action) {
                case 'r':
                    videoDetailView.onActivityResume();
                    break;
                case 'p':
                    videoDetailView.onActivityPause();
                    break;
                case 'd':
                    videoDetailView.releasePlayer();
                    break;
            }
        } else {
            if (youkuWebView == null) return;
            switch (action) {
                case 'r':
                case 'p':
                    handleKeyAction(action);
                    break;
                case 'd':
                    youkuWebView.destroyDrawingCache();
                    break;
            }
        }
    }

    /**
     * "upload" allows sensor rotation and inflates the in-app player, but fills no description
     * here; loadAdVideo does that. Other types lock portrait, load the video URL into the web
     * player or show a failure and hide it, then fill the description. The margin is updated last
     * because it depends on the videoType set above.
     */
    public void loadVideo(NewsDetailEntity videoEntity, View.OnClickListener onClickListener, Activity activity) {
        if ("upload".equals(videoEntity.getType())) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            View view = localVideoStub.inflate();
            initVideoView(view);
            videoType = "upload";
            videoDetailView.setOnViewListenter(onClickListener);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            View mview = youkuVideoStub.inflate();
            initYoukuView(mview, onClickListener);
            backView.setOnClickListener(onClickListener);
            moreView.setOnClickListener(onClickListener);
            videoType = "youku";
            if (!StringUtils.isEmpty(videoEntity.getVideo())) {
                videoUrl = videoEntity.getVideo();
                youkuWebView.loadUrl(videoUrl);
            } else {
                loadingView.showFailed();
                youkuWebView.setVisibility(View.GONE);
            }
            setWebData(videoEntity);
        }
        updateTopMargin();
    }

    /**
     * Requires the in-app player from an "upload" loadVideo. It fixes the player at 16:9, passes
     * the entry and ad data, then fills the description. A null entry does nothing.
     */
    public void loadAdVideo(NewsDetailEntity videoEntity, View.OnClickListener onClickListener, AdEntity adEntity, int adIndex) {
        if (videoEntity != null) {
            videoDetailView.updateVideoSize(16, 9);
            videoDetailView.setVideoData(videoEntity, adEntity, onClickListener, adIndex);
            setWebData(videoEntity);
        }
    }

    /**
     * Destroys only the description web view. The players are released through setVideoPlayState
     * or handlePlayAction.
     */
    public void release() {
        if (videoDescribe != null) {
            videoDescribe.destroy();
        }
    }

    /**
     * Links the web player's page loading to loadingView: a load error shows the failure state,
     * and a finished page hides the loading indicator.
     */
    public class LoadingWebViewClient extends WebViewCallbacks {
        public LoadingWebViewClient(Context mContext, JsBridge jsb, ProgressBar bar) {
            super(mContext, jsb, bar);
        }

        @Override
        public void onReceivedError(CmsWebView view,
                                    int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadingView.showFailed();
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.hideLoading();
        }

        @Override
        public boolean shouldOverrideUrl(CmsWebView view, String url) {
            return false;
        }
    }
}
