/*
 * Binds a list of article maps to a text banner and turns a tap on a title into navigation. Each
 * banner item is the inflated layout used directly as a TextView that shows the map's title. A tap
 * reads articleType, returns if it is empty, reports the click to three statistics and task
 * utilities, and then a switch picks one open method. Each open method copies fields from the same
 * map into a Bundle and starts a detail activity; only the audio path starts the activity for a
 * result. The map keys read here, such as fileId, title, linkID, colID and the pic keys, are what
 * the list's producer must supply.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.widget.TextBanner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文字轮播中文章的适配器，点击后按文章类型打开对应的页面
 */

public class ArticleBannerAdapter extends TextBanner.BannerAdapter {

    protected Context context;
    /**
     * Held by reference, not copied; getCount and bindView read it each time, so changes to the
     * caller's list show up on the next bind.
     */
    private ArrayList<HashMap<String,String>> dataList;
    private ReaderApplication app;
    /**
     * Layout inflated for every banner item; its root must be a TextView because bindView casts
     * the whole view.
     */
    private int layoutId;

    protected LayoutInflater inflater;

    public ArticleBannerAdapter(ArrayList<HashMap<String, String>> dataList, Context context, int resourceId) {
        layoutId = resourceId;
        this.dataList = dataList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        app = ReaderApplication.getInstance();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public View createView(ViewGroup parent) {
        // Passing false applies the parent's layout params but leaves attaching the view to the
        // banner.
        View view = inflater.inflate(layoutId, parent, false);
        return view;
    }

    @Override
    public void bindView(View view, int position) {
        final HashMap<String, String> item = dataList.get(position);
        String title = MapUtils.getString(item, "title");

        // A ClassCastException here means layoutId's root view is not a TextView.
        TextView titleView = (TextView) view;
        titleView.setText(title);

        // The listener captures the map bound now; a later bindView on the same recycled view
        // replaces it, so a tap opens the item currently shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticle(item);
            }
        });
    }

    /**
     * Routes one article by its numeric articleType; Integer.parseInt throws NumberFormatException
     * if the type is present but not a number, before any statistics are sent.
     */
    public void openArticle(HashMap<String,String> article) {
        String articleTypeStr = MapUtils.getString(article, "articleType");
        // An empty type returns before any reporting, so such an item does nothing when tapped.
        if(StringUtils2.isEmpty(articleTypeStr)) {
            return;
        }
        // 专题有自己的open方式
        int articleType = Integer.parseInt(articleTypeStr);

        // 统计数据上报
        String articleId = MapUtils.getString(article, "fileId");
        String columnName = MapUtils.getString(article, "colName");
        // All three reports run before the switch, so every typed click is counted no matter which
        // page opens; the fileId string doubles as the article id.
        EventSubmitUtil.getInstance(app).sendArticleClick(articleId,
                columnName, false);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(articleId, 0,0, null);
        app.taskSubmitter.submitTask(context,
                TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, articleId);

        // For example "12" parses to 12 and shares the branch of 4, 8 and 72, opening a web link;
        // 14 and any unlisted number both end in openNewsDetail.
        switch (articleType) {
            case 1:
                openImageView(article);
                break;
            case 2:
                openVideo(article);
                break;
            //专题
            case 3:
                openSpecial(article);
                break;
            case 4:
            case 8:
            case 12:
            case 72:
                openWebLink(article);
                break;
            case 6:
                openLiving(article);
                break;
            // 直播详情
            case 7:
                openLiveDetail(article);
                break;
            // 话题
            case 10:
                openTopic(article);
                break;
            case 14:
                openNewsDetail(article);
                break;
            case 15:
                openAudio(article);
                break;
            default:
                // 按照详情页处理
                openNewsDetail(article);
        }
    }

    protected void openImageView(HashMap<String, String> article) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Both column ids are fixed at -1; only the news id comes from the map.
        bundle.putInt("column_id", -1);
        bundle.putInt("theParentColumnId", -1);
        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        intent.putExtras(bundle);
        intent.setClass(context, ImageViewActivity.class);
        context.startActivity(intent);
    }

    protected void openSpecial(HashMap<String, String> article) {
        // The special page is keyed by linkID rather than fileId; fileId only travels along as
        // newsid.
        String linkID = MapUtils.getString(article, "linkID");
        Intent intent = new Intent(context, XHSpecialActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("specialnodeid", linkID);
        bundle.putString("title", MapUtils.getString(article, "title"));
        bundle.putString("imageUrl", getCoverImageUrl(article));
        bundle.putInt("newsid", MapUtils.getInt(article, "fileId"));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Picks the first non-blank of picSmall, picMiddle and picBig; with picSmall blank and
     * picMiddle "m.jpg" it returns "m.jpg", and if all are blank it returns whatever picBig
     * yields.
     */
    public static String getCoverImageUrl(HashMap<String, String> item) {
        String coverUrl = MapUtils.getString(item,"picSmall");
        if(StringUtils.isBlank(coverUrl)) {
            coverUrl = MapUtils.getString(item,"picMiddle");
        }
        if(StringUtils.isBlank(coverUrl)) {
            coverUrl=MapUtils.getString(item,"picBig");
        }
        return coverUrl;
    }

    protected void openWebLink(HashMap<String, String> article) {
        String url = MapUtils.getString(article, "contentUrl");
        // contentUrl wins; url is read only when contentUrl is blank.
        if(StringUtils.isBlank(url)) {
            url = MapUtils.getString(article, "url");
        }

        if (url.startsWith("HTTP://")) {
            url = "http" + url.substring(4);
        } else if (url.startsWith("HTTPS://")) {
            url = "https" + url.substring(5);
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        // shareUrl is taken from contentUrl even when URL fell back to the url key.
        bundle.putString("shareUrl", MapUtils.getString(article, "contentUrl"));
        bundle.putInt("fileId", MapUtils.getInt(article, "fileId"));
        bundle.putString("title", MapUtils.getString(article, "title"));
        bundle.putString("imageUrl", MapUtils.getString(article, "picSmall"));
        bundle.putString("title", MapUtils.getString(article, "title"));
        bundle.putString("isHasShare", "true");
        bundle.putInt("theNewsID", MapUtils.getInt(article, "fileId"));

        intent.putExtras(bundle);
        intent.setClass(context, LinkWebViewActivity.class);
        context.startActivity(intent);
    }

    //打开音频详情页
    protected void openAudio(HashMap<String, String> article) {
        // colID is sent both as a string under columnId and as an int under thisParentColumnId and
        // column_id.
        int columnId = MapUtils.getInt(article, "colID");

        Intent intent = new Intent(context, DetailAudioNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", MapUtils.getString(article, "picSmall"));
        bundle.putString("columnId", columnId + "");
        MapUtils.getString(article, "extproperty");
        bundle.putInt("theNewsID", MapUtils.getInt(article, "fileId"));
        bundle.putInt("thisParentColumnId", columnId);
        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        bundle.putInt("column_id", columnId);
        bundle.putString("leftImageUrl", MapUtils.getString(article, "picSmall"));

        // These extras go straight on the intent, while putExtras below adds the bundle's keys to
        // the same extras.
        intent.putExtra("current_pos", 0);
        intent.putExtra("currentColumn", new Column());
        intent.putExtra("headerFlag",true);
        intent.putExtra("CollectOrHistory",true);
        intent.putExtra("isReconmmend", true);
        // The tapped article is wrapped in a one-element list, so current_pos 0 points at it.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        list.add(article);
        intent.putExtra("dataList",list);
        // context must be an Activity, since it is cast to start this page for a result with
        // request code 1001; any other context throws ClassCastException.
        intent.putExtras(bundle);
        ((Activity)context).startActivityForResult(intent,1001);
    }

    //打开视频详情页
    protected void openVideo(HashMap<String, String> article) {
        // Fills the same bundle keys as openAudio but adds no list or flags and starts the page
        // without waiting for a result.
        int columnId = MapUtils.getInt(article, "colID");

        Intent intent = new Intent(context, DetailVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", MapUtils.getString(article, "picSmall"));
        bundle.putString("columnId", columnId + "");
        MapUtils.getString(article, "extproperty");
        bundle.putInt("theNewsID", MapUtils.getInt(article, "fileId"));
        bundle.putInt("thisParentColumnId", columnId);
        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        bundle.putInt("column_id", columnId);
        bundle.putString("leftImageUrl", MapUtils.getString(article, "picSmall"));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //打开直播页
    protected void openLiving(HashMap<String, String> article) {
        SeeLiving seeLiving = new SeeLiving();
        LogUtil.log( "-dealLive-thisMap-" + article.toString());
        seeLiving.countPraise=MapUtils.getInt(article, "countPraise");
        // The live item's fileId is filled from linkID, while the article's own fileId goes
        // separately as newsid.
        seeLiving.fileId= MapUtils.getString(article, "linkID");
        seeLiving.title= MapUtils.getString(article, "title");
        seeLiving.publishtime= MapUtils.getString(article, "publishtime");
        seeLiving.content = MapUtils.getString(article, "attAbstract");
        seeLiving.url = MapUtils.getString(article, "url");
        seeLiving.multimediaLink= MapUtils.getString(article, "multimediaLink");
        Intent intent = new Intent(context, LivingListItemDetailActivity.class);
        Bundle bundle= new Bundle();
        bundle.putSerializable("seeLiving", seeLiving);
        bundle.putString("sourceType", "1");
        // Integer.valueOf throws NumberFormatException if fileId is missing or not numeric.
        bundle.putInt("newsid",Integer.valueOf(MapUtils.getString(article, "fileId")));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * fileId goes in under both theNewsID and news_id, and the thumbnail comes from
     * NewsListAdapter rather than getCoverImageUrl.
     */
    protected void openNewsDetail(HashMap<String, String> article) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putInt("theNewsID", MapUtils.getInt(article, "fileId"));
        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putString("fullNodeName","");
        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        bundle.putString("leftImageUrl", NewsListAdapter.getThumbnailUrl(article));
        bundle.putString("theTitle", MapUtils.getString(article, "title"));
        intent.putExtras(bundle);
        intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
        context.startActivity(intent);
    }

    //打开话题详情
    protected void openTopic(HashMap<String, String> article) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putInt("theNewsID", MapUtils.getInt(article, "fileId"));
        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putString("fullNodeName","");
        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        bundle.putString("leftImageUrl", NewsListAdapter.getThumbnailUrl(article));
        bundle.putString("theTitle", MapUtils.getString(article, "title"));
        // isTopic and linkID are the only extras that set this apart from openNewsDetail; both
        // start the same activity.
        bundle.putBoolean("isTopic",true);
        bundle.putInt("linkID",MapUtils.getInt(article, "linkID"));
        intent.putExtras(bundle);
        intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
        context.startActivity(intent);
    }

    //打开直播详情
    protected void openLiveDetail(HashMap<String, String> article) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putInt("theNewsID", MapUtils.getInt(article, "fileId"));
        bundle.putInt("countPraise", MapUtils.getInt(article, "countPraise"));
        bundle.putString("fullNodeName","");
        bundle.putInt("news_id", MapUtils.getInt(article, "fileId"));
        bundle.putString("leftImageUrl", NewsListAdapter.getThumbnailUrl(article));
        bundle.putString("theTitle", MapUtils.getString(article, "title"));
        // articleType is passed on as the raw string and info as liveInfo, beside the same keys
        // that openNewsDetail sends.
        bundle.putString("articleType",MapUtils.getString(article, "articleType"));
        bundle.putString("liveInfo",MapUtils.getString(article, "info"));
        // A missing or non-numeric linkID gives 0.
        bundle.putInt("linkID",MapUtils.getInt(article, "linkID"));
        intent.putExtras(bundle);
        intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
        context.startActivity(intent);
    }

}
