/*
 * Plays a list of article audios through the bound MediaAudioService and mirrors its state on
 * screen. A track starts in playCurrent, which records the list position with the player and asks
 * AudioPresenter for the audio URL. showResultPair then hands that URL to the player, and the
 * local broadcast receiver starts, advances or reports errors as the player's events arrive. A
 * self-reposting progressTask polls the player for the seek bar and the play button. currentPos is
 * the shared cursor that list taps, previous/next, the receiver, favorites and sharing all read.
 * When the screen closes, a track that is still playing moves to the floating window.
 */
package com.galvovex.product.newsdetail;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.comment.ui.CommentActivity;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.MediaType2;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.presenter.AudioPresenter;
import com.galvovex.product.home.view.StringResultView;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.adapter.AudioListAdapter;
import com.galvovex.product.newsdetail.model.MediaAudioService;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.model.PraiseStore;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The audio article screen: plays the articles of "dataList" (from "current_pos" on) through
 * MediaAudioService, with a seek bar, previous / play-pause / next, the list of the column's
 * audios, and the bar to comment, praise, collect and share the current one.
 * Extras: "dataList" (article maps with fileId, title, picSmall …), "current_pos",
 * "currentColumn" (a Column), "CollectOrHistory" (opened from favorites or history: no
 * previous / next), "IsGeTui", "fromFloating" (the floating player is already playing it),
 * "news_id", "column_id", "imageUrl" / "leftImageUrl", "share_shortUrl".
 */
public class DetailAudioNewActivity extends BaseActivity implements StringResultView, CollectView {

    SeekBar mSeekBar;
    TextView tv_startTime;
    TextView tv_endTime;
    ImageView image_cover;
    TextView tv_audio_title;
    ImageView playingPre;
    ImageView playingPlay;
    ImageView playingNext;
    MaterialProgressBar progressbar_playing;
    RelativeLayout layout_audio_main;
    ListViewOfNews listview_audio_detail;
    MaterialProgressBar progressBar_audio_detail;
    LinearLayout lldetail_back;
    View imgBtnCommontViewer;
    View commontBtn;
    LinearLayout commentListLayout;
    TextView commentNumText;
    ImageButton praiseBtn;
    ImageButton praiseCancleBtn;
    View shareBtn;
    View collectBtn;
    ImageButton collectCancleBtn;
    ImageView image_audio_menu;
    TextView tv_audio_author;
    TextView tv_audio_source;

    private ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
    private int currentPos = 0;
    private Column column;
    private boolean collectOrHistory = false;
    private boolean fromPush = false;
    private boolean fromFloating = false;
    private int columnId;
    private String imageUrl;
    private String shareShortUrl;
    private String uid = "0";

    /**
     * Stays null until onServiceConnected, and again after a disconnect, so every use checks it
     * first.
     */
    private MediaAudioService.PlayerBinder player;
    private AudioPresenter audioPresenter;
    private AudioListAdapter listAdapter;
    private NewsDetailPresenter detailPresenter;
    /**
     * collected mirrors the favorite state last reported. collecting is true while an add/remove
     * request is in flight, so further taps are ignored.
     */
    private boolean collected = false;
    private boolean collecting = false;
    /**
     * True while the user drags the seek bar, so the polling task does not pull the thumb back
     * under the finger.
     */
    private boolean tracking = false;
    private final Handler handler = new Handler();

    /** Moves the seek bar and the times along with the player twice a second. */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Positions are in milliseconds. For duration 200000 and 50% buffered, the secondary
            // progress is 100000. A position of 65400 shows as 65 seconds. A duration of 0 (not
            // yet prepared) leaves the bar and the times untouched.
            if (player != null && !tracking) {
                long duration = player.getDuration();
                long position = player.getCurrentPosition();
                if (duration > 0) {
                    mSeekBar.setMax((int) duration);
                    mSeekBar.setProgress((int) position);
                    mSeekBar.setSecondaryProgress((int) (duration * player.getBufferPercent() / 100));
                    tv_startTime.setText(DateUtil.formatDuration((int) (position / 1000)));
                    tv_endTime.setText(DateUtil.formatDuration((int) (duration / 1000)));
                    progressbar_playing.setVisibility(View.GONE);
                }
                updatePlayButton();
            }
            // Reposts itself every 500 ms whether or not a player is bound; only onDestroy's
            // removeCallbacks stops the loop.
            handler.postDelayed(this, 500);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            player = (MediaAudioService.PlayerBinder) service;
            // Records in CacheManager that the audio service has been created, under
            // MediaType2.audioServiceCreateKey.
            CacheManager.get(getApplicationContext()).put(MediaType2.audioServiceCreateKey, true);
            player.setColumn(column);
            player.setCollectOrHistory(collectOrHistory);
            player.setFromPush(fromPush);
            player.setProgressColor(themeColor);
            player.setOpenedDetail(true);
            // The floating window already plays this article: keep it going, only take over.
            boolean alreadyPlaying = fromFloating && currentPos < dataList.size()
                    && player.getCurrentFileId() == MapUtils.getInt(dataList.get(currentPos), "fileId");
            // The list is always given to the player before the floating window is closed, so the
            // service knows what to play next either way.
            player.setPlayList(dataList, currentPos);
            player.closeFloating();
            if (!alreadyPlaying) {
                playCurrent();
            }
            // Polling starts only once a player is bound; this is the only place progressTask is
            // first posted.
            handler.post(progressTask);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            player = null;
        }
    };

    /**
     * The player's news while no floating window plays (MediaAudioService.sendAudioUpdate): ready
     * starts it, done goes on to the next article (favorites and history play one), an error says so.
     */
    private final BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing flag reads as 0, which matches no branch, so the broadcast is ignored.
            int audioFlag = intent.getIntExtra("audioFlag", 0);
            if (audioFlag == 50001) {
                if (player != null) {
                    player.start2();
                }
                progressbar_playing.setVisibility(View.GONE);
                updatePlayButton();
            } else if (audioFlag == 50002) {
                // Advancing wraps around: with 3 items, position 2 goes to 0. Favorites and
                // history, or an empty list, just refresh the button.
                if (!collectOrHistory && !dataList.isEmpty()) {
                    currentPos = (currentPos + 1) % dataList.size();
                    playCurrent();
                } else {
                    updatePlayButton();
                }
            } else if (audioFlag == 50005) {
                // Only the loading spinner is hidden; currentPos stays where it is.
                progressbar_playing.setVisibility(View.GONE);
                ToastUtil.showShort(context, getString(R.string.audio_detail_load_failed));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_audio_new;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle bundle) {
        // Any extra that is not an ArrayList keeps the empty list, so every later index use guards
        // with currentPos < dataList.size().
        Object list = getIntent().getSerializableExtra("dataList");
        if (list instanceof ArrayList) {
            dataList = (ArrayList<HashMap<String, String>>) list;
        }
        currentPos = getIntent().getIntExtra("current_pos", 0);
        // An out-of-range start is reset: "current_pos" 5 with 3 items plays item 0.
        if (currentPos < 0 || currentPos >= dataList.size()) {
            currentPos = 0;
        }
        Object col = getIntent().getSerializableExtra("currentColumn");
        // A missing column becomes an empty Column, so column.getColumnId() below and
        // player.setColumn always get an object.
        column = col instanceof Column ? (Column) col : new Column();
        collectOrHistory = getIntent().getBooleanExtra("CollectOrHistory", false);
        fromPush = getIntent().getBooleanExtra("IsGeTui", false);
        fromFloating = getIntent().getBooleanExtra("fromFloating", false);
        columnId = bundle.getInt("column_id", column.getColumnId());
        imageUrl = bundle.getString("imageUrl", bundle.getString("leftImageUrl", ""));
        shareShortUrl = bundle.getString("share_shortUrl", "");
        // With no list but a positive "news_id", a one-item list is built from the id and the
        // image, so a single article still plays.
        if (dataList.isEmpty() && bundle.getInt("news_id") > 0) {
            HashMap<String, String> item = new HashMap<>();
            item.put("fileId", String.valueOf(bundle.getInt("news_id")));
            item.put("picSmall", imageUrl);
            dataList.add(item);
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected void initViews() {
        account = loadAccount();
        if (account != null && account.getData() != null) {
            uid = account.getData().getUid();
        }
        listAdapter = new AudioListAdapter(context, dataList, currentPos, false);
        listview_audio_detail.setAdapter(listAdapter);
        listview_audio_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list may have header views, so the tapped row is shifted by their count.
                // Tapping the article already current does nothing, so it is not restarted.
                int index = position - listview_audio_detail.getHeaderViewsCount();
                if (index >= 0 && index < dataList.size() && index != currentPos) {
                    currentPos = index;
                    playCurrent();
                }
            }
        });
        progressBar_audio_detail.setVisibility(View.GONE);
        // Favorites and history play one article at a time.
        playingPre.setEnabled(!collectOrHistory);
        playingNext.setEnabled(!collectOrHistory);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // While dragging, only the start time follows the thumb; the player seeks
                    // once, on release.
                    tv_startTime.setText(DateUtil.formatDuration(progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                if (player != null) {
                    // The bar's max is the duration in milliseconds, so its progress is passed
                    // straight to the player as a millisecond position.
                    player.seekTo(seekBar.getProgress());
                }
            }
        });
        // The presenter is built with the starting article's id; the later favorite calls pass
        // currentFileId() explicitly.
        detailPresenter = new NewsDetailPresenter(context, columnId, currentFileId(), false, false, false);
        detailPresenter.setCollectView(this);
        showCurrent();
    }

    @Override
    protected void initEvents() {
        // Registered before binding, so no update sent once the service starts is missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(audioReceiver, new IntentFilter("com.galvovex.audio.update"));
        Intent intent = new Intent(this, MediaAudioService.class);
        // The service is started as well as bound, so it keeps running after unbindService in
        // onDestroy and can go on playing in the floating window.
        startService(intent);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private int currentFileId() {
        // Returns 0 when the list is empty, and that 0 is what the presenters receive.
        return currentPos < dataList.size() ? MapUtils.getInt(dataList.get(currentPos), "fileId") : 0;
    }

    /** Shows the current article's title, cover, author and state of praise and favorite. */
    private void showCurrent() {
        if (currentPos >= dataList.size()) {
            return;
        }
        HashMap<String, String> item = dataList.get(currentPos);
        tv_audio_title.setText(MapUtils.getString(item, "title"));
        tv_audio_author.setText(MapUtils.getString(item, "editor"));
        tv_audio_source.setText(MapUtils.getString(item, "source"));
        String cover = MapUtils.getString(item, "picSmall");
        // Falls back to the image passed in the extras when the article map has no small picture.
        if (TextUtils.isEmpty(cover)) {
            cover = imageUrl;
        }
        Glide.with(context).load(cover).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.nflogo).error(R.drawable.nflogo).into(image_cover);
        // The praise state comes from PraiseStore, keyed by the file id as a string.
        boolean praised = PraiseStore.getInstance().isPraised("" + currentFileId());
        praiseBtn.setVisibility(praised ? View.GONE : View.VISIBLE);
        praiseCancleBtn.setVisibility(praised ? View.VISIBLE : View.GONE);
        // The bar and start time are reset right away; progressTask fills in real values once the
        // new track reports a duration.
        mSeekBar.setProgress(0);
        tv_startTime.setText(DateUtil.formatDuration(0));
        listAdapter.setPlayState(currentPos, player != null && player.isPlaying());
        // A uid of "0" means no one is logged in, and the favorite query is skipped.
        if (!"0".equals(uid)) {
            detailPresenter.queryFavorite(readApp.globalAddress, uid, currentFileId(), ReaderApplication.siteId, "0");
        }
    }

    /** Asks for the current article's audio URL; showResultPair then plays it. */
    private void playCurrent() {
        if (currentPos >= dataList.size()) {
            return;
        }
        progressbar_playing.setVisibility(View.VISIBLE);
        if (player != null) {
            // The service is told the new position before the URL is fetched, so its own
            // next/previous stays in step with this screen.
            player.setPlayList(dataList, currentPos);
        }
        showCurrent();
        // The presenter is created once, with the first article's id; later articles are loaded by
        // passing their id to loadPage.
        if (audioPresenter == null) {
            audioPresenter = new AudioPresenter(this, currentFileId(), columnId);
        }
        audioPresenter.loadPage(currentFileId());
    }

    @Override
    public void showResultPair(String audioUrl, String title) {
        // An empty URL means the article has no audio: the spinner stops and nothing is played.
        if (TextUtils.isEmpty(audioUrl)) {
            progressbar_playing.setVisibility(View.GONE);
            ToastUtil.showShort(context, getString(R.string.audio_detail_no_audio));
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            tv_audio_title.setText(title);
        }
        if (player != null) {
            player.playUrl(audioUrl, currentPos);
        }
    }

    @Override
    public void showResult(String message) {
        progressbar_playing.setVisibility(View.GONE);
        ToastUtil.showShort(context, getString(R.string.audio_detail_load_failed));
    }

    private void updatePlayButton() {
        boolean playing = player != null && player.isPlaying();
        playingPlay.setImageResource(playing ? R.drawable.icon_audio_list_pause : R.drawable.icon_audio_list_play);
        // Keeps the list row's playing mark in step with the big play button.
        listAdapter.setPlayState(currentPos, playing);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_playing_play) {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pausePlayer();
                } else {
                    player.start2();
                }
                updatePlayButton();
            }
        } else if (id == R.id.img_playing_pre) {
            if (!dataList.isEmpty()) {
                // Previous wraps around: from position 0 with 3 items it goes to 2.
                currentPos = currentPos > 0 ? currentPos - 1 : dataList.size() - 1;
                playCurrent();
            }
        } else if (id == R.id.img_playing_next) {
            if (!dataList.isEmpty()) {
                currentPos = (currentPos + 1) % dataList.size();
                playCurrent();
            }
        } else if (id == R.id.image_audio_menu) {
            listview_audio_detail.setVisibility(listview_audio_detail.getVisibility() == View.VISIBLE
                    ? View.GONE : View.VISIBLE);
        } else if (id == R.id.lldetail_back || id == R.id.img_audio_back) {
            finish();
        } else if (id == R.id.img_btn_commont_viewer) {
            openComments(false);
        } else if (id == R.id.img_btn_comment_publish || id == R.id.img_btn_detail_speak) {
            openComments(true);
        } else if (id == R.id.img_detail_praise) {
            praise();
        } else if (id == R.id.img_detail_praise_cancle) {
            // Praise cannot be withdrawn; tapping the already-praised icon only toasts.
            ToastUtil.showShort(context, getString(R.string.audio_detail_praised));
        } else if (id == R.id.img_btn_detail_collect || id == R.id.img_btn_detail_collect_cancle) {
            collect();
        } else if (id == R.id.img_btn_detail_share || id == R.id.img_audio_more) {
            share();
        }
    }

    private void openComments(boolean input) {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInput", input);
        bundle.putInt("newsid", currentFileId());
        bundle.putInt("source", 0);
        bundle.putString("sourceType", "0");
        bundle.putInt("type", 0);
        bundle.putString("title", tv_audio_title.getText().toString());
        bundle.putString("imageUrl", imageUrl);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void praise() {
        // The id is captured before the request, so a reply that arrives after the user switched
        // articles updates only PraiseStore, not the visible buttons.
        final int fileId = currentFileId();
        NewsDetailRepository.getInstance().submitEvent(uid, "" + fileId, 0, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                if ("true".equals(result)) {
                    PraiseStore.getInstance().addPraise("" + fileId);
                    if (fileId == currentFileId()) {
                        praiseBtn.setVisibility(View.GONE);
                        praiseCancleBtn.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.showShort(context, getString(R.string.prise_sucess));
                } else {
                    ToastUtil.showShort(context, getString(R.string.prise_failed));
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showShort(context, getString(R.string.prise_failed));
            }
        });
    }

    private void collect() {
        // A user who is not logged in is sent to the login screen instead of a request.
        if ("0".equals(uid)) {
            startActivity(new Intent(context, NewLoginActivity.class));
            return;
        }
        if (collecting) {
            return;
        }
        collecting = true;
        String cover = currentPos < dataList.size() ? MapUtils.getString(dataList.get(currentPos), "picSmall") : imageUrl;
        // The last flag passes the current state (1 when already collected). onCollectResult
        // clears collecting and flips the icon on success.
        detailPresenter.addFavorite(readApp.globalAddress, cover, uid, ReaderApplication.siteId, "0",
                currentFileId(), collected ? 1 : 0);
    }

    private void share() {
        String title = tv_audio_title.getText().toString();
        // Prefers the short link from the extras, then the article's contentUrl, and falls back to
        // an empty link.
        String url = !TextUtils.isEmpty(shareShortUrl) ? shareShortUrl
                : currentPos < dataList.size() ? MapUtils.getString(dataList.get(currentPos), "contentUrl") : "";
        ShareUtils.getInstance(this).showShare(title, title, null, imageUrl, url);
    }

    private void showCollected(boolean isCollected) {
        collected = isCollected;
        collectBtn.setVisibility(isCollected ? View.GONE : View.VISIBLE);
        collectCancleBtn.setVisibility(isCollected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCollectStateChanged(boolean isCollected) {
        showCollected(isCollected);
    }

    @Override
    public void onCollectResult(String result) {
        collecting = false;
        if ("true".equals(result)) {
            // The toast is chosen from the state before the flip: a success while collected
            // reports removal.
            ToastUtil.showShort(context, getString(collected ? R.string.audio_detail_uncollected : R.string.audio_detail_collected));
            showCollected(!collected);
        } else {
            ToastUtil.showShort(context, getString(R.string.audio_detail_collect_failed));
        }
    }

    @Override
    protected void onDestroy() {
        // Polling stops and the receiver is unregistered first, so neither touches views of the
        // destroyed screen.
        handler.removeCallbacks(progressTask);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(audioReceiver);
        if (player != null) {
            player.setOpenedDetail(false);
            // Playing goes on in the floating window after the screen closes.
            if (player.isPlaying()) {
                player.startFloating();
            }
        }
        // unbindService throws IllegalArgumentException when the connection is not bound; that is
        // caught so destruction can finish.
        try {
            unbindService(connection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
