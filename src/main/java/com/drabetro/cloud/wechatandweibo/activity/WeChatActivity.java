/*
 * Reads the article id in initData and builds a plain platform WebView into the layout's container
 * in initView. Then, in afterViewInit, it asks the server for the article's details. The answer
 * supplies the title shown and the address the WebView opens. The pending request is kept so
 * onDestroy can cancel it.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/** One WeChat article (the "contentid" extra): its title over the article page. */
public class WeChatActivity extends BaseFragmentActivity {

    private String contentId;
    private TitleView titleView;
    private WebView webView;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_account_consult_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentId = getIntent().getStringExtra("contentid");
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.wechat);
        webView = new WebView(this);
        // Setting any WebViewClient keeps the links the page follows inside this WebView instead
        // of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        ((FrameLayout) findView(R.id.container)).addView(webView);
    }

    @Override
    protected void afterViewInit() {
        int id;
        // A missing or non-numeric id makes parseInt throw, so no request is sent. The screen then
        // keeps the default WeChat title and an empty page.
        try {
            id = Integer.parseInt(contentId);
        } catch (NumberFormatException e) {
            return;
        }
        request = CTMediaCloudRequest.getInstance().requestWeChatDetail(id, TwoWeiCommonEntity.class,
                new CmsSubscriber<TwoWeiCommonEntity>(this) {
                    @Override
                    public void onSuccess(TwoWeiCommonEntity entity) {
                        if (entity == null) {
                            return;
                        }
                        // Empty fields leave what is already shown: the default title stays, and
                        // no page is loaded.
                        if (!TextUtils.isEmpty(entity.getTitle())) {
                            titleView.setTitle(entity.getTitle());
                        }
                        if (!TextUtils.isEmpty(entity.getUrl())) {
                            webView.loadUrl(entity.getUrl());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(error);
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the superclass teardown. request is still null if the id did not parse.
        cancelApiRequest(request);
        super.onDestroy();
    }
}
