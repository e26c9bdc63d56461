/*
 * Configures the platform WebView once, in the three-argument constructor that the other two chain
 * into, so views built in code and views built from a layout behave alike. The scroll listener can
 * be set or replaced at any time and is read on each scroll. pause, resume and release forward to
 * the platform's lifecycle and loading calls.
 */
package com.drabetro.cloud.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The platform web view behind a CmsWebView: JavaScript and DOM storage on, pages fitted to the
 * screen, and scroll changes passed to a CmsWebView.ScrollChangeListener.
 */
public class BaseWebView extends WebView {

    private CmsWebView.ScrollChangeListener scrollChangeListener;

    public BaseWebView(Context context) {
        this(context, null, 0);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Wide viewport with overview mode lays out a page that has no viewport width of its own at
     * desktop width, then zooms out to show the whole page. Media may start without a tap.
     * Compatibility mode lets an https page load some http content.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public void setOnScrollChangeListener(CmsWebView.ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A null listener just means nothing hears the scroll.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /** Pauses the page (its media and scripts) while the screen is hidden. */
    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    /** Stops the page and takes the view out of its parent, before it is destroyed. */
    public void release() {
        stopLoading();
        setWebChromeClient(null);
        // Loading a blank page replaces the current document, so its scripts and media stop.
        loadUrl("about:blank");
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
