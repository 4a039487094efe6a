package com.galvovex.product.newsdetail;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.NewsReadHelper;
import com.galvovex.product.comment.adapter.CommentAdapter;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.api.TripleValueHolder;
import com.galvovex.product.newsdetail.bean.FocusData;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.bean.TopicDetailBean;
import com.galvovex.product.newsdetail.bean.TopicInBean;
import com.galvovex.product.newsdetail.callback.ActivityDetailView;
import com.galvovex.product.newsdetail.callback.CollectView;
import com.galvovex.product.newsdetail.callback.CommentCallback;
import com.galvovex.product.newsdetail.callback.ErrorCallback;
import com.galvovex.product.newsdetail.callback.LiveActivityView;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.model.PraiseStore;
import com.galvovex.product.newsdetail.view.TopicDetailView;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.subscribe.callback.SubscribeCallback;
import com.galvovex.product.subscribe.callback.SubscribeCallbackExt;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsDetailService extends Service  {

    public static class NewsDetailActivity extends CommentBaseActivity implements CommentAdapter.OnCommentChangeListener, MessageView, ColumnClickListener, ActivityDetailView, LiveActivityView, CollectView,ErrorCallback, CommentCallback, TopicDetailView, SubscribeCallback, SubscribeCallbackExt {

    private static String activityTypeId = "7";

    private WebView webView;
    private int newsId;
    private String imageUrl;
    private NewsDetailResponse newsDetail;
    private boolean isFavorite;
    private Account memberAccount;
    private Column column;
    private String shareContent;
    private boolean detailLoaded = false;

    private String casNames;
    private String abstractText = "";
    private boolean isPdf;
    private boolean isDisclose;
    private boolean hasAudio = false;
    private boolean isAudioPaused;
    private boolean discussEnabled = true;
    private boolean autoPlay = false;

    private String audioPath;
    private int praiseCount = 0;

    private FocusData focusData = null;
    private String authorId2;
    private String authorName;
    public String articleType2;
    private String audioTitle = "";
    private String audioSummary = "";
    private String attAbstract = "";
    private String activityDetail = "";
    private boolean isTopic=false;

    private boolean canGoBackInWeb=false;

    private String fileId="";
    private String shareContent2 = "";
    private String shareImage = "";
    private String shareUrlOverride = "";
    private TopicInBean topicInBean=null;
    private TopicDetailBean topicDetail=null;
    private String shareShortUrl = "";

    public void dealPraise(boolean isUnPraise) {

        // isFavorite serves as an in-flight guard here. It is set in onStart and cleared on every
        // success or error, so a second tap is ignored until the first request finishes.
        if (isFavorite){
            return;
        }

        // The flag is true when the user has not yet praised. The else branch only shows the
        // "already praised" toast.
        if (isUnPraise) {
            Account account = loadAccount();

            LogUtil.log(activityName + "-account-" + new Gson().toJson(account));

            int activityType = 0;

            // Praise type order: 0 by default, 10 when the audio is paused or the item is a
            // disclosure, and 7 for a PDF. PDF is checked last, so it wins over the others.
            if (isAudioPaused || isDisclose) {
                activityType = 10;
            }
            if (isPdf) {
                activityType = 7;
            }

            // A logged-out user is submitted under uid "0".
            NewsDetailRepository.getInstance().submitEvent(account != null ? account.getMember().getUid() : "0", "" + newsId, activityType, new EpaperCallback<String>() {
                @Override
                public void onStart() {

                    isFavorite = true;

                }

                @Override
                public void onSuccess(String dealPraiseResponse) {
                    LogUtil.log(activityName + "-dealPrise-onSuccess:" + dealPraiseResponse);

                    // Only the literal body "true" counts as success. Any other text, including
                    // null, shows the failure toast.
                    if (dealPraiseResponse != null && dealPraiseResponse.equals("true")) {
                        EventSubmitUtil.getInstance(readApp).reportLike("" + newsId, casNames);

                        autoPlay = PraiseStore.getInstance().isPraised("" + newsId);
                        sendPraiseStatus(true);

                        ToastUtil.showShort(context, getResources().getString(
                                R.string.prise_sucess));
                        // The count is shown as praiseCount + 1 and praiseCount itself is not
                        // incremented. Repeated successes would keep showing the same number.
                        praiseNumTV.setText("" + (praiseCount + 1));

                        updatePraiseButton(true);
                    } else {

                        ToastUtil.showShort(context,getResources().getString(R.string.prise_failed));
                    }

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

    @Bind(R.id.img_detail_praise)
    public View praiseBtn;
    @Bind(R.id.img_btn_commont_viewer)
    View imgBtnCommontViewer;

    @Bind(R.id.img_btn_comment_publish)
    public RelativeLayout commontBtn;

    @Bind(R.id.img_btn_comment_publish_topic)
    public RelativeLayout commontBtnTopic;
    @Bind(R.id.layout_activity_detail_bottom_comment)
    RelativeLayout layout_activity_comment;
    @Bind(R.id.img_detail_praise_cancle)
    public ImageButton praiseCancleBtn;
    @Bind(R.id.tv_detail_praise_num)
    public TypefaceTextView praiseNumTV;

    /**
     * Exactly one of the two praise buttons is visible at a time. Switching to praised also calls
     * sendPraiseStatus(false).
     */
    public void updatePraiseButton(boolean isPraised){
        praiseBtn.setVisibility(isPraised ? View.GONE : View.VISIBLE);
        praiseCancleBtn.setVisibility(isPraised ? View.VISIBLE : View.GONE);
        if(isPraised){
            sendPraiseStatus(false);
        }
    }

    /**
     * With a loaded detail, a topic prefers audioTitle when it is non-empty. Without a detail, a
     * title exists only for an in-web topic; otherwise the result is "".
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
     * This mirrors getShareTitle. A topic with an audioTitle shares an empty abstract, and an
     * in-web topic reuses its topic text as the abstract.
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
        share(null, shareTag, isEditDialog);
    }


    /**
     * v == null means sharing straight to the platform named by shareTag: the share is reported
     * and counted, then sent. A non-null v shows the popup anchored to that view.
     */
    public void share(View v, String shareTag, boolean isEditDialog) {
        if(newsDetail!=null)
        {
            String shareUrl = "";
            if (!isEditDialog) {
                // The normal share uses the templated URL. The comment-edit share uses
                // buildShareUrl, which encodes fileId.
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
            abstractText = StringUtils2.cleanText(abstractText);
            // Fallback chain for an empty cleaned abstract: activity detail text for activity
            // articles, then the app-wide default abstract.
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

            // A topic with a picture always overrides the abstract with the topic content.
            if(topicDetail!=null&&!TextUtils.isEmpty(topicDetail.getPicUrl())){
                abstractText=topicDetail.getContent();
            }

            String shareTitle= newsDetail.title;
            // In topic mode, audioSummary is used as the share image, and attAbstract, topic
            // content or the default abstract replaces the abstract, in that order.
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
            if (!isEditDialog) {

                // A non-blank shareContent and audioPath take final precedence over everything
                // computed above.
                if (!StringUtils.isBlank(shareContent)) {
                    abstractText = shareContent;
                }
                if (!StringUtils.isBlank(audioPath)) {
                    imageUrl = audioPath;
                }
                if ( v != null) {
                    // Type "101" passes -1 as the first ID to the popup; every other type passes
                    // newsId.
                    if(!"101".equals(articleType2))
                        ShareUtils.getInstance(NewsDetailActivity.this).showSharePopup(context, v, this.activity, readApp, shareTitle, abstractText, getShareAbstract(), "", imageUrl, shareUrl,
                                newsId,newsId,casNames);
                    else
                        ShareUtils.getInstance(NewsDetailActivity.this).showSharePopup(context, v, this.activity, readApp, shareTitle, abstractText, getShareAbstract(), "", imageUrl, shareUrl,
                                -1,newsId,casNames);

                } else {
                    EventSubmitUtil.getInstance(ReaderApplication.getInstance()).reportShare("" + newsId, casNames);
                    ArticleStatsManager.getInstance(ReaderApplication.getInstance()).submit("" + newsId, 0, 2, null);
                    ShareUtils.getInstance(NewsDetailActivity.this).showShareToPlatform(shareTitle, abstractText, "", imageUrl, shareUrl, shareTag);

                }
            } else {//评论编辑框的分享

                // The comment-edit share writes into shareContent2 and shareImage rather than
                // abstractText and imageUrl. Those fields keep their last value across calls.
                if (!StringUtils.isBlank(shareContent)) {
                    shareContent2 = shareContent;
                }
                if (!StringUtils.isBlank(audioPath)) {
                    shareImage = audioPath;
                }

                if (v != null) {
                    ShareUtils.getInstance(NewsDetailActivity.this).showSharePopup(context, v, this.activity, readApp, shareTitle, shareContent2, getShareAbstract(), "", shareImage, shareUrl,
                            -1,newsId,casNames);

                } else {
                    EventSubmitUtil.getInstance(ReaderApplication.getInstance()).reportShare("" + newsId, casNames);
                    ArticleStatsManager.getInstance(ReaderApplication.getInstance()).submit("" + newsId, 0, 2, null);
                    ShareUtils.getInstance(NewsDetailActivity.this).showShareToPlatform(shareTitle, shareContent2, "", shareImage, shareUrl, shareTag);

                }
            }

        }else {
            // Without a loaded detail, sharing works only for an in-web topic; otherwise the call
            // does nothing.
            if(canGoBackInWeb&&topicInBean!=null)
            {
                String shareUrl = "";

                if (!StringUtils.isBlank(shareUrlOverride)) {
                    // An override URL carries only the app version. The template URL instead
                    // carries the encoded topic data.
                    shareUrl = shareUrlOverride + "?appVersion=" + ReaderApplication.versionName;
                }
                else if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                    shareUrl = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeTopicParams(true);
                }
                if (v != null) {
                    if(!"101".equals(articleType2))
                        ShareUtils.getInstance(NewsDetailActivity.this).showSharePopup(context, v, this.activity, readApp,  topicInBean.getTopic(), shareContent2, getShareAbstract(), "",  shareImage, shareUrl,
                                newsId,newsId,casNames);
                    else
                        ShareUtils.getInstance(NewsDetailActivity.this).showSharePopup(context, v, this.activity, readApp,  topicInBean.getTopic(), shareContent2, getShareAbstract(), "",  shareImage, shareUrl,
                                -1,newsId,casNames);

                } else {
                    EventSubmitUtil.getInstance(ReaderApplication.getInstance()).reportShare("" + newsId, casNames);
                    ArticleStatsManager.getInstance(ReaderApplication.getInstance()).submit("" + newsId, 0, 2, null);
                    ShareUtils.getInstance(NewsDetailActivity.this).showShareToPlatform( topicInBean.getTopic(), shareContent2, "",  shareImage, shareUrl, shareTag);
                }
            }
        }

    }

    private String buildShareUrl()
    {
        String shareUrl = "";
        // Order: override URL, then template url2 with encoded file params. If neither is present,
        // the result is "".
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
        // A short URL wins outright and skips every template rule below.
        if(!StringUtils.isBlank(shareShortUrl))
        {
            shareUrl=shareShortUrl+ "?appVersion=" +ReaderApplication.versionName;
        }else
        {
            // This dereferences app without a null check before the inner checks run.
            if (readApp.templateConfig != null&&readApp.templateConfig.getShareTemplate()!=null&&!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {

                if (readApp != null&&readApp.templateConfig!=null&&!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())){
                    // Later assignments overwrite earlier ones. The order is: article template,
                    // then the QA encoding for "101", then column styles 5001 and 5002 (type=1 or
                    // 2), then a PDF's own shareUrl as the final override.
                    shareUrl = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeArticleParams(1);
                }
                if("101".equals(articleType2)){
                    if (readApp != null&&readApp.templateConfig!=null&&!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())){
                        shareUrl = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + encodeQaParams(true);
                    }
                } else if(articleType2!=null&&articleType2.equals("14")
                        &&readApp != null&&readApp.templateConfig!=null&&!StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())){
                    shareUrl = readApp.templateConfig.getShareTemplate().getUrl2()+ "?data=" + encodeArticleParams(1);
                }

                if(column!=null){
                    if (column.getColumnStyleIndex() == 5001) {
                        shareUrl = readApp.tokenD + "?siteID=" + ReaderApplication.siteId + "&fileId=" + newsId + "&type=1";
                    } else if (column.getColumnStyleIndex() == 5002) {
                        shareUrl = readApp.tokenD + "?siteID=" + ReaderApplication.siteId + "&fileId=" + newsId + "&type=2";
                    }
                }
                if(isPdf)
                    shareUrl = newsDetail.shareUrl;
            }
        }

        return shareUrl;
    }

    private void collectArticle() {
        if (NewsReadHelper.isAvailable(context)) {
            NewsReadHelper.markNewsRead(this, context, newsId);
        }
    }

    private int getImagePosition(String url) {
        String imageUrlStr;
        // This reads only the first image group. A missing group throws, and an unmatched URL
        // falls back to position 0.
        ArrayList<NewsDetailResponse.ImagesBean.ImagearrayBean> listimages = newsDetail.images.get(0).imagearray;
        for(int i=0;i<listimages.size();i++){
            imageUrlStr=listimages.get(i).imageUrl;
            if(null!=imageUrlStr &&imageUrlStr.equals(url)){
                LogUtil.log(activityName + "-getDetailImagesPosition-current_position:" + i);
                return i;
            }
        }

        return 0;
    }

    public boolean openRelatedArticle(String url) {
        if (url.contains("relatedarticle")) {

            String relatedarticleID = url.substring("relatedarticle:///".length(), url.length() - 3);

            LogUtil.log(activityName + "-relatedarticleID:" + relatedarticleID);

            // A non-numeric or empty ID shows a toast but still returns true, so the WebView never
            // handles the URL itself.
            if (relatedarticleID == null || relatedarticleID.equals("") || !AppUtils.isNumeric(relatedarticleID)) {
                ToastUtil.showShort(context, "数据异常");
                return true;
            }

            int relatedID = Integer.valueOf(relatedarticleID);
            // Any ID of -1 or higher passes. An ID that matches no related entry silently does
            // nothing, and the method still returns true.
            if (relatedID >= -1) {
                NewsDetailResponse.RelatedEntity clickRelatedBean = null;

                // A null newsDetail or related list throws here. This method assumes the detail
                // has already loaded.
                for (int i = 0; i < newsDetail.getRelated().size(); i++) {
                    if (newsDetail.getRelated().get(i).getFileId() == relatedID) {
                        clickRelatedBean = newsDetail.getRelated().get(i);
                        break;
                    }
                }


                if (clickRelatedBean != null) {

                    EventSubmitUtil.getInstance(readApp).sendArticleClick("" + clickRelatedBean.getFileId(), clickRelatedBean.getColName(), false);
                    ArticleStatsManager.getInstance(ReaderApplication.getInstance()).submit("" + clickRelatedBean.getFileId(), 0, 0, null);

                    readApp.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, "" + clickRelatedBean.getFileId());

                    Bundle bd = new Bundle();
                    Intent intent = new Intent();


                    // Types 4, 8 and 12 open in the link WebView and are keyed by URL. The other
                    // known types pass column and news IDs, and anything unknown falls back to a
                    // normal news detail page.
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
                        // The special page is addressed by the linked node ID, not the file ID.
                        bd.putString("specialnodeid", "" + clickRelatedBean.getLinkID());
                        bd.putString("title", clickRelatedBean.getTitle());
                        bd.putInt("column_id", clickRelatedBean.getColID());
                        bd.putInt("news_id", clickRelatedBean.getFileId());
                        bd.putInt("countPraise", clickRelatedBean.getCountPraise());
                        intent.setClass(context, XHSpecialActivity.class);
                    } else if (clickRelatedBean.getArticleType() == 6) {
                        SeeLiving seeLiving = new SeeLiving();
                        seeLiving.countPraise = clickRelatedBean.getCountPraise();
                        // A live item is opened through its linked ID, while the news_id extra
                        // still carries the file ID.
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
                        // This reopens the detail screen in type-101 mode. That string decides the
                        // share URL and the share popup ID further down.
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
            // discussClosed 1 disables comments. 0 or any other value enables them.
            if (newsDetail.discussClosed == 0) {
                discussEnabled = true;
            } else if (newsDetail.discussClosed == 1) {

                discussEnabled = false;
            } else {
                discussEnabled = true;

            }


//          如果是作者
            if(newsDetail.author instanceof LinkedTreeMap){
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
            // No detail means comments stay off and the bottom comment controls keep their current
            // visibility.
            detailLoaded = false;
            discussEnabled = false;

        }


        if (discussEnabled) {
            // When opened with "AskDiscuss" and discuss rule 1, every comment entry is hidden and
            // discussion is turned off, even if the article allows it.
            if (this.getIntent().hasExtra("AskDiscuss") && readApp.qaConfig.getDiscussRule() == 1) {

                imgBtnCommontViewer.setVisibility(View.INVISIBLE);
                // The activity comment bar is shown or hidden only for activity articles, whose
                // type id is "7".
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


    /**
     * Any subscription change event reloads the page so the web content reflects the new state. A
     * null holder is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void updateSuscribeState(TripleValueHolder holder) {
        if (holder != null) {
            webView.reload();
        }
    }

    }
}
