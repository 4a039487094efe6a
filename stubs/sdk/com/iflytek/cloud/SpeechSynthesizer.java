// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry here serves: only the members this app calls.
// Changed for voice reading: synthesis now walks the given text through the listener
// callbacks (begin, progress, completed) with no sound, instead of reporting the engine unavailable.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Text-to-speech engine with no sound: the init listener is told, on the main thread, that the
 * engine is ready; startSpeaking walks the text on the main thread, CHARS_PER_STEP characters
 * every STEP_MS of the app's clock, telling the listener onSpeakBegin, then onBufferProgress and
 * onSpeakProgress for each step, and onCompleted(null) at the end. pauseSpeaking holds the walk
 * (onSpeakPaused), resumeSpeaking goes on from there (onSpeakResumed), stopSpeaking ends it with no
 * completion. isSpeaking() is true from startSpeaking until the text is done or stopped, paused
 * included. Parameters are kept and can be read back; getSynthesizer() is the one created last.
 */
public class SpeechSynthesizer {
    /**
     * The pace is fixed at 20 characters every 100 ms whatever "speed" parameter is set. For
     * example, a 50-character text is done about 300 ms after onSpeakBegin, with steps at 40, 80
     * and 100 percent. The iFlytek engine's pace follows the synthesized audio.
     */
    private static final int CHARS_PER_STEP = 20;
    private static final long STEP_MS = 100;

    private static SpeechSynthesizer synthesizer;

    private final Context context;
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The reading under way, or null. */
    private Reading reading;

    private SpeechSynthesizer(Context context) {
        this.context = context;
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        // An engine always comes back here and is always reported ready. The iFlytek SDK returns
        // null from createSynthesizer when SpeechUtility has not been created first.
        synthesizer = new SpeechSynthesizer(context);
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public static SpeechSynthesizer getSynthesizer() {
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

    public String getParameter(String key) {
        return parameters.get(key);
    }

    /** Starts reading the text (ending any reading under way); the listener hears it through. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        reading = new Reading(text == null ? "" : text, listener);
        handler.post(reading);
        return ErrorCode.SUCCESS;
    }

    public boolean isSpeaking() {
        return reading != null;
    }

    public void pauseSpeaking() {
        if (reading != null && !reading.paused) {
            reading.paused = true;
            handler.removeCallbacks(reading);
            reading.listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (reading != null && reading.paused) {
            reading.paused = false;
            reading.listener.onSpeakResumed();
            handler.postDelayed(reading, STEP_MS);
        }
    }

    public void stopSpeaking() {
        if (reading != null) {
            handler.removeCallbacks(reading);
            reading = null;
        }
    }

    public boolean destroy() {
        stopSpeaking();
        parameters.clear();
        if (synthesizer == this) {
            synthesizer = null;
        }
        return true;
    }

    /** One text walked step by step; the first run begins it, the last completes it. */
    private class Reading implements Runnable {
        final String text;
        final SynthesizerListener listener;
        int position = -1;
        boolean paused;

        Reading(String text, SynthesizerListener listener) {
            this.text = text;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (position < 0) {
                position = 0;
                listener.onSpeakBegin();
            } else {
                int begin = position;
                position = Math.min(text.length(), position + CHARS_PER_STEP);
                int percent = text.length() == 0 ? 100 : position * 100 / text.length();
                listener.onBufferProgress(percent, begin, position, null);
                listener.onSpeakProgress(percent, begin, position);
            }
            if (position < text.length()) {
                handler.postDelayed(this, STEP_MS);
            } else {
                reading = null;
                listener.onCompleted(null);
            }
        }
    }
}
