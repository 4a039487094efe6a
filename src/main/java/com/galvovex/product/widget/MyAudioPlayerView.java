/*
 * Builds its controls in code and drives one MediaPlayer through them. play() resets the player
 * and prepares the url asynchronously; onPrepared sets the seek bar's range to the audio's length
 * and starts playback. showState then swaps the button icon and starts a 500 ms loop that moves
 * the seek bar and the time. The prepared flag keeps the button and seeking inactive until a
 * prepare succeeds, and it is cleared on error, stop and release. The released flag stops any use
 * of the player after release().
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.LogUtil;

/**
 * The audio bar of the article page: a play / pause button, the title, a seek bar and the time
 * played / the length. {@code player.play(url)} starts an audio; the button pauses and resumes
 * it, the seek bar jumps in it. {@link #audioPlayer} and {@link #player} are the same player.
 */
public class MyAudioPlayerView extends LinearLayout {

    /** The MediaPlayer of the bar and what it plays. */
    public class AudioPlayer {
        /** Created with the view; released by {@link MyAudioPlayerView#release()}. */
        public MediaPlayer mediaPlayer;
        /**
         * True only between a successful onPrepared and the next play, error, stop or release.
         * While it is false, the button and seek bar leave the player alone.
         */
        private boolean prepared;

        AudioPlayer() {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // getDuration can return -1 when no length is known; the max is held at 0 in
                    // that case.
                    seekBar.setMax(Math.max(mp.getDuration(), 0));
                    mp.start();
                    showState();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After the end the player is no longer playing, so showState shows the play
                    // icon and ends the progress loop. prepared stays true, so the button plays
                    // the audio again from the start.
                    showState();
                    seekBar.setProgress(0);
                    showTime(0);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.e("MyAudioPlayerView error " + what + "/" + extra);
                    prepared = false;
                    mp.reset();
                    showState();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener. reset returns the player to idle so a later play
                    // works.
                    return true;
                }
            });
        }

        /** Plays the audio at url from its start. */
        public void play(String url) {
            prepared = false;
            // setDataSource is allowed only on an idle player, so any earlier audio is reset
            // first.
            mediaPlayer.reset();
            seekBar.setProgress(0);
            showTime(0);
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                LogUtil.e("MyAudioPlayerView cannot play " + url + ": " + e);
                // A failed setDataSource or prepareAsync leaves the player reset with prepared
                // false, so the bar stays inactive until the next play.
                mediaPlayer.reset();
            }
            // Nothing is playing yet at this point, so the play icon shows; showState is called
            // again once onPrepared starts playback.
            showState();
        }

        /**
         * isPlaying throws IllegalStateException in some player states, such as after release;
         * that case is read as not playing.
         */
        boolean isPlaying() {
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                return false;
            }
        }
    }

    public final AudioPlayer audioPlayer;
    /** The same player as {@link #audioPlayer}. */
    public final AudioPlayer player;

    private final ImageView playButton;
    private final TextView titleView;
    private final SeekBar seekBar;
    private final TextView timeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set permanently by release(). After it, the player object must not be used, so showState and
     * stopPlayback check this flag.
     */
    private boolean released;

    /**
     * Reschedules itself every 500 ms only while playing. Once playback pauses, stops or ends, the
     * chain simply ends, and showState starts it again.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (released) {
                return;
            }
            if (audioPlayer.prepared && audioPlayer.isPlaying()) {
                int position = audioPlayer.mediaPlayer.getCurrentPosition();
                seekBar.setProgress(position);
                showTime(position);
                handler.postDelayed(this, 500);
            }
        }
    };

    public MyAudioPlayerView(Context context) {
        this(context, null);
    }

    public MyAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        int padding = dp(10);
        setPadding(padding, dp(8), padding, dp(8));

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setColorFilter(Color.parseColor("#666666"));
        addView(playButton, new LayoutParams(dp(36), dp(36)));

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(VERTICAL);
        LayoutParams infoParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        infoParams.leftMargin = dp(8);
        addView(info, infoParams);

        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        info.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout progressRow = new LinearLayout(context);
        progressRow.setOrientation(HORIZONTAL);
        progressRow.setGravity(Gravity.CENTER_VERTICAL);
        info.addView(progressRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        progressRow.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        timeView = new TextView(context);
        timeView.setTextColor(Color.parseColor("#999999"));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        progressRow.addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        audioPlayer = new AudioPlayer();
        player = audioPlayer;
        // Both times show 0 until an audio is prepared, because showTime uses 0 for the length
        // while prepared is false.
        showTime(0);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first successful prepare, or after an error or stop, do nothing.
                if (!audioPlayer.prepared) {
                    return;
                }
                if (audioPlayer.isPlaying()) {
                    pause();
                } else {
                    // Resumes from the paused position, or from the start after completion;
                    // showState restarts the progress loop.
                    audioPlayer.mediaPlayer.start();
                    showState();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Dragging only previews the time; the player is moved once, when the drag
                    // ends.
                    showTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (audioPlayer.prepared) {
                    // While unprepared, the thumb moves but the audio does not; the next play()
                    // resets the bar to 0.
                    audioPlayer.mediaPlayer.seekTo(bar.getProgress());
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Pauses the audio; the button resumes it. */
    public void pause() {
        if (audioPlayer.isPlaying()) {
            // Pausing a player that is not playing is skipped, but showState still refreshes the
            // icon and stops the progress loop.
            audioPlayer.mediaPlayer.pause();
        }
        showState();
    }

    /** Stops the audio; a new one can be played with player.play(url). */
    public void stopPlayback() {
        audioPlayer.prepared = false;
        if (!released) {
            // A released player cannot be reset, but the views are still cleared.
            audioPlayer.mediaPlayer.reset();
        }
        seekBar.setProgress(0);
        showTime(0);
        showState();
    }

    /** Frees the player for good (when the page is closed). */
    public void release() {
        released = true;
        // Pending progress updates are removed before release so that none of them touches the
        // freed player.
        handler.removeCallbacks(progressTask);
        audioPlayer.prepared = false;
        audioPlayer.mediaPlayer.release();
    }

    /** Shows the button for the current state and keeps the progress moving while playing. */
    private void showState() {
        boolean playing = !released && audioPlayer.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Removing the task first keeps at most one progress loop queued, however often showState
        // is called.
        handler.removeCallbacks(progressTask);
        if (playing) {
            handler.post(progressTask);
        }
    }

    private void showTime(int positionMillis) {
        // The length is the seek bar's max, which onPrepared sets. Example: position 65400 ms in a
        // 183000 ms audio → formatDuration(65) and formatDuration(183), joined by "/"; integer
        // division drops the milliseconds.
        int duration = audioPlayer == null || !audioPlayer.prepared ? 0 : seekBar.getMax();
        timeView.setText(DateUtil.formatDuration(positionMillis / 1000) + "/" + DateUtil.formatDuration(duration / 1000));
    }

    /**
     * Converts dp to pixels for this view's display, truncating toward zero.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
