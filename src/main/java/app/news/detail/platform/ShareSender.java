/*
 * Posts one news item to Weibo, QQ, QZone, WeChat friends or WeChat Moments through ShareSDK. Each
 * public method only picks the platform name and the text. share fills the same ShareParams for
 * every platform, registers this object as the platform's listener and sends. Only errors reach
 * the user, as a toast posted to the main thread whichever thread reports them.
 */
package app.news.detail.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Sends a news item (link, image, title, summary) to one social platform through the share SDK,
 * and tells the user when the platform could not take it.
 */
public class ShareSender implements PlatformActionListener {
    private final Context context;
    /**
     * Bound to the main looper because toasts must be shown from the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ShareSender(Context context) {
        this.context = context;
    }

    /**
     * For example, title "Flood" and url u give the text "Flood u".
     */
    public void shareWeibo(String url, String image, String title, String summary, int shareType) {
        // Weibo takes one text, so the link goes after the title.
        share(SinaWeibo.NAME, url, image, title, title + " " + url, shareType);
    }

    public void shareQq(String url, String image, String title, String summary, int shareType) {
        share(QQ.NAME, url, image, title, summary, shareType);
    }

    public void shareQzone(String url, String image, String title, String summary, int shareType) {
        share(QZone.NAME, url, image, title, summary, shareType);
    }

    public void shareWechat(String url, String image, String title, String summary, int shareType) {
        share(Wechat.NAME, url, image, title, summary, shareType);
    }

    public void shareMoments(String url, String image, String title, String summary, int shareType) {
        share(WechatMoments.NAME, url, image, title, summary, shareType);
    }

    /** @param shareType the share SDK's type, or -1 for a web page */
    private void share(String name, String url, String image, String title, String text, int shareType) {
        Platform platform = ShareSDK.getPlatform(name);
        // A platform name the SDK does not return ends the share silently.
        if (platform == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        // -1 becomes SHARE_WEBPAGE; any other value is passed through unchanged.
        params.setShareType(shareType == -1 ? Platform.SHARE_WEBPAGE : shareType);
        params.setTitle(title);
        // The same url fills the title link, the page url and the site url.
        params.setTitleUrl(url);
        params.setUrl(url);
        // An empty text falls back to the title.
        params.setText(TextUtils.isEmpty(text) ? title : text);
        params.setSiteUrl(url);
        // Without an image, no image url is set at all.
        if (!TextUtils.isEmpty(image)) {
            params.setImageUrl(image);
        }
        // The listener is set on every share, so callbacks go to the ShareSender that sent last.
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    /**
     * Success shows nothing; cancel is handled the same way below.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
    }

    @Override
    public void onError(Platform platform, int action, final Throwable throwable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null throwable gives an empty toast text.
                ToastUtils.show(context, throwable == null ? "" : throwable.getMessage());
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
