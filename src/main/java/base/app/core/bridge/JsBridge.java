/*
 * A page reaches the bridge in two ways: through the registered JavaScript interface, or through a
 * scheme url passed to handleUrl, which splits out the host and data and calls invoke. invoke maps
 * the method name to a picker activity, records this bridge as the static requester and starts the
 * picker with the page's JSON. The picker later posts to the shared main-thread handler. The
 * handler looks up the requester, deliver wraps the message in a method/data envelope, and
 * callPage runs the callback in the web view.
 */
package base.app.core.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.PicUploadActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.webview.CmsWebView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The bridge between a web page and the app's media pickers. The page calls
 * {@code jsBridge.invoke(method, json)} (or loads a {@code jsbridge://method?data=json} url);
 * photoSelect, videoSelect and audioRecord open the pickers, which answer through {@link #handler}
 * (what 200: a ready JSON string, 202: selected photo paths, 203: recorded audio path with its
 * seconds in arg1, 204: the selected video). The answer goes to the page whose bridge made the last
 * request, through its {@code jsBridgeCallback(json)} function.
 */
public class JsBridge {

    public static final String INTERFACE_NAME = "jsBridge";
    public static final String URL_SCHEME = "jsbridge";

    private static final int WHAT_JSON = 200;
    private static final int WHAT_PHOTOS = 202;
    private static final int WHAT_AUDIO = 203;
    private static final int WHAT_VIDEO = 204;

    /**
     * Held weakly so that a finished page's bridge can be collected; once it is gone, incoming
     * messages are dropped.
     */
    private static WeakReference<JsBridge> requester;

    /**
     * One handler serves every bridge, and it is bound to the main looper so that delivery and the
     * web view call run on the UI thread.
     */
    private static final Handler SHARED_HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            JsBridge target = requester == null ? null : requester.get();
            if (target != null) {
                target.deliver(msg);
            }
        }
    };

    /**
     * Public so that pickers can post to it; every instance returns the same shared handler.
     */
    public final Handler handler = SHARED_HANDLER;

    private final Context context;
    private final CmsWebView webView;
    private NewItem newItem;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public JsBridge(Context context, CmsWebView webView) {
        this.context = context;
        this.webView = webView;
        if (webView != null) {
            // Registered under the name jsBridge, so page script calls
            // window.jsBridge.invoke(...).
            webView.addJavascriptInterface(this, INTERFACE_NAME);
        }
    }

    public void setNewItem(NewItem newItem) {
        this.newItem = newItem;
    }

    public void bindItem(NewItem newItem) {
        setNewItem(newItem);
    }

    public NewItem getNewItem() {
        return newItem;
    }

    /** The current item as JSON, for the page's share and statistics calls. */
    @JavascriptInterface
    public String getNewsItem() {
        // Returns "{}" rather than null when no item is bound.
        return newItem == null ? "{}" : JSON.toJSONString(newItem);
    }

    @JavascriptInterface
    public void invoke(String method, String json) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        Class<?> picker;
        // An unknown method returns before the requester changes, so a pending answer still goes
        // to the earlier bridge.
        switch (method) {
            case "photoSelect":
                picker = PicUploadActivity.class;
                break;
            case "videoSelect":
                picker = VideoUploadActivity.class;
                break;
            case "audioRecord":
                picker = BrokeAudioRecordActivity.class;
                break;
            default:
                return;
        }
        // Set before the picker starts so that its answer can find this bridge; a later invoke
        // from any bridge replaces it.
        requester = new WeakReference<>(this);
        Intent intent = new Intent(context, picker);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!TextUtils.isEmpty(json)) {
            // The page's JSON is passed unchanged as the params extra; an empty string adds no
            // extra.
            intent.putExtra("params", json);
        }
        context.startActivity(intent);
    }

    /** Handles a {@code jsbridge://method?data=json} url; other urls are left to the web view. */
    public boolean handleUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith(URL_SCHEME + "://")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        invoke(uri.getHost(), uri.getQueryParameter("data"));
        return true;
    }

    private void deliver(Message msg) {
        String json;
        switch (msg.what) {
            case WHAT_JSON:
                // A 200 message already holds the whole text, which is sent as it is, without an
                // envelope.
                json = String.valueOf(msg.obj);
                break;
            case WHAT_PHOTOS: {
                JSONObject data = new JSONObject();
                data.put("status", "success");
                // Any obj that is not a List gives null paths.
                data.put("paths", msg.obj instanceof List ? msg.obj : null);
                json = result("photoSelect", data);
                break;
            }
            case WHAT_AUDIO: {
                JSONObject data = new JSONObject();
                data.put("status", "success");
                data.put("path", String.valueOf(msg.obj));
                // The recording length arrives in arg1; the path is in obj.
                data.put("time", msg.arg1);
                json = result("audioRecord", data);
                break;
            }
            case WHAT_VIDEO: {
                // The video object is converted to a JSON object and status is added beside its
                // own fields; a null obj sends status alone.
                JSONObject data = msg.obj == null ? new JSONObject() : (JSONObject) JSON.toJSON(msg.obj);
                data.put("status", "success");
                json = result("videoSelect", data);
                break;
            }
            default:
                return;
        }
        // Unknown what values return earlier and never reach the page.
        callPage(json);
    }

    /**
     * For example, photoSelect with data {"status":"success"} becomes
     * {"method":"photoSelect","data":{"status":"success"}}.
     */
    private static String result(String method, JSONObject data) {
        JSONObject result = new JSONObject();
        result.put("method", method);
        result.put("data", data);
        return result.toJSONString();
    }

    private void callPage(String json) {
        if (webView == null) {
            return;
        }
        // The JSON text is serialised again as a quoted JavaScript string, so the callback
        // receives a string with its quotes escaped. The typeof check keeps a page without
        // jsBridgeCallback from throwing.
        String script = "javascript:if(typeof jsBridgeCallback=='function'){jsBridgeCallback("
                + JSON.toJSONString(json) + ");}";
        webView.loadJavascript(script);
    }
}
