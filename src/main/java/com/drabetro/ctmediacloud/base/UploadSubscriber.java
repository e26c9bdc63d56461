/*
 * An ErrorInfoSubscriber built with no context that adds onLoading for progress, which
 * ProgressRequestBody calls on the main thread.
 */
package com.drabetro.ctmediacloud.base;

/**
 * Receives an upload's progress (bytes sent so far of the total, on the main thread) and then its
 * parsed answer or its failure as it came.
 */
public abstract class UploadSubscriber<T> extends ErrorInfoSubscriber<T> {

    public UploadSubscriber() {
        super(null);
    }

    public abstract void onLoading(long current, long total);
}
