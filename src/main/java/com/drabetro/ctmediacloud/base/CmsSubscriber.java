/*
 * Adapts an Rx Subscriber to two callbacks: onNext goes to onSuccess, and onError goes to
 * onFailure with a readable text from getErrorMessage. Each is delivered only when isDeliverable
 * allows it, and onCompleted does nothing. Subclasses may widen isDeliverable, as the background
 * subscriber does.
 */
package com.drabetro.ctmediacloud.base;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.drabetro.ctmediacloud.R;
import com.drabetro.ctmediacloud.util.NetworkUtil;
import com.drabetro.ctmediacloud.util.StringUtils;

import rx.Subscriber;

/**
 * Receives one request's answer on the main thread: the parsed entity in onSuccess, or a text
 * the screen can show in onFailure. Once the screen it belongs to is finishing or gone, nothing
 * is delivered.
 */
public abstract class CmsSubscriber<T> extends Subscriber<T> {

    protected Context mContext;

    public CmsSubscriber(Context context) {
        this.mContext = context;
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String error);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (isDeliverable()) {
            onFailure(getErrorMessage(e));
        }
    }

    @Override
    public void onNext(T t) {
        if (isDeliverable()) {
            onSuccess(t);
        }
    }

    protected boolean isDeliverable() {
        // Only an Activity context is checked; any other context, or null, always allows delivery.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * The server's own error text for a failed state; otherwise a text for no network, an answer
     * that could not be read, or a request that failed.
     */
    protected String getErrorMessage(Throwable e) {
        // A server error text wins even with no network; an empty one falls through to the generic
        // texts.
        if (e instanceof CmsException && !StringUtils.isEmpty(e.getMessage())) {
            return e.getMessage();
        }
        // Without a context no strings can be loaded, so the throwable's own message is returned,
        // or null for a null throwable.
        if (mContext == null) {
            return e == null ? null : e.getMessage();
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            return mContext.getString(R.string.nonet);
        }
        if (e instanceof JSONException) {
            return mContext.getString(R.string.parsefail);
        }
        return mContext.getString(R.string.requestfail);
    }
}
