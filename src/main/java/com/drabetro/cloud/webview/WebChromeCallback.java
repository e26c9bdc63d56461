/*
 * No-op base for chrome events; subclasses override only the hooks they need, and all receive the
 * CmsWebView wrapper.
 */
package com.drabetro.cloud.webview;

import android.graphics.Bitmap;

public class WebChromeCallback {
    public void onReceivedIcon( CmsWebView webView, Bitmap icon) {

    }
    public void onReceivedTitle(CmsWebView webView, String title) {

    }

    public void onProgressChanged(CmsWebView webView, int newProgress) {

    }
}
