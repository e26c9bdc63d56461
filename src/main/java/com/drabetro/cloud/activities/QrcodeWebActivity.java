package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.news.share.NewsShareDialogs;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebChromeCallback;
import com.drabetro.cloud.webview.WebViewCallbacks;
import com.drabetro.cloud.webview.WebViewConfig;
import base.app.core.bridge.JsBridge;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.StringUtils;

public class QrcodeWebActivity extends BaseActivity {
    private FiveNewsDetailBottomView bottomView;
    private CmsWebView webView;
    private ScrollView scrollView;
    private TextView closeText;
    private TextView contentText;
    /**
     * Never null after initData; empty when the extra is absent.
     */
    private String qrcodeContent;
    /**
     * Kept as a field so the NewItem metadata set on it travels with the page client.
     */
    private JsBridge webViewHelper;
    private WebViewConfig chromeClient;
    private ProgressBar progressBar;
    /**
     * Share trigger, made visible from onProgressChanged once a load completes.
     */
    private TextView titleRightView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_qrcode_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both a missing intent and a missing extra give "", which later selects the text mode.
        qrcodeContent = (getIntent() != null && getIntent().getStringExtra("qrcodeStr") != null) ? getIntent().getStringExtra("qrcodeStr") :
                "";
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.qrcode_content);
        findView(R.id.title_left).setOnClickListener(this);
        titleRightView = (TextView) titleView.findViewById(R.id.title_right);
        titleRightView.setOnClickListener(this);
        webView = findView(R.id.qrcode_webview);
        closeText = findView(R.id.close_text);
        // Hidden from the start; if it is ever shown, its click closes the screen.
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        contentText = findView(R.id.qrcode_text);
        scrollView = findView(R.id.qrcode_scrollview);
        progressBar = findView(com.drabetro.cnhubei.R.id.loading_progress);
        // Made invisible rather than gone, so it keeps its layout space until afterViewInit
        // decides the mode.
        progressBar.setVisibility(View.INVISIBLE);
        bottomView = findView(R.id.five_detail_news_bottom_view);
        // Bound before any page has loaded. The share tap builds a new entity, so it reads the
        // title at tap time.
        bottomView.bindNewsDetail(buildNewsDetailEntity());
        NewItem newItem = new NewItem();
        newItem.setAppid(3);
        newItem.setUrl(qrcodeContent);
        bottomView.setNewItem(newItem);
    }

    @Override
    protected void afterViewInit() {
        if (webView != null) {
            // Exposes isClient() to page scripts under the name MediaClient, so a page can detect
            // it runs inside the app.
            webView.addJsInterface(QrcodeWebActivity.this, "MediaClient");
            initWebViewClient();
            initWebChromeClient();
            if (!StringUtils.isEmpty(qrcodeContent) && (qrcodeContent.startsWith("http://") || qrcodeContent.startsWith("https://"))) {
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadWebUrl(qrcodeContent);
            } else {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                contentText.setText(qrcodeContent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                if (webView.canGoBackPage()) {
                    webView.goBackPage();
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.title_right:
                // A fresh entity per tap, so the title reflects whatever page is loaded by then.
                NewsShareDialogs.showBottomShareDialogFive(this, buildNewsDetailEntity(), bottomView);
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
        }
    }

    private void initWebChromeClient() {
        chromeClient = new WebViewConfig(this, progressBar, webView);
        WebChromeCallback callback = new WebChromeCallback() {
            @Override
            public void onProgressChanged(CmsWebView view, int i) {
                // Calling super first keeps the default progress handling; this override only adds
                // revealing the share button.
                super.onProgressChanged(view, i);
                // Nothing hides the button again, so once shown it stays visible for the rest of
                // the screen's life.
                if (i >= 100) {
                    titleRightView.setVisibility(View.VISIBLE);
                }
            }
        };
        chromeClient.setChromeCallbacks(callback);
        webView.setWebChromeClient(chromeClient);
    }

    private void initWebViewClient() {
        webViewHelper = new JsBridge(this, webView);
        NewItem newItem = new NewItem();
        // Metadata attached to the bridge: the page source is the scan label and the URL is the
        // scanned content, with empty id and title.
        newItem.setPageSource(getString(R.string.scan));
        newItem.setContentid("");
        newItem.setTitle("");
        newItem.setAppid(-13);
        newItem.setUrl(qrcodeContent);
        webViewHelper.setNewItem(newItem);
        WebViewCallbacks webViewCallbacks = new WebViewCallbacks(this, webViewHelper, progressBar);
        webView.setWebViewClient(webViewCallbacks);
    }

    private NewsDetailEntity buildNewsDetailEntity() {
        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        newsDetailEntity.setUrl(qrcodeContent);
        // Read from the web view at call time, not cached.
        newsDetailEntity.setTitle(webView.getTitle());
        newsDetailEntity.setShare_url(qrcodeContent);
        newsDetailEntity.appId = 3;
        return newsDetailEntity;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Runs before super.onDestroy, clearing the view before destroying it.
            webView.clearWebView();
            webView.destroyWebView();
        }
        super.onDestroy();
    }

    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBackPage()) {
                    webView.goBackPage();
                } else {
                    finishActi(this, 1);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null)
            webView.handleActivityResult(requestCode, resultCode, data);
    }
}
