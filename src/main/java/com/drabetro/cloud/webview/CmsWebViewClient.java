/*
 * Routes a CmsWebView's page events, navigation and resource requests to the app's listeners and
 * to other apps. Page start, finish and error events toggle the optional progress bar and are
 * forwarded to the WebPageListener and then the WebViewCallbacks. Navigation goes through a fixed
 * chain of handlers, and the first one that claims the URL stops the WebView from loading it.
 * Pages whose certificates fail validation are cancelled, and resource requests may be answered by
 * ActivityHelper before they reach the network.
 */
package com.drabetro.cloud.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import base.app.core.bridge.JsBridge;
import app.detail.LinkContentFragment;
import app.news.share.ActivityHelper;
import base.app.core.log.LogUtils;

import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Pattern;

public class CmsWebViewClient extends WebViewClient {
    /**
     * Matches web, file, data, about and javascript URLs
     */
    private static final Pattern urlPattern = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:data|about|javascript):|(?:.*:.*@))(.*)");
    private final Context context;
    private LinkContentFragment.WebPageListener pageLoadListener;
    private ProgressBar progressBar;
    private JsBridge urlInterceptor;
    /**
     * Set only through setWebPageListener. Like the WebViewCallbacks, it receives the CmsWebView
     * given to the constructor rather than the WebView argument of each callback.
     */
    private WebPageListener webPageListener;
    private WebViewCallbacks webViewCallbacks;
    private CmsWebView webView;


    /**
     * The progress bar, interceptor and context are copied once here, so later changes to the
     * builder's public fields do not reach this client.
     */
    public CmsWebViewClient(WebViewCallbacks builder,CmsWebView webView) {
        progressBar = builder.progressBar;
        urlInterceptor = builder.urlInterceptor;
        context = builder.context;
        this.webView = webView;
        this.webViewCallbacks = builder;
    }

    public void setPageLoadListener(LinkContentFragment.WebPageListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Load all images here.
        if (webView.getSettings().getBlockNetworkImage()) {
            webView.getSettings().setBlockNetworkImage(false);
        }
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        if (pageLoadListener != null) {
            pageLoadListener.onWebPageReady();
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Rewrites each link with target="_blank" to "_self" so that it navigates inside this
        // WebView and passes through shouldOverrideUrlLoading. It runs after the page is shown, so
        // links added later by scripts are not rewritten.
        String js = "javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}";
        webView.loadUrl(js);
        if (webPageListener != null) {
            webPageListener.onPageFinished(this.webView, url);
        }
        if (webViewCallbacks != null) {
            webViewCallbacks.onPageFinished(this.webView,url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (webPageListener != null) {
            webPageListener.onPageStarted(webView, url, favicon);
        }
        if (webViewCallbacks != null) {
            webViewCallbacks.onPageStarted(this.webView,url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webViewCallbacks != null) {
            webViewCallbacks.onReceivedError(this.webView,errorCode,description,failingUrl);
        }
        if (webPageListener != null) {
            webPageListener.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    /**
     * Only the WebPageListener hears HTTP errors, and only the status code reaches it;
     * WebViewCallbacks gets no call here.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (webPageListener != null) {
            webPageListener.onHttpError(errorResponse.getStatusCode());
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Do not load pages with invalid certificates
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A non-null response from ActivityHelper is served in place of the network load. Null
        // defers to the default, which lets the WebView fetch the URL itself.
        WebResourceResponse response = ActivityHelper.interceptRequest(context, url);
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Handlers are tried in a fixed order: the page listener, the web-URL pattern, payment
        // schemes, the JsBridge, external apps and finally the callbacks. Returning true stops the
        // WebView from loading the URL.
        if (webPageListener != null) {
            if (webPageListener.shouldOverrideUrl(webView, url)) {
                return true;
            }
        }
        // let the WebView load web and file URLs itself
        if (urlPattern.matcher(url).matches()) {
            return false;
        }
        //微信支付和支付宝
        if (url.startsWith("weixin://wap/pay?") || url.contains("alipay")) {
            // If no activity can start, the exception is only printed and the URL falls through to
            // the later handlers.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (urlInterceptor != null && urlInterceptor.handleUrl(url)) {
            return true;
        }

        // Reached only by URLs that the pattern rejected, such as custom schemes or "intent:"
        // URIs.
        if (launchExternalApp(url)) {
            return true;
        }

        // Asked last, so it only sees URLs that every earlier handler declined.
        if (webViewCallbacks != null) {
            if(webViewCallbacks.shouldOverrideUrl(webView,url)){
                return true;
            }
        }
        return false;
    }

    public void setWebPageListener(WebPageListener webPageListener) {
        this.webPageListener = webPageListener;
    }

    /**
     * Tries to open the url in another app, or searches the market for the
     * intent's package when no app can handle it.
     *
     * @param url the url to open
     * @return true if the url was handled
     */
    private boolean launchExternalApp(String url) {
        // Select an intent to handle the URI scheme
        Intent intent = null;
        try {
            // With URI_INTENT_SCHEME, an "intent:" URI has its action, package and extras unpacked
            // from its fragment. Any other scheme becomes an ACTION_VIEW intent with the URL as
            // its data.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            // The URI is bad, let the webview or activity attempt handling it
            LogUtils.e("Browser", "Bad URI " + url + ": " + e.getMessage());
            return false;
        }

        ResolveInfo info;
        try {
            info = context.getPackageManager().resolveActivity(intent, 0);
        } catch (Exception ex) {
            return false;
        }
        if (info == null) {
            String packagename = intent.getPackage();
            if (packagename != null) {
                Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packagename));
                market.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    context.startActivity(market);
                    return true;
                } catch (ActivityNotFoundException e) {
                    LogUtils.e("Browser", "No activity found to handle " + url);
                    return false;
                }
            }
            return false;
        }
        if (urlPattern.matcher(url).matches()) {
            // But only do so if the intent has a data filter for the http/https scheme
            boolean filter = hasDataFilter(intent);
            if (!filter) {
                return false;
            }
        }
        try {
            // The context must be an Activity for this cast. startActivityIfNeeded returns false
            // when the current activity would be the only match, and then the URL falls through to
            // the remaining handlers.
            intent.putExtra("disable_url_override", true);
            return ((Activity) context).startActivityIfNeeded(intent, -1);
        } catch (ActivityNotFoundException ex) {
            return false;
        }
    }

    private boolean hasDataFilter(Intent intent) {
        // GET_RESOLVED_FILTER fills in info.filter, which the loop below needs in order to inspect
        // each match's filter.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (list == null || list.size() == 0) {
            return false;
        }
        // If any activity has a nonzero number of data uri filters, return true, else false
        for (ResolveInfo info : list) {
            IntentFilter filter = info.filter;
            if (filter != null) {
                // A filter that names only a scheme, with zero authorities and zero paths, does
                // not count. The check passes only for apps that claim specific hosts or paths.
                if (filter.countDataAuthorities() != 0 || filter.countDataPaths() != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
