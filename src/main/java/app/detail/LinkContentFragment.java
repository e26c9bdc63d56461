/*
 * Shows one web page, or an HTML snippet when there is no URL, inside a CmsWebView, with a bottom
 * bar for sharing and a progress bar tinted to the theme colour. initData reads the arguments and
 * may rewrite url into a signed member URL, initView wires the views and web clients, and
 * afterViewInit or a tab resume calls loadContent. After every finished page, injected script asks
 * the page for share data, which returns through the MediaClient JavaScript interface into
 * shareEntity and is merged in buildShareDetail whenever the bar shares. Pause timestamps decide
 * whether a returning user is sent back to the first page, and onDestroy records the reading time.
 */
package app.detail;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import base.app.core.bridge.JsBridge;
import app.news.base.stats.EventTracker;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.ShareEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.PageFinishedListener;
import com.drabetro.cloud.webview.WebViewCallbacks;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.MD5;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

public class LinkContentFragment extends BaseFragment implements LoadingView.FailedClickListener {

    private LoadingView loadingView;
    protected CmsWebView webView;
    private ProgressBar progressBar;
    protected String url;
    protected String shareImage;
    private NewsDetailEntity entity;
    protected String html;
    private WebViewConfig chromeClient;
    private OldNewsDetailBottomView bottomView;
    private ShareInfoListener shareListener;
    private boolean countIntegral;
    private boolean inSecondMenu;
    private String siteId;
    private int appId;
    private NewItem newItem;
    private String pageSource;
    private long lastPauseTime = 0;

    private long startTime;
    private ShareEntity shareEntity;

    /**
     * Invoked from page script with the JSON returned by the page's own getShareInfo function;
     * Android calls JavaScript interface methods on a background thread, so the listener is
     * reached through runOnUiThread. shareEntity is cleared before parsing, so share data from an
     * earlier page never survives a failed parse and later shares fall back to entity data.
     */
    @JavascriptInterface
    public void getShareInfo(String jsonString) {
        if (StringUtils.isEmpty(jsonString) && shareListener != null) {
            shareListener.onShareInfo(false, null);
            return;
        }
        shareEntity = null;
        try {
            shareEntity = FastJsonTools.createJsonBean(jsonString, ShareEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shareEntity != null && shareListener != null) {
            // The local copy fixes which entity the posted Runnable delivers, even if another page
            // call resets the field before the Runnable runs.
            final ShareEntity shareEntity = this.shareEntity;
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareListener.onShareInfo(true, shareEntity);
                }
            });
        }
    }

    /**
     * Rebuilds the share detail from the web view's current state first, so navigation and
     * page-supplied share data since bindDetail are reflected in what gets shared.
     */
    public void shareContent() {
        bottomView.refreshDetail(buildShareDetail(), appId);
        bottomView.share();
    }

    /**
     * Lets page scripts detect the app through MediaClient.isClient().
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        webView = (CmsWebView) findView(R.id.link_webview);
        progressBar = (ProgressBar) findView(R.id.link_progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        // Only the first layer of the layer drawable gets the theme colour; SRC_ATOP keeps that
        // layer's shape and alpha while replacing its colour.
        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.horizontal_progressbar_linkfragment);
        Drawable progressDrawable = layerDrawable.getDrawable(0);
        progressDrawable.setColorFilter(ActivityUtils.getThemeColor(currentActivity), PorterDuff.Mode.SRC_ATOP);
        progressBar.setProgressDrawable(layerDrawable);
        // The fragment is set as the web view's touch listener only for URL content whose appId is
        // not 3; HTML-only content and appId 3 keep the default touch handling.
        if (!StringUtils.isEmpty(url)){
            if (appId != 3)
                webView.setOnTouchListener(this);
        }
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        // buildNewItem must run before setupBottomView, because the bottom callback's getItem
        // writes into newItem without a null check.
        bottomView.setItem(buildNewItem());
        bottomView.hideModePanels();
        setupBottomView();
        // If the web view has no URL yet, buildShareDetail returns null here; shareContent
        // rebuilds the detail later anyway.
        bottomView.bindDetail(webView, buildShareDetail(), currentView);
        // The name "MediaClient" must match the object used in the script injected in
        // onPageFinished. A WebView exposes an added interface only from the next page load, so
        // registration comes before any loadContent call.
        webView.addJavascriptInterface(this, "MediaClient");
        progressBar.setVisibility(View.VISIBLE);
        setupWebViewClient();
        setupChromeClient();
        // Reading points under "SYS_READ" are requested once per view creation, unless the caller
        // passed isCountIntegarl as false.
        if (countIntegral)
            ActivityUtils.getIntegarl(currentActivity, "SYS_READ");
    }

    public CmsWebView getWebView() {
        return webView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            html = bundle.getString("html");
            entity = (NewsDetailEntity) bundle.getSerializable("entity");
            siteId = bundle.getString("siteid");
            // With no "appid" argument the fragment behaves as appId 3, which also skips the touch
            // listener in initView.
            appId = bundle.getInt("appid", 3);
            countIntegral = bundle.getBoolean("isCountIntegarl", true);
            pageSource = bundle.getString("pageSource");

            // An entity's URL overrides the plain "url" argument; html is used only when both are
            // empty.
            if (entity != null) {
                url = entity.getUrl();
                shareImage = entity.getShare_image();
            }
            newItem = (NewItem) bundle.getSerializable("newItem");
            inSecondMenu = bundle.getBoolean("isInSecondMenu", false);
        }

        // Start of the reading-time measurement that onDestroy reports.
        startTime = System.currentTimeMillis();
        // The signed URL is built only for a logged-in user whose newItem has ishuaxiyun equal to
        // 1. The parameters are joined with "&", so newItem's URL is expected to already carry a
        // query string.
        if (AccountUtils.isLogin(getContext())) {
            if (newItem == null) return;
            if (newItem.getIshuaxiyun() == 1) {
                // Append the signed member parameters to the page URL
                String uid = AccountUtils.getMemberId(getContext());
                String nickname = AccountUtils.getNickName(getContext());
                String thumb = AccountUtils.getAccountEntity(getContext()).getThumb();
                // The timestamp is in seconds, and the same value is both signed and sent.
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String source = "newsclient";
                String key = "YOUR_SIGN_KEY";
                String format = "%s%s%s%s%s%s";
                // The signed text is source, uid, nickname, thumb, timestamp and key joined with
                // no separators, in that order; changing the order or any value changes the MD5
                // signature.
                format = String.format(format,source,uid,nickname,thumb,timestamp,key);
                String signature = MD5.md5(format);
                url = newItem.getUrl()+"&source="+source+"&openid="+uid+"&nickname="+nickname+"&userpic="+thumb+"&signature="+signature+"&timestamp="+timestamp;
            }
        }

    }

    @Override
    protected void afterViewInit() {
        // Fragments inside a second menu defer loading to onTabResumeFragment.
        if (!inSecondMenu)
            loadContent();
    }

    @Override
    public void onFailedClick() {
        loadContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null)
            webView.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newItem != null){
            // Elapsed milliseconds since initData are reported together with the web view's last
            // URL; the content id is empty when there is no entity.
            EventTracker.getInstance().recordReadTime(currentActivity, appId, entity == null ? "" : (entity.getContentid()+""), newItem.getTitle(), System.currentTimeMillis() - startTime
                    , siteId, pageSource, webView != null ? webView.getUrl() : "", "0");
        }
        // The URL is read for tracking above, before the web view is destroyed.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Routing through onTabPauseFragment makes a real pause also set lastPauseTime.
        onTabPauseFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (webView != null) {
            // Seconds, to match the 300-second check in setUserVisibleHint.
            lastPauseTime = System.currentTimeMillis() / 1000;
            webView.onPause();
        }
    }

    @Override
    public void onTabResumeFragment() {
        // Second-menu fragments reload their content on every tab resume, since afterViewInit
        // skipped them.
        if (inSecondMenu)
            loadContent();
        if (webView != null){
            webView.onResume();
        }
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        // After the base reload the web view is paused again.
        onTabPauseFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The base class is only told about visibility once an activity is attached.
        if (currentActivity != null) {
            super.setUserVisibleHint(isVisibleToUser);
        }
        if (isVisibleToUser) {
            long current = System.currentTimeMillis() / 1000;
            // After more than five minutes away, go back to the first page and reload it
            if (lastPauseTime != 0 && (current - lastPauseTime) > (5 * 60)) {
                if (webView != null && webView.canGoBack()) {
                    while (webView.canGoBack()) {
                        webView.goBack();
                    }
                    webView.reload();
                }
            } else {
                onTabResumeFragment();
            }
            onTabResumeFragment();
        } else {
            onTabPauseFragment();
            // Set here as well because onTabPauseFragment records the time only when the web view
            // exists.
            lastPauseTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * url wins over html. The snippet loads with a null base URL and "about:blank" as its history
     * entry; with both empty nothing is loaded.
     */
    private void loadContent() {
        if (webView == null){
            return;
        }
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!StringUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", "about:blank");
        }
    }

    private void setupBottomView() {
        OldNewsDetailBottomView.DetailBottomCallback callback = bottomView.new DetailBottomCallback() {
            @Override
            public NewItem getItem() {
                // Each call refreshes the shared newItem with the current appId, the web view's
                // current URL and siteId before the bottom bar uses it.
                newItem.setAppid(appId);
                newItem.setUrl(webView != null ? webView.getUrl() : "");
                newItem.setSiteid(siteId);
                return newItem;
            }

            @Override
            public void onHide() {
                // Reloads the page whenever the bottom bar reports that it was hidden.
                if (webView != null){
                    webView.reload();
                }
            }

        };
        bottomView.setNewsDetailBottomViewListener(callback);
    }

    private void setupWebViewClient() {
        JsBridge jsBridge = new JsBridge(currentActivity, webView);
        // The JS bridge gets its own NewItem describing this page; for example pageSource "home"
        // and title "News" give the page source "home/News", and an empty pageSource gives just
        // "News".
        String title = entity == null ? "" : entity.getTitle();
        NewItem bridgeItem = new NewItem();
        bridgeItem.setPageSource(StringUtils.isEmpty(pageSource) ? title : (pageSource + "/" + title));
        bridgeItem.setContentid(entity != null && !TextUtils.isEmpty(entity.getContentid()) ? entity.getContentid() : "");
        bridgeItem.setTitle(title);
        bridgeItem.setAppid(appId);
        // This is the URL at setup time, and navigation inside the web view does not update it.
        bridgeItem.setUrl(url);
        jsBridge.setNewItem(bridgeItem);
        WebViewCallbacks client = new WebViewCallbacks(currentActivity, jsBridge, progressBar);
        client.setPageLoadListener(changeViewByLink);
        client.setWebPageListener(new PageFinishedListener() {
            @Override
            public void onPageFinished(CmsWebView view, String url) {
                // The script calls the page's getShareInfo only when it is defined as a function
                // and passes its result to MediaClient.getShareInfo; it runs after every finished
                // page, including links followed inside the web view.
                view.loadUrl("javascript:if(typeof getShareInfo!='undefined' && getShareInfo instanceof Function){MediaClient.getShareInfo(getShareInfo());}");
            }
        });
        webView.setWebViewClient(client);
    }

    private void setupChromeClient() {
        chromeClient = new WebViewConfig(currentActivity, this, progressBar, webView);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * A NewItem passed in the arguments is reused unchanged. Otherwise one is built from the
     * entity, or from the bare URL when there is no entity, and a poster id is copied only when it
     * is nonzero.
     */
    private NewItem buildNewItem() {
        if (this.newItem != null) return newItem;
        newItem = new NewItem();
        newItem.setAppid(appId);
        if (entity == null) {
            newItem.setUrl(url);
        } else {
            newItem.setContentid(entity.getContentid() + "");
            newItem.setSiteid(entity.getSharesiteId());
            if (entity.getPoster_id() != 0) {
                newItem.setPoster_id(entity.getPoster_id());
            }
            newItem.setUrl(entity.getUrl());
            newItem.setTitle(entity.getTitle());
            newItem.setThumb(entity.getThumb());
        }
        return newItem;
    }

    /**
     * Returns null until the web view has a URL. The original entity is used only on the first
     * page (no back history); after navigation, or without an entity, a new one is built from the
     * web view's title, falling back to the entity title and then to the URL. Non-empty fields
     * from page share data then override the title, URL, image, content and summary; empty ones
     * fall back to the original entity when there is one. When the original entity is used, these
     * setters write into this.entity itself.
     */
    private NewsDetailEntity buildShareDetail() {
        if (webView == null) return null;
        if (webView.getUrl() == null) return null;
        NewsDetailEntity entity = this.entity;
        // Example: after one link click, with an empty web view title and an entity titled "A",
        // the new entity is titled "A"; with no entity its title is the URL.
        if (webView.canGoBack() || this.entity == null) {
            entity = new NewsDetailEntity();
            String title = "";
            if (TextUtils.isEmpty(webView.getTitle()))
                title = ((this.entity != null && !TextUtils.isEmpty(this.entity.getTitle())) ? this.entity.getTitle() : webView.getUrl());
            else
                title = webView.getTitle();
            entity.setTitle(title);
            entity.setShare_url(webView.getUrl());
            entity.setShare_image(shareImage);
            entity.setSummary(entity.getTitle());
        }
        if (shareEntity != null) {
            NewsDetailEntity fallback = this.entity != null ? this.entity : entity;
            entity.setTitle(TextUtils.isEmpty(shareEntity.getTitle()) ? fallback.getTitle() : shareEntity.getTitle());
            entity.setShare_url(TextUtils.isEmpty(shareEntity.getUrl()) ? fallback.getShare_url() : shareEntity.getUrl());
            entity.setShare_image(TextUtils.isEmpty(shareEntity.getImage()) ? fallback.getShare_image() : shareEntity.getImage());
            entity.setContent(TextUtils.isEmpty(shareEntity.getContent()) ? fallback.getContent() : shareEntity.getContent());
            // The summary comes from the page's share content, the same source as the content
            // field.
            entity.setSummary(TextUtils.isEmpty(shareEntity.getContent()) ? fallback.getSummary() : shareEntity.getContent());
        }
        // The content id always comes from the original entity, even after navigating away from
        // it.
        if (this.entity != null)
            entity.setContentid(this.entity.getContentid());
        return entity;
    }

    public void setShareListener(ShareInfoListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface WebPageListener {
        void onWebPageReady();
    }

    public interface ShareInfoListener {
        /**
         * available is false when the page returned no share JSON.
         */
        void onShareInfo(boolean available, ShareEntity shareInfo);
    }
}
