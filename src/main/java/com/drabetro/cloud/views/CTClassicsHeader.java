/*
 * SmartRefresh classic header that sets the app's own arrow drawable in every constructor and
 * stops its progress drawable when detached.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cnhubei.R;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class CTClassicsHeader extends ClassicsHeader {

    public CTClassicsHeader(Context context) {
        super(context);
        setArrowResource(R.drawable.classic_header_arrow);
    }

    public CTClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setArrowResource(R.drawable.classic_header_arrow);
    }

    public CTClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setArrowResource(R.drawable.classic_header_arrow);
    }

    /**
     * Stops the progress drawable so its animation does not keep running after the header leaves
     * the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mProgressDrawable != null) {
            this.mProgressDrawable.stop();
        }
    }

}
