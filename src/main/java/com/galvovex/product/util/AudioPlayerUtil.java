/*
 * A single static MediaPlayer slot holds the clip in progress: play fills it, and stop, completion
 * and errors empty it and release the player. All three entry points are synchronized on the
 * class, so a play on one thread and a stop on another do not both release the same player. The
 * caller's listener is the only signal that a clip is over, whether it finished, failed or had no
 * URL.
 */
package com.galvovex.product.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one short audio clip at a time from a URL (the voice notes of a live list). Starting a
 * new clip stops the one playing; stop() ends playback. The completion listener is called when
 * the clip has played to its end or could not be played.
 */
public class AudioPlayerUtil {

    /**
     * Null when nothing is playing or preparing.
     */
    private static MediaPlayer player;

    private AudioPlayerUtil() {
    }

    /**
     * Stops any clip that is playing and starts the one at url once it is prepared.
     */
    public static synchronized void play(String url, final MediaPlayer.OnCompletionListener listener) {
        // Stopping first means at most one clip plays; the stopped clip's listener is not called.
        stop();
        // A missing URL reports completion at once with a null player, so the caller can reset its
        // play state.
        if (url == null || url.length() == 0) {
            if (listener != null) {
                listener.onCompletion(null);
            }
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release(mp);
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.e("AudioPlayerUtil error " + what + "/" + extra);
                release(mp);
                if (listener != null) {
                    listener.onCompletion(mp);
                }
                // Returning true tells MediaPlayer the error is handled, so its own completion
                // callback does not fire a second time.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // Preparation runs in the background, and onPrepared starts playback when it is done.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release(mediaPlayer);
            if (listener != null) {
                listener.onCompletion(mediaPlayer);
            }
        }
    }

    /**
     * Stops and frees the clip that is playing, if any. Its completion listener is not called.
     */
    public static synchronized void stop() {
        if (player != null) {
            MediaPlayer mediaPlayer = player;
            player = null;
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                // not prepared yet
            }
            mediaPlayer.release();
        }
    }

    private static synchronized void release(MediaPlayer mediaPlayer) {
        // Only the slot's own player is cleared, so a late callback from an older player cannot
        // empty the slot of a newer one.
        if (player == mediaPlayer) {
            player = null;
        }
        mediaPlayer.release();
    }
}
