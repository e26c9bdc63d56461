/*
 * Connects the app's web pages to native code in both directions. dispatch turns a tapped link
 * into either an ActionCallback call or a browser screen. injectScripts, reached through
 * onPageLoaded, pushes client, template and navigation values into the page and rewrites its
 * links.
 */
package app.news.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.webview.CmsWebView;

/**
 * The article pages' side of the app: scripts the client runs once a page has loaded, and the
 * links a page uses to ask the app for an action.
 * <p>
 * Page links of the form app://ACTION[?contentid=ID] are actions: share (1), praise (2),
 * collect (3), comment (4), video (5, opens video ID) and audio (6, opens audio ID). Web links open
 * in the app's browser.
 */
public class WebViewHelper {
    public static final String ACTION_SCHEME = "app";
    /**
     * Order matters here: an action's number is its index in this array plus one.
     */
    private static final String[] ACTIONS = {"share", "praise", "collect", "comment", "video", "audio"};

    public interface ActionCallback {
        void onAction(int action, String value);
    }

    public static void dispatch(Activity activity, NewItem item, String url, ActionCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // Scheme and host match regardless of case. An app link with an unknown host is swallowed,
        // and other schemes such as tel: are ignored.
        if (ACTION_SCHEME.equalsIgnoreCase(uri.getScheme())) {
            String host = uri.getHost();
            for (int i = 0; i < ACTIONS.length; i++) {
                if (ACTIONS[i].equalsIgnoreCase(host)) {
                    String value = uri.getQueryParameter("contentid");
                    callback.onAction(i + 1, value == null ? "" : value);
                    return;
                }
            }
            return;
        }
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            Intent intent = new Intent(activity, LinkActivity.class);
            intent.putExtra("url", url);
            // The item's title is passed along as the browser screen's title; with no item it is
            // empty.
            intent.putExtra("title", item == null ? "" : item.getTitle());
            activity.startActivity(intent);
        }
    }

    /**
     * Tells the page which client, template and navigation it runs in, and keeps links that ask
     * for a new window inside this web view.
     */
    public static void injectScripts(Activity activity, NewItem item, CmsWebView webView, Runnable afterInject) {
        if (activity == null || webView == null) {
            return;
        }
        // Each call is guarded by typeof, so a page that lacks the function runs nothing and
        // raises no script error.
        webView.loadJavascript("javascript:if(typeof setClientKey=='function'){setClientKey('510001')}");
        // The template and navigation values are concatenated raw, so they enter the page as
        // script expressions, not as quoted strings.
        webView.loadJavascript("javascript:if(typeof setTemplateKey=='function'){setTemplateKey(" + TemplateManager.getTemplates(activity) + ")}");
        webView.loadJavascript("javascript:if(typeof setLayoutNavKey=='function'){setLayoutNavKey(" + TemplateManager.getNavType(activity) + ")}");
        webView.loadJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {"
                + "var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); "
                + "if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
        // Runs on the calling thread as soon as the four scripts have been handed to the web view.
        if (afterInject != null) {
            afterInject.run();
        }
    }

    public static void onPageLoaded(Activity activity, NewItem item, CmsWebView webView, Runnable afterInject) {
        injectScripts(activity, item, webView, afterInject);
    }
}
