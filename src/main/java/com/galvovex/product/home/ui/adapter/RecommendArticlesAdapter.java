/*
 * Binds a list of article maps to card rows that show a title, a cover image, a read count and a
 * publish time, and opens the matching detail screen when a row is tapped. onBindViewHolder reads
 * each field through MapUtils, picks the cover with getCoverPicUrl, and asks getReadCountText and
 * getPublishTimeText whether the column and the global config allow each label; a blank result
 * hides that label. A tap goes to openArticle, which reports the click and a browse task and then
 * switches on the numeric articleType to one of the open* methods. Each open* method packs Bundle
 * extras for its target activity. Gray and night mode are read once, in the constructor.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.RoundCornerTransform;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter has a single row type: viewType is ignored, and every row is an ArticlesViewHolder,
 * which is why onBindViewHolder can cast the holder directly.
 */
public class RecommendArticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        viewHolder = inflateViewHolder(parent, viewType);
        return viewHolder;
    }

    /**
     * Holds the views of one recommend_articles_item row, which ButterKnife binds by id when the
     * holder is created.
     */
    static class ArticlesViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.column_layout)
        View layout;
        @Bind(R.id.cardview)
        CardView cardview;
        @Bind(R.id.column_iamge)
        ImageView columnImage;
        @Bind(R.id.column_title)
        TextView columnName;
        @Bind(R.id.read_count)
        TextView readView;
        @Bind(R.id.time)
        TextView timeView;
        ArticlesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Row data, one map per row, read by key through MapUtils. The constructor replaces this list
     * with the caller's own list reference, so later changes the caller makes show up after a
     * notify call.
     */
    private ArrayList<HashMap<String, String>> items= new ArrayList<>();
    private ReaderApplication app;
    /**
     * Both flags are copied from the application only in the constructor, so a theme or gray
     * change needs a new adapter to take effect.
     */
    private boolean grayEnabled = false;
    private boolean nightMode = false;

    private Column column;

    /**
     * The list is untyped here and is assigned to the typed field unchecked, so every element must
     * be a HashMap of strings.
     */
    public RecommendArticlesAdapter(Context context, Column column, ArrayList items) {
        this.context = context;
        this.column = column;
        this.items = items;
        app = ReaderApplication.getInstance();
        inflater = LayoutInflater.from(context);

        // Gray mode is on only when getTurnGray() returns exactly 1.
        grayEnabled = app.specialConfig.getTurnGray() == 1;
        nightMode = app.nightMode;
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view to the parent itself.
     */
    public ArticlesViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ArticlesViewHolder viewHolder = new ArticlesViewHolder(
                inflater.inflate(R.layout.recommend_articles_item, parent, false));
        return viewHolder;
    }
    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 8dp at density
        // 2.0 gives 16.5, which becomes 16, and at density 1.5 gives 12.5, which becomes 12.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because onCreateViewHolder only creates ArticlesViewHolder
        // instances.
        ArticlesViewHolder vh = (ArticlesViewHolder) holder;
        final HashMap item = items.get(position);
        // The click listener is attached before the null check, so a row whose map is null still
        // calls openArticle with null.
        vh.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticle(item);
            }
        });
        if(item != null){
            String title = MapUtils.getMapString(item, "title");

            vh.columnName.setText("" + title);
            if (nightMode){
                ThemeUtils.applyNightMode(context,vh.columnName);
            }

            // A blank cover URL is replaced by an empty string, so Glide always gets a non-null
            // string and shows the nflogo error drawable instead of a cover.
            String picUrl = getCoverPicUrl(item);
            if(StringUtils.isBlank(picUrl)){
                picUrl = "";
            }
            // Below API 21 the card's compat padding and corner-overlap prevention are turned off.
            // The rounding is instead baked into the bitmap by RoundCornerTransform with an 8dp
            // radius, applied only to the corners chosen by setCornerFlags.
            if (Build.VERSION.SDK_INT < 21) {
                vh.cardview.setUseCompatPadding(false);
                vh.cardview.setPreventCornerOverlap(false);
                RoundCornerTransform roundCornerTransform = new RoundCornerTransform(
                        context, dpToPx(context, 8));
                roundCornerTransform.setCornerFlags(false, false, true, true);
                // Only this branch skips the memory cache and sets a placeholder. Both branches
                // cache source and result on disk.
                Glide.with(context)
                        .load(picUrl)
                        .asBitmap()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.nflogo)
                        .error(R.drawable.nflogo)
                        .transform(roundCornerTransform)
                        .into(vh.columnImage);
                // On this path gray is applied as a color filter on the ImageView. It is never
                // cleared, which holds up only because grayEnabled cannot change for this adapter.
                if (grayEnabled) {
                    vh.columnImage.setColorFilter(DrawableUtil.getGrayColorFilter());
                }
            } else {
                // On API 21 and above, the gray path adds an extra bitmap transformation to the
                // request instead of a color filter. Neither branch sets a placeholder, only the
                // error drawable.
                if (grayEnabled) {
                    Glide.with(context).load(picUrl).centerCrop().crossFade()
                            .bitmapTransform(new jp.wasabeef.glide.transformations.b(context))
                            .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nflogo)
                            .into(vh.columnImage);
                } else {
                    Glide.with(context).load(picUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.nflogo).into(vh.columnImage);
                }
            }
            // The night background is set but never reset, which relies on nightMode staying fixed
            // for the adapter's lifetime.
            if (nightMode){
                vh.cardview.setCardBackgroundColor(Color.parseColor("#333333"));
            }
            String countClick = MapUtils.getMapString(item, "countClick");

            // The read suffix is appended here, so getReadCountText returns only the number text;
            // a blank result hides the view with GONE so it takes no space.
            String readString = getReadCountText(item, column);
            if (!StringUtils.isBlank(readString)) {
                vh.readView.setText(readString + "阅读");
                vh.readView.setVisibility(View.VISIBLE);
            } else {
                vh.readView.setVisibility(View.GONE);
            }
            String publishTime = getPublishTimeText(item, column);
            if (!StringUtils.isBlank(publishTime)) {
                vh.timeView.setText(publishTime);
                vh.timeView.setVisibility(View.VISIBLE);
            } else {
                vh.timeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取时间文本
     * @param item 项目
     * @param column 栏目，在栏目中可以控制哪些栏目不显示时间阅读，非应用首页
     */
    public String getPublishTimeText(HashMap<String, String> item, Column column) {
        // Builds the publish-time label. For the column ids -1000 and -2000 it returns blank. For
        // any other column it follows the column's publishTimeConfig: 0 shows the time only when
        // the global showPubTime is 1, 1 hides it, and 2 shows it regardless of the global
        // setting. With no column it follows the global setting alone. A missing publishtime
        // always gives blank.
        String timeString = "";
        String pubTime = MapUtils.getMapString(item, "publishtime");
        if ( column != null) {
            //-1000、-2000专题不显示时间。
            if (column.getColumnId() == -1000 || column.getColumnId() == -2000) {
                timeString = "";
            } else {
                // A config value other than 0, 1 or 2 matches no case, so timeString stays empty
                // and the time is hidden.
                switch (column.getPublishTimeConfig()) {
                    case 0:
                        // 正常显示
                        if (app.globalConfig.getShowPubTime() == 1) {
                            if(!TextUtils.isEmpty(pubTime)) {
                                timeString = DateUtil.formatTime(pubTime);
                            }else {
                                timeString = "";
                            }
                        }else{
                            timeString = "";
                        }
                        break;
                    case 1:
                        // 不显示
                        timeString = "";
                        break;
                    case 2:
                        // 强制显示，忽略应用中的设置
                        if(!TextUtils.isEmpty(pubTime)) {
                            timeString = DateUtil.formatTime(pubTime);
                        }else {
                            timeString = "";
                        }
                        break;
                }
            }
        } else {
            //非栏目中时间阅读正常按应用中设置显示。
            if (app.globalConfig.getShowPubTime() == 1) {
                if(!TextUtils.isEmpty(pubTime)) {
                    timeString = DateUtil.formatTime(pubTime);
                }else {
                    timeString = "";
                }
            } else {
                timeString = "";
            }
        }
        return timeString;
    }


    /**
     * 获取阅读文本
     * @param item 项目
     * @param column 栏目，在栏目中可以控制哪些栏目不显示阅读
     */
    public String getReadCountText(HashMap<String, String> item, Column column) {
        // Builds the read-count label with the same rules as getPublishTimeText: blank for columns
        // -1000 and -2000, then countClickConfig 0 (follow the global showCountClick == 1), 1
        // (hide) or 2 (always show), and the global setting alone when there is no column. A
        // non-empty countClick must be decimal integer text, because Integer.parseInt rejects
        // anything else.
        String readString = "";
        String countClick = MapUtils.getMapString(item, "countClick");
        if ( column != null) {
            //-1000、-2000专题不显示阅读。
            if (column.getColumnId() == -1000 || column.getColumnId() == -2000) {
                readString = "";
            } else {
                switch (column.getCountClickConfig()) {
                    case 0:
                        // 正常显示
                        if (app.globalConfig.getShowCountClick() == 1) {
                            int n1 = 0;
                            if (!TextUtils.isEmpty(countClick))
                                n1 = Integer.parseInt(countClick);
                            // Counts above 9999 become ten-thousands with one truncated decimal.
                            // For example, 123456 gives 123456 / 10000 = 12 and 123456 % 10000 /
                            // 1000 = 3, so the text is "12.3万". A count of 9999 or less is
                            // returned as the raw countClick string, so an empty countClick gives
                            // an empty label.
                            readString = n1 > 9999 ? n1 / 10000 + "." + n1 % 10000 / 1000 + "万"
                                    : countClick + "";
                        } else {
                            readString = "";
                        }
                        break;
                    case 1:
                        // 不显示
                        readString = "";
                        break;
                    case 2:
                        // 强制显示，忽略应用中的设置
                        int n1 = 0;
                        if (!TextUtils.isEmpty(countClick))
                            n1 = Integer.parseInt(countClick);
                        // Same formatting as the config-0 case, without checking showCountClick.
                        readString = n1 > 9999 ? n1 / 10000 + "." + n1 % 10000 / 1000 + "万"
                                : countClick + "";
                        break;
                }
            }
        } else {
            //非栏目中时间阅读正常按应用中设置显示。
            if (app.globalConfig.getShowCountClick() == 1) {
                int n1 = 0;
                if (!TextUtils.isEmpty(countClick))
                    n1 = Integer.parseInt(countClick);
                // Same formatting, used when no column is given.
                readString = n1 > 9999 ? n1 / 10000 + "." + n1 % 10000 / 1000 + "万"
                        : countClick + "";
            } else {
                readString = "";
            }
        }
        return readString;
    }


    // 获取封面图片
    public static String getCoverPicUrl(HashMap<String, String> item) {

        // 先显示小图，如果没有小图就显示中图，如果没有中图就显示大图
        String coverPicUrl = MapUtils.getMapString(item, "picSmall");
        // Falls back from picSmall to picMiddle to picBig, checking each for blank. The result can
        // still be blank when all three are blank.
        if (StringUtils.isBlank(coverPicUrl))
            coverPicUrl = MapUtils.getMapString(item, "picMiddle");
        if (StringUtils.isBlank(coverPicUrl)) {
            coverPicUrl = MapUtils.getMapString(item, "picBig");
        }

        return coverPicUrl;
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return items == null ? 0 : items.size();
    }
    /**
     * 打开文章，根据类型打开不同视图
     */
    public void openArticle(HashMap<String, String> item) {

        // Without an articleType the tap does nothing: no stats are sent and no screen opens. A
        // non-empty value must be numeric, because parseInt rejects anything else.
        String category = MapUtils.getMapString(item, "articleType");
        if (StringUtils2.isEmpty(category))
            return;

        int nCategory = Integer.parseInt(category);


        // The click event, stats event and browse task are all sent before navigation, for every
        // article type, including those that fall to the default case.
        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getMapString(item, "fileId"), MapUtils.getMapString(item, "colName"), false);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(MapUtils.getMapString(item, "fileId"), 0, 0, null);


        // 记录浏览文章事件
        app.taskSubmitter.submitTask(context,
                TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getMapString(item, "fileId"));

        // Types 4, 7, 8, 12 and 72 open the link web view. Type 14 and any unlisted type open the
        // plain news detail. The other cases each go to their own screen.
        switch (nCategory){
            case 4:
            case 7:
                openLinkWebView(item);
                break;
            case 14:
                openNewsDetail(item);
                break;
            case 2:
                openVideo(item);
                break;
            case 15:
                openAudio(item);
                break;
            case 3:  // 专题
                openSpecial(item);
                break;
            case 1:   // 微图
                openImageView(item);
                break;
            case 8:
                openLinkWebView( item);
                break;
            case 12:
                openLinkWebView( item);
                break;
            case 72:
                openLinkWebView(item);
                break;
            case 6:  //直播
                openLiving(item);
                break;
            case 10:
                openTopic(item);
                break;
            default:
                openNewsDetail(item);
        }
    }

    /**
     * 微图
     */
    protected void openImageView( HashMap<String, String> newItemMap){
        Intent it = new Intent();

        Bundle b = new Bundle();
        // The image viewer gets -1 for both column ids; only the article id comes from the item.
        b.putInt("column_id", -1);
        b.putInt("theParentColumnId", -1);
        b.putInt("news_id", MapUtils.getMapInt(newItemMap, "fileId"));
        it.putExtras(b);

        it.setClass(context, ImageViewActivity.class);
        context.startActivity(it);
    }
    /**
     * 专题
     */
    protected void openSpecial( HashMap<String, String> newItemMap){

        String specialnodeId = "";
        String title = "";
        String imageUrl = "";

        // The special screen is keyed by the item's linkID, and its fileId is passed separately as
        // newsid.
        specialnodeId = MapUtils.getMapString(newItemMap, "linkID");

        title = MapUtils.getMapString(newItemMap, "title");
        imageUrl = getCoverPicUrl(newItemMap);
        int newsId = MapUtils.getMapInt(newItemMap, "fileId");

        Intent it = new Intent(context, XHSpecialActivity.class);
        Bundle b = new Bundle();
        b.putString("specialnodeid", specialnodeId);
        b.putString("title", title);
        b.putString("imageUrl", imageUrl);
        b.putInt("newsid", newsId);
        it.putExtras(b);
        context.startActivity(it);
    }
    protected void openLinkWebView(HashMap<String, String> newItemMap){

        // 端外连接新窗口打开
        String contentUrl =  MapUtils.getMapString(newItemMap, "contentUrl");
        // contentUrl is preferred, and the url key is used only when contentUrl is blank.
        if (StringUtils.isBlank(contentUrl)) {
            contentUrl = MapUtils.getMapString(newItemMap, "url");
        }
        String url = contentUrl;
        if (url.startsWith("HTTP://")) {
            url = "http" + url.substring(4);
        } else if (url.startsWith("HTTPS://")) {
            url = "https" + url.substring(5);
        }

        Intent it = new Intent();
        Bundle b = new Bundle();
        b.putString("URL", url);
        // shareUrl takes the raw contentUrl key, not the fallback or the lowercased url above.
        b.putString("shareUrl",MapUtils.getMapString(newItemMap, "contentUrl"));
        b.putInt("fileId", MapUtils.getMapInt(newItemMap, "fileId"));
        b.putInt("theNewsID", MapUtils.getMapInt(newItemMap, "fileId"));
        b.putString("title", MapUtils.getMapString(newItemMap, "title"));
        // The image here is picSmall only, without the picMiddle and picBig fallback of
        // getCoverPicUrl.
        b.putString("imageUrl", MapUtils.getMapString(newItemMap, "picSmall"));
        b.putString("title", MapUtils.getMapString(newItemMap, "title"));

        b.putString("isHasShare", "true");
        it.putExtras(b);
        it.setClass(context,  LinkWebViewActivity.class);
        context.startActivity(it);

    }
    /**
     * 音频
     */
    protected void openAudio(HashMap<String, String> newItemMap){
        // The same colID is passed both as the string columnId and as the int extras
        // thisParentColumnId and column_id.
        int colID = MapUtils.getMapInt(newItemMap, "colID");

        Intent intentDetail = new Intent(context,DetailAudioNewActivity.class);
        Bundle bundle = new Bundle();
        String topImage = "";
        topImage = MapUtils.getMapString(newItemMap, "picSmall");
        bundle.putString("imageUrl",topImage);
        bundle.putString("columnId", colID+"");
        String itemMap = MapUtils.getMapString(newItemMap, "extproperty");
        bundle.putInt("theNewsID", MapUtils.getMapInt(newItemMap, "fileId"));
        bundle.putInt("thisParentColumnId",colID);
        bundle.putInt("countPraise",  MapUtils.getMapInt(newItemMap, "countPraise"));
        bundle.putInt("news_id", MapUtils.getMapInt(newItemMap, "fileId"));
        bundle.putInt("column_id", colID);
        bundle.putString("leftImageUrl", MapUtils.getMapString(newItemMap, "picSmall"));
        intentDetail.putExtra("current_pos", 0);
        // An empty Column is passed as the current column, and current_pos 0 points into the
        // one-item dataList built below.
        intentDetail.putExtra("currentColumn", new Column());   // 传递 音频列表栏目
        intentDetail.putExtra("headerFlag", true);
        intentDetail.putExtra("CollectOrHistory", true);
        intentDetail.putExtra("isReconmmend", true);

        // The detail screen receives a list holding only this item.
        List<Map<String,String>> newsListView_items = new ArrayList<Map<String, String>>();
        newsListView_items.add(newItemMap);

        intentDetail.putExtra("dataList",(ArrayList) newsListView_items);
        // context must be an Activity, because the launch that follows casts it in order to start
        // for a result with request code 1001.
        intentDetail.putExtras(bundle);
        ((Activity) context).startActivityForResult(intentDetail, 1001);

    }
    /**
     * 视频
     */
    protected void openVideo(HashMap<String, String> newItemMap){
        // Sends the same Bundle as openAudio but without the list extras, and starts the activity
        // without expecting a result.
        int colID = MapUtils.getMapInt(newItemMap, "colID");

        Intent intentDetail = new Intent(context,DetailVideoActivity.class);
        Bundle bundle = new Bundle();
        String topImage = "";
        topImage = MapUtils.getMapString(newItemMap, "picSmall");
        bundle.putString("imageUrl",topImage);
        bundle.putString("columnId", colID+"");
        String itemMap = MapUtils.getMapString(newItemMap, "extproperty");
        bundle.putInt("theNewsID", MapUtils.getMapInt(newItemMap, "fileId"));
        bundle.putInt("thisParentColumnId",colID);
        bundle.putInt("countPraise",  MapUtils.getMapInt(newItemMap, "countPraise"));
        bundle.putInt("news_id", MapUtils.getMapInt(newItemMap, "fileId"));
        bundle.putInt("column_id", colID);
        bundle.putString("leftImageUrl", MapUtils.getMapString(newItemMap, "picSmall"));
        intentDetail.putExtras(bundle);
        context.startActivity(intentDetail);
    }
    protected void openLiving(HashMap<String, String> newItemMap) {
        // The SeeLiving id comes from linkID, while newsid comes from fileId, which
        // Integer.valueOf requires to be numeric text.
        SeeLiving seeLiving = new SeeLiving();
        LogUtil.debug("RecommendArticlesAdapter-dealLive-thisMap-" + newItemMap.toString());
        seeLiving.countPraise = MapUtils.getMapInt(newItemMap, "countPraise");
        seeLiving.fileId = MapUtils.getMapString(newItemMap, "linkID");
        seeLiving.title = MapUtils.getMapString(newItemMap, "title");
        seeLiving.publishtime = MapUtils.getMapString(newItemMap,
                "publishtime");
        seeLiving.content = MapUtils.getMapString(newItemMap,
                "attAbstract");
        seeLiving.url = MapUtils.getMapString(newItemMap, "url");

        seeLiving.multimediaLink = MapUtils.getMapString(
                newItemMap, "multimediaLink");

        Intent nextIntent = new Intent(context, LivingListItemDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("seeLiving", seeLiving);
        bundle.putString("sourceType", "1");
        bundle.putInt("newsid",
                Integer.valueOf(MapUtils.getMapString(newItemMap,
                        "fileId")));
        nextIntent.putExtras(bundle);
        context.startActivity(nextIntent);

    }

    /**
     * 普通文章显示
     */
    protected void openNewsDetail(HashMap<String, String> newItemMap){

        // Opens the plain article detail, with the thumbnail chosen by
        // NewsListAdapter.getThumbnailUrl and an empty fullNodeName.
        Intent it = new Intent();
        Bundle b = new Bundle();
        b.putInt("theNewsID", MapUtils.getMapInt(newItemMap, "fileId"));
        b.putInt("countPraise", MapUtils.getMapInt(newItemMap, "countPraise"));
        b.putString("fullNodeName", "");
        b.putInt("news_id", MapUtils.getMapInt(newItemMap, "fileId"));
        b.putString("leftImageUrl", NewsListAdapter.getThumbnailUrl(newItemMap));
        b.putString("theTitle", MapUtils.getMapString(newItemMap, "title"));
        it.putExtras(b);
        it.setClass(context, NewsDetailService.NewsDetailActivity.class);
        context.startActivity(it);
    }

    /**
     * 新闻专题
     */
    protected void openTopic(HashMap<String, String> newItemMap){

        // Sends the same extras as openNewsDetail plus isTopic=true and the item's linkID, to the
        // same detail activity.
        Intent it = new Intent();
        Bundle b = new Bundle();
        b.putInt("theNewsID", MapUtils.getMapInt(newItemMap,"fileId"));
        b.putInt("countPraise", MapUtils.getMapInt(newItemMap,"countPraise"));
        b.putString("fullNodeName", "");
        b.putInt("news_id", MapUtils.getMapInt(newItemMap, "fileId"));
        b.putString("leftImageUrl", NewsListAdapter.getThumbnailUrl(newItemMap));
        b.putString("theTitle", MapUtils.getMapString(newItemMap, "title"));
        b.putBoolean("isTopic", true);
        b.putInt("linkID", MapUtils.getMapInt(newItemMap,"linkID"));
        it.putExtras(b);
        it.setClass(context, NewsDetailService.NewsDetailActivity.class);
        context.startActivity(it);
    }
}
