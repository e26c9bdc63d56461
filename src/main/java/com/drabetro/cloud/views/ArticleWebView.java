/*
 * Wraps CmsWebView's inner web view for an article body. From every constructor it turns off the
 * inner view's scroll bars and overscroll effect, which leaves scrolling to the page's enclosing
 * scroll view.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cloud.webview.CmsWebView;

/**
 * The web view that shows an article's body (loadContent) inside a detail page; it sits in the
 * page's scroll view, so it does not scroll by itself.
 */
public class ArticleWebView extends CmsWebView {

    public ArticleWebView(Context context) {
        super(context);
        init();
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so a view built from XML or in code gets the same settings.
     */
    private void init() {
        getWebView().setVerticalScrollBarEnabled(false);
        getWebView().setHorizontalScrollBarEnabled(false);
        getWebView().setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
