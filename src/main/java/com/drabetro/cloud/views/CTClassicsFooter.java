/*
 * SmartRefresh classic footer that delays the no-more-data switch and stops its progress drawable
 * when detached.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class CTClassicsFooter extends ClassicsFooter {

    public CTClassicsFooter(Context context) {
        super(context);
    }

    public CTClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns true at once but applies the parent's change 2000 ms later via postDelayed, so the
     * current footer state stays visible for two seconds first.
     */
    @Override
    public boolean setNoMoreData(boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CTClassicsFooter.super.setNoMoreData(success);
            }
        }, 2000);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mProgressDrawable != null) {
            this.mProgressDrawable.stop();
        }
    }
}
