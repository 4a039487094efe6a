// Stand-in for the app's fork of JCVideoPlayer (fm.jiecao.jcvideoplayer_lib), which no registry here serves: only the members this app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.greenrobot.eventbus.EventBus;

/**
 * A video player view built in code: a cover picture with a start button, a top bar (back,
 * title), a bottom bar (time, seek bar, full screen) and a thin progress line. Playback runs in a
 * platform VideoView inside the surface container {@link #E}. Only one player plays at a time;
 * starting one releases the one playing before.
 */
public class JCVideoPlayer extends FrameLayout {

    /** Told true when this player starts playing and false when it pauses, ends or is released. */
    public interface a_2 {
        void a(boolean isPlaying);
    }

    static final int STATE_NORMAL = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PLAYING = 2;
    static final int STATE_PAUSE = 3;
    static final int STATE_COMPLETE = 4;
    static final int STATE_ERROR = 5;

    /** True while a player is shown in full screen. */
    public static boolean ab;

    /** The player that plays now, if any. */
    static JCVideoPlayer current;

    /** Runs the progress updates. */
    public Handler M = new Handler(Looper.getMainLooper());
    /** Holds the video surface; its background shows around the video. */
    public FrameLayout E;
    /** The cover picture shown until the video plays. */
    public ImageView aB;
    /** The start / pause button. */
    public ImageView aE;
    /** The thin progress line shown while the bars are hidden. */
    public ProgressBar F;
    /** The top bar: back button, title and keyword. */
    public LinearLayout q;
    /** The prompt shown instead of playing (mobile data, no network) with a play action. */
    public LinearLayout aD;

    ImageView backButton;
    TextView titleText;
    TextView keywordText;
    TextView lengthText;
    TextView promptText;
    TextView promptAction;
    boolean inList;
    boolean videoColumn;
    boolean hideTimeLength;
    int state = STATE_NORMAL;

    private ProgressBar loading;
    private LinearLayout bottomBar;
    private TextView currentText;
    private TextView totalText;
    private SeekBar seekBar;
    private TextView fullScreenButton;
    private VideoView videoView;
    private a_2 listener;
    private String url = "";
    private int screen;
    private boolean barsHidden;
    private boolean fullScreen;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && state == STATE_PLAYING) {
                int position = videoView.getCurrentPosition();
                int duration = videoView.getDuration();
                if (duration > 0) {
                    int progress = (int) (position * 100L / duration);
                    seekBar.setProgress(progress);
                    F.setProgress(progress);
                }
                currentText.setText(formatTime(position));
                M.postDelayed(this, 500);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        super(context);
        a(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        a(context);
    }

    /** Builds the views; subclasses look up their own after calling this. */
    protected void a(Context context) {
        setBackgroundColor(Color.BLACK);
        E = new FrameLayout(context);
        addView(E, match());
        aB = new ImageView(context);
        aB.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(aB, match());

        lengthText = text(context, 12);
        lengthText.setBackgroundColor(0x66000000);
        lengthText.setVisibility(GONE);
        addView(lengthText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        q = new LinearLayout(context);
        q.setGravity(Gravity.CENTER_VERTICAL);
        q.setBackgroundColor(0x66000000);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        q.addView(backButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        titleText = text(context, 15);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        q.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        keywordText = text(context, 11);
        keywordText.setVisibility(GONE);
        q.addView(keywordText);
        addView(q, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44), Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        currentText = text(context, 12);
        currentText.setText(formatTime(0));
        bottomBar.addView(currentText);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        totalText = text(context, 12);
        totalText.setText(formatTime(0));
        bottomBar.addView(totalText);
        fullScreenButton = text(context, 13);
        fullScreenButton.setText("全屏");
        bottomBar.addView(fullScreenButton);
        addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));

        F = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        F.setMax(100);
        addView(F, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));

        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(dp(40), dp(40), Gravity.CENTER));
        aE = new ImageView(context);
        addView(aE, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        aD = new LinearLayout(context);
        aD.setOrientation(LinearLayout.VERTICAL);
        aD.setGravity(Gravity.CENTER);
        aD.setBackgroundColor(0x99000000);
        promptText = text(context, 14);
        promptText.setText("您正在使用移动网络，继续播放将消耗流量");
        aD.addView(promptText);
        promptAction = text(context, 14);
        promptAction.setText("继续播放");
        promptAction.setPadding(dp(16), dp(8), dp(16), dp(8));
        aD.addView(promptAction);
        addView(aD, match());

        aE.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING) {
                    D();
                } else if (state == STATE_PAUSE) {
                    resume();
                } else if (state != STATE_PREPARING) {
                    b();
                }
            }
        });
        promptAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                b();
            }
        });
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreen) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            }
        });
        E.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING || state == STATE_PAUSE) {
                    barsHidden = !barsHidden;
                    show(state);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (videoView != null && videoView.getDuration() > 0) {
                    videoView.seekTo((int) ((long) bar.getProgress() * videoView.getDuration() / 100));
                }
            }
        });
        show(STATE_NORMAL);
    }

    /**
     * Sets the video up: its URL, the screen type it shows in and, first of the objects, a title.
     * Setting up the URL that is already set keeps the playback; another URL releases it.
     */
    public void a(String url, int screen, Object... objects) {
        this.screen = screen;
        if (objects != null && objects.length > 0 && objects[0] instanceof String
                && !TextUtils.isEmpty((String) objects[0])) {
            titleText.setText((String) objects[0]);
        }
        String newUrl = url == null ? "" : url;
        if (newUrl.equals(this.url)) {
            return;
        }
        if (this == current) {
            current = null;
        }
        release();
        this.url = newUrl;
    }

    /** Sets the screen type and whether the top and bottom bars stay hidden while playing. */
    protected void a(int screen, boolean hideBars) {
        this.screen = screen;
        barsHidden = hideBars;
        show(state);
    }

    /** Starts playing, releasing any other player that plays. */
    public void b() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (current != null && current != this) {
            current.release();
        }
        current = this;
        if (videoView == null) {
            videoView = new VideoView(getContext());
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    totalText.setText(formatTime(player.getDuration()));
                    show(STATE_PLAYING);
                    M.removeCallbacks(progressUpdate);
                    M.post(progressUpdate);
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    a();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    M.removeCallbacks(progressUpdate);
                    show(STATE_ERROR);
                    notifyPlaying(false);
                    return true;
                }
            });
            E.addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        videoView.setVideoPath(url);
        videoView.start();
        show(STATE_PREPARING);
        notifyPlaying(true);
    }

    /** Called when the video has played to its end. */
    protected void a() {
        M.removeCallbacks(progressUpdate);
        show(STATE_COMPLETE);
        notifyPlaying(false);
    }

    /** Pauses the video if it plays. */
    public void D() {
        if (videoView != null && (state == STATE_PLAYING || state == STATE_PREPARING)) {
            videoView.pause();
            M.removeCallbacks(progressUpdate);
            show(STATE_PAUSE);
            notifyPlaying(false);
        }
    }

    /** Stops the progress updates and pauses the video if it plays. */
    public void u() {
        M.removeCallbacks(progressUpdate);
        D();
    }

    /** Releases this player's playback and shows the cover again, e.g. when its row is reused. */
    public void G() {
        if (this == current) {
            current = null;
        }
        release();
    }

    /** Leaves full screen. */
    public void q() {
        if (fullScreen) {
            exitFullScreen();
        }
    }

    public boolean getFullScreenFlag() {
        return fullScreen;
    }

    public void setJCVideoPlayerListener(a_2 listener) {
        this.listener = listener;
    }

    /** Releases the player that plays, if any. */
    public static void w() {
        if (current != null) {
            JCVideoPlayer player = current;
            current = null;
            player.release();
        }
    }

    private void resume() {
        if (videoView != null) {
            videoView.start();
            show(STATE_PLAYING);
            M.removeCallbacks(progressUpdate);
            M.post(progressUpdate);
            notifyPlaying(true);
        }
    }

    private void release() {
        M.removeCallbacks(progressUpdate);
        boolean wasPlaying = state == STATE_PLAYING || state == STATE_PREPARING;
        if (fullScreen) {
            exitFullScreen();
        }
        if (videoView != null) {
            videoView.stopPlayback();
            E.removeView(videoView);
            videoView = null;
        }
        seekBar.setProgress(0);
        F.setProgress(0);
        currentText.setText(formatTime(0));
        show(STATE_NORMAL);
        if (wasPlaying) {
            notifyPlaying(false);
        }
    }

    private void notifyPlaying(boolean playing) {
        if (listener != null) {
            listener.a(playing);
        }
    }

    /** Moves this view over the whole activity content. */
    private void enterFullScreen() {
        Activity activity = activityOf(getContext());
        if (activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        int position = videoView == null ? 0 : videoView.getCurrentPosition();
        boolean playing = state == STATE_PLAYING || state == STATE_PREPARING;
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        root.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreen = true;
        ab = true;
        continueAfterMove(position, playing);
        fullScreenButton.setText("退出");
        show(state);
        EventBus.getDefault().post("1");
    }

    /** Puts this view back where it was before full screen. */
    private void exitFullScreen() {
        int position = videoView == null ? 0 : videoView.getCurrentPosition();
        boolean playing = state == STATE_PLAYING || state == STATE_PREPARING;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (normalParent != null) {
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
        }
        normalParent = null;
        fullScreen = false;
        ab = false;
        continueAfterMove(position, playing);
        fullScreenButton.setText("全屏");
        show(state);
        EventBus.getDefault().post("0");
    }

    /** Moving the view recreates the video surface; playback goes on from where it was. */
    private void continueAfterMove(int position, boolean playing) {
        if (videoView != null && playing) {
            videoView.seekTo(position);
            videoView.start();
        }
    }

    /** Shows the views that belong to the state. */
    void show(int newState) {
        state = newState;
        boolean active = newState == STATE_PLAYING || newState == STATE_PAUSE;
        boolean bars = active && !barsHidden;
        aB.setVisibility(active ? GONE : VISIBLE);
        loading.setVisibility(newState == STATE_PREPARING ? VISIBLE : GONE);
        aE.setVisibility(newState == STATE_PREPARING || (newState == STATE_PLAYING && !bars) ? GONE : VISIBLE);
        aE.setImageResource(newState == STATE_PLAYING ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        aD.setVisibility(GONE);
        bottomBar.setVisibility(bars ? VISIBLE : GONE);
        F.setVisibility(active && barsHidden ? VISIBLE : GONE);
        q.setVisibility(fullScreen || (!inList && (bars || newState == STATE_NORMAL)) ? VISIBLE : GONE);
        lengthText.setVisibility(newState == STATE_NORMAL && videoColumn && !hideTimeLength
                && !TextUtils.isEmpty(lengthText.getText()) ? VISIBLE : GONE);
    }

    private TextView text(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sizeSp);
        view.setPadding(dp(6), dp(2), dp(6), dp(2));
        return view;
    }

    private LayoutParams match() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static String formatTime(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
