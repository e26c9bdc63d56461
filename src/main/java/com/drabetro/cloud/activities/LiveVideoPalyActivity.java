/*
 * Reads the video address and title from the intent, shows the title in a plain title bar and
 * starts playback once the views exist. Lifecycle events are passed on to the player: it pauses
 * when the screen pauses, is released when the screen is destroyed and gets the first chance at
 * the back key.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cnhubei.R;
import com.zt.player.StandardIjkVideoView;

/**
 * Plays one video on its own: a live post's clip, a consulting answer's or an official account
 * question's video. Started with "url" and "title" (and, from consulting, "contentId" and "module"
 * naming where it came from); with no url it says so and closes.
 */
public class LiveVideoPalyActivity extends BaseActivity {
    private StandardIjkVideoView videoView;
    private String url;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_live_video_play;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        TextView backView = (TextView) findView(R.id.title_left);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back);
        backView.setOnClickListener(this);
        TextView titleView = (TextView) findView(R.id.title_middle);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        videoView = (StandardIjkVideoView) findView(R.id.live_video_view);
    }

    @Override
    protected void afterViewInit() {
        // A null or empty url means there is nothing to play, so a toast is shown and the screen
        // closes without touching the player.
        if (TextUtils.isEmpty(url)) {
            showToast(R.string.load_fail_null);
            finishActi(this, 1);
            return;
        }
        videoView.setVideoPath(url);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left) {
            finishActi(this, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself the screen stays; otherwise the normal back handling
        // closes it.
        if (videoView != null && videoView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused, and nothing here restarts it when the screen resumes.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has found the player.
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    /** The address being played. */
    public String getUrl() {
        return url;
    }
}
