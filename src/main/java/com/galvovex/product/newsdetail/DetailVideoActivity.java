/*
 * Runs the detail screen for a video news item: a video player on top, a list below that holds the
 * article body, related rows and comments, and a bottom bar for writing or viewing comments,
 * praise, favorites and sharing. readArguments fills the ids from the launch Bundle, initViews
 * builds the two presenters and reads the account and discussion settings, and initEvents starts
 * the loads and registers a local topic receiver. The presenter callbacks showNewsDetail,
 * showRelatedList and bindComments each create the single VideoListAdapter if it is still null, or
 * otherwise push new data into it. Comments are bound only after both the hot and the new lists
 * have arrived, which the hotLoaded and newLoaded flags track. Follow changes from a local
 * broadcast or from EventBus edit the relatedItems maps in place, and a screen wake lock is held
 * from onResume to onPause.
 */
package com.galvovex.product.newsdetail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.comment.helper.CommentPresenter;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.ui.CommentActivity;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.presenter2.Refreshable;
import com.galvovex.product.newsdetail.adapter.VideoListAdapter;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.newsdetail.model.CommentBlackRepository;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.model.PraiseStore;
import com.galvovex.product.newsdetail.presenter.VideoPresenterImpl;
import com.galvovex.product.newsdetail.view.NewsDetailView;
import com.galvovex.product.provider.PriseProvider;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.ActivityUtils;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.util.codec.ByteEncoder;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements several view and listener callbacks so the presenters and the adapter can all report
 * back to this one instance; `this` is passed to the VideoListAdapter constructor in several
 * listener positions.
 */
public class DetailVideoActivity extends CommentBaseActivity implements MessageView, VideoListAdapter.ReplyActionListener, CollectView, NewsDetailView,
        ListViewOfNews.OnGetBottomListener {
    /**
     * Built in initViews as a VideoPresenterImpl; refresh() is called from initEvents, after a
     * successful praise and after a successful delete in showMessage.
     */
    private Refreshable refreshable;
    /**
     * Handles the favorite query and toggle for this article and reports back through the
     * CollectView methods set up with setCollectView in initViews.
     */
    private NewsDetailPresenter newsDetailPresenter;

    /**
     * Key used for the praise store, the comment blacklist, event reports and every request;
     * readArguments turns any non-positive value into 0.
     */
    private int newsId;
    private int columnId;
    /**
     * Both ids stay "0" until initViews finds an account that has data.
     */
    private String memberId = "0";
    private String uid = "0";
    private String userName;
    /**
     * 1 while the article is a favorite, 0 otherwise; sent to addFavorite with collectId so the
     * request acts on the current state.
     */
    private int collectType = 0;
    private boolean collected = false;
    private String collectId = "0";
    private String fullNodeName;
    private String casNames;
    /**
     * Set before addFavorite and cleared only in onCollectResult, so a second tap while a request
     * is pending just shows a wait toast.
     */
    private boolean collecting = false;
    /**
     * When true, scrollToLastItem jumps the list after each bind.
     */
    private boolean fromList = false;
    /**
     * Loaded from PraiseStore at start and set true after a successful praise; dealPraise sends
     * nothing while it is true.
     */
    private boolean praised = false;
    private int praiseCount = 0;
    private String imageUrl;
    /**
     * Derived from newsDetail.discussClosed in updateCommentEntry.
     */
    private boolean commentsOpen = true;
    /**
     * Text used when sharing; showBottomShareView fills it from the app description or replaces it
     * with shareContent.
     */
    private String abstractText = "";
    private int reserved = 0;
    /**
     * A value of 2 keeps both comment buttons hidden in showNewsDetail.
     */
    private int auditType = 0;
    private boolean showAnonymous = false;
    private boolean showCount = true;
    private int status = 0;
    private boolean statusFlag = false;
    /**
     * Merged list handed to the adapter: hot comments first, then new ones, rebuilt each time both
     * halves are in.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    private ArrayList<Comment> hotComments = new ArrayList<Comment>();
    private ArrayList<Comment> newComments = new ArrayList<Comment>();
    /**
     * Each flag is set by its own callback and both are cleared in bindComments, so a new bind
     * needs both lists to arrive again.
     */
    private boolean hotLoaded = false;
    private boolean newLoaded = false;
    /**
     * Checked for null in the praise callbacks before they touch the UI.
     */
    private Call requestCall;
    private int discussClosed = 0;
    private String newsTitle = "";
    private ArrayList<NewsDetailResponse.RelatedEntity> relatedList;
    /**
     * Related rows as string maps; the receivers read and rewrite the keys linkID, fileId,
     * isAttention and countFollow in them.
     */
    private ArrayList<HashMap<String, String>> relatedItems = new ArrayList<HashMap<String, String>>();

    private VideoListAdapter adapter;
    private NewsDetailResponse newsDetail;
    private String sharePicUrl;
    private String shareContent;
    /**
     * One-shot flag: set after a praise so the refresh that follows does not restart the player,
     * and cleared by the next showShareInfo.
     */
    private boolean skipAutoPlay = false;
    /**
     * Set by onGetBottom and cleared in showNewsDetail; while it is set, showShareInfo leaves the
     * player alone.
     */
    private boolean refreshing = false;

    private int commentTotal = 0;

    private PowerManager powerManager;
    /**
     * A new lock is created in each onResume and released in onPause.
     */
    private PowerManager.WakeLock wakeLock;


    /**
     * The fields below are injected by ButterKnife from the layout in getLayoutId, so they can be
     * used only after binding has run.
     */
    @Bind(R.id.video_list)
    ListViewOfNews mListView;

    @Bind(R.id.video_videoview)
    JCVideoPlayerStandard vVideoView;
    @Bind(R.id.content_view_audio)
    FrameLayout frame_audio;
    @Bind(R.id.layout_video_content)
    LinearLayout layout_video_content;
    @Bind(R.id.video_progress)
    MaterialProgressBar mProgressView;
    @Bind(R.id.empty_layout)
    RelativeLayout empty_layout;

    @Bind(R.id.img_btn_commont_viewer)
    View imgBtnCommontViewer;
    @Bind(R.id.tv_detailed_comment_num)
    TypefaceTextView commentNumText;

    @Bind(R.id.layout_detail_bottom)
    public RelativeLayout layoutBottom;
    @Bind(R.id.img_btn_comment_publish)
    public View commontBtn;
    @Bind(R.id.img_btn_detail_share)
    public View shareBtn;
    @Bind(R.id.img_detail_praise)
    public ImageButton praiseBtn;
    @Bind(R.id.tv_detail_praise_num)
    public TypefaceTextView praiseNumTV;

    @Bind(R.id.img_detail_praise_cancle)
    public ImageButton praiseCancleBtn;

    @Bind(R.id.img_btn_detail_collect)
    public View collectBtn;
    @Bind(R.id.img_btn_detail_collect_cancle)
    public ImageButton collectCancleBtn;
    @Bind(R.id.img_btn_detail_speak)
    public View speakCommontBtn;
    @Bind(R.id.comment_list_layout)
    LinearLayout commentListLayout;

    /**
     * When true, onDestroy does not call JCVideoPlayer.w().
     */
    private boolean fromCardList = false;

    /**
     * Preferred base for the share URL; starts as the launch argument and is replaced by the
     * detail's urlShorter when that is not blank.
     */
    private String shortUrl = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_detailvideo;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (adapter != null) {
                        adapter.setCollectState(collected, collectId, collectType, false);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the stored praise flag for newsId and switches the praise buttons to match.
     */
    private void initPraiseState() {
        praised = PraiseStore.getInstance().isPraised("" + newsId);
        setPraiseState(praised);
    }

    @Override
    protected void initViews() {
        // The OK result is set up front, so the caller gets RESULT_OK however this screen is
        // closed.
        setResult(RESULT_OK);
        WindowUtils.setWindowAlpha(context, 1.0f);
        // Needed for the @Subscribe methods below, including the sticky praise event; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Both presenters take newsId and columnId as they are at this moment, so the arguments
        // must already have been read.
        refreshable = new VideoPresenterImpl(this, newsId, readApp, columnId);
        newsDetailPresenter = new NewsDetailPresenter(context, columnId, newsId, false, false, false);
        // The comment buttons stay hidden until showNewsDetail has checked auditType and
        // discussClosed.
        imgBtnCommontViewer.setVisibility(View.INVISIBLE);
        commontBtn.setVisibility(View.INVISIBLE);
        initCommentNumView();
        // Pressing back on the player calls JCVideoPlayer.w() and then closes this screen.
        vVideoView.setOnBackLinstener(new JCVideoPlayerStandard.b() {
            @Override
            public void a(boolean z) {
                JCVideoPlayer.w();
                finish();
            }
        });
        commentPresenter = new CommentPresenter(this, readApp);
        newsDetailPresenter.setCollectView(this);
        mListView.setOnGetBottomListener(this);
        account = loadAccount();
        if (account != null && account.getData() != null) {
            memberId = account.getData().getId();
            uid = account.getData().getUid();
            userName =  account.getData().getUsername();
        }
        // When the app or its discussion config is missing, the field defaults stay: auditType 0,
        // no anonymous posting, count shown.
        if (readApp != null && readApp.discussConfig != null) {
            auditType = readApp.discussConfig.getAuditType();
            showAnonymous = readApp.discussConfig.isShowAnonymous();
            showCount = readApp.discussConfig.isShowCount();
        }
        if (showCount) {
            commentNumText.setVisibility(View.VISIBLE);
        } else {
            commentNumText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws the count badge as a rounded rectangle filled with themeColor; Color.parseColor throws
     * IllegalArgumentException if themeColor is not a valid color string.
     */
    private void initCommentNumView() {
        Drawable drawable = DrawableUtil.createRoundRect(Color.parseColor(themeColor), Color.parseColor(themeColor), 0, 0, 0, 40);
        commentNumText.setBackgroundDrawable(drawable);
        commentNumText.setTextColor(Color.WHITE);
    }

    /**
     * Also called again from onGetBottom with refreshing set, so every step here reruns on a pull
     * at the list bottom.
     */
    @Override
    protected void initEvents() {
        ActivityUtils.sendAudioUpdateBroadcasts(this);
        // Starts the detail load; the results come back through showShareInfo, showNewsDetail,
        // showRelatedList and the comment callbacks.
        refreshable.refresh();
        loadCommentCount();
        queryFavoriteState();
        initPraiseState();
        //上报文章浏览次数
        EventSubmitUtil.getInstance(readApp).reportArticleView("" + newsId, casNames);
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // 更改动态专题列表相关内容
        if (topicReceiver != null) {
            if (broadcastManager != null) {
                broadcastManager.unregisterReceiver(topicReceiver);
            }
            topicReceiver = null;
        }
        if (topicReceiver == null) {
            topicReceiver = new TopicReceiver();
            topicReceiverRef = new WeakReference<TopicReceiver>(topicReceiver);
            if (broadcastManager != null)
                broadcastManager.registerReceiver(topicReceiver, new IntentFilter("com.galvovex.topic.update"));
        }
    }

    /**
     * Applies follow changes to the related rows in two passes. The "id" extra is matched against
     * linkID in every row, and the "news_id" extra against fileId, stopping at the first hit. A
     * type of 0 sets isAttention to "0" and lowers countFollow by one, but not below zero; any
     * other type sets "1" and adds one. For example, type 0 turns "5" into "4" and "0" into "0".
     * Only the fileId pass calls notifyDataSetChanged.
     */
    public class TopicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
                int id = 0;
                if (intent.getIntExtra("type", 0) == 0) {
                    id = Integer.parseInt(intent.getStringExtra("id"));
                    for (int i = 0; i < relatedItems.size(); i++) {
                        if (id == MapUtils.getInt(relatedItems.get(i), "linkID")) {
                            relatedItems.get(i).put("isAttention", "0");
                            // Example: countFollow "0" gives 0 - 1 = -1, which is below zero, so
                            // "0" is stored; a blank count is left untouched in both branches.
                            if (!StringUtils.isBlank(MapUtils.getString(relatedItems.get(i), "countFollow")) && Integer.parseInt(MapUtils.getString(relatedItems.get(i), "countFollow")) - 1 < 0) {
                                relatedItems.get(i).put("countFollow", "0");
                            } else if (!StringUtils.isBlank(MapUtils.getString(relatedItems.get(i), "countFollow"))) {
                                relatedItems.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(relatedItems.get(i), "countFollow")) - 1));
                            }
                        }
                    }
                } else {
                    id = Integer.parseInt(intent.getStringExtra("id"));
                    for (int i = 0; i < relatedItems.size(); i++) {
                        if (id == MapUtils.getInt(relatedItems.get(i), "linkID")) {
                            relatedItems.get(i).put("isAttention", "1");
                            if (!StringUtils.isBlank(MapUtils.getString(relatedItems.get(i), "countFollow"))) {
                                relatedItems.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(relatedItems.get(i), "countFollow")) + 1));
                            }
                        }
                    }
                }
            }
            // A missing or zero news_id ends here, after the linkID pass has already run.
            int news_id = intent.getIntExtra("news_id", 0);
            if (news_id == 0) {
                return;
            }
            if (intent.getIntExtra("type", 0) == 0) {
                for (int i = 0; i < relatedItems.size(); i++) {
                    if (news_id == MapUtils.getInt(relatedItems.get(i), "fileId")) {
                        relatedItems.get(i).put("isAttention", "0");
                        if (!StringUtils.isBlank(MapUtils.getString(relatedItems.get(i), "countFollow")) && Integer.parseInt(MapUtils.getString(relatedItems.get(i), "countFollow")) - 1 < 0) {
                            relatedItems.get(i).put("countFollow", "0");
                        } else if (!StringUtils.isBlank(MapUtils.getString(relatedItems.get(i), "countFollow"))) {
                            relatedItems.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(relatedItems.get(i), "countFollow")) - 1));
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                for (int i = 0; i < relatedItems.size(); i++) {
                    if (news_id == MapUtils.getInt(relatedItems.get(i), "fileId")) {
                        relatedItems.get(i).put("isAttention", "1");
                        if (!StringUtils.isBlank(MapUtils.getString(relatedItems.get(i), "countFollow"))) {
                            relatedItems.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(relatedItems.get(i), "countFollow")) + 1));
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies the launch extras into fields; with a null Bundle every field keeps its default.
     */
    @Override
    protected void readArguments(Bundle bundle) {
        if (bundle != null) {
            columnId = bundle.getInt("column_id");
            newsId = bundle.getInt("news_id");
            // Any id of zero or below is normalised to 0.
            if ("" + newsId == null || StringUtils.isBlank("" + newsId) || newsId <= 0) {
                newsId = 0;
            }
            fullNodeName = bundle.getString("fullNodeName");
            casNames = bundle.getString("casNames");
            imageUrl = bundle.getString("leftImageUrl");
            fromList = bundle.getBoolean("isFromList", false);
            fromCardList = bundle.getBoolean("isFromCardList", false);
            // praiseCount is read only when the key exists, so it keeps 0 otherwise.
            if (bundle.containsKey("countPraise")) {
                praiseCount = bundle.getInt("countPraise");
            }
            shortUrl = bundle.getString("share_shortUrl");
            // The share picture and text default to empty strings when absent; showNewsDetail
            // later replaces both with the detail's values.
            sharePicUrl = bundle.getString("sharePic", "");
            shareContent = bundle.getString("shareContent", "");
        }
    }

    @Override
    protected void afterCreate(Bundle bundle) {

    }

    @Override
    public void showLoading() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void showException(String s) {

    }

    @Override
    public void showError(String msg) {
        empty_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetError() {

    }

    /**
     * s is passed as the first argument of the player's a() call and s1 is the cover image URL.
     * Nothing happens during a bottom refresh. When skipAutoPlay is set, the call only clears it,
     * so the player set up before the praise keeps running.
     */
    @Override
    public void showShareInfo(String s, String s1) {
        if (!refreshing) {
            if (!skipAutoPlay) {
                //初始化播放器，并自动开始。
                vVideoView.setNewsId(String.valueOf(newsId));
                vVideoView.a(s, 0, new Object[]{""});
                //设置视频图片
                if (!StringUtils.isBlank(s1)) {

                    // Loads the cover with Glide into the player's aB image view, caching on disk
                    // and falling back to the logo on error; grayMode then adds the gray filter.
                    Glide.with(context).load(s1).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nflogo).into(vVideoView.aB);
                    if (grayMode) {
                        vVideoView.aB.setColorFilter(DrawableUtil.getGrayFilter());
                    }
                } else {
                    vVideoView.aB.setImageResource(R.drawable.list_image_default);
                }

                // With a connection the player's b() is called; without one, y() and then x() are
                // called instead.
                if (NetworkUtils.isConnected(context)) {
                    vVideoView.b();
                } else {
                    vVideoView.y();
                    vVideoView.x();
                }

                // Clears the static ab flag that onKeyDown checks when back is pressed.
                JCVideoPlayerStandard.ab = false;
            } else {
                skipAutoPlay = false;
            }
        }
    }


    /**
     * Stores the given list in relatedItems, which the receivers and EventBus handlers later edit.
     * It creates the adapter with the current comments on first use, or otherwise swaps the
     * related list into the existing one.
     */
    @Override
    public void showRelatedList(ArrayList<HashMap<String, String>> recommendList) {
        relatedItems = recommendList;
        if (adapter == null) {

            // The same URL rule as getShareUrl: a non-blank shortUrl such as "abc" gives
            // "abc?appVersion=" followed by the version name; otherwise the template's url2 gets a
            // data parameter from buildShareParams; otherwise the URL stays empty.
            String url = "";
            if (!StringUtils.isBlank(shortUrl)) {
                url = shortUrl + "?appVersion=" + ReaderApplication.versionName;
            } else {
                if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                    url = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + buildShareParams(true);
                }
            }

            comments = removeBlackComments(comments);
            adapter = new VideoListAdapter(this, columnId, recommendList, comments, hotComments.size(), this, newsDetail, newsId, this, memberId, uid, this, imageUrl, newsTitle, discussClosed, newsDetailPresenter, casNames, url, commentTotal);
            mListView.setAdapter(adapter);
        } else {
            adapter.setRecommendList(recommendList);
            adapter.notifyDataSetChanged();
        }
        scrollToLastItem();
    }

    /**
     * Only for screens opened with fromList. With related rows it selects the last one (3 rows
     * select position 2). Otherwise, if there are comments and the adapter has more than two
     * items, it selects position 2.
     */
    public void scrollToLastItem() {
        if (fromList) {
            if (mListView != null) {
                if (relatedItems != null && relatedItems.size() > 0) {
                    mListView.setSelection(relatedItems.size() - 1);
                } else if (comments != null && comments.size() > 0) {
                    if (adapter != null && adapter.getCount() > 2) {
                        mListView.setSelection(2);
                    }
                }

            }
        }
    }

    /**
     * Handles the new-comment half: stores the total count and keeps at most countNew items from
     * the start of the list. For example, 15 items with countNew 10 keep the first 10. A null
     * config or a countNew of zero or less leaves newComments empty.
     */
    @Override
    public void showComments(ArrayList<Comment> list, int count) {
        commentTotal = count;
        newLoaded = true;
        newComments.clear();
        // The merged list is cleared now, but it is rebuilt only once the hot list has also
        // arrived.
        comments.clear();
        if (list != null && list.size() > 0) {
            if (readApp.discussConfig != null) {
                int limitNum = readApp.discussConfig.getCountNew();
                if (limitNum > 0) {
                    if (list != null && list.size() > limitNum) {
                        for (int i = 0; i < limitNum; i++) {
                            newComments.add(list.get(i));
                        }
                    } else {
                        newComments.addAll(list);
                    }
                }
            }
        }

        // Binds only when the hot half is already in; otherwise showMoreComments does the merge
        // when it arrives.
        if (hotLoaded && newLoaded) {
            comments = mergeComments(hotComments, newComments);
            bindComments(comments, hotComments.size());
        }
    }

    // 移除已屏蔽的评论，以及评论下已屏蔽的回复
    public ArrayList<Comment> removeBlackComments(ArrayList<Comment> comments) {
        // Blocked ids are looked up per member and article; with none stored, the list is returned
        // unchanged.
        ArrayList<Integer> ids = CommentBlackRepository.getInstance().getBlackCommentIds(memberId, "" + newsId);
        if (ids != null && ids.size() != 0) {
            try {
                for (Integer id : ids) {
                    if (comments == null) {
                        break;
                    }
                    for (int i = 0; i < comments.size(); i++) {
                        // A blocked top-level comment is removed and the scan for that id stops.
                        if (comments.get(i).getId() == id) {
                            comments.remove(comments.get(i));
                            break;
                        }
                        // Otherwise the comment's reply list (topDiscuss) is searched, and a
                        // matching reply is removed from the parent, which is found again by its
                        // id.
                        if (comments.get(i).getTopDiscuss() != null) {
                            ArrayList<Comment> topComment = comments.get(i).getTopDiscuss().getList();
                            if (topComment != null && topComment.size() > 0) {
                                for (Comment comment : topComment) {
                                    if (comment.getId() == id) {
                                        int pid = comments.get(i).getId();
                                        for (int j = 0; j < comments.size(); j++) {
                                            if (comments.get(j).getId() == pid) {
                                                comments.get(j).getTopDiscuss().getList().remove(comment);
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //忽略异常，不要影响评论正常显示
            }
        }
        return comments;
    }

    /**
     * Handles the hot-comment half; a null list counts as arrived but empty.
     */
    @Override
    public void showMoreComments(ArrayList<Comment> list) {
        hotLoaded = true;
        hotComments.clear();
        comments.clear();
        if (list != null) {
            hotComments.addAll(list);
        }

        if (hotLoaded && newLoaded) {
            comments = mergeComments(hotComments, newComments);
            bindComments(comments, hotComments.size());
        }
    }

    @Override
    public void updateStatus(int status, boolean statusFlag) {
        this.status = status;
        this.statusFlag = statusFlag;
    }

    /**
     * Ends the pull refresh, clears refreshing and takes the share text and picture from the
     * detail. A non-blank urlShorter replaces shortUrl, and the new share URL is passed to the
     * adapter through setColumnName. The comment buttons are shown unless auditType is 2. The
     * adapter is then either created with the related rows and comments so far, or updated with
     * the abstract and the HTML-stripped body.
     */
    @Override
    public void showNewsDetail(NewsDetailResponse newsDetail) {

        mListView.onRefreshComplete();
        refreshing = false;
        this.newsDetail = newsDetail;
        if (this.newsDetail != null) {
            shareContent = this.newsDetail.getShareContent();
            sharePicUrl = this.newsDetail.getSharePicUrl();
        }
        if (this.newsDetail != null && this.newsDetail.getInfo() != null) {
            if (!StringUtils.isBlank(this.newsDetail.getInfo().getUrlShorter())) {
                shortUrl = this.newsDetail.getInfo().urlShorter;
                if (adapter != null) {
                    adapter.setColumnName(getShareUrl());
                }
            }
        }

        //判断评论按钮是否需要显示
        if (auditType != 2) {
            commontBtn.setVisibility(View.VISIBLE);
            imgBtnCommontViewer.setVisibility(View.VISIBLE);
            updateCommentEntry();
        } else {
            commontBtn.setVisibility(View.INVISIBLE);
            imgBtnCommontViewer.setVisibility(View.INVISIBLE);
        }
        String html = "";
        if (newsDetail != null) {
            relatedList = newsDetail.getRelated();
            discussClosed = newsDetail.discussClosed;
            newsTitle = newsDetail.title;
            abstractText = newsDetail.attAbstract;
            // The body goes to the adapter with its HTML tags removed by removeHtml.
            html = StringUtils2.removeHtml(newsDetail.content);
        }
        if (adapter == null) {
            String url = "";
            if (!StringUtils.isBlank(shortUrl)) {
                url = shortUrl + "?appVersion=" + ReaderApplication.versionName;
            } else {
                if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                    url = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + buildShareParams(true);
                }
            }
            comments = removeBlackComments(comments);
            adapter = new VideoListAdapter(this, columnId, relatedItems, comments, hotComments.size(), this, newsDetail, newsId, this, memberId, uid, this, imageUrl, newsDetail.title, newsDetail.discussClosed, newsDetailPresenter, casNames, url, commentTotal);
            mListView.setAdapter(adapter);
        } else {
            if (newsDetail != null)
                adapter.updateNewsDetail("" + newsDetail.attAbstract, html, newsDetail);
            else
                adapter.updateNewsDetail("", html, newsDetail);
            adapter.notifyDataSetChanged();
        }
        scrollToLastItem();
    }


    /**
     * discussClosed 1 closes comments; 0 and any other value leave them open. When open, the count
     * badge is reloaded and both comment buttons are shown.
     */
    private void updateCommentEntry() {
        if (newsDetail.discussClosed == 0) {
            commentsOpen = true;
        } else if (newsDetail.discussClosed == 1) {
            commentsOpen = false;
        } else {
            commentsOpen = true;
        }

        if (commentsOpen) {
            loadCommentCount();
            imgBtnCommontViewer.setVisibility(View.VISIBLE);
            commontBtn.setVisibility(View.VISIBLE);
        } else {
            imgBtnCommontViewer.setVisibility(View.INVISIBLE);
            commontBtn.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Both callers pass the comments field itself, so the blacklist filter here also applies to
     * mCommentData. The flags are reset first, so the next refresh must deliver both halves again.
     * If comments come before the detail, the adapter is created with a null related list.
     */
    private void bindComments(ArrayList<Comment> mCommentData, int hotCommentCount) {
        newLoaded = false;
        hotLoaded = false;
        comments = removeBlackComments(comments);
        DebugLog.d(activityName, activityName + ":mCommentData:" + mCommentData.size());
        if (adapter == null) {
            String url = "";
            if (!StringUtils.isBlank(shortUrl)) {
                url = shortUrl + "?appVersion=" + ReaderApplication.versionName;
            } else {
                if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                    url = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + buildShareParams(true);
                }

            }
            adapter = new VideoListAdapter(this, columnId, null, mCommentData, hotCommentCount, this,
                    newsDetail, newsId, this, memberId, uid, this, imageUrl, newsTitle, discussClosed,
                    newsDetailPresenter, casNames, url, commentTotal);
            mListView.setAdapter(adapter);
        } else {
            adapter.setCommentTotal(commentTotal);
            adapter.updateComments(mCommentData, hotCommentCount);
            adapter.notifyDataSetChanged();
        }
        scrollToLastItem();
    }

    /**
     * Returns hot comments first, each flagged with setIsHotComment(true), then the new ones. For
     * example, 2 hot and 3 new give 5 items, and hotCommentCount 2 marks where the hot part ends.
     * If either list is null, the result is empty.
     */
    private ArrayList<Comment> mergeComments(ArrayList<Comment> hot, ArrayList<Comment> newList) {
        ArrayList<Comment> comments = new ArrayList<Comment>();
        if (hot != null && newList != null) {
            int count = hot.size();
            for (int i = 0; i < count; i++) {
                hot.get(i).setIsHotComment(true);
                comments.add(hot.get(i));
            }
            comments.addAll(newList);
        }
        return comments;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, the static ab flag chooses between the player's q() and finish(); false is
        // returned without calling super.onKeyDown, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.d("onKeyDown: currentScreen:" + JCVideoPlayerStandard.ab);
            if (JCVideoPlayerStandard.ab) {
                vVideoView.q();
            } else {
                //结束退出
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({2131755623, 2131755621, 2131755622, 2131755610, 2131755612, 2131755614, 2131755442, 2131755616, 2131755617})
    public void onClick(View view) {
        // Cases are matched by R.id names; a view reaches this method only if its id is listed in
        // the annotation above.
        switch (view.getId()) {
            case R.id.lldetail_back:                        //返回键
                finish();
                break;
            case R.id.img_btn_comment_publish:              //发表评论
            case R.id.img_btn_detail_speak:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                account = loadAccount();
                // With anonymous posting enabled, the input opens without checking for an account.
                if (showAnonymous) {
                    openCommentInput();
                    setInputVisible(false);
                    commentInput.show();
                    return;
                }
                if (account == null) {
                    ToastUtil.showShort(context, "请先登录");
                    Intent intentLoginCommoment = new Intent(context, NewLoginActivity.class);
                    startActivity(intentLoginCommoment);
                } else {
                    openCommentInput();
                    setInputVisible(false);
                    commentInput.show();
                }
                break;
            case R.id.img_btn_commont_viewer:               //评论列表
                if (ClickGuard.isFastClick()) {
                    return;
                }

                openCommentActivity(false);
                break;
            case R.id.img_detail_praise:            //点赞
                dealPraise();
                break;
            case R.id.img_btn_detail_collect:               //收藏
            case R.id.img_btn_detail_collect_cancle:
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // Favorites need a login; without one, the login screen opens instead.
                if (ReaderApplication.isLogin) {
                    if (!collecting) {
                        collecting = true;
                        newsDetailPresenter.addFavorite(readApp.globalAddress, imageUrl, uid, ReaderApplication.siteId, collectId, newsId, collectType);
                    } else {
                        ToastUtil.showShort(context, "正在处理请稍后");
                        return;
                    }
                } else {
                    Intent intentCollect = new Intent(context, NewLoginActivity.class);
                    startActivity(intentCollect);
                }
                break;

            case R.id.img_btn_detail_share:                 //分享
                if (ClickGuard.isFastClick()) {
                    return;
                }
                showBottomShareView(layout_video_content);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a praise event with the member uid, or "0" when there is no account. Only a reply body
     * of exactly "true" counts as success: the like is reported, newsId is stored through
     * PriseProvider, the buttons switch and the page is refreshed. skipAutoPlay is set first so
     * that refresh does not restart the video.
     */
    private void dealPraise() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (!praised) {
            Account account = loadAccount();
            LogUtil.d(activityName + "-account-" + new Gson().toJson(account));
            String uid = "0";
            if (account != null) {
                uid = account.getMember().getUid();
            }

            requestCall = NewsDetailRepository.getInstance().submitEvent(uid, "" + newsId, 0, new EpaperCallback<String>() {
                @Override
                public void onSuccess(String eventId) {
                    if (requestCall != null) {
                        LogUtil.d(activityName + "-dealPrise-onSuccess:" + eventId);
                        if (eventId != null && eventId.equals("true")) {
                            //上报点赞成功
                            EventSubmitUtil.getInstance(readApp).reportLike("" + newsId, casNames);
                            Uri uri = PriseProvider.CONTENT_URI;
                            ContentValues values = new ContentValues();
                            values.put("PRISED_NEWSID", newsId);
                            getContentResolver().insert(uri, values);
                            skipAutoPlay = true;
                            praised = true;
                            setPraiseState(praised);
                            if (refreshable != null) {
                                refreshable.refresh();
                            }
                            ToastUtil.showShort(context, getResources().getString(R.string.prise_sucess));
                        } else {
                            ToastUtil.showShort(context, getResources().getString(R.string.prise_failed));
                        }
                    }
                }

                @Override
                public void onError(String t) {
                    if (requestCall != null) {
                        LogUtil.d(activityName + "-dealPrise-onFail:" + t);
                        ToastUtil.showShort(context, getResources().getString(R.string.prise_failed));
                    }
                }

                @Override
                public void onStart() {

                }
            });
        } else {
            ToastUtil.showShort(context, "您已经点过赞了");
        }
    }

    /**
     * Shows exactly one of the two praise buttons; in grayMode the praised one is filtered gray.
     */
    public void setPraiseState(boolean praised) {
        praiseBtn.setVisibility(praised ? View.GONE : View.VISIBLE);
        praiseCancleBtn.setVisibility(praised ? View.VISIBLE : View.GONE);
        if (grayMode) {
            praiseCancleBtn.setColorFilter(DrawableUtil.getGrayFilter());
        }
    }


    /**
     * Opens the inline comment input for this article; the title is sent as "" when the detail or
     * its title is missing.
     */
    private void openCommentInput() {
        Bundle params = new Bundle();
        params.putBoolean("isInput", true);
        params.putInt("newsid", newsId);
        params.putInt("source", 0);
        params.putInt("type", 0);
        params.putBoolean("isPdf", false);
        params.putString("imageUrl", imageUrl);
        if (newsDetail != null && !StringUtils.isBlank(newsDetail.title)) {
            params.putString("title", newsDetail.title);
        } else {
            params.putString("title", "");
        }
        params.putString("fullNodeName", casNames);
        showCommentInput(params);
    }

    /**
     * Does nothing until the detail has loaded. The share text is shareContent when that is not
     * blank, else the existing abstract, else the app description. A non-blank sharePicUrl
     * permanently replaces imageUrl, which later comment screens also receive.
     */
    public void showBottomShareView(View bottomLayout) {
        if (newsDetail != null) {
            String url = getShareUrl();
            if (StringUtils.isBlank(abstractText)) {
                if (readApp != null && !StringUtils.isBlank(readApp.appDescription)) {
                    abstractText = readApp.appDescription;
                }
            }
            if (!StringUtils.isBlank(shareContent)) {
                abstractText = shareContent;
            }
            if (!StringUtils.isBlank(sharePicUrl)) {
                imageUrl = sharePicUrl;
            }
            ShareUtils.getInstance(this).showSharePopup(context, bottomLayout, grayMode, readApp, newsDetail.title, abstractText,
                    newsDetail.attAbstract, "", imageUrl, url, newsId, newsId,
                    casNames);
        }
    }

    /**
     * Prefers shortUrl with an appVersion query and falls back to the template's url2 with encoded
     * parameters; it returns "" when neither is available.
     */
    public String getShareUrl() {
        String url = "";
        if (!StringUtils.isBlank(shortUrl)) {
            url = shortUrl + "?appVersion=" + ReaderApplication.versionName;
        } else {
            if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                url = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + buildShareParams(true);
            }
        }
        return url;
    }

    /**
     * Builds a JSON description of the article and user, takes its bytes with the platform default
     * charset and passes them through ByteEncoder.encode. Any exception yields "". As a side
     * effect it refreshes the userName field from the current account.
     */
    private String buildShareParams(boolean shareType) {
        account = loadAccount();
        String userId = "0";
        if (account != null && account.getData() != null) {
            userId = account.getData().getId();
            userName = account.getData().getUsername();
        }
        String string;
        try {
            JsonObject builder = new JsonObject();
            builder.addProperty("articleId", newsId);
            builder.addProperty("rootUrl", readApp.addressAlt);
            builder.addProperty("articleType", 2);
            builder.addProperty("colId", columnId);
            builder.addProperty("siteId", readApp.siteId);
            builder.addProperty("linkId", 0);
            builder.addProperty("isShare", shareType);
            builder.addProperty("systemType", 0);
            builder.addProperty("appVersion", ReaderApplication.versionName);
            builder.addProperty("userId", userId);
            builder.addProperty("userName", userName);
            builder.addProperty("appId", getString(R.string.app_Id));
            string = ByteEncoder.encode(builder.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            string = "";
        }
        return string;
    }

    /**
     * Starts CommentActivity with the same extras as the inline input, except that isInput comes
     * from the argument and the title is read straight from newsDetail.
     */
    public void openCommentActivity(boolean isInput) {
        Intent mIntent = new Intent(context, CommentActivity.class);
        Bundle params = new Bundle();
        params.putBoolean("isInput", isInput);
        params.putInt("newsid", newsId);
        params.putInt("source", 0);
        params.putInt("type", 0);
        params.putBoolean("isPdf", false);
        params.putString("imageUrl", imageUrl);
        params.putString("title", newsDetail.title);
        params.putString("fullNodeName", casNames);
        mIntent.putExtras(params);
        startActivity(mIntent);
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }


    /**
     * Undoes the registrations made in initViews and initEvents, calls JCVideoPlayer.w() unless
     * the screen came from a card list, and reports that the article was left.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 更改动态专题列表相关内容
        if (topicReceiver != null) {
            if (broadcastManager != null) {
                broadcastManager.unregisterReceiver(topicReceiver);
                broadcastManager = null;
            }
            topicReceiver = null;
        }
        if (!fromCardList) {
            JCVideoPlayer.w();
        }
        EventSubmitUtil.getInstance(readApp).reportArticleReturn("" + newsId, casNames);
    }


    /**
     * 暂停播放
     */
    @Override
    protected void onPause() {
        // Turns zoom back on, calls the player's static E() and drops the screen lock taken in
        // onResume.
        super.onPause();
        zoomEnabled = true;
        JCVideoPlayerStandard.E();

        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onResume() {
        // Turns zoom off and holds a bright-screen wake lock while visible; ON_AFTER_RELEASE keeps
        // the screen on briefly after onPause releases it. A pending resume is consumed once by
        // calling the player's u().
        super.onResume();
        zoomEnabled = false;
        //阻止屏幕锁定
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DetailVideoActivity");
        wakeLock.acquire();
        if (pendingResume) {
            pendingResume = false;
            vVideoView.u();
        }

    }

    /**
     * Sends uid and collectId as they are now, so with no account the query goes out with uid "0".
     */
    private void queryFavoriteState() {
        newsDetailPresenter.queryFavorite(readApp.globalAddress, uid, newsId, ReaderApplication.siteId, collectId);
    }

    /**
     * A non-empty reply is shown as it is; an error shows "0"; an empty reply leaves the old text.
     */
    public void loadCommentCount() {
        NewsDetailRepository.getInstance().loadDiscussCount(readApp.globalAddressCopy, newsId, 0, new EpaperCallback<String>() {

            @Override
            public void onSuccess(String countStr) {
                if (countStr != null && countStr.length() > 0) {
                    if (commentNumText != null) {
                        commentNumText.setText(countStr);
                    }
                }
            }

            @Override
            public void onError(String t) {
                if (commentNumText != null) {
                    commentNumText.setText("0");
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * One-shot flag checked and cleared in onResume.
     */
    private boolean pendingResume;
    /**
     * The receiver and its manager are kept so initEvents and onDestroy can unregister the same
     * instance.
     */
    private WeakReference<TopicReceiver> topicReceiverRef;
    private TopicReceiver topicReceiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * Closes with a slide animation only in portrait; in landscape the swipe is not consumed.
     */
    @Override
    public boolean onSwipeRight(float percentage, float velocity) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return true;
        }

        return false;
    }

    /**
     * Both favorite buttons stop taking clicks until onCollectStateChanged turns them back on.
     */
    @Override
    public void onCollectStart() {
        collectBtn.setClickable(false);
        collectCancleBtn.setClickable(false);
    }

    /**
     * Applies the favorite state reported by the presenter: true sets collectType 1 and shows the
     * cancel button, false sets 0 and shows the add button. If the adapter does not exist yet in
     * the true case, the handler retries one second later.
     */
    @Override
    public void onCollectStateChanged(boolean isCollected) {
        collectBtn.setClickable(true);
        collectCancleBtn.setClickable(true);
        if (isCollected) {
            collected = true;
            collectType = 1;
            collectBtn.setVisibility(View.GONE);
            collectCancleBtn.setVisibility(View.VISIBLE);
            if (grayMode) {
                collectCancleBtn.setColorFilter(DrawableUtil.getGrayFilter());
            }
            if (adapter != null) {
                adapter.setCollectState(collected, collectId, collectType, false);
            } else {
                DebugLog.i("test55", "====adapter空812");
                handler.sendEmptyMessageDelayed(1, 1000);
            }

        } else {
            collected = false;
            collectType = 0;
            collectBtn.setVisibility(View.VISIBLE);
            collectCancleBtn.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setCollectState(collected, collectId, collectType, false);
            }
        }
    }

    /**
     * Only a "true" reply flips the state, based on what collected was before the tap: removal
     * shows a toast, while adding reports the favorite and logs analytics events. collecting is
     * cleared for every reply, so a failed request allows another tap.
     */
    @Override
    public void onCollectResult(String result) {
        if (!StringUtils.isBlank(result)) {
            if ("true".equals(result)) {
                MobclickAgent.onEvent(context, "android_collect_news", fullNodeName);
                if (collected) {
                    ToastUtil.showShort(context, "已从我的收藏中移除");
                    collectBtn.setVisibility(View.VISIBLE);
                    collectCancleBtn.setVisibility(View.GONE);
                    collected = false;
                    collectType = 0;
                } else {
                    //上报收藏成功
                    EventSubmitUtil.getInstance(readApp).reportFavorite("" + newsId, casNames);
                    ToastUtil.showShort(context, "收藏成功");
                    collectBtn.setVisibility(View.GONE);
                    collectCancleBtn.setVisibility(View.VISIBLE);
                    if (grayMode) {
                        collectCancleBtn.setColorFilter(DrawableUtil.getGrayFilter());
                    }
                    collected = true;
                    collectType = 1;
                    MobclickAgent.onEvent(context, "add2Fav");
                }
                if (adapter != null) {
                    adapter.setCollectState(collected, collectId, collectType, false);
                }
            }
        }
        collecting = false;
    }

    /**
     * Reports the result of a delete; on success the page is refreshed so the removed comment
     * disappears.
     */
    @Override
    public void showMessage(String result) {
        if (!StringUtils2.hasError(result)) {
            refreshable.refresh();
            ToastUtil.showShort(context, "删除成功");
        } else {
            ToastUtil.showShort(context, "删除失败");
        }
    }

    /**
     * Sets a reply target whose prefix uses the author's name with the phone number masked, then
     * opens the input with setInputVisible(true).
     */
    @Override
    public void onReply(Object obj) {
        Comment comment = (Comment) obj;
        String pretent = "回复 " + AppUtils.maskPhoneNumber(comment.getUserName());
        setReplyInfo(comment.getId(), "" + newsId, "0", pretent);
        openCommentInput();
        setInputVisible(true);
        commentInput.show();
    }


    /**
     * 接收EventBus内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getNewDetailImgData(EventMessage.PraiseMessage messageEvent) {
        LogUtil.d("getNewDetailImgData: Message");
        if (messageEvent != null) {
            setPraiseState(messageEvent.isPraise);
        }
        EventBus.getDefault().removeStickyEvent(messageEvent);
    }

    /**
     * Reruns the whole initEvents sequence; refreshing keeps showShareInfo from setting up the
     * player again.
     */
    @Override
    public void onGetBottom() {
        refreshing = true;
        initEvents();
    }

    /**
     * Adds one to the displayed count, for example "12" becomes "13"; blank text is left as it is
     * and a parse failure is ignored.
     */
    @Override
    public void onCommentCountChanged(boolean justNetUpdate) {
        super.onCommentCountChanged(justNetUpdate);
        try {
            if (commentNumText != null && !StringUtils.isBlank(commentNumText.getText().toString())) {
                int i = Integer.parseInt(commentNumText.getText().toString().trim());
                i = i + 1;
                commentNumText.setText("" + i);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both subscribers receive every TripleValueHolder post and each acts only on its own first
     * value; this one handles 400006, matches payload against linkID in every row and adds one
     * follower.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListViewTopic(MemberSession.TripleValueHolder holder) {
        switch (holder.first) {
            case 400006:
                int topicId = (int) holder.payload;
                for (int i = 0; i < relatedItems.size(); i++) {
                    if (topicId == MapUtils.getInt(relatedItems.get(i), "linkID")) {
                        relatedItems.get(i).put("isAttention", "1");
                        relatedItems.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(relatedItems.get(i), "countFollow")) + 1));
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Handles 400007: the first row whose fileId matches the payload is unfollowed, and its count
     * is lowered by one but not below zero, so "0" stays "0" and "3" becomes "2".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListView(MemberSession.TripleValueHolder holder) {
        switch (holder.first) {
            case 400007:
                int topicId = (int) holder.payload;
                for (int i = 0; i < relatedItems.size(); i++) {
                    if (topicId == MapUtils.getInt(relatedItems.get(i), "fileId")) {
                        relatedItems.get(i).put("isAttention", "0");
                        if (Integer.parseInt(MapUtils.getString(relatedItems.get(i), "countFollow")) - 1 < 0) {
                            relatedItems.get(i).put("countFollow", "0");
                        } else {
                            relatedItems.get(i).put("countFollow", String.valueOf(Integer.parseInt(MapUtils.getString(relatedItems.get(i), "countFollow")) - 1));
                        }
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Required by NewsDetailView but left empty here.
     */
    @Override
    public void showArticleInfo(String title, String content, String date, String shareUrl, String shareTitle, String shareContent) {

    }
}
