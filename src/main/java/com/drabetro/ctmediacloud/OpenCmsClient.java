/*
 * Wraps the Rx subscription of one request. cancelRequests unsubscribes it at most once and does
 * nothing when there is no subscription or it has already ended.
 */
package com.drabetro.ctmediacloud;

import rx.Subscription;

/**
 * The handle of one request under way. cancelRequests() cancels the call and nothing more is
 * delivered to its subscriber.
 */
public class OpenCmsClient {

    private final Subscription subscription;

    public OpenCmsClient(Subscription subscription) {
        this.subscription = subscription;
    }

    public void cancelRequests() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
