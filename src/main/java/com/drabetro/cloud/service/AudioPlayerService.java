/*
 * Plays one audio stream at a time in a background service that is driven mainly by EventBus
 * commands. It mirrors its state to the UI, to AudioHelper and to an optional ongoing
 * notification. A play command picks the current item, and playUrl resets the MediaPlayer and
 * prepares it asynchronously. onPrepared then either seeks to a stored position or starts playback
 * and a 500 ms progress loop on a separate HandlerThread. Pauses come from UI commands,
 * notification buttons, phone calls, playback announced by other objects and voice reading events.
 * isPrepared and position are shared between player callbacks and commands, and the player methods
 * that read them synchronize on the service.
 */
package com.drabetro.cloud.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.news.share.NewsCacheManager;
import app.news.base.stats.EventTracker;
import app.core.base.utils.NotificationUtils;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.base.AudioHelper.AudioStatus;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cnhubei.R;
import com.drabetro.common.AudioVoiceStateEvent;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.AudioManagerProxy;
import com.cmstopcloud.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class AudioPlayerService extends Service implements OnPreparedListener, OnSeekCompleteListener, OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
        OnInfoListener {

    private TelephonyManager telephonyManager;
    private AudioManagerProxy audioManagerProxy;
    private MediaPlayer mediaPlayer;
    /**
     * Set only in onPrepared and cleared by stopPlayback, onError and increaseRetryDelay. Each
     * call that needs a prepared player checks it first.
     */
    private boolean isPrepared = false;
    private HandlerThread updateThread;
    /**
     * Records whether start was ever called. onDestroy uses it to choose between a full release
     * and only detaching the listeners.
     */
    private boolean hasStarted = false;
    private boolean cancelNoti, isNoti;
    private EBAudioItemEntity currentItem = null;
    /**
     * Set only when a call interrupted active playback, so the end of a call resumes only audio
     * that this listener paused.
     */
    private boolean pausedByCall = false;
    private boolean hasNotification;
    /**
     * Pending start offset in milliseconds. seekTo stores it here while the player is not yet
     * prepared, and onPrepared seeks to it. Zero means start from the beginning.
     */
    private int position;
    private int duration;
    private int bufferedPosition;
    /**
     * Last buffering percentage, 0 to 100, used to turn buffered progress into milliseconds.
     */
    private int bufferPercent = 0;
    private boolean isCompleted = false;
    /**
     * When false, neither the progress loop nor the progress report in savePlayProgress runs.
     * handleIntent sets it from the "isUpdateProgress" extra.
     */
    private boolean updateProgress = true;
    /**
     * Continuous mode: status is forwarded to AudioHelper, and the next album starts after
     * completion.
     */
    private boolean isContinue = false;
    private int retryDelay;
    private Notification notification;
    private NotificationManager notificationManager;
    private boolean clickNotiPlay;
    /**
     * Bound to the "updateui" HandlerThread, so progress polling runs off the main thread.
     */
    private Handler updateHandler;
    public static String KEEP_AUDIO_FOCUS_ACTION = "drabetro.cloud.KEEP_AUDIO_FOCUS";
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and an answered call both pause playback, and the return to idle resumes it.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (isPlaying()) {
                        pausePlayback();
                        pausedByCall = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (pausedByCall) {
                        pausedByCall = false;
                        // Playback resumes 30 seconds before where it stopped, clamped at zero.
                        // Paused at 45000 ms it restarts at 15000 ms, and paused at 20000 ms it
                        // restarts at 0.
                        seekTo(Math.max(0, getPlayPosition() - 30000));
                        resumeIfFocused();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        handleIntent(intent);
        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent, which handleIntent skips.
        return Service.START_STICKY;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            super.onTaskRemoved(rootIntent);
        // The service is stopped so that removing the task frees the player, the listeners
        // and the notification.
        stopSelf();
    }

    private void initMediaPlayer() {
        // Any older player is released first so only one native player is held. The service itself
        // receives all six player callbacks.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    private void increaseRetryDelay() {
        // Multiplies by five, so playEntry's starting value of 1 becomes 5 after a failure. Any
        // result above 30000 is capped there, and the player is reset and marked unprepared.
        retryDelay *= 5;
        if (retryDelay > 30000) {
            retryDelay = 30000;
            isPrepared = false;
            mediaPlayer.reset();
        }
    }

    /**
     * EventBus delivers these handlers on the main thread. registerSticky in initService also
     * replays the latest sticky event of each type at registration.
     */
    public void onEventMainThread(AudioVoiceStateEvent event) {
        onVoiceReadStateChanged(event);
    }

    public void onEventMainThread(EBVideoPlayStatusEntity event) {
        updateAudioState(event);
    }

    public void onEventMainThread(EBAudioServiceEntity event) {
        onSetMediaAudio(event);
    }

    public void onVoiceReadStateChanged(AudioVoiceStateEvent event) {
        // Only state 1 pauses; other states leave playback as it is.
        if (event.state == 1) {
            pausePlayback();
        }
    }

    public void updateAudioState(EBVideoPlayStatusEntity event) {
        // startPlayback posts this event with the service itself as the object. The service
        // therefore ignores its own announcement and pauses only for events from another object.
        if (event.object != this) {
            pausePlayback();
        }
    }

    private synchronized boolean isPlaying() {
        // Checking isPrepared first keeps isPlaying from being called on an unprepared player.
        return mediaPlayer != null ? isPrepared && mediaPlayer.isPlaying() : false;
    }

    /**
     * 清除播放状态
     */
    private void clearPlaybackState() {
        pausePlayback();
        cancelNotification();
        // Clears the stored "audiodata" entry. Progress is reported only when the audio detail
        // screen is not running.
        AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
        if (!ActivityUtils.isActivityRunning(AudioPlayerService.this, DetailNewsAudioActivity.class.getName())) {
            savePlayProgress();
        }
    }

    /**
     * 暂停或结束
     */
    private void pauseOrFinish() {
        pausePlayback();
        // After completion, the UI is told the audio is over rather than merely paused.
        if (isCompleted) {
            postPlayerType(AudioPlayerType.SERVICE_AUDIO_OVER);
        } else {
            postPlayerType(AudioPlayerType.SERVICE_PAUSE);
        }
    }

    /**
     * 播放暂停切换
     */
    private void togglePlayPause() {
        if (isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * 处理通知的消息
     */
    private void handleNotificationAction() {
        // Notification buttons are ignored when the service was started without a notification.
        // One intent may carry both the toggle and the cancel flag, and the toggle is handled
        // first.
        if (!hasNotification) return;
        if (clickNotiPlay) {
            togglePlayPause();
        }
        if (cancelNoti) {
            clearPlaybackState();
        }
    }

    /**
     * 暂停音频播放
     */
    private void pausePlayback() {
        // Pausing without a current item, or while not playing, does nothing and posts no event.
        if (currentItem == null) {
            return;
        }
        if (isPlaying()) {
            mediaPlayer.pause();
            updateNotificationIcon(R.drawable.album_pause);
            updateAudioStatus(AudioHelper.AudioStatus.PAUSE);
            postPlayerType(AudioPlayerType.SERVICE_PAUSE);
        }
    }

    private synchronized int getPlayPosition() {
        int position = 0;
        // Before preparation, the position is reported as 0.
        if (isPrepared) {
            position = mediaPlayer.getCurrentPosition();
        }
        return position;
    }

    private synchronized void resumeIfFocused() {
        // 已准备好且持有音频焦点时继续播放
        if (isPrepared && currentItem != null && audioManagerProxy.isHasFocus()) {
            startPlayback();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // The last position is saved in AudioHelper before the player is released, or reset to
            // 0 when there is no player. Removing all callbacks on updateHandler ends the 500 ms
            // progress loop.
            AudioHelper.getInstance().setCurrentPosition(mediaPlayer.getCurrentPosition());
            mediaPlayer.release();
            mediaPlayer = null;
        } else {
            AudioHelper.getInstance().setCurrentPosition(0);
        }
        cancelNotification();
        updateHandler.removeCallbacksAndMessages(null);
        updateAudioStatus(AudioHelper.AudioStatus.STOP);
        postPlayerType(AudioPlayerType.SERVICE_RELEASE);
    }

    private void resumePlayback() {
        if (null != currentItem) {
            startPlayback();
        }
    }

    private RemoteViews buildNotificationViews() {
        RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_audio);
        mRemoteViews.setImageViewResource(R.id.iv_icon, R.drawable.ic_launcher);
        mRemoteViews.setImageViewResource(R.id.iv_noti_pause, R.drawable.album_palying);
        // With a detail entity, only the title is filled. Otherwise the title comes from strTitle
        // and the content line shows the app name.
        if (currentItem.detailEntity != null) {
            mRemoteViews.setTextViewText(R.id.tv_notititle, currentItem.detailEntity.getTitle());
        } else {
            mRemoteViews.setTextViewText(R.id.tv_notititle, currentItem.strTitle);
            mRemoteViews.setTextViewText(R.id.tv_noticontent, getString(com.drabetro.cnhubei.R.string.app_name));
        }
        //暂停或开始
        Intent innerIntent = new Intent(this, AudioPlayerService.class);
        innerIntent.putExtra("clickNotiPlay", true);
        innerIntent.putExtra("isNoti", true);
        // The play/pause and cancel intents differ only in extras, and extras do not tell
        // PendingIntents apart. Request codes 1 and 2 keep one from overwriting the other. Both
        // come back through onStartCommand with "isNoti" set.
        PendingIntent pendInt = PendingIntent.getService(this, 1, innerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.iv_noti_pause, pendInt);
        // 取消
        Intent cancelIntent = new Intent(this, AudioPlayerService.class);
        cancelIntent.putExtra("cancel", true);
        cancelIntent.putExtra("isNoti", true);
        PendingIntent pendNtent = PendingIntent.getService(this, 2, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.iv_noti_cancle, pendNtent);
        return mRemoteViews;
    }

    private void initService() {
        // The phone state listening and EventBus registration started here are undone in
        // onDestroy.
        initMediaPlayer();
        audioManagerProxy = new AudioManagerProxy(this.getApplicationContext());
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        updateThread = new HandlerThread("updateui");
        updateThread.start();
        updateHandler = new Handler(updateThread.getLooper());
        EventBus.getDefault().registerSticky(this);
    }

    private void playCurrentAudio(int count) {
        // The count becomes the starting value that increaseRetryDelay multiplies when preparing
        // throws.
        this.retryDelay = count;
        try {
            if (currentItem == null) return;
            // A direct audio path on the item takes precedence over the audio of its detail
            // entity.
            if (!StringUtils.isEmpty(currentItem.strAudioPath)) {
                playUrl(currentItem.strAudioPath);
            } else if (null != currentItem.detailEntity) {
                playUrl(currentItem.detailEntity.getAudio());
            }
        } catch (Exception e) {
            increaseRetryDelay();
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            clickNotiPlay = intent.getBooleanExtra("clickNotiPlay", false);
            cancelNoti = intent.getBooleanExtra("cancel", false);
            isNoti = intent.getBooleanExtra("isNoti", false);
            // Notification intents only trigger the button actions and keep the flags from the
            // last other start. Any other intent replaces hasNotification, isContinue and
            // updateProgress, each defaulting to false.
            if (isNoti) {
                handleNotificationAction();
            } else {
                hasNotification = intent.getBooleanExtra("hasNotification", false);
                isContinue = intent.getBooleanExtra("isContinue", false);
                updateProgress = intent.getBooleanExtra("isUpdateProgress", false);
            }
        }
    }

    private synchronized void seekTo(int mSeconds) {
        // A prepared player seeks at once and the pending position is cleared. Otherwise the
        // target waits in position until onPrepared.
        if (isPrepared) {
            position = 0;
            mediaPlayer.seekTo(mSeconds);
        } else {
            position = mSeconds;
        }
        postPlayerType(AudioPlayerType.SERVICE_PREPARING);
    }

    private void onSeekRequest(EBAudioServiceEntity event) {
        int seekto = event.seekTo;
        // A seek value of -1 means replay from the start, so the completed flag is cleared as
        // well.
        if (seekto != -1) {
            seekTo(seekto);
        } else {
            isCompleted = false;
            seekTo(0);
        }
        postPlayerType(AudioPlayerType.SERVICE_RESUME_PLAYING);
    }

    /**
     * 播放Url
     */
    private void playUrl(String url) throws IllegalArgumentException, IllegalStateException, IOException {
        // stopPlayback releases audio focus and clears isPrepared before the reset. No method then
        // treats the player as ready until onPrepared runs for the new URL.
        stopPlayback();
        updateAudioStatus(AudioHelper.AudioStatus.PREPARING);
        synchronized (this) {
            if (null == mediaPlayer) {
                initMediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            postPlayerType(AudioPlayerType.SERVICE_PREPARING);
        }
    }

    /**
     * 显示通知
     */
    public void showNotification() throws ClassNotFoundException {
        if (currentItem == null) return;
        Intent intent = new Intent();
        // Only items with a news entity get a detail screen target. The entity is handed over
        // through NewsCacheManager, and in continuous mode the screen is asked to play
        // automatically.
        if (currentItem.newsItemEntity != null) {
            intent = new Intent(this, DetailNewsAudioActivity.class);
            Bundle bundle = new Bundle();
            NewsCacheManager.getInstance().setNewsItem(currentItem.newsItemEntity);
            if (isContinue) {
                bundle.putBoolean("isAutoPlay", true);
            }
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(this, "notification_drabetro");
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(getString(com.drabetro.cnhubei.R.string.app_name));
        if (currentItem.detailEntity != null) {
            builder.setContentText(currentItem.detailEntity.getTitle());
        } else {
            builder.setContentText(currentItem.strTitle);
        }
        builder.setContentIntent(pendingIntent);
        builder.setContent(buildNotificationViews());
        notification = builder.build();
        // Assigning the flags replaces those set by the builder and leaves the notification
        // ongoing, so the user cannot swipe it away. Id 17 is shared with updateNotificationIcon
        // and cancelNotification.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtils.createChannel(notificationManager, "notification_drabetro");
        notificationManager.notify(17, notification);
    }

    /**
     * 停止音频播放
     */
    private synchronized void stopPlayback() {
        // Audio focus is released even when the player was never prepared.
        audioManagerProxy.releaseAudioFocus();
        if (!isPrepared) {
            return;
        }
        isPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            updateAudioStatus(AudioHelper.AudioStatus.STOP);
        }
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        // Calls before onPrepared are ignored, so a start request made during preparation has no
        // effect.
        if (mediaPlayer == null || !isPrepared) {
            return;
        }
        mediaPlayer.start();
        hasStarted = true;
        updateNotificationIcon(R.drawable.album_palying);
        updateAudioStatus(AudioHelper.AudioStatus.PLAYING);
        postPlayerType(AudioPlayerType.SERVICE_RESUME_PLAYING);
        // 更新视频音乐状态
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
    }

    protected void postPlayerType(AudioPlayerType audioplay) {
        EventBus.getDefault().post(new EBAudioUIEntity(audioplay));
    }

    private void updatePlayProgress() {
        if (!(updateProgress)) {
            return;
        }
        try {
            if (!isCompleted) {
                if (mediaPlayer == null) return;
                duration = mediaPlayer.getDuration();
                position = mediaPlayer.getCurrentPosition();
                // Buffered percentage becomes milliseconds: 40 percent of a 200000 ms track gives
                // 80000 ms.
                bufferedPosition = (int) ((bufferPercent / 100.0) * duration);
                EventBus.getDefault().post(new EBAudioUIEntity(AudioPlayerType.SERVICE_UPDATE_NAME, duration, bufferedPosition, position, mediaPlayer.isPlaying(), isPrepared, isCompleted));
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from the player tears the player down entirely.
            releasePlayer();
        }
    }

    private void startProgressUpdates() {
        resumeIfFocused();
        if (!updateProgress) return;
        // The runnable reposts itself every 500 ms until releasePlayer clears the handler.
        updateHandler.post(new Runnable() {
            @Override
            public void run() {
                updatePlayProgress();
                updateHandler.postDelayed(this, 500);
            }
        });
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (isPrepared) {
            bufferPercent = percent;
            updatePlayProgress();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // pauseOrFinish sees isCompleted already set, so its event is SERVICE_AUDIO_OVER.
        isCompleted = true;
        savePlayProgress();
        updateAudioStatus(AudioHelper.AudioStatus.END);
        pauseOrFinish();
        postPlayerType(AudioPlayerType.SERVICE_AUDIO_OVER);
        // In continuous mode, AudioHelper moves on to the next album.
        if (isContinue) {
            AudioHelper.getInstance().startNextAblum(this);
        }
    }

    private void savePlayProgress() {
        if (mediaPlayer != null && currentItem != null && updateProgress) {
            String wid = "", title = "", site = "", audioUrl = "";
            if (!StringUtils.isEmpty(currentItem.strAudioPath)) {
                audioUrl = currentItem.strAudioPath;
                title = currentItem.strTitle;
            } else if (currentItem.detailEntity != null) {
                // Appending to the empty string turns the content id into text.
                wid += currentItem.detailEntity.getContentid();
                title = currentItem.detailEntity.getTitle();
                site = currentItem.detailEntity.getSharesiteId();
                audioUrl = currentItem.detailEntity.getAudio();
            }
            // The last argument is the played fraction: 30000 ms of a 120000 ms track gives 0.25.
            EventTracker.getInstance().reportAudioProgress(this, wid, title, site, "news", audioUrl, mediaPlayer.getCurrentPosition() + "", (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration() + "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        savePlayProgress();
        cancelNotification();
        EventBus.getDefault().unregister(this);
        stopPlayback();
        synchronized (this) {
            if (mediaPlayer != null) {
                // A started player is fully released, which also saves its position and tells the
                // UI. An unstarted one only loses its listeners, so no callback reaches the
                // destroyed service.
                if (hasStarted) {
                    releasePlayer();
                } else {
                    mediaPlayer.setOnBufferingUpdateListener(null);
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer.setOnErrorListener(null);
                    mediaPlayer.setOnInfoListener(null);
                    mediaPlayer.setOnPreparedListener(null);
                    mediaPlayer.setOnSeekCompleteListener(null);
                }
                mediaPlayer = null;
            }
        }
        stopForeground(true);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any error resets the player and marks it unprepared. Returning false reports the error
        // as not handled.
        isPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        // Only this error code also tells the UI the audio is unavailable.
        if (what == -38) {
            postPlayerType(AudioPlayerType.SERVICE_UNAVAILABLE);
        }
        updateAudioStatus(AudioHelper.AudioStatus.ERROR);
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            if (mediaPlayer != null) {
                isPrepared = true;
            }
        }
        // A stored position means a seek comes first, and onSeekComplete then starts the progress
        // loop. Otherwise the loop starts here.
        if (position > 0) {
            mp.seekTo(position);
        } else
            startProgressUpdates();
        // The notification is shown only when the starting intent asked for one.
        if (hasNotification) {
            try {
                showNotification();
            } catch (ClassNotFoundException e) {
                cancelNotification();
            }
        }
        postPlayerType(AudioPlayerType.SERVICE_PREPARED);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Clears the pending position so a later prepare does not seek again. It then resumes
        // playback if focus is held and starts progress updates.
        if (position >= 0) {
            position = 0;
            startProgressUpdates();
        }
        postPlayerType(AudioPlayerType.SERVICE_PREPARED);
    }

    public void onSetMediaAudio(EBAudioServiceEntity event) {
        switch (event.cmdType) {
            case SERVICE_PLAY_ENTRY:
                playEntry(event);
                break;
            case SERVICE_RESUME_PLAYING:
                resumePlayback();
                break;
            case SERVICE_SEEK_TO:
                onSeekRequest(event);
                break;
            case SERVICE_CLEAR_PLAYER:
                releasePlayer();
                stopSelf();
                break;
            case SERVICE_PAUSE:
                pausePlayback();
                break;
            case SERVICE_PLAY_NEXT:
            // Next and previous rebuild the player before loading the new entry.
            case SERVICE_PLAY_PREVIOUS:
                initMediaPlayer();
                playEntry(event);
                break;
            case SERVICE_NOTI_PAUSE:
                pauseOrFinish();
                break;
            case SERVICE_RELEASE:
                releasePlayer();
            default:
                break;
        }
    }

    private void playEntry(EBAudioServiceEntity event) {
        isCompleted = false;
        position = 0;
        // An event without an item replays the current one. Resetting position keeps onPrepared
        // from seeking to a stale offset.
        if (event.itementity != null)
            currentItem = event.itementity;
        playCurrentAudio(1);
    }

    private void updateAudioStatus(AudioStatus status) {
        // AudioHelper is updated only in continuous mode.
        if (isContinue) {
            AudioHelper.getInstance().setAudioStatus(status);
        }
        switch (status) {
            case PAUSE:
                break;
            case PLAYING:
                break;
            case END:
                break;
            case ERROR:
                break;
        }
    }

    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(17);
            // Dropping the manager makes updateNotificationIcon rebuild the whole notification
            // next time.
            notificationManager = null;
            notification = null;
        }
    }

    public void updateNotificationIcon(int voiceimg) {
        if (!hasNotification) {
            return;
        }
        if (notification != null && notificationManager != null) {
            // The stored RemoteViews are edited in place and reposted under the same id. Without a
            // stored notification, a new one is built.
            RemoteViews contentView = notification.contentView;
            contentView.setImageViewResource(R.id.iv_noti_pause, voiceimg);
            notificationManager.notify(17, notification);
        } else {
            try {
                showNotification();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
