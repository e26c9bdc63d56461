/*
 * Wraps the CMS member calls for collected news. addCollect always sends the item, and for a
 * signed-out user a successful answer also appends the item's JSON to a list stored on the device.
 * cancelCollect with no member id removes matching items from that list. init sends the whole
 * stored list for the signed-in member and deletes it once the server accepts it. appContext is
 * set by init or, failing that, by the first addCollect.
 */
package app.news.share;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.XmlUtils;

import rx.Subscriber;

/**
 * The member's collected news, kept by the server's member module (collection, cancelcollection,
 * collected, mycollection). Items collected while signed out are remembered on the device and
 * handed to the member's list by init once someone is signed in.
 */
public class CollectionApi {
    /**
     * Preference key holding a JSON array of objects built by toJson.
     */
    private static final String KEY_GUEST_COLLECTS = "guest_collects";
    /**
     * Application context, null until init or addCollect runs; while it is null, cancelCollect
     * leaves the stored list alone.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        final XmlUtils xml = XmlUtils.getInstance(appContext);
        final String pending = xml.getKeyStringValue(KEY_GUEST_COLLECTS, "");
        // With nothing stored or nobody signed in, the list stays for a later init.
        if (TextUtils.isEmpty(pending) || !AccountUtils.isLogin(appContext)) {
            return;
        }
        CTMediaCloudRequest.getInstance().addCollectData(pending, AccountUtils.getMemberId(appContext), new CmsSubscriber<String>(appContext) {
            @Override
            public void onSuccess(String result) {
                // The list is deleted only on success; after a failure it stays and is sent again
                // by the next init.
                xml.removeKey(KEY_GUEST_COLLECTS);
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    public static OpenCmsClient queryCollectStatus(String memberId, String siteId, int appId, String contentId, String url, Subscriber<Collection> subscriber) {
        return CTMediaCloudRequest.getInstance().isCollected(memberId, siteId, appId, contentId, url, Collection.class, subscriber);
    }

    public static OpenCmsClient cancelCollect(String memberId, String siteId, int appId, String contentId, String url, Subscriber subscriber) {
        // A signed-out cancel also drops the stored copy, and the server request is still made
        // with the empty member id.
        if (TextUtils.isEmpty(memberId) && appContext != null) {
            forgetGuestCollect(appContext, contentId);
        }
        return CTMediaCloudRequest.getInstance().cancelCollected(memberId, siteId, appId, contentId, url, subscriber);
    }

    public static OpenCmsClient addCollect(final Context context, NewItem item, final Subscriber subscriber) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        // The item travels as a one-element JSON array, the same shape as the stored guest list,
        // so init can send that list as it is.
        final JSONObject json = toJson(item);
        final JSONArray array = new JSONArray();
        array.add(json);
        final String memberId = AccountUtils.getMemberId(context);
        // Every event is forwarded to the caller's subscriber; only onNext adds a step.
        return CTMediaCloudRequest.getInstance().addCollectData(array.toJSONString(), memberId, new Subscriber<Object>() {
            @Override
            public void onStart() {
                subscriber.onStart();
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(Object o) {
                // memberId was read before the request, and the item is stored locally only after
                // a successful answer, so a failed request stores nothing.
                if (TextUtils.isEmpty(memberId)) {
                    rememberGuestCollect(context, json);
                }
                subscriber.onNext(o);
            }
        });
    }

    public static OpenCmsClient requestCollectList(String memberId, int page, int pageSize, Subscriber<NewsItemEntity> subscriber) {
        return CTMediaCloudRequest.getInstance().myCollections(memberId, page, pageSize, NewsItemEntity.class, subscriber);
    }

    /**
     * Same request as requestCollectList.
     */
    public static OpenCmsClient requestCollectNews(String memberId, int page, int pageSize, Subscriber<NewsItemEntity> subscriber) {
        return requestCollectList(memberId, page, pageSize, subscriber);
    }

    private static JSONObject toJson(NewItem item) {
        JSONObject json = new JSONObject();
        json.put("contentid", item.getContentid());
        json.put("appid", item.getAppid());
        json.put("siteid", item.getSiteid());
        json.put("url", item.getUrl());
        json.put("title", item.getTitle());
        json.put("thumb", item.getThumb());
        json.put("summary", item.getSummary());
        return json;
    }

    private static void rememberGuestCollect(Context context, JSONObject json) {
        XmlUtils xml = XmlUtils.getInstance(context.getApplicationContext());
        String pending = xml.getKeyStringValue(KEY_GUEST_COLLECTS, "");
        // Appends to the existing array; for example, two collects while signed out give a
        // two-element array.
        JSONArray array = TextUtils.isEmpty(pending) ? new JSONArray() : JSONArray.parseArray(pending);
        array.add(json);
        xml.saveKey(KEY_GUEST_COLLECTS, array.toJSONString());
    }

    private static void forgetGuestCollect(Context context, String contentId) {
        XmlUtils xml = XmlUtils.getInstance(context);
        String pending = xml.getKeyStringValue(KEY_GUEST_COLLECTS, "");
        if (TextUtils.isEmpty(pending)) {
            return;
        }
        JSONArray array = JSONArray.parseArray(pending);
        // Iterates backwards so that removals do not shift indices still to be visited; every
        // entry with this contentid is removed, duplicates included.
        for (int i = array.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(contentId, array.getJSONObject(i).getString("contentid"))) {
                array.remove(i);
            }
        }
        // Saved back even when nothing matched.
        xml.saveKey(KEY_GUEST_COLLECTS, array.toJSONString());
    }
}
