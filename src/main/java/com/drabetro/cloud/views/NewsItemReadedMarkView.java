/*
 * Inflates a single marker layout that starts hidden. bind shows it only when the item's
 * show_read_label flag is true.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;

public class NewsItemReadedMarkView extends RelativeLayout {
    public NewsItemReadedMarkView(Context context) {
        this(context, null);
    }

    public NewsItemReadedMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsItemReadedMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_refresh_sign, this);
        // Hidden at creation, so a view that is never bound shows nothing.
        setVisibility(GONE);
    }

    public void bind(NewItem item) {
        // Set on every bind, so a flag that turns false hides the marker again.
        setVisibility(item.isShow_read_label() ? VISIBLE : GONE);
    }
}
