/*
 * Backs the delegate contract with a BaseWebView. createWebView builds and stores the view, and
 * every other call is forwarded to it; until it exists, calls do nothing or return null or false.
 * setupChromeClient and setupWebClient only take effect after createWebView. The web client also
 * gets the CmsWebView wrapper held by the base class, so setWebView should run first. Activity
 * results reach the chrome client's file chooser through handleActivityResult.
 */
package com.drabetro.cloud.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DefaultWebViewDelegate extends WebViewDelegate {
    BaseWebView webView2;
    CustomWebChromeClient chromeClient;
    CmsWebViewClient webClient;

    /**
     * The vertical scroll bar is hidden on every created view; a second call replaces the stored
     * view.
     */
    @Override
    protected ViewGroup createWebView(Context context, AttributeSet attrs, int defStyle) {
        webView2 = new BaseWebView(context, attrs, defStyle);
        webView2.setVerticalScrollBarEnabled(false);
        return webView2;
    }

    @Override
    protected void clearHistory() {
        if (webView2 != null) webView2.clearHistory();
    }

    @Override
    protected void destroyWebView() {
        if (webView2 != null) webView2.destroy();
    }

    @Override
    protected WebSettingsAccessor getSettingsAccessor() {
        return settingsAccessor;
    }

    @Override
    protected String getTitle() {
        if (webView2 != null) {
            return webView2.getTitle();
        }
        return null;
    }

    @Override
    protected String getUrl() {
        if (webView2 != null) {
            return webView2.getUrl();
        }
        return null;
    }

    @Override
    protected View getView() {
        return webView2;
    }

    @Override
    protected void goBack() {
        if (webView2 != null) {
            webView2.goBack();
        }
    }

    @Override
    protected void onPause() {
        if (webView2 != null) {
            webView2.pause();
        }
    }

    @Override
    protected void onResume() {
        if (webView2 != null) webView2.resume();
    }

    @Override
    protected void onRelease() {
        if (webView2 != null) {
            webView2.release();
        }
    }

    @Override
    protected void reload() {
        if (webView2 != null) {
            webView2.reload();
        }
    }

    @Override
    protected boolean canGoBack() {
        if (webView2 != null) {
            return webView2.canGoBack();
        }
        return false;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void addJsInterface(Object bridge, String name) {
        if (webView2 != null) {
            webView2.addJavascriptInterface(bridge, name);
        }
    }

    @Override
    protected void loadUrl(String url) {
        if (webView2 != null) {
            webView2.loadUrl(url);
        }
    }

    @Override
    protected void loadData(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView2 != null) {
            webView2.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * The chrome callbacks are copied from the config here, because CustomWebChromeClient does not
     * read them itself.
     */
    @Override
    protected void setupChromeClient(WebViewConfig config) {
        if (webView2 != null) {
            chromeClient = new CustomWebChromeClient(config);
            chromeClient.setChromeCallbacks(config.chromeCallbacks);
            webView2.setWebChromeClient(chromeClient);
        }
    }

    /**
     * Listeners are read from the callbacks object at this moment, so setting them on it
     * afterwards does not reach the client.
     */
    @Override
    protected void setupWebClient(WebViewCallbacks webViewCallbacks) {
        if (webView2 != null) {
            webClient = new CmsWebViewClient(webViewCallbacks, this.webView);
            webClient.setPageLoadListener(webViewCallbacks.pageLoadListener);
            webClient.setWebPageListener(webViewCallbacks.webPageListener);
            webView2.setWebViewClient(webClient);
        }
    }

    /**
     * Forwards every result, whatever the request code; the listener itself filters on 123.
     */
    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null && chromeClient.getActivityResultListener() != null)
            chromeClient.getActivityResultListener().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void clearCache(boolean cleanDiskFiles) {
        if (webView2 != null) webView2.clearCache(cleanDiskFiles);
    }

    @Override
    protected void setScrollListener(CmsWebView.ScrollChangeListener listener) {
        if (webView2 != null)
            webView2.setOnScrollChangeListener(listener);

    }

    /**
     * Unlike the delegate methods, these accessors use webView2 without a null check, so they need
     * createWebView to have run.
     */
    private WebSettingsAccessor settingsAccessor = new WebSettingsAccessor() {
        @Override
        public boolean isLoadImages() {
            return webView2.getSettings().getLoadsImagesAutomatically();
        }

        @Override
        public void setZoomSupport(boolean support) {
            webView2.getSettings().setSupportZoom(support);
        }

        @Override
        public void setLoadImages(boolean load) {
            webView2.getSettings().setLoadsImagesAutomatically(load);
        }
    };
}
