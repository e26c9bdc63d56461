/*
 * Shows a tap-to-play voice clip bar: an animated icon plus a duration label, with the bar's width
 * scaled by the duration. The MediaPlayer and URL come in through setPlayer, and the first tap
 * only loads the clip; onPrepared then posts message 997 after 500 ms, and the handler calls
 * replay, which starts playback from zero. Later taps go through togglePlay, which first pauses
 * the other players and icon animations kept in AppData's shared maps. Completion rewinds and
 * pauses, while an error resets the player and firstPlay so the next tap reloads.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.app.core.log.LogUtils;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

@SuppressLint({"DefaultLocale", "HandlerLeak"})
public class AudioPlayerView extends LinearLayout implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private static final String logTag = AudioPlayerView.class.getName();
    MediaPlayer player;
    private boolean prepared = false;
    private String audioUrl = "";
    private int playerId = 0;
    Context context;
    private TextView timeText;
    private ImageView icon;
    private LinearLayout progressContainer;
    boolean firstPlay = true;
    private AnimationDrawable animation;
    boolean fromCompletion;

    public AudioPlayerView(Context context, boolean chatListener, int msgId,
                           int duration) {
        this(context, null, chatListener, msgId, duration);
    }

    // Keys in either AppData map that end with audioUrl followed by playerId count as this view's
    // own and are skipped; audioUrl "a.mp3" with playerId 7 gives the suffix "a.mp37". Every other
    // player that is playing is paused, and every other view's animation is stopped.
    private void pauseOtherPlayers() {
        Map<String, MediaPlayer> playerMap = AppData.getInstance().getPlayerMap();
        Iterator iterator = playerMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (!key.endsWith(audioUrl + playerId)) {
                if (playerMap.get(key) != null && playerMap.get(key).isPlaying()) {
                    playerMap.get(key).pause();
                }
            }
        }

        Map<String, AudioPlayerView> consultTwoDetailAudioViewMap =
                AppData.getInstance().getConsultTwoDetailAudioViewMap();
        iterator = consultTwoDetailAudioViewMap.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (!key.endsWith(audioUrl + playerId)) {
                consultTwoDetailAudioViewMap.get(key).stopAnimation();
            }
        }
    }


    public AudioPlayerView(Context context, AttributeSet attrs,
                           boolean chattype, int msgId, int duration) {
        super(context, attrs);
        this.playerId = msgId;
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        View songNameView = LayoutInflater.from(context).inflate(
                R.layout.view_consult_audio, null, true);
        progressContainer = (LinearLayout) songNameView
                .findViewById(R.id.consult_audio_ll);
        icon = (ImageView) songNameView.findViewById(R.id.consult_audio_iv);
        // The icon's drawable must be an AnimationDrawable or this cast throws; stopping it leaves
        // the icon at rest until playback starts.
        animation = (AnimationDrawable) icon.getDrawable();
        animation.stop();
        timeText = (TextView) songNameView.findViewById(androidx.core.R.id.time);
        // A duration of 125 gives minute 2 and second 5 and uses the two-field format; 45 gives
        // minute 0 and uses the seconds-only format.
        int minute = duration / 60;
        int second = duration - minute * 60;
        String time = "";
        if (minute > 0) {
            time = String.format(getResources().getString(R.string.time_two_format), minute, second);
        } else {
            time = String.format(getResources().getString(R.string.time_second_format), second);
        }
        timeText.setText(time);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressContainer
                .getLayoutParams();
        // Durations up to 20 get a third of the layout width, 21 to 90 get half, and larger values
        // keep the full width.
        if (duration <= 20) {
            lp.width = lp.width / 3;
        } else if (duration <= 90) {
            lp.width = lp.width / 2;
        }
        progressContainer.setLayoutParams(lp);
        progressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromCompletion = false;
                togglePlay();
            }
        });

        // setOnClickListener makes the view clickable, so the false case only holds because it is
        // applied after the listener.
        if (chattype) {
            progressContainer.setClickable(true);
        } else {
            progressContainer.setClickable(false);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_30));
        layoutParams.leftMargin = DensityUtil.dip2px(context,
                DensityUtil.DEFAULT_MARGIN_8);
        layoutParams.topMargin = DensityUtil.dip2px(context,
                DensityUtil.DEFAULT_MARGIN_8);
        layoutParams.rightMargin = DensityUtil.dip2px(context,
                DensityUtil.DEFAULT_MARGIN_8);
        songNameView.setLayoutParams(layoutParams);
        addView(songNameView);
    }

    // setPlayer must run first, since player is used directly. The first call only loads, and
    // playback then starts from onPrepared. Until prepared is true, later calls pause other
    // players and otherwise do nothing.
    public void togglePlay() {
        if (firstPlay) {
            firstPlay = false;
            loadAudio(audioUrl);
        } else {
            pauseOtherPlayers();
            if (isPlayingAudio()) {
                player.pause();
                animation.stop();
            } else {
                if (prepared) {
                    animation.start();
                    player.start();
                }
            }
        }
    }

    public void replay() {
        if (firstPlay) {
            firstPlay = false;
            loadAudio(audioUrl);
        } else {
            if (prepared) {
                pauseOtherPlayers();
                player.seekTo(0);
                animation.start();
                player.start();
            }
        }
    }

    public void stopAnimation() {
        animation.stop();
    }

    public void setPlayer(MediaPlayer player, String audioUrl) {
        this.player = player;
        this.audioUrl = audioUrl;
    }

    // The player is shared, so reset first returns it to the idle state that setDataSource
    // requires. Readiness comes back later through onPrepared or onError; the caught exceptions
    // are printed and not rethrown.
    public void loadAudio(String audioUrl) {
        try {
            Uri uri = Uri.parse(audioUrl);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Rewinding and pausing rather than stopping keeps the player prepared, so a
                    // later tap can start it without reloading.
                    if (prepared && player != null) {
                        fromCompletion = true;
                        player.seekTo(0);
                        animation.stop();
                        AudioPlayerView.this.player.pause();
                    } else {
                        ToastUtils.show(context, context.getString(R.string.audiodataisfail));
                    }
                }
            });
            player.reset();
            player.setDataSource(context, uri);
            player.prepareAsync();
            player.setLooping(false);
            AppUtil.SendMessage(handler, 998);
            player.setOnErrorListener( this);
            player.setOnPreparedListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private synchronized boolean isPlayingAudio() {
        if (player != null) {
            return prepared && player.isPlaying();
        }
        return false;
    }


    // Clearing both flags makes the next tap reload. Returning false means the error is not
    // handled, so MediaPlayer then calls the completion listener, which shows the failure toast
    // because prepared is now false.
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        firstPlay = true;
        player.reset();
        if (!prepared) {
            LogUtils.e(logTag, "MediaPlayer refused to play current item. Bailing on prepare.");
        }
        return false;
    }

    // Holds the same monitor as isPlayingAudio. After 500 ms, message 997 reaches the handler,
    // which calls replay to start from zero.
    public void onPrepared(MediaPlayer mediaPlayer) {
        synchronized (this) {
            if (player != null) {
                prepared = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.SendMessage(handler, 997);
                    }
                }, 500);
            }
        }
    }

    // Built with the no-argument constructor, so it uses the looper of the thread that creates the
    // view; only message 997 is acted on.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 997) {
                AudioPlayerView.this.replay();
            }
        }
    };
}
