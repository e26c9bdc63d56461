/*
 * Bundles what CustomWebChromeClient needs for progress and fullscreen: the activity, an optional
 * fragment, the progress bar, the web view and an optional scroll view.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

public class WebViewConfig {
    public ProgressBar progressBar;
    public Activity activity;
    public Fragment fragment;
    public CmsWebView webView;
    public ScrollView scrollView;
    /**
     * Package-private; read by DefaultWebViewDelegate when it builds the chrome client.
     */
    WebChromeCallback chromeCallbacks;

    public WebViewConfig() {
    }

    public void setChromeCallbacks(WebChromeCallback chromeCallbacks) {
        this.chromeCallbacks = chromeCallbacks;
    }

    public WebViewConfig(Activity activity, ProgressBar progressBar, CmsWebView webView) {
        this(activity, null, progressBar, webView);
    }

    /**
     * When set, fullscreen saves and restores this view's scroll offset instead of the web view's.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public WebViewConfig(Activity activity, Fragment fragment, ProgressBar progressBar, CmsWebView webView) {
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Override this for custom progress update
     */
    public void onProgressChanged(CmsWebView webView, int newProgress) {

    }
}
