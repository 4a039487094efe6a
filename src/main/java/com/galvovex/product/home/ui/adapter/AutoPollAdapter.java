/*
 * Feeds an endlessly scrolling carousel from a list of string maps and opens the matching detail
 * screen when a slide is tapped. getItemCount reports Integer.MAX_VALUE and bindItem folds each
 * adapter position back onto the list with a modulo, so the list repeats without end. Every slide
 * shows its own title but the one image URL given to the constructor, or a theme-colored shape
 * when that URL is blank. A tap first tells the optional OnPollClickListener the list index. Then
 * openArticle records the click and browse statistics and picks a screen from the numeric
 * articleType.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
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
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.TaskSubmitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 轮播图适配器
 */

public class AutoPollAdapter extends RecyclerView.Adapter {

    /**
     * The constructor assigns the caller's list reference here, so later changes to that list show
     * up on the next bind.
     */
    private List<HashMap<String, String>> items = new ArrayList<>();
    private String imageUrl;
    /**
     * Fill and tint color for slides without an image URL. The constructor replaces it with the
     * app's configured theme color when that value is not blank.
     */
    private String themeColor = "#D24844";
    /**
     * When true, every bound image gets a gray color filter after any theme tint has been applied.
     */
    private boolean grayEnabled = false;

    private Context context;
    private OnPollClickListener listener;

    private ReaderApplication app;
    private LayoutInflater inflater;

    /**
     * Resolves the theme color and gray mode once, at construction. A change to the app config
     * afterwards does not reach an existing adapter.
     */
    public AutoPollAdapter(Context context, List<HashMap<String, String>> items, String imageUrl) {
        this.context = context;
        this.items = items;
        this.imageUrl = imageUrl;
        app = ReaderApplication.getInstance();
        // Each link of the chain is checked, so a missing application or UI config keeps the
        // default color.
        if (app != null && app.uiConfig !=null && !StringUtils.isBlank(app.uiConfig.getThemeColor())) {
            themeColor = ReaderApplication.getInstance().uiConfig.getThemeColor();
        }
        // A turnGray value of 1 switches graying on; any other value leaves it off.
        grayEnabled = this.app.specialConfig.getTurnGray() == 1;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the slide's image, its title and the clickable container layout, each found once when
     * the holder is created.
     */
    class AutoPollViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView title;
        LinearLayout layout;

        public AutoPollViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image_auto_poll);
            title = (TextView) view.findViewById(R.id.tv_autio_poll);
            layout = (LinearLayout) view.findViewById(R.id.layout_auto);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates with the parent given but not attached, so the item root's layout params apply and
     * RecyclerView adds the view itself.
     */
    public AutoPollViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_poll, parent, false);
        return new AutoPollViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AutoPollViewHolder) holder, position);
    }

    public void bindItem(AutoPollViewHolder holder, int position) {
        if (holder != null) {
            // 位置取模，实现循环轮播
            final int index = position%items.size();
            // With three items, position 7 binds index 1 and position 9 binds index 0. The list
            // must be non-empty because its size is the divisor.
            HashMap<String, String> item = items.get(index);
            if (item != null) {
                String title = MapUtils.getString(item, "title");
                // Concatenating with an empty string turns a null title into the text "null"
                // instead of passing null to setText.
                holder.title.setText(""+title);
                //设置item发生点击
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPollClick(index);
                        }
                        /**打开文章*/
                        HashMap<String, String> item = items.get(index);
                        openArticle(item);
                    }
                });

                // The same imageUrl is loaded into every slide. Glide caches both source and
                // transformed images on disk and shows the placeholder while loading.
                if (!StringUtils.isBlank(imageUrl)) { //获取图片资源
                    Glide.with(context).load(imageUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.icon_recommend_start).into(holder.image);
                } else {// 默认图片
                    // Builds a shape drawable in the theme color, passing 4dp converted to pixels
                    // as its last argument. The color filter set after it tints the whole image
                    // with that same color.
                    Drawable backgroundDrawable = DrawableUtil.createShapeDrawable(Color.parseColor(themeColor),
                            0,0,0.0F,0.0F,
                            DensityUtil.dip2px(context, 4.0F));
                    if (null != holder.image) {
                        holder.image.setImageDrawable(backgroundDrawable);
                    }
                    holder.image.setColorFilter(Color.parseColor(themeColor));
                }

                // Runs after the theme tint, so in gray mode the gray filter replaces it, since an
                // ImageView holds one color filter at a time.
                if (grayEnabled && holder.image != null) {
                    holder.image.setColorFilter(DrawableUtil.grayColorFilter());
                }

            }
        }
    }

    // 数量无限大，实现无限轮播
    @Override
    public int getItemCount() {
        // Pairs with the modulo in bindItem, so the carousel never reaches an end.
        return Integer.MAX_VALUE;
    }

    /**
     * Receives the list index of the tapped slide before the article screen is opened.
     */
    public interface OnPollClickListener {
        void onPollClick(int index);
    }
    public void setOnPollClickListener(OnPollClickListener listener) {
        this.listener = listener;
    }

    /**
     * 打开文章详情
     */
    public void openArticle(HashMap<String, String> map) {

        String articleType = MapUtils.getString(map, "articleType");
        // Entries without an articleType open nothing and record no statistics.
        if (StringUtils2.isEmpty(articleType)) {
            return;
        }

        // A non-numeric articleType throws here, before any statistics are sent.
        int type = Integer.parseInt(articleType);
        // The click event, the browse log and the browse task all use fileId. All three are sent
        // for every entry that reaches the switch, whichever screen then opens.
        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(map, "fileId"), MapUtils.getString(map, "colName"), false);
        /**记录浏览日志*/
        ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(MapUtils.getString(map, "fileId"), 0, 0, null);
        /**记录浏览任务*/
        app.taskSubmitter.submitTask(context,
                TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(map, "fileId"));

        // Types 4, 8, 12 and 72 all open the web view. Type 14 and any unlisted type go to the
        // news detail screen. For example, articleType 3 goes to openSpecial, while 5 falls to the
        // default openNewsDetail.
        switch (type) {
            case 10:  /**专题*/
                openTopic(map);
                break;
            case 12:
            case 4:
                openLinkWeb(map);
                break;
            case 1: /**原图*/
                openImageView(map);
                break;
            case 2: /**视频*/
                openVideo(map);
                break;
            case 3: /**专辑*/
                openSpecial(map);
                break;
            case 6: /**直播*/
                openLiving(map);
                break;
            case 72: /**H5*/
                openLinkWeb(map);
                break;
            case 7:  /*图集直播*/
                openLiveNews(map);
                break;
            case 8:
                openLinkWeb(map); //外链
                break;
            case 14:  /**稿件(新闻)*/
                openNewsDetail(map);
                break;
            case 15:
                openAudio(map);
                break;
            default:
                openNewsDetail(map);
                break;
        }
    }

    /**
     * 打开组图详情页
     */
    protected void openImageView(HashMap<String, String> map) {
        // Both column ids are fixed at -1; only fileId comes from the map.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("column_id", -1);
        bundle.putInt("theParentColumnId", -1);
        bundle.putInt("news_id", MapUtils.getInt(map, "fileId"));//取 fileId
        intent.putExtras(bundle);
        intent.setClass(context, ImageViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开专题详情页
     * @param map
     */
    protected void openSpecial(HashMap<String, String> map) {
        // The special's node id comes from linkID, while fileId goes in separately as the article
        // id. The cover image uses the picSmall, picMiddle, picBig fallback.
        String specialnodeid = MapUtils.getString(map, "linkID");
        Intent intent = new Intent(context, XHSpecialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("specialnodeid", specialnodeid);
        bundle.putString("title", MapUtils.getString(map, "title"));
        bundle.putString("imageUrl", getCoverImageUrl(map));
        bundle.putInt("newsid", MapUtils.getInt(map, "fileId"));//稿件 fileID
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开 外链
     * @param map
     */
    protected void openLinkWeb(HashMap<String, String> map) {
        // contentUrl wins; url is read only when contentUrl is blank.
        String url = MapUtils.getString(map, "contentUrl");
        if (StringUtils.isBlank(url)) {
            url = MapUtils.getString(map, "url");
        }
        if (url.startsWith("HTTP://")) {
            url = "http" + url.substring(4);
        } else if (url.startsWith("HTTPS://")) {
            url = "https" + url.substring(5);
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        // shareUrl always takes contentUrl, even when the page URL came from the url fallback.
        bundle.putString("shareUrl",MapUtils.getString(map, "contentUrl"));
        bundle.putInt("fileId",MapUtils.getInt(map, "fileId"));//稿件 fileID
        bundle.putInt("theNewsID",MapUtils.getInt(map, "fileId"));
        bundle.putString("title",MapUtils.getString(map, "title"));
        bundle.putString("imageUrl",MapUtils.getString(map, "picSmall"));
        bundle.putString("title",MapUtils.getString(map, "title"));
        bundle.putString("isHasShare","true");

        intent.putExtras(bundle);
        intent.setClass(context, LinkWebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开音频播放
     * @param map
     */
    protected void openAudio(HashMap<String, String> map) {
        // The colID value fills three extras: columnId as text, and thisParentColumnId and
        // column_id as ints.
        int thisParentColumnId = MapUtils.getInt(map, "colID");//栏目 id

        Intent intent = new Intent(context, DetailAudioNewActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("imageUrl", MapUtils.getString(map, "picSmall"));
        bundle.putString("columnId", thisParentColumnId+"");
        MapUtils.getString(map, "extproperty");
        bundle.putInt("theNewsID", MapUtils.getInt(map, "fileId"));
        bundle.putInt("thisParentColumnId",thisParentColumnId);
        bundle.putInt("countPraise",MapUtils.getInt(map, "countPraise"));
        bundle.putInt("news_id",MapUtils.getInt(map, "fileId"));
        bundle.putInt("column_id",thisParentColumnId);
        bundle.putString("leftImageUrl",MapUtils.getString(map, "picSmall"));
        // These extras are set on the intent directly and sit beside the bundle merged below. The
        // tapped entry travels as a one-item dataList at position 0, together with an empty
        // Column.
        intent.putExtra("current_pos",0);
        intent.putExtra("currentColumn",new Column());
        intent.putExtra("headerFlag",true);
        intent.putExtra("CollectOrHistory",true);
        intent.putExtra("isReconmmend",true);
        ArrayList<HashMap<String, String>> mapList = new ArrayList<>();
        mapList.add(map);
        intent.putExtra("dataList", mapList);
        // The launch that follows asks for a result with request code 1001. It needs context to be
        // an Activity, because any other Context fails the cast.
        intent.putExtras(bundle);
        ((Activity)context).startActivityForResult(intent, 1001);
    }

    /**
     * 打开视频播放
     * @param map
     */
    protected void openVideo(HashMap<String, String> map) {
        // Sends the same bundle as openAudio but starts with startActivity, so no list, Column or
        // result code is sent.
        int thisParentColumnId = MapUtils.getInt(map, "colID");

        Intent intent = new Intent(context, DetailVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", MapUtils.getString(map, "picSmall"));
        bundle.putString("columnId", thisParentColumnId+"");
        MapUtils.getString(map, "extproperty");
        bundle.putInt("theNewsID", MapUtils.getInt(map, "fileId"));
        bundle.putInt("thisParentColumnId",thisParentColumnId);
        bundle.putInt("countPraise",MapUtils.getInt(map, "countPraise"));
        bundle.putInt("news_id",MapUtils.getInt(map, "fileId"));
        bundle.putInt("column_id",thisParentColumnId);
        bundle.putString("leftImageUrl",MapUtils.getString(map, "picSmall"));

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 处理直播信息
     * @param thisMap
     */
    protected void openLiving(HashMap<String, String> thisMap) {

        // The live item's id comes from linkID and goes into the serialized SeeLiving as its
        // fileId. The bundle's newsid is the article's own fileId.
        SeeLiving obj = new SeeLiving();
        LogUtil.debug("-dealLive-thisMap-" + thisMap.toString());
        obj.countPraise = MapUtils.getInt(thisMap, "countPraise");
        obj.fileId = MapUtils.getString(thisMap, "linkID");//获取 直播ID
        obj.title = MapUtils.getString(thisMap,"title");
        obj.publishtime = MapUtils.getString(thisMap, "publishtime");
        obj.content = MapUtils.getString(thisMap, "attAbstract");
        obj.url = MapUtils.getString(thisMap, "url");
        obj.multimediaLink = MapUtils.getString(thisMap, "multimediaLink");

        Intent intent = new Intent(context, LivingListItemDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("seeLiving", obj);
        bundle.putString("sourceType", "1");
        // Integer.valueOf throws NumberFormatException on a null or non-numeric fileId.
        bundle.putInt("newsid", Integer.valueOf(MapUtils.getString(thisMap, "fileId")));//文章id
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开稿件详情
     * @param map
     */
    protected void openNewsDetail(HashMap<String, String> map) {
        // Opens the shared news detail screen with fileId under both theNewsID and news_id and an
        // empty fullNodeName. openTopic and openLiveNews send these same base extras.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putInt("theNewsID",MapUtils.getInt(map, "fileId"));
        bundle.putInt("countPraise",MapUtils.getInt(map, "countPraise"));
        bundle.putString("fullNodeName","");
        bundle.putInt("news_id",MapUtils.getInt(map, "fileId"));
        bundle.putString("leftImageUrl", NewsListAdapter.getThumbnailUrl(map));
        bundle.putString("theTitle",MapUtils.getString(map, "title"));

        intent.putExtras(bundle);
        intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开专题
     * @param map
     */
    protected void openTopic(HashMap<String, String> map) {
        // Differs from openNewsDetail only by isTopic set to true and an int linkID.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putInt("theNewsID",MapUtils.getInt(map, "fileId"));
        bundle.putInt("countPraise",MapUtils.getInt(map, "countPraise"));
        bundle.putString("fullNodeName","");
        bundle.putInt("news_id",MapUtils.getInt(map, "fileId"));
        bundle.putString("leftImageUrl", NewsListAdapter.getThumbnailUrl(map));
        bundle.putString("theTitle",MapUtils.getString(map, "title"));
        bundle.putBoolean("isTopic", true);
        bundle.putInt("linkID", MapUtils.getInt(map, "linkID"));

        intent.putExtras(bundle);
        intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开图集直播
     * @param map
     */
    protected void openLiveNews(HashMap<String, String> map) {
        // Adds the raw articleType string, the map's info value as liveInfo and an int linkID to
        // the base news detail extras.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putInt("theNewsID",MapUtils.getInt(map, "fileId"));
        bundle.putInt("countPraise",MapUtils.getInt(map, "countPraise"));
        bundle.putString("fullNodeName","");
        bundle.putInt("news_id",MapUtils.getInt(map, "fileId"));
        bundle.putString("leftImageUrl", NewsListAdapter.getThumbnailUrl(map));
        bundle.putString("theTitle",MapUtils.getString(map, "title"));
        bundle.putString("articleType", MapUtils.getString(map, "articleType"));
        bundle.putString("liveInfo", MapUtils.getString(map, "info"));
        // A missing or non-numeric linkID gives 0, as MapUtils.getInt does elsewhere.
        bundle.putInt("linkID", MapUtils.getInt(map, "linkID"));

        intent.putExtras(bundle);
        intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取文章的 图片 url
     * @param map
     * @return
     */
    public static String getCoverImageUrl(HashMap<String, String> map) {
        // Tries picSmall, then picMiddle, then picBig; a blank value moves on to the next key. The
        // last value read is returned as is, even if it is blank.
        String url = MapUtils.getString(map,
                "picSmall");
        if (StringUtils.isBlank(url)) {
            url = MapUtils.getString(map,
                    "picMiddle");
        }
        if (StringUtils.isBlank(url)) {
            url = MapUtils.getString(map,
                    "picBig");
        }
        return url;
    }
}
