// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves: only the members this app calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Text-to-speech engine. No speech engine exists in this build, so nothing is ever spoken: the
 * init listener is told, on the main thread, that the engine is unavailable, startSpeaking returns
 * that same error code without calling the listener, and isSpeaking() is always false.
 * Parameters are kept.
 */
public class SpeechSynthesizer {
    private static final int ERROR_ENGINE_UNAVAILABLE = 20999;

    private final Context context;
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechSynthesizer(Context context) {
        this.context = context;
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer(context);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ERROR_ENGINE_UNAVAILABLE);
                }
            });
        }
        return synthesizer;
    }

    /**
     * Sets one engine parameter; the key "params" with a null value clears them all.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        return ERROR_ENGINE_UNAVAILABLE;
    }

    public boolean isSpeaking() {
        return false;
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        parameters.clear();
        return true;
    }
}
