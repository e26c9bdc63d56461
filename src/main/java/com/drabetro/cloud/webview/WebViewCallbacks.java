/*
 * Carries the context, JsBridge and progress bar into CmsWebViewClient and supplies the client's
 * overridable hooks. Each hook does nothing, or declines, by default. Subclasses override them to
 * react to page start, finish and errors, and to claim URLs after every built-in navigation
 * handler has declined.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.widget.ProgressBar;

import base.app.core.bridge.JsBridge;
import app.detail.LinkContentFragment;

public class WebViewCallbacks {
    public WebPageListener webPageListener;
    public LinkContentFragment.WebPageListener pageLoadListener;
    public Context context;
    public ProgressBar progressBar;
    public JsBridge urlInterceptor;

    public WebViewCallbacks(Context context, JsBridge urlInterceptor, ProgressBar progressBar) {
        this.context = context;
        this.urlInterceptor = urlInterceptor;
        this.progressBar = progressBar;


    }


    public void setPageLoadListener(LinkContentFragment.WebPageListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    public void setWebPageListener(WebPageListener webPageListener) {
        this.webPageListener = webPageListener;
    }

    public void onReceivedError(CmsWebView webView,int errorCode, String description, String failingUrl) {
    }

    public void onPageStarted(CmsWebView webView,String url) {
    }

    public void onPageFinished(CmsWebView webView,String url) {
    }

    /**
     * Returning true stops the WebView from loading the URL. The default false lets it load.
     */
    public boolean shouldOverrideUrl(CmsWebView webView,String url) {
        return false;
    }
}
