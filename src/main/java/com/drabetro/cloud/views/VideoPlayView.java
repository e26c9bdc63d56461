/*
 * Variant of FiveNewsVideoView whose back button always shows and closes the activity. It has no
 * full-screen or HD button, and its top bar follows the bottom bar or stays visible after clicks.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VideoPlayView extends FiveNewsVideoView
{
    public VideoPlayView(Context context)
    {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setupPlayerViews()
    {
        super.setupPlayerViews();
        backBtn.setVisibility(View.VISIBLE);
        fullScreenBtn.setVisibility(View.GONE);
    }

    @Override
    protected void handleBackBtnClick()
    {
        exitCurrentActivity();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (displayState == 3)
        {
            bottomLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }
        // Clicks on anything but the replay layout also refresh the status bar.
        if (v.getId() != getReplayViewLayoutId())
        {
            updateStatusBar();
        }

        topLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores the requested visibility, so the HD button stays hidden.
     */
    @Override
    protected void setHdBtnVisi(int visi)
    {
        hd.setVisibility(View.GONE);
    }

    @Override
    protected void toggleControlView()
    {
        super.toggleControlView();
    }

    @Override
    protected void toggleNormalControlView()
    {
        // Flips the bottom bar between visible and invisible and copies its new state to the top
        // bar; nothing changes while mCurrentState is -1 or 0.
        if (mCurrentState != -1 && mCurrentState != 0)
        {
            bottomLayout.setVisibility(bottomLayout.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
            topLayout.setVisibility(bottomLayout.getVisibility());
        }
    }

}
