/*
 * Shows one article, topic, activity or Q&A page in a WebView and turns the page's custom-scheme
 * links into native actions: comments, praise, favorites, author follow, subscriptions, sharing,
 * image and video viewers, file download, QR recognition and text-to-speech. readArguments fills
 * the ids and flags that initViews, initEvents and loadDetail read. loadDetail builds a presenter
 * whose onDataLoaded picks a template URL and loads it, and the page's progress and finish
 * callbacks then push native state back through javascript: URLs. The enclosing Service keeps no
 * state; the activity starts it in initViews and stops it in onDestroy. The static split helpers
 * cut article text into chunks for the speech synthesizer.
 */
package com.galvovex.product.newsdetail;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;
import android.content.res.Configuration;
import android.view.WindowManager;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.webkit.URLUtil;

import butterknife.Bind;
import com.galvovex.product.R;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.comment.adapter.CommentAdapter;
import com.galvovex.product.comment.helper.CommentManager;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.home.bean.NightMessage;
import com.galvovex.product.home.presenter.ColumnPresenter;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.bean.FocusData;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.bean.TopicDetailBean;
import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.view.TopicDetailView;
import com.galvovex.product.newsdetail.view.ActivityDetailView;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.newsdetail.view.CommentCallback;
import com.galvovex.product.newsdetail.view.ErrorCallback;
import com.galvovex.product.newsdetail.view.LiveActivityView;
import com.galvovex.product.provider.CommentPraiseProvider;
import com.galvovex.product.subscribe.presenter.SubscribePresenter;
import com.galvovex.product.subscribe.presenter.SubscribePresenter2;
import com.galvovex.product.subscribe.view.SubscribeCallback;
import com.galvovex.product.subscribe.view.SubscribeCallbackExt;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.ScreenUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.CustomDialog;
import com.galvovex.product.view.MyVideoPlayerView;
import com.galvovex.product.view.TextSizeView;
import com.galvovex.product.welcome.beans.ConfigResponse;
import com.galvovex.product.widget.MyAudioPlayerView;
import com.galvovex.product.widget.TypefaceTextView;
import com.galvovex.product.widget.TypefaceTextViewInCircle;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.ui.CommentReplyListActivity;
import com.galvovex.product.comment.ui.HideCommentPopup;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.api.MemberSession.TripleValueHolder;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.bean.DetailResponse;
import com.galvovex.product.newsdetail.model.CommentBlackRepository;
import com.galvovex.product.newsdetail.presenter.ArticleInteractionPresenter;
import com.galvovex.product.search.ui.SearchNewsActivity;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;
import com.galvovex.product.subscribe.ui.SelfMediaSubscribeDetailActivity;
import com.galvovex.product.util.ActivityUtils;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.QrDecoder;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.util.multiplechoicealbun.ImageDelActivity;
import com.iflytek.sunflower.FlowerCollector;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import butterknife.OnClick;
import com.galvovex.product.askgov.ui.AskGovSubmitActivity;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.newsdetail.model.PraiseStore;
import com.galvovex.product.newsdetail.presenter.TopicDetailPresenter;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.view.CustomDialog.CustomDialogBuilder;
import com.galvovex.product.comment.helper.CommentPresenter;
import com.galvovex.product.comment.ui.CommentActivity;
import com.galvovex.product.newsdetail.presenter.ArticleDetailLoader;
import com.galvovex.product.util.codec.ByteEncoder;
import com.google.gson.JsonObject;
import com.galvovex.product.cache.NewsReadHelper;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.TaskSubmitUtil;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.tencent.qzone.QZone;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.ui.SettingActivity;
import com.galvovex.product.view.SharePicCardChannelsView;
import com.galvovex.product.view.SharePicCardView;
import com.galvovex.product.prefs.PrefsUtil;
import com.galvovex.product.view.BottomDialog;
import com.galvovex.product.view.ClickTarget;
import com.umeng.analytics.MobclickAgent;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.newsdetail.bean.ActivityDetailBean;
import com.galvovex.product.newsdetail.model.NewsDetailHolder;
import com.galvovex.product.util.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.io.Serializable;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * A started, unbound service whose callbacks only log or call super. Its lifetime is set by the
 * nested activity, which starts it in initViews and stops it in onDestroy.
 */
public class NewsDetailService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info("NewsDetailService  onStartCommand start id " + startId + " : " + intent);
        // START_NOT_STICKY tells the system not to recreate the service after it kills the
        // process, unless a new start request is pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the activity only uses startService and
        // stopService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 分割字符串
     *
     * @param content 要分割的字符串
     * @param length  每段字符串的长度
     * @return 相连续分割的字符串段落
     */
    public static List<String> splitByLength(String content, int length) {
        // Integer division counts the full segments. For example, 5000 characters with length 2048
        // give 2 full segments. length must be positive, because zero throws ArithmeticException.
        // Empty content gives size 0 and so an empty list.
        int size = content.length() / length;
        // 不能整除时，多出一段
        if (content.length() % length != 0) {
            // In the example, the 904-character remainder (5000 - 4096) adds a third, shorter
            // segment.
            size = size + 1;
        }

        // The segment count is worked out here, so splitIntoParts just walks fixed-width windows.
        return splitIntoParts(content, length, size);
    }

    /**
     * 分割字符串
     *
     * @param content   要分割的字符串
     * @param partsSize 段落数字
     * @return List集合
     */
    public static List<String> splitIntoParts(String content, int length, int partsSize) {
        // Segment i covers characters [i * length, (i + 1) * length), and safeSubstring clips the
        // last window. If partsSize is larger than needed, the extra entries come back as "" or
        // null instead of throwing.
        List<String> contentList = new ArrayList<String>();
        for (int i = 0; i < partsSize; i++)
            contentList.add(safeSubstring(content, i * length, (i + 1) * length));

        return contentList;
    }

    /**
     * 截取字符串
     */
    public static String safeSubstring(String content, int startIndex, int endIndex) {
        // A start past the end gives null. A start exactly at the length falls through to the next
        // line and gives "".
        if (startIndex > content.length()) return null;
        // Clips the end to the string length. For 5000 characters and length 2048, the third call
        // asks for 4096..6144 and gets 4096..5000.
        if (endIndex > content.length()) return content.substring(startIndex, content.length());
        // The normal case, with both indices in range; a negative start would still throw from
        // substring.
        return content.substring(startIndex, endIndex);
    }

    // 新闻详情页
    public static class NewsDetailActivity extends CommentBaseActivity implements
            CommentAdapter.OnCommentChangeListener,
            MessageView,
            ColumnClickListener, ActivityDetailView, LiveActivityView, CollectView, ErrorCallback, CommentCallback, TopicDetailView, SubscribeCallback, SubscribeCallbackExt {
        /**
         * Used as the page name for the speech-analytics page start and end calls, and as the wake
         * lock tag.
         */
        private String pageName = "NewsDetailActivity";
        /**
         * Made visible by showEmpty when the presenter reports no data. No shown code hides it
         * again.
         */
        @Bind(R.id.newsdetail_empty)
        ImageView emptyView;

        public static int pageSize = 5;

        @Bind(R.id.lldetail_back)
        public LinearLayout backBtn;
        @Bind(R.id.tv_title)
        public TextView tv_title;
        @Bind(R.id.lldetail_more)
        LinearLayout rightMore;
        @Bind(R.id.bt_news_detail_share)
        ImageButton bt_share;
        @Bind(R.id.linearLayout)
        LinearLayout linearLayout;

        @Bind(R.id.img_btn_commont_viewer)
        View imgBtnCommontViewer;
        @Bind(R.id.img_btn_comment_publish)
        public RelativeLayout commontBtn;

        @Bind(R.id.img_btn_comment_publish_topic)
        public RelativeLayout commontBtnTopic;
        @Bind(R.id.img_btn_detail_speak)
        public View speakCommontBtn;
        @Bind(R.id.img_detail_praise)
        public View praiseBtn;
        @Bind(R.id.img_btn_detail_collect)
        public View collectBtn;
        @Bind(R.id.img_btn_detail_collect_cancle)
        public ImageButton collectCancleBtn;
        @Bind(R.id.img_btn_detail_share)
        public View shareBtn;
        @Bind(R.id.layout_topic_content_share)
        public View shareBtn_topic_content;
        @Bind(R.id.img_btn_detail_share_topic)
        public View shareBtnTopic;
        @Bind(R.id.img_detail_praise_cancle)
        public ImageButton praiseCancleBtn;
        @Bind(R.id.tv_detail_praise_num)
        public TypefaceTextView praiseNumTV;
        /**
         * 评论条数
         */
        @Bind(R.id.tv_detailed_comment_num)
        TextView commentNumText;
        @Bind(R.id.content_init_progressbar)
        public MaterialProgressBar nfProgressBar;

        @Bind(R.id.layout_detail_bottom)
        public RelativeLayout layoutBottom;

        //话题评论按钮
        @Bind(R.id.layout_topic_detail_bottom)
        public RelativeLayout layoutBottom_topic;

        @Bind(R.id.error_text)
        public TextView errorText;

        @Bind(R.id.newsdetail_bar)
        View bar;
        @Bind(R.id.layout_error)
        public LinearLayout layoutError;

        /**
         * Holds the last template URL loaded into the WebView by onDataLoaded, loadShareTemplate
         * or loadTopicTemplate. It is static, so every instance of this activity shares it.
         */
        private static String cachedText = "";

        //活动页的id为7
        private static String activityTypeId = "7";

        /**
         * Share summary. onDataLoaded fills it from attAbstract and falls back to the full
         * content. share then cleans it and swaps in fallbacks when it is blank.
         */
        private String abstractText = "";
        @Bind(R.id.tv_news_detail_title)
        TypefaceTextViewInCircle tv_detial_title;

        @Bind(R.id.video_videoview)
        MyVideoPlayerView vVideoView; // 原生视频播放控件
        @Bind(R.id.video_audioview)
        MyAudioPlayerView vAudioView; // 原生音频播放控件
        @Bind(R.id.rl_content)
        RelativeLayout rl_content;
        @Bind(R.id.view_btn_audio_cancle)
        ImageButton cancleAudioBtn;
        @Bind(R.id.flVideoContainer)
        FrameLayout flVideoContainer;
        private TextSizeView textSizeView;
        @Bind(R.id.content_view_audio)
        FrameLayout frame_audio;
        @Bind(R.id.view_btn_audio)
        ImageButton audioBtn;

        @Bind(R.id.ll_detail_audio)
        RelativeLayout audioLayout;

        @Bind(R.id.layout_newdetail)
        FrameLayout mLayoutNewDetal;

        @Bind(R.id.news_detail_audio_content)
        TextView audioContentTitle;
        @Bind(R.id.news_detail_audio_cancel)
        ImageView audioCancel;
        @Bind(R.id.news_detail_audio_pause)
        ImageView audioPause;
        @Bind(R.id.news_detail_audio_resume)
        ImageView audioResume;
        @Bind(R.id.news_detail_audio_image)
        FrameLayout news_detail_audio_image;
        @Bind(R.id.content_botom)
        LinearLayout content_botom;

        @Bind(R.id.content_topic_bottom)
        LinearLayout content_topic_bottom;
        @Bind(R.id.comment_list_layout)
        LinearLayout commentListLayout;
        @Bind(R.id.praise_list_layout)
        LinearLayout praise_list_layout;
        @Bind(R.id.collect_layout)
        View collectLayout;
        @Bind(R.id.imageView_activity_detail_bottom_collect)
        ImageView img_activity_collect;
        //报名活动，底部栏的布局
        @Bind(R.id.layout_activity_bottom)
        LinearLayout layout_activity_bottom;
        //活动页相关的控件
        @Bind(R.id.layout_activity_detail_bottom_comment)
        RelativeLayout layout_activity_comment;
        @Bind(R.id.tv_activity_detail_comment_num)
        TypefaceTextView tv_activity_commnetNum;
        @Bind(R.id.tv_activity_detail_bottom_sign_up)
        TypefaceTextView tv_activity_signUp;
        PopupWindow commentPopup;
        private PopupWindow sharePopup;
        private SpeechSynthesizer speechSynthesizer; // 语音合成对象
        /**
         * Read when the page first reaches 100% progress, to show or hide the audio frame.
         */
        private boolean hasAudio = false;
        private boolean isRefreshing = false;
        private boolean commentsVisible = true;
        private boolean commentEnabled = true;
        private boolean isPageLoaded = false;
        /**
         * Praise count from the launching bundle. initEvents and dealPraise show praiseCount + 1
         * once this article is praised locally; the field itself only changes in readArguments.
         */
        private int praiseCount = 0;
        /**
         * Source code sent with the comment-count request and the comment screens. It defaults to
         * 0, is 3 for PDF and 5 for an AskGovBean launch, and an explicit 'source' extra overrides
         * it.
         */
        private int commentSource = 0;
        private int shareCount = 0;
        private String userId = "0";
        private String loginUserId = "0";
        private String userName = "";
        private String avatarUrl = "";
        private String phone = "";
        /**
         * Set when a favorite request is sent and cleared in onCollectResult. While it is set,
         * further collect taps only show a "please wait" toast.
         */
        private boolean collecting = false;
        /**
         * Subscription state of the launching column. initViews sets it when the column id is in
         * readApp.subscribeCats. The subscribe callbacks flip it and push it to the page through
         * changeSubscription.
         */
        private boolean isCollected;
        /**
         * initViews fills it from the account nickname. It is passed as an argument to
         * subscribePresenter.subscribe for the subscribe///add link.
         */
        private String articleId;
        private String subscribeId = "";
        /**
         * Created lazily in loadDetail and reused on retries. Besides loading the detail, it
         * handles favorites, activity details, and release on destroy.
         */
        private NewsDetailPresenter collectPresenter;
        private int commentCount = 0;
        /**
         * Whether the article is in favorites. collectFlag mirrors it as 0/1 and goes into
         * addFavorite. onCollectResult treats a success as a removal when this was true.
         */
        private boolean collected = false;
        private int articleType;
        /**
         * Type code sent with favorite requests and to the image viewer: "0" by default, "3" for
         * PDF, "5" for an AskGovBean launch, and "6" for activity pages.
         */
        private String authorId = "0";
        /**
         * Built from newsDetail.author in configureComments. It goes to the focus detail screen
         * and is updated by follow and unfollow results.
         */
        private FocusData focusData = null;
        /**
         * Follow state of the article's author. It decides whether the relatedauthor link sends a
         * follow or an unfollow request.
         */
        private boolean isSubAuthorFlag = false;
        /**
         * False from onFollowStarted or onUnfollowStarted until the matching result arrives.
         * sendFollowRequest sends nothing while it is false.
         */
        private boolean followEnabled = true;
        private ColumnPresenter columnPresenter;
        private SharedPreferences prefs;
        private String articleTitle;
        /**
         * Full node name from the bundle, sent as the label of the analytics event when an article
         * is collected.
         */
        private String audioText;// 新闻全节点内容
        @Bind(R.id.qa_btn)
        TextView qaBtn;
        /**
         * Created once in onResume. It is acquired on resume and for video playback, and released
         * on pause, on destroy, and when video is paused.
         */
        private PowerManager.WakeLock wakeLock;// 使用电源管理

        /**
         * Set when the launch bundle has an 'askGovBean' extra. It switches qaBtn to edit or rate,
         * and images open in GovImageViewActivity.
         */
        private AskGovBean askGovBean;

        private SharedPreferences readerMsgPreferences;
        /**
         * Takes the 'isOffline' extra and is passed as the last NewsDetailPresenter argument. For
         * ad articles it is forced to false.
         */
        private boolean isNightMode;
        private Column column;
        /**
         * The 'dynamicArticle' extra. It selects the disclose template, hides the more button, and
         * makes praise requests use activity type 10.
         */
        private boolean isDisclose;
        /**
         * When present, its file id and type replace the bundle's, and columnId becomes -1.
         */
        private ConfigResponse.ArticleEntity adArticle;
        private String articleUrl;
        private int columnId;
        private String articleTitleCache;
        private Account account;
        /**
         * In-flight flag for the praise request. dealPraise returns at once while it is set, and
         * success or error clears it.
         */
        private boolean isFavorite;
        private int newsId;
        /**
         * Link id from the activity bundle, and later from the response. It is used for sign-up
         * and as the template linkId.
         */
        private int linkId;
        /**
         * The 'scribeArticle' extra. It is pushed to the page through setSubscribeArticleState and
         * makes praise requests use activity type 10.
         */
        private boolean isAudioPaused;
        private boolean hasVideo;
        private CustomDialog customDialog;
        private Bundle arguments;
        private String imageUrl;
        /**
         * Third '///' segment of a download link. Together with downloadFilePath, it tells the
         * handler which file to open.
         */
        private String downloadFileName;
        /**
         * Share picture URL, taken from the 'sharePic' extra or from the response. When it is not
         * blank, share uses it as the image.
         */
        private String audioPath;
        private String authorName;
        /**
         * Share text override, taken from the bundle or the response. When it is not blank, share
         * uses it as the summary.
         */
        private String shareContent;

        private SubscribePresenter subscribePresenter;

        /**
         * Takes the stored night-mode flag ('nightState'). It keeps the WebView hidden until the
         * page is styled and decides between isNight(true) and isNight(false).
         */
        private boolean isCommentEnabled;

        private boolean isSubscribed;

        private String commentText;

        private String topicTitle = "";

        /**
         * Toggles praise on a single comment when the page sends a commentpraiseclick link.
         */
        private CommentPraiseProvider commentProvider;


        /**
         * Article type string from the bundle. The value "7" marks activity pages; "14", "65",
         * "70", "100" and "101" pick their own templates in onDataLoaded.
         */
        public String articleType2;// 文章类型
        /**
         * Set in onDataLoaded. The link handlers for audio, images, comments and sharing read it
         * directly, so they rely on the detail having loaded first.
         */
        private NewsDetailResponse newsDetail;

        private SubscribePresenter2 subscribeHelper;

        private int columnIdFromResponse;
        /**
         * Activity start and end times in milliseconds, taken from the liveInfo JSON or from
         * showActivityDetail. updateSignUpButton compares them with now.
         */
        private long startTime;
        private long endTime;
        /**
         * Analytics tag passed along with view, like, share, favorite and return reports.
         */
        private String casNames;// casn标签
        /**
         * Built in code in initViews and added to mLayoutNewDetal last. onDestroy sets it to null,
         * which is why the JavaScript helpers check it before use.
         */
        private WebView webView;
        private Button actionButton;
        private ArrayList<HashMap<String, String>> imageList = new ArrayList<>();


        /**
         * Message 0 means the download finished. The file is opened only if it exists at
         * downloadFilePath, which must be set before the message is sent. Message 1 reports a failed
         * download.
         */
        private Handler messageHandler = new Handler() {
            // The handler is created with the activity on the main looper, so the downloaded file
            // is opened on the UI thread. Message 11 from onProgress matches neither branch and is
            // ignored.
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    File of = new File(downloadFilePath);
                    if (of.exists()) {
                        ScreenUtils.openFile(NewsDetailActivity.this, downloadFileName, downloadFilePath);
                    }
                } else if (msg.what == 1) {
                    // Message 1 comes from onDownloadError. The exception in msg.obj is not read.
                    showToast("下载文件失败");
                }

            }
        };
        /**
         * A CommentManager whose listener is this activity. showDeleteCommentDialog calls
         * deleteComments on it.
         */
        private CommentManager commentAdapter = null;
        /**
         * The "voice" preferences. configureVoice reads the audio stream type from them.
         */
        private SharedPreferences settingsPrefs = null;

        /**
         * audioTitle, audioSummary and attAbstract come from the 'theTitle', 'picSmall' and
         * 'attAbstract' extras. On topic pages, share uses them as title, image and summary when
         * they are not empty.
         */
        private String audioTitle = "";
        private String audioSummary = "";
        private String attAbstract = "";

        // 引擎类型
        private String VoiceName = "xiaoyan";
        private String VoiceEngine = "cloud";

        /**
         * 在线语音合成缓冲进度
         */
        private int buffferProgress = 0;

        /**
         * 在线语音合成播放进度
         */
        private int speakProgress = 0;

        /**
         * 语音朗读状态 isSpeaking=true已暂停
         */
        private boolean isSpeaking = false;

        private int audioQueueIndex = 0;
        private boolean isAudioEnabled = false;
        private boolean isAudioVisible = true;
        /**
         * The 'isHasAdArticalContent' extra.
         */
        private boolean isAdArticle = false;// 是否为广告
        /**
         * Set by sendFollowRequest and cleared by the follow results or when the user is not
         * logged in. While it is set, the relatedauthor link only shows "please wait".
         */
        private boolean followRequesting = false;
        /**
         * One instance reused for every night-mode toggle posted on EventBus from the share popup.
         */
        private NightMessage nightMessage = new NightMessage();
        /**
         * Font dialog state. lastProgress copies the level when the dialog opens, and
         * currentTextSizeIndex stores its 0-3 index.
         */
        private int lastProgress = -5;
        private int currentTextSizeIndex = 0;
        /**
         * Zoom level in effect when the font dialog opened. The dialog's cancel button restores
         * it.
         */
        private int minProgress = -5;
        private String currentTopicId = "0";

        /**
         * 讯飞语音合成初始化监听
         */
        private InitListener initListener = new InitListener() {
            @Override
            public void onInit(int code) {
                // Logs every init code.
                LogUtil.info("InitListener init() code = " + code);
                // Only a non-success init code is shown to the user, as a toast with the code.
                if (code != ErrorCode.SUCCESS) {
                    ToastUtil.showShort(context, "初始化失败,错误码：" + code);
                }
            }
        };

        public boolean isSubscribing = false;

        /**
         * Article text cut into chunks of at most 2048 characters by splitByLength. segmentIndex
         * is the chunk being spoken, and onCompleted moves it forward.
         */
        private List<String> audioSegments = new ArrayList<>();
        private int segmentIndex = 0;
        private boolean isTopicLoaded = false;
        // 话题
        private int topicId = 0;
        private boolean isActivityArticle = false;
        private String activityId = "";
        private boolean isSignedUp = false;
        private int signUpCount = 0;
        private boolean isQuestionArticle = false;
        private String questionId = "";
        private String questionTitle = "";
        private String answerId = "";
        private String answerContent = "";
        private int answerCount = 0;
        private TopicInBean topicInBean = null;
        private boolean isTopicFollowed = false;
        private String topicFollowNum = "0";
        private String topicContent = "";
        private TopicDetailBean topicDetailBean = null;
        private String shareUrl = "";

        /**
         * Speaking is chained here. The progress callbacks only store numbers; onCompleted starts
         * the next segment or ends the session.
         */
        private SynthesizerListener synthesizerListener = new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                LogUtil.info("audio  开始播放");
            }

            @Override
            public void onSpeakPaused() {
                LogUtil.info("audio  暂停播放");
            }

            @Override
            public void onSpeakResumed() {
                LogUtil.info("audio  继续播放");
            }

            @Override
            public void onBufferProgress(int progress, int beginPos, int endPos, String info) {

                buffferProgress = progress;
            }

            @Override
            public void onSpeakProgress(int progress, int beginPos, int endPos) {
                speakProgress = progress;
            }

            @Override
            public void onCompleted(SpeechError error) {
                // Only a null error counts as a clean finish.
                if (error == null) {
                    // Segments are spoken one after another: each clean completion starts the next
                    // segment, and only after the last one (or a single-segment list) does "播放完成"
                    // show, the audio bar hide and the reading state clear.
                    if (audioSegments != null && audioSegments.size() > 1 && (segmentIndex + 1) < audioSegments.size()) {
                        // With three segments, clean completions at index 0 and 1 start segments 1
                        // and 2. The completion at index 2 fails the (2 + 1) < 3 test and falls
                        // through to the finish below.
                        segmentIndex++;
                        if (audioSegments != null && !TextUtils.isEmpty(audioSegments.get(segmentIndex))) {
                            // startSpeaking returns an error code right away; a failure only shows
                            // a toast.
                            int code = speechSynthesizer.startSpeaking(audioSegments.get(segmentIndex), synthesizerListener);
                            if (code != ErrorCode.SUCCESS) {
                                ToastUtil.showShort(context, "语音合成失败");
                            }
                            // Returns whether or not startSpeaking succeeded, so the completion
                            // cleanup below is skipped while a next segment was tried.
                            return;
                        }
                    }
                    ToastUtil.showShort(context, "播放完成");
                    audioLayout.setVisibility(View.GONE);
                    isSpeaking = false;
                } else if (error != null) {
                    // A synthesis error shows its description. No later segments are started, and
                    // isSpeaking keeps its value.
                    ToastUtil.showShort(context, error.getPlainDescription(true));
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        };

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only two request codes are handled; other results just reach super.
            switch (requestCode) {
                // Request 10084 is the focus detail screen opened by openFocusDetail. Result code
                // 1005 carries the new follow flag under 'isSubAuthorInt'.
                case 10084:
                    switch (resultCode) {
                        case 1005:
                            isSubAuthorFlag = data.getExtras().getBoolean("isSubAuthorInt");
                            // focusData exists here because openFocusDetail only runs once
                            // configureComments has found an author and set authorId2.
                            focusData.setIsSubAuthor(isSubAuthorFlag);
                            updateFollowImage(isSubAuthorFlag);
                            break;
                    }
                    break;
                case 2000:
                    account = loadAccount();
                    if (account != null && account.getData() != null) {
                        userId = account.getData().getUid();
                        loginUserId = account.getData().getId();
                        userName = account.getData().getUsername();
                        avatarUrl = account.getData().getHead();
                        phone = account.getData().getPhone();
                    }
                    // The page is told even when no account was found, in which case the previous
                    // user values are sent.
                    if (webView != null) {
                        // Tells the page about the login with five quoted string arguments in this
                        // order: login id, user name, avatar, phone and readApp.siteId. The
                        // order must match what the page script expects.
                        webView.loadUrl("javascript:loginSuccess('" +
                                loginUserId + "','" + userName + "','" + avatarUrl + "','" + phone + "','" + String.valueOf(readApp.siteId) + "',)"
                        );
                    }
                    break;
            }
        }

        private static String lastContent = "";
        private boolean isCommentClosed = false;
        private boolean isPdf;
        private boolean isNightMode2;
        /**
         * Whether PraiseStore marks this article as praised on this device. initEvents,
         * dealPraise, the praise button and the page's praise state all read it.
         */
        private boolean autoPlay = false;
        private ColumnPresenter homePresenter;
        private boolean isAutoRead = false;
        /**
         * Comes from discussConfig.isShowCount(). When the page completes, it decides whether the
         * comment count badges are visible.
         */
        private boolean isAudio = true;

        /**
         * Audit type from discussConfig. At page completion, value 2 hides every comment button
         * and disables comments.
         */
        private int audioModel = 0;
        /**
         * 作者id
         */
        private String authorId2;
        /**
         * Created in loadDetail. It is sent the author request on page completion and the follow
         * and unfollow requests.
         */
        private ArticleInteractionPresenter authorRequest;
        private boolean commentVisible = true;
        /**
         * The 'liveInfo' JSON with startDate and endDate. initViews clears it when both are 0, so
         * showActivityDetail can set the sign-up button from server times.
         */
        private String activityContent = ""; // 活动用到的信息
        private String comments = "";

        /**
         * The 'isTopic' extra. It hides the top bar, keeps http(s) links inside the WebView, and
         * changes the share title, image and summary.
         */
        private boolean isTopic = false;
        /**
         * The 'linkID' extra, later replaced by the response linkID. It is used for topic
         * subscribe requests, the subject detail URL and the topic comment fileID.
         */
        private int linkIdCopy = 0;
        /**
         * When true, back steps through WebView history and hides the topic top bar instead of
         * closing. It is set for shared topics and after a topicsubdetail link.
         */
        private boolean canGoBackInWeb = false;
        /**
         * fileId, shareContent2, shareImage and shareUrlOverride are topic share data. They come
         * from topicInBean or from the topicsubdetail and sharesubjectqa links, and the literal
         * "null" becomes "".
         */
        private String fileId = "";
        private String shareContent2 = "";
        private String shareImage = "";
        private String shareUrlOverride = "";
        /**
         * Second '///' segment of the topicsubdetail link. It is also parsed as the comment target
         * id for topic replies.
         */
        private String topicCommentNum = "0";
        /**
         * Set by showTopicDetail. It supplies the topic title, content and audit type.
         */
        private TopicDetailBean topicDetail = null;
        private String shareShortUrl = "";// 分享的短链接
        /**
         * Full path of the file for the current download link. The download handler opens this
         * path once message 0 arrives.
         */
        private String downloadFilePath;
        /**
         * Passed to showDeleteCommentDialog, which builds a new builder when this is null.
         */
        private CustomDialog.CustomDialogBuilder commentDialog;


        @Override
        protected void initViews() {
            // RESULT_OK is set up front, so the caller receives it however the activity later
            // finishes.
            setResult(RESULT_OK);
            SharedPreferences settings = readApp.getSharedPreferences("NightModeMsg",
                    Context.MODE_PRIVATE);
            // The stored night-mode flag. It decides whether the WebView starts hidden and which
            // isNight call the page gets.
            isCommentEnabled = settings.getBoolean("nightState", false);

            // Alpha 120 of 255 makes the audio bar background about 47% opaque.
            audioLayout.getBackground().setAlpha(120);

            // Applies the theme color to the comment-count badges and the progress bar. In gray
            // mode it also tints the praise and collect icons.
            applyThemeColor();
            // Only activity pages that were launched with liveInfo JSON read the start and end
            // times here. optLong gives 0 for a missing key.
            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId) && !StringUtils.isBlank(activityContent)) {
                try {
                    JSONObject jsonObject = new JSONObject(activityContent);
                    endTime = jsonObject.optLong("endDate");
                    startTime = jsonObject.optLong("startDate");
                    // With 0 and 0, now > 0, so the button first shows the ended state until
                    // showActivityDetail sets it again.
                    updateSignUpButton(startTime, endTime);
                    // Both times being zero means there is no usable window. Clearing
                    // activityContent lets showActivityDetail set the button from server times.
                    if (endTime == 0 && startTime == 0) {
                        activityContent = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Topic pages use the topic bottom bar and no top bar; other pages use the normal
            // bottom bar.
            if (isTopic) {
                hideTopBar();
            } else {
                setBottomBarMode(false);
            }
            // Activity pages get the activity share icon and a fixed title. Other pages get the
            // more icon and no title.
            if (!StringUtils.isBlank(articleType2) && articleType2.equals(activityTypeId)) {
                bt_share.setBackgroundResource(R.drawable.activity_share_icon);
                tv_detial_title.setVisibility(View.VISIBLE);
                tv_detial_title.setText("活动详情");
                if (isNightMode)
                    tv_detial_title.setTextColor(getResources().getColor(R.color.night_666666));


            } else {
                tv_detial_title.setVisibility(View.GONE);
                bt_share.setBackgroundResource(R.drawable.detail_right_more);
            }
            if (isTopic) {
                bar.setVisibility(View.GONE);
            }
            // A TopicInBean in the 'data' extra marks a shared topic. It turns on web back
            // navigation and fills the topic share fields; only the first image is used.
            if (topicInBean != null) {
                canGoBackInWeb = true;
                topicTitle = topicInBean.getTopic();
                shareUrlOverride = topicInBean.getUrlShorter();
                fileId = "" + topicInBean.getFileId();
                shareContent2 = topicInBean.getContent();
                if (topicInBean.getImgUrl() != null && topicInBean.getImgUrl().size() > 0) {
                    shareImage = topicInBean.getImgUrl().get(0);
                }

            }
            // showTopBar also hides the views that do not belong on a topic page.
            if (canGoBackInWeb) {
                showTopBar();
            }

            account = loadAccount();
            if (account != null && account.getData() != null) {
                userId = account.getData().getUid();
                loginUserId = account.getData().getUserid();
                userName = account.getData().getUsername();
                // articleId takes the account nickname. It is later an argument of
                // subscribePresenter.subscribe.
                articleId = account.getData().getNickname();

            }
            String processName = DebugLog.getIdentifier(getApplicationContext());
            // Starting a service that is already running only delivers another onStartCommand. The
            // second start below does not create a second instance.
            startService(new Intent(this, NewsDetailService.class));
            // Each presenter is given this activity as its view, so results come back through the
            // interface methods further down.
            homePresenter = new ColumnPresenter(context, readApp);

            homePresenter.setView(this);

            subscribePresenter = new SubscribePresenter(context, readApp);
            subscribePresenter.setView(this);

            commentAdapter = new CommentManager();
            commentAdapter.setListener(this);
            subscribeHelper = new SubscribePresenter2(context, readApp);
            subscribeHelper.setView(this);

            // Marks the launching column as subscribed when its id matches a cached self-media
            // entry. parseInt throws on an id that is not numeric.
            if (column != null) {
                for (XYSelfMediaBean.XYEntity entity : readApp.subscribeCats) {
                    if (Integer.parseInt(entity.getXyID()) == column.getColumnId()) {
                        isCollected = true;
                        break;
                    }
                }
            }
            // articleTitleCache takes the app version name and is passed as the last argument of
            // the subscribe calls.
            articleTitleCache = AppUtils.getVersionName(context);
            LogUtil.log("process:" + processName);

            startService(new Intent(this, NewsDetailService.class));

            // initListener only reports a failed init. Later startSpeaking calls return their own
            // error code.
            speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
            readerMsgPreferences = getSharedPreferences("readerMsg", Activity.MODE_PRIVATE);

            settingsPrefs = getSharedPreferences("voice", Activity.MODE_PRIVATE);
            // The discuss settings supply the audit type, the isAutoRead flag and the flag for
            // showing the comment count.
            if (readApp.discussConfig != null) {
                audioModel = readApp.discussConfig.getAuditType();
                isAutoRead = readApp.discussConfig.isShowAnonymous();
                isAudio = readApp.discussConfig.isShowCount();
            }
            // Resets the window alpha to full, which popups in this activity dim to 0.5 and
            // restore when dismissed.
            WindowUtils.setWindowAlpha(context, 1.0f);

            prefs = getSharedPreferences("readerMsg", Activity.MODE_PRIVATE);
            // Paired with the unregister in onDestroy. It delivers TripleValueHolder and
            // NewsDetailHolder posts to the @Subscribe methods.
            EventBus.getDefault().register(this);

            commentProvider = new CommentPraiseProvider(context);
            // All three bottom bars stay hidden until onPageFinished picks the one that fits the
            // article type.
            layoutBottom.setVisibility(View.GONE);
            layoutBottom_topic.setVisibility(View.GONE);
            layout_activity_bottom.setVisibility(View.GONE);
            // The WebView is built here rather than bound from the layout. With night mode on it
            // starts INVISIBLE and is revealed 100 ms after isNight(true) is sent.
            webView = new WebView(this);
            if (isCommentEnabled) {
                webView.setVisibility(View.INVISIBLE);
            } else {
                webView.setVisibility(View.VISIBLE);
            }


            WebSettings settings4;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int dpi = dm.densityDpi;
            // 按屏幕密度选择缩放级别
            WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

            // 240 dpi maps to FAR, 160 to MEDIUM and 120 to CLOSE. Any other density, for example
            // 480, keeps MEDIUM.
            switch (dpi) {
                case 240:

                    zoomDensity = WebSettings.ZoomDensity.FAR;
                    break;
                case 160:

                    zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                    break;
                case 120:

                    zoomDensity = WebSettings.ZoomDensity.CLOSE;
                    break;
            }

            settings4 = webView.getSettings();
            // Stops the WebView from offering to save form passwords.
            settings4.setSavePassword(false);

            // JavaScript is required: every native-to-page call below is a javascript: URL, and
            // the templates run scripts.
            settings4.setJavaScriptEnabled(true);
            settings4.setTextSize(WebSettings.TextSize.NORMAL);// 设置页面文字大小
            settings4.setCacheMode(WebSettings.LOAD_DEFAULT);// 有缓存时使用缓存，否则就是从网络
            // 20971520 bytes is 20 MiB of application cache.
            settings4.setAppCacheMaxSize(20971520);
            settings4.setJavaScriptCanOpenWindowsAutomatically(true);// 是否允许js打开新窗口

            // DOM storage lets the template scripts keep local state.
            settings4.setDomStorageEnabled(true);
            settings4.setUseWideViewPort(true);// 将图片调整到适合webview的大小
            settings4.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
            // Page zoom is disabled; text size changes go through the page's changeFontSize
            // instead.
            settings4.setSupportZoom(false);
            settings4.setBuiltInZoomControls(false);

            settings4.setDisplayZoomControls(false);
            settings4.setJavaScriptCanOpenWindowsAutomatically(true);
            settings4.setPluginState(WebSettings.PluginState.ON);
            settings4.setDefaultZoom(zoomDensity);
            settings4.setAllowFileAccess(true);
            settings4.setAllowContentAccess(true);
            // Images are blocked and not auto-loaded at first. onPageFinished lifts both 400 ms
            // after the page finishes, so the text lays out before the images arrive.
            settings4.setBlockNetworkImage(true);
            settings4.setLoadsImagesAutomatically(false);
            if (Build.VERSION.SDK_INT >= 16) {

                // Pages loaded from file URLs cannot read other files or reach other origins. The
                // setters exist from API 16, hence the version check.
                settings4.setAllowFileAccessFromFileURLs(false);
                settings4.setAllowUniversalAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets https template pages load http resources, under the compatibility rules of
                // the platform.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setScrollbarFadingEnabled(false);
            // Removes the JavaScript interfaces that older platform WebViews register on their
            // own.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // isNightMode2 works as a once-only flag. Progress can reach 100 more than
                    // once (for example after reload), but only the first time pushes state into
                    // the page and reports the view.
                    if (newProgress == 100 && !isNightMode2) {
                        EventSubmitUtil.getInstance(readApp).reportArticleView("" + newsId, casNames);
                        setShareState(isPdf);
                        setSubscribeArticleState(isAudioPaused);
                        configureComments();

                        // configureComments must run first, because it fills authorId2 from the
                        // author object; with no author, no request is sent.
                        if (authorId2 != null && !authorId2.equals("")) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("userID", userId);
                            params.put("authorID", authorId2);
                            authorRequest.submitVote(readApp.globalAddressCopy, params);
                        }

                        if (hasAudio) {
                            frame_audio.setVisibility(View.VISIBLE);

                        } else {
                            frame_audio.setVisibility(View.GONE);
                        }
                        // 审核类型为2时隐藏评论按钮，关闭评论功能
                        if (audioModel == 2) {
                            // Audit type 2 hides the comment viewer, the publish buttons and, on
                            // activity pages, the activity comment entry, and disables replies.
                            imgBtnCommontViewer.setVisibility(View.INVISIBLE);
                            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                                layout_activity_comment.setVisibility(View.INVISIBLE);
                            }
                            commontBtn.setVisibility(View.INVISIBLE);
                            commontBtnTopic.setVisibility(View.INVISIBLE);
                            commentEnabled = false;
                        } else {
                            // Otherwise the buttons show. commentVisible then decides their final
                            // state and whether replies are allowed.
                            imgBtnCommontViewer.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                                layout_activity_comment.setVisibility(View.VISIBLE);
                            }
                            commontBtn.setVisibility(View.VISIBLE);
                            commontBtnTopic.setVisibility(View.VISIBLE);
                            commentEnabled = true;
                            if (commentVisible) {
                                imgBtnCommontViewer.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                                    layout_activity_comment.setVisibility(View.VISIBLE);
                                }
                                commontBtn.setVisibility(View.VISIBLE);
                                commontBtnTopic.setVisibility(View.VISIBLE);
                                commentEnabled = true;
                            } else {

                                imgBtnCommontViewer.setVisibility(View.INVISIBLE);
                                if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                                    layout_activity_comment.setVisibility(View.INVISIBLE);
                                }
                                commontBtn.setVisibility(View.INVISIBLE);
                                commontBtnTopic.setVisibility(View.INVISIBLE);

                                commentEnabled = false;
                            }
                        }

                        // A shared topic keeps the publish button visible, even when the audit
                        // rule above hid it.
                        if (topicInBean != null) {
                            commontBtn.setVisibility(View.VISIBLE);
                        }

                        // The show-count setting decides whether the comment count badge is
                        // visible, and on activity pages the activity badge too.
                        if (isAudio) {
                            commentNumText.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                                tv_activity_commnetNum.setVisibility(View.VISIBLE);
                            }
                        } else {
                            commentNumText.setVisibility(View.INVISIBLE);
                            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                                tv_activity_commnetNum.setVisibility(View.INVISIBLE);
                            }
                        }

                        LogUtil.log(activityName + "-onProgressChanged-");
                        // Sends the locally stored praise state to the page and swaps the praise
                        // icons to match.
                        updatePraiseButton(autoPlay);


                        isNightMode2 = true;
                    }

                }

                CustomViewCallback customViewCallback;

                // 全屏播放时显示视频画面
                @Override
                public void onShowCustomView(View view,
                                             CustomViewCallback renderView) {
                    LogUtil.log("ToVmp  onShowCustomView");
                    // Full-screen page video: the WebView is hidden and the video surface fills
                    // flVideoContainer. The orientation follows the sensor so the user can rotate.
                    webView.setVisibility(View.GONE);
                    flVideoContainer.setVisibility(View.VISIBLE);
                    flVideoContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    customViewCallback = renderView;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    super.onShowCustomView(view, renderView);
                }

                // 退出全屏
                @Override
                public void onHideCustomView() {
                    LogUtil.log("ToVmp  onHideCustomView");
                    // Reverses onShowCustomView. The requested orientation stays on sensor.
                    webView.setVisibility(View.VISIBLE);
                    flVideoContainer.setVisibility(View.GONE);
                    flVideoContainer.removeAllViews();
                    super.onHideCustomView();
                }
            });

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Only logs. The error page gets no special handling.
                    super.onReceivedError(view, request, error);
                    LogUtil.log(activityName + "-onReceivedError-");

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Injects a style that points every element at a font face whose TTF request
                    // shouldInterceptRequest answers from the app's assets.
                    String js = "javascript:!function(){s=document.createElement('style');s.innerHTML=\"@font-face{font-family:myhyqh;src:url('****/fonts/FZSSK.TTF');}*{font-family:myhyqh !important;}\";document.getElementsByTagName('head')[0].appendChild(s);document.getElementsByTagName('body')[0].style.fontFamily = \"myhyqh\";}()";
                    view.loadUrl(js);
                    super.onPageFinished(view, url);

                    // Activity pages show only the activity bottom bar. All other pages show both
                    // the normal and the topic bars, and setBottomBarMode decides which one is
                    // laid out.
                    if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                        layoutBottom.setVisibility(View.GONE);
                        layoutBottom_topic.setVisibility(View.GONE);
                        layout_activity_bottom.setVisibility(View.VISIBLE);
                    } else {
                        layoutBottom.setVisibility(View.VISIBLE);
                        layoutBottom_topic.setVisibility(View.VISIBLE);
                        layout_activity_bottom.setVisibility(View.GONE);
                    }


                    // The spinner goes away and the content frame appears; initEvents hid it.
                    showProgress(false);
                    setContentVisible(true);
                    LogUtil.log(activityName + "-onPageFinished-");
                    // Syncs the page's theme with the stored night flag each time a page finishes.
                    if (isCommentEnabled) {
                        view.loadUrl("javascript:isNight(true)");

                    } else {
                        view.loadUrl("javascript:isNight(false)");
                    }
                    // The Handler is created on the UI thread, where WebView client callbacks run.
                    // Images come on after 400 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            settings4.setBlockNetworkImage(false);
                            if (!settings4.getLoadsImagesAutomatically()) {
                                settings4.setLoadsImagesAutomatically(true);
                            }
                        }
                    }, 400);


                    // In night mode the page was hidden, so it is shown 100 ms after isNight(true)
                    // has been sent.
                    if (isCommentEnabled) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    webView.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 100);
                    }
                    // Sends the ids of comments this user has hidden on this article. For numeric
                    // ids, the list's toString is a JS array literal such as [12, 34].
                    ArrayList blacks = CommentBlackRepository.getInstance().getBlackCommentIds(loginUserId, "" + newsId);
                    if (view != null) {
                        view.loadUrl("javascript:hideDiscuss(" + blacks.toString() + ")");
                    }
                    // Reapplies the stored font size after every page load, because the new page
                    // starts at its default size.
                    loadFontSize();

                }

                //添加这个方法自定义字体
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // The default implementation returns null, which makes the WebView load the
                    // resource itself.
                    WebResourceResponse response = super.shouldInterceptRequest(view, url);
                    LogUtil.log("webview  load intercept request:" + url);
                    if (url != null) {
                        // Any URL containing FZSSK.TTF is answered from assets/fonts/FZSSK.TTF. If
                        // opening the asset fails, the default response is kept.
                        if (url.contains("FZSSK.TTF")) {
                            try {
                                response = new WebResourceResponse("application/x-font-ttf", "UTF8", getAssets().open("fonts/FZSSK.TTF"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return response;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Dispatches page links by markers found anywhere in the URL (contains, not
                    // startsWith), so one URL can trigger more than one block below. Only http(s)
                    // links on topic pages return false; every other path returns true, so the
                    // WebView does not navigate itself.
                    DebugLog.logDebug("test55", "====" + url);

                    if (!StringUtils.isBlank(url) && !url.contains("audio://")) {
                        if (ClickGuard.isBlocked())
                            return true;
                    }
                    // A blank URL is consumed and does nothing.
                    if (StringUtils.isBlank(url)) {
                        return true;
                    }
                    // Topic pages let the WebView follow http(s) links. Elsewhere they open in
                    // LinkWebViewActivity, with the same URL as the share URL.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        if (isTopic) {
                            return false;
                        }
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(NewsDetailActivity.this, LinkWebViewActivity.class);
                        bundle.putString("URL", url);
                        bundle.putString("shareUrl", url);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        return true;
                    }
                    // relatedarticle links are handled, and consumed, by openRelatedArticle.
                    if (openRelatedArticle(url)) {
                        return true;
                    }
                    if (url.contains("commentpraiseclick:///")) {
                        try {
                            // indexOf("/") + 3 skips the "///" after the marker. The payload is
                            // URL-encoded twice, so "%257B" decodes to "%7B" and then to "{"
                            // before the JSON parse.
                            String result = url.substring(url.indexOf("/") + 3, url.length());
                            result = URLDecoder.decode(result, "utf-8");
                            result = URLDecoder.decode(result, "utf-8");
                            JSONObject dsObject = new JSONObject(result);
                            Comment comment = new Comment(dsObject);
                            // The comment built from the page JSON is handed to commentProvider to
                            // flip its praise. Any parse error is only logged.
                            commentProvider.togglePraise(comment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    if (url.contains("audio://")) {
                        ActivityUtils.sendAudioUpdateBroadcasts(context);
                        if (url.contains("audio://stop")) {
                            stopSpeech();
                        } else {
                            // Pausing also sets isSpeaking, so an audio link during a pause stops
                            // the session instead of restarting it.
                            if (!isSpeaking) {
                                if (null == speechSynthesizer) {
                                    isSpeaking = false;
                                    ToastUtil.showShort(context, "创建播报失败");
                                } else {
                                    isSpeaking = true;
                                    audioContentTitle.setText(newsDetail.title);
                                    audioLayout.setVisibility(View.VISIBLE);
                                    audioPause.setVisibility(View.VISIBLE);
                                    audioResume.setVisibility(View.GONE);
                                    FlowerCollector.onEvent(context, "tts_play");
                                    // Turns the article HTML into plain text for speech. It keeps
                                    // only <body ...>...</body> (+7 keeps the closing tag), then
                                    // strips comments, tags, line separators, spaces and &nbsp;.
                                    // For example, "<p>A&nbsp;B</p>" becomes "AB".
                                    String str = newsDetail.content;
                                    if (str.contains("<body") && str.contains("</body>")) {
                                        str = str.substring(str.indexOf("<body"), str.indexOf("</body>") + 7);
                                    }
                                    str = str.replaceAll("<!--(.|[\r\n])*?-->", "");
                                    str = str.replaceAll("</?[^<]+>", "");
                                    str = str.replaceAll(System.getProperty("line.separator"), "");
                                    str = str.replaceAll(" ", "");
                                    str = str.replaceAll("&nbsp;", "");
                                    // Applies the engine, voice, speed, pitch, volume and stream
                                    // settings before each new session.
                                    configureVoice();
                                    String text = str;
                                    // Splits the text into 2048-character segments that
                                    // onCompleted speaks in turn.
                                    if (!TextUtils.isEmpty(text)) {
                                        audioSegments.clear();
                                        audioSegments.addAll(splitByLength(text, 2048));
                                    }
                                    // Asks the page to pause its own video and audio, so they do
                                    // not play over the speech.
                                    pauseMedia2();
                                    // Each new session starts at the first segment.
                                    segmentIndex = 0;
                                    if (audioSegments != null && audioSegments.size() > segmentIndex && !TextUtils.isEmpty(audioSegments.get(segmentIndex))) {
                                        int code = speechSynthesizer.startSpeaking(audioSegments.get(segmentIndex), synthesizerListener);
                                        if (code != 0)
                                            ToastUtil.showShort(context, "语音合成失败");
                                    }

                                }

                            } else {
                                // Stop branch: hides the audio bar and ends the session; later
                                // segments are not spoken.
                                audioLayout.setVisibility(View.GONE);
                                isSpeaking = false;
                                speechSynthesizer.stopSpeaking();
                            }
                        }
                        return true;
                    } else if (
                            url.contains("showauthorlist")) {
                        // Opens the author page when configureComments found an author.
                        openFocusDetail();
                        return true;
                    } else if (url.contains("relatedauthor")) {

                        // Follows or unfollows the author depending on isSubAuthorFlag. A second
                        // tap while a request is running only shows a toast.
                        if (followRequesting) {
                            ToastUtil.showShort(context, "正在操作，请稍后");
                        } else {
                            sendFollowRequest(isSubAuthorFlag);
                        }
                        return true;
                    }

                    // The comment list opens without returning, so the checks below still run
                    // before the final return true.
                    if (url.contains("seeallcomments:///")) {
                        openCommentActivity(false);
                    }
                    // Replying is allowed only when the page-completion rules left commentEnabled
                    // true.
                    if (url.contains("commentreply:///")) {
                        try {
                            String result = url.substring(url.indexOf("/") + 3, url.length());
                            result = URLDecoder.decode(result, "utf-8");
                            result = URLDecoder.decode(result, "utf-8");
                            JSONObject dsObject = new JSONObject(result);
                            Comment comment = new Comment(dsObject);
                            if (commentEnabled) {
                                onChanged(comment);
                            } else {
                                ToastUtil.showShort(context, "禁止评论");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Opens the reply list for one comment. The source code follows the same
                    // mapping as elsewhere: topic pages 4, column style 5001 gives 8, 5002 gives
                    // 9, 222 gives 5, 221 gives 6.
                    if (url.contains("morecomment:///")) {
                        try {
                            String result = url.substring(url.indexOf("/") + 3, url.length());
                            result = URLDecoder.decode(result, "utf-8");
                            result = URLDecoder.decode(result, "utf-8");
                            JSONObject dsObject = new JSONObject(result);
                            Comment comment = new Comment(dsObject);
                            Intent commentsIntent = new Intent(context, CommentReplyListActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putSerializable("parentComment", comment);
                            bundle2.putInt("parentId", comment.getId());
                            bundle2.putString("theNewsID", comment.getArticleId());
                            bundle2.putString("imageUrl", imageUrl);
                            bundle2.putString("title", newsDetail.title);
                            if (isTopic) {
                                bundle2.putInt("source", 4);
                                bundle2.putString("sourceType", "4");
                            } else if (column != null) {
                                if (column.getColumnStyleIndex() == 5001) {
                                    bundle2.putInt("source", 8);
                                    bundle2.putString("sourceType", "8");
                                } else if (column.getColumnStyleIndex() == 5002) {
                                    bundle2.putInt("source", 9);
                                    bundle2.putString("sourceType", "9");
                                } else if (column.getColumnStyleIndex() == 222) {
                                    bundle2.putInt("source", 5);
                                    bundle2.putString("sourceType", "5");
                                } else if (column.getColumnStyleIndex() == 221) {
                                    bundle2.putInt("source", 6);
                                    bundle2.putString("sourceType", "6");
                                }
                            }

                            // Activity pages override the column mapping. For example, a style-222
                            // column that is also an activity page ends with source 6, not 5.
                            if (!StringUtils.isBlank(articleType2) && articleType2.equals(activityTypeId)) {
                                bundle2.putInt("source", 6);
                                bundle2.putString("sourceType", "6");
                            }
                            bundle2.putInt("type", 0);
                            bundle2.putBoolean("isFromDetail", true);
                            // newsDetail is read directly, so this link relies on the detail
                            // having loaded.
                            bundle2.putInt("discussClosed", newsDetail.discussClosed);
                            bundle2.putBoolean("isDiscuss", commentVisible);
                            commentsIntent.putExtras(bundle2);
                            context.startActivity(commentsIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Opens the hide-comment popup. Once a comment is hidden, the updated hidden
                    // list is sent to the page.
                    if (url.contains("reportcomment:///")) {
                        try {
                            String result = url.substring(url.indexOf("/") + 3, url.length());
                            result = URLDecoder.decode(result, "utf-8");
                            result = URLDecoder.decode(result, "utf-8");
                            JSONObject dsObject = new JSONObject(result);
                            Comment comment = new Comment(dsObject);
                            HideCommentPopup popup = new HideCommentPopup(context, webView, comment.id, comment.getArticleID(), 0);
                            popup.setListener(new HideCommentPopup.OnCommentHiddenListener() {
                                @Override
                                public void onCommentHidden(int commentId) {
                                    ArrayList blacks = CommentBlackRepository.getInstance().getBlackCommentIds(loginUserId, "" + newsId);
                                    if (view != null) {
                                        view.loadUrl("javascript:hideDiscuss(" + blacks.toString() + ")");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (url.contains("commentpraiseclick:///")) {
                        try {
                            String result = url.substring(url.indexOf("/") + 3, url.length());
                            result = URLDecoder.decode(result, "utf-8");
                            result = URLDecoder.decode(result, "utf-8");
                            JSONObject dsObject = new JSONObject(result);
                            Comment comment = new Comment(dsObject);
                            commentProvider.togglePraise(comment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Asks for confirmation before deleting the user's own comment through
                    // commentAdapter.
                    if (url.contains("deletemycomment:///")) {
                        try {
                            String result = url.substring(url.indexOf("/") + 3, url.length());
                            result = URLDecoder.decode(result, "utf-8");
                            result = URLDecoder.decode(result, "utf-8");
                            JSONObject dsObject = new JSONObject(result);
                            Comment comment = new Comment(dsObject);
                            showDeleteCommentDialog(context, commentDialog, comment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The payload is a column JSON. The local column shadows the field, so the
                    // launching column is left unchanged.
                    if (url.contains("gosubscribedetailpage:///")) {
                        try {
                            String result = url.substring(url.indexOf("/") + 3, url.length());
                            result = URLDecoder.decode(result, "utf-8");
                            result = URLDecoder.decode(result, "utf-8");
                            Column column = Column.objectFromData(result);
                            if (column != null) {
                                Intent intent2 = new Intent();
                                Bundle bundle2 = new Bundle();
                                bundle2.putInt("columnId", column.getColumnId());
                                bundle2.putSerializable("column", column);
                                intent2.putExtras(bundle2);
                                intent2.setClass(context, SubscribeColumnDetailActivity.class);
                                startActivity(intent2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (url.contains("subscribe:///add")) {
                        String topicId = url.substring(url.lastIndexOf("/") + 1);
                        try {
                            // Logged-out users are sent to login instead of subscribing.
                            if (ReaderApplication.isLogin) {
                                if (!isSubscribing) {
                                    Account account = readApp.getAccount();
                                    if (account != null && account.getData() != null) {
                                        currentTopicId = account.getData().getId();
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.putOpt("siteID", readApp.siteId);
                                        jsonObject.putOpt("id", topicId);
                                        jsonObject.putOpt("userID", currentTopicId);
                                        jsonObject.putOpt("type", 1);
                                        subscribeHelper.subscribe(jsonObject);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Set after the request is handed over; onSubscribeResult
                                    // clears it.
                                    isSubscribing = true;

                                } else {
                                    ToastUtil.showShort(context, "正在处理请稍候");
                                }
                            } else {
                                Intent intent2 = new Intent();
                                intent2.setClass(context, NewLoginActivity.class);
                                startActivity(intent2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Any remaining URL containing "image" is handled here, and the else-if chain
                    // below is skipped for it.
                    if (url.contains("image")) {
                        if (url.contains("imagerecognition:///")) {

                            final String recognizeUrl = url.substring("imagerecognition:///".length(), url.length());
                            // Downloading and decoding run on a new thread, and the result dialog
                            // is posted back to the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = downloadBitmap(recognizeUrl);
                                    final com.google.zxing.Result result = QrDecoder.decode(bitmap);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showQrDialog(result);
                                        }
                                    });
                                }
                            }).start();
                            return true;
                        }
                        // Activity pages ("7") open the clicked image alone. Its URL is the text
                        // after the last '///'.
                        if (!TextUtils.isEmpty(articleType2) && articleType2.equals("7")) {
                            Intent intent = new Intent();
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("topicImageUrl", url.substring(url.lastIndexOf("///") + 3, url.length()));


                            intent.putExtras(bundle1);
                            intent.setClass(context, TopicImageViewActivity.class);
                            context.startActivity(intent);
                            return true;
                        }
                        /* 话题的查看图集 */
                        if (isTopic) {
                            Intent intent = new Intent();
                            Bundle bundle1 = new Bundle();
                            String httpURL = "";
                            String thisIndex = "";
                            int currentPosition = 0;
                            if (!StringUtils.isBlank(url) && url.contains("[") && url.contains("]")) {
                                int start = url.indexOf("[");
                                int end = url.lastIndexOf("]");
                                httpURL = url.substring(start, end + 1);
                                try {
                                    // A non-numeric index is ignored and the gallery starts at 0.
                                    currentPosition = Integer.valueOf(url.substring(url.lastIndexOf("///") + 3, url.length()));
                                } catch (Exception e) {

                                }

                                if (StringUtils.isBlank(httpURL))
                                    return true;
                            } else {
                                // Without brackets, only the tail after the last '///' is kept.
                                // httpURL stays "", so the JSON parse below fails, the failure is
                                // logged, and an empty list is sent.
                                if (!StringUtils.isBlank(url) && url.contains("///"))
                                    thisIndex = url.substring(url.lastIndexOf("///") + 3, url.length());
                            }
                            ArrayList<String> imageArray = new ArrayList<String>();

                            try {
                                JSONArray jsonArray = new JSONArray(httpURL);
                                // An empty array opens nothing.
                                if (jsonArray.length() == 0) {
                                    return true;
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    imageArray.add(jsonArray.get(i).toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            bundle1.putBoolean("isTopic", true);
                            if (topicDetail != null)
                                bundle1.putString("topicTitle", topicDetail.getTopic());
                            bundle1.putString("topicImageUrl", thisIndex);
                            bundle1.putSerializable("topicArrayList", imageArray);
                            bundle1.putInt("topicImgPosition", currentPosition);
                            intent.putExtras(bundle1);
                            intent.setClass(context, TopicImageViewActivity.class);
                            context.startActivity(intent);
                            return true;
                        } else {
                            // Article galleries use only the first image group. Entries with
                            // picType 2 or a blank URL are left out, and if none remain nothing
                            // opens.
                            ArrayList<NewsDetailResponse.ImagesBean.ImagearrayBean> imageBeanArray = new ArrayList<NewsDetailResponse.ImagesBean.ImagearrayBean>();
                            if (newsDetail.images == null || newsDetail.images.size() == 0)
                                return true;
                            if (newsDetail.images.get(0) == null || newsDetail.images.get(0).imagearray == null || newsDetail.images.get(0).imagearray.size() <= 0)
                                return true;
                            for (int i = 0; i < newsDetail.images.get(0).imagearray.size(); i++) {
                                NewsDetailResponse.ImagesBean.ImagearrayBean imageBean = newsDetail.images.get(0).imagearray.get(i);
                                if (imageBean == null) {
                                    continue;
                                } else {
                                    if (imageBean.picType != 2) {
                                        if (!StringUtils.isBlank(imageBean.imageUrl)) {
                                            imageBeanArray.add(imageBean);
                                        }
                                    }
                                }

                            }
                            if (imageBeanArray.size() == 0)
                                return true;

                            Intent intent = new Intent();
                            Bundle bundle1 = new Bundle();
                            // The clicked image URL. getImagePosition looks it up in the first
                            // image group and gives 0 when it is not found.
                            String httpURL = url.substring(url.lastIndexOf("///") + 3, url.length());
                            LogUtil.log(activityName + "image--httpURL:" + httpURL);
                            // Column styles 5001 and 5002 hide the viewer's action buttons.
                            if (column != null && (column.getColumnStyleIndex() == 5001 || column.getColumnStyleIndex() == 5002)) {
                                bundle1.putBoolean("hiddenButton", true);
                            }
                            bundle1.putInt("news_id", newsId);
                            bundle1.putInt("column_id", columnId);
                            bundle1.putString("leftImageUrl", imageUrl);
                            bundle1.putString("casNames", casNames);
                            bundle1.putInt("countPraise", praiseCount);
                            bundle1.putBoolean("isNewDetail", true);
                            bundle1.putString("newDetailTitle", newsDetail.title);
                            bundle1.putInt("newDetailImgCurrentPosition", getImagePosition(httpURL));
                            bundle1.putSerializable("detailImgBeanArray", imageBeanArray);
                            bundle1.putInt("source", commentSource);
                            bundle1.putString("share_shortUrl", shareShortUrl);
                            // Carries title, file id, share URL and subtitle to the viewer. The
                            // subtitle is cast to String, so it must be a string or null.
                            DetailResponse response = new DetailResponse();
                            response.setTitle(newsDetail.title);
                            response.setFileId(newsDetail.fileId);
                            response.setShareUrl(newsDetail.shareUrl);
                            response.setSubtitle((String) newsDetail.subtitle);

                            bundle1.putSerializable("detailResponse", response);
                            bundle1.putString("type", authorId);

                            intent.putExtras(bundle1);

                            // AskGovBean launches use the government image viewer; all others use
                            // the normal one.
                            if (askGovBean != null) {
                                intent.setClass(context, GovImageViewActivity.class);
                            } else {
                                intent.setClass(context, ImageViewActivity.class);
                            }

                            context.startActivity(intent);
                        }

                    } else if (url.contains("video://")) {
                        int start = url.indexOf("http");
                        if (start < 0) {
                            ToastUtil.showShort(context, "音视频加载有误");
                            return true;
                        }
                        String httpUrl = url.substring(start);
                        // Tapping the URL that is already playing, while a player is shown, does
                        // nothing but show a toast.
                        if ((vVideoView.isShown() || vAudioView.isShown()) && httpUrl.equals(commentText)) {
                            ToastUtil.showShort(context, "正在播放");
                            return true;
                        }
                        // Any shown player is stopped first, so only one plays at a time.
                        if (vVideoView.isShown()) {
                            vVideoView.stopPlayback();
                            vVideoView.setVisibility(View.GONE);
                        }
                        if (vAudioView.isShown()) {
                            vAudioView.stopPlayback();
                            vAudioView.setVisibility(View.GONE);
                        }
                        commentText = httpUrl;
                        vVideoView.setBackAction(1);
                        vVideoView.setAutoGone(true);
                        // A ".mp3" ending picks the audio player. Anything else plays in the video
                        // view, with the wake lock held to keep the screen on.
                        if (url.endsWith(".mp3")) {
                            playAudio(httpUrl);
                        } else {
                            vVideoView.setMode(10);
                            vVideoView.showLoading();
                            vVideoView.setVideoURI(httpUrl);
                            vVideoView.setVisibility(View.VISIBLE);
                            // The wake lock exists here because onResume creates it before the
                            // page can be tapped.
                            wakeLock.acquire();
                        }


                    } else if (url.contains("share://")) {
                        // Order matters: "wechatmoments" also contains "wechat", so it is tested
                        // first. The "qzone" marker shares to QQ.NAME here.
                        if (url.contains("wechatmoments")) {
                            share(WechatMoments.NAME, false);
                        } else if (url.contains("wechat")) {
                            share(Wechat.NAME, false);
                        } else if (url.contains("qzone")) {
                            share(QQ.NAME, false);
                        } else if (url.contains("sinaweibo")) {
                            share(SinaWeibo.NAME, false);
                        }

                        return true;
                    } else if (url.contains("articletag:///")) {
                        // The search keyword is the URL-decoded text after the first '///'.
                        String[] strings = url.split("\\/\\/\\/");
                        String keyword = strings[1];
                        try {
                            keyword = URLDecoder.decode(keyword, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, SearchNewsActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("keyWordsStr", keyword);
                        intent.putExtras(bundle1);
                        startActivity(intent);
                    } else if (url.contains("adv:///")) {
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("URL", url.substring(7));
                        bundle3.putBoolean("isHasShare", true);
                        Intent intent = new Intent();
                        intent.putExtras(bundle3);
                        intent.setClass(context, LinkWebViewActivity.class);
                        startActivity(intent);
                    } else if (url.contains("topicsubdetail:///")) {
                        String str = url;
                        String[] strArray = str.split("///");
                        String topicCommentNum = strArray[1];
                        if (strArray.length >= 5) {
                            fileId = strArray[1];
                            shareContent2 = strArray[2];
                            if (!StringUtils.isBlank(shareContent2)) {
                                try {
                                    shareContent2 = URLDecoder.decode(shareContent2, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            shareImage = strArray[3];
                            if (shareImage != null && shareImage.equals("null")) {
                                shareImage = "";
                            }
                            shareUrlOverride = strArray[4];
                        } else {
                            shareUrlOverride = "";
                            fileId = strArray[1];
                            shareImage = "";
                            shareContent2 = "";
                        }
                        // A blank or literal "null" share URL becomes "", so buildShareUrl falls
                        // back to the configured template.
                        if (StringUtils.isBlank(shareUrlOverride) || (shareUrlOverride != null && shareUrlOverride.equals("null"))) {
                            shareUrlOverride = "";
                        }
                        // The local topicCommentNum shadows the field, so the field is assigned
                        // through the outer instance.
                        NewsDetailActivity.this.topicCommentNum = topicCommentNum;
                        // Loads the share template with subId set to the topic id, then switches
                        // to the topic top bar with web back navigation.
                        loadShareTemplate(topicCommentNum);
                        canGoBackInWeb = true;
                        showTopBar();
                    } else if (url.contains("sharesubjectqa:///")) {
                        String str = url;
                        // Same segment layout as topicsubdetail. Here the share popup opens at
                        // once through the comment-edit share path (isEditDialog true).
                        String[] strArray = str.split("///");
                        if (strArray.length >= 5) {
                            fileId = strArray[1];
                            shareContent2 = strArray[2];
                            if (!StringUtils.isBlank(shareContent2)) {
                                try {
                                    shareContent2 = URLDecoder.decode(shareContent2, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            shareImage = strArray[3];
                            if (StringUtils.isBlank(shareImage) || (shareImage != null && shareImage.equals("null"))) {
                                shareImage = "";
                            }
                            shareUrlOverride = strArray[4];
                            if (StringUtils.isBlank(shareUrlOverride) || (shareUrlOverride != null && shareUrlOverride.equals("null"))) {
                                shareUrlOverride = "";
                            }
                        }
                        share(view, null, true);
                        return true;
                    } else if (url.contains("subscribe///")) {
                        // The text after the last '///' picks the action: "list" opens the
                        // self-media page, "add" subscribes with articleId, and anything else uses
                        // the other subscribe overload.
                        String type = url.substring(url.lastIndexOf("///") + 3);
                        if ("list".equals(type)) {
                            XYSelfMediaBean.XYEntity entity = new XYSelfMediaBean.XYEntity();
                            entity.setXyID("" + newsDetail.xyAccountID);
                            entity.setIcon(newsDetail.xyAccountIcon);
                            entity.setTopic(newsDetail.xyAccount);
                            Intent intent2 = new Intent(context, SelfMediaSubscribeDetailActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("xyID", entity.getXyID());
                            bundle2.putSerializable("entity", entity);
                            intent2.putExtras(bundle2);
                            startActivity(intent2);
                        } else if ("add".equals(type)) {
                            XYSelfMediaBean.XYEntity entity = new XYSelfMediaBean.XYEntity();
                            entity.setXyID("" + newsDetail.xyAccountID);

                            subscribePresenter.subscribe(entity, userId, articleId, articleTitleCache);
                        } else {
                            XYSelfMediaBean.XYEntity entity = new XYSelfMediaBean.XYEntity();
                            entity.setXyID("" + newsDetail.xyAccountID);

                            subscribePresenter.subscribe(entity, userId, articleTitleCache);
                        }

                    } else if (url.contains("attention:///add")) {
                        // Subscribing to the topic (type 3) requires login; the id is linkIdCopy
                        // and articleID is this article.
                        if (ReaderApplication.isLogin) {
                            HashMap params = new HashMap<>();
                            params.put("siteID", "" + ReaderApplication.getInstance().siteId);
                            params.put("id", linkIdCopy);
                            params.put("userID", ReaderApplication.getInstance().getAccount().getData().getId());
                            params.put("type", 3);
                            params.put("articleID", newsId);
                            NetworkClient.getInstance().post(ReaderApplication.getInstance().globalAddress + "topicSub", params, new EpaperCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(Object object) {
                                    ResultBean bean = ResultBean.objectFromData(object.toString());
                                    if (bean != null && bean.getData() != null) {
                                        try {
                                            // Only a data object with "result": true counts as
                                            // success. It flips the page's attention button and
                                            // sends a local broadcast with type 1 and the news id.
                                            if (new JSONObject(bean.getData().toString()).getBoolean("result")) {
                                                setAttentionState(true);
                                                Intent intent = new Intent();
                                                intent.setAction("com.galvovex.topic.update");
                                                intent.putExtra("type", 1);
                                                intent.putExtra("news_id", newsId);
                                                // sendBroadcastSync delivers the broadcast to local
                                                // receivers before this call returns.
                                                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                                                ToastUtil.showShort(NewsDetailActivity.this, "关注成功");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtil.showShort(NewsDetailActivity.this, "关注失败");
                                    }

                                }

                                @Override
                                public void onError(Object object) {

                                }
                            });

                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, NewLoginActivity.class);
                            startActivity(intent);
                        }
                    } else if (url.contains("attention:///cancel")) {
                        // Cancel mirrors the add request against topicSubCancel. On success it
                        // also posts a TripleValueHolder on EventBus.
                        if (ReaderApplication.isLogin) {
                            HashMap params = new HashMap<>();
                            params.put("siteID", "" + ReaderApplication.getInstance().siteId);
                            params.put("id", linkIdCopy);
                            params.put("userID", ReaderApplication.getInstance().getAccount().getData().getId());
                            params.put("type", 3);
                            params.put("articleID", newsId);
                            NetworkClient.getInstance().post(ReaderApplication.getInstance().globalAddress + "topicSubCancel", params, new EpaperCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(Object object) {
                                    ResultBean bean = ResultBean.objectFromData(object.toString());
                                    if (bean != null && bean.getData() != null) {
                                        try {
                                            if (new JSONObject(bean.getData().toString()).getBoolean("result")) {
                                                setAttentionState(false);
                                                TripleValueHolder tripleValueHolder = new TripleValueHolder(4001, 0, newsId);
                                                // The post also reaches this activity's own
                                                // updateSuscribeState, which reloads the page.
                                                EventBus.getDefault().post(tripleValueHolder);
                                                Intent intent = new Intent();
                                                intent.setAction("com.galvovex.topic.update");
                                                intent.putExtra("type", 0);
                                                intent.putExtra("news_id", newsId);
                                                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                                                ToastUtil.showShort(NewsDetailActivity.this, "已取消关注");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Object object) {

                                }
                            });
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, NewLoginActivity.class);
                            startActivity(intent);
                        }
                    } else if (url.contains("download:///")) {
                        url = URLDecoder.decode(url);
                        String[] str = url.split("///");
                        if (str != null && str.length > 2) {
                            downloadFileName = str[2];
                            url = str[1];
                        }

                        // Files go to pendant/<newsId> under external storage, one folder per
                        // article.
                        String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pendant/" + newsId;
                        File file = new File(downloadDir + "/" + downloadFileName);
                        // The canonical-path check drops names that leave the article folder. For
                        // example, "../x" resolves outside pendant/<newsId>, so the link is
                        // ignored.
                        if (!isInsideFolder(new File(downloadDir), file)) {
                            return true;
                        }
                        // Set before the download starts, so the handler's message 0 can find the
                        // file.
                        downloadFilePath = downloadDir + "/" + downloadFileName;
                        // A file downloaded earlier opens straight away instead of being
                        // downloaded again.
                        if (file.exists()) {
                            ScreenUtils.openFile(NewsDetailActivity.this, downloadFileName, downloadFilePath);
                        } else {
                            downloadFile(url, Environment.getExternalStorageDirectory().getAbsolutePath() + "/pendant/" + newsId, downloadFileName);
                        }
                    }

                    //点击问答视频时跳转到播放页面
                    if (url.contains("qavideoplay:///")) {
                        // '///' segments: [1] video URL and an optional [2] poster image. The
                        // local imageUrl shadows the field. A blank video URL only shows a toast.
                        String videoUrl = "";
                        String imageUrl = "";
                        String[] strArray = url.split("///");
                        if (strArray != null && strArray.length >= 3) {
                            videoUrl = strArray[1];
                            imageUrl = strArray[2];
                        } else if (strArray != null && strArray.length == 2) {
                            videoUrl = strArray[1];
                        }

                        if (StringUtils.isBlank(videoUrl)) {
                            ToastUtil.showShort(NewsDetailActivity.this, "视频地址为空");
                            return true;
                        }

                        Intent in = new Intent(NewsDetailActivity.this.context, ImageDelActivity.class);
                        in.putExtra("mediaType", "video");
                        in.putExtra("position", 0);
                        in.putExtra("path", imageUrl);
                        in.putExtra("videoPath", videoUrl);
                        in.putExtra("qaDetailFlag", true);
                        // Opened for result 300, which onActivityResult does not handle.
                        startActivityForResult(in, 300);
                    }

                    // The page reports it started a video, so the speech session stops.
                    if (url.contains("playstart:///video")) {
                        ActivityUtils.sendAudioUpdateBroadcasts(context);
                        stopSpeech();
                        return true;
                    }

                    //webview中点击登录：未登录时跳转登录页，已登录时把登录信息回传给页面
                    if (url.contains("login:///")) {
                        // Logged-out users go to login for request 2000, and onActivityResult then
                        // calls loginSuccess. Logged-in users get the call right away.
                        if (!ReaderApplication.isLogin) {
                            Intent intent = new Intent(context, NewLoginActivity.class);
                            startActivityForResult(intent, 2000);
                        } else {
                            account = loadAccount();
                            if (account != null && account.getData() != null) {
                                userId = account.getData().getUid();
                                loginUserId = account.getData().getId();
                                userName = account.getData().getUsername();
                                avatarUrl = account.getData().getHead();
                                phone = account.getData().getPhone();
                            }
                            if (webView != null) {
                                webView.loadUrl("javascript:loginSuccess('" + loginUserId + "','" + userName + "','" + avatarUrl + "','" + phone + "','" + String.valueOf(readApp.siteId) + "')");
                            }

                        }
                        return true;
                    }
                    // Links that match none of the markers are still consumed, so the WebView
                    // never navigates to them.
                    return true;
                }
            });

            // Gives the video view the activity it needs for full-screen switching.
            vVideoView.setActivity(this);

            if (webView != null) {
                webView.loadUrl("javascript:funFromjs()");
            }
            // The WebView is added last, after all settings and clients are set.
            mLayoutNewDetal.addView(webView);
        }

        /**
         * Appending the separator stops a sibling folder with the same prefix from passing: for
         * folder /a/12, the file /a/123/f does not start with "/a/12/". A canonicalization error
         * counts as outside.
         */
        private static boolean isInsideFolder(File folder, File file) {
            try {
                String base = folder.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * 1 while the article is collected and 0 otherwise. It is passed to addFavorite.
         */
        private int collectFlag = 0;
        private boolean isActivityFinished = false; // 活动是否完成
        /**
         * Set when launched from a shared topic or after loadShareTemplate. The comment input then
         * uses source 4.
         */
        private boolean isFromTopicShare = false;

        /**
         * Topic layout: shows the bar with the topic title, lays the frame out above the normal
         * bottom bar, hides the views that do not belong on a topic, and hides the more button.
         */
        private void showTopBar() {
            bar.setVisibility(View.VISIBLE);
            setBottomBarMode(false);
            hideNonTopicViews();
            rightMore.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(topicTitle)) {
                tv_title.setText(topicTitle);
            }
        }

        /**
         * Leaves the topic layout and switches to the topic bottom bar.
         */
        private void hideTopBar() {
            bar.setVisibility(View.GONE);
            setBottomBarMode(true);
        }

        private void setBottomBarMode(boolean ifTopicContent) {
            // The content frame is anchored above whichever bottom bar is shown, and the other bar
            // is hidden.
            if (!ifTopicContent) {
                // 设置它的显示规则，addRule，参数1：对齐方式； 参数2：对齐控件；
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // MATCH_PARENT height plus ABOVE makes the frame fill the space above the bar.
                lp.addRule(RelativeLayout.ABOVE, R.id.content_botom);

                mLayoutNewDetal.setLayoutParams(lp);
                content_botom.setVisibility(View.VISIBLE);
                content_topic_bottom.setVisibility(View.GONE);

            } else { // 主题显示底部不同
                // 设置它的显示规则，addRule，参数1：对齐方式； 参数2：对齐控件；
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Same anchoring, but above the topic bottom bar.
                lp.addRule(RelativeLayout.ABOVE, R.id.content_topic_bottom);

                mLayoutNewDetal.setLayoutParams(lp);
                content_botom.setVisibility(View.GONE);
                content_topic_bottom.setVisibility(View.VISIBLE);
            }
        }

        private void applyThemeColor() {
            // themeColor and grayMode come from the base class. parseColor throws on a malformed
            // color string.
            int color = Color.parseColor(themeColor);
            Drawable mDrawableNav = DrawableUtil
                .createRoundDrawable(color, color, 0, 0, 0, 40);
            commentNumText.setBackgroundDrawable(mDrawableNav);
            commentNumText.setTextColor(Color.WHITE);

            // 底部评价处理
            if (!TextUtils.isEmpty(articleType2)
                && articleType2.equals(activityTypeId)) {
                tv_activity_commnetNum.setBackgroundDrawable(mDrawableNav);
                tv_activity_commnetNum.setTextColor(Color.WHITE);
            }
            // Tints the loading spinner with the theme color.
            nfProgressBar.setProgressTintList(ColorStateList.valueOf(Color
                .parseColor(themeColor)));
            // Gray mode tints the praised and collected icons with the theme color, and grays the
            // activity collect icon.
            if (grayMode) { //当站点灰色时候也要更改 点赞和收藏灰色
                Drawable drawablePrise = DrawableUtil
                    .tintDrawable((getResources()
                            .getDrawable(R.drawable.great_cancel_button)),
                        Color.parseColor(themeColor));
                praiseCancleBtn.setImageDrawable(drawablePrise);

                Drawable drawableFavorite = DrawableUtil
                    .tintDrawable((getResources()
                            .getDrawable(
                                R.drawable.toolbar_new_cancle_collect)),
                        Color.parseColor(themeColor));

                collectCancleBtn.setImageDrawable(drawableFavorite);
                if (!TextUtils.isEmpty(articleType2)
                    && articleType2.equals(activityTypeId)) { // 收藏
                    img_activity_collect
                        .setImageDrawable(drawableFavorite);
                }
                if (grayMode) {
                    img_activity_collect
                        .setColorFilter(DrawableUtil.getGrayColorFilter());
                }
            }
        }

        @Override
        protected void initEvents() {
            // The spinner shows and the content stays hidden until onPageFinished.
            showProgress(true);
            setContentVisible(false);
            // For example, with praiseCount 7 and a local praise already stored, the label shows
            // 8.
            autoPlay = PraiseStore.getInstance().isPraised(newsId + "");
            praiseNumTV.setText(autoPlay ? (praiseCount + 1 + "") : (praiseCount + ""));

            // Marks the article as read when the read helper is available.
            collectArticle();

            // Status "0", "1" or "6" lets the user edit the question. Status "5" with evaluation 0
            // offers a satisfied (1) or unsatisfied (2) rating. Any other status leaves qaBtn as
            // it is.
            if (askGovBean != null) {
                if ("1".equals(askGovBean.getCurrentStatus())
                    || "0".equals(askGovBean.getCurrentStatus())
                    || "6".equals(askGovBean.getCurrentStatus())) {
                    qaBtn.setText("修改");
                    qaBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(context, AskGovSubmitActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("column", column);
                            bundle.putSerializable("bean", askGovBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } else if ("5".equals(askGovBean.getCurrentStatus())
                    && askGovBean.getEvaluation() == 0) {
                    qaBtn.setText("评价");
                    qaBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new CustomDialogBuilder(context)
                                .setMessage("您对本次的回复满意么？")
                                .setNegativeButton(
                                    "不满意",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            submitQaEvaluation(
                                                askGovBean.fileId, 2);
                                            dialog.dismiss();
                                        }
                                    })
                                .setPositiveButton(
                                    "满意",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            submitQaEvaluation(
                                                askGovBean.fileId, 1);
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    });
                }
            }
            // Starts the detail load. onDataLoaded or the topic template then fills the WebView.
            loadDetail();
            // 加载话题内容
            if (isTopic) {
                // Topic pages also fetch the subject detail, which arrives through
                // showTopicDetail.
                new TopicDetailPresenter(this)
                    .loadTopicDetail(getSubjectDetailUrl());
            }
        }

        @Override
        protected void readArguments(Bundle bundle) {
            // A null bundle leaves every field at its declared default.
            if (bundle != null) {
                arguments = bundle;
                // A TopicInBean under 'data' marks a shared topic and sets isFromTopicShare.
                topicInBean = (TopicInBean) bundle.getSerializable("data");
                if (topicInBean != null) {
                    isFromTopicShare = true;
                }
                shareShortUrl = bundle.getString("share_shortUrl", "");
                audioPath = bundle.getString("sharePic", "");
                shareContent = bundle.getString("shareContent", "");
                isAdArticle = bundle.getBoolean("isHasAdArticalContent",
                    false);
                adArticle = (ConfigResponse.ArticleEntity) bundle
                    .getSerializable("adArticalContent");
                isAudioPaused = bundle.getBoolean("scribeArticle",
                    false);
                isDisclose = bundle.getBoolean("dynamicArticle", false);
                isCommentClosed = bundle.getBoolean("isVoteArticle",
                    false);
                articleType2 = bundle.getString("articleType");
                isTopic = bundle.getBoolean("isTopic", false);
                // news_id is read here, but the ad, ask-gov or plain branches below can replace
                // it.
                newsId = bundle.getInt("news_id", 0);
                linkIdCopy = bundle.getInt("linkID", 0);
                canGoBackInWeb = bundle.getBoolean("isTopicContentDeatail", false);
                topicId = bundle.getInt("topicID");
                audioTitle = bundle.getString("theTitle", "");
                audioSummary = bundle.getString("picSmall", "");
                attAbstract = bundle.getString("attAbstract", "");
                // Three launch shapes: an ad article, an AskGovBean, or a plain article bundle.
                // Each sets newsId, articleType2 and columnId in its own way.
                if (adArticle != null) {
                    newsId = adArticle.getFileId();
                    articleType2 = adArticle.getArticleType() + "";
                    // Ad articles have no column, so columnId is -1, and they are never PDF or
                    // offline.
                    columnId = -1;
                    isPdf = false;
                    isNightMode = false;
                } else {
                    AskGovBean bean = (AskGovBean) bundle.get("askGovBean");
                    if (bean != null) {
                        newsId = bean.getFileId();
                        articleType2 = bundle.getString("articleType");
                        columnId = bean.getGroupId();
                        imageUrl = bean.getImageUrl();
                        subscribeId = bean.getTitle();
                        column = (Column) bundle.getSerializable("column");
                        // AskGovBean launches use type code "5" for favorites and comment source
                        // 5.
                        authorId = "5";
                        commentSource = 5;
                        askGovBean = bean;
                    } else {
                        audioText = bundle.getString("fullNodeName");
                        casNames = bundle.getString("casNames");
                        columnId = bundle.getInt("column_id");
                        newsId = bundle.getInt("news_id");
                        imageUrl = bundle.getString("leftImageUrl");
                        praiseCount = bundle.getInt("countPraise");
                        isPdf = bundle.getBoolean("isPdf");
                        subscribeId = bundle.getString("theTitle");
                        column = (Column) bundle.getSerializable("column");
                        articleType2 = bundle.getString("articleType");
                        isNightMode = bundle.getBoolean("isOffline");
                        // Only activity pages read the finished flag, liveInfo and linkID.
                        if (!TextUtils.isEmpty(articleType2)
                            && articleType2.equals(activityTypeId)) {
                            isActivityFinished = bundle.getBoolean("activityFinish", false);
                            activityContent = bundle.getString("liveInfo", null);
                            linkId = bundle.getInt("linkID", 0);
                        }

                        // pdf
                        if (isPdf) {
                            // PDF articles use comment source 3 and favorite type "3". Activity
                            // pages use source 0 and type "6".
                            commentSource = 3;
                            authorId = "3";
                        } else {
                            if (!StringUtils.isBlank(articleType2)
                                && articleType2.equals(activityTypeId)) {
                                commentSource = 0;
                                authorId = "6";
                            } else {
                                commentSource = 0;
                            }
                        }

                        // An explicit 'source' extra wins over the defaults above, and source 3
                        // also forces PDF mode. For example, a plain bundle with source 3 ends
                        // with commentSource 3 and isPdf true, even when 'isPdf' was false.
                        if (bundle.containsKey("source")) {
                            commentSource = bundle.getInt("source", 0);
                            if (commentSource == 3) {
                                isPdf = true;
                            }
                        }
                    }
                }

            }
        }

        private void submitQaEvaluation(int fileId, int evaluation) {
            // Nothing is sent unless an account with member data is stored.
            Account account = ReaderApplication.getInstance().getAccount();
            if (account != null && account.getMember() != null) {
                StringBuilder url = new StringBuilder();
                // A GET request with userID, fileId and evaluation in the query string.
                url.append(ReaderApplication.getInstance().globalAddress
                    + "assessQA?userID=" + account.getMember().getUserid()
                    + "&fileId=" + fileId + "&evaluation=" + evaluation);
                NetworkClient.getInstance().request(url.toString(),
                    new EpaperCallback<String>() {
                        @Override
                        public void onSuccess(String bean) {
                            // Success and error both hide the button, so the rating is offered
                            // once per visit.
                            qaBtn.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            qaBtn.setVisibility(View.GONE);
                        }

                        @Override
                        public void onStart() {

                        }
                    });
            }
        }

        private void loadFontSize() {
            // The cache key is per site, and onZoomChanged writes the same key.
            String fontSize = CacheManager.getInstance(this).getString(
                "detailFontSize_siteID_" + ReaderApplication.siteId);
            // A missing, empty or "null" value means level 0. For example, a stored "5" sets
            // textZoomLevel 5 and sends changeFontSize('5').
            if (fontSize == null || "".equalsIgnoreCase(fontSize)
                || "null".equalsIgnoreCase(fontSize)) {
                textZoomLevel = 0;
            } else {
                textZoomLevel = Integer.parseInt(fontSize);
            }
            // Here the absolute level is sent as the step, because each newly loaded page starts
            // at its default size.
            onZoomStep(textZoomLevel);
        }

        @Override
        protected void onZoomStep(int zoomLevelDelta) {
            // Sends the number as a quoted string. loadFontSize passes an absolute level and the
            // font dialog passes a difference.
            String url = "javascript:changeFontSize('" + zoomLevelDelta + "')";
            if (webView != null) {
                webView.loadUrl(url);
            }
        }

        @OnClick({R.id.lldetail_more, R.id.lldetail_back,
            R.id.lldetail_back_topic, R.id.img_btn_detail_collect,
            R.id.layout_activity_detail_bottom_comment,
            R.id.img_btn_detail_collect_cancle, R.id.img_btn_detail_share,
            R.id.img_btn_detail_share_topic,
            R.id.layout_topic_content_share, R.id.img_btn_commont_viewer,
            R.id.img_btn_comment_publish, R.id.img_btn_comment_publish_topic,
            R.id.img_detail_praise, R.id.img_detail_praise_cancle,
            R.id.img_btn_detail_speak,
            R.id.tv_activity_detail_bottom_sign_up,
            R.id.imageView_activity_detail_bottom_collect,// 底部收藏
            R.id.layout_error, // 错误页刷新图标
            R.id.view_btn_audio, // 音频播放
            R.id.view_btn_audio_cancle,
            R.id.news_detail_audio_cancel,
            R.id.news_detail_audio_pause,
            R.id.news_detail_audio_resume})
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.lldetail_more:
                    // Activity pages share straight away; other pages open the share and settings
                    // popup.
                    if (!StringUtils.isBlank(articleType2)
                        && articleType2.equals(activityTypeId)) {
                        share(webView, null, false);
                    } else {
                        showSharePopup(webView);
                    }
                    break;
                case R.id.img_btn_detail_collect:
                case R.id.img_btn_detail_collect_cancle:
                case R.id.imageView_activity_detail_bottom_collect:
                    // 防重复点击
                    if (ClickGuard.isRepeatedClick()) {
                        // Repeated taps on any collect button are dropped before the login check.
                        return;
                    }
                    // 收藏
                    if (ReaderApplication.isLogin) {
                        if (!collecting) {
                            account = loadAccount();
                            if (account != null && account.getData() != null) {
                                userId = account.getData().getUid();
                            }
                            collecting = true;
                            // Activity pages ("7") always send favorite type code "6".
                            if (!StringUtils.isBlank(articleType2)
                                && articleType2.equals("7")) {
                                authorId = "6";
                            }
                            // collectFlag 1 means the article is already collected. The result
                            // arrives in onCollectResult, which clears collecting.
                            collectPresenter.addFavorite(
                                readApp.globalAddress, imageUrl, userId,
                                ReaderApplication.siteId,
                                authorId, newsId, collectFlag);
                        } else {
                            ToastUtil.showShort(context, "正在处理请稍后");
                        }
                    } else {
                        startActivity(new Intent(context,
                            NewLoginActivity.class));
                    }
                    break;
                case R.id.lldetail_back_topic:
                case R.id.lldetail_back:
                    //防重复点击
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
                    // If there is history, back goes back only when canGoBackInWeb; otherwise the
                    // tap does nothing. With no history the activity finishes.
                    if (webView.canGoBack()) {
                        if (canGoBackInWeb) {
                            webView.goBack();
                            hideTopBar();
                        }
                    } else {
                        finish();
                    }
                    break;
                case R.id.img_btn_detail_share:
                case R.id.img_btn_detail_share_topic:
                    //防重复点击
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
                    share(webView, null, false);
                    break;
                case R.id.img_btn_commont_viewer:
                case R.id.layout_activity_detail_bottom_comment:// 底部评论列表
                    //防重复点击
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
                    // 评论列表
                    openCommentActivity(false);
                    break;
                case R.id.img_btn_comment_publish:
                case R.id.img_btn_detail_speak:
                    //防重复点击
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
                    // 跟帖 打开
                    account = loadAccount();
                    // The input opens when isAudioEnabled is set or an account exists. Otherwise
                    // the user is sent to login.
                    if (isAudioEnabled) {
                        buildDetailBundle();
                        setInputVisible(false);
                        commentInput.show();
                    } else {
                        if (account != null) {
                            buildDetailBundle();
                            setInputVisible(false);
                            commentInput.show();
                        } else {
                            ToastUtil.showShort(context, "请先登录");
                            startActivity(new Intent(context,
                                NewLoginActivity.class));
                        }
                    }
                    break;
                case R.id.img_btn_comment_publish_topic:
                    //防重复点击
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
                    // Topic comments require login and open CommitTopicActivity instead of the
                    // inline input.
                    if (!ReaderApplication.isLogin) {
                        intent = new Intent();
                        intent.setClass(this, NewLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    account = loadAccount();
                    intent = new Intent(this,
                        CommitTopicActivity.class);
                    Bundle bundleForTopicCommit = new Bundle();
                    bundleForTopicCommit.putString("articleType", articleType2); // 文章类型
                    // The link id goes in as fileID. The audit type is added only once
                    // showTopicDetail has delivered topicDetail.
                    bundleForTopicCommit.putInt("fileID", linkIdCopy); // linkid
                    if (topicDetail != null) {
                        bundleForTopicCommit.putInt("auditType", topicDetail
                            .getAuditType());
                    }
                    intent.putExtras(bundleForTopicCommit);
                    startActivity(intent);
                    break;
                case R.id.img_detail_praise:
                    //防重复点击
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
                    // Praise is sent only when the article is not already praised locally.
                    if (!autoPlay) {
                        dealPraise(true);
                    }
                    break;
                case R.id.img_detail_praise_cancle:
                    //防重复点击
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
                    // dealPraise(false) only shows the "already praised" toast.
                    dealPraise(false);
                    break;
                case R.id.tv_activity_detail_bottom_sign_up:
                    //防重复点击
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
                    // Sign-up sends newsID and linkID and requires login.
                    if (ReaderApplication.isLogin) {
                        intent = new Intent(context, ActiveSubmitActivity.class);
                        intent.putExtra("newsID", newsId);
                        intent.putExtra("linkID", linkId);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(context, NewLoginActivity.class));
                    }
                    break;
                case R.id.layout_error:
                    //防重复点击
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
                    // The error view retries the whole load; collectPresenter is reused.
                    loadDetail();
                    break;
                case R.id.layout_topic_content_share:
                    //防重复点击
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
                    share(webView, null, true);
                    break;
                case R.id.view_btn_audio: // 音频播放
                    // The two audio buttons only swap icons.
                    setAudioButtonState(true);
                    break;
                case R.id.view_btn_audio_cancle:
                    setAudioButtonState(false);
                    break;
                case R.id.news_detail_audio_cancel: // 关闭声音播放
                    // Closing the audio bar ends the speech session; later segments are not
                    // spoken.
                    audioLayout.setVisibility(View.GONE);
                    isSpeaking = false;
                    speechSynthesizer.stopSpeaking();
                    break;
                case R.id.news_detail_audio_pause: // 声音暂停
                    // isSpeaking stays true while paused, so the audio link and the resume button
                    // treat the session as still open.
                    isSpeaking = true;
                    audioPause.setVisibility(View.GONE);
                    audioResume.setVisibility(View.VISIBLE);
                    speechSynthesizer.pauseSpeaking();
                    break;
                case R.id.news_detail_audio_resume:
                    isSpeaking = true;
                    audioPause.setVisibility(View.VISIBLE);
                    audioResume.setVisibility(View.GONE);
                    speechSynthesizer.resumeSpeaking();
                    // Resuming also asks the page to pause its own media.
                    pauseMedia2();
                    break;
                default:
                    break;
            }
        }

        private ArrayList<HashMap<String, String>> commentIdHolder = new ArrayList<>();

        private boolean isTopic2 = false;


        /**
         * Target id: the topicInBean file id first, otherwise the article id (the isTopic2 branch
         * uses topicCommentNum). Source starts at 0. Column style 5001 gives 8, 5002 gives 9, 222
         * or 311 gives 5, and a topic share then sets 4, which wins.
         */
        private void buildDetailBundle() {

            Bundle fragBundle = new Bundle();
            fragBundle.putBoolean("isInput", true);
            //使input中的topicid有值
            if(topicInBean!=null) {
                fragBundle.putInt("newsid", topicInBean.getFileId());
            }else {
                if(isTopic2) {
                    if (!TextUtils.isEmpty(topicCommentNum)) {
                        fragBundle.putInt("newsid", Integer.parseInt(topicCommentNum));
                    }
                }else {
                    fragBundle.putInt("newsid", newsId);
                }
            }
            fragBundle.putInt("source", 0);
            fragBundle.putString("imageUrl", imageUrl);
            if (newsDetail != null) {
                fragBundle.putString("title", newsDetail.title);
            }
            if (column != null) {
                if (column.getColumnStyleIndex() == 5001) {
                    fragBundle.putInt("source", 8);
                    fragBundle.putString("sourceType", "8");
                } else if (column.getColumnStyleIndex() == 5002) {
                    fragBundle.putInt("source", 9);
                    fragBundle.putString("sourceType", "9");
                } else if (column.getColumnStyleIndex() == 222 || column.getColumnStyleIndex() == 311) {
                    fragBundle.putInt("source", 5);
                    fragBundle.putString("sourceType", "5");
                }
            }

            //来自话题分享时的详情
            if (isFromTopicShare) {
                fragBundle.putInt("source", 4);
                fragBundle.putString("sourceType", "4");
            }

            fragBundle.putInt("type", 0);
            fragBundle.putBoolean("isPdf", isPdf);
            fragBundle.putString("fullNodeName",  casNames);

            // Hands the bundle to the base class's comment input.
            showCommentInput(fragBundle);
        }


        /**
         * Swaps the play and cancel audio icons and nothing else.
         */
        private void setAudioButtonState(boolean isPlay) {
            if (isPlay) {
                audioBtn.setVisibility(View.GONE);
                cancleAudioBtn.setVisibility(View.VISIBLE);
            } else {
                audioBtn.setVisibility(View.VISIBLE);
                cancleAudioBtn.setVisibility(View.GONE);
            }
        }
        public void loadDetail() {
            // The presenter is built once and kept across retries.
            if (collectPresenter== null) {
                if (column != null) {
                    // Column styles 5001, 5002, 222 and 311 use ArticleDetailLoader. It is
                    // assigned to a NewsDetailPresenter field, so it is a subtype.
                    if (column.getColumnStyleIndex() == 5001 || column.getColumnStyleIndex() == 5002 || column.getColumnStyleIndex() == 222 ||
                            column.getColumnStyleIndex() == 311) {
                        collectPresenter = new ArticleDetailLoader(context, column, newsId);
                    } else {
                        // Everything else uses NewsDetailPresenter with the column, PDF,
                        // closed-comment and offline flags.
                        collectPresenter = new NewsDetailPresenter(context,  columnId, newsId, isPdf, isCommentClosed, isNightMode);
                    }

                } else {
                    collectPresenter = new NewsDetailPresenter(context, columnId, newsId, isPdf, isCommentClosed, isNightMode);
                }
                // Registers this activity for detail, favorite, live-activity and activity-detail
                // callbacks.
                collectPresenter.setDetailView(this);
                collectPresenter.setCollectView(this);
                collectPresenter.setLiveActivityView(this);
                collectPresenter.setActivityView(this);
            }

            // The comment and interaction presenters are rebuilt on every call, including retries
            // from the error view.
            commentPresenter = new CommentPresenter(this, readApp);
            authorRequest = new ArticleInteractionPresenter();
            authorRequest.setDetailView(this);
            loadCommentCount();
            // Asks the server whether the article is a favorite. It needs collectPresenter, which
            // was set above.
            updateCommentParams();
            //加载互动议题内容
            if(topicInBean!=null){
                loadTopicTemplate();
            }else {
                // A shared topic loads the topic template directly. Anything else goes through the
                // presenter to onDataLoaded.
                collectPresenter.loadDetail();
            }
        }
        @Override
        protected void onResume() {
            super.onResume();
            DebugLog.debug(activityName, "onResume");
            // Refreshes the comment count, which may have changed on the comment screens.
            loadCommentCount();
            //加载刷新评论数
            account = loadAccount();
            if (account != null) {
                if (account.getData() != null) {
                    userId = account.getData().getUid();
                    loginUserId = account.getData().getId();
                    userName = account.getData().getUsername();
                    avatarUrl = account.getData().getHead();
                    phone = account.getData().getPhone();
                }
            }
            // Re-queries the favorite state with the possibly new user id.
            updateCommentParams();

            // Speech analytics session and page start; onPause sends the matching end calls.
            FlowerCollector.onResume(this);
            FlowerCollector.onPageStart(pageName);
            // The wake lock is created once and acquired on every resume; the ON_AFTER_RELEASE
            // flag keeps the screen lit briefly after release.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, pageName);
                wakeLock.setReferenceCounted(false);
            }
            // Non-reference-counted, so repeated acquires followed by one release in onPause leave
            // it released.
            wakeLock.acquire();

            // SignMsg holds comment ids joined by '&'. For example, "12&34&" gives [12, 34]; blank
            // pieces are skipped. The ids go to the page as praised comments.
            ArrayList<Integer> commentIds = new ArrayList<>();
            SharedPreferences sharedata = this.context.getSharedPreferences("SignMsg", 0);
            final String strSignMsg = sharedata.getString("SignMsg", "");
            try {
                if (!StringUtils.isBlank(strSignMsg)) {
                    String[] array = strSignMsg.split("&");

                    if (null != array && array.length > 0) {

                        for (String s : array) {
                            if (!StringUtils.isBlank(s)) {
                                commentIds.add(Integer.parseInt(s));
                            }
                        }
                        //评论点赞功能优化
                        if (commentIds.size() > 0) {
                            sendCommentPraiseStatus(commentIds);
                        }

                    }
                }
                // The key is then cleared, so each stored id is sent to the page once.
                SharedPreferences.Editor editor = sharedata.edit();//获取编辑器
                editor.putString("SignMsg", "");
                editor.commit();//提交修改

            } catch (Exception e) {
                // A bad id drops the whole batch: the exception happens before the key is cleared,
                // so the SignMsg value stays as it was, and an empty list is cached.
                e.printStackTrace();
                commentIds.clear();
                cache.put("commentIds", (Serializable) commentIds);
            }
            // Asks the page to reload its comment section.
            refreshDiscuss2();

            if (account == null) {
                //重新获取account
                account = readApp.getAccount();
            }
        }

        // mvp 加载页面数据
        @Override
        public void showProgress(boolean show) {
            // Shows or hides the loading spinner.
            nfProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showEmpty(boolean isEmpty, Throwable ex, String Msg) {
            // The error layout is always hidden. The empty image is only shown here, never hidden.
            layoutError.setVisibility(View.GONE);
            if (isEmpty) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void setContentVisible(boolean isShow) {
            // Shows or hides the frame that holds the WebView.
            mLayoutNewDetal.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onDataLoaded(Object obj) {

            // The presenter must pass a NewsDetailResponse; a null value skips the field copies
            // below.
            newsDetail = (NewsDetailResponse)obj;

            if (newsDetail != null) {
                // The response column id is narrowed to int.
                columnIdFromResponse = (int) newsDetail.columnID;
                articleType = newsDetail.articleType;

                linkId = newsDetail.linkID;
                linkIdCopy=linkId;
                articleTitle = newsDetail.editor;
                articleUrl = newsDetail.liability;
                abstractText = newsDetail.attAbstract;
                // When there is no summary, the whole content becomes the share summary, and share
                // cleans it later.
                if (StringUtils.isBlank(abstractText)) {
                    abstractText = newsDetail.content;
                }
                // The response's share text and share picture replace the values from the bundle.
                shareContent = newsDetail.getShareContent();
                audioPath = newsDetail.getSharePicUrl();
                imageUrl = newsDetail.imageUrl;
            }

            // The info object's short URL, when present, becomes the share URL.
            if(newsDetail!=null&&newsDetail.getInfo()!=null){
                if(!StringUtils.isBlank(newsDetail.getInfo().getUrlShorter()))
                    shareShortUrl=newsDetail.getInfo().urlShorter;
            }
            //取短连接用于分享
            if (column != null&&column.getColumnStyleIndex() == 222) {
                // Column style 222 uses the top-level short URL instead, even when it is blank.
                if(newsDetail!=null)
                    shareShortUrl=newsDetail.getUrlShorter();
            }
            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                // Activity pages fetch the activity detail, which arrives in showActivityDetail.
                collectPresenter.loadActivity(linkId,ReaderApplication.siteId);
            }
            //加载模板
            String rootUrl = "file://" + getApplicationContext().getFilesDir() + "/FounderReader/localClientTemplate/";
            // Template choice. Column styles 5001 and 5002 get their own local pages with
            // favorites and comment list hidden. Otherwise the type picks the page: "65", "70",
            // "100", "101", "14", then disclose, then the default.
            if (column != null && column.getColumnStyleIndex() == 5001) {
                cachedText = rootUrl + "origin/blog.html";
                hideCollect();
                hideCommentList();
            }
            else if (column !=null && column.getColumnStyleIndex() == 5002){
                cachedText = rootUrl + "origin/bloke.html";
                hideCollect();
                hideCommentList();
            }else {
                if (articleType2 != null && articleType2.equals("65")) {
                    //吃喝玩乐文章模版
                    cachedText = rootUrl + "origin/food_template.html";
                } else if (articleType2 != null && articleType2.equals("70")) {
                    // Types "70" and "100" use local template pages only.
                    cachedText = rootUrl + "origin/content_template_gift.html";

                } else if(articleType2!=null&&articleType2.equals("100")) {
                    //慈善页模板
                    cachedText = rootUrl + "origin/charityPage.html";
                }
                else if(articleType2!=null&&articleType2.equals("101")){
                    //答疑功能
                    cachedText = rootUrl + "origin/qaPage.html";
                    // Type "101" starts from the local Q&A page. A configured template URL, when
                    // set, replaces it, with the Q&A params.
                    if (readApp != null ) {
                        if(readApp.templateConfig != null ){
                            if (!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                                cachedText = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeQaParams(false);
                            }
                        }
                    }

                }else if (articleType2 != null && articleType2.equals("14")) {
                    //投票文章模板
                    cachedText = rootUrl + "vote/subjectVote.html?data=" + encodeArticleParams(0);
                    // Type "14" starts from the local vote page with encoded params. For example,
                    // with a configured template URL set, that URL plus ?data= is used instead.
                    if (readApp != null ) {
                        if(readApp.templateConfig != null){
                            if (!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                                cachedText = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeArticleParams(0);
                            }
                        }
                    }
                }
                else if (isDisclose) {
                    // Disclose pages hide the more button and use their local template.
                    rightMore.setVisibility(View.GONE);
                    //加载模板
                    cachedText = rootUrl + "origin/detailDisclose.html";
                } else {
                    // The default content template, again replaced by the configured template URL
                    // when one is set.
                    cachedText = rootUrl + "origin/content_template.html";
                    if (readApp != null ) {
                        if(readApp.templateConfig != null){
                            if (!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                                cachedText = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeArticleParams(0);
                            }
                        }
                    }
                }
            }
            // Nothing loads if the chosen URL is blank.
            if (webView != null && cachedText != null && !cachedText.trim().equals("")) {
                webView.loadUrl(cachedText);
            }
        }
        /**
         * 把文章参数拼成json并编码，用作模板地址的data参数
         *
         * @return 编码后的参数，出错时为空串
         */
        private String encodeArticleParams(int isShare) {
            // Activity pages send the type string from the bundle; other pages send the numeric
            // type from the response. isShare is 1 in share URLs and 0 in the page URL.
            JsonObject object = new JsonObject();
            String result = "";
            try {
                object.addProperty("articleId", newsId);
                object.addProperty("rootUrl", readApp.addressAlt);
                if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                    object.addProperty("articleType", articleType2);
                } else {
                    object.addProperty("articleType", articleType);
                }
                object.addProperty("colId", columnId);
                object.addProperty("siteId", readApp.siteId);
                object.addProperty("linkId", linkId);
                //是否展示分享提示
                object.addProperty("isShare", isShare);//0为否，1为是
                object.addProperty("systemType", 0);//0为安卓
                object.addProperty("appVersion", ReaderApplication.versionName);
                object.addProperty("userId", loginUserId);
                object.addProperty("userName", userName);
                object.addProperty("appId", getString(R.string.app_Id));
                // The JSON string becomes bytes in the platform charset (UTF-8 on Android) and
                // then goes through ByteEncoder. Any exception gives "".
                result = ByteEncoder.encode(object.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        private String encodeShareParams(String updateSubId, boolean isShare) {
            // Same fields as encodeArticleParams, plus subId. isShare is sent as a boolean rather
            // than 0/1.
            JsonObject object = new JsonObject();
            String result = "";
            try {

                object.addProperty("articleId", newsId);
                object.addProperty("rootUrl", readApp.addressAlt);
                if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                    object.addProperty("articleType", articleType2);
                } else {
                    object.addProperty("articleType", articleType);
                }
                object.addProperty("colId", columnId);
                object.addProperty("siteId", readApp.siteId);
                object.addProperty("linkId", linkId);
                //是否展示分享提示
                object.addProperty("isShare", isShare);
                object.addProperty("systemType", 0);//0为安卓
                object.addProperty("appVersion", ReaderApplication.versionName);
                object.addProperty("userId", loginUserId);
                object.addProperty("userName", userName);
                object.addProperty("appId", getString(R.string.app_Id));
                object.addProperty("subId", updateSubId);

                result = ByteEncoder.encode(object.toString().getBytes());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
        public void loadShareTemplate(String updateSubId) {
            if (readApp != null ) {
                if(readApp.templateConfig != null){
                    // Works only when a share template URL is configured; otherwise nothing
                    // changes.
                    if (!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                        cachedText = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeShareParams(updateSubId, false);
                        if (webView != null && cachedText != null && !cachedText.trim().equals("")) {
                            webView.loadUrl(cachedText);
                            // After loading it counts as a topic share, so comment input uses
                            // source 4, and the frame sits above the normal bottom bar.
                            isFromTopicShare = true;

                            setBottomBarMode(false);
                        }


                    }
                }
            }
        }
        private String encodeTopicParams(boolean isShare) {
            JsonObject object = new JsonObject();
            String result = "";
            try {
                // Topic pages send fixed ids 0 and type 10. linkId, userId and subId come from
                // topicInBean, and a failed number conversion makes the method return "".
                object.addProperty("articleId", 0);
                object.addProperty("rootUrl", readApp.addressAlt);
                object.addProperty("articleType", 10);
                object.addProperty("colId", 0);
                object.addProperty("siteId", readApp.siteId);
                object.addProperty("linkId", Integer.valueOf(topicInBean.getRootID()));
                //是否展示分享提示
                object.addProperty("isShare", isShare);
                object.addProperty("systemType", 0);//0为安卓
                object.addProperty("appVersion", ReaderApplication.versionName);
                object.addProperty("userId", Integer.valueOf(topicInBean.getUserID()));
                object.addProperty("userName", topicInBean.getUserName());
                object.addProperty("appId", getString(R.string.app_Id));
                object.addProperty("subId", Integer.valueOf(topicInBean.getFileId()));

                result = ByteEncoder.encode(object.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        public void loadTopicTemplate() {
            if (readApp != null ) {
                if(readApp.templateConfig != null){
                    if (!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                        // Same rule as loadShareTemplate: nothing loads without a configured
                        // template URL.
                        cachedText = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeTopicParams(false);
                        if (webView != null && cachedText != null && !cachedText.trim().equals("")) {
                            webView.loadUrl(cachedText);
                        }
                    }
                }
            }
        }
        /**
         * 把答疑页参数拼成json并编码，用作模板地址的data参数
         *
         * @return 编码后的参数，出错时为空串
         */
        private String encodeQaParams(boolean isShare) {
            // The Q&A page sends fileId instead of articleId, with the fixed type 101 and no user
            // fields.
            JsonObject object = new JsonObject();
            String result = "";
            try {
                object.addProperty("rootUrl", readApp.addressAlt);
                object.addProperty("siteId", readApp.siteId);
                object.addProperty("isShare", isShare);
                object.addProperty("systemType", 0);//0为安卓
                object.addProperty("appVersion", ReaderApplication.versionName);
                object.addProperty("fileId", newsId);
                object.addProperty("articleType", 101);
                object.addProperty("appId", getString(R.string.app_Id));
                result = ByteEncoder.encode(object.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        /**
         * Used for column styles 5001 and 5002. Activity pages also hide the activity comment
         * entry.
         */
        private void hideCommentList() {
            commentListLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                layout_activity_comment.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the collect entry, and the activity collect icon on activity pages.
         */
        private void hideCollect() {
            collectLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                img_activity_collect.setVisibility(View.GONE);
            }
        }

        @Override
        public void showToast(String Msg) {
            // Uses the application context, so the toast does not depend on this activity's
            // window.
            ToastUtil.showShort(getApplicationContext(),Msg);
        }

        /**
         * 打开评论页面
         */
        public void openCommentActivity(boolean isInput) {
            // newsDetail.title and discussClosed are read without a null check, so this needs the
            // detail to have loaded. Source mapping: 5001 gives 8, 5002 gives 9, 222 gives 5, 221
            // gives 0, and activity pages give 0.
            Intent intent = new Intent(context, CommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInput", isInput);
            //把对应的topicId传过去
            if(isTopic2) {
                bundle.putInt("newsid", Integer.parseInt(topicCommentNum));

            }else {
                bundle.putInt("newsid", newsId);
            }
            // commentSource is the default, and the checks below may replace it.
            bundle.putInt("source", commentSource);
            bundle.putString("imageUrl", imageUrl);
            if(isTopic2){
                if(topicDetail!=null) {
                    bundle.putString("title", topicDetail.getTopic());
                }
            }else {
                bundle.putString("title", newsDetail.title);
            }
            if(isTopic2){
                bundle.putInt("source", 4);
                bundle.putString("sourceType","4");
            }else if (column != null) {
                if (column.getColumnStyleIndex() == 5001) {
                    bundle.putInt("source", 8);
                    bundle.putString("sourceType","8");
                } else if (column.getColumnStyleIndex() == 5002){
                    bundle.putInt("source", 9);
                    bundle.putString("sourceType","9");
                }else if (column.getColumnStyleIndex() == 222 ) {
                    bundle.putInt("source", 5);
                    bundle.putString("sourceType","5");
                }else if (column.getColumnStyleIndex() == 221 ) {
                    bundle.putInt("source",0);
                    bundle.putString("sourceType", "0");
                }
            }
            //活动页
            if (!StringUtils.isBlank(articleType2) && articleType2.equals(activityTypeId)) {
                bundle.putInt("source", 0);
                bundle.putString("sourceType", "0");
            }
            bundle.putInt("type", 0);
            bundle.putBoolean("isPdf", isPdf);
            // Passes the article's closed flag so the comment screen can block posting.
            bundle.putInt("discussClosed", newsDetail.discussClosed);
            bundle.putString("fullNodeName",  casNames);

            intent.putExtras(bundle);
            startActivity(intent);
        }
        private void updateCommentParams() {
            // Activity pages use type code "6" for the favorite query.
            if (!StringUtils.isBlank(articleType2) && articleType2.equals(activityTypeId)) {
                authorId = "6";//活动页 authorId 6
            }
            // The result arrives in onCollectStateChanged, which sets collected and collectFlag.
            collectPresenter.queryFavorite(readApp.globalAddress, userId, newsId, ReaderApplication.siteId, authorId);
        }

    /**
     * discussEnabled mirrors newsDetail.discussClosed and the ask rule, as set in
     * configureComments.
     */
    private Account memberAccount;
    private boolean detailLoaded = false;
    private boolean discussEnabled = true;
    /**
     * Activity content from showActivityDetail. share falls back to it for the summary of an
     * activity page.
     */
    private String activityDetail = "";

    public void dealPraise(boolean isUnPraise) {

        // A praise request is already running, so the tap is ignored.
        if (isFavorite){
            return;
        }

        // true means "send a praise". The false branch only shows the "already praised" toast.
        if (isUnPraise) {
            Account account = loadAccount();

            LogUtil.log(activityName + "-account-" + new Gson().toJson(account));

            int activityType = 0;

            // Subscribed or dynamic articles use activity type 10, and PDF uses 7. PDF is checked
            // last, so a PDF that is also dynamic sends 7.
            if (isAudioPaused || isDisclose) {
                activityType = 10;
            }
            if (isPdf) {
                activityType = 7;
            }

            // Without an account the request goes out as user "0".
            NewsDetailRepository.getInstance().submitEvent(account != null ? account.getMember().getUid() : "0", "" + newsId, activityType, new EpaperCallback<String>() {
                @Override
                public void onStart() {

                    // Set when the request starts, so taps made before the result are ignored.
                    isFavorite = true;

                }

                @Override
                public void onSuccess(String dealPraiseResponse) {
                    LogUtil.log(activityName + "-dealPrise-onSuccess:" + dealPraiseResponse);

                    // Only the literal "true" counts. PraiseStore records the praise locally and
                    // the page is told.
                    if (dealPraiseResponse != null && dealPraiseResponse.equals("true")) {
                        EventSubmitUtil.getInstance(readApp).reportLike("" + newsId, casNames);

                        autoPlay = PraiseStore.getInstance().addPraise("" + newsId);
                        sendPraiseStatus(true);

                        ToastUtil.showShort(context, getResources().getString(
                                R.string.prise_sucess));
                        // The label shows the launch count plus one; praiseCount itself is not
                        // changed.
                        praiseNumTV.setText("" + (praiseCount + 1));

                        updatePraiseButton(true);
                    } else {

                        ToastUtil.showShort(context,getResources().getString(R.string.prise_failed));
                    }

                    // Cleared after both success and failure, so the user can try again.
                    isFavorite = false;
                }

                @Override
                public void onError(String error) {

                    LogUtil.log(activityName + "-dealPrise-onFail:" + error);

                    ToastUtil.showShort(context,getResources().getString(R.string.prise_failed));
                    isFavorite = false;
                }
            });


        } else {
            ToastUtil.showShort(context, "您已经点过赞了");
        }
    }

    public void updatePraiseButton(boolean isPraised){
        // Swaps the praise and praised icons.
        praiseBtn.setVisibility(isPraised ? View.GONE : View.VISIBLE);
        praiseCancleBtn.setVisibility(isPraised ? View.VISIBLE : View.GONE);
        if(isPraised){
            sendPraiseStatus(false);
        }
    }

    /**
     * Plain article: its title. Topic: the launch title when present. Before the detail loads: the
     * topic name from topicInBean on topic-content pages, otherwise "".
     */
    public String getShareTitle() {
        String title = "";
        if(newsDetail!=null)
        {
            if (!isTopic) {
                title = newsDetail.title;
            } else {
                if (!TextUtils.isEmpty(audioTitle)) {
                    title = audioTitle;
                } else {
                    title = newsDetail.title;
                }
            }
        }else
        {
            if(canGoBackInWeb&&topicInBean!=null)
            {
                title = topicInBean.getTopic();
            }
        }
        return title;
    }

    /**
     * Same choice as getShareTitle. A topic with a launch title gives "", and before the detail
     * loads the topic name stands in.
     */
    public String getShareAbstract() {
        String abstractTxt = "";

        if(newsDetail!=null)
        {
            if (!isTopic) {
                abstractTxt = newsDetail.attAbstract;
            } else {
                if (!TextUtils.isEmpty(audioTitle)) {
                    abstractTxt = "";
                } else {
                    abstractTxt = newsDetail.attAbstract;
                }
            }
        }else {
            if(canGoBackInWeb&&topicInBean!=null)
            {
                abstractTxt = topicInBean.getTopic();
            }
        }
        return abstractTxt;
    }

    public void share(String shareTag, boolean isEditDialog) {
        // With no anchor view, share goes straight to the platform named by shareTag.
        share(null, shareTag, isEditDialog);
    }


    public void share(View v, String shareTag, boolean isEditDialog) {
        if(newsDetail!=null)
        {
            String shareUrl = "";
            // The bar and popup share uses buildShareUrlWithTemplate. The comment-edit share uses
            // buildShareUrl.
            if (!isEditDialog) {
                shareUrl = buildShareUrlWithTemplate();//分享的url
            } else {
                shareUrl = buildShareUrl();
            }
            final String title = newsDetail.title;
            if (newsDetail.subtitle!=null){
                try{
                    newsDetail.subtitle.toString();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // Summary fallback order: the cleaned abstract, then the activity content on activity
            // pages, then the app description.
            abstractText = StringUtils2.cleanText(abstractText);
            if(StringUtils.isBlank(abstractText)){
                if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)){
                    abstractText = StringUtils2.cleanText(activityDetail);
                    if(StringUtils.isBlank(abstractText) && readApp != null && !StringUtils.isBlank(readApp.appDescription)){
                        abstractText = readApp.appDescription;
                    }
                } else if(readApp != null && !StringUtils.isBlank(readApp.appDescription)){
                    abstractText = readApp.appDescription;
                }
            }

            // A topic detail with a picture replaces the summary with its content.
            if(topicDetail!=null&&!TextUtils.isEmpty(topicDetail.getPicUrl())){
                abstractText=topicDetail.getContent();
            }

            String shareTitle= newsDetail.title;
            // Topic pages prefer the launch title, picture and summary. Without a launch summary
            // they use the topic content, or the app description.
            if(isTopic){
                if(!TextUtils.isEmpty(audioTitle)){
                    shareTitle=audioTitle;
                }
                if(!TextUtils.isEmpty(audioSummary)){
                    imageUrl=audioSummary;
                }
                if(!TextUtils.isEmpty(attAbstract)){
                    abstractText=attAbstract;
                }else
                {
                    if(topicDetail!=null)
                    {
                        abstractText=topicDetail.getContent();
                    }else {
                        abstractText=ReaderApplication.getInstance().appDescription;
                    }
                }
            }
            // In the normal share, shareContent and audioPath, when set, replace the summary and
            // image.
            if (!isEditDialog) {

                if (!StringUtils.isBlank(shareContent)) {
                    abstractText = shareContent;
                }
                if (!StringUtils.isBlank(audioPath)) {
                    imageUrl = audioPath;
                }
                if ( v != null) {
                    // Type 101 passes -1 instead of the first id to the popup; all other types
                    // pass newsId twice.
                    if(!"101".equals(articleType2))
                        ShareUtils.getInstance(NewsDetailActivity.this).showSharePopup(context, v, grayMode, readApp, shareTitle, abstractText, getShareAbstract(), "", imageUrl, shareUrl,
                                newsId,newsId,casNames);
                    else
                        ShareUtils.getInstance(NewsDetailActivity.this).showSharePopup(context, v, grayMode, readApp, shareTitle, abstractText, getShareAbstract(), "", imageUrl, shareUrl,
                                -1,newsId,casNames);

                } else {
                    // A direct platform share is reported to both analytics helpers before it
                    // starts.
                    EventSubmitUtil.getInstance(ReaderApplication.getInstance()).reportShare("" + newsId, casNames);
                    ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent("" + newsId, 0, 2, null);
                    ShareUtils.getInstance(NewsDetailActivity.this).showShareToPlatform(shareTitle, abstractText, "", imageUrl, shareUrl, shareTag);

                }
            } else {//评论编辑框的分享

                // The edit-dialog share uses the topic share fields, which shareContent and
                // audioPath replace when they are set.
                if (!StringUtils.isBlank(shareContent)) {
                    shareContent2 = shareContent;
                }
                if (!StringUtils.isBlank(audioPath)) {
                    shareImage = audioPath;
                }

                if (v != null) {
                    ShareUtils.getInstance(NewsDetailActivity.this).showSharePopup(context, v, grayMode, readApp, shareTitle, shareContent2, getShareAbstract(), "", shareImage, shareUrl,
                            -1,newsId,casNames);

                } else {
                    EventSubmitUtil.getInstance(ReaderApplication.getInstance()).reportShare("" + newsId, casNames);
                    ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent("" + newsId, 0, 2, null);
                    ShareUtils.getInstance(NewsDetailActivity.this).showShareToPlatform(shareTitle, shareContent2, "", shareImage, shareUrl, shareTag);

                }
            }

        }else {
            // Before the detail loads, only a shared topic on a topic-content page can be shared.
            // Otherwise the call does nothing.
            if(canGoBackInWeb&&topicInBean!=null)
            {
                String shareUrl = "";

                // The override URL gets the app version. Otherwise the configured template with
                // topic params is used, and with neither the URL is "".
                if (!StringUtils.isBlank(shareUrlOverride)) {
                    shareUrl = shareUrlOverride + "?appVersion=" + ReaderApplication.versionName;
                }
                else if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                    shareUrl = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeTopicParams(true);
                }
                if (v != null) {
                    if(!"101".equals(articleType2))
                        ShareUtils.getInstance(NewsDetailActivity.this).showSharePopup(context, v, grayMode, readApp,  topicInBean.getTopic(), shareContent2, getShareAbstract(), "",  shareImage, shareUrl,
                                newsId,newsId,casNames);
                    else
                        ShareUtils.getInstance(NewsDetailActivity.this).showSharePopup(context, v, grayMode, readApp,  topicInBean.getTopic(), shareContent2, getShareAbstract(), "",  shareImage, shareUrl,
                                -1,newsId,casNames);

                } else {
                    EventSubmitUtil.getInstance(ReaderApplication.getInstance()).reportShare("" + newsId, casNames);
                    ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent("" + newsId, 0, 2, null);
                    ShareUtils.getInstance(NewsDetailActivity.this).showShareToPlatform( topicInBean.getTopic(), shareContent2, "",  shareImage, shareUrl, shareTag);
                }
            }
        }

    }

    private String buildShareUrl()
    {
        String shareUrl = "";
        if (!StringUtils.isBlank(shareUrlOverride)) {
            shareUrl = shareUrlOverride + "?appVersion=" + ReaderApplication.versionName;
        }
        else if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
            shareUrl =  readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeShareParams(fileId,true);
        }
        return shareUrl;
    }

    private String buildShareUrlWithTemplate()
    {
        String shareUrl = "";
        // A short URL wins and gets the app version appended.
        if(!StringUtils.isBlank(shareShortUrl))
        {
            shareUrl=shareShortUrl+ "?appVersion=" +ReaderApplication.versionName;
        }else
        {
            // Without a configured template URL the result stays "", even for PDF and
            // style-5001/5002 columns.
            if (readApp.templateConfig != null&&readApp.templateConfig.getShareTemplate()!=null&&!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {

                if (readApp != null&&readApp.templateConfig!=null&&!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())){
                    shareUrl = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeArticleParams(1);
                }
                // Later assignments win: the article params, then type 101 with Q&A params or type
                // 14 with article params, then the column style, then PDF.
                if("101".equals(articleType2)){
                    if (readApp != null&&readApp.templateConfig!=null&&!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())){
                        shareUrl = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeQaParams(true);
                    }
                } else if(articleType2!=null&&articleType2.equals("14")
                        &&readApp != null&&readApp.templateConfig!=null&&!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())){
                    shareUrl = readApp.templateConfig.getShareTemplate().getUrl2()+ "?data=" + encodeArticleParams(1);
                }

                if(column!=null){
                    // Column styles 5001 and 5002 build the URL from readApp.tokenD with type 1 or
                    // 2.
                    if (column.getColumnStyleIndex() == 5001) {
                        shareUrl = readApp.tokenD + "?siteID=" + ReaderApplication.siteId + "&fileId=" + newsId + "&type=1";
                    } else if (column.getColumnStyleIndex() == 5002) {
                        shareUrl = readApp.tokenD + "?siteID=" + ReaderApplication.siteId + "&fileId=" + newsId + "&type=2";
                    }
                }
                // PDF articles use the share URL from the response, overriding everything above.
                if(isPdf)
                    shareUrl = newsDetail.shareUrl;
            }
        }

        return shareUrl;
    }

    private void collectArticle() {
        // Marks the article as read when the read helper is available.
        if (NewsReadHelper.isAvailable(context)) {
            NewsReadHelper.markNewsRead(this, context, newsId);
        }
    }

    private int getImagePosition(String url) {
        String imageUrlStr;
        // The caller has already checked that the first image group exists and is not empty.
        ArrayList<NewsDetailResponse.ImagesBean.ImagearrayBean> listimages = newsDetail.images.get(0).imagearray;
        for(int i=0;i<listimages.size();i++){
            imageUrlStr=listimages.get(i).imageUrl;
            if(null!=imageUrlStr &&imageUrlStr.equals(url)){
                LogUtil.log(activityName + "-getDetailImagesPosition-current_position:" + i);
                return i;
            }
        }

        // An unknown URL opens the gallery at the first image.
        return 0;
    }

    public boolean openRelatedArticle(String url) {
        if (url.contains("relatedarticle")) {

            String relatedarticleID = url.substring("relatedarticle:///".length(), url.length() - 3);

            LogUtil.log(activityName + "-relatedarticleID:" + relatedarticleID);

            // A blank or non-numeric id shows a data-error toast and consumes the link.
            if (relatedarticleID == null || relatedarticleID.equals("") || !AppUtils.isNumeric(relatedarticleID)) {
                ToastUtil.showShort(context, "数据异常");
                return true;
            }

            int relatedID = Integer.valueOf(relatedarticleID);
            // An id that is not in the related list does nothing, but the link is still consumed.
            if (relatedID >= -1) {
                NewsDetailResponse.RelatedEntity clickRelatedBean = null;

                for (int i = 0; i < newsDetail.getRelated().size(); i++) {
                    if (newsDetail.getRelated().get(i).getFileId() == relatedID) {
                        clickRelatedBean = newsDetail.getRelated().get(i);
                        break;
                    }
                }


                if (clickRelatedBean != null) {

                    EventSubmitUtil.getInstance(readApp).sendArticleClick("" + clickRelatedBean.getFileId(), clickRelatedBean.getColName(), false);
                    ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent("" + clickRelatedBean.getFileId(), 0, 0, null);

                    // Logs the browse task and the click analytics before navigating.
                    readApp.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, "" + clickRelatedBean.getFileId());

                    Bundle bd = new Bundle();
                    Intent intent = new Intent();


                    // Related types 4, 8 and 12 open as web links, 1 opens the image viewer, 2
                    // video, 3 a special page, 6 a live item, 101 the Q&A detail, and anything
                    // else a plain detail page.
                    if (clickRelatedBean.getArticleType() == 4 || clickRelatedBean.getArticleType() == 8 || clickRelatedBean.getArticleType() == 12) {

                        bd.putString("URL", clickRelatedBean.getUrl());
                        bd.putString("title", clickRelatedBean.getTitle());
                        bd.putInt("theNewsID", clickRelatedBean.getFileId());
                        bd.putBoolean("isHasShare", true);
                        intent.setClass(context, LinkWebViewActivity.class);

                    } else if (clickRelatedBean.getArticleType() == 1) {
                        bd.putInt("column_id", clickRelatedBean.getColID());
                        bd.putInt("news_id", clickRelatedBean.getFileId());
                        bd.putInt("countPraise", clickRelatedBean.getCountPraise());
                        intent.setClass(context, ImageViewActivity.class);
                    } else if (clickRelatedBean.getArticleType() == 2) {
                        bd.putInt("column_id", clickRelatedBean.getColID());
                        bd.putInt("news_id", clickRelatedBean.getFileId());
                        bd.putInt("countPraise", clickRelatedBean.getCountPraise());
                        intent.setClass(context, DetailVideoActivity.class);
                    } else if (clickRelatedBean.getArticleType() == 3) {
                        bd.putString("specialnodeid", "" + clickRelatedBean.getLinkID());
                        bd.putString("title", clickRelatedBean.getTitle());
                        bd.putInt("column_id", clickRelatedBean.getColID());
                        bd.putInt("news_id", clickRelatedBean.getFileId());
                        bd.putInt("countPraise", clickRelatedBean.getCountPraise());
                        intent.setClass(context, XHSpecialActivity.class);
                    } else if (clickRelatedBean.getArticleType() == 6) {
                        // Live items are passed as a SeeLiving built from the related entry's
                        // fields.
                        SeeLiving seeLiving = new SeeLiving();
                        seeLiving.countPraise = clickRelatedBean.getCountPraise();
                        seeLiving.fileId = "" + clickRelatedBean.getLinkID();
                        seeLiving.title = clickRelatedBean.getTitle();
                        seeLiving.publishtime = clickRelatedBean.getPublishtime();
                        seeLiving.content = clickRelatedBean.getAttAbstract();
                        seeLiving.url = clickRelatedBean.getUrl();
                        seeLiving.multimediaLink = clickRelatedBean.getMultimediaLink();

                        bd.putSerializable("seeLiving", seeLiving);
                        bd.putString("sourceType", "1");
                        bd.putInt("column_id", clickRelatedBean.getColID());
                        bd.putInt("news_id", clickRelatedBean.getFileId());

                        intent.setClass(context, LivingListItemDetailActivity.class);
                    }else if (clickRelatedBean.getArticleType() == 101) {
                        bd.putInt("column_id", clickRelatedBean.getColID());
                        bd.putInt("news_id", clickRelatedBean.getFileId());
                        bd.putInt("countPraise", clickRelatedBean.getCountPraise());
                        bd.putString("articleType", "101");
                        intent.setClass(context, NewsDetailActivity.class);
                    } else {
                        bd.putInt("column_id", clickRelatedBean.getColID());
                        bd.putInt("news_id", clickRelatedBean.getFileId());
                        bd.putInt("countPraise", clickRelatedBean.getCountPraise());
                        intent.setClass(context, NewsDetailActivity.class);
                    }
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            }

            return true;
        }

        return false;
    }

    private void configureComments() {
        if (newsDetail != null) {
            // discussClosed 1 disables comments, and any other value enables them.
            if (newsDetail.discussClosed == 0) {
                discussEnabled = true;
            } else if (newsDetail.discussClosed == 1) {

                discussEnabled = false;
            } else {
                discussEnabled = true;

            }


//          如果是作者
            if(newsDetail.author instanceof LinkedTreeMap){
                // Gson turns an untyped JSON object into a LinkedTreeMap and its numbers into
                // Double, so an id of 17 arrives as 17.0 and is cast to 17.
                focusData = new FocusData();
                double  tempID = (Double) ((LinkedTreeMap) newsDetail.author).get("id");
                focusData.setId((int) tempID);
                focusData.setDuty((String) ((LinkedTreeMap) newsDetail.author).get("duty"));
                focusData.setDescription(((String) ((LinkedTreeMap) newsDetail.author).get("description")));
                focusData.setName(((String) ((LinkedTreeMap) newsDetail.author).get("name")));
                focusData.setUrl(((String) ((LinkedTreeMap) newsDetail.author).get("url")));
                authorId2 = "" + focusData.getId();
                authorName = focusData.getName();
            }

        } else {
            // With no detail, comments are disabled.
            detailLoaded = false;
            discussEnabled = false;

        }


        if (discussEnabled) {
            // Launches with the 'AskDiscuss' extra hide every comment button when the Q&A discuss
            // rule is 1.
            if (this.getIntent().hasExtra("AskDiscuss") && readApp.qaConfig.getDiscussRule() == 1) {

                imgBtnCommontViewer.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)){
                    layout_activity_comment.setVisibility(View.INVISIBLE);
                }
                commontBtn.setVisibility(View.INVISIBLE);
                commontBtnTopic.setVisibility(View.INVISIBLE);

                discussEnabled = false;
            } else {
                imgBtnCommontViewer.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)){
                    layout_activity_comment.setVisibility(View.VISIBLE);
                }
                commontBtn.setVisibility(View.VISIBLE);
                commontBtnTopic.setVisibility(View.VISIBLE);

                discussEnabled = true;

            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void updateSuscribeState(TripleValueHolder holder) {
        if (holder != null) {
            // Any TripleValueHolder post reloads the page, including this activity's own
            // unfollow-topic post.
            webView.reload();
        }
    }

        private boolean isRefreshNeeded = true;

        private int lastPosition = -5;

        @Override
        public void onCommentCountChanged(boolean isComment) {
            super.onCommentCountChanged(isComment);
            // Bumps the visible count text by one instead of fetching it again; for example "12"
            // becomes "13". Text that does not parse leaves the label unchanged.
            try {
                if (commentNumText != null
                        && !StringUtils.isBlank(commentNumText.getText()
                        .toString())) {
                    int num = Integer.parseInt(commentNumText.getText().toString().trim());
                    num = num + 1;
                    commentNumText.setText(num + "");

                }
                if (!TextUtils.isEmpty(articleType2)
                        && articleType2.equals(activityTypeId)) {
                    if (tv_activity_commnetNum != null
                            && !StringUtils.isBlank(tv_activity_commnetNum.getText().toString())) {
                        int num = Integer.parseInt(tv_activity_commnetNum.getText().toString().trim());
                        num = num + 1;
                        tv_activity_commnetNum.setText(num + "");

                    }
                }
            } catch (Exception e) {
            }

        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Reports leaving the article before the resources are released.
            EventSubmitUtil.getInstance(readApp).reportArticleReturn(newsId + "", casNames);
            if (collectPresenter != null) {
                collectPresenter.release();
            }
            // removeAllViews before destroy detaches the WebView's children. The null lets later
            // JavaScript helpers skip the call.
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            // 停止播放
            if (vVideoView != null) {
                vVideoView.stopPlayback();
                // The wake lock is released only inside the video branch, which runs whenever the
                // bound video view exists.
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
            if (vAudioView != null) {
                vAudioView.release();
            }
            if (speechSynthesizer != null) {
                speechSynthesizer.stopSpeaking();
                // 退出时释放连接
                speechSynthesizer.destroy();
            }

            // Pending download messages are dropped. The null makes later download callbacks
            // return without posting.
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler = null;
            }

            // Pairs with the register in initViews.
            EventBus.getDefault().unregister(this);
            ShareUtils.getInstance(this).release();
            // Pairs with the startService calls in initViews.
            stopService(new Intent(this, NewsDetailService.class));//退出后停止服务
        }

        @Override
        protected void onPause() {
            // Pauses page video and audio and speech, and releases the wake lock so the screen can
            // turn off.
            pauseMedia();// 停止视频播放
            pauseSpeech();// 停止语音朗读
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            FlowerCollector.onPageEnd(pageName);
            FlowerCollector.onPause(this);
            super.onPause();
        }

        /**
         * 暂停播放音视频
         */
        private void pauseMedia() {
            // togglePlayback pauses the video that is playing, and the wake lock taken for it is
            // released.
            if (vVideoView != null && vVideoView.getVideoPlayer().isPlaying()) {
                vVideoView.togglePlayback();
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
            if (vAudioView != null && vAudioView.isShown() && vAudioView.audioPlayer.mediaPlayer.isPlaying()) {
                vAudioView.pause();
            }
        }

        /**
         * 暂停语音朗读
         */
        private void pauseSpeech() {
            // isSpeaking stays true, so resume continues and the audio link treats the session as
            // open.
            if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
                isSpeaking = true;
                audioPause.setVisibility(View.GONE);
                audioResume.setVisibility(View.VISIBLE);
                speechSynthesizer.pauseSpeaking();
            }
        }

        /**
         * 停止语音朗读
         */
        private void stopSpeech() {
            // Acts only while the synthesizer reports speaking.
            if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
                // 停止播放
                audioLayout.setVisibility(View.GONE);
                isSpeaking = false;
                speechSynthesizer.stopSpeaking();
            }
        }


        /**
         * 设置当前新闻的分享状态
         */
        private void setShareState(boolean isCanShare) {
            // PDF articles send isShare(true); all others send isShare(false).
            if (webView != null) {
                String url = "javascript:isShare(" + isCanShare + ")";
                webView.loadUrl(url);
            }
        }

        /**
         * 改变号码订阅状态
         */
        private void changeSubscription(boolean isSubscribe) {
            // The page gets changeSub(1) for subscribed and changeSub(0) otherwise.
            if (webView != null) {
                int subscribeAble = 0;
                if (isSubscribe) {
                    subscribeAble = 1;
                }
                String url = "javascript:changeSub(" + subscribeAble + ")";
                webView.loadUrl(url);
            }
        }

        /**
         * 改变关注状态
         */
        private void setAttentionState(boolean isAttention) {
            // The page gets changeAttention(1) or changeAttention(0) for the topic follow button.
            if (webView != null) {
                int attentionAble = 0;
                if (isAttention) {
                    attentionAble = 1;
                }
                String url = "javascript:changeAttention(" + attentionAble + ")";
                webView.loadUrl(url);
            }
        }

        /**
         * 设置详情页公众号关注状态
         */
        private void setSubscribeArticleState(boolean isSubscribeArticle) {
            // The same flag is sent to both isSubscribeArticle and isWx.
            if(webView != null){
                String url_subscribe = "javascript:isSubscribeArticle(" + isSubscribeArticle + ")";
                webView.loadUrl(url_subscribe);
                String url_weixin = "javascript:isWx(" + isSubscribeArticle + ")";
                webView.loadUrl(url_weixin);
            }
        }

        private void showSharePopup(View v) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            // -1 for width and height is MATCH_PARENT, so the popup covers the screen.
            View parent = inflater.inflate(R.layout.newsdetail_popwindow, null);
            //宽和高设置全屏
            sharePopup = new PopupWindow(parent, -1, -1, true);
            //设置响应外部触摸消失
            sharePopup.setOutsideTouchable(true);
            // A transparent background drawable lets outside touches dismiss the popup.
            sharePopup.setBackgroundDrawable(new ColorDrawable(0));
            //调用窗口亮度设置方法
            WindowUtils.setWindowAlpha(context, 0.5f);
            sharePopup.setAnimationStyle(R.style.PopupAnimation);
            // The window stays dimmed to 0.5 until onDismiss sets it back to 1.0.
            sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            //设置监听窗口消失
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //调用窗口亮度设置方法
                    WindowUtils.setWindowAlpha(context, 1.0f);
                }
            });

            LinearLayout wechatMoments = (LinearLayout) parent.findViewById(R.id.popwindow_wechatmoments);
            LinearLayout wechat = (LinearLayout) parent.findViewById(R.id.popwindow_wechat);
            LinearLayout qq = (LinearLayout) parent.findViewById(R.id.popwindow_qq);
            LinearLayout qzone = (LinearLayout) parent.findViewById(R.id.popwindow_qzone);
            LinearLayout sinaweibo = (LinearLayout) parent.findViewById(R.id.popwindow_sinaweibo);
            LinearLayout night = (LinearLayout) parent.findViewById(R.id.popwindow_night);
            LinearLayout fontsize = (LinearLayout) parent.findViewById(R.id.popwindow_fontsize);
            LinearLayout copyurl = (LinearLayout) parent.findViewById(R.id.popwindow_copy_url);
            LinearLayout collect = (LinearLayout) parent.findViewById(R.id.popwindow_collect);
            LinearLayout other = (LinearLayout) parent.findViewById(R.id.popwindow_more_share);
            ImageView collectImage = (ImageView) parent.findViewById(R.id.popwindow_collect_img);
            ImageView nightImage = (ImageView) parent.findViewById(R.id.popwindow_night_im);
            ImageView wechatMomentsImageView = (ImageView) parent.findViewById(R.id.share_wechatmoments);
            ImageView wechatImageView = (ImageView) parent.findViewById(R.id.share_wechat);
            ImageView qqImageView = (ImageView) parent.findViewById(R.id.share_qq);
            ImageView qzoneImageView = (ImageView) parent.findViewById(R.id.share_qzone);
            ImageView sinaweiboImageView = (ImageView) parent.findViewById(R.id.share_sina);
            LinearLayout dingding = (LinearLayout) parent.findViewById(R.id.popwindow_dingding);
            LinearLayout expose = (LinearLayout) parent.findViewById(R.id.popwindow_expose);//评论开关
            LinearLayout linear_share_pic_card = (LinearLayout) parent.findViewById(R.id.popwindow_pic);//图片

            final SharePicCardView sharePicCardView = (SharePicCardView) parent.findViewById(R.id.layout_share_picview);//图片信息
            final SharePicCardChannelsView newsharePicCardChannelsView = (SharePicCardChannelsView) parent.findViewById(R.id.view_new_share_pic_channels);
            final LinearLayout custom_channels_share = (LinearLayout) parent.findViewById(R.id.layout_share_custom_channels);
            newsharePicCardChannelsView.setOnClick(new SharePicCardChannelsView.ChannelClickListener() {

                @Override
                public void onChannelClick() {
                    sharePopup.dismiss();
                }
            });
            sharePicCardView.setLongClick(new SharePicCardView.LongClickListener() {
            });

            // The picture card uses the same title and summary as the share, and the template
            // share URL.
            String title = getShareTitle();
            sharePicCardView.setCardContent(title, getShareAbstract(), imageUrl);
            sharePicCardView.setShareUrl(buildShareUrlWithTemplate());
            View card_blank_bg = (View) parent.findViewById(R.id.layout_share_blank_bg);
            card_blank_bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sharePopup.dismiss();
                }
            });

            //判断是否显示各分享渠道
            if (readApp == null) {
                readApp = ReaderApplication.getInstance();
            }
            // Each share channel shows only when the app config enables it.
            if (readApp != null) {
                if (readApp.showWechatMomentsShare) {
                    wechatMoments.setVisibility(View.VISIBLE);//显示
                } else {
                    wechatMoments.setVisibility(View.GONE);//隐藏
                }
                if (readApp.showWechatShare) {
                    wechat.setVisibility(View.VISIBLE);//显示
                } else {
                    wechat.setVisibility(View.GONE);//隐藏
                }
                if (readApp.showSinaShare) {
                    sinaweibo.setVisibility(View.VISIBLE);
                } else {
                    sinaweibo.setVisibility(View.GONE);
                }
                if (readApp.showQqShare) {
                    qq.setVisibility(View.VISIBLE);
                } else {
                    qq.setVisibility(View.GONE);
                }
                if (readApp.showQzoneShare) {
                    qzone.setVisibility(View.VISIBLE);
                } else {
                    qzone.setVisibility(View.GONE);
                }
            }
            //钉钉
            if (readApp != null && readApp.showDingDingShare) {
                // The DingDing entry follows its own app config flag.
                dingding.setVisibility(View.VISIBLE);//显示
            } else {
                dingding.setVisibility(View.GONE);//隐藏
            }
            //关闭评论开关
            if (readApp != null && readApp.columnCount == 1) {
                // The close-comment entry shows only when readApp.columnCount is 1, and not on
                // type 101 pages.
                if (!"101".equals(articleType2)) {
                    expose.setVisibility(View.VISIBLE);//显示
                } else {
                    expose.setVisibility(View.GONE);//隐藏
                }

            } else {
                expose.setVisibility(View.GONE);//隐藏
            }

            if (grayMode) {
                // 置灰
                wechatMomentsImageView.setColorFilter(DrawableUtil.getGrayFilter());
                wechatImageView.setColorFilter(DrawableUtil.getGrayFilter());
                sinaweiboImageView.setColorFilter(DrawableUtil.getGrayFilter());
                qqImageView.setColorFilter(DrawableUtil.getGrayFilter());
                qzoneImageView.setColorFilter(DrawableUtil.getGrayFilter());

            }
            // 收藏按钮
            if (collected) {
                // The collect icon shows the collected image when collected is true, grayed in
                // gray mode.
                if (grayMode) {
                    // 置灰
                    collectImage.setImageResource(R.drawable.share_collect_cancle);
                    collectImage.setColorFilter(DrawableUtil.getGrayFilter());
                } else {
                    collectImage.setImageResource(R.drawable.share_collect_cancle);
                }
            } else {
                collectImage.setImageResource(R.drawable.share_collect);
            }

            // 夜间模式按钮
            SharedPreferences sharedPreferences = readApp.getSharedPreferences(
                    "NightModeMsg", MODE_PRIVATE);
            boolean nightState = sharedPreferences.getBoolean(
                    "nightState", false);
            // The night entry shows a sun icon while night mode is on and a moon otherwise.
            if (!nightState) {
                nightImage.setBackgroundResource(R.drawable.share_night);
            } else {
                if (nightState) {
                    if (grayMode) {
                        nightImage.setBackgroundResource(R.drawable.share_day);
                    } else {
                        nightImage.setBackgroundResource(R.drawable.share_day);
                        collectImage.setColorFilter(DrawableUtil.getGrayFilter());
                    }
                }
            }

            wechatMoments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(WechatMoments.NAME, false);
                    sharePopup.dismiss();
                }
            });
            wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(Wechat.NAME, false);
                    sharePopup.dismiss();
                }
            });
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(QQ.NAME, false);
                    sharePopup.dismiss();
                }
            });
            qzone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup's qzone entry uses QZone.NAME, while the page link's qzone marker
                    // uses QQ.NAME.
                    share(QZone.NAME, false);
                    sharePopup.dismiss();
                }
            });
            sinaweibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(SinaWeibo.NAME, false);
                    sharePopup.dismiss();
                }
            });
            other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = "";
                    if (newsDetail != null) {
                        title += newsDetail.title;
                    }
                    // The system chooser gets the title and the share URL on separate lines as
                    // plain text.
                    String url = title + "\n" + buildShareUrlWithTemplate();

                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
                    share_intent.putExtra(Intent.EXTRA_TEXT, url);//添加分享内容
                    share_intent.setType("text/plain");//设置分享内容的类型
                    share_intent = Intent.createChooser(share_intent, "分享到");//创建分享对话框
                    startActivity(share_intent);//显示分享对话框
                }
            });

            dingding.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(Dingding.NAME, false);
                    sharePopup.dismiss();
                }
            });

            // 切换夜间模式
            final ImageView img_temp = nightImage;
            night.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the app-wide night mode. It persists the flag, posts the change on
                    // EventBus, and restyles this page.
                    if (!readApp.nightMode) {
                        readApp.getSharedPreferences("NightModeMsg", MODE_PRIVATE).edit().putBoolean("nightState", true).apply();
                        readApp.setNightMode(true);
                        nightMessage.setNight(true);
                        EventBus.getDefault().post(nightMessage);
                        webView.loadUrl("javascript:isNight(true)");
                        img_temp.setBackgroundResource(R.drawable.share_day);

                    } else if (readApp.nightMode) {
                        readApp.getSharedPreferences("NightModeMsg", MODE_PRIVATE).edit().putBoolean("nightState", false).apply();
                        readApp.setNightMode(false);
                        nightMessage.setNight(false);
                        EventBus.getDefault().post(nightMessage);
                        webView.loadUrl("javascript:isNight(false)");
                        img_temp.setBackgroundResource(R.drawable.share_night);
                    }
                    sharePopup.dismiss();
                }
            });
            fontsize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the font dialog and closes the popup.
                    showTextSizeDialog();
                    sharePopup.dismiss();
                }
            });
            // 复制链接
            copyurl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 获取分享展示的文本
                    String shareUrl = buildShareUrlWithTemplate();
                    // 复制到剪切板
                    copyToClipboard(shareUrl);
                    // 关闭分享弹出框
                    sharePopup.dismiss();
                }
            });
            // 收藏按钮
            collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断是否登录了
                    if (ReaderApplication.isLogin) {
                        if (collecting) {
                            ToastUtil.showShort(context, "正在处理请稍后");
                        } else {

                            // The account is loaded here only when none is cached; userId then
                            // comes from its member data.
                            if (account == null) {
                                account = loadAccount();
                                userId = account.getMember().getUid();
                            }
                            collecting = true;
                            // Same favorite request as the bottom bar, guarded by the same
                            // collecting flag.
                            collectPresenter.addFavorite(readApp.globalAddress, imageUrl, userId, ReaderApplication.siteId, authorId, newsId, collectFlag);
                            sharePopup.dismiss();
                        }
                    } else {
                        Intent intent = new Intent(context, NewLoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            //关闭评论
            expose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the hide-comment popup for the whole article (comment id 0, mode 1).
                    new HideCommentPopup(context, webView, 0, newsId, 1);
                    sharePopup.dismiss();
                }
            });
            //图片
            linear_share_pic_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sharePicCardView.setVisibility(View.VISIBLE);
                    custom_channels_share.setVisibility(View.GONE);
                    newsharePicCardChannelsView.setVisibility(View.VISIBLE);
                    // Switches the popup to the picture card and binds it to the title and ids for
                    // sharing.
                    newsharePicCardChannelsView.bindShareCard(sharePicCardView, getShareTitle(), newsId, casNames);
                }
            });
        }

        /**
         * 复制内容到粘贴板
         */
        public void copyToClipboard(String str) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is the app name; the URL is copied as plain text.
            ClipData clipData = ClipData.newPlainText(context.getString(R.string.app_name_plus), str);
            clipboard.setPrimaryClip(clipData);
            Toast.makeText(context, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
        }

        private boolean firstLoad = true;
        private String voiceEngine = "cloud";


        private void showTextSizeDialog() {

            View dialog = View.inflate(context, R.layout.text_size_edit_view, null);
            // A cancelable bottom dialog with the size picker and a cancel button.
            final BottomDialog d = new BottomDialog(context)
                    .builder()
                    .setView(dialog)   //自定义布局
                    .setCancelable(true);
            d.show();
            //查找对话框中的组件
            textSizeView = (TextSizeView) dialog.findViewById(R.id.custom_view);
            actionButton = (Button) dialog.findViewById(R.id.btn_cancel);
            // Four choices. Positions 1 to 4 map to zoom levels -5, 0, 5 and 10 in the click
            // handler.
            List<ClickTarget> entries = new ArrayList<>();
            //添加点击的内容
            entries.add(new ClickTarget("小", 12));
            entries.add(new ClickTarget("中", 14));
            entries.add(new ClickTarget("大", 15));
            entries.add(new ClickTarget("超大", 16));
            textSizeView.addEntries(entries);  //添加内容
            // The picker starts at the index of the current level.
            textSizeView.setScale(getTextSizeIndex());  //设置进度
            lastProgress = textZoomLevel;
            currentTextSizeIndex = getTextSizeIndex();

            // minProgress records the level at opening, which cancel restores. For example, index
            // 2 stores 5.
            switch (currentTextSizeIndex) {
                case 0:
                    minProgress = -5;
                    break;
                case 1:
                    minProgress = 0;
                    break;
                case 2:
                    minProgress = 5;
                    break;
                case 3:
                    minProgress = 10;
                    break;
            }


            textSizeView.setPositionClick(new TextSizeView.OnPositionClickListener() {
                @Override
                public void onPositionClick(int selecterSize) {
                    // For example, at level 0, tapping position 4 sets transitionMode 10 and sends
                    // the page a step of 10 - 0 = 10. The level is saved and becomes 10.
                    switch (selecterSize) {
                        case 1:
                            transitionMode = -5;
                            break;
                        case 2:
                            transitionMode = 0;
                            break;
                        case 3:
                            transitionMode = 5;
                            break;
                        case 4:
                            transitionMode = 10;
                            break;

                    }
                    //Dialog正在展示，下面就是处理更新界面字体大小的逻辑
                    int changeSize = transitionMode - textZoomLevel;  //计算调节字体大小
                    LogUtil.debug("AAA-selecterSize:" + transitionMode);
                    LogUtil.debug("AAA-changeSize:" + changeSize);
                    // Saves the new level before the page is changed.
                    onZoomChanged(transitionMode);
                    onZoomStep(changeSize);
                    // The next tap's difference is measured from this level.
                    textZoomLevel = transitionMode;
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel undoes every tap made while the dialog was open. Opened at 0, moved
                    // to 10: the step is 0 - 10 = -10, which brings the text back. textZoomLevel
                    // is then reset to the opening level, which is kept again.
                    onZoomChanged(minProgress);
                    onZoomStep(minProgress - transitionMode);
                    textZoomLevel = minProgress;
                    d.dismiss();
                }

            });

        }


        private int getTextSizeIndex() {


            // Maps a zoom level to a picker index: -5 to 0, 0 to 1, 5 to 2, 10 to 3.
            if (textZoomLevel == -5) {
                return 0;
            } else if (textZoomLevel == 0) {
                return 1;
            } else if (textZoomLevel == 5) {
                return 2;
            } else if (textZoomLevel == 10) {
                return 3;
            }
            // Any other level, for example 3, counts as medium (index 1).
            return 1;
        }


        @Override
        protected void onZoomChanged(int s) {
            //保存设置的字号到文件中
            HashMap<String, Object> map = new HashMap<>();
            // The level is stored both in the readerMsg prefs and in the per-site cache key that
            // loadFontSize reads.
            map.put("contentViewFontSize", s);
            PrefsUtil.save(prefs, map);

            CacheManager.get(this).put("detailFontSize_siteID_" + ReaderApplication.siteId, "" + s);
        }

        public void loadCommentCount() {

            // Asks for the count with the article id and comment source.
            NewsDetailRepository.getInstance().loadDiscussCount(readApp.globalAddressCopy, newsId, commentSource, new EpaperCallback<String>() {
                @Override
                public void onSuccess(String saleResponse) {
                    String comment = saleResponse;
                    // Non-empty response text goes straight into the badge. Activity pages mirror
                    // it in the activity badge.
                    if (comment != null && comment.length() > 0) {
                        commentNumText.setText(comment);
                        if (!TextUtils.isEmpty(articleType2)) {
                            if (!articleType2.equals(activityTypeId))
                                return;
                        } else {
                            return;
                        }
                        tv_activity_commnetNum.setText("" + comment);

                    }
                }

                @Override
                public void onError(String error) {
                    // On error both badges show "0".
                    if (commentNumText != null) {
                        commentNumText.setText("0");
                        if (!TextUtils.isEmpty(articleType2)) {
                            if (!articleType2.equals(activityTypeId))
                                return;
                        } else {
                            return;
                        }
                        tv_activity_commnetNum.setText("0");
                    }
                }

                @Override
                public void onStart() {
                    // nothing to do
                }
            });

        }

        /**
         * Blocks repeat taps while a collect request is in flight. onCollectStateChanged re-enables
         * the buttons.
         */
        @Override
        public void onCollectStart() {
            collectBtn.setClickable(false);
            collectCancleBtn.setClickable(false);
            if (!TextUtils.isEmpty(articleType2)) {
                if (articleType2.equals(activityTypeId)) {
                    img_activity_collect.setClickable(false);
                }
            }
        }

        /**
         * Result of the favorite query: it sets collected and collectFlag and swaps the icons, and
         * enables the buttons again.
         */
        @Override
        public void onCollectStateChanged(boolean isCollect) {
            collectBtn.setClickable(true);
            collectCancleBtn.setClickable(true);
            if (!TextUtils.isEmpty(articleType2)) {
                if (articleType2.equals(activityTypeId)) {
                    img_activity_collect.setClickable(true);
                }
            }
            if (isCollect) {
                collected = true;
                collectFlag = 1;
                collectBtn.setVisibility(View.GONE);
                collectCancleBtn.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(articleType2)) {
                    if (articleType2.equals(activityTypeId)) {
                        img_activity_collect.setImageResource(R.drawable.toolbar_new_cancle_collect);
                    }
                }
                if (grayMode) {
                    img_activity_collect.setColorFilter(DrawableUtil.getGrayFilter());
                }
            } else {
                collected = false;
                collectFlag = 0;
                collectBtn.setVisibility(View.VISIBLE);
                collectCancleBtn.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(articleType2)) {
                    if (articleType2.equals(activityTypeId)) {
                        img_activity_collect.setImageResource(R.drawable.toolbar_new_collect);
                    }
                }
            }
        }

        @Override
        public void onCollectResult(String result) {
            // Only the string "true" counts. collected before the call tells which way the request
            // went: true means this tap removed the favorite.
            if (!StringUtils.isBlank(result) && "true".equals(result)) {
                MobclickAgent.onEvent(context, "android_collect_news", audioText);
                if (collected) {
                    ToastUtil.showShort(context, "已从我的收藏中移除");
                    collectBtn.setVisibility(View.VISIBLE);
                    collectCancleBtn.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(articleType2)) {
                        if (articleType2.equals(activityTypeId)) {
                            img_activity_collect.setImageResource(R.drawable.toolbar_new_collect);
                        }
                    }
                    collected = false;
                    collectFlag = 0;

                } else {
                    // A new favorite is reported to analytics before the UI switches to the
                    // collected state.
                    EventSubmitUtil.getInstance(readApp).reportFavorite(newsId + "", casNames);
                    ToastUtil.showShort(context, "收藏成功");
                    collectBtn.setVisibility(View.GONE);
                    collectCancleBtn.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(articleType2)) {
                        if (articleType2.equals(activityTypeId)) {
                            img_activity_collect.setImageResource(R.drawable.toolbar_new_cancle_collect);
                        }
                    }
                    if (grayMode) {
                        img_activity_collect.setColorFilter(DrawableUtil.getGrayFilter());
                    }
                    collected = true;
                    collectFlag = 1;
                    MobclickAgent.onEvent(context, "add2Fav");
                }
            } else {
                // A failed request leaves the state unchanged.
                ToastUtil.showShort(context, "收藏接口异常");
            }
            // Cleared in every case, so the buttons work again.
            collecting = false;
        }

        private void sendPraiseStatus(boolean isPraised) {
            // The page gets isPraised(true) or isPraised(false).
            String javascript = "javascript:isPraised(" + String.valueOf(isPraised) + ")";
            if (webView != null) {
                webView.loadUrl(javascript);
            }
        }

        /**
         * Asks the page to pause all of its own video and audio.
         */
        public void pauseMedia2() {
            if (webView != null) {
                webView.loadUrl("javascript:pauseVideoAndAudio()");
            }
        }

        /**
         * issub false sends a follow request with user and author names. true sends an unfollow.
         * Requests go out only when authorId2 and userId are set and no other request is running.
         */
        private void sendFollowRequest(boolean issub) {    //点击关注发起请求
            if (ReaderApplication.isLogin) {
                // Set before the checks below.
                followRequesting = true;
                if (!issub) {//添加关注
                    if (authorId2 != null && !authorId2.equals("") && userId != null && !userId.equals("") && followEnabled) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("siteID", ReaderApplication.siteId + "");
                        params.put("userID", userId);

                        params.put("userName", userName);
                        params.put("authorID", authorId2);
                        params.put("authorName", authorName);

                        authorRequest.submitForm(readApp.globalAddressCopy, params);
                    }
                } else {//取消关注
                    if (authorId2 != null && !authorId2.equals("") && userId != null && !userId.equals("") && followEnabled) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("siteID", ReaderApplication.siteId + "");
                        params.put("userID", userId);
                        params.put("authorID", authorId2);
                        authorRequest.submitReport(readApp.globalAddressCopy, params);
                    }
                }
            } else {//未登录跳登录
                // Logged-out users are sent to login, and the request flag is cleared.
                followRequesting = false;
                ToastUtil.showShort(context, "请先登录");
                Intent intent = new Intent();
                intent.setClass(context, NewLoginActivity.class);
                startActivity(intent);
            }
        }

        private void openFocusDetail() {          //进入“记者”页面
            // Opens the author page only when configureComments found an author. The result comes
            // back as request 10084.
            if (authorId2 != null && !authorId2.equals("")) {
                Intent intent = new Intent();
                intent.setClass(context, MyFocusDetaileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("current_focus_data", focusData);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10084);
            }
        }

        private void sendCommentPraiseStatus(ArrayList<Integer> commentIds) {
            // For example, ids 12 and 34 produce commentPraiseStatus([12, 34]).
            String javascript = "javascript:commentPraiseStatus(" + commentIds + ")";
            if (webView != null) {
                webView.loadUrl(javascript);
            }
        }

        /**
         * Asks the page to reload its comment section.
         */
        private void refreshDiscuss2() {
            if (webView != null) {
                webView.loadUrl("javascript:refreshDiscuss()");
            }
        }

        /**
         * The page gets changeFollowImg(1) when followed and changeFollowImg(0) otherwise.
         */
        private void updateFollowImage(boolean b) {
            if (webView != null) {
                String javascript;
                if (b) {       //已关注
                    javascript = "javascript:changeFollowImg(" + 1 + ")";
                } else {   //关注
                    javascript = "javascript:changeFollowImg(" + 0 + ")";
                }
                webView.loadUrl(javascript);
            }

        }

        /**
         * Writes helpMsg/isRefresh: a successful follow stores false, and a successful unfollow or
         * a failed follow stores true.
         */
        private void saveRefreshFlag(Boolean isRefresh) {
            SharedPreferences help = getSharedPreferences("helpMsg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = help.edit();
            editor.putBoolean("isRefresh", isRefresh);
            editor.commit();
        }


        @Override
        public void onFollowStarted() {
            followEnabled = false;
        }


        /**
         * Re-enables follow requests whatever the result.
         */
        @Override
        public void onFollowResult(HashMap<String, String> simplePostResponse) {
            followEnabled = true;
            followRequesting = false;
            // A response without "success" leaves the follow flag unchanged. focusData is updated
            // either way.
            if (simplePostResponse.containsKey("success")) {
                if (simplePostResponse.get("success").equals("true")) {
                    isSubAuthorFlag = true;
                    updateFollowImage(true);

                    saveRefreshFlag(false);

                    ToastUtil.showShort(context, "添加关注成功");

                } else {
                    isSubAuthorFlag = false;
                    updateFollowImage(false);

                    saveRefreshFlag(true);

                    ToastUtil.showShort(context, "添加关注失败,请稍后再试");
                }
            }
            focusData.setIsSubAuthor(isSubAuthorFlag);
        }

        @Override
        public void onUnfollowStarted() {
            followEnabled = false;
        }

        /**
         * A failed unfollow puts the followed state back on the page.
         */
        @Override
        public void onUnfollowResult(HashMap<String, String> simplePostResponse) {
            followEnabled = true;
            followRequesting = false;
            if (simplePostResponse.containsKey("success")) {
                if (simplePostResponse.get("success").equals("true")) {
                    isSubAuthorFlag = false;
                    updateFollowImage(false);
                    saveRefreshFlag(true);

                    ToastUtil.showShort(context, "取消成功");
                } else {
                    //取消关注失败时恢复关注的状态
                    isSubAuthorFlag = true;
                    updateFollowImage(true);

                    saveRefreshFlag(false);
                    ToastUtil.showShort(context, "取消失败,请稍后再试");
                }
            }
            focusData.setIsSubAuthor(isSubAuthorFlag);
        }


        @Override
        public void onSubAuthorCleared() {
            isSubAuthorFlag = false;
        }

        @Override
        public void setSubAuthor(Boolean b) {
            isSubAuthorFlag = b;
            updateFollowImage(b);
            if (focusData != null) {
                focusData.setIsSubAuthor(isSubAuthorFlag);
            }
        }


        private void configureVoice() {
            speechSynthesizer.setParameter("params", null);
            // voiceEngine is initialized to "cloud". The cloud branch reads the announcer index (0
            // or other), and speed, pitch and volume default to 50.
            if (voiceEngine.equals("cloud")) {
                speechSynthesizer.setParameter("engine_type", "cloud");
                String announcer = readerMsgPreferences.getInt("voice_announcer", 0) == 0 ? "xiaoyan" : "xiaoyu";
                speechSynthesizer.setParameter("voice_name", announcer);
                speechSynthesizer.setParameter("speed", readerMsgPreferences.getInt("voice_speechrate", 50) + "");
                speechSynthesizer.setParameter("pitch", readerMsgPreferences.getInt("voice_tone", 50) + "");
                speechSynthesizer.setParameter("volume", readerMsgPreferences.getInt("voice_volume", 50) + "");
            } else {
                // The local engine uses an empty voice name.
                speechSynthesizer.setParameter("engine_type", "local");
                speechSynthesizer.setParameter("voice_name", "");
            }

            // 设置播放器音频流类型
            speechSynthesizer.setParameter("stream_type", settingsPrefs.getString("stream_preference", "3"));
            // 设置播放合成音频打断音乐播放
            speechSynthesizer.setParameter("request_audio_focus", "true");

        }

        private void playAudio(String audioUrl) {   //播放音频
            try {
                LogUtil.debug("audio  vVideoView=VISIBLE");
                // Shows the audio player and starts the URL with the article title. Any failure is
                // only logged.
                vAudioView.setVisibility(View.VISIBLE);
                vAudioView.player.play(audioUrl);
                vAudioView.setTitle(newsDetail.title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {   //屏幕切换变化
            //获取当前是横竖屏状态
            LogUtil.info("onConfigurationChanged");
            super.onConfigurationChanged(newConfig);
            // Landscape makes the video view full screen, hides the bar and sets full-screen
            // window flags. Portrait reverses all three.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //切换为横屏应用全屏样式
                LogUtil.info("切换为横屏");
                vVideoView.applyFullScreenLayout();
                bar.setVisibility(View.GONE);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //切换为竖屏不应用全屏样式
                LogUtil.info("切换为竖屏");
                vVideoView.applyNormalLayout();
                bar.setVisibility(View.VISIBLE);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }

        }

        //监听回退状态，是否恢复竖屏
        @Override
        public void onBackPressed() {
            // Back first leaves video full screen, and only then goes through normal back
            // handling.
            if (vVideoView.fullScreen) {
                //切换为竖屏
                LogUtil.info("切换为竖屏");
                vVideoView.exitFullScreen();
            } else {
                super.onBackPressed();
            }

        }

        //Add（添加），Cancle（取消）
        @Override
        public void onColumnClick(String subscribe, Column column, HashMap<String, String> simplePostResponse) {
            // A "success" value of "true" applies Add or Cancle to the app's subscribed columns
            // and saves them. The page then gets changeSub with the new state.
            if (simplePostResponse != null && simplePostResponse.size() > 0) {
                if (simplePostResponse.containsKey("success")) {
                    String str = simplePostResponse.get("success");  //true or false
                    if (!StringUtils.isBlank(str) && "true".equals(str)) {
                        if ("Add".equals(subscribe)) {
                            ToastUtil.showShort(context,"订阅成功");
                            LogUtil.debug("onPostExecute: tempColumn:" + column);
                            readApp.subscribeColumns.add(column);
                            readApp.saveSubscribeColumns();

                            isCollected = true;
                        } else if ("Cancle".equals(subscribe)) {
                            ToastUtil.showShort(context,"取消订阅成功");
                            LogUtil.debug("onPostExecute: tempColumn:" + column);
                            readApp.subscribeColumns.remove(column);
                            readApp.saveSubscribeColumns();
                            isCollected = false;
                        }
                        changeSubscription(isCollected);
                    } else {
                        if ("Add".equals(subscribe)) {

                            ToastUtil.showShort(context,"订阅失败，请重试");
                        } else if ("Cancle".equals(subscribe)) {
                            ToastUtil.showShort(context,"取消订阅失败，请重试");
                        }
                    }
                }
            } else {
                // An empty or null response only shows a failure toast.
                ToastUtil.showShort(context,"请求失败");
            }
        }


        //Add（添加），Cancle（取消）
        @Override
        public void onSelfMediaSubscribeResult(String subscribe, XYSelfMediaBean.XYEntity object, HashMap<String, String> simplePostResponse) {
            // Builds a Column carrying only the self-media id, so the subscribed list can add or
            // remove it.
            Column column = new Column();
            column.setColumnId(Integer.parseInt(object.getXyID()));

            if (simplePostResponse != null && simplePostResponse.size() > 0) {
                if (simplePostResponse.containsKey("success")) {
                    String str = simplePostResponse.get("success");  //true or false
                    if (!StringUtils.isBlank(str) && "true".equals(str)) {
                        if ("Add".equals(subscribe)) {
                            ToastUtil.showShort(context,"订阅成功");
                            LogUtil.debug("onPostExecute: tempColumn:" + column);
                            readApp.subscribeColumns.add(column);

                            isCollected = true;
                        } else if ("Cancle".equals(subscribe)) {
                            ToastUtil.showShort(context,"取消订阅成功");
                            LogUtil.debug("onPostExecute: tempColumn:" + column);
                            readApp.subscribeColumns.remove(column);
                            isCollected = false;
                        }
                        // Like onColumnClick, the page is told the new subscription state.
                        changeSubscription(isCollected);
                    } else {
                        if ("Add".equals(subscribe)) {
                            ToastUtil.showShort(context,"订阅失败，请重试");
                        } else if ("Cancle".equals(subscribe)) {
                            ToastUtil.showShort(context,"取消订阅失败，请重试");
                        }
                    }
                }
            } else {
                ToastUtil.showShort(context,"请求失败");
            }
        }

        private PopupWindow popupWindow;
        private boolean canReply=true;
        @Override
        public void onChanged(Object obj) {
            // Reply target file id: the shared topic first, then topicCommentNum on topic pages,
            // otherwise the article's file id. An empty id becomes 0.
            Comment comment= (Comment) obj;
            int fileId;

            // The reply prefix shows the commenter's name with any phone number masked.
            String name = "回复 " + AppUtils.maskPhoneNumber(comment.getUserName());
            if(topicInBean!=null){
                fileId=topicInBean.getFileId();
            }else if(isTopic){
                fileId=TextUtils.isEmpty(topicCommentNum)?0:Integer.parseInt(topicCommentNum);
            }else {
                fileId=TextUtils.isEmpty(newsDetail.fileId)?0:Integer.parseInt(newsDetail.fileId);
            }

            // Parent comment id and file id go to the base class's reply state before the input
            // opens.
            setReplyInfo(comment.getId(), "" + fileId, "0", name);
           openCommentInput();
            setInputVisible(true);
            commentInput.show();
        }

        /**
         * Topic pages drop the comment list, praise list, share and collect entries, and show the
         * topic share entry.
         */
        public void hideNonTopicViews(){
            if(commentListLayout!=null){
                commentListLayout.setVisibility(View.GONE);
            }
            if(praise_list_layout != null){
                praise_list_layout.setVisibility(View.GONE);
            }
            if(praise_list_layout != null){
                praise_list_layout.setVisibility(View.GONE);
            }
            if(shareBtn!=null){
                shareBtn.setVisibility(View.GONE);
            }
            if(collectLayout!=null){
                collectLayout.setVisibility(View.GONE);
            }
            if (shareBtn_topic_content != null){
                shareBtn_topic_content.setVisibility(View.VISIBLE);
            }

        }

        private void openCommentInput() {
            Bundle bundle = new Bundle();
            // Reply input: the target id follows the same order as in onChanged. Source is 4 for
            // topic shares and 0 otherwise.
            bundle.putBoolean("isInput", false);
            if (topicInBean != null) {
                bundle.putInt("newsid", topicInBean.getFileId());
            } else if (isTopic) {
                if (!TextUtils.isEmpty(topicCommentNum)) {
                    bundle.putInt("newsid", Integer.parseInt(topicCommentNum));
                }
            } else {
                bundle.putInt("newsid", newsId);
            }
            bundle.putInt("source", 0);
            if (isFromTopicShare) {
                bundle.putInt("source", 4);
                bundle.putString("sourceType", "4");
            }
            bundle.putString("imageUrl", imageUrl);
            bundle.putString("title", newsDetail.title);
            bundle.putInt("type", 0);
            bundle.putBoolean("isPdf", false);
            // canReply and discussClosed both take commentEnabled.
            bundle.putBoolean("canReply", commentEnabled);
            bundle.putBoolean("discussClosed", commentEnabled);
            bundle.putString("fullNodeName", casNames);
            showCommentInput(bundle);
        }

        /**
         * 删除评论接口的回调
         * @param result
         */
        @Override
        public void showMessage(String result) {
            // A non-empty result counts as a successful delete and reloads the page's comments.
            if(!StringUtils2.isEmpty(result)){
                refreshDiscuss2();
                ToastUtil.showShort(context, "删除成功");
            }else {
                ToastUtil.showShort(context, "删除失败");
            }

        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back with history goes back only when canGoBackInWeb. Otherwise the default key
            // handling runs.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                if (canGoBackInWeb) {
                    webView.goBack();
                    hideTopBar();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        protected void afterCreate(Bundle savedInstanceState) {
        }

        /**
         * Layout inflated by the base class.
         */
        @Override
        protected int getLayoutId() {
            return R.layout.activity_newdetail;
        }

        @Override
        protected boolean isSwipeEnabled() {
            return false;
        }

        @Override
        protected String getTitleText() {
            return null;
        }

        @Override
        public void onColumnsLoaded(int column, ArrayList<Column> columnList) {
        }

        @Override
        public void onColumnTreeLoaded(int statusCode, ArrayList<Column> columns, HashMap<Column, ArrayList<Column>> columnMap) {
        }

        @Override
        public void onColumnListLoaded(ArrayList<Column> columnList) {
        }

        @Override
        public void onColumnMapLoaded(ArrayList<Column> columns, HashMap<Integer, ArrayList<HashMap<String, String>>> childrenMap) {
        }
        @Override
        public boolean onSwipeLeft(float x, float y) {
            return false;
        }
        @Override
        protected boolean isToolbarHidden() {
            return false;
        }

        @Override
        public boolean onSwipeRight(float x, float y) {
            return false;
        }

        public void onItemClick(View itemView) {

        }

        @Override
        public void showError(String msg) {

        }



        @Subscribe(threadMode=ThreadMode.MAIN,sticky = false)
        public void getData(NewsDetailHolder newsDetailDao) {

        }

        public void showMessage2(String msg) {
            ToastUtil.showShort(context, ""+msg);
        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void showException(String msg) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void showNetError() {

        }

        @Override
        public void showActivityDetail(ActivityDetailBean activityDetailBean) {
            // Keeps the content as a share summary. The server times set the button only when
            // liveInfo gave none.
            activityDetail = activityDetailBean.getContent();
            startTime = activityDetailBean.getStartTime();
            endTime = activityDetailBean.getEndTime();
            if(StringUtils.isBlank(activityContent)){
                updateSignUpButton(startTime,endTime);
            }
        }
        /**
         * 根据时间的比较结果显示按钮状态
         * @param startTime
         * @param endTime
         */
        public void updateSignUpButton(long startTime,long endTime){
            // Compares now with the window in milliseconds. After the end the activity has ended;
            // before the start it is upcoming; otherwise sign-up is open, endpoints included. For
            // example, start 1000, end 2000 and now 2000 is open.
            long now = Calendar.getInstance().getTimeInMillis();
            if(now > endTime){//活动结束
                tv_activity_signUp.setClickable(false);
                tv_activity_signUp.setText("活动结束");
                tv_activity_signUp.setBackgroundColor(Color.parseColor("#C9C9C9"));
            }else if(now < startTime){//即将开始
                tv_activity_signUp.setClickable(false);
                tv_activity_signUp.setText("即将开始");
                tv_activity_signUp.setBackgroundColor(Color.parseColor("#C9C9C9"));
            }else {
                tv_activity_signUp.setClickable(true);
                tv_activity_signUp.setText("我要报名");
                // The open state uses the theme color only when one is configured; otherwise the
                // background is left as it was.
                if(readApp !=null && readApp.uiConfig !=null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
                    tv_activity_signUp.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                }

            }
        }
        @Override
        public void showTopicDetail(TopicDetailBean topicDetailBean) {
            // A null bean is ignored. Otherwise its title goes into the top bar and topicDetail is
            // kept for sharing and comments.
            if (topicDetailBean==null) {
                return;
            }
            topicDetail=topicDetailBean;
            topicTitle =topicDetailBean.getTopic();
            tv_title.setText(topicTitle);
        }

        public String getSubjectDetailUrl(){
            String userId="";
            // Builds the subject detail URL with linkIdCopy as fileID, this article, and the user
            // id, or "" without an account.
            Account account = ReaderApplication.getInstance().getAccount();
            if (account!=null&&account.getData()!=null) {
                userId=account.getData().getId();
            }
            return ReaderApplication.getInstance().globalAddress+ "subjectDetail?fileID="+linkIdCopy+"&articleID="+newsId+"&userID=" + userId;
        }

        /**
         * Called off the UI thread. It returns null on any error or on a non-200 response.
         */
        public Bitmap downloadBitmap(String url) {
            InputStream in = null;
            HttpURLConnection conn = null;
            Bitmap bitmap = null;
            try {
                URL u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();
                // Only the connect timeout is set: 5000 ms.
                conn.setConnectTimeout(5000);        //设置超时
                conn.setRequestMethod("GET");

                if (conn.getResponseCode() == 200) {

                    in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
        public void showQrDialog(final com.google.zxing.Result result) {
            final View qrView = View.inflate(context, R.layout.qr_dialog, null);
            commentPopup = new PopupWindow(qrView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            commentPopup.setOutsideTouchable(true);
            commentPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            //设置窗口背景透明度
            WindowUtils.setWindowAlpha(context, 0.5f);
            commentPopup.setAnimationStyle(R.style.PopupAnimation);
            commentPopup.showAtLocation((View) findViewById(R.id.linearLayout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //恢复窗口背景透明度
                    WindowUtils.setWindowAlpha(context, 1f);
                }
            });
            TextView tv_start = (TextView) qrView
                    .findViewById(R.id.tv_qRDialog_Start);
            TextView tv_cancle = (TextView) qrView
                    .findViewById(R.id.tv_qRDialog_Cancle);
            tv_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only http, https or file URLs are opened. Anything else, including a null
                    // result, shows the recognition-failed toast.
                    if (result!=null && !StringUtils.isBlank(result.getText()) && (URLUtil.isHttpsUrl(result.getText())||URLUtil
                            .isHttpUrl(result.getText())||URLUtil.isFileUrl(result.getText()))) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        bundle.putString("URL", result.getText());
                        // Opens the scanned URL in ColumnFragmentActivity with a column built just
                        // for it: style "206", type "4001", id 0.
                        com.galvovex.product.bean.Column column = new com.galvovex.product.bean.Column();
                        column.setColumnStyle("206");
                        column.setColumnType("4001");
                        column.setCasNames("");
                        column.setColumnName("");
                        column.setColumnId(0);
                        column.setLinkUrl(result.getText());
                        bundle.putSerializable("column", column);
                        intent.putExtras(bundle);
                        intent.setClass(context,ColumnFragmentActivity.class);
                        startActivity(intent);
                    }else{
                        ToastUtil.showShort(context, "二维码识别失败！");
                    }
                    // The popup closes after either outcome.
                    commentPopup.dismiss();
                }
            });
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    commentPopup.dismiss();
                }
            });
        }
        public void showDeleteCommentDialog(Context activity_, final CustomDialog.CustomDialogBuilder builder, final Comment comment){
            com.galvovex.product.view.CustomDialog.CustomDialogBuilder builder_=builder;
            // Builds a new builder when none was passed in.
            if(builder_==null){
                builder_ =new com.galvovex.product.view.CustomDialog.CustomDialogBuilder(activity_);
            }
            builder_
                    .setMessage("确认删除此评论吗？")
                    .setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        android.content.DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            })
                    .setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        android.content.DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                    ArrayList<Integer> ids=new ArrayList<>();
                                    ids.add(comment.getId());
                                    // Confirmation deletes just this comment id through
                                    // commentAdapter.
                                    commentAdapter.deleteComments(ids);
                                }
                            });
            builder_.create().show();
        }

        @Override
        public void onSubscribeResult(String subscribeType, boolean result) {
            isSubscribing=false;

            if (result) {
                if ("Add".equals(subscribeType)) {
                    ToastUtil.showShort(context,"订阅成功");
                }
            } else {
                if ("Add".equals(subscribeType)) {
                    ToastUtil.showShort(context,"订阅失败，请重试");
                }
            }
            // The page follows the result even when the type is not "Add".
            changeSubscription(result);
        }
        /**
         * Download callbacks post messages to messageHandler, so the file is opened on the main
         * thread.
         */
        private void downloadFile(String downUrl, String filePath, String fileName) {
            FileDownloader.getInstance().download(downUrl, filePath, fileName, new FileDownloader.DownloadListener() {

                @Override
                public void onProgress(int totalSize) {
                    // Reads the handler into a local variable first. After onDestroy nulls it,
                    // callbacks return without posting.
                    Handler handler = messageHandler;
                    if (handler == null) {
                        return;
                    }
                    Message message = handler.obtainMessage();
                    // Progress goes out as message 11 with the size in obj; handleMessage does
                    // nothing for it.
                    message.what = 11;
                    message.obj = totalSize;
                    handler.sendMessage(message);
                }

                @Override
                public void onDownloadComplete(File file) {
                    Handler handler = messageHandler;
                    if (handler == null) {
                        return;
                    }
                    Message msg = handler.obtainMessage();
                    // Message 0 makes handleMessage open the file at downloadFilePath.
                    msg.what = 0;
                    handler.sendMessage(msg);
                }

                @Override
                public void onDownloadError(Exception error) {
                    Handler handler = messageHandler;
                    if (handler == null) {
                        return;
                    }
                    Message msg = handler.obtainMessage();
                    // Message 1 makes handleMessage show the download-failed toast.
                    msg.what = 1;
                    msg.obj = error;
                    handler.sendMessage(msg);
                }
            });
        }


    }
}
