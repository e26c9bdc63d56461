/*
 * Runs a screen that records a voice clip, plays it back, and returns the file path and length in
 * whole seconds, either as an activity result or as a JsBridge message. The record button drives
 * recordState (idle, active, paused), and a 100 ms ticker counts elapsed time up to a ten-minute
 * cap. The play button drives playState through MediaPlayer, with a one-second ticker showing the
 * position. Neither side will start while the other is active, and the apply*State methods set
 * each button's clickability and icon from these states. Finish stops the recorder and asks
 * whether to use or delete the file; that choice, Back and the title's left button all end in
 * sendResult, which closes the page.
 */
package com.drabetro.cloud.broken.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioRecordUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.JsSdkAudioEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.views.AudioRecordView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.TimeUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import base.app.core.bridge.JsBridge;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BrokeAudioRecordActivity extends BaseActivity {
    private Button playButton;
    private Button recordButton;
    private TextView mTextView;
    /**
     * Shares the STATE_* values with recordState; STATE_IDLE is 0 only because a static int
     * defaults to 0.
     */
    private int playState = STATE_IDLE;
    private int recordState = STATE_IDLE;
    private boolean playPaused = false;
    /**
     * Shared by the play and record buttons, so a click on either blocks both for 300 ms.
     */
    private long lastClickTime = 0;
    public MediaPlayer mediaPlayer = null;
    private AudioRecordUtils recorder;
    /**
     * Chooses in sendResult between returning an activity result and posting to JsBridge.
     */
    private boolean fromNewsBrokeEdit;

    /**
     * True from recorder.start() until finish or re-record calls recorder.stop(); the max-length
     * stop leaves it true so finish still closes the recorder.
     */
    public boolean recordingSession = false;
    /**
     * Set true only by a fresh start and false by pause, resume and stop; finish and re-record
     * call recorder.onPause() only while it is true.
     */
    public boolean recorderActive = false;
    public static int STATE_IDLE;
    public static int STATE_ACTIVE = 1;
    public static int STATE_PAUSED = 2;
    /**
     * Elapsed recording time, advanced in 100 ms steps by the ticker rather than read from the
     * recorder; it is static, so initView zeroes it for each new screen.
     */
    private static int recordedMillis;
    private AudioManager audioManager;
    private boolean muted = false;
    /**
     * Whole seconds reported to the caller, truncated: 2950 ms gives 2.
     */
    private int recordedSeconds;
    /**
     * Cap in milliseconds, 600000 = 10 minutes; it is also the progress view's maximum.
     */
    private int maxDuration = 600000;
    /**
     * Set when the ticker hits the cap, and then blocks a fresh start until finish or re-record
     * clears it.
     */
    private boolean maxReached = false;
    private Activity activity;
    private TextView timeTextView;
    private TextView title_right;
    private Button finishButton;
    private Button reRecordButton;
    private TextView playTimeTextView;
    private ImageView image_view;
    private AudioRecordView progressView;

    /**
     * Reads the launch flag before the views are built; a missing extra means the JsBridge path.
     */
    @Override
    protected void initData(Bundle paramBundle) {
        Intent intent = getIntent();
        fromNewsBrokeEdit = intent.getBooleanExtra("isFromNewsBrokeEdit", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broke_audio_record;
    }

    /**
     * Builds the initial state: nothing recorded, play, finish and re-record disabled, record
     * enabled.
     */
    @Override
    protected void initView() {
        image_view = (ImageView) findView(R.id.audio_centerimage);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        activity = this;
        TitleView titleviews = (TitleView) findView(R.id.title_view);
        titleviews.setTitle(R.string.audioString);
        titleviews.findViewById(R.id.title_left).setOnClickListener(this);
        title_right = (TextView) findViewById(R.id.title_right);
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(this);

        // Makes the mute toggle a 20dp square with 10dp margins, centered in the title bar.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) title_right.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        params.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        params.setMargins(margin, margin, margin, margin);
        title_right.setLayoutParams(params);
        // muted is still false here, so the icon always starts as sound-on.
        title_right.setBackgroundResource(muted ? R.drawable.broke_record_sound_no : R.drawable.broke_record_sound_big);
        recordedMillis = 0;
        timeTextView = (TextView) findView(R.id.audio_centerText);
        timeTextView.setText(TimeUtils.convertMilliSecondToMinute(recordedMillis));
        playTimeTextView = (TextView) findViewById(R.id.audio_play_Text);
        playTimeTextView.setText(TimeUtils.convertMilliSecondToMinute(recordedMillis));
        playTimeTextView.setVisibility(View.GONE);
        playButton = (Button) findView(R.id.audio_play_btn);
        recordButton = (Button) findView(R.id.audio_record_btn);
        finishButton = (Button) findView(R.id.audio_finish_btn);
        playButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        playButton.setClickable(false);
        finishButton.setClickable(false);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_cantfinish));
        // Grey tint matches the disabled finish button; setFinishTint needs finishButton already
        // assigned.
        setFinishTint(1);

        recordButton.setClickable(true);
        recorder = new AudioRecordUtils(this);
        mediaPlayer = new MediaPlayer();
        playButton.setClickable(false);
        playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
        progressView = (AudioRecordView) findView(R.id.audio_progress);
        progressView.setMaxProgress(maxDuration);
        reRecordButton = (Button) findView(R.id.audio_re_record);
        reRecordButton.setOnClickListener(this);
        reRecordButton.setClickable(false);
        reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
        // Permission results go to permissionCallback, which starts recording once nothing is
        // denied.
        setPermissionCallback(permissionCallback);
    }


    /**
     * One button cycles three states: idle starts a new recording, active pauses it, paused
     * resumes it.
     */
    private void toggleRecording() {
        // lastClickTime is updated only after this check, so a click that is rejected still
        // restarts the 300 ms window for the other button.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }

        playTimeTextView.setVisibility(View.GONE);
        timeTextView.setVisibility(View.VISIBLE);
        image_view.setImageResource(R.drawable.broke_audio_record);
        progressView.setVisibility(View.VISIBLE);
        lastClickTime = System.currentTimeMillis();

        String array = getResources().getString(R.string.illegal_call_recording);

        // Only active playback blocks recording; a paused player is treated as idle and its state
        // is dropped.
        if (playState != STATE_IDLE && playState != STATE_PAUSED) {

            showmessage(array);

        } else {

            playState = STATE_IDLE;
            // Resume: recordState must be set to ACTIVE before applyStoppedState, which branches
            // on it and so shows the recording layout (play and re-record disabled).
            if (recordState == STATE_PAUSED) {
                recordState = STATE_ACTIVE;
                recorder.onPause();
                stopRecordTicker();
                // The old ticker is removed before a new one starts, so the count never advances
                // twice per 100 ms.
                applyStoppedState();
                startRecordTicker();
                recorderActive = false;
            } else if (recordState == STATE_ACTIVE) {
                recordState = STATE_PAUSED;
                applyStoppedState();
                recorder.onPause();
                stopRecordTicker();
                recorderActive = false;
            } else {
                // After the cap, the user must finish or re-record first; the toast shows
                // maxDuration / 1000, i.e. 600 seconds.
                if (maxReached) {
                    String box = getResources().getString(R.string.broke_record_max);
                    String shot = String.format(box, maxDuration / 1000);
                    ToastUtils.show(this, shot);
                    return;
                }
                recordState = STATE_ACTIVE;
                applyRecordingState();
                recorder.start();
                recordingSession = true;
                recorderActive = true;
                // Reset after recorder.start(), so a fresh recording counts from zero even though
                // finish and re-record have already zeroed it.
                recordedMillis = 0;
                startRecordTicker();
            }
        }
    }

    /**
     * Called by the ticker when the cap is reached; it pauses capture, leaves recordingSession
     * true, and enables play, finish and re-record.
     */
    private void stopRecording() {
        // Computed before anything else; at the cap, 600000 ms gives 600.
        recordedSeconds = recordedMillis / 1000;
        recorder.onPause();
        stopRecordTicker();
        recorderActive = false;
        playState = STATE_IDLE;
        recordState = STATE_IDLE;
        playTimeTextView.setVisibility(View.GONE);
        timeTextView.setVisibility(View.VISIBLE);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishTint(0);
        playButton.setClickable(true);
        playButton.setBackgroundResource(R.drawable.broke_record_can_play);
        recordButton.setBackgroundResource(R.drawable.record_can_record);
        finishButton.setClickable(true);
        reRecordButton.setClickable(true);
        reRecordButton.setBackgroundResource(R.drawable.broke_can_re_record);
    }

    /**
     * Schedules a self-repeating tick every 100 ms; recordTicker holds the current instance so
     * stopRecordTicker can remove it.
     */
    private void startRecordTicker() {
        recordTicker = new Runnable() {
            public void run() {
                // Counting ticks makes the shown time follow handler delivery, not wall-clock
                // time.
                recordedMillis += 100;
                timeTextView.setText(TimeUtils.convertMilliSecondToMinute(recordedMillis));
                // At 600000 ms the ticker does not re-post, and stopRecording has already nulled
                // recordTicker; otherwise it re-posts before moving the progress bar.
                if (recordedMillis >= maxDuration) {
                    stopRecording();
                    progressView.setProgress(maxDuration);
                    maxReached = true;
                } else {
                    handler.postDelayed(this, 100);
                    progressView.setProgress(recordedMillis);
                }

            }
        };
        handler.postDelayed(recordTicker, 100);
    }

    /**
     * Shared tail of finish and re-record: play off, record and finish on; re-record then disables
     * finish again.
     */
    public void applyCanRecordState() {
        playButton.setClickable(false);
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishTint(0);
    }

    /**
     * Clears every pending tick and message on the handler before closing, so no runnable touches
     * the views after the page is gone.
     */
    @Override
    protected void finishActi(Activity act, int animType) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        super.finishActi(act, animType);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // The title's left button counts as a cancel, the same as Back.
            case R.id.title_left: {
                sendResult(false);
            }
            break;

            // Mutes or unmutes the device's STREAM_MUSIC, the stream playback is set to, and swaps
            // the icon to match.
            case R.id.title_right: {
                if (muted == true) {
                    muted = false;
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    int id = R.drawable.broke_record_sound_big;
                    title_right.setBackgroundResource(id);
                } else {
                    muted = true;
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    int idNo = R.drawable.broke_record_sound_no;
                    title_right.setBackgroundResource(idNo);
                }
            }
            break;
            // Switches the center area to playback time and icon before the state checks, so the
            // display changes even when playback is refused.
            case R.id.audio_play_btn: {
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    return;
                }
                playTimeTextView.setVisibility(View.VISIBLE);
                timeTextView.setVisibility(View.GONE);
                image_view.setImageResource(R.drawable.broke_record_play_status);
                progressView.setVisibility(View.GONE);

                lastClickTime = System.currentTimeMillis();
                String array = getResources().getString(R.string.Illegal_call_to_play_the_recording);
                // Only active recording blocks playback; a paused recording can be played back.
                if (recordState != STATE_IDLE && recordState != STATE_PAUSED) {
                    showmessage(array);

                } else {
                    // Resume from pause: restarts the player and posts another position tick.
                    if (playState == STATE_PAUSED) {
                        playState = STATE_ACTIVE;
                        applyPlayingState();
                        mediaPlayer.start();
                        handler.post(playProgressTicker);
                    } else if (playState == STATE_ACTIVE) {
                        if (playPaused) {
                            playState = STATE_IDLE;
                            applyReadyState();
                        } else {
                            playState = STATE_PAUSED;
                            applyPausedState();
                        }
                        mediaPlayer.pause();
                    } else {
                        playState = STATE_ACTIVE;
                        applyPlayingState();
                        startPlayback();
                        playTimeTextView.setText("00:00");
                        handler.post(playProgressTicker);
                    }
                }
            }
            break;

            case R.id.audio_record_btn: {
                // Records only when checkPerms returns true; otherwise recording starts from
                // permissionCallback once the grant arrives.
                if (checkPerms(new String[]{Manifest.permission.RECORD_AUDIO})) {
                    toggleRecording();
                }
            }
            break;
            // Finish: ends the session and offers to use or delete the file.
            case R.id.audio_finish_btn: {
                maxReached = false;
                // recordedSeconds must be taken before recordedMillis is zeroed, because
                // sendResult reports it later.
                recordedSeconds = recordedMillis / 1000;
                recordedMillis = 0;
                // Only an open session stops the player, the ticker and the recorder; a second
                // finish skips this block.
                if (recordingSession) {
                    mediaPlayer.stop();

                    if (recorderActive) {
                        recorder.onPause();
                    }

                    stopRecordTicker();
                    recorder.stop();
                    recordingSession = false;
                }
                playState = STATE_IDLE;
                recordState = STATE_IDLE;
                playTimeTextView.setVisibility(View.GONE);
                timeTextView.setVisibility(View.VISIBLE);
                applyCanRecordState();
                // A present bestFile opens the use/delete dialog; without one, message 1 shows the
                // file-missing toast.
                if (recorder.bestFile.exists()) {
                    showUseAudioDialog();
                } else {
                    sendMessage(handler, 1);
                }
            }
            break;
            // Re-record: same shutdown as finish, then deletes any file and returns every control
            // to its initial state.
            case R.id.audio_re_record: {
                maxReached = false;
                recordedSeconds = recordedMillis / 1000;
                recordedMillis = 0;
                if (recordingSession) {
                    mediaPlayer.stop();

                    if (recorderActive) {
                        recorder.onPause();
                    }

                    stopRecordTicker();
                    recorder.stop();
                    recordingSession = false;
                }
                playState = STATE_IDLE;
                recordState = STATE_IDLE;
                playTimeTextView.setVisibility(View.GONE);
                timeTextView.setVisibility(View.VISIBLE);
                applyCanRecordState();
                this.playButton.setClickable(false);
                this.playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
                this.recordButton.setBackgroundResource(R.drawable.record_can_record);
                this.finishButton.setClickable(false);
                // The grey tint and deletion apply only when a file exists; finish is disabled
                // either way.
                if (recorder.bestFile.exists()) {
                    finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_cantfinish));
                    setFinishTint(1);
                    FileUtlis.deleteFile(recorder.bestFile.getAbsolutePath());
                }

                progressView.setVisibility(View.GONE);
                reRecordButton.setClickable(false);
                reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
                // recordedMillis is 0 by now, so the label reads zero time.
                timeTextView.setText(TimeUtils.convertMilliSecondToMinute(recordedMillis));
            }
            break;
        }
    }

    /**
     * Consumes only Back, which reports a cancel and closes the page. Other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键
            sendResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void afterViewInit() {

    }

    /**
     * onPause runs on every trip to the background, not only at destroy, so the recorder is told
     * to tear down each time the screen is left.
     */
    @Override
    protected void onPause() {
        super.onPause();
        recorder.onDestroy();
    }


    /**
     * Nulls the reference after removing it, so extra calls do nothing.
     */
    public void stopRecordTicker() {
        if (handler != null && recordTicker != null) {
            handler.removeCallbacks(recordTicker);
            recordTicker = null;
        }
    }

    /**
     * The dialog cannot be dismissed by Back or an outside touch; the user must pick use or
     * delete.
     */
    private void showUseAudioDialog() {
        Dialog dialog = DialogUtils.getInstance(activity).createAlertDialog(
                this.getString(R.string.use_audio_title),
                this.getString(R.string.use_audio_message),
                this.getString(R.string.use),
                this.getString(R.string.delete),
                new DialogUtils.OnAlertDialogListener() {


                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        sendResult(true);
                    }

                    // Delete resets the controls, removes the file, and shows zero time because
                    // finish already zeroed recordedMillis.
                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        playButton.setClickable(false);
                        playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
                        recordButton.setBackgroundResource(R.drawable.record_can_record);
                        finishButton.setClickable(false);
                        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_cantfinish));
                        setFinishTint(1);
                        FileUtlis.deleteFile(recorder.bestFile.getAbsolutePath());
                        reRecordButton.setClickable(false);
                        reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
                        progressView.setVisibility(View.GONE);
                        timeTextView.setText(TimeUtils.convertMilliSecondToMinute(recordedMillis));
                    }
                }
        );
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closePage() {
        finishActi(activity, 1);
    }

    /**
     * Plays the file from recorder.onPauseToPlay(); a null result shows a toast and leaves the
     * player untouched.
     */
    void startPlayback() {

        File playFile = recorder.onPauseToPlay();
        if (playFile == null) {
            showmessage(getResources().getString(R.string.file_does_not_exist));
            return;
        }

        // Any of the four exceptions is only printed, so playback fails without a message to the
        // user.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playFile.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            playTimeTextView.setText("00:00");
            handler.post(playProgressTicker);
            // On completion the player rewinds and pauses, and message 0 restores the ready layout
            // and the 00:00 label.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.pause();
                    playState = STATE_IDLE;
                    sendMessage(handler, 0);

                }
            });
            mediaPlayer.setLooping(false);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the player position every second as mm:ss; it re-posts itself with no stop condition,
     * and in this file only finishActi's removeCallbacksAndMessages cancels it.
     */
    Runnable playProgressTicker = new Runnable() {
        public void run() {
            playTimeTextView.setText(formatTime(mediaPlayer.getCurrentPosition()));
            handler.postDelayed(playProgressTicker, 1000);
        }
    };

    /**
     * Layout while playback is paused; the record icon shows whether a recording is paused
     * (can-record icon) or not (pause icon).
     */
    public void applyPausedState() {
        playButton.setClickable(true);
        playButton.setBackgroundResource(R.drawable.broke_record_can_play);
        if (recordState == STATE_PAUSED) {
            recordButton.setBackgroundResource(R.drawable.record_can_record);
        } else {
            recordButton.setBackgroundResource(R.drawable.record_pause_record);
        }
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishTint(0);
        reRecordButton.setClickable(true);
        reRecordButton.setBackgroundResource(R.drawable.broke_can_re_record);
    }

    /**
     * While playing, record and re-record are disabled and play shows the pause icon; finish stays
     * available.
     */
    public void applyPlayingState() {
        playButton.setClickable(true);
        playButton.setBackgroundResource(R.drawable.broke_record_pause);
        recordButton.setBackgroundResource(R.drawable.record_forb_record);
        recordButton.setClickable(false);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishTint(0);
        reRecordButton.setClickable(false);
        reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
    }

    /**
     * While recording, play is disabled and the record button shows pause; re-record is left as it
     * was.
     */
    public void applyRecordingState() {
        playButton.setClickable(false);
        playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
        recordButton.setBackgroundResource(R.drawable.record_pause_record);
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishTint(0);
    }

    /**
     * Same layout as applyPausedState; used after playback completes or is stopped.
     */
    public void applyReadyState() {
        playButton.setClickable(true);
        playButton.setBackgroundResource(R.drawable.broke_record_can_play);
        if (recordState == STATE_PAUSED) {
            recordButton.setBackgroundResource(R.drawable.record_can_record);
        } else {
            recordButton.setBackgroundResource(R.drawable.record_pause_record);
        }
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishTint(0);
        reRecordButton.setClickable(true);
        reRecordButton.setBackgroundResource(R.drawable.broke_can_re_record);
    }

    /**
     * Branches on recordState, so callers must set the new state first: PAUSED enables play and
     * re-record, anything else disables them.
     */
    public void applyStoppedState() {
        if (recordState == STATE_PAUSED) {
            playButton.setClickable(true);
            recordButton.setBackgroundResource(R.drawable.record_can_record);
            playButton.setBackgroundResource(R.drawable.broke_record_can_play);
            reRecordButton.setClickable(true);
            reRecordButton.setBackgroundResource(R.drawable.broke_can_re_record);
        } else {
            playButton.setClickable(false);
            recordButton.setBackgroundResource(R.drawable.record_pause_record);
            playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
            reRecordButton.setClickable(false);
            reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
        }
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishTint(0);
    }

    /**
     * Always closes the page; isSuccess chooses between returning the recording and reporting a
     * cancel.
     */
    private void sendResult(boolean isSuccess) {
        JsBridge jsb = new JsBridge(BrokeAudioRecordActivity.this, new CmsWebView(BrokeAudioRecordActivity.this));
        // On the activity-result path a cancel calls no setResult, so the caller receives the
        // default canceled result with no data.
        if (fromNewsBrokeEdit) {
            if (isSuccess) {
                Intent intent = new Intent();
                intent.putExtra("path", recorder.bestFile.getAbsolutePath());
                intent.putExtra("time", recordedSeconds);
                setResult(RESULT_OK, intent);
            }
        } else {
            // On the JsBridge path, code 203 carries the file path in obj and the seconds in arg1.
            Message msg = jsb.handler.obtainMessage();
            if (isSuccess) {
                msg.what = 203;
                msg.obj = recorder.bestFile.getAbsolutePath();
                msg.arg1 = recordedSeconds;
                jsb.handler.sendMessage(msg);
            } else {
                // A cancel is sent as JSON with method "audioRecord" and status "cancel" under
                // code 200; if serialization throws, nothing is sent but the page still closes.
                JsSdkEntity mJsSdkEntity = new JsSdkEntity();
                mJsSdkEntity.setMethod("audioRecord");
                JsSdkAudioEntity sdk_entity = new JsSdkAudioEntity();
                sdk_entity.setStatus("cancel");
                mJsSdkEntity.setData(sdk_entity);
                try {
                    String json = FastJsonTools.createJsonString(mJsSdkEntity);
                    msg.what = 200;
                    msg.obj = json;
                    jsb.handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        closePage();
    }

    /**
     * Turns milliseconds into mm:ss: 125000 gives 125 s, then 2 min and 5 s, giving "02:05".
     */
    public static String formatTime(int millis) {
        int total_Seconds = millis / 1000;
        int minutes = total_Seconds / 60;
        int seconds = total_Seconds % 60;
        // minutes % 60 wraps past an hour (3661000 ms gives "01:01"); the 10-minute cap keeps
        // recordings below that.
        return String.format("%02d:%02d", minutes % 60, seconds);
    }

    /**
     * Posts a bare Message carrying only what; handler below reads codes 0 and 1.
     */
    public static void sendMessage(Handler hand, int What) {
        Message message = new Message();
        message.what = What;
        hand.sendMessage(message);
    }

    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity; it
     * carries both tickers and the completion and missing-file messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    applyReadyState();
                    playTimeTextView.setText("00:00");
                }
                break;
                case 1: {
                    String array = getResources().getString(R.string.file_does_not_exist);
                    showmessage(array);
                }
                break;
            }
        }
    };

    private void showmessage(String array) {
        ToastUtils.show(activity, array);

    }

    /**
     * Null whenever no record tick is scheduled.
     */
    private Runnable recordTicker;

    /**
     * Gets the permissions still denied after the request; an empty list means RECORD_AUDIO was
     * granted.
     */
    private BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> snoPermissionList) {
            if (snoPermissionList.size()==0){
                toggleRecording();
            }else{
                // When no rationale is to be shown, the user is sent a dialog about the
                // permission; if a rationale is due, nothing happens and a later tap asks again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(BrokeAudioRecordActivity.this, snoPermissionList.get(0))) { //已选择“不再提醒”
                    ActivityUtils.showPermDialog(BrokeAudioRecordActivity.this, R.string.record_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {

                        }
                    });
                }
            }
        }
    };
    /**
     * 0 tints the finish background green (182, 232, 73), any other value grey (189, 189, 189);
     * the background must be a GradientDrawable or the cast throws.
     */
    private void setFinishTint(int color){
        if(finishButton==null){
            return;
        }
        if (color==0){
          ((GradientDrawable)finishButton.getBackground()).setColorFilter(Color.rgb(182, 232, 73), PorterDuff.Mode.SRC_ATOP);
        }else {
			((GradientDrawable)finishButton.getBackground()).setColorFilter(Color.rgb(189, 189, 189), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
