/*
 * Overrides the delivery check of CmsSubscriber to always allow delivery, so onSuccess and
 * onFailure run whatever state the Activity context is in.
 */
package com.drabetro.ctmediacloud.base;

import android.content.Context;

/**
 * A CmsSubscriber for work that goes on behind the screen: its answer is delivered even when the
 * screen that asked has been closed.
 */
public abstract class CmsBackgroundSubscriber<T> extends CmsSubscriber<T> {

    public CmsBackgroundSubscriber(Context context) {
        super(context);
    }

    @Override
    protected boolean isDeliverable() {
        return true;
    }
}
