package com.galvovex.product.newsdetail;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.askgov.ui.AskGovSubmitActivity;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.comment.adapter.CommentAdapter;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.bean.TopicDetailBean;
import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.newsdetail.callback.ActivityDetailView;
import com.galvovex.product.newsdetail.callback.CollectView;
import com.galvovex.product.newsdetail.callback.CommentCallback;
import com.galvovex.product.newsdetail.callback.ErrorCallback;
import com.galvovex.product.newsdetail.callback.LiveActivityView;
import com.galvovex.product.newsdetail.collect.CollectPresenter;
import com.galvovex.product.newsdetail.model.PraiseStore;
import com.galvovex.product.newsdetail.presenter.TopicDetailPresenter;
import com.galvovex.product.newsdetail.view.TopicDetailView;
import com.galvovex.product.subscribe.callback.SubscribeCallback;
import com.galvovex.product.subscribe.callback.SubscribeCallbackExt;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.CustomDialogBuilder;
import com.galvovex.product.welcome.beans.ConfigResponse;
import com.galvovex.product.widget.TypefaceTextView;
import com.iflytek.cloud.SpeechSynthesizer;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewsDetailService extends Service {

    // 新闻详情页
    public static class NewsDetailActivity extends CommentBaseActivity implements CommentAdapter.OnCommentChangeListener,
        MessageView, ColumnClickListener, ActivityDetailView, LiveActivityView,
        CollectView, ErrorCallback, CommentCallback,
        TopicDetailView, SubscribeCallback, SubscribeCallbackExt {

        @Bind(R.id.newsdetail_bar)
        View bar;
        @Bind(R.id.lldetail_more)
        LinearLayout rightMore;
        @Bind(R.id.tv_title)
        public TextView tv_title;
        @Bind(R.id.img_btn_detail_collect_cancle)
        public ImageButton collectCancleBtn;
        @Bind(R.id.tv_detail_praise_num)
        public TypefaceTextView praiseNumTV;
        @Bind(R.id.img_detail_praise_cancle)
        public ImageButton praiseCancleBtn;

        @Bind(R.id.tv_detailed_comment_num)
        TextView commentNumText;

        @Bind(R.id.content_init_progressbar)
        public MaterialProgressBar nfProgressBar;
        @Bind(R.id.layout_newdetail)
        FrameLayout mLayoutNewDetal;
        @Bind(R.id.content_topic_bottom)
        LinearLayout content_topic_bottom;
        @Bind(R.id.content_botom)
        LinearLayout content_botom;
        @Bind(R.id.tv_activity_detail_comment_num)
        TypefaceTextView tv_activity_commnetNum;
        @Bind(R.id.imageView_activity_detail_bottom_collect)
        ImageView img_activity_collect;
        @Bind(R.id.qa_btn)
        TextView qaBtn;
        @Bind(R.id.ll_detail_audio)
        RelativeLayout audioLayout;
        @Bind(R.id.news_detail_audio_resume)
        ImageView audioResume;
        @Bind(R.id.news_detail_audio_pause)
        ImageView audioPause;

        CollectPresenter collectPresenter;

        private WebView webView;
        private SpeechSynthesizer speechSynthesizer;

        private ConfigResponse.ArticleEntity adArticle;
        private Column column;
        private AskGovBean askGovBean;
        public String articleType2;// 文章类型

        private String imageUrl;
        private String audioText;// 新闻全节点内容
        private String casNames;// casn标签
        private String audioTitle = "";
        private String audioSummary = "";
        private String attAbstract = "";
        private String shareContent;
        private String audioPath;
        private String abstractText = "";
        private String subscribeId = "";
        private String authorId = "0";
        private Account account;
        private Bundle arguments;

        private static String cachedText = "";

        private int newsId;
        private int columnId;
        private int praiseCount = 0;
        private int collectFlag = 0;
        private int commentSource = 0;
        private int articleType;

        private boolean isPdf;
        private boolean isCommentClosed = false;
        private boolean hasAudio = false;
        private boolean autoPlay = false;
        private boolean isNightMode;
        private boolean collecting = false;
        private boolean isAudioPaused;
        private boolean isSpeaking = false;
        private boolean isAudioEnabled = false;
        private boolean isAdArticle = false;// 是否为广告
        private boolean isDisclose;
        public boolean isSubscribing = false;
        private boolean isActivityFinished = false; // 活动是否完成
        private boolean canGoBackInWeb = false;
        private int linkId;
        private int linkIdCopy = 0;

        private String userId = "0";
        private static String activityTypeId = "7";// 活动
        private String activityContent = ""; // 活动用到的信息

        // 话题
        private int topicId = 0;
        private boolean isTopic = false;
        private TopicInBean topicInBean = null;
        private boolean isFromTopicShare = false;
        private String topicTitle = "";
        private TopicDetailBean topicDetail = null;
        private String shareShortUrl = "";// 分享的短链接

        public static int pageSize = 5;

        /**
         * The layout is switched to normal article mode before the title is updated, and the topic
         * title then overrides the bar title when one is known.
         */
        private void showTopBar() {
            bar.setVisibility(View.VISIBLE);
            setBottomBarMode(false);
            updateTitleBar();
            rightMore.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(topicTitle)) {
                tv_title.setText(topicTitle);
            }
        }

        private void hideTopBar() {
            bar.setVisibility(View.GONE);
            setBottomBarMode(true);
        }

        /**
         * The content frame is re-anchored above whichever bottom bar is made visible. If the
         * anchor named a hidden bar, the content would be laid out against the wrong bar.
         */
        private void setBottomBarMode(boolean ifTopicContent) {
            if (!ifTopicContent) {
                // 设置它的显示规则，addRule，参数1：对齐方式； 参数2：对齐控件；
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ABOVE, R.id.content_botom);

                mLayoutNewDetal.setLayoutParams(lp);
                content_botom.setVisibility(View.VISIBLE);
                content_topic_bottom.setVisibility(View.GONE);

            } else { // 主题显示底部不同
                // 设置它的显示规则，addRule，参数1：对齐方式； 参数2：对齐控件；
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ABOVE, R.id.content_topic_bottom);

                mLayoutNewDetal.setLayoutParams(lp);
                content_botom.setVisibility(View.GONE);
                content_topic_bottom.setVisibility(View.VISIBLE);
            }
        }

        private void applyThemeColor() {
            // parseColor throws IllegalArgumentException if themeColor is not a valid color
            // string.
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
            nfProgressBar.setProgressTintList(ColorStateList.valueOf(Color
                .parseColor(themeColor)));
            // In gray mode the "cancel" praise and collect icons are tinted with the theme color
            // instead of using their default colors.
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
            showProgress(true);
            setContentVisible(false);
            // The praised state is read from local storage by news id, so it survives reopening
            // the page; autoPlay serves as the "already praised" flag for the praise buttons
            // below.
            autoPlay = PraiseStore.getInstance().isPraised(newsId + "");
            // The count passed in does not include this device's own praise, so one is added when
            // it is recorded locally. For example, a count of 12 on a praised article shows 13,
            // and an unpraised one shows 12.
            praiseNumTV.setText(autoPlay ? (praiseCount + 1 + "") : (praiseCount + ""));

            collectArticle();

            // The ask-gov button changes by status. "0", "1" and "6" allow editing. "5" allows
            // rating only while no evaluation has been given (evaluation 0). Any other status
            // leaves the button as it is.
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
                                            // Evaluation code 2 is sent for "not satisfied" and 1
                                            // for "satisfied".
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
            // The article detail is requested first; the topic detail is an extra request made
            // only for topic pages.
            loadDetail();
            // 加载话题内容
            if (isTopic) {
                new TopicDetailPresenter(this)
                    .loadTopicDetail(getSubjectDetailUrl());
            }
        }

        @Override
        protected void readArguments(Bundle bundle) {
            // With no bundle, every field keeps its declared default, for example newsId 0 and
            // authorId "0".
            if (bundle != null) {
                arguments = bundle;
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
                newsId = bundle.getInt("news_id", 0);
                // The link id is copied here for every article type, because the topic comment
                // screen needs it. linkId itself is set only for activity articles.
                linkIdCopy = bundle.getInt("linkID", 0);
                canGoBackInWeb = bundle.getBoolean("isTopicContentDeatail", false);
                topicId = bundle.getInt("topicID");
                audioTitle = bundle.getString("theTitle", "");
                audioSummary = bundle.getString("picSmall", "");
                attAbstract = bundle.getString("attAbstract", "");
                // An ad article takes priority. Its own file id and type replace the values read
                // from the bundle above, and columnId -1 marks it as belonging to no column.
                if (adArticle != null) {
                    newsId = adArticle.getFileId();
                    articleType2 = adArticle.getArticleType() + "";
                    columnId = -1;
                    isPdf = false;
                    isNightMode = false;
                } else {
                    // An ask-gov entry is the second case. It uses comment source 5 and author id
                    // "5" and reads no pdf or offline flags.
                    AskGovBean bean = (AskGovBean) bundle.get("askGovBean");
                    if (bean != null) {
                        newsId = bean.getFileId();
                        articleType2 = bundle.getString("articleType");
                        columnId = bean.getGroupId();
                        imageUrl = bean.getImageUrl();
                        subscribeId = bean.getTitle();
                        column = (Column) bundle.getSerializable("column");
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
                        // Activity articles (type "7") carry extra data: whether the activity is
                        // finished, the live info and the link id used when signing up.
                        if (!TextUtils.isEmpty(articleType2)
                            && articleType2.equals(activityTypeId)) {
                            isActivityFinished = bundle.getBoolean("activityFinish", false);
                            activityContent = bundle.getString("liveInfo", null);
                            linkId = bundle.getInt("linkID", 0);
                        }

                        // pdf
                        if (isPdf) {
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

                        // An explicit "source" in the bundle overrides the source worked out
                        // above. A source of 3 also turns on pdf mode, even when "isPdf" was
                        // false.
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

        /**
         * This does nothing unless a member is logged in. The button is hidden whether the request
         * succeeds or fails, so the user can rate only once per screen.
         */
        private void submitQaEvaluation(int fileId, int evaluation) {
            Account account = ReaderApplication.getInstance().getAccount();
            if (account != null && account.getMember() != null) {
                StringBuilder url = new StringBuilder();
                url.append(ReaderApplication.getInstance().globalAddress
                    + "assessQA?userID=" + account.getMember().getUserid()
                    + "&fileId=" + fileId + "&evaluation=" + evaluation);
                NetworkClient.getInstance().request(url.toString(),
                    new EpaperCallback<String>() {
                        @Override
                        public void onSuccess(String bean) {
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
            // The font size is stored per site, so each site keeps its own zoom level.
            String fontSize = CacheManager.getInstance(this).getString(
                "detailFontSize_siteID_" + ReaderApplication.siteId);
            // A missing value, an empty value or the literal text "null" means the default level
            // 0. Any other value must be an integer, or parseInt throws NumberFormatException.
            if (fontSize == null || "".equalsIgnoreCase(fontSize)
                || "null".equalsIgnoreCase(fontSize)) {
                textZoomLevel = 0;
            } else {
                textZoomLevel = Integer.parseInt(fontSize);
            }
            onZoomStep(textZoomLevel);
        }

        @Override
        protected void onZoomStep(int zoomLevelDelta) {
            // The level is passed as a quoted string to the page's changeFontSize function. If the
            // WebView is not created yet, the call is skipped.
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
                        return;
                    }
                    // 收藏
                    if (ReaderApplication.isLogin) {
                        // The collecting flag stays set while the favorite request is running.
                        // Further taps only show a toast until the flag is cleared elsewhere.
                        if (!collecting) {
                            account = loadAccount();
                            if (account != null && account.getData() != null) {
                                userId = account.getData().getUid();
                            }
                            collecting = true;
                            // Activity articles are always collected with author id "6", whatever
                            // the earlier setup chose.
                            if (!StringUtils.isBlank(articleType2)
                                && articleType2.equals("7")) {
                                authorId = "6";
                            }
                            // collectFlag is sent together with the request so the presenter knows
                            // whether to add or remove the favorite.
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
                    // When the WebView has history but in-web back is not allowed, the tap does
                    // nothing; the page neither goes back nor closes. The screen closes only when
                    // there is no web history.
                    if (webView.canGoBack()) {
                        if (canGoBackInWeb) {
                            // Going back inside a topic content page returns to the topic view, so
                            // the top bar is hidden and the topic bottom bar is restored.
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
                    // When audio is enabled, the comment input opens without a login check.
                    // Otherwise a logged-in account is required.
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
                    // Topic comments require login. The linked file id and, when known, the
                    // topic's audit type are passed to the commit screen.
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
                    // Praise is sent only when this article is not already marked as praised
                    // locally.
                    if (!autoPlay) {
                        dealPraise(true);
                    }
                    break;
                case R.id.img_detail_praise_cancle:
                    //防重复点击
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
                    dealPraise(false);
                    break;
                case R.id.tv_activity_detail_bottom_sign_up:
                    //防重复点击
                    if (ClickGuard.isDoubleClick()) {
                        return;
                    }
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
                    setAudioButtonState(true);
                    break;
                case R.id.view_btn_audio_cancle:
                    setAudioButtonState(false);
                    break;
                // Closing the player stops synthesis completely and clears the speaking state.
                // Pausing keeps isSpeaking true so playback can be resumed.
                case R.id.news_detail_audio_cancel: // 关闭声音播放
                    audioLayout.setVisibility(View.GONE);
                    isSpeaking = false;
                    speechSynthesizer.stopSpeaking();
                    break;
                case R.id.news_detail_audio_pause: // 声音暂停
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
                    // Other media is paused when speech resumes, so the two do not play at the
                    // same time.
                    pauseMedia2();
                    break;
                default:
                    break;
            }
        }
    }
}
