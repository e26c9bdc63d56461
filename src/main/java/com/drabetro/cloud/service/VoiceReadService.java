/*
 * The static start helper aims any intent at this service. onCreate registers on EventBus and
 * creates the text-to-speech engine, which becomes usable only when onInit reports success.
 * onStartCommand splits the new text into chunks and resets to the first one. It speaks at once if
 * the engine is ready; otherwise onInit starts the reading. Each chunk is spoken with its index as
 * the utterance ID. Completion callbacks are posted to the main thread, where they advance
 * chunkIndex, so playback and EventBus commands change the same state on one thread. stop clears
 * everything and ends the service.
 */
package com.drabetro.cloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.common.AudioVoiceStateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Reads an article aloud with the device's text-to-speech, started with the plain text as
 * "content" and the item as "newItem". The text is read sentence group by sentence group, so a
 * pause resumes at the group it stopped in. It tells its state as AudioVoiceStateEvent (type
 * 102: 1 reading, 2 paused, 3 stopped); EBAudioVoiceActionEntity for type 102 toggles it
 * (action 2) or stops it (action 4).
 */
public class VoiceReadService extends Service implements TextToSpeech.OnInitListener {

    public static final int TYPE = 102;
    /**
     * The upper limit, in characters, for one spoken utterance.
     */
    private static final int CHUNK = 500;

    public static NewItem currentItem;
    public static boolean isPlaying;

    private TextToSpeech tts;
    private boolean ttsReady;
    private final List<String> chunks = new ArrayList<>();
    private int chunkIndex;
    private boolean paused;
    /**
     * UtteranceProgressListener callbacks do not arrive on the main thread, so chunk advancing and
     * stop are posted through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void start(Context context, Intent intent) {
        // setClass replaces any component already in the intent, so callers only fill in the
        // extras.
        intent.setClass(context, VoiceReadService.class);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        tts = new TextToSpeech(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String content = intent.getStringExtra("content");
            // Replaced on every start, even with null, because each start means a new reading.
            currentItem = (NewItem) intent.getSerializableExtra("newItem");
            split(content);
            // New text always restarts from the first chunk; the QUEUE_FLUSH in speakCurrent cuts
            // off whatever was being read.
            chunkIndex = 0;
            paused = false;
            EventBus.getDefault().post(new EBAudioVoiceVisiEntity(2, currentItem));
            // Before the engine is ready the chunks just wait; onInit starts them.
            if (ttsReady) {
                speakCurrent();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onInit(int status) {
        // If the engine fails to start, stop posts the stopped state and ends the service.
        if (status != TextToSpeech.SUCCESS) {
            stop();
            return;
        }
        ttsReady = true;
        tts.setLanguage(Locale.CHINESE);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(final String utteranceId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onChunkDone(utteranceId);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                });
            }
        });
        // Handles text that arrived before initialization finished, unless the user paused in the
        // meantime.
        if (!chunks.isEmpty() && !paused) {
            speakCurrent();
        }
    }

    /** Cuts the text into groups of sentences of at most CHUNK characters. */
    private void split(String content) {
        chunks.clear();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        StringBuilder group = new StringBuilder();
        // The lookbehind splits after each end mark and keeps the mark with its sentence: "A。B！C"
        // becomes "A。", "B！" and "C".
        for (String sentence : content.split("(?<=[。！？；.!?;])")) {
            // The current group is flushed when this sentence would push it over CHUNK; with 480
            // characters grouped, a 30-character sentence starts a new group. The length check
            // keeps an empty group from being added.
            if (group.length() + sentence.length() > CHUNK && group.length() > 0) {
                chunks.add(group.toString());
                group.setLength(0);
            }
            // An overlong sentence is cut into CHUNK-sized pieces: 1200 characters become two
            // chunks of 500, and the last 200 join the next group.
            while (sentence.length() > CHUNK) {
                chunks.add(sentence.substring(0, CHUNK));
                sentence = sentence.substring(CHUNK);
            }
            group.append(sentence);
        }
        if (group.length() > 0) {
            chunks.add(group.toString());
        }
    }

    private void speakCurrent() {
        // Moving past the last chunk means the reading is finished.
        if (chunkIndex >= chunks.size()) {
            stop();
            return;
        }
        // The utterance ID is the chunk index, so onChunkDone can tell which completion belongs to
        // the current chunk.
        tts.speak(chunks.get(chunkIndex), TextToSpeech.QUEUE_FLUSH, null, String.valueOf(chunkIndex));
        setPlaying(true);
    }

    private void onChunkDone(String utteranceId) {
        // Ignores callbacks while paused and any completion whose ID is not the current chunk,
        // such as a late one from a flushed utterance.
        if (paused || !String.valueOf(chunkIndex).equals(utteranceId)) {
            return;
        }
        chunkIndex++;
        speakCurrent();
    }

    public void onEventMainThread(EBAudioVoiceActionEntity event) {
        if (event.type != TYPE) {
            return;
        }
        if (event.action == 2) {
            if (paused) {
                paused = false;
                // A resume restarts the current chunk from its beginning, since the engine keeps
                // no position inside an utterance.
                speakCurrent();
            } else if (isPlaying) {
                paused = true;
                tts.stop();
                setPlaying(false);
            }
        } else if (event.action == 4) {
            stop();
        }
    }

    private void setPlaying(boolean playing) {
        isPlaying = playing;
        EventBus.getDefault().post(new AudioVoiceStateEvent(playing ? 1 : 2, TYPE));
    }

    private void stop() {
        if (tts != null) {
            tts.stop();
        }
        isPlaying = false;
        paused = false;
        // Clearing the chunks keeps a late onInit from starting the reading again.
        chunks.clear();
        EventBus.getDefault().post(new AudioVoiceStateEvent(3, TYPE));
        EventBus.getDefault().post(new EBAudioVoiceVisiEntity(1, currentItem));
        // Cleared only after the hide event has been posted, so that event still carries the item.
        currentItem = null;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (tts != null) {
            tts.shutdown();
        }
        isPlaying = false;
        super.onDestroy();
    }
}
