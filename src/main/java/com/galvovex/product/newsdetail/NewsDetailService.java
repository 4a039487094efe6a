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
import com.galvovex.product.newsdetail.adapter.DetailAdapter;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewsDetailService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info("NewsDetailService  onStartCommand start id " + startId + " : " + intent);
        // If the process is killed, the system will not recreate this service until a new start
        // command arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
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
        // Integer division gives the number of full segments. A length of 0 throws
        // ArithmeticException, so callers must pass a positive length. Example: 10 characters
        // split by 4 gives 2 here, then 3 below.
        int size = content.length() / length;
        // 不能整除时，多出一段
        if (content.length() % length != 0) {
            size = size + 1;
        }

        // With 10 characters and length 4, the parts are [0,4), [4,8) and [8,10), i.e. "abcd",
        // "efgh", "ij". Empty content gives size 0 and an empty list.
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
        // Part i covers [i*length, (i+1)*length). If partsSize asks for more parts than the
        // content holds, a part starting exactly at the end is "" and any part starting past it is
        // null, so the list may contain null entries.
        List<String> contentList = new ArrayList<String>();
        for (int i = 0; i < partsSize; i++)
            contentList.add(safeSubstring(content, i * length, (i + 1) * length));

        return contentList;
    }

    /**
     * 截取字符串
     */
    public static String safeSubstring(String content, int startIndex, int endIndex) {
        // A start equal to the length is allowed and yields an empty string. Only a start beyond
        // the end returns null.
        if (startIndex > content.length()) return null;
        // The last part is clipped to the end of the content instead of throwing
        // StringIndexOutOfBoundsException.
        if (endIndex > content.length()) return content.substring(startIndex, content.length());
        return content.substring(startIndex, endIndex);
    }

    public static class NewsDetailActivity extends CommentBaseActivity implements
            CommentAdapter.OnCommentChangeListener,
            MessageView,
            ColumnClickListener, ActivityDetailView, LiveActivityView, CollectView, ErrorCallback, CommentCallback, TopicDetailView, SubscribeCallback, SubscribeCallbackExt {
        private String pageName = "NewsDetailActivity";
        @Bind(R.id.newsdetail_empty)
        ImageView emptyView;

        /**
         * Static, so the value is shared by every instance of the activity.
         */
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
        @Bind(R.id.tv_detailed_comment_num)
        TextView commentNumText;
        @Bind(R.id.content_init_progressbar)
        public MaterialProgressBar nfProgressBar;

        @Bind(R.id.layout_detail_bottom)
        public RelativeLayout layoutBottom;

        @Bind(R.id.layout_topic_detail_bottom)
        public RelativeLayout layoutBottom_topic;

        @Bind(R.id.error_text)
        public TextView errorText;

        @Bind(R.id.newsdetail_bar)
        View bar;
        @Bind(R.id.layout_error)
        public LinearLayout layoutError;

        /**
         * Static, so the text persists across activity instances for the life of the process.
         */
        private static String cachedText = "";

        private static String activityTypeId = "7";

        private String abstractText = "";
        @Bind(R.id.tv_news_detail_title)
        TypefaceTextViewInCircle tv_detial_title;

        @Bind(R.id.video_videoview)
        MyVideoPlayerView vVideoView;
        @Bind(R.id.video_audioview)
        MyAudioPlayerView vAudioView;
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
        @Bind(R.id.layout_activity_bottom)
        LinearLayout layout_activity_bottom;
        @Bind(R.id.layout_activity_detail_bottom_comment)
        RelativeLayout layout_activity_comment;
        @Bind(R.id.tv_activity_detail_comment_num)
        TypefaceTextView tv_activity_commnetNum;
        @Bind(R.id.tv_activity_detail_bottom_sign_up)
        TypefaceTextView tv_activity_signUp;
        PopupWindow commentPopup;
        private PopupWindow sharePopup;
        private SpeechSynthesizer speechSynthesizer;
        private boolean hasAudio = false;
        private boolean isRefreshing = false;
        private boolean commentsVisible = true;
        private boolean commentEnabled = true;
        private boolean isPageLoaded = false;
        private int praiseCount = 0;
        private int commentSource = 0;
        private int shareCount = 0;
        private String userId = "0";
        private String loginUserId = "0";
        private String userName = "";
        private String avatarUrl = "";
        private String phone = "";
        private boolean collecting = false;
        private boolean isCollected;
        private String articleId;
        private String subscribeId = "";
        private NewsDetailPresenter collectPresenter;
        private int commentCount = 0;
        private boolean collected = false;
        private int articleType;
        private String authorId = "0";
        private FocusData focusData = null;
        private boolean isSubAuthorFlag = false;
        private boolean followEnabled = true;
        private ColumnPresenter columnPresenter;
        private SharedPreferences prefs;
        private String articleTitle;
        private String audioText;
        @Bind(R.id.qa_btn)
        TextView qaBtn;
        private PowerManager.WakeLock wakeLock;

        private AskGovBean askGovBean;

        private SharedPreferences readerMsgPreferences;
        private boolean isNightMode;
        private Column column;
        private boolean isDisclose;
        private ConfigResponse.ArticleEntity adArticle;
        private String articleUrl;
        private int columnId;
        private String articleTitleCache;
        private Account account;
        private boolean isFavorite;
        private int newsId;
        private int linkId;
        private boolean isAudioPaused;
        private boolean hasVideo;
        private CustomDialog customDialog;
        private Bundle arguments;
        private String imageUrl;
        private String downloadFileName;
        private String downloadFile;
        private String audioPath;
        private String authorName;
        private String shareContent;

        private SubscribePresenter subscribePresenter;

        private boolean isCommentEnabled;

        private boolean isSubscribed;

        private String commentText;

        private String topicTitle;

        private CommentPraiseProvider commentProvider;


        public String articleType2;
        private NewsDetailResponse newsDetail;

        private SubscribePresenter2 subscribeHelper;

        private int columnIdFromResponse;
        private long startTime;
        private long endTime;
        private String casNames;
        private WebView webView;
        private Button actionButton;
        DetailAdapter detailAdapter;
        private ArrayList<HashMap<String, String>> imageList = new ArrayList<>();


        /**
         * Message 0 means the download finished. The file is opened only if it exists at
         * downloadFile, which must be set before the message is sent. Message 1 reports a failed
         * download.
         */
        private Handler messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // The File constructor throws NullPointerException if downloadFile is null.
                    File of = new File(downloadFile);
                    if (of.exists()) {
                        ScreenUtils.openFile(NewsDetailActivity.this, downloadFileName, downloadFile);
                    }
                } else if (msg.what == 1) {
                    showToast("下载文件失败");
                }

            }
        };
        private CommentManager commentAdapter = null;
        private SharedPreferences settingsPrefs = null;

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

        private boolean isSpeaking = false;

        /**
         * Separate from segmentIndex. The segment chain in synthesizerListener uses only
         * segmentIndex.
         */
        private int audioQueueIndex = 0;
        private boolean isAudioEnabled = false;
        private boolean isAudioVisible = true;
        private boolean isAdArticle = false;
        private boolean followRequesting = false;
        private NightMessage nightMessage = new NightMessage();
        private int lastProgress = -5;
        private int currentTextSizeIndex = 0;
        private int minProgress = -5;
        private String currentTopicId = "0";

        /**
         * 讯飞语音合成初始化监听
         */
        private InitListener initListener = new InitListener() {
            @Override
            public void onInit(int code) {
                LogUtil.info("InitListener init() code = " + code);
                // Only a failed engine init is shown to the user. Success is just logged.
                if (code != ErrorCode.SUCCESS) {
                    ToastUtil.showShort(context, "初始化失败,错误码：" + code);
                }
            }
        };

        public boolean isSubscribing = false;

        /**
         * Holds the text pieces fed to the synthesizer one at a time. segmentIndex points at the
         * piece being spoken.
         */
        private List<String> audioSegments = new ArrayList<>();
        private int segmentIndex = 0;
        private boolean isTopicLoaded = false;
        private String topicId = "";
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

                // Kept for reference. Playback progress is not driven by these values here.
                buffferProgress = progress;
            }

            @Override
            public void onSpeakProgress(int progress, int beginPos, int endPos) {
                speakProgress = progress;
            }

            @Override
            public void onCompleted(SpeechError error) {
                if (error == null) {
                    // Segments are spoken one after another: each clean completion starts the next
                    // segment, and only after the last one (or a single-segment list) does "播放完成"
                    // show and the audio bar hide.
                    if (audioSegments != null && audioSegments.size() > 1 && (segmentIndex + 1) < audioSegments.size()) {
                        segmentIndex++;
                        // An empty or null segment ends the chain here, so the rest of the list is
                        // not spoken and the completion toast shows instead.
                        if (audioSegments != null && !TextUtils.isEmpty(audioSegments.get(segmentIndex))) {
                            // The same listener is passed again so this callback fires once more
                            // when the new segment finishes. The index has already been advanced,
                            // so a failed start is reported but not retried.
                            int code = speechSynthesizer.startSpeaking(audioSegments.get(segmentIndex), synthesizerListener);
                            if (code != ErrorCode.SUCCESS) {
                                ToastUtil.showShort(context, "语音合成失败");
                            }
                            return;
                        }
                    }
                    ToastUtil.showShort(context, "播放完成");
                    audioLayout.setVisibility(View.GONE);
                } else if (error != null) {
                    // A synthesis error stops the chain at the current segment and leaves the
                    // audio bar visible.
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
            // Request code 10084 returns the follow state for the author, and 2000 returns from
            // login.
            switch (requestCode) {
                case 10084:
                    switch (resultCode) {
                        case 1005:
                            // Only result code 1005 carries the flag. This path expects a non-null
                            // data Intent with extras and an existing focusData.
                            isSubAuthorFlag = data.getExtras().getBoolean("isSubAuthorInt");
                            focusData.setIsSubAuthor(isSubAuthorFlag);
                            // The local flag, the cached FocusData and the follow icon are updated
                            // together so that they stay consistent.
                            updateFollowImage(isSubAuthorFlag);
                            break;
                    }
                    break;
                case 2000:
                    // The account is re-read even when login was cancelled. The fields keep their
                    // previous values if there is no account data.
                    account = loadAccount();
                    if (account != null && account.getData() != null) {
                        userId = account.getData().getUid();
                        loginUserId = account.getData().getId();
                        userName = account.getData().getUsername();
                        avatarUrl = account.getData().getHead();
                        phone = account.getData().getPhone();
                    }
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


    }
}
