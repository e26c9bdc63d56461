/*
 * Base listener for page events with empty defaults. If shouldOverrideUrl returns true,
 * CmsWebViewClient stops handling that URL; the default false passes it on.
 */
package com.drabetro.cloud.webview;

import android.graphics.Bitmap;

public class WebPageListener {
    public void onPageFinished(CmsWebView webView, String url) {
    }

    public void onPageStarted(CmsWebView webView, String url, Bitmap favicon) {
    }

    public void onReceivedError(CmsWebView webView, int errorCode, String description,
                                String failingUrl) {
    }
    public void onHttpError(int statusCode){}
    public boolean shouldOverrideUrl(CmsWebView webView,String url){
        return false;
    }
}
