/*
 * Shows one politician's detail page from a NewItem passed in the intent. It requests the detail
 * by content id and site id, then renders the result in an article web view with a bottom bar that
 * is bound to that detail. The loading view blocks overlapping requests and retries on a
 * failed-state tap. The title's right button shares through the bottom bar.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.app.core.bridge.JsBridge;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.WebViewCallbacks;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;

public class PoliticianDetailActivity extends BaseActivity {

    private TitleView titleView;

    private TextView rightButton;

    private LoadingView loadingView;

    private ProgressBar progressBar;

    private ArticleWebView webView;

    private OldNewsDetailBottomView bottomView;

    /**
     * Read from the "newItem" extra; loadDetail takes its content and site ids, so it must be set
     * before afterViewInit runs.
     */
    private NewItem newsItem;

    /**
     * A call made while a request is running, such as a second retry tap, returns at once. A null
     * result shows the no-data state.
     */
    private void loadDetail() {
        if (loadingView.isLoading()) return;
        loadingView.startLoading();
        CTMediaCloudRequest.getInstance().requestPoliticianDetail(newsItem.getContentid(), newsItem.getSiteid(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(activity) {
            @Override
            public void onSuccess(NewsDetailEntity data) {
                if (data == null) {
                    loadingView.loadNoData();
                    return;
                }
                loadingView.loadSuccess();

                // The bottom bar is bound to the web view, the detail and the root view before the
                // article starts loading.
                bottomView.bindDetail(webView,data,findViewById(R.id.politician_detail_root_view));

                // The article is loaded from the detail's resource URL together with its content.
                webView.loadArticle(data.getResource_url(), data.getContent());
            }

            @Override
            public void onFailure(String message) {
                loadingView.loadFailed();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityUtils.initShareSDKData(this);
        if (getIntent()!=null){
            newsItem = (NewItem) getIntent().getSerializableExtra("newItem");
        }
    }

    @Override
    protected void initView() {

        titleView = (TitleView) findView(R.id.title_view);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        rightButton = (TextView) findView(R.id.title_right);

        loadingView = (LoadingView) findView(R.id.loading_view);
        progressBar = (ProgressBar) findView(com.drabetro.cnhubei.R.id.loading_progress);

        webView = (ArticleWebView) findView(R.id.webView);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);

    }

    @Override
    protected void afterViewInit() {
        rightButton.setOnClickListener(this);
        // Text size is set before BgTool applies the icon string and color resources to the same
        // view.
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        BgTool.setTextBgIcon(activity, rightButton, R.string.txicon_three_more, com.drabetro.cnhubei.R.color.color_999999);

        bottomView.setupWithItem(3, newsItem);
        bottomView.hideModePanels();

        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadDetail();
            }
        });

        // The chrome client and the web view client share the progress bar; the JsBridge here is
        // built on this page's own web view.
        webView.setWebChromeClient(new WebViewConfig(this, progressBar, webView));
        WebViewCallbacks callbacks = new WebViewCallbacks(this, new JsBridge(this, webView), progressBar);
        webView.setWebViewClient(callbacks);

        // The first request runs only after both clients are installed, so the article loads with
        // them in place.
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                bottomView.share();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_politician_detail;
    }
}
