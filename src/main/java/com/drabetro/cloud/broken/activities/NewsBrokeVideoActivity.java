/*
 * Builds a full-screen black FrameLayout in code, with a VideoView that fills it and a delete
 * label pinned to the top right. The "position" and "path" extras are read once in onCreate.
 * Position is kept in a final local so the click handler can send it back unchanged. Playback
 * starts at once and no other control acts on it.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.drabetro.cnhubei.R;

/**
 * Plays a video picked for a report ("path") and offers to drop it: "Delete" returns the video's
 * "position" with RESULT_OK, so the editor removes it and its upload.
 */
public class NewsBrokeVideoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the caller sent no "position", so a missing extra points at the first
        // video.
        final int position = getIntent().getIntExtra("position", 0);
        String path = getIntent().getStringExtra("path");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // With no "path" the screen stays black and only the delete label does anything.
        if (path != null) {
            videoView.setVideoURI(Uri.parse(path.startsWith("/") ? "file://" + path : path));
            videoView.start();
        }
        TextView delete = new TextView(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        delete.setPadding(padding, padding, padding, padding);
        delete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        delete.setTextColor(getResources().getColor(R.color.color_ffffff));
        delete.setText(R.string.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("position", position);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);
    }
}
