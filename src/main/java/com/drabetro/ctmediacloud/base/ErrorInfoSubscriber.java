/*
 * Maps an Rx Subscriber straight onto two callbacks: each onNext goes to onSuccess, and the error
 * goes to onFailure unchanged. The context's state is never checked, and nothing is done on
 * completion.
 */
package com.drabetro.ctmediacloud.base;

import android.content.Context;

import rx.Subscriber;

/**
 * Receives one request's answer on the main thread, passing a failure on as it came, so a
 * CmsException's server answer (getInfo) can be read.
 */
public abstract class ErrorInfoSubscriber<T> extends Subscriber<T> {

    protected Context mContext;

    public ErrorInfoSubscriber(Context context) {
        this.mContext = context;
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}
