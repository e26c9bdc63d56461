/*
 * Plays the video whose path arrives in the "videoPath" extra, in the custom player. The player is
 * sized to the screen width at a 16:9 frame, switched straight to full screen, and started.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.FiveNewsVideoView;
import com.drabetro.cnhubei.R;
import com.zt.player.CTUtils;

public class VideoPreviewActivity extends BaseFragmentActivity {
    private FiveNewsVideoView videoView;

    private String videoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("videoPath");
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        videoView = (FiveNewsVideoView) findView(R.id.video_view);
        TextView zoom = (TextView) findView(R.id.video_zoom);
        int width = CTUtils.getScreenWidth(activity);
        videoView.setOriginWidth(width);
        // Height is 9/16 of the width; a 1080-pixel screen gives 607.
        float ratio=9/16f;
        videoView.setOriginHeight((int) (width * ratio));
        // The layout params use the same 0.5625 ratio, so the view matches the origin size given
        // to the player.
        setWidthWithRatio(videoView);


        videoView.startWindowFullscreen();
        videoView.updateDisplay(1, null);
        videoView.setVideoPath(videoPath);
        // Playback starts here in initView, which is why afterViewInit is empty.
        videoView.handleStartBtnClick();
    }

    private void setWidthWithRatio(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(activity);
        float ratio = 0.5625f;
        layoutParams.height = (int) (layoutParams.width * ratio);
        view.setLayoutParams(layoutParams);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Releases the player when the screen is destroyed.
            videoView.onDestroy();
        }
    }

    @Override
    protected void afterViewInit() {

    }
}
