// Stand-in for PLDroidPlayer (com.pili.pldroid.player), which no registry here serves: only the members this app calls.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

/**
 * The streaming player's view, played here by the platform VideoView (the vendor's engine can't be
 * had): it forwards the platform player's events to the PL listeners, shows the buffering
 * indicator while preparing or buffering, and fits or fills its parent.
 */
public class PLVideoView extends VideoView {

    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    private PLOnPreparedListener preparedListener;
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;
    private PLOnInfoListener infoListener;
    private PLOnBufferingUpdateListener bufferingListener;
    private PLOnVideoSizeChangedListener sizeListener;
    private View bufferingIndicator;
    private int aspectRatio = ASPECT_RATIO_FIT_PARENT;
    private long prepareStart;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                showBuffering(false);
                player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (bufferingListener != null) {
                            bufferingListener.onBufferingUpdate(percent);
                        }
                    }
                });
                // The size is reported once, when the stream is prepared, and never again in this
                // stub, even if the video's size changes later during playback.
                if (sizeListener != null) {
                    sizeListener.onVideoSizeChanged(player.getVideoWidth(), player.getVideoHeight());
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared((int) (SystemClock.uptimeMillis() - prepareStart));
                }
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                showBuffering(false);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                showBuffering(false);
                // The listener gets the platform MediaPlayer's what value and extra is dropped, so
                // PLDroidPlayer's own error codes never arrive in this stub.
                return errorListener != null && errorListener.onError(what);
            }
        });
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                        || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    showBuffering(false);
                }
                if (infoListener != null) {
                    infoListener.onInfo(what, extra);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setVideoPath(String path) {
        prepareStart = SystemClock.uptimeMillis();
        showBuffering(true);
        super.setVideoPath(path);
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    /** A view shown while the stream prepares or buffers. */
    public void setBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    /** FIT_PARENT keeps the video's shape inside the parent; PAVED_PARENT fills the parent. */
    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio == ASPECT_RATIO_PAVED_PARENT) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
