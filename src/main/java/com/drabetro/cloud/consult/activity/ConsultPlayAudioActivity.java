/*
 * Plays one recorded audio clip whose path, duration and list position come from the launching
 * Intent, and turns the title bar's right text into a delete action. Pressing delete returns
 * RESULT_OK with that same position and closes the screen; leaving any other way sets no result
 * here.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.views.BrokeAudioView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

/********************
 *
 * 播放语音Activity
 *
 *******************/
public class ConsultPlayAudioActivity extends BaseActivity {

    private BrokeAudioView audioView;
    private TextView deleteTextView;

    private String path;
    private int time;
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_play_audio_activity;
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        deleteTextView = (TextView) findView(R.id.title_right);
        // The title bar's right text view is reused as the delete button, styled at 16 units in
        // dark grey.
        deleteTextView.setVisibility(View.VISIBLE);
        deleteTextView.setText(R.string.delete);
        deleteTextView.setTextSize(16);
        deleteTextView.setTextColor(getResources().getColor(R.color.color_222222));
        deleteTextView.setOnClickListener(this);
        audioView = (BrokeAudioView) findView(R.id.audio_view);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        path = getIntent().getStringExtra("path");
        // A missing duration or position defaults to 0.
        time = getIntent().getIntExtra("time", 0);
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void afterViewInit() {
        // The clip is bound only after the views exist and initData has read the path and
        // duration.
        audioView.bind(path, time, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finishActi(ConsultPlayAudioActivity.this, 1);
                break;
        }
    }
}
