package com.galvovex.product.newsdetail;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.comment.adapter.CommentAdapter;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.presenter.CommentManager;
import com.galvovex.product.comment.ui.CommentReplyListActivity;
import com.galvovex.product.comment.ui.HideCommentPopup;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.home.presenter.ColumnPresenter;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.api.TripleValueHolder;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.adapter.DetailAdapter;
import com.galvovex.product.newsdetail.bean.DetailResponse;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.bean.TopicDetailBean;
import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.newsdetail.view.TopicDetailView;
import com.galvovex.product.newsdetail.model.CommentBlackRepository;
import com.galvovex.product.newsdetail.presenter.ArticleInteractionPresenter;
import com.galvovex.product.newsdetail.view.ActivityDetailView;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.newsdetail.view.CommentCallback;
import com.galvovex.product.newsdetail.view.ErrorCallback;
import com.galvovex.product.newsdetail.view.LiveActivityView;
import com.galvovex.product.provider.CommentPraiseProvider;
import com.galvovex.product.search.ui.SearchNewsActivity;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;
import com.galvovex.product.subscribe.presenter.SubscribePresenter;
import com.galvovex.product.subscribe.presenter.SubscribePresenter2;
import com.galvovex.product.subscribe.ui.SelfMediaSubscribeDetailActivity;
import com.galvovex.product.subscribe.view.SubscribeCallback;
import com.galvovex.product.subscribe.view.SubscribeCallbackExt;
import com.galvovex.product.util.ActivityUtils;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.QrDecoder;
import com.galvovex.product.util.ScreenUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.util.multiplechoicealbun.ImageDelActivity;
import com.galvovex.product.view.CustomDialog;
import com.galvovex.product.view.MyVideoPlayerView;
import com.galvovex.product.widget.MyAudioPlayerView;
import com.galvovex.product.widget.TypefaceTextView;
import com.galvovex.product.widget.TypefaceTextViewInCircle;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.sunflower.FlowerCollector;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailService extends Service {

    public static class NewsDetailActivity extends CommentBaseActivity implements CommentAdapter.OnCommentChangeListener, MessageView, ColumnClickListener, ActivityDetailView, LiveActivityView, CollectView, ErrorCallback, CommentCallback, TopicDetailView, SubscribeCallback, SubscribeCallbackExt {
        private static String lastContent = "";
        private static String activityTypeId = "7";//活动详情传值
        @Bind(R.id.layout_newdetail)
        FrameLayout mLayoutNewDetal;
        private WebView webView;
        @Bind(R.id.video_videoview)
        MyVideoPlayerView vVideoView;
        @Bind(R.id.video_audioview)
        MyAudioPlayerView vAudioView;
        private NewsDetailResponse newsDetail;
        private String articleId;
        private String articleTitleCache;
        private int newsId;
        private int linkId;
        private int columnId;
        private String imageUrl;
        private int commentSource = 0;
        private String loginUserId = "0";
        private String authorId = "0";
        private boolean isSubAuthorFlag = false;
        private Account account;
        private String userId = "0";
        private String userName = "";
        private String avatarUrl = "";
        private String phone = "";
        private boolean isCommentClosed = false;
        private Column column;
        private boolean isCollected;
        private int praiseCount = 0;
        private String casNames;
        private boolean isPdf;
        private boolean isNightMode2;
        private boolean autoPlay = false;
        private SharedPreferences prefs;
        private ColumnPresenter homePresenter;
        private String commentText;
        public String articleType2;
        private CommentPraiseProvider commentProvider;
        private CommentManager commentAdapter = null;
        private SubscribePresenter2 subscribeHelper;
        private SharedPreferences settingsPrefs = null;
        private AskGovBean askGovBean;
        DetailAdapter detailAdapter;

        @Bind(R.id.ll_detail_audio)
        RelativeLayout audioLayout;
        @Bind(R.id.news_detail_audio_content)
        TextView audioContentTitle;
        @Bind(R.id.news_detail_audio_pause)
        ImageView audioPause;
        @Bind(R.id.news_detail_audio_resume)
        ImageView audioResume;
        private String abstractText = "";
        private SpeechSynthesizer speechSynthesizer;
        private SharedPreferences readerMsgPreferences;
        private boolean isAutoRead = false;
        private boolean isAudioPaused;
        private boolean isAudio = true;
        private PowerManager.WakeLock wakeLock;
        private boolean isSpeaking = false;
        private List<String> audioSegments = new ArrayList<>();
        private int segmentIndex = 0;
        private boolean hasAudio = false;

        private int audioModel = 0;
        private boolean followRequesting = false;
        /**
         * 作者id
         */
        private String authorId2;
        private ArticleInteractionPresenter authorRequest;


        @Bind(R.id.content_view_audio)
        FrameLayout frame_audio;

        @Bind(R.id.img_btn_comment_publish)
        public RelativeLayout commontBtn;

        @Bind(R.id.layout_detail_bottom)
        public RelativeLayout layoutBottom;


        @Bind(R.id.img_btn_comment_publish_topic)
        public RelativeLayout commontBtnTopic;

        @Bind(R.id.img_btn_commont_viewer)
        View imgBtnCommontViewer;


        @Bind(R.id.newsdetail_bar)
        View bar;
        @Bind(R.id.bt_news_detail_share)
        ImageButton bt_share;
        /**
         * 评论条数
         */
        @Bind(R.id.tv_detailed_comment_num)
        TextView commentNumText;

        @Bind(R.id.flVideoContainer)
        FrameLayout flVideoContainer;

        private boolean isCommentEnabled;
        private boolean commentVisible = true;
        private boolean commentEnabled = true;
        @Bind(R.id.tv_news_detail_title)
        TypefaceTextViewInCircle tv_detial_title;
        private String activityContent = "";
        private String comments = "";

        //报名活动，底部栏的布局
        @Bind(R.id.layout_activity_bottom)
        LinearLayout layout_activity_bottom;
        @Bind(R.id.layout_activity_detail_bottom_comment)
        RelativeLayout layout_activity_comment;
        @Bind(R.id.tv_activity_detail_comment_num)
        TypefaceTextView tv_activity_commnetNum;

        private long startTime, endTime;

        private boolean isTopic = false;
        private int linkIdCopy = 0;
        private boolean canGoBackInWeb = false;
        private String fileId = "";
        private String shareContent2 = "";
        private String shareImage = "";
        private String shareUrlOverride = "";
        private TopicInBean topicInBean = null;
        private String topicCommentNum = "0";
        private String topicTitle = "";
        private TopicDetailBean topicDetail = null;

        //话题评论按钮
        @Bind(R.id.layout_topic_detail_bottom)
        public RelativeLayout layoutBottom_topic;
        private String shareShortUrl = "";
        private String downloadFileName;
        private String downloadFilePath;
        private String currentTopicId = "0";
        public boolean isSubscribing = false;
        private SubscribePresenter subscribePresenter;
        private CustomDialog.CustomDialogBuilder commentDialog;

        private InitListener initListener = new InitListener() {
            @Override
            public void onInit(int code) {
                LogUtil.log("InitListener init() code = " + code);
                if (code != 0) {
                    ToastUtil.showShort(context, "初始化失败,错误码：" + code);
                }
            }
        };


        @Override
        protected void initViews() {
            setResult(RESULT_OK);
            SharedPreferences settings = readApp.getSharedPreferences("NightModeMsg",
                    Context.MODE_PRIVATE);
            isCommentEnabled = settings.getBoolean("nightState", false);

            audioLayout.getBackground().setAlpha(120);

            applyThemeColor();
            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId) && !StringUtils.isBlank(activityContent)) {
                try {
                    JSONObject jsonObject = new JSONObject(activityContent);
                    endTime = jsonObject.optLong("endDate");
                    startTime = jsonObject.optLong("startDate");
                    updateSignUpButton(startTime, endTime);
                    if (endTime == 0 && startTime == 0) {
                        activityContent = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            if (isTopic) {
                hideTopBar();
            } else {
                setBottomBarMode(false);
            }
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
            if (canGoBackInWeb) {
                showTopBar();
            }

            account = loadAccount();
            if (account != null && account.getData() != null) {
                userId = account.getData().getUid();
                loginUserId = account.getData().getUserid();
                userName = account.getData().getUsername();
                articleId = account.getData().getNickname();

            }
            String processName = DebugLog.getIdentifier(getApplicationContext());
            startService(new Intent(this, NewsDetailService.class));
            homePresenter = new ColumnPresenter(context, readApp);

            homePresenter.setView(this);

            subscribePresenter = new SubscribePresenter(context, readApp);
            subscribePresenter.setView(this);

            commentAdapter = new CommentManager();
            commentAdapter.setListener(this);
            subscribeHelper = new SubscribePresenter2(context, readApp);
            subscribeHelper.setView(this);

            if (column != null) {
                for (XYSelfMediaBean.XYEntity entity : readApp.subscribeCats) {
                    if (Integer.parseInt(entity.getXyID()) == column.getColumnId()) {
                        isCollected = true;
                        break;
                    }
                }
            }
            articleTitleCache = AppUtils.getVersionName(context);
            LogUtil.log("process:" + processName);

            startService(new Intent(this, NewsDetailService.class));

            speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
            readerMsgPreferences = getSharedPreferences("readerMsg", Activity.MODE_PRIVATE);

            settingsPrefs = getSharedPreferences("voice", Activity.MODE_PRIVATE);
            if (readApp.discussConfig != null) {
                audioModel = readApp.discussConfig.getAuditType();
                isAutoRead = readApp.discussConfig.isShowAnonymous();
                isAudio = readApp.discussConfig.isShowCount();
            }
            WindowUtils.setWindowAlpha(context, 1.0f);

            prefs = getSharedPreferences("readerMsg", Activity.MODE_PRIVATE);
            EventBus.getDefault().register(this);

            commentProvider = new CommentPraiseProvider(context);
            layoutBottom.setVisibility(View.GONE);
            layoutBottom_topic.setVisibility(View.GONE);
            layout_activity_bottom.setVisibility(View.GONE);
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
            settings4.setSavePassword(false);

            settings4.setJavaScriptEnabled(true);
            settings4.setTextSize(WebSettings.TextSize.NORMAL);// 设置页面文字大小
            settings4.setCacheMode(WebSettings.LOAD_DEFAULT);// 有缓存时使用缓存，否则就是从网络
            settings4.setAppCacheMaxSize(20971520);
            settings4.setJavaScriptCanOpenWindowsAutomatically(true);// 是否允许js打开新窗口

            settings4.setDomStorageEnabled(true);
            settings4.setUseWideViewPort(true);// 将图片调整到适合webview的大小
            settings4.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
            settings4.setSupportZoom(false);
            settings4.setBuiltInZoomControls(false);

            settings4.setDisplayZoomControls(false);
            settings4.setJavaScriptCanOpenWindowsAutomatically(true);
            settings4.setPluginState(WebSettings.PluginState.ON);
            settings4.setDefaultZoom(zoomDensity);
            settings4.setAllowFileAccess(true);
            settings4.setAllowContentAccess(true);
            settings4.setBlockNetworkImage(true);
            settings4.setLoadsImagesAutomatically(false);
            if (Build.VERSION.SDK_INT >= 16) {

                settings4.setAllowFileAccessFromFileURLs(true);
                settings4.setAllowUniversalAccessFromFileURLs(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webView.setScrollbarFadingEnabled(false);
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (newProgress == 100 && !isNightMode2) {
                        EventSubmitUtil.getInstance(readApp).reportArticleView("" + newsId, casNames);
                        setShareState(isPdf);
                        setSubscribeArticleState(isAudioPaused);
                        updateBottomVisibility();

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
                            imgBtnCommontViewer.setVisibility(View.INVISIBLE);
                            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                                layout_activity_comment.setVisibility(View.INVISIBLE);
                            }
                            commontBtn.setVisibility(View.INVISIBLE);
                            commontBtnTopic.setVisibility(View.INVISIBLE);
                            commentEnabled = false;
                        } else {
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

                        if (topicInBean != null) {
                            commontBtn.setVisibility(View.VISIBLE);
                        }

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
                    webView.setVisibility(View.VISIBLE);
                    flVideoContainer.setVisibility(View.GONE);
                    flVideoContainer.removeAllViews();
                    super.onHideCustomView();
                }
            });

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    LogUtil.log(activityName + "-onReceivedError-");

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    String js = "javascript:!function(){s=document.createElement('style');s.innerHTML=\"@font-face{font-family:myhyqh;src:url('****/fonts/FZSSK.TTF');}*{font-family:myhyqh !important;}\";document.getElementsByTagName('head')[0].appendChild(s);document.getElementsByTagName('body')[0].style.fontFamily = \"myhyqh\";}()";
                    view.loadUrl(js);
                    super.onPageFinished(view, url);

                    if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                        layoutBottom.setVisibility(View.GONE);
                        layoutBottom_topic.setVisibility(View.GONE);
                        layout_activity_bottom.setVisibility(View.VISIBLE);
                    } else {
                        layoutBottom.setVisibility(View.VISIBLE);
                        layoutBottom_topic.setVisibility(View.VISIBLE);
                        layout_activity_bottom.setVisibility(View.GONE);
                    }


                    showProgress(false);
                    setContentVisible(true);
                    LogUtil.log(activityName + "-onPageFinished-");
                    if (isCommentEnabled) {
                        view.loadUrl("javascript:isNight(true)");

                    } else {
                        view.loadUrl("javascript:isNight(false)");
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            settings4.setBlockNetworkImage(false);
                            if (!settings4.getLoadsImagesAutomatically()) {
                                settings4.setLoadsImagesAutomatically(true);
                            }
                        }
                    }, 400);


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
                    ArrayList blacks = CommentBlackRepository.getInstance().getBlackCommentIds(loginUserId, "" + newsId);
                    if (view != null) {
                        view.loadUrl("javascript:hideDiscuss(" + blacks.toString() + ")");
                    }
                    loadFontSize();

                }

                //添加这个方法自定义字体
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    WebResourceResponse response = super.shouldInterceptRequest(view, url);
                    LogUtil.log("webview  load intercept request:" + url);
                    if (url != null) {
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
                    DebugLog.logDebug("test55", "====" + url);

                    if (!StringUtils.isBlank(url) && !url.contains("audio://")) {
                        if (ClickGuard.isBlocked())
                            return true;
                    }
                    if (StringUtils.isBlank(url)) {
                        return true;
                    }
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
                    }
                    if (openRelatedArticle(url)) {
                        return true;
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
                        return true;
                    }
                    if (url.contains("audio://")) {
                        ActivityUtils.stopOtherPlayers(context);
                        if (url.contains("audio://stop")) {
                            stopSpeech();
                        } else {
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
                                    String str = newsDetail.content;
                                    if (str.contains("<body") && str.contains("</body>")) {
                                        str = str.substring(str.indexOf("<body"), str.indexOf("</body>") + 7);
                                    }
                                    str = str.replaceAll("<!--(.|[\r\n])*?-->", "");
                                    str = str.replaceAll("</?[^<]+>", "");
                                    str = str.replaceAll(System.getProperty("line.separator"), "");
                                    str = str.replaceAll(" ", "");
                                    str = str.replaceAll("&nbsp;", "");
                                    configureVoice();
                                    String text = str;
                                    if (!TextUtils.isEmpty(text)) {
                                        audioSegments.clear();
                                        audioSegments.addAll(splitByLength(text, 2048));
                                    }
                                    pauseMedia2();
                                    segmentIndex = 0;
                                    if (audioSegments != null && audioSegments.size() > segmentIndex && !TextUtils.isEmpty(audioSegments.get(segmentIndex))) {
                                        int code = speechSynthesizer.startSpeaking(audioSegments.get(segmentIndex), synthesizerListener);
                                        if (code != 0)
                                            ToastUtil.showShort(context, "语音合成失败");
                                    }

                                }

                            } else {
                                audioLayout.setVisibility(View.GONE);
                                isSpeaking = false;
                                speechSynthesizer.stopSpeaking();
                            }
                        }
                        return true;
                    } else if (
                            url.contains("showauthorlist")) {
                        openFocusDetail();
                        return true;
                    } else if (url.contains("relatedauthor")) {

                        if (followRequesting) {
                            ToastUtil.showShort(context, "正在操作，请稍后");
                        } else {
                            sendFollowRequest(isSubAuthorFlag);
                        }
                        return true;
                    }

                    if (url.contains("seeallcomments:///")) {
                        openCommentActivity(false);
                    }
                    if (url.contains("commentreply:///")) {
                        try {
                            String result = url.substring(url.indexOf("/") + 3, url.length());
                            result = URLDecoder.decode(result, "utf-8");
                            result = URLDecoder.decode(result, "utf-8");
                            JSONObject dsObject = new JSONObject(result);
                            Comment comment = new Comment(dsObject);
                            if (commentEnabled) {
                                replyToComment(comment);
                            } else {
                                ToastUtil.showShort(context, "禁止评论");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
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

                            if (!StringUtils.isBlank(articleType2) && articleType2.equals(activityTypeId)) {
                                bundle2.putInt("source", 6);
                                bundle2.putString("sourceType", "6");
                            }
                            bundle2.putInt("type", 0);
                            bundle2.putBoolean("isFromDetail", true);
                            bundle2.putInt("discussClosed", newsDetail.discussClosed);
                            bundle2.putBoolean("isDiscuss", commentVisible);
                            commentsIntent.putExtras(bundle2);
                            context.startActivity(commentsIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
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

                    if (url.contains("image")) {
                        if (url.contains("imagerecognition:///")) {

                            final String recognizeUrl = url.substring("imagerecognition:///".length(), url.length());
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = downloadBitmap(recognizeUrl);
                                    final com.google.zxing.g result = QrDecoder.decode(bitmap);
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
                                    currentPosition = Integer.valueOf(url.substring(url.lastIndexOf("///") + 3, url.length()));
                                } catch (Exception e) {

                                }

                                if (StringUtils.isBlank(httpURL))
                                    return true;
                            } else {
                                if (!StringUtils.isBlank(url) && url.contains("///"))
                                    thisIndex = url.substring(url.lastIndexOf("///") + 3, url.length());
                            }
                            ArrayList<String> imageArray = new ArrayList<String>();

                            try {
                                JSONArray jsonArray = new JSONArray(httpURL);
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
                            String httpURL = url.substring(url.lastIndexOf("///") + 3, url.length());
                            LogUtil.log(activityName + "image--httpURL:" + httpURL);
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
                            DetailResponse response = new DetailResponse();
                            response.setTitle(newsDetail.title);
                            response.setFileId(newsDetail.fileId);
                            response.setShareUrl(newsDetail.shareUrl);
                            response.setSubtitle((String) newsDetail.subtitle);

                            bundle1.putSerializable("detailResponse", response);
                            bundle1.putString("type", authorId);

                            intent.putExtras(bundle1);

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
                        if ((vVideoView.isShown() || vAudioView.isShown()) && httpUrl.equals(commentText)) {
                            ToastUtil.showShort(context, "正在播放");
                            return true;
                        }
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
                        if (url.endsWith(".mp3")) {
                            playAudio(httpUrl);
                        } else {
                            vVideoView.setMode(10);
                            vVideoView.showLoading();
                            vVideoView.setVideoURI(httpUrl);
                            vVideoView.setVisibility(View.VISIBLE);
                            wakeLock.acquire();
                        }


                    } else if (url.contains("share://")) {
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
                        if (StringUtils.isBlank(shareUrlOverride) || (shareUrlOverride != null && shareUrlOverride.equals("null"))) {
                            shareUrlOverride = "";
                        }
                        NewsDetailActivity.this.topicCommentNum = topicCommentNum;
                        loadShareTemplate(topicCommentNum);
                        canGoBackInWeb = true;
                        showTopBar();
                    } else if (url.contains("sharesubjectqa:///")) {
                        String str = url;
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
                        showSharePanel(view, null, true);
                        return true;
                    } else if (url.contains("subscribe///")) {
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
                        if (ReaderApplication.isLogin) {
                            HashMap params = new HashMap<>();
                            params.put("siteID", "" + ReaderApplication.getInstance().siteId);
                            params.put("id", linkIdCopy);
                            params.put("userID", ReaderApplication.getInstance().getAccount().getData().getId());
                            params.put("type", 3);
                            params.put("articleID", newsId);
                            NetworkClient.getInstance().post(ReaderApplication.getInstance().globalAddress + "/topicSub", params, new EpaperCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(Object object) {
                                    ResultBean bean = (ResultBean) object;
                                    if (bean != null && bean.getData() != null) {
                                        try {
                                            if (new JSONObject(((ResultBean) object).getData().toString()).getBoolean("result")) {
                                                setAttentionState(true);
                                                Intent intent = new Intent();
                                                intent.setAction("com.galvovex.topic.update");
                                                intent.putExtra("type", 1);
                                                intent.putExtra("news_id", newsId);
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
                        if (ReaderApplication.isLogin) {
                            HashMap params = new HashMap<>();
                            params.put("siteID", "" + ReaderApplication.getInstance().siteId);
                            params.put("id", linkIdCopy);
                            params.put("userID", ReaderApplication.getInstance().getAccount().getData().getId());
                            params.put("type", 3);
                            params.put("articleID", newsId);
                            NetworkClient.getInstance().post(ReaderApplication.getInstance().globalAddress + "/topicSubCancel", params, new EpaperCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(Object object) {
                                    ResultBean bean = (ResultBean) object;
                                    if (bean != null && bean.getData() != null) {
                                        try {
                                            if (new JSONObject(((ResultBean) object).getData().toString()).getBoolean("result")) {
                                                setAttentionState(false);
                                                TripleValueHolder tripleValueHolder = new TripleValueHolder(4001, 0, newsId);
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

                        String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pendant/" + newsId;
                        File file = new File(downloadDir + "/" + downloadFileName);
                        if (!isInsideFolder(new File(downloadDir), file)) {
                            return true;
                        }
                        downloadFilePath = downloadDir + "/" + downloadFileName;
                        if (file.exists()) {
                            ScreenUtils.openFile(NewsDetailActivity.this, downloadFileName, downloadFilePath);
                        } else {
                            downloadFile(url, Environment.getExternalStorageDirectory().getAbsolutePath() + "/pendant/" + newsId, downloadFileName);
                        }
                    }

                    //点击问答视频时跳转到播放页面
                    if (url.contains("qavideoplay:///")) {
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
                        startActivityForResult(in, 300);
                    }

                    if (url.contains("playstart:///video")) {
                        ActivityUtils.stopOtherPlayers(context);
                        stopSpeech();
                        return true;
                    }

                    //webview中点击登录：未登录时跳转登录页，已登录时把登录信息回传给页面
                    if (url.contains("login:///")) {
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
                    return true;
                }
            });

            vVideoView.setActivity(this);

            if (webView != null) {
                webView.loadUrl("javascript:funFromjs()");
            }
            mLayoutNewDetal.addView(webView);
        }

        private static boolean isInsideFolder(File folder, File file) {
            try {
                String base = folder.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }
    }

}
