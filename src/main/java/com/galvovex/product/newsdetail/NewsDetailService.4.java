package com.galvovex.product.newsdetail;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.comment.adapter.CommentAdapter;
import com.galvovex.product.comment.presenter.CommentPresenter;
import com.galvovex.product.comment.ui.CommentActivity;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.presenter.ArticleDetailLoader;
import com.galvovex.product.newsdetail.presenter.ArticleInteractionPresenter;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.bean.TopicDetailBean;
import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.newsdetail.callback.ActivityDetailView;
import com.galvovex.product.newsdetail.callback.LiveActivityView;
import com.galvovex.product.newsdetail.callback.CollectView;
import com.galvovex.product.newsdetail.callback.ErrorCallback;
import com.galvovex.product.newsdetail.callback.CommentCallback;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.view.TopicDetailView;
import com.galvovex.product.subscribe.callback.SubscribeCallback;
import com.galvovex.product.subscribe.callback.SubscribeCallbackExt;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.encode.ByteEncoder;
import com.google.gson.JsonObject;
import com.iflytek.sunflower.FlowerCollector;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewsDetailService extends Service {
    public static class NewsDetailActivity extends CommentBaseActivity implements CommentAdapter.OnCommentChangeListener, MessageView, ColumnClickListener, ActivityDetailView, LiveActivityView, CollectView , ErrorCallback , CommentCallback,   TopicDetailView, SubscribeCallback, SubscribeCallbackExt {

        private boolean isPdf;
        private boolean isDisclose;
        private int columnId;
        private int newsId;
        private int linkId;
        private int articleType;
        private int columnIdFromResponse;

        public String articleType2;
        private String articleTitle;
        private String articleUrl;
        private String abstractText = "";
        private String shareContent;
        private String audioPath;
        private String imageUrl;
        private String pageName = "NewsDetailActivity";
        private String shareShortUrl = "";

        private Column column;
        private TopicInBean topicInBean = null;
        private NewsDetailResponse newsDetail;

        private Account account;
        private PopupWindow sharePopup;
        private boolean isCommentClosed = false;
        private int linkIdCopy = 0;

        private int commentSource = 0;
        private String userId = "0";
        private String loginUserId = "0";
        private String userName = "";
        private String avatarUrl = "";
        private String phone = "";
        private String authorId = "0";
        private boolean isFromTopicShare = false;

        private String topicCommentNum = "0";
        private boolean isNightMode;
        private PowerManager.WakeLock wakeLock;

        ArticleInteractionPresenter authorRequest;



        @Bind(R.id.view_btn_audio)
        ImageButton audioBtn;
        @Bind(R.id.view_btn_audio_cancle)
        ImageButton cancleAudioBtn;
        @Bind(R.id.comment_list_layout)
        LinearLayout commentListLayout;
        @Bind(R.id.collect_layout)
        View collectLayout;
        @Bind(R.id.layout_error)
        public LinearLayout layoutError;
        @Bind(R.id.content_init_progressbar)
        public MaterialProgressBar nfProgressBar;
        @Bind(R.id.newsdetail_empty)
        ImageView emptyView;
        @Bind(R.id.lldetail_more)
        LinearLayout rightMore;
        //活动页相关的控件
        @Bind(R.id.layout_activity_detail_bottom_comment)
        RelativeLayout layout_activity_comment;
        @Bind(R.id.imageView_activity_detail_bottom_collect)
        ImageView img_activity_collect;

        @Bind(R.id.layout_newdetail)
        FrameLayout mLayoutNewDetal;

        private String casNames;
        //当前加载的模板地址
        private static String cachedText = "";

        private ArrayList<HashMap<String, String>> commentIdHolder = new ArrayList<>();

        //活动页的id为7
        private static String activityTypeId = "7";
        private WebView webView;
        NewsDetailPresenter collectPresenter;

        private boolean isTopic2 = false;

        private TopicDetailBean topicDetail = null;


        private void buildDetailBundle() {

            Bundle fragBundle = new Bundle();
            fragBundle.putBoolean("isInput", true);
            //使input中的topicid有值
            if(topicInBean!=null) {
                fragBundle.putInt("newsid", topicInBean.getFileId());
            }else {
                if(isTopic2) {
                    if (!TextUtils.isEmpty(topicCommentNum)) {
                        // For the second topic mode the comment count string doubles as the news
                        // id; a non-numeric value throws NumberFormatException and aborts building
                        // the bundle.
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
                // Source codes by column style: 5001 gives 8, 5002 gives 9, 222 or 311 gives 5;
                // any other style keeps the default 0 set above.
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

            showCommentInput(fragBundle);
        }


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
            if (collectPresenter== null) {
                if (column != null) {
                    // Style indexes 5001, 5002, 222 and 311 use ArticleDetailLoader; this must
                    // stay in step with the source mapping in buildDetailBundle, which treats the
                    // same four styles specially.
                    if (column.getColumnStyleIndex() == 5001 || column.getColumnStyleIndex() == 5002 || column.getColumnStyleIndex() == 222 ||
                            column.getColumnStyleIndex() == 311) {
                        collectPresenter = new ArticleDetailLoader(context, column, newsId);
                    } else {
                        collectPresenter = new NewsDetailPresenter(context,  columnId, newsId, isPdf, isCommentClosed, isNightMode);
                    }

                } else {
                    collectPresenter = new NewsDetailPresenter(context, columnId, newsId, isPdf, isCommentClosed, isNightMode);
                }
                collectPresenter.setDetailView(this);
                collectPresenter.setCollectView(this);
                collectPresenter.setLiveActivityView(this);
                collectPresenter.setActivityView(this);
            }

            // The comment presenter and the author request are rebuilt on every call, while
            // collectPresenter is created once and reused, so listeners set on it persist across
            // reloads.
            commentPresenter = new CommentPresenter(this, readApp);
            authorRequest = new ArticleInteractionPresenter();
            authorRequest.setDetailView(this);
            // updateCommentParams dereferences collectPresenter, so it must run after the
            // presenter is created above; calling it earlier throws NullPointerException.
            loadCommentCount();
            updateCommentParams();
            //加载互动议题内容
            if(topicInBean!=null){
                loadTopicTemplate();
            }else {
                // When a topic bean is present the article detail is never requested; the page is
                // driven entirely by the topic template, so fields filled in onDataLoaded stay at
                // their defaults.
                collectPresenter.loadDetail();
            }
        }
        @Override
        protected void onResume() {
            super.onResume();
            DebugLog.debug(activityName, "onResume");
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
            updateCommentParams();

            FlowerCollector.onResume(this);
            FlowerCollector.onPageStart(pageName);
            // A new wake lock is created and acquired on every resume; the ON_AFTER_RELEASE flag
            // keeps the screen lit briefly after release.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, pageName);
            wakeLock.acquire();

            ArrayList<Integer> commentIds = new ArrayList<>();
            // SignMsg holds comment ids joined by "&", for example "12&&40" yields [12, 40]
            // because blank pieces are skipped.
            SharedPreferences sharedata = this.context.getSharedPreferences("SignMsg", 0);
            final String strSignMsg = sharedata.getString("SignMsg", "");
            try {
                if (!StringUtils.isBlank(strSignMsg)) {
                    String[] array = strSignMsg.split("&");

                    if (null != array && array.length > 0) {

                        for (String s : array) {
                            if (!StringUtils.isBlank(s)) {
                                // A non-numeric piece throws, so the stored string is not cleared
                                // below; the catch resets the cached id list instead.
                                commentIds.add(Integer.parseInt(s));
                            }
                        }
                        //评论点赞功能优化
                        if (commentIds.size() > 0) {
                            sendCommentPraiseStatus(commentIds);
                        }

                    }
                }
                // The stored ids are cleared after being sent so the same likes are not reported
                // again on the next resume.
                SharedPreferences.Editor editor = sharedata.edit();//获取编辑器
                editor.putString("SignMsg", "");
                editor.commit();//提交修改

            } catch (Exception e) {
                e.printStackTrace();
                commentIds.clear();
                cache.put("commentIds", (Serializable) commentIds);
            }
            refreshDiscuss2();

            if (account == null) {
                //重新获取account
                account = readApp.getAccount();
            }
        }

        // mvp 加载页面数据
        @Override
        public void showProgress(boolean show) {
            nfProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showEmpty(boolean isEmpty, Throwable ex, String Msg) {
            layoutError.setVisibility(View.GONE);
            if (isEmpty) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void setContentVisible(boolean isShow) {
            mLayoutNewDetal.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onDataLoaded(Object obj) {

            // A null or non-NewsDetailResponse object is tolerated only as null; any other type
            // throws ClassCastException here, and the template selection below still runs with the
            // previous field values.
            newsDetail = (NewsDetailResponse)obj;

            if (newsDetail != null) {
                // The response column id is a wider numeric type and is narrowed to int; values
                // beyond int range would wrap.
                columnIdFromResponse = (int) newsDetail.columnID;
                articleType = newsDetail.articleType;

                linkId = newsDetail.linkID;
                linkIdCopy=linkId;
                // The title and URL fields are filled from the editor and liability fields of the
                // response, as the template and sharing code read them.
                articleTitle = newsDetail.editor;
                articleUrl = newsDetail.liability;
                abstractText = newsDetail.attAbstract;
                // When the abstract is blank the full content is used as the summary text.
                if (StringUtils.isBlank(abstractText)) {
                    abstractText = newsDetail.content;
                }
                shareContent = newsDetail.getShareContent();
                audioPath = newsDetail.getSharePicUrl();
                imageUrl = newsDetail.imageUrl;
            }

            if(newsDetail!=null&&newsDetail.getInfo()!=null){
                if(!StringUtils.isBlank(newsDetail.getInfo().getUrlShorter()))
                    shareShortUrl=newsDetail.getInfo().urlShorter;
            }
            //取短连接用于分享
            if (column != null&&column.getColumnStyleIndex() == 222) {
                if(newsDetail!=null)
                    shareShortUrl=newsDetail.getUrlShorter();
            }
            // Activity pages additionally request activity data using the link id just read from
            // the response.
            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                collectPresenter.loadActivity(linkId,ReaderApplication.siteId);
            }
            //加载模板
            String rootUrl = "file://" + getApplicationContext().getFilesDir() + "/FounderReader/localClientTemplate/";
            // Blog styles 5001 and 5002 also hide the favorite and comment controls.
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
                    cachedText = rootUrl + "origin/content_template_gift.html";

                } else if(articleType2!=null&&articleType2.equals("100")) {
                    //慈善页模板
                    cachedText = rootUrl + "origin/charityPage.html";
                }
                else if(articleType2!=null&&articleType2.equals("101")){
                    //答疑功能
                    cachedText = rootUrl + "origin/qaPage.html";
                    if (readApp != null ) {
                        if(readApp.templateConfig != null ){
                            // getShareTemplate() is assumed non-null whenever configResponse is
                            // present; a null template throws here.
                            if (!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                                cachedText = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeQaParams(false);
                            }
                        }
                    }

                }else if (articleType2 != null && articleType2.equals("14")) {
                    //投票文章模板
                    cachedText = rootUrl + "vote/subjectVote.html?data=" + encodeArticleParams(0);
                    if (readApp != null ) {
                        if(readApp.templateConfig != null){
                            if (!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                                cachedText = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeArticleParams(0);
                            }
                        }
                    }
                }
                else if (isDisclose) {
                    rightMore.setVisibility(View.GONE);
                    //加载模板
                    cachedText = rootUrl + "origin/detailDisclose.html";
                } else {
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
            // A blank URL, for example when no branch set a new one and the shared static value is
            // empty, leaves the web view unchanged.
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
                // Uses the platform default charset for the JSON bytes; on failure the empty
                // string is returned and the URL ends with "?data=".
                result = ByteEncoder.encode(object.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        private String encodeShareParams(String updateSubId, boolean isShare) {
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
                    if (!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                        cachedText = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeShareParams(updateSubId, false);
                        if (webView != null && cachedText != null && !cachedText.trim().equals("")) {
                            webView.loadUrl(cachedText);
                            // The share flag and bottom bar change only when a remote template is
                            // actually loaded.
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
                // Topic templates always send article id 0, column id 0 and article type 10,
                // identifying the topic only through linkId and subId.
                object.addProperty("articleId", 0);
                object.addProperty("rootUrl", readApp.addressAlt);
                object.addProperty("articleType", 10);
                object.addProperty("colId", 0);
                object.addProperty("siteId", readApp.siteId);
                // Root, user and file ids are parsed with Integer.valueOf; non-numeric values
                // throw and are caught, yielding an empty data parameter.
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
            JsonObject object = new JsonObject();
            String result = "";
            try {
                object.addProperty("rootUrl", readApp.addressAlt);
                object.addProperty("siteId", readApp.siteId);
                object.addProperty("isShare", isShare);
                object.addProperty("systemType", 0);//0为安卓
                object.addProperty("appVersion", ReaderApplication.versionName);
                object.addProperty("fileId", newsId);
                // The Q&A payload carries the news id as fileId and a fixed article type 101, with
                // no user fields.
                object.addProperty("articleType", 101);
                object.addProperty("appId", getString(R.string.app_Id));
                result = ByteEncoder.encode(object.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        private void hideCommentList() {
            commentListLayout.setVisibility(View.GONE);
            // The activity-page comment bar is hidden only on activity pages; the regular comment
            // list is always hidden.
            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                layout_activity_comment.setVisibility(View.GONE);
            }
        }

        private void hideCollect() {
            collectLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(articleType2) && articleType2.equals(activityTypeId)) {
                img_activity_collect.setVisibility(View.GONE);
            }
        }

        @Override
        public void showToast(String Msg) {
            ToastUtil.showShort(getApplicationContext(),Msg);
        }

        /**
         * 打开评论页面
         */
        public void openCommentActivity(boolean isInput) {
            Intent intent = new Intent(context, CommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInput", isInput);
            //把对应的topicId传过去
            if(isTopic2) {
                // Unlike buildDetailBundle there is no empty check here, so an empty
                // topicCommentNum throws NumberFormatException when isTopic2 is set.
                bundle.putInt("newsid", Integer.parseInt(topicCommentNum));

            }else {
                bundle.putInt("newsid", newsId);
            }
            bundle.putInt("source", commentSource);
            bundle.putString("imageUrl", imageUrl);
            if(isTopic2){
                if(topicDetail!=null) {
                    bundle.putString("title", topicDetail.getTopic());
                }
            }else {
                // newsDetail is dereferenced without a null check, so opening comments before the
                // detail has loaded throws NullPointerException; discussClosed below has the same
                // requirement.
                bundle.putString("title", newsDetail.title);
            }
            // Precedence: the topic mode wins over column style, and the activity-page check below
            // overrides both, forcing source 0.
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
            bundle.putInt("discussClosed", newsDetail.discussClosed);
            bundle.putString("fullNodeName",  casNames);

            intent.putExtras(bundle);
            startActivity(intent);
        }
        private void updateCommentParams() {
            // Activity pages (articleType2 equal to "7") always query favorites with authorId "6";
            // other pages keep whatever authorId was last set, initially "0".
            if (!StringUtils.isBlank(articleType2) && articleType2.equals(activityTypeId)) {
                authorId = "6";//活动页 authorId 6
            }
            // Requires collectPresenter to be non-null; onResume calls this too, so loadDetail
            // must have run before the first resume or this throws.
            collectPresenter.queryFavorite(readApp.globalAddress, userId, newsId, ReaderApplication.siteId, authorId);
        }

    }
}
