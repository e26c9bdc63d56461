/*
 * Abstract contract for the engine behind CmsWebView. It covers creating the view, attaching
 * clients, loading content, navigation, lifecycle, cache and passing on activity results. The base
 * keeps only the CmsWebView wrapper, which implementations hand to clients and listeners.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class WebViewDelegate {

    /**
     * Set through setWebView. DefaultWebViewDelegate passes it to CmsWebViewClient when setting up
     * the web client, so it should be set before that.
     */
    protected CmsWebView webView;

    protected abstract void handleActivityResult(int requestCode, int resultCode, Intent intent);

    protected abstract ViewGroup createWebView(Context context, AttributeSet attrs, int defStyle);

    protected abstract void setScrollListener(CmsWebView.ScrollChangeListener listener);

    protected abstract void setupChromeClient(WebViewConfig config);

    protected abstract void setupWebClient(WebViewCallbacks webViewCallbacks);

    protected abstract void addJsInterface(Object bridge, String name);

    protected abstract void loadUrl(String url);

    protected abstract void loadData(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    protected abstract void clearCache(boolean cleanDiskFiles);

    protected abstract boolean canGoBack();

    protected abstract void clearHistory();

    protected abstract void destroyWebView();

    protected abstract WebSettingsAccessor getSettingsAccessor();

    protected abstract String getTitle();

    protected abstract String getUrl();

    protected abstract View getView();

    protected abstract void goBack();

    protected abstract void onPause();

    protected abstract void onResume();

    protected abstract void onRelease();

    protected abstract void reload();

    public void setWebView(CmsWebView webView) {
        this.webView = webView;
    }
}
