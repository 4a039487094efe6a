/*
 * Runs the app's audio player as a bound service and, when asked, shows a small draggable overlay
 * window with a title, play/pause, previous/next and close controls. Clients drive it through
 * PlayerBinder. They set the play list, column and flags and call playUrl. Then activate,
 * startFloating and closeFloating switch between the screen's own controls and the overlay. While
 * nothing is active, player events go out as local broadcasts; while active, the service reacts
 * itself, skipping items, updating a ring progress bar polled every 500 ms and pausing or closing
 * on phone-call state. Moving to another item goes through AudioPresenter.loadPage, whose callback
 * showResultPair hands the resolved URL back to playUrl.
 */
package com.galvovex.product.newsdetail.model;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.cache.NewsReadHelper;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.home.presenter.AudioPresenter;
import com.galvovex.product.home.view.StringResultView;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.PhoneStateMonitor;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.RoundProgressBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The service is its own result view for the AudioPresenter it creates, so presenter results come
 * back through showResultPair and showResult below. State lives in plain fields shared by the
 * binder, the player listeners, the overlay click handlers and progressHandler.
 */
public class MediaAudioService extends Service implements StringResultView {

    /**
     * Created in onCreate, and again by playUrl if onDestroy has released it and set it to null.
     */
    private MediaPlayer mediaPlayer;

    private PlayerBinder      binder;
    /**
     * Set true by play() and false by pause(). The play-layout click calls pause() when it is true
     * and play() otherwise, so it records whether playback was last started rather than stopped.
     */
    private boolean           paused  = false;
    /**
     * The player listeners check this to decide between broadcasting and acting themselves, and
     * the polling thread keeps running only while it stays true.
     */
    private boolean           active  = false;
    /**
     * Reset to 0 whenever the overlay is shown or re-activated and raised by the ringing callback,
     * so the first ring after that is ignored and later ones pause.
     */
    private int               elapsedTicks = 0;
    /**
     * Parsed with Color.parseColor when the overlay is built, so a value given through
     * setProgressColor must be in a format that method accepts or building the window throws.
     */
    private String            progressColor = "#D24844";
    private View              floatingView;
    private LinearLayout      floatingMainLayout;
    private TextView          titleView;
    private ImageView         preButton, playButton, nextButton, closeButton, preDisabledButton, nextDisabledButton;
    private RelativeLayout    playLayout;
    private RoundProgressBar  roundProgressBar;
    private MaterialProgressBar loadingProgressBar;

    /**
     * Entries are read by the keys fileId, title, picSmall and countPraise. setPlayList replaces
     * this reference with the caller's list.
     */
    private ArrayList<HashMap<String, String>> playList = new ArrayList<>();
    /**
     * Position in playList of the current item; playPrevious and playNext wrap it around the list
     * ends.
     */
    public int currentIndex = 0;
    /**
     * Last percentage reported by the buffering listener; the progress handler compares it with
     * play progress to show or hide the loading spinner.
     */
    private int bufferPercent = 0;
    private String currentUrl = "";
    private String currentTitle;

    /**
     * Set when the overlay body opens the detail screen; otherwise only read and written by
     * clients through the binder.
     */
    private boolean openedDetail = false;
    /**
     * Cleared to 0 when the overlay is closed, so getCurrentFileId then reports no current overlay
     * item.
     */
    private int currentFileId = 0;
    private int currentColumnId = 0;
    private Column currentColumn;

    /**
     * Created anew each time the overlay is shown; loadPage on it starts the lookup whose result
     * arrives in showResultPair.
     */
    private AudioPresenter playRecorder;
    private String casNames = "";

    /**
     * Set by the error listener and cleared on prepare or buffering. The completion listener
     * ignores completions while it is set.
     */
    private boolean playerError = false;
    private boolean prepared = false;
    /**
     * When true, the overlay shows disabled previous/next buttons, and errors or completions do
     * not move on by themselves. Completions still advance when historyRecord or fromPush is set.
     */
    private boolean collectOrHistory = false;
    private boolean historyRecord = false;

    /**
     * Playback position taken just before the overlay is closed by the user or by a phone call,
     * available to callers through getSavedPosition.
     */
    private long                savedPosition = 0;

    /**
     * Extra HTTP headers passed with every data source in playUrl. Being static, they are shared
     * by all instances and are never set inside this class.
     */
    public static Map<String, String> dataSourceHeaders;

    /**
     * Presenter success callback: resultString is treated as the playable URL of the current item
     * and passed to playUrl with the unchanged currentIndex, which resets and re-prepares the
     * player.
     */
    @Override
    public void showResultPair(String resultString, String message) {
        if (binder != null) {
            binder.playUrl(resultString, currentIndex);
        }
    }

    /**
     * Presenter callback for other results; it only pauses, leaving the current item and index as
     * they are.
     */
    @Override
    public void showResult(String resultString) {
        pause();
    }

    /**
     * Handed out by onBind. Each method reads or writes the enclosing service's fields, so a
     * client holding it shares state with the overlay and the player listeners.
     */
    public class PlayerBinder extends Binder {

        /**
         * A null column is stored but leaves the previous column id and casNames in place.
         */
        public void setColumn(Column column) {
            currentColumn = column;
            if (currentColumn != null) {
                currentColumnId = currentColumn.getColumnId();
                casNames = currentColumn.getCasNames();
            }
        }

        /**
         * The index is stored even when out of range; fileId and title are refreshed only when it
         * falls inside the list.
         */
        public void setPlayList(ArrayList<HashMap<String, String>> playList, int index) {
            MediaAudioService.this.playList = playList;
            MediaAudioService.this.currentIndex = index;

            if (MediaAudioService.this.playList != null && currentIndex < MediaAudioService.this.playList.size() && currentIndex >= 0) {
                currentFileId = MapUtils.getInt(playList.get(index), "fileId");
                currentTitle = MapUtils.getString(playList.get(index), "title");
            }
        }

        public void setProgressColor(String color) {
            progressColor = color;
        }

        /**
         * Records that the item was opened: marks it read locally, sends an article-click event
         * with the given casNames and reports a stats event, all keyed by the map's fileId.
         */
        public void cacheDetail(HashMap<String, String> reqMap, String casNames) {
            NewsReadHelper.markNewsRead(null, ReaderApplication.getInstance(), MapUtils.getInt(reqMap, "fileId"));
            EventSubmitUtil instance = EventSubmitUtil.getInstance(ReaderApplication.getInstance());
            instance.sendArticleClick(MapUtils.getString(reqMap, "fileId"), casNames, false);
            ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(MapUtils.getString(reqMap, "fileId"), 0, 0, null);
        }

        /**
         * Resets prepared and errorState and clears closedByUser, so after a new item starts,
         * startFloating may show an overlay the user had closed. The player is reset, given the
         * URL and headers and prepared asynchronously; onPrepared then either broadcasts readiness
         * or starts playback.
         */
        public void playUrl(String url, int index) {
            MediaAudioService.this.currentIndex = index;
            MediaAudioService.this.currentUrl = url;
            prepared = false;
            errorState = 0;
            closedByUser = false;

            if (MediaAudioService.this.playList != null && currentIndex < MediaAudioService.this.playList.size() && currentIndex >= 0) {
                currentFileId = MapUtils.getInt(playList.get(index), "fileId");
                currentTitle = MapUtils.getString(playList.get(index), "title");
            }
            try {
                if (mediaPlayer == null) {
                    initPlayer();
                }
                mediaPlayer.reset();
                // setDataSource(String, Map) is looked up by reflection and invoked with the
                // static headers. A failure here is only printed, and prepareAsync is then
                // skipped, leaving the player reset without a source.
                Method setDataSource = MediaPlayer.class.getDeclaredMethod("setDataSource", String.class, Map.class);
                setDataSource.invoke(mediaPlayer, url, dataSourceHeaders);
                mediaPlayer.prepareAsync();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // The read/click record is written only when timer is null and suppressRecord is off.
            // In collect or history mode it also needs historyRecord.
            if (timer == null && !suppressRecord) {
                suppressRecord = false;
                if (playList != null && currentIndex < playList.size() && currentIndex >= 0) {
                    if (!collectOrHistory){
                        cacheDetail(playList.get(currentIndex), casNames);
                    }else{
                        if (historyRecord) {
                            cacheDetail(playList.get(currentIndex), casNames);
                        }
                    }
                }
            }
        }

        /**
         * Starts the player only when it exists and is not already playing, so a second call does
         * nothing.
         */
        public void start2() {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }

        public void resetPlayer() {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        }

        public void pausePlayer() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        /**
         * Milliseconds from the player, or 0 without one; the progress handler guards against the
         * 0 case.
         */
        public long getDuration() {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            } else {
                return 0;
            }
        }

        public int getBufferPercent() {
            return bufferPercent;
        }

        public void setCollectOrHistory(boolean flag) {
            collectOrHistory = flag;
        }
        /**
         * When set, completions in collect/history mode still advance, the detail intent carries
         * the flag, and a repeated ring closes the overlay instead of only pausing.
         */
        public void setFromPush(boolean flag){
            fromPush = flag;
        }
        /**
         * When set, playUrl skips writing the read/click record.
         */
        public void setSuppressRecord(boolean flag){
            suppressRecord = flag;
        }

        public void setHistoryRecord(boolean historyRecord) {
            MediaAudioService.this.historyRecord = historyRecord;
        }

        /**
         * Milliseconds into the current item, or 0 when no player exists.
         */
        public long getCurrentPosition() {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
            return 0;
        }

        /**
         * Takes milliseconds, as MediaPlayer.seekTo does; the seek-complete broadcast goes out
         * only while the service is inactive.
         */
        public void seekTo(int progress) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(progress);
            }
        }

        /**
         * Marks the service active without creating the overlay, so player events stop being
         * broadcast and are acted on here, and restarts the ring counter.
         */
        public void activate() {
            active = true;
            elapsedTicks = 0;
        }

        /**
         * Shows the overlay only when called while inactive; later calls only reset the ring
         * counter. Does nothing once the user has closed the overlay, until playUrl clears
         * closedByUser.
         */
        public void startFloating() {
            if (closedByUser) return;
            if (!active) {
                showFloatingWindow();
            } else {
                elapsedTicks = 0;
            }
            active = true;
        }

        /**
         * Detaches the overlay if attached and drops the view and current file id. active is
         * cleared in every case, which also ends the polling thread's loop.
         */
        public void closeFloating() {
            if (windowManager != null && floatingView != null) {
                if (floatingView.isAttachedToWindow()) {
                    windowManager.removeView(floatingView);
                }
                if (floatingView != null && windowManager != null) {//再次判断null
                    if (floatingView.isAttachedToWindow()) {
                        windowManager.removeView(floatingView);
                    }
                }
                floatingView = null;
                currentFileId = 0;
            }
            active = false;
        }

        public boolean isActive() {
            return active;
        }

        public long getSavedPosition() {
            return savedPosition;
        }

        public boolean isPlaying() {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            } else {
                return false;
            }
        }

        public boolean isOpenedDetail() {
            return openedDetail;
        }

        public void setOpenedDetail(boolean openedDetail) {
            MediaAudioService.this.openedDetail = openedDetail;
        }

        public int getCurrentFileId() {
            return currentFileId;
        }

        /**
         * 0 after a prepare or a play/pause tap, 1 after the previous button, 2 after next; the
         * error listener skips backward only for 1.
         */
        public void setPlayMode(int playMode) {
            MediaAudioService.this.playMode = playMode;
        }

        public int getPlayMode() {
            return playMode;
        }

        /**
         * 1 after a player error other than the ignored (-38, 0) pair, back to 0 once playUrl
         * starts a new item.
         */
        public int getErrorState() {
            return MediaAudioService.this.errorState;
        }
    }

    /**
     * Each bind creates and stores a fresh PlayerBinder, so the service's own calls go through the
     * binder returned last.
     */
    @Override
    public IBinder onBind(Intent intent) {
        binder = new PlayerBinder();
        return binder;
    }

    /**
     * The player is created once here; playUrl re-creates it only after onDestroy has released it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initPlayer();
    }

    /**
     * Builds a MediaPlayer on the music stream and wires its five listeners. The listeners branch
     * on active: when inactive they send local broadcasts, and when active they update the overlay
     * or move through the list.
     */
    public void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A successful prepare clears the skip direction, so later errors skip forward
                // unless the previous button is pressed again.
                playMode = 0;
                prepared = true;
                playerError = false;
                if (!active) {
                    sendAudioUpdate(50001, 0);
                } else {
                    play();
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Buffering progress also counts as a usable source, so it sets prepared and lets
                // the progress handler start updating.
                prepared = true;
                playerError = false;
                bufferPercent = percent;
                if (!active) {
                    sendAudioUpdate(50004, percent);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Example when active in collect mode with neither historyRecord nor fromPush: the
                // ring is set full, playback pauses and nothing new loads. With either flag,
                // playNext starts the next lookup first; pause() then runs before that item is
                // prepared, and onPrepared later calls play().
                if (!playerError) {
                    if (!active) {
                        sendAudioUpdate(50002, 0);
                    } else {
                        if (collectOrHistory) {
                            if (historyRecord||fromPush) {
                                playNext();
                            }
                            if (binder != null && roundProgressBar != null) {
                                roundProgressBar.setProgress(100);
                            }
                            pause();
                        } else {
                            playNext();
                        }
                    }
                }
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (!active) {
                    sendAudioUpdate(50003, 0);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playerError = true;

                LogUtil.logError("==onError==" + what + "  " + extra);
                // This pair is only logged and marked in playerError; errorState, prepared and the
                // overlay stay as they were.
                if (what == -38 && extra == 0) {
                    return false;
                } else {
                    MediaAudioService.this.errorState = 1;
                    prepared = false;
                    if (!active) {
                        sendAudioUpdate(50005, 0);
                    } else {
                        ToastUtil.showShort(ReaderApplication.getInstance(), "该素材已被删除");
                        // With more than one item, the listener moves on by itself, backward if
                        // the last action was the previous button. Failing items keep the same
                        // direction until one prepares and resets playMode. With one item, or in
                        // collect/history mode, it hides the spinner, pauses and resets the
                        // player.
                        if (collectOrHistory) {
                            if (loadingProgressBar != null)
                                loadingProgressBar.setVisibility(View.GONE);
                            pause();
                            if (binder != null) binder.resetPlayer();
                        } else {
                            if (playList != null && playList.size() > 1) {
                                if (playMode == 1) {
                                    playPrevious();
                                } else {
                                    playNext();
                                }
                            } else {
                                if (loadingProgressBar != null)
                                    loadingProgressBar.setVisibility(View.GONE);
                                pause();
                                if (binder != null) binder.resetPlayer();
                            }
                        }
                    }

                }
                // Returning false tells MediaPlayer the error was not handled, so it also calls
                // the completion listener, which playerError then turns into a no-op.
                return false;
            }
        });
    }

    /**
     * Builds and adds the overlay, then starts a polling thread and a phone-state listener. A
     * presenter is created for the current file and column. The window is placed above the bottom
     * centre, and its controls are bound to the service's play, pause and skip methods.
     */
    public void showFloatingWindow() {
        playRecorder = new AudioPresenter(this, currentFileId, currentColumnId);

        active = true;
        elapsedTicks = 0;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            //设置 gravity 之前先清零
            layoutParams.y = 0;
            layoutParams.x = 0;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = dpToPx(this, 40);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            // Window type by API level: TYPE_APPLICATION_OVERLAY is the type apps may use for
            // overlays from API 26 on, TYPE_TOAST is used in between, and TYPE_PHONE before
            // KitKat.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= 26) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            // With bottom gravity, y is the distance up from the bottom edge; at density 3.0, 70
            // dp gives (int)(210 + 0.5) = 210 px.
            layoutParams.y = dpToPx(this, 70);
            floatingView = null;
            floatingView = LayoutInflater.from(this).inflate(R.layout.layout_audio_floating_window, null);
            floatingMainLayout = floatingView.findViewById(R.id.layout_floating_main);
            titleView = floatingView.findViewById(R.id.tv_floating_audio_title);
            closeButton = floatingView.findViewById(R.id.img_floating_audio_close);
            preButton = floatingView.findViewById(R.id.img_floating_audio_pre);
            playButton = floatingView.findViewById(R.id.img_floating_audio_play);
            nextButton = floatingView.findViewById(R.id.img_floating_audio_next);
            roundProgressBar = floatingView.findViewById(R.id.progressView_floating_audio);
            preDisabledButton = floatingView.findViewById(R.id.img_floating_audio_pre_unable);
            nextDisabledButton = floatingView.findViewById(R.id.img_floating_audio_next_unable);
            playLayout = floatingView.findViewById(R.id.layout_floating_audio_play);
            loadingProgressBar = floatingView.findViewById(R.id.progressbar_floating_audio);

            loadingProgressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(progressColor)));

            // An item that has already failed keeps the spinner hidden in the new overlay.
            if (errorState == 1) {
                loadingProgressBar.setVisibility(View.GONE);
            }

            // The icon and flag mirror the player's real state: a running player gets paused =
            // true and the play drawable, the same as play() sets.
            if (binder != null) {
                if (binder.isPlaying()) {
                    paused = true;
                    playButton.setImageResource(R.drawable.icon_floating_audio_play);
                } else {
                    paused = false;
                    playButton.setImageResource(R.drawable.icon_floating_audio_pause);
                }
            }

            if (collectOrHistory) {
                nextButton.setVisibility(View.GONE);
                preButton.setVisibility(View.GONE);

                nextDisabledButton.setVisibility(View.VISIBLE);
                preDisabledButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                preButton.setVisibility(View.VISIBLE);

                nextDisabledButton.setVisibility(View.GONE);
                preDisabledButton.setVisibility(View.GONE);
            }

            if (!StringUtils2.isEmpty(currentTitle)) {
                titleView.setText(currentTitle);
            }

            // Tapping the body reopens the detail screen at the current item with the whole list.
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            // currentColumn must have been set through setColumn, since its id is read here.
            floatingMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playList != null && currentIndex >= 0 && currentIndex < playList.size()) {
                        openedDetail = true;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("column_id", currentColumn.getColumnId());
                        bundle.putInt("news_id", MapUtils.getInt(playList.get(currentIndex), "fileId"));
                        bundle.putString("imageUrl", MapUtils.getString(playList.get(currentIndex), "picSmall"));
                        bundle.putInt("countPraise", MapUtils.getInt(playList.get(currentIndex), "countPraise"));
                        intent.putExtra("current_pos", currentIndex);
                        intent.putExtra("currentColumn", currentColumn);
                        intent.putExtra("headerFlag", true);
                        intent.putExtra("dataList", playList);
                        intent.putExtra("fromFloating", true);
                        intent.putExtra("CollectOrHistory", collectOrHistory);
                        intent.putExtra("IsGeTui", fromPush);
                        intent.putExtras(bundle);
                        intent.setClass(getApplicationContext(), DetailAudioNewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });

            // Saves the position and sets closedByUser, so startFloating will not reopen the
            // overlay until playUrl loads a new item.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closedByUser = true;
                    pause();
                    if (binder != null) {
                        savedPosition = binder.getCurrentPosition();
                        binder.closeFloating();
                    }
                    floatingView = null;
                    active = false;
                    currentFileId = 0;
                }
            });

            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns early whenever ClickGuard.isFastClick reports true; a tap on a
                    // failed item only shows a toast instead of trying to play.
                    if (ClickGuard.isFastClick()){
                        return;
                    }
                    playMode = 0;
                    if (errorState == 1) {
                        ToastUtil.showShort(ReaderApplication.getInstance(), "该素材已被删除");
                    } else {
                        if (paused) {
                            pause();
                        } else {
                            play();
                        }
                    }
                }
            });

            preButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickGuard.isFastClick()){
                        return;
                    }
                    playMode = 1;
                    playPrevious();
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickGuard.isFastClick()){
                        return;
                    }
                    playMode = 2;
                    playNext();
                }
            });

            // Empty click listeners make the disabled buttons clickable, so taps on them are
            // consumed and do nothing.
            preDisabledButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            nextDisabledButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            floatingView.setOnTouchListener(new FloatingTouchListener(this));
            windowManager.addView(floatingView, layoutParams);

            // Posts message 0 every 500 ms while active; the handler does the view work, and the
            // loop ends within one interval after active goes false.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (active) {
                            progressHandler.sendEmptyMessage(0);
                            Thread.sleep(500);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }).start();
        }

        // Idle resumes playback if active. Off-hook pauses, saves the position, closes the overlay
        // and runs onDestroy. Ringing is handled below.
        phoneStateMonitor = new PhoneStateMonitor();
        if (phoneStateMonitor != null) {
            phoneStateMonitor.setListener(new PhoneStateMonitor.PhoneStateListener() {
                @Override
                public void onPhoneIdle() {
                    if (active) play();
                }

                @Override
                public void onPhoneRinging() {

                    // Example: overlay just shown, elapsedTicks 0; the first ringing callback only
                    // raises it to 1, and a second one pauses, or with fromPush closes and
                    // destroys as off-hook does.
                    if (active) {
                        if (fromPush) {//如果是推送过来的,那么关闭当前窗口
                            if (elapsedTicks > 0) {
                                pause();
                                if (binder != null) {
                                    savedPosition = binder.getCurrentPosition();
                                    binder.closeFloating();
                                    onDestroy();
                                }
                            }
                        } else {
                            if (elapsedTicks > 0) pause();
                        }
                        elapsedTicks++;
                    }

                }

                @Override
                public void onPhoneOffhook() {
                    if (active) {
                        pause();
                        if (binder != null) {
                            savedPosition = binder.getCurrentPosition();
                            binder.closeFloating();
                            onDestroy();
                        }
                    }
                }
            });
        }
    }

    /**
     * Always shows the spinner and clears the ring first. In collect/history mode it stops after
     * showing the disabled buttons, so the index never moves. Otherwise the index steps back and
     * wraps: with 3 items, index 0 becomes -1 and then 2. The new item's id and title are read,
     * and loadPage starts the lookup that ends in playUrl.
     */
    public void playPrevious() {
        if (loadingProgressBar != null)
            loadingProgressBar.setVisibility(View.VISIBLE);
        if (roundProgressBar != null)
            roundProgressBar.setProgress(0);

        if (collectOrHistory) {
            if (nextButton != null)
                nextButton.setVisibility(View.GONE);
            if (preButton != null)
                preButton.setVisibility(View.GONE);

            if (nextDisabledButton != null)
                nextDisabledButton.setVisibility(View.VISIBLE);
            if (preDisabledButton != null)
                preDisabledButton.setVisibility(View.VISIBLE);
            return;
        } else {
            if (nextButton != null)
                nextButton.setVisibility(View.VISIBLE);
            if (preButton != null)
                preButton.setVisibility(View.VISIBLE);

            if (nextDisabledButton != null)
                nextDisabledButton.setVisibility(View.GONE);
            if (preDisabledButton != null)
                preDisabledButton.setVisibility(View.GONE);
        }
        if (playList == null) {
            return;
        }
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = playList.size() - 1;
        }

        if (currentIndex < playList.size()) {
            currentFileId = MapUtils.getInt(playList.get(currentIndex), "fileId");
            currentTitle = MapUtils.getString(playList.get(currentIndex), "title");

            if (!StringUtils2.isEmpty(currentTitle) && titleView != null) {
                titleView.setText(currentTitle);
            }
        }

        if (playRecorder != null) {
            playRecorder.loadPage(currentFileId);
        }
    }

    /**
     * Unlike playPrevious, collect/history mode does not return early here, so the index still
     * advances; this is what lets the completion listener move on for history and push playback.
     * With 3 items, index 2 becomes 3 and then 0. An empty list lands on 0 and reads no entry, but
     * loadPage still runs with the previous file id.
     */
    public void playNext() {
        if (loadingProgressBar != null)
            loadingProgressBar.setVisibility(View.VISIBLE);

        if (collectOrHistory) {
            if (nextButton != null)
                nextButton.setVisibility(View.GONE);
            if (preButton != null)
                preButton.setVisibility(View.GONE);

            if (nextDisabledButton != null)
                nextDisabledButton.setVisibility(View.VISIBLE);
            if (preDisabledButton != null)
                preDisabledButton.setVisibility(View.VISIBLE);
        } else {
            if (nextButton != null)
                nextButton.setVisibility(View.VISIBLE);
            if (preButton != null)
                preButton.setVisibility(View.VISIBLE);

            if (nextDisabledButton != null)
                nextDisabledButton.setVisibility(View.GONE);
            if (preDisabledButton != null)
                preDisabledButton.setVisibility(View.GONE);
        }

        if (playList == null) {
            return;
        }
        currentIndex++;
        if (currentIndex >= playList.size()) {
            currentIndex = 0;
        }

        if (currentIndex < playList.size()) {
            currentFileId = MapUtils.getInt(playList.get(currentIndex), "fileId");
            currentTitle = MapUtils.getString(playList.get(currentIndex), "title");

            if (!StringUtils2.isEmpty(currentTitle) && titleView != null) {
                titleView.setText(currentTitle);
            }
        }

        if (playRecorder != null) {
            playRecorder.loadPage(currentFileId);
        }
    }

    /**
     * Marks playback as running, switches the icon, starts the player through the binder and hides
     * the spinner. It leaves the player untouched while no client has bound.
     */
    public void play() {
        paused = true;

        if (playButton != null)
            playButton.setImageResource(R.drawable.icon_floating_audio_play);
        if (binder != null) {
            binder.start2();
        }

        if (loadingProgressBar != null)
            loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Counterpart of play(): clears the flag, shows the pause drawable and pauses the player only
     * if it is running; the spinner is left as it is.
     */
    public void pause() {
        paused = false;

        if (playButton != null)
            playButton.setImageResource(R.drawable.icon_floating_audio_pause);
        if (binder != null) {
            binder.pausePlayer();
        }
    }

    /**
     * Lets the user drag the overlay vertically; horizontal motion only counts toward the drag
     * threshold.
     */
    class FloatingTouchListener implements View.OnTouchListener {
        private int touchSlop;
        private int lastRawX;
        private int lastRawY;
        private boolean longPressed = false;
        private boolean dragged = false;

        FloatingTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    // Y is stored negated so that moving the finger up gives a positive delta,
                    // which raises the window because y is measured from the bottom.
                    lastRawY = (int) -event.getRawY();
                    longPressed = false;
                    dragged = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) -event.getRawY();
                    int movedX = rawX - lastRawX;
                    int movedY = rawY - lastRawY;
                    lastRawX = rawX;
                    lastRawY = rawY;
                    // Movement beyond the system touch slop on either axis marks the gesture as a
                    // drag for the rest of the touch; smaller moves still shift the window.
                    if (Math.abs(movedX) > touchSlop || Math.abs(movedY) > touchSlop) {
                        longPressed = true;
                        dragged = true;
                    }
                    // Example: rawY 1000 then 980 gives -980 - (-1000) = 20, so the window moves
                    // up 20 px.
                    layoutParams.y += movedY;
                    windowManager.updateViewLayout(view, layoutParams);
                    break;

                case MotionEvent.ACTION_UP:
                    // A touch that never dragged counts as a long press if it lasted longer than
                    // the system long-press timeout.
                    long elapsedTime = event.getEventTime() - event.getDownTime();
                    if (!dragged) {
                        int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                        if (longPressTimeout < elapsedTime) {
                            longPressed = true;
                        }
                    }
                    break;
            }
            // True after a drag or a long press, reporting the event as consumed; ACTION_DOWN and
            // short taps return false, so the view's normal touch handling still sees them.
            return longPressed;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_NOT_STICKY, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Tears down in order: the overlay first, then the player, timer and phone monitor. The player
     * field ends up null, so a later playUrl builds a new player through initPlayer.
     */
    @Override
    public void onDestroy() {
        if (binder != null && binder.isActive()) {
            binder.closeFloating();
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (phoneStateMonitor != null) {
            phoneStateMonitor.release();
        }
        super.onDestroy();
    }

    private int spareCounter = 0;
    int playMode = 0;
    int errorState = 0;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the service, which for a service is the main thread, and can touch the overlay
     * views.
     */
    Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (binder != null && prepared) {
                        long duration = binder.getDuration();
                        long current = binder.getCurrentPosition();
                        // Example: 30 s into a 120 s item gives 30000 * 100 / 120000 = 25; the
                        // ternary only avoids dividing by a zero duration.
                        int progress = (int) (current * 100 / ((duration == 0) ? 1 : duration));

                        roundProgressBar.setProgress(progress);
                        // The spinner shows while play progress has caught up with buffering:
                        // progress 40 with 35 % buffered shows it, and 100 % buffered always hides
                        // it.
                        if (progress >= bufferPercent && bufferPercent < 100){
                            if (loadingProgressBar != null)
                                loadingProgressBar.setVisibility(View.VISIBLE);
                        }else{
                            if (loadingProgressBar != null)
                                loadingProgressBar.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Rounds to the nearest pixel: 40 dp at density 2.75 gives (int)(110 + 0.5) = 110.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    /**
     * Set by the close button and cleared by playUrl; while set, startFloating does nothing.
     */
    boolean closedByUser = false;

    /**
     * Reaches local receivers only, delivered synchronously before this returns; the player
     * listeners send it only while the service is inactive.
     */
    public void sendAudioUpdate(int audioFlag, int percent) {
        Intent intent = new Intent();
        intent.setAction("com.galvovex.audio.update");
        intent.putExtra("audioFlag", audioFlag);  //50001准备就绪  50002播放完毕  50003跳转完成  50004缓存更新  50005播放出错
        intent.putExtra("percent", percent);
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
    }

    /**
     * Checked by playUrl before recording a read, and cancelled in onDestroy.
     */
    Timer timer = null;
    /**
     * Fetched in showFloatingWindow and reused by closeFloating and the drag listener to move or
     * remove the overlay.
     */
    WindowManager windowManager = null;
    /**
     * The overlay's layout; the drag listener changes its y and reapplies it.
     */
    WindowManager.LayoutParams layoutParams = null;

    /**
     * Created each time the overlay is shown and released in onDestroy.
     */
    PhoneStateMonitor phoneStateMonitor = null;
    boolean suppressRecord = false;
    boolean fromPush = false;
}
