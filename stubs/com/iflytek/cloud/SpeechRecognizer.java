// Stands in for iFlytek's SpeechRecognizer. No speech service is reachable here: each startListening
// reports an error to the listener (on the main thread) and recognises nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

    /** The code reported when no speech service is present. */
    public static final int ERROR_NO_SERVICE = 21001;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean listening;

    private SpeechRecognizer() {
    }

    /**
     * onInit always gets ERROR_NO_SERVICE, and startListening always fails with it; iFlytek
     * reports success (0) once its engine is ready and then records speech.
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ERROR_NO_SERVICE);
                }
            });
        }
        return recognizer;
    }

    public int startListening(final RecognizerListener listener) {
        listening = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                listening = false;
                if (listener != null) {
                    listener.onError(new SpeechError(ERROR_NO_SERVICE, "no speech recognition service is available"));
                }
            }
        });
        return ERROR_NO_SERVICE;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        listening = false;
        main.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
