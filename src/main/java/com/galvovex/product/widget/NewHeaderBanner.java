/*
 * Shows a paged carousel of news items, each a string map, and opens the matching detail screen
 * when a page is tapped. The constructor reads the aspect ratio and then calls initView, which
 * picks one of two pager views from the layout and sizes it from the screen width. bindData hands
 * the items to the pager, which builds a BannerViewHolder for each page, loads its image through
 * Glide into a RoundedImageTarget and attaches an ItemClickListener. A tap records reading events
 * and routes on articleType to one of the open methods. Questionnaire links take a second step:
 * openLinkNews keeps the id and item, asks PollScorePresenter for the points rules, and showScore
 * opens the page.
 */
package com.galvovex.product.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.bean.WenJuanScoreBean;
import com.galvovex.product.newsdetail.presenter.PollScorePresenter;
import com.galvovex.product.newsdetail.view.WenJuanScoreView;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.PreferenceCache;
import com.galvovex.product.util.ReadRecordUtil;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ToastUtil;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements WenJuanScoreView so that the PollScorePresenter created in openLinkNews can call
 * showScore on this view.
 */
public class NewHeaderBanner extends LinearLayout implements WenJuanScoreView {
    /**
     * Stays null until initView picks it from the inflated layout, so every method that touches it
     * needs the constructor to have run first.
     */
    private MyMZBannerView banner;
    /**
     * The screen width minus the side padding is divided by this ratio to get the banner height.
     * The constructor replaces it with the value of R.string.headrviewAspectRatio whenever that
     * string parses as a number.
     */
    private double headerAspectRatio = 1.78f;

    private NewHeaderView header = null;
    private Context context = null;
    /**
     * Set in initView by casting the constructor's context, so that context must be an Activity.
     * Every open method starts its screen from it.
     */
    public Activity activity = null;
    private int position = 0;

    /**
     * The list given to the pager in bindData. ItemClickListener looks items up by page position
     * in this list, so it has to stay the same list the pager was given.
     */
    private ArrayList<HashMap<String, String>> bannerData = new ArrayList<HashMap<String, String>>();
    /**
     * Set only through setDataList. It is sent whole to the audio screen, so it must be set before
     * an audio item (type 15) is tapped.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    private int parentColumnId = 0;
    private String parentColumnName = "";
    private String columnIdText = "";
    /**
     * Set on each tap to the tapped page's index and sent as the audio screen's current_pos.
     */
    private int currentIndex = 0;

    private String themeColor;
    private String casNames;
    private Column column;

    /**
     * True only when the constructor flag equals 1. onBind reads it to decide whether to tint each
     * image.
     */
    private boolean useColorFilter = false;

    /**
     * Together with wenjuanId, carries the tapped item from openLinkNews to the later showScore
     * callback, which reads its share fields.
     */
    private HashMap<String, String> currentNews = null;
    private String wenjuanId = "";

    private ReaderApplication app;

    /**
     * Stores the given list reference as it is.
     */
    public void setDataList(ArrayList<HashMap<String, String>> dataList) {
        this.dataList = dataList;
    }

    // 只有一张图时不循环，并按两侧15dp边距重算高度
    public void adjustHeight() {
        // Only a single item changes the layout. With a null list or any other count, the loop
        // setting and the height set in initView stay as they were.
        if (bannerData == null || bannerData.size() != 1) {
            return;
        }

        banner.setLoop(false);
        int mw = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        banner.setPagePadding(DensityUtil.dip2px(context, 15.0F), DensityUtil.dip2px(context, 15.0F));

        // Example: a 1080 px wide screen where 30dp equals 90 px gives (1080 - 90) / 1.78 =
        // 556.18, which truncates to a 556 px high banner.
        int mh = (int) ((mw - DensityUtil.dip2px(context, 30.0F)) / headerAspectRatio);
        LinearLayout.LayoutParams layoutParam = (LayoutParams) banner.getLayoutParams();
        layoutParam.height = mh;
        banner.setLayoutParams(layoutParam);
    }

    /**
     * Takes the new items and builds one fresh BannerViewHolder per page through the creator.
     */
    public void bindData(final ArrayList<HashMap<String, String>> data) {
        // Has to be assigned before adjustHeight and before any holder is created, because both
        // read the size of bannerData.
        bannerData = data;
        // Paging is paused while the pages are replaced and restarted afterwards.
        banner.pause();
        adjustHeight();
        banner.setPages(bannerData, new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        banner.start();
    }

    /**
     * The column is read for its id here before anything else, so it must not be null.
     */
    public NewHeaderBanner(Context context, int id, String title, String columnIdText, int index, Column column, String themeColor, int useColorFilterFlag) {
        super(context);
        this.context = context;
        app = ReaderApplication.getInstance();
        parentColumnId = id;
        parentColumnName = title;
        this.columnIdText = "" + column.getColumnId();
        position = index;
        this.column = column;
        if (this.column != null) {
            casNames = this.column.getCasNames();
        }
        this.themeColor = themeColor;
        // A blank theme color is replaced with a fixed default.
        if (StringUtils.isBlank(this.themeColor)) {
            this.themeColor = "#D24844";
        }

        useColorFilter = (useColorFilterFlag == 1);

        String headrviewAspectRatio = getResources().getString(
                R.string.headrviewAspectRatio);
        // If the resource string does not parse, the exception is swallowed and the 1.78 default
        // stays. A string such as "1.5" would make the banner taller.
        try {
            headerAspectRatio = Double.valueOf(headrviewAspectRatio);
        } catch (Exception ex) {
        }

        // Runs last because the height it computes depends on the aspect ratio read just above.
        initView(context);
    }


    /**
     * Chooses between two pager views from R.layout.view_mzbanner according to app.carouselStyle,
     * then sets the pager's padding and height.
     */
    public void initView(Context context) {
        activity = (Activity) context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_mzbanner, null, false);
        int mw = activity.getWindowManager().getDefaultDisplay().getWidth();

        int mh;
        // Style 7 uses banner_normal with 15dp on both sides. Any other style, including a null
        // app, uses banner_viewpager with 5dp and 30dp padding, no scale animation and 47dp taken
        // off the width.
        if (app != null && app.carouselStyle == 7) {
            banner = (MyMZBannerView) view.findViewById(R.id.banner_normal);
            banner.setPagePadding(DensityUtil.dip2px(this.context, 15.0F), DensityUtil.dip2px(this.context, 15.0F));
            mh = (int) ((mw - DensityUtil.dip2px(this.context, 30.0F)) / headerAspectRatio);
        } else {
            banner = (MyMZBannerView) view.findViewById(R.id.banner_viewpager);
            banner.setPagePadding(DensityUtil.dip2px(this.context, 5.0F), DensityUtil.dip2px(this.context, 30.0F));
            banner.setHasScaleAnimation(false);
            // Example: 1080 px width where 47dp equals 141 px gives (1080 - 141) / 1.78 = 527.53,
            // so the pager is 527 px high.
            mh = (int) ((mw - DensityUtil.dip2px(this.context, 47.0F)) / headerAspectRatio);
        }

        banner.setVisibility(VISIBLE);
        banner.setIndicatorRes(R.color.colorAccent, R.color.colorPrimary);
        // The cast only works if the pager's parent in the layout is a LinearLayout. Otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParam = (LayoutParams) banner.getLayoutParams();
        layoutParam.height = mh;
        banner.setLayoutParams(layoutParam);

        // The layout is inflated without a root and attached here only after the pager has been
        // sized.
        this.addView(view);
    }

    @Override
    public void showScore(WenJuanScoreBean wenJuanScoreBean) {
        // With no score data, an empty-URL web page opens and none of the checks below run.
        if (wenJuanScoreBean == null) {
            Intent wenIntent = new Intent(activity, LinkWebViewActivity.class);
            wenIntent.putExtra("URL", "");
            activity.startActivity(wenIntent);
            return;
        }

        // userId stays empty unless an account with a non-empty data id exists. The local record
        // key below uses userId, so logged-out users share one record.
        Account account = ReaderApplication.getInstance().getAccount();
        String userId = "";
        if (account != null && account.getData() != null && !TextUtils.isEmpty(account.getData().getId())) {
            userId = account.getData().getId();
        }
        //未登录，要求登录，先不往下走
        if (wenJuanScoreBean.getStatus() == 1 && (wenJuanScoreBean.getRewardType() == 1 || wenJuanScoreBean.getRewardType() == 2) && TextUtils.isEmpty(userId)) {
            // A user id is needed only when status is 1 and reward type is 1 or 2. Any other
            // combination continues while logged out.
            ToastUtil.showShort(context, "请先登录客户端");
            return;
        }

        // A null URL stops here, before any task is submitted or page opened.
        String url = wenJuanScoreBean.getUrl();
        if (url == null) {
            ToastUtil.showShort(context, "问卷稿件访问失败");
            return;
        }

        List<String> recordWenJuanList = null;
        // Example: siteId 5 and userId "42" give the key "wenjuan_siteID_5_userId_42".
        String recordWenJuanData = PreferenceCache.get(context).read("wenjuan_siteID_" + ReaderApplication.siteId
                + "_userId_" + userId);

        if (!TextUtils.isEmpty(recordWenJuanData)) {
            // The stored value is a JSON array of strings. If it parses to null, recordWenJuanList
            // stays null and the task step below takes its no-record branch.
            recordWenJuanList = JSONObject.parseArray(recordWenJuanData, String.class);

            if (recordWenJuanList != null && !recordWenJuanList.contains(wenjuanId) && wenJuanScoreBean.getStatus() == 1) {
                //需要积分，但不足，不再往下走
                if (wenJuanScoreBean.getRewardType() == 2 && wenJuanScoreBean.getmScore() < wenJuanScoreBean.getRewardScore()) {
                    // Example: reward type 2 with mScore 20 and rewardScore 50 stops here because
                    // 20 < 50. With mScore 50 or more it continues. The check only runs when this
                    // questionnaire id is not in the local list and status is 1.
                    ToastUtil.showShort(context, "积分抵扣不足");
                    return;
                }
            }
        } else { //无本地记录
            //需要积分，但不足，不再往下走
            if (wenJuanScoreBean.getStatus() == 1 && wenJuanScoreBean.getRewardType() == 2 && wenJuanScoreBean.getmScore() < wenJuanScoreBean.getRewardScore()) {
                // With no stored record, every status 1 questionnaire of reward type 2 is checked
                // against the user's score.
                ToastUtil.showShort(context, "积分抵扣不足");
                return;
            }
        }

        //无本地记录，或有则对比后，不在本地，埋点
        if (recordWenJuanList != null) {
            // The WENJUAN task is submitted for status 1 only when the id is not in the parsed
            // list. When no list exists, the branch below submits it for every status 1
            // questionnaire.
            if (!recordWenJuanList.contains(wenjuanId) && wenJuanScoreBean.getStatus() == 1) {
                app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.WENJUAN, this.wenjuanId);
            }
        } else { //本地无问卷记录
            if (wenJuanScoreBean.getStatus() == 1) {
                app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.WENJUAN, this.wenjuanId);
            }
        }

        // Opens the questionnaire URL. The share fields come from currentNews, which openLinkNews
        // stored for the item that started this check.
        Intent intent = new Intent(activity, LinkWebViewActivity.class);
        intent.putExtra("URL", url);

        Bundle bundle = new Bundle();
        bundle.putInt("columnId", column.getColumnId());
        bundle.putString("shareUrl", MapUtils.getString(currentNews, "contentUrl"));
        bundle.putInt("theNewsID", MapUtils.getInt(currentNews, "fileId"));
        bundle.putString("title", MapUtils.getString(currentNews, "title"));
        bundle.putString("imageUrl", MapUtils.getString(currentNews, "picSmall"));
        bundle.putString("title", MapUtils.getString(currentNews, "title"));
        bundle.putString("casNames", casNames);
        bundle.putString("isHasShare", "true");
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    /**
     * Opens the native detail screen. column_id is the parent column id given to the constructor,
     * not a value read from the item.
     */
    private void openNewsDetail(HashMap<String, String> map) {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putInt("countPraise", MapUtils.getInt(map,"countPraise"));
        bundle.putInt("news_id", MapUtils.getInt(map,"fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("theTitle", MapUtils.getString(map,"title"));
        bundle.putString("articleType", MapUtils.getString(map,"articleType"));
        bundle.putString("casNames", casNames);
        bundle.putString("leftImageUrl", MapUtils.getString(map, "picSmall"));
        intent.putExtras(bundle);

        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);

        activity.startActivity(intent);
    }

    /**
     * Uses the same native detail screen as openNewsDetail, adding the item's "info" string as
     * liveInfo and its linkID.
     */
    private void openLiveDetail(HashMap<String, String> map) {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putInt("news_id", MapUtils.getInt(map,"fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("theTitle", MapUtils.getString(map,"title"));
        bundle.putString("articleType", MapUtils.getString(map,"articleType"));
        bundle.putString("casNames", casNames);
        bundle.putString("liveInfo", MapUtils.getString(map,"info"));
        bundle.putString("leftImageUrl", MapUtils.getString(map, "picSmall"));
        // linkID is read with MapUtils.getInt, as openTopicDetail reads it.
        bundle.putInt("linkID", MapUtils.getInt(map, "linkID"));

        bundle.putString("share_shortUrl", getShortUrl(map));

        intent.putExtras(bundle);
        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);

        activity.startActivity(intent);
    }

    /**
     * Marks the detail screen as a topic and also passes the whole Column object, which
     * Bundle.putSerializable requires to be Serializable.
     */
    private void openTopicDetail(HashMap<String, String> map) {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putString("columnId", columnIdText);
        bundle.putInt("theNewsID", MapUtils.getInt(map,"fileId"));
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(map,"countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);
        bundle.putString("casNames", casNames);
        bundle.putInt("news_id", MapUtils.getInt(map,"fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("theTitle", MapUtils.getString(map,"title"));
        bundle.putString("articleType", MapUtils.getString(map,"articleType"));
        bundle.putInt("linkID", MapUtils.getInt(map,"linkID"));
        bundle.putBoolean("isTopic", true);
        bundle.putSerializable("column", column);

        bundle.putString("share_shortUrl", getShortUrl(map));
        intent.putExtras(bundle);
        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);

        activity.startActivity(intent);
    }

    /**
     * 点击投票稿件，新闻详情
     */
    private void openVoteDetail(HashMap<String, String> map) {
        // Same native detail screen as openNewsDetail, with isVoteArticle set and the Column
        // object added.
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putInt("countPraise", MapUtils.getInt(map,"countPraise"));
        bundle.putInt("news_id", MapUtils.getInt(map,"fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("theTitle", MapUtils.getString(map,"title"));
        bundle.putString("articleType", MapUtils.getString(map,"articleType"));
        bundle.putBoolean("isVoteArticle", true);
        bundle.putSerializable("column", column);

        bundle.putString("casNames", casNames);
        bundle.putString("leftImageUrl", MapUtils.getString(map, "picSmall"));
        bundle.putString("share_shortUrl", getShortUrl(map));
        intent.putExtras(bundle);

        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);

        activity.startActivity(intent);
    }

    /**
     * 播放视频
     */
    protected void playVideo(HashMap<String, String> newsItem) {
        // The video screen gets the item id under both theNewsID and news_id, and the parent
        // column id under both thisParentColumnId and column_id.
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", MapUtils.getString(newsItem, "picSmall"));
        bundle.putString("columnId", columnIdText);
        MapUtils.getString(newsItem,"extproperty");
        bundle.putInt("theNewsID", MapUtils.getInt(newsItem,"fileId"));
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(newsItem,"countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);
        bundle.putString("fullNodeName", column.getFullNodeName());
        bundle.putString("casNames", casNames);
        bundle.putInt("news_id", MapUtils.getInt(newsItem,"fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(newsItem,"countPraise"));
        bundle.putString("leftImageUrl", MapUtils.getString(newsItem, "picSmall"));
        bundle.putString("share_shortUrl", getShortUrl(newsItem));
        intent.putExtras(bundle);
        intent.setClass(activity, DetailVideoActivity.class);

        activity.startActivity(intent);
    }

    /**
     * current_pos is the banner page index. It matches an entry of dataList only when dataList
     * holds the banner items in the same order.
     */
    protected void openAudioDetail(HashMap<String, String> newsItem, int position) {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", MapUtils.getString(newsItem, "picSmall"));
        bundle.putString("columnId", columnIdText);
        MapUtils.getString(newsItem,"extproperty");
        bundle.putInt("theNewsID", MapUtils.getInt(newsItem,"fileId"));
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(newsItem,"countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);
        bundle.putString("fullNodeName", column.getFullNodeName());
        bundle.putString("casNames", casNames);
        bundle.putInt("news_id", MapUtils.getInt(newsItem,"fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(newsItem,"countPraise"));
        bundle.putString("leftImageUrl", MapUtils.getString(newsItem, "picSmall"));
        intent.putExtra("current_pos", position);
        intent.putExtra("currentColumn", column);
        intent.putExtra("headerFlag", true);
        intent.putExtra("dataList", dataList);
        intent.putExtra("CollectOrHistory", false);
        bundle.putString("share_shortUrl", getShortUrl(newsItem));
        intent.putExtras(bundle);
        intent.setClass(activity, DetailAudioNewActivity.class);
        // Started for a result with request code 1001. Android delivers that result to the host
        // activity, not to this view.
        activity.startActivityForResult(intent,1001);

    }

    /**
     * 展示大图
     */
    private void showImages(HashMap<String, String> map) {
        // Opens the image viewer for the item.
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putInt("news_id", MapUtils.getInt(map,"fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(map,"countPraise"));
        // Unlike most other open methods, which pass picSmall only, the image viewer gets the
        // first non-blank of the three picture fields through getImageUrl.
        bundle.putString("leftImageUrl", getImageUrl(map));
        bundle.putString("casNames", casNames);

        bundle.putString("share_shortUrl", getShortUrl(map));
        intent.putExtras(bundle);
        intent.setClass(activity, ImageViewActivity.class);

        activity.startActivity(intent);
    }

    /**
     * 点击普通稿件，点击专题稿件，新闻详情
     */
    private void openLinkNews(HashMap<String, String> currentNews) {
        // Uses contentUrl and falls back to the item's url field when contentUrl is blank.
        String url = MapUtils.getString(currentNews, "contentUrl");
        if (StringUtils.isBlank(url))
            url = MapUtils.getString(currentNews, "url");

        //如果为wenjuan的url，先请求积分抵扣规则
        if (!TextUtils.isEmpty(url) && url.contains("www.wenjuan.com")) {
            //点击的url是wenjuan，如果最后一位是/,去掉
            String lastWord = String.valueOf(url.charAt(url.length() - 1));
            // The url is known to be non-empty here, so reading its last character is valid. One
            // trailing slash is removed so that the id below is the last path segment.
            if ("/".equals(lastWord)) {
                url = url.substring(0, url.length() - 1);
            }

            // Example: a path ending in "/s/AbC/" becomes "/s/AbC", which gives wenjuanId "AbC".
            wenjuanId = url.substring(url.lastIndexOf("/") + 1);

            // A new presenter is made for each tap. The method returns without opening anything,
            // and showScore opens the page when the presenter calls back.
            PollScorePresenter pollScorePresenter = new PollScorePresenter(context, this);
            pollScorePresenter.loadPollInfo(wenjuanId);
            this.currentNews = currentNews;
            return;
        }

        // For every other link, a browse task is submitted before the web view opens.
        app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(currentNews, "fileId"));
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putString("URL", url);

        // The vType value is the link's query parameter. For example, "vote.html?vType=0&uid="
        // yields "0". A value of "0" requires a logged-in user, and the uid is passed through.
        if (url.contains("vote.html?")) {
            // getQueryParameter returns null when vType is missing, and the null check below then
            // skips the login rule.
            String vTypeOfUrl = Uri.parse(url).getQueryParameter("vType");
            LogUtil.log("NewHeaderViewForNew--" + "vType--" + vTypeOfUrl);

            if (vTypeOfUrl != null && vTypeOfUrl.equals("0")) {
                // A logged-out user gets a toast and the login screen, and the link itself is not
                // opened.
                if (!ReaderApplication.isLogin) {
                    Toast.makeText(context, "请登录后再进行投票", Toast.LENGTH_SHORT).show();
                    Intent login = new Intent(activity, NewLoginActivity.class);
                    activity.startActivity(login);
                    return;
                } else {
                    Account account = ReaderApplication.getInstance().getAccount();
                    // uid is added only when both the account and its member object exist.
                    // Otherwise the page opens without it.
                    if (account != null) {
                        if (account.getMember() != null) {
                            bundle.putString("uid", account.getMember().getUserid());
                        }
                    }
                }
            }
        }

        bundle.putInt("columnId", column.getColumnId());
        bundle.putString("shareUrl", MapUtils.getString(currentNews, "contentUrl"));
        bundle.putInt("fileId", MapUtils.getInt(currentNews, "fileId"));
        bundle.putInt("theNewsID", MapUtils.getInt(currentNews, "fileId"));
        bundle.putString("title", MapUtils.getString(currentNews, "title"));
        bundle.putString("imageUrl", MapUtils.getString(currentNews, "picSmall"));
        bundle.putString("title", MapUtils.getString(currentNews, "title"));
        bundle.putString("fullNodeName", column.getFullNodeName());
        bundle.putString("casNames", casNames);
        bundle.putString("isHasShare", "true");
        bundle.putString("share_shortUrl", getShortUrl(currentNews));
        intent.putExtras(bundle);
        intent.setClass(activity, LinkWebViewActivity.class);

        activity.startActivity(intent);
    }

    /**
     * 点击专题稿件，专题详情
     */
    private void openSpecial(HashMap<String, String> currentNews) {
        // linkID is read as a string here and passed as the special node id, while newsid carries
        // the item's fileId.
        String linkID = MapUtils.getString(currentNews, "linkID");

        Intent intent = new Intent(activity, XHSpecialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("specialnodeid", linkID);
        bundle.putString("title", MapUtils.getString(currentNews, "title"));
        bundle.putString("imageUrl", getImageUrl(currentNews));
        bundle.putString("fullNodeName", column.getFullNodeName());
        bundle.putString("casNames", casNames);
        bundle.putInt("newsid", MapUtils.getInt(currentNews,"fileId"));
        bundle.putString("share_shortUrl", getShortUrl(currentNews));
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    /**
     * 得到图片路径
     */
    String getImageUrl(HashMap<String, String> newsItem) {
        // Tries picSmall, then picMiddle, then picBig, and returns the last value read even if it
        // is blank. Example: blank picSmall, "m.jpg" as picMiddle → "m.jpg".
        String imageUrl = MapUtils.getString(newsItem, "picSmall");

        if (StringUtils.isBlank(imageUrl)) {
            imageUrl = MapUtils.getString(newsItem, "picMiddle");
        }
        if (StringUtils.isBlank(imageUrl)) {
            imageUrl = MapUtils.getString(newsItem, "picBig");
        }
        return imageUrl;
    }

    /**
     * 视频直播通用点击事件
     */
    private void openLiving(HashMap<String, String> currentNews) {
        // The SeeLiving fileId is filled from the item's linkID, while the bundle's newsid comes
        // from the item's fileId.
        SeeLiving seeLiving = new SeeLiving();

        seeLiving.countPraise = MapUtils.getInt(currentNews,"countPraise");
        seeLiving.fileId = MapUtils.getString(currentNews,"linkID");
        seeLiving.title = MapUtils.getString(currentNews,"title");
        seeLiving.publishtime = MapUtils.getString(currentNews,"publishtime");
        seeLiving.url = MapUtils.getString(currentNews,"url");
        seeLiving.multimediaLink = MapUtils.getString(currentNews,"multimediaLink");

        Intent intent = new Intent(activity, LivingListItemDetailActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("seeLiving", seeLiving);
        // A fileId that is not a valid integer makes Integer.valueOf throw NumberFormatException
        // during the tap.
        mBundle.putInt("newsid", Integer.valueOf(MapUtils.getString(currentNews, "fileId")));
        mBundle.putString("casNames", casNames);
        mBundle.putInt("column_id", parentColumnId);
        mBundle.putString("titleImageUrl", getImageUrl(currentNews));

        mBundle.putString("share_shortUrl", getShortUrl(currentNews));
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    /**
     * The pager gets one instance per page from bindData's creator. createView builds the page
     * once, and onBind fills it each time it is bound.
     */
    public class BannerViewHolder implements MZViewHolder<HashMap<String, String>> {
        private ImageView imageView;
        private TextView mTitle;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.mzbanner_item_padding, null);

            imageView = (ImageView) view.findViewById(R.id.banner_image);
            mTitle = (TextView) view.findViewById(R.id.banner_titles);

            // The image fills its parent. Only carousel styles 6 and 7 add side margins, sized by
            // how many items are bound.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

            if (app != null && app.carouselStyle == 6) {
                int titlePadding = 6;
                titlePadding = bannerData == null || bannerData.size() <= 1 ? 0 : 6;//默认0， 多张时6
                param.setMargins(DensityUtil.dip2px(NewHeaderBanner.this.context, (float) titlePadding), 0, DensityUtil.dip2px(NewHeaderBanner.this.context, (float) titlePadding), 0);
                imageView.setLayoutParams(param);
            } else if (app != null && app.carouselStyle == 7) {
                int titlePadding = 0;
                titlePadding = bannerData == null || bannerData.size() <= 1 ? 0 : 4;//默认0， 多图时4 ，无则图片充满
                param.setMargins(DensityUtil.dip2px(NewHeaderBanner.this.context, (float) titlePadding), 0, DensityUtil.dip2px(NewHeaderBanner.this.context, (float) titlePadding), 0);
            }

            // Applied for every style. For styles other than 6 and 7 the image has no margins.
            imageView.setLayoutParams(param);
            return view;
        }

        /**
         * Picks the first non-blank picture field, sets the title and click handler, then loads
         * the image according to the network state.
         */
        @Override
        public void onBind(Context context, int position, HashMap<String, String> data) {
            String img = MapUtils.getString(data, "picSmall");
            if (StringUtils.isBlank(img)) {
                img = MapUtils.getString(data, "picMiddle");
            }

            if (StringUtils.isBlank(img)) {
                img = MapUtils.getString(data, "picBig");
            }

            mTitle.setText("" + MapUtils.getString(data, "title"));

            // The listener keeps the position from bind time and looks the item up in bannerData
            // when tapped.
            imageView.setOnClickListener(new ItemClickListener(position));

            if (!StringUtils.isBlank(img)) {
                // When connected on Wi-Fi, the real image loads with full disk caching and
                // immediate priority. When connected without Wi-Fi, only the default drawable
                // loads. When not connected, the image URL is still requested.
                if (ReaderApplication.getInstance().connStateHelper.connState) {
                    if (ReaderApplication.getInstance().connStateHelper.isWifi) {
                        Glide.with(context).load(img).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).placeholder(R.drawable.list_image_default_big)
                                .into(new RoundedImageTarget(context, imageView));
                    } else {
                        Glide.with(context).load(Integer.valueOf(R.drawable.list_image_default_big)).asBitmap().centerCrop().placeholder(R.drawable.list_image_default_big)
                                .into(new RoundedImageTarget(context, imageView));
                    }
                } else {
                    Glide.with(context).load(img).asBitmap().centerCrop().placeholder(R.drawable.list_image_default_big).into(new RoundedImageTarget(context, imageView));
                }
            } else {
                // An item with no picture in any of the three fields shows the default drawable.
                Glide.with(context).load(Integer.valueOf(R.drawable.list_image_default_big)).asBitmap().centerCrop().placeholder(R.drawable.list_image_default_big).into(new RoundedImageTarget(context, imageView));
            }

            // The tint is applied only when the constructor flag was 1.
            if (useColorFilter)
                imageView.setColorFilter(DrawableUtil.getColorFilter());
        }
    }

    /**
     * Glide target that turns the loaded bitmap into a RoundedBitmapDrawable before it is shown.
     */
    class RoundedImageTarget extends BitmapImageViewTarget {
        Context context;
        ImageView imageView;

        public RoundedImageTarget(Context context, ImageView imageView) {
            super(imageView);
            this.context = context;
            this.imageView = imageView;
        }

        @Override
        protected void setResource(Bitmap resource) {
            // The superclass first sets the plain bitmap, and the rounded drawable then replaces
            // it. Style 6 uses a 10dp corner radius; every other style uses 0, which keeps square
            // corners.
            super.setResource(resource);
            if (app != null && app.carouselStyle == 6) {
                RoundedBitmapDrawable mRoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                mRoundedBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context, 10));
                imageView.setImageDrawable(mRoundedBitmapDrawable);
            } else {
                RoundedBitmapDrawable mRoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                mRoundedBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context, 0));
                imageView.setImageDrawable(mRoundedBitmapDrawable);
            }

        }
    }

    /**
     * Handles taps on a page. It records reading events, then starts exactly one screen chosen by
     * articleType.
     */
    private class ItemClickListener implements OnClickListener {
        int position = 0;

        public ItemClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // Updates the shared index that openAudioDetail receives as the current position.
            currentIndex = position;
            HashMap<String, String> map = bannerData.get(currentIndex);
            String articleType = MapUtils.getString(map, "articleType");
            // Every type except 3 saves a read record.
            if (!articleType.equalsIgnoreCase("3")) {
                ReadRecordUtil.saveReadRecord(map);
            }

            DebugLog.log("NewHeaderViewForNew", "NewHeaderViewForNewonClick: " + map.toString());

            // 发布平台数据同步 - 阅读新稿件
            EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(map, "fileId"), casNames, false);

            // The stats event is reported for every tap, whatever the article type.
            ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(MapUtils.getString(map, "fileId"), 0, 0, null);

            //类型8、4、12以外的稿件记录浏览任务
            if (!articleType.equalsIgnoreCase("8") && !articleType.equalsIgnoreCase("4") && !articleType.equalsIgnoreCase("12")) {
                app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(map, "fileId"));
            }

            // Example route: type "5" whose contentUrl contains "getArticleContent" goes to
            // openNewsDetail; type "5" with any other contentUrl goes to openLinkNews; type "8"
            // skips the browse task above and goes straight to openLinkNews.
            if (articleType.equalsIgnoreCase("1")) {//展示大图
                showImages(map);
            } else if (articleType.equalsIgnoreCase("2")) {//播放视频
                playVideo(map);
            } else if (articleType.equalsIgnoreCase("3")) {//专题稿件
                openSpecial(map);
            } else if (articleType.equalsIgnoreCase("6")) { //直播稿件
                openLiving(map);
            } else if (!articleType.equalsIgnoreCase("8") && !articleType.equalsIgnoreCase("4") && !articleType.equalsIgnoreCase("12")) {
                if (articleType.equalsIgnoreCase("14")) { //投票稿件
                    openVoteDetail(map);
                } else if (articleType.equalsIgnoreCase("7")) {//直播详情
                    openLiveDetail(map);
                } else if (articleType.equalsIgnoreCase("10")) {
                    openTopicDetail(map);
                } else if (articleType.equalsIgnoreCase("15")) { //音频稿件
                    openAudioDetail(map, currentIndex);
                } else {
                    String contentUrl = MapUtils.getString(map, "contentUrl");
                    if (contentUrl.contains("getArticleContent")) { //正文接口地址，走原生详情
                        openNewsDetail(map);
                    } else { //其余走网页
                        openLinkNews(map);
                    }
                }
            } else {//类型8、4、12走网页
                openLinkNews(map);
            }
        }
    }

    /**
     * Returns an empty string for a null map or when reading the urlShorter field throws.
     * Otherwise it returns that field's value.
     */
    public String getShortUrl(HashMap<String, String> map) {
        String urlShorter = "";

        if (map == null) {
            return urlShorter;
        }

        try {
            urlShorter = MapUtils.getString(map, "urlShorter");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return urlShorter;
    }

}
