/*
 * Inflates the detail_video_four_header layout, which holds a title and a close icon, into a
 * FrameLayout and lets the host attach a click listener to that icon.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cnhubei.R;

public class VideoDetailFourHeader extends FrameLayout {

    private ImageView closeButton;

    public VideoDetailFourHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoDetailFourHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.detail_video_four_header, this);
        TextView mTextView = (TextView) findViewById(R.id.video_detail_title);
        closeButton = (ImageView) findViewById(R.id.tiny_video_close);
    }

    /**
     * Call after construction; the listener replaces any earlier one on the close icon.
     */
    public void setVideoCloseClickListener(View.OnClickListener onClickListener){
        closeButton.setOnClickListener(onClickListener);
    }
}
