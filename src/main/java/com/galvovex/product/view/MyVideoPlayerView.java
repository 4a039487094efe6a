/*
 * Wraps a PLVideoView with its own controls: play/pause, a seek bar, time labels, and full-screen,
 * back, close and size-switch buttons. A one-second timer posts to a main-thread Handler that
 * moves the seek bar and elapsed time during playback. The timer is cancelled on detach and
 * rebuilt on attach. setMode picks which controls are visible, and setVideoURI loads the source.
 * Once the player is prepared, onPrepared reads the duration and shows the controls, so
 * setActivity must be called first.
 */
package com.galvovex.product.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.FullscreenHelper;
import com.galvovex.product.util.LogUtil;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放器的view
 */
public class MyVideoPlayerView extends FrameLayout implements View.OnClickListener, PLOnBufferingUpdateListener,
        PLOnCompletionListener, PLOnPreparedListener {
    // 播放器的工具条，标题、退出全屏、全屏
    private View controller, titleBar, backButton;
    private ImageView playButton;//播放按钮
    /**
     * Only applyFullScreenLayout and applyNormalLayout change this flag; onClick reads it to
     * choose between enterFullScreen and exitFullScreen.
     */
    public boolean fullScreen; //全屏

    private ImageView fullScreenButton;//全屏按钮
    private PLVideoView videoView;//播放器
    private SeekBar seekBar;//进度条
    private TextView titleText;
    private View loadingMask;//加载中的

    /**
     * Stays true until the first play tap, or until updatePlayButton sees playback running. While
     * it is true, a tap calls startPlayback instead of togglePlayback.
     */
    private boolean firstPlay = true;
    /**
     * Set by expandPlayer and shrinkPlayer; toggleSize reads it to pick the next one.
     */
    private boolean miniMode = false;
    /**
     * When false, setVideoURI and expandPlayer skip loading the source and only hide the loading
     * mask.
     */
    private boolean playbackEnabled = true;
    /**
     * A value of 0 makes back finish the host Activity outside full screen; any other value
     * toggles playback and hides this view.
     */
    private int backAction = 0;//返回行为
    /**
     * Holds 10, 11, 21 or 22 as handled by setMode; mode 11 also changes measuring and layout.
     */
    private int mode;//模式
    private String videoUrl;//视频播放地址
    private BaseActivity activity;//所在的
    private float aspectRatio = 1.78f;

    private int screenWidth;
    private int screenHeight;
    private Context context;
    private TextView durationText; //时间的时长
    private TextView currentTimeText;
    /**
     * When true, onCompletion forces portrait orientation and hides the player.
     */
    private boolean autoGone; //自动消失吗

    //进度条拖动操作
    class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int duration1 = 0;
            try {
                // Converts bar progress to milliseconds in long arithmetic: progress 250 of max
                // 1000 on a 240000 ms video gives 60000. A max of 0 throws ArithmeticException,
                // which the catch logs.
                duration1 = (int) (progress * videoView.getDuration() / seekBar.getMax());
                // The target is only remembered here; the seek happens once, in
                // onStopTrackingTouch. The timer's own setProgress calls also update it.
                seekTarget = duration1;
                updatePlayButton();
            } catch (Exception e) {
                LogUtil.error("" + e.getMessage());
            }


        }

        int seekTarget;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                videoView.seekTo(seekTarget);
                updatePlayButton();
            } catch (Exception e) {
                LogUtil.error(" " + e.getMessage());
            }
        }

    }


    public MyVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Back, full-screen and completion handling cast this to Activity, so the view must be
        // created with an Activity context.
        this.context = context;
        Resources r = this.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        float density = dm.density;
        this.screenWidth = dm.widthPixels;
        // The height is 9/16 of the width, with the integer division done first: 1080 / 16 = 67,
        // times 9 gives 603 px rather than 607.5.
        this.screenHeight = screenWidth / 16 * 9;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.player_view, this);
        titleBar = findViewById(R.id.player_titlebar);
        titleText = (TextView) findViewById(R.id.player_text_title);
        controller = findViewById(R.id.player_controller);
        playButton = (ImageView) findViewById(R.id.player_button_play);
        playButton.setOnClickListener(this);
        fullScreenButton = (ImageView) findViewById(R.id.player_button_fullScreen);
        fullScreenButton.setOnClickListener(this);
        backButton = findViewById(R.id.player_button_back);
        backButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.player_seekbar_process);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        loadingMask = findViewById(R.id.loading_mask);
        videoView = (PLVideoView) findViewById(R.id.PLVideoView);
        videoView.setBufferingIndicator(loadingMask);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnBufferingUpdateListener(this);
        switchModeButton = findViewById(R.id.palyer_switchmode_button);
        switchModeButton.setOnClickListener(this);

        backgroundImage = (ImageView) findViewById(R.id.palyer_image_bg);
        closeButton = findViewById(R.id.player_icon_close);
        closeButton.setOnClickListener(this);
        closeBottomButton = findViewById(R.id.player_icon_close_bottom);
        closeBottomButton.setOnClickListener(this);
        durationText = (TextView) findViewById(R.id.player_duration);
        currentTimeText = (TextView) findViewById(R.id.playe_now_duration);
        // The mask stays up until showControls hides it. Field initialisers, including
        // progressTimer and progressTask, run before this body, so the timer can be scheduled
        // next.
        showLoading();


        // Ticks every second while attached; the timer is cancelled when the view is detached.
        progressTimer.schedule(progressTask, 0, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor's timer is still live on the first attach, so a new timer is built only
        // after a detach has cancelled and nulled the old one.
        if (progressTimer == null) {
            progressTimer = new Timer();
            // progressTask is wrapped in a fresh TimerTask because java.util.Timer rejects a task
            // that has already been scheduled.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    progressTask.run();
                }
            }, 0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressTimer != null) {
            progressTimer.cancel();
            // A null field tells onAttachedToWindow to rebuild the timer.
            progressTimer = null;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view; the timer thread posts here so the views are touched on that thread.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (videoView == null) {
                return;
            }
            long position = videoView.getCurrentPosition();
            currentTimeText.setText(DateUtil.formatSeconds(position / 1000));
            // duration stays 0 until onPrepared runs, which guards the division.
            if (duration > 0) {
                // With max 100, a position 30000 ms into a 120000 ms video gives progress 25.
                long pos = seekBar.getMax() * position / (duration);
                seekBar.setProgress((int) pos);
            }
        }
    };

    private Timer progressTimer = new Timer();
    TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            if (null == videoView) return;
            try {
                // Updates are skipped while paused and while the user holds the seek bar, so the
                // thumb is not pulled away in the middle of a drag.
                if (videoView.isPlaying() && !seekBar.isPressed()) {
                    progressHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_button_play:
                if (videoView != null) {
                    if (!videoView.isPlaying()) {
                        // The first tap goes to startPlayback; later taps toggle.
                        if (firstPlay) {
                            startPlayback();
                        } else {
                            togglePlayback();
                        }
                        // firstPlay is cleared after the first tap whether or not playback
                        // started.
                        firstPlay = false;
                    } else
                        togglePlayback();
                }
                break;
            case R.id.player_button_fullScreen:
                if (fullScreen) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
                break;
            case R.id.player_button_back:
                // Back leaves full screen first; only outside full screen does backAction decide
                // what happens.
                if (fullScreen) {
                    exitFullScreen();
                } else if (backAction == 0) {
                    ((Activity) context).finish();
                } else {
                    // With a non-zero backAction a playing video is paused, not stopped, before
                    // the view hides.
                    togglePlayback();
                    setVisibility(GONE);
                }
                break;
            case R.id.player_icon_close:
            case R.id.player_icon_close_bottom:
                // Close stops playback outright, while back only toggles it.
                stopPlayback();
                setVisibility(View.GONE);
                if (fullScreen) {
                    exitFullScreen();
                }
                break;
            case R.id.palyer_switchmode_button:
                toggleSize();
                break;
            default:
                // Any other view that routes clicks here shows or hides the controller.
                if (this.controller.isShown())
                    controller.setVisibility(View.INVISIBLE);
                else
                    controller.setVisibility(View.VISIBLE);
                break;
        }
    }

    public PLVideoView getVideoPlayer() {
        return this.videoView;
    }
    // ## 以下为外部访问方法

    public void setTitle(String title) {
        titleText.setText(title);

    }

    /**
     * 退出全屏
     */
    public void exitFullScreen() {
        // Casts context to Activity and leaves the fullScreen flag unchanged.
        FullscreenHelper.exitFullscreen((Activity) context);
    }

    /**
     * 进入全屏
     */
    public void enterFullScreen() {
        FullscreenHelper.enterFullscreen((Activity) context);
    }

    /**
     * 全屏布局
     */
    public void applyFullScreenLayout() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        fullScreen = true;
    }


    /**
     * 普通布局
     */
    public void applyNormalLayout() {
        setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
        fullScreen = false;
    }

    public void startPlayback() {
        videoView.start();
        updatePlayButton();
    }

    public void togglePlayback() {

        if (videoView.isPlaying())
            videoView.pause();
        else

            videoView.start();

        // The icon is refreshed after either branch so it follows the player's actual state.
        updatePlayButton();
    }

    public void setVideoURI(String url) {
        this.videoUrl = url;

        // Audio URLs switch mode 22 to 21 and mode 10 to 11; those modes hide or collapse the
        // video view, and other modes are kept. The url must not be null.
        if (videoUrl.endsWith(".mp3")) {
            if (mode == 22)
                setMode(21);
            else if (mode == 10)
                setMode(11);
        }

        if (playbackEnabled)
            videoView.setVideoPath(videoUrl);
        else
            hideLoading();
    }

    public SeekBar getProgressBar() {
        return seekBar;
    }

    public void setDurationText(long duration) {
        // Takes milliseconds and shows whole seconds, so 125400 ms becomes 125 s before
        // formatting.
        String text = DateUtil.formatSeconds(duration / 1000);

        durationText.setText(text);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setAutoGone(boolean autoGone) {
        this.autoGone = autoGone;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        try {
            // The buffered percent goes straight into secondary progress, so it matches the
            // playback scale only when the bar's max is 100.
            seekBar.setSecondaryProgress(percent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onCompletion() {
        // This rewinds only the bar; the player position is not reset here.
        seekBar.setProgress(0);
        if (autoGone) {
            Activity activity = (Activity) context;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.setVisibility(GONE);

        }
    }

    @Override
    public void onPrepared(int time) {
        // time is how long preparing took; the length of the video is the player's duration
        duration = videoView.getDuration();
        setDurationText(duration);
        updatePlayButton();
        // showControls hides the loading mask. When zoomEnabled is set, it also starts playback
        // through togglePlayback, which refreshes the icon again.
        showControls();
    }

    /**
     * Video length in milliseconds, 0 until onPrepared runs.
     */
    public long duration;

    public void updatePlayButton() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                // Seeing playback running clears firstPlay, so the next tap toggles.
                firstPlay = false;
                playButton.setImageResource(R.drawable.ic_media_pause);
            } else {
                playButton.setImageResource(R.drawable.ic_media_play);
            }
        }
    }

    public void showLoading() {
        loadingMask.setVisibility(VISIBLE);

    }

    public void showControls() {
        // Dereferences the activity from setActivity, so setActivity must run before the player
        // prepares or before setMode(11).
        if (activity.zoomEnabled) {
            togglePlayback();
        }

        controller.setVisibility(VISIBLE);
        loadingMask.setVisibility(GONE);
    }

    private void hideLoading() {
        loadingMask.setVisibility(GONE);
    }

    private void expandPlayer() {
        // Returns from the mini strip to full width and normal height, then reloads the source;
        // the mask stays up until showControls hides it.
        switchModeButton.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        loadingMask.setVisibility(View.VISIBLE);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                screenHeight));
        if (playbackEnabled)
            videoView.setVideoPath(videoUrl);
        else
            hideLoading();
        miniMode = false;
    }

    private void shrinkPlayer() {
        // Pauses, hides the controls and shrinks to a 100 dp strip. Unlike expandPlayer, it
        // reloads the source regardless of playbackEnabled.
        videoView.pause();

        switchModeButton.setVisibility(View.VISIBLE);
        loadingMask.setVisibility(View.GONE);
        controller.setVisibility(View.GONE);
        int height = AppUtils.dipToPx(context, 100);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                height));
        videoView.setVideoPath(videoUrl);
        miniMode = true;
    }

    private View switchModeButton;

    public void toggleSize() {

        if (miniMode) {
            expandPlayer();

        } else {
            shrinkPlayer();

        }

    }

    private ImageView backgroundImage;
    private View closeButton;
    private View closeBottomButton;

    public void setBackAction(int backAction) {
        this.backAction = backAction;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Values other than 10, 11, 21 and 22 only store the mode and change no views.
        switch (mode) {
            // Mode 21 shows the title bar and background image, hides the video view, and shows no
            // full-screen or close buttons.
            case 21:
                fullScreenButton.setVisibility(GONE);
                titleBar.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                closeBottomButton.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);

                break;
            // Mode 10 shows the video with the top close button and the full-screen button, and no
            // title bar.
            case 10:
                titleBar.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                closeBottomButton.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                fullScreenButton.setVisibility(VISIBLE);
                break;
            case 11: {
                // Mode 11 shows the controls, collapses the video view to 1 px, and gives a bottom
                // close button and a theme-coloured bottom bar; onMeasure then sizes the view to
                // that bar.
                showControls();
                closeButton.setVisibility(View.GONE);
                closeBottomButton.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.GONE);
                fullScreenButton.setVisibility(View.GONE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
                videoView.setLayoutParams(params);
                View podBottombar = findViewById(R.id.player_bottombar);
                podBottombar.setBackgroundColor(getResources().getColor(R.color.theme_color));
                break;
            }
            case 22:
                // Mode 22 resets to the normal 16:9-derived size, with the title bar and the
                // full-screen button.
                setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
                titleBar.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                closeBottomButton.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                fullScreenButton.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }


    public void stopPlayback() {
        videoView.stopPlayback();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In mode 11 the height comes from the bottom bar alone. The raw pixel height is passed as
        // the spec, whose zero mode bits read as UNSPECIFIED; before the first layout this height
        // is 0.
        if (mode == 11) {
            View bottomBar = findViewById(R.id.player_bottombar);
            final int bottomBarHeight = bottomBar.getHeight();

            int size = MeasureSpec.getSize(widthMeasureSpec);

            super.onMeasure(widthMeasureSpec, bottomBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first pass sees a zero bar height; once the bar has a height, another layout is
        // requested so that onMeasure can use it.
        if (mode == 11) {
            View bottomBar = findViewById(R.id.player_bottombar);
            final int bottomBarHeight = bottomBar.getHeight();
            if (bottomBarHeight > 0)
                requestLayout();

        }
    }

    public SurfaceView getSurfaceView(){
        return null;
    }
}
