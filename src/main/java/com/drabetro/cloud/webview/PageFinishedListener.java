/*
 * Makes onPageFinished abstract again, so each subclass must supply it; any other WebPageListener
 * methods stay as inherited.
 */
package com.drabetro.cloud.webview;

/**
 * A page listener that only cares about a page having finished loading.
 */
public abstract class PageFinishedListener extends WebPageListener {

    @Override
    public abstract void onPageFinished(CmsWebView webView, String url);
}
