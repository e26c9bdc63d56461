/*
 * Wraps whichever web view WebViewManager's delegate builds and forwards nearly every call to that
 * delegate, so callers never reach the platform view except through getWebView. Page loads end in
 * loadUrl, which marks the page as external, or in loadHtmlData, which clears that mark.
 * loadContent and loadVideo build HTML and then call one of these two. Many public methods are
 * aliases of one another under other names.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The app's web view: a frame around the web view that WebViewManager's delegate creates. It
 * loads pages, article HTML and JavaScript calls, and takes the app's page callbacks
 * (WebViewCallbacks) and chrome settings (WebViewConfig).
 */
public class CmsWebView extends FrameLayout {

    /** Hears the page scrolling: new and old horizontal and vertical offsets. */
    public interface ScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private static final String MIME_HTML = "text/html";
    private static final String ENCODING = "UTF-8";

    private WebViewDelegate delegate;
    private View innerView;
    /** Whether the page shown was loaded from a URL, rather than from HTML the app supplied. */
    private boolean externalPage;

    public CmsWebView(Context context) {
        this(context, null, 0);
    }

    public CmsWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each instance gets its own delegate from WebViewManager. The delegate learns this frame
     * first and then builds the inner view, which is added to fill the frame.
     */
    public CmsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        delegate = WebViewManager.getInstance().createDelegate();
        delegate.setWebView(this);
        // The inner view gets no attributes, so it does not take this view's id.
        ViewGroup view = delegate.createWebView(context, null, 0);
        innerView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The platform view that shows the page. */
    public View getWebView() {
        return innerView;
    }

    public void setWebViewClient(WebViewCallbacks callbacks) {
        delegate.setupWebClient(callbacks);
    }

    public void setWebChromeClient(WebViewConfig config) {
        // config must not be null, since its webView field is read first. A config that already
        // names a web view keeps it.
        if (config.webView == null) {
            config.webView = this;
        }
        delegate.setupChromeClient(config);
    }

    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        delegate.setScrollListener(listener);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
        // innerView is null until the constructor has added it, so a listener set before then
        // reaches the frame only. After that, the frame and the page view both get the same
        // listener.
        if (innerView != null) {
            innerView.setOnTouchListener(listener);
        }
    }

    // ---- loading ----

    public void loadUrl(String url) {
        // javascript: calls run in the current page, so they leave the flag as it was. A null URL
        // is passed on without changing the flag either.
        if (url != null && !url.startsWith("javascript:")) {
            externalPage = true;
        }
        delegate.loadUrl(url);
    }

    /** Opens a web address; one without a scheme is taken as http. */
    public void loadWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadUrl(url.contains("://") || url.startsWith("file:") ? url : "http://" + url);
    }

    /** Runs a "javascript:..." call in the page shown. */
    public void loadJavascript(String js) {
        // Goes to the delegate directly rather than through loadUrl, so the external-page flag is
        // untouched. For example, "f()" becomes "javascript:f()". js must not be null.
        delegate.loadUrl(js.startsWith("javascript:") ? js : "javascript:" + js);
    }

    public void loadHtmlData(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Every HTML load ends here and marks the page as the app's own, whatever baseUrl it is
        // resolved against.
        externalPage = false;
        delegate.loadData(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        loadHtmlData(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /** Shows a whole HTML page. */
    public void loadHtml(String html) {
        loadHtmlData(null, html, MIME_HTML, ENCODING, null);
    }

    /**
     * Shows an article's body: HTML content, with relative links resolved against resourceUrl.
     * A fragment gets a page around it that fits it to the screen, holding it in the element
     * content_size, from which the read-aloud button takes the text.
     */
    public void loadContent(String resourceUrl, String content) {
        String body = content == null ? "" : content;
        // The test ignores case, so content with "<HTML" or "<html lang=...>" is loaded unchanged,
        // and null content becomes an empty wrapped page. A fragment such as "<p>Hi</p>" gets a
        // viewport meta tag and styles that cap images and videos at the page width.
        if (!body.toLowerCase().contains("<html")) {
            body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
                    + "<style>img,video{max-width:100%;height:auto}body{margin:12px;word-wrap:break-word}</style>"
                    + "</head><body><div id=\"content_size\">" + body + "</div></body></html>";
        }
        loadHtmlData(resourceUrl, body, MIME_HTML, ENCODING, null);
    }

    public void loadArticle(String resourceUrl, String content) {
        loadContent(resourceUrl, content);
    }

    /** Plays a video: a media file in the page's own player, any other address as a page. */
    public void loadVideo(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // Only the part before the first "?" is lower-cased and checked. For example,
        // "a/Clip.MP4?t=3" gives "a/clip.mp4", which counts as a media file.
        String path = videoUrl.toLowerCase().split("\\?")[0];
        if (path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".webm") || path.endsWith(".3gp")) {
            // A double quote in the address becomes %22, so the address stays inside the quoted
            // src attribute. The tag goes through loadContent, so it gets the wrapper page and the
            // page counts as the app's HTML.
            loadContent(null, "<video src=\"" + videoUrl.replace("\"", "%22")
                    + "\" controls=\"controls\" playsinline style=\"width:100%\"></video>");
        } else {
            loadWebUrl(videoUrl);
        }
    }

    public void reload() {
        delegate.reload();
    }

    // ---- state ----

    public String getUrl() {
        return delegate.getUrl();
    }

    public String getTitle() {
        return delegate.getTitle();
    }

    /** Whether the page shown came from a web address rather than from the app's HTML. */
    public boolean isUrlLoaded() {
        return externalPage;
    }

    /** Whether the page shown is a web page (http or https) opened by address. */
    public boolean isExternalPage() {
        String url = getUrl();
        // Unlike isUrlLoaded, this also checks the current address. A file: page loaded with
        // loadUrl gives true from isUrlLoaded but false here.
        return externalPage && url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public boolean canGoBack() {
        return delegate.canGoBack();
    }

    /**
     * canGoBackPage, canGoBackHistory, goBackPage and goBackHistory all reduce to the delegate's
     * canGoBack and goBack.
     */
    public boolean canGoBackPage() {
        return canGoBack();
    }

    public void goBack() {
        delegate.goBack();
    }

    public void goBackPage() {
        goBack();
    }

    public boolean canGoBackHistory() {
        return canGoBack();
    }

    public void goBackHistory() {
        goBack();
    }

    public void addJsInterface(Object bridge, String name) {
        delegate.addJsInterface(bridge, name);
    }

    public void addJavascriptInterface(Object bridge, String name) {
        addJsInterface(bridge, name);
    }

    public WebSettingsAccessor getSettingsAccessor() {
        return delegate.getSettingsAccessor();
    }

    // ---- lifecycle ----

    /** Passes a file chooser's result on to the page that asked for it. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.handleActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    public void onPause() {
        delegate.onPause();
    }

    public void onResume() {
        delegate.onResume();
    }

    /**
     * pause, pauseWebView, resume and resumeWebView all end in the delegate's onPause or onResume.
     */
    public void pauseWebView() {
        onPause();
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    public void resumeWebView() {
        onResume();
    }

    /** Forgets the pages visited and the cached files. */
    public void clearWebView() {
        // The true argument clears the copies on disk along with the in-memory cache.
        delegate.clearHistory();
        delegate.clearCache(true);
    }

    public void clearHistory() {
        delegate.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        delegate.clearCache(includeDiskFiles);
    }

    /** Stops the page and detaches the inner view; call destroyWebView after. */
    public void release() {
        delegate.onRelease();
    }

    public void destroyWebView() {
        delegate.destroyWebView();
    }

    public void destroy() {
        destroyWebView();
    }
}
