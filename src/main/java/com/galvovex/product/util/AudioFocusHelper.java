/*
 * Wraps audio focus requests for music playback. requestFocus lazily fetches the system
 * AudioManager, builds one focus-change listener that forwards focus events to a FocusListener,
 * and asks for transient focus. abandonFocus releases focus through that same listener object.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.galvovex.product.ReaderApplication;

/**
 * 音频焦点辅助类
 */
public class AudioFocusHelper {

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    /**
     * 请求音频焦点
     */
    public int requestFocus(final FocusListener listener) {
        // Below API 8 focus is unavailable, so 0 is returned, the same value as
        // AUDIOFOCUS_REQUEST_FAILED.
        if (Build.VERSION.SDK_INT < 8) {
            return 0;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) ReaderApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        // The listener is built once and captures the FocusListener of the first call; listeners
        // passed on later calls are not used.
        if (focusListener == null) {
            // 将焦点变化转发给 listener
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focus) {
                    switch (focus) {
                        // 暂时失去焦点
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            listener.onLossTransient();
                            break;
                            // 永久失去焦点，同时放弃焦点
                        case AudioManager.AUDIOFOCUS_LOSS:
                            listener.onLoss();
                            // After a permanent loss the focus is released so the system drops
                            // this request.
                            abandonFocus();
                            break;
                            // 重新获得焦点
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            listener.onGain();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        // Returns the system's AUDIOFOCUS_REQUEST_GRANTED (1) or AUDIOFOCUS_REQUEST_FAILED (0).
        return audioManager.requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * 声明放弃焦点
     */
    public void abandonFocus() {
        // Does nothing if focus was never requested, because both fields are still null then.
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public interface FocusListener {
        void onLoss();

        void onGain();

        void onLossTransient();
    }
}
