/*
 * Runs JavaScript in the item's loaded CmsWebView to give the page the item's share link. A null
 * argument or an item with no link at all does nothing.
 */
package app.news.base.share;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.webview.CmsWebView;

/**
 * Hands the item's share link to its loaded detail page, whose own share and copy buttons use it
 * (the page defines setShareUrl).
 */
public class ShareLinkHelper {

    public static void copyShareLink(Activity activity, NewItem item, CmsWebView webView) {
        if (activity == null || item == null || webView == null) {
            return;
        }
        // share_url is preferred; url is used only when share_url is empty.
        String link = TextUtils.isEmpty(item.getShare_url()) ? item.getUrl() : item.getShare_url();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // JSON.toJSONString quotes and escapes the link into a valid JavaScript string literal.
        // The typeof guard stops pages without setShareUrl from throwing.
        webView.loadJavascript("javascript:if(typeof setShareUrl=='function'){setShareUrl(" + JSON.toJSONString(link) + ")}");
    }
}
