/*
 * Turns a list of article maps into news-list rows and sends a tap on a row to the matching detail
 * screen. getView first asks getItemViewType for a style number built from articleType, bigPic,
 * the picture fields, the column style and an optional module JSON. Module styles are built once
 * per position by getModuleView and kept in viewCache; other styles get a layout and holder from
 * createItemView, which ViewHolder.bindView then fills. The viewType field is shared:
 * getItemViewType and resolveViewType write it and bindView reads it, so each bind must follow the
 * type computation for the same row. onItemClick routes taps to the open methods.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.cache.NewsReadHelper;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.ui.GlobalArticlesRecommendActivity;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;
import com.galvovex.product.memberCenter.api.MemberSession.TripleValueHolder;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.SubscribeColumnDetailActivity;
import com.galvovex.product.newsdetail.bean.FocusData;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.bean.WenJuanScoreBean;
import com.galvovex.product.newsdetail.presenter.PollScorePresenter;
import com.galvovex.product.newsdetail.view.WenJuanScoreView;
import com.galvovex.product.subscribe.ui.AddSubColumnActivity2;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.BackgroundUtils;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.JsonValidator;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.PreferenceCache;
import com.galvovex.product.util.ReadRecordUtil;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.video.SpannableBuilder;
import com.galvovex.product.view.AutoPollRecyclerView;
import com.galvovex.product.view.FlowTagView.FlowLayout;
import com.galvovex.product.view.FlowTagView.TagAdapter;
import com.galvovex.product.view.FlowTagView.TagFlowLayout;
import com.galvovex.product.view.RecommendLiveHeaderView;
import com.galvovex.product.view.SelfadaptionRoundImageView;
import com.galvovex.product.widget.TextBanner;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    /**
 * 文章列表页面适配类
 */
public class NewsListAdapter extends ArrayAdapter implements WenJuanScoreView {
    final int columnId = 46;

    final int layoutSummary = 1;
    final int viewTypeTwo = 2;
    final int layoutFooter = 3;
    final int layoutBody = 4;
    final int viewTypeFive = 5;
    final int layoutTag = 6;
    final int layoutImage = 7;
    final int viewTypeEight = 8;
    final int itemCount = 9;
    final int layoutImage2 = 11;
    final int layoutImage3 = 24;
    final int layoutImage4 = 12;
    final int typeLive = 10;
    final int typeSpecial = 21;
    final int viewTypeTwentyTwo = 22;

    final int typeTopic = 25;
    final int layoutLabel = 26;
    final int layoutMedia = 27;
    final int viewTypeTwentyEight = 28;

    final int layoutPlayIcon = 13;
    final int viewTypeFourteen = 14;
    final int layoutPicCount = 15;
    final int layoutDuration = 16;
    final int layoutDurationIcon = 23;
    final int viewTypeThirtySix = 36;

    final int defaultColumnId = 37;
    final int layoutBigPic = 38;
    final int layoutLive = 39;
    final int layoutDivider = 43;
    final int viewTypeFortyFour = 44;
    final int layoutExtra = 45;

    final int layoutCount = 17;
    final int viewTypeEighteen = 18;
    final int layoutFooterTwo = 19;
    final int layoutHeader = 20;

    final int viewTypeTwentyNine = 29;
    final int viewTypeThirty = 30;
    final int viewTypeThirtyOne = 31;
    final int viewTypeThirtyTwo = 32;
    final int viewTypeThirtyThree = 33;
    final int viewTypeThirtyFour = 34;
    final int viewTypeThirtyFive = 35;
    final int viewTypeForty = 40;
    final int viewTypeFortyOne = 41;
    final int viewTypeFortyTwo = 42;
    /**
     * Scratch list used only inside getItemViewType. It collects the non-empty picBig, picMiddle
     * and picSmall URLs of one row and is cleared before that call returns. Its size decides
     * whether a type-3 row falls back to style 28, so it must be empty when each call starts.
     */
    private List<String> imageUrls = new ArrayList<String>();
    final String imagePageTag = "NewsImagePage";
    private LayoutInflater inflater = null;
    /**
     * Receives taps from inside the hot-rank (37) and hot-word (38) module rows. The first
     * argument is the module row's position in this list and the second is the tapped tag's index.
     * When it is null those taps are ignored. It is set through setItemListener.
     */
    public ItemListener itemClickListener;
    public int currentPosition;
    /**
     * Rows shown by this adapter, one string map per article. getCount, getItem, getItemViewType
     * and getView read this field rather than the list handed to the ArrayAdapter superclass.
     * setNewsList and setNewsListWithColumn therefore change the data seen on the next layout
     * pass. getCount treats null as zero rows.
     */
    private ArrayList<HashMap<String, String>> dataList = null;
    private ArrayList<HashMap<String, String>> cacheList = new ArrayList<HashMap<String, String>>();
    private String appId = null;
    /**
     * Column id given to the constructor. The open methods send it as thisParentColumnId,
     * theParentColumnId or column_id, and openLiveDetail sends it as column_id.
     */
    private int parentColumnId = 0;
    private String parentColumnName = "";
    private ReaderApplication app = null;
    Activity activity;
    /**
     * Starts as the bare query prefix; the constructor appends the top-image size string and the
     * app resolution to it.
     */
    private String sizeParam = "&size=";// 图片大小
    /**
     * Starts as the bare query prefix; the constructor appends customId. The open methods send the
     * whole fragment as the string extra columnId.
     */
    private String columnId2 = "&columnId=";// 栏目id
    Context context;

    /**
     * Filled from the column when one is given and left empty otherwise. It goes with every
     * sendArticleClick report and is sent as the casNames extra.
     */
    private String casNames = "";

    private boolean pendingRefresh = false;
    private int retryCount = 0;
    /**
     * When false, style-23 module rows skip building the RecommendLiveHeaderView and skip their
     * mark handling. setAs changes it.
     */
    private boolean isSelectable = true;
    /**
     * When true, the detail intents built by openNewsDetailActivity, openVoteDetail and
     * openTopicDetail also carry focusData as myfocusData.
     */
    private boolean isMyFocus = false;
    private boolean scribeArticle = false;
    /**
     * True when the constructor's column has style index -1, or after setSelfMediaStyle(true). It
     * is passed as the third argument of every sendArticleClick call.
     */
    private boolean hasColumnStyle;
    private int columnStyle;
    /**
     * Set from specialConfig.getTurnGray() == 1, and separate from isNightMode, which copies
     * app.nightMode. This flag picks the extra Glide transformation and the color filters on
     * pictures and icons. isNightMode picks the dark backgrounds and text colors.
     */
    private boolean nightMode = false;
    /**
     * Recomputed by every bindView. It is true only for styles 10, 12, 35, 40 and 41, and in that
     * case the audio or video marker icons are considered for display.
     */
    private boolean autoPlay = true;
    /**
     * Chooses the events posted after a successful topic unsubscribe. When false, event 400007 is
     * posted. When true, event 4001 is posted and event 400002 is posted sticky. Only the
     * constructor that takes fromSubscribeList sets it.
     */
    private boolean fromSubscribeList = false;

    private Column column;
    private String fullNodeName;

    /**
     * The ad row last handled by onAdItemClick on the survey path. showScore reads its contentUrl,
     * fileId, title and picSmall fields for the share and title extras.
     */
    private HashMap<String, String> adMap = null;
    /**
     * Module rows keyed by list position. getModuleView returns an existing entry unchanged
     * instead of rebuilding it. notifyDataSetChanged and setDataChanged(true) clear the map so
     * every position is rebuilt against the new data.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Content URL of the last ad row handled by onAdItemClick, falling back to the row's url field
     * on the survey path. When the survey lookup hands showScore a null result, showScore opens
     * this URL instead.
     */
    private String contentUrl = "";
    /**
     * The last path segment of a survey URL, cut out by onAdItemClick. showScore uses it as the
     * key checked against the stored list of completed surveys and as the id of the WENJUAN task.
     */
    private String questionId = "";
    /**
     * Holds the countFollow last parsed by bindView or by the subscribe callback. After a
     * successful subscribe the callback writes followCount + 1 back into the row.
     */
    private int followCount = 0;
    private float density = 0.0F;
    private String listTitle;
    /**
     * Recomputed on each click by openNewsDetailActivity, openVideoDetail and openAudioDetail. It
     * is true when the row's extproperty contains "integral", and then the whole dataList is
     * attached to the detail intent.
     */
    private boolean hasScore;
    private FocusData focusData;
    private boolean loaded = false;

    // 列表中各项的倒计时器
    private SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();
    /**
     * Copied from app.nightMode in the constructor. It chooses the night card, divider, title and
     * badge-border colors, and is not changed afterwards.
     */
    private boolean isNightMode = false;
    /**
     * Value stored by setSelectedPosition. bindView compares it with each row's parsed fileId, and
     * a match gives clickMask a listener that refreshes columnFragment. The initial -1 matches
     * only a row whose fileId is -1.
     */
    private int selectedFileId = -1;
    /**
     * Rows for the audio player. When this list is non-empty, openAudioDetail sends it with the
     * tapped position. When it is null or empty, openAudioDetail sends a one-item list holding
     * only the tapped row.
     */
    private ArrayList<HashMap<String, String>> columnItems = new ArrayList<HashMap<String, String>>();
    /**
     * Null when one of the shorter constructors was used. bindView calls its onRefresh only when
     * it is non-null.
     */
    private final NewsColumnListFragment columnFragment;
    /**
     * Kept only to be passed unchanged to the nested NewsListAdapter that style-14 module rows
     * create.
     */
    private AppSettings statsHelper;


	/**
	 * The second argument is the index of the tapped tag inside the hot-rank or hot-word module,
	 * not a view type. The first argument is the module row's position in this list.
	 */
	public interface ItemListener {
        /**
         * 元素点击回调函数
         */
        void onItemClick(int position, int itemType);
    }

    /**
     * Returns the map from dataList rather than from ArrayAdapter's own list, so it follows
     * setNewsList. An out-of-range position throws from ArrayList.get.
     */
    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }

    /**
     * Main setup. It resolves the activity that will start intents, copies night and gray flags
     * from ReaderApplication, builds the columnId2 and sizeParam query fragments, and records the
     * column's node names. column may be null: fullNodeName then falls back to parentColumnName
     * and casNames stays empty. columnFragment may also be null.
     */
    public NewsListAdapter(Activity activty,
                           ArrayList<HashMap<String, String>> dataList,
                           int columnId, String parentColumnName, int orderId,
                           int customId, int columnStyle, Column column, NewsColumnListFragment columnFragment, AppSettings statsHelper) {
        super(activty, 0, dataList);
        this.statsHelper = statsHelper;
        this.columnFragment = columnFragment;
        viewCache = new HashMap<Integer, View>();
        // A style index of -1 turns hasColumnStyle on. Nothing here turns it off, and afterwards
        // only setSelfMediaStyle changes it.
        if ((column != null) && column.getColumnStyleIndex() == -1) {
            hasColumnStyle = true;
        }
        this.columnStyle = columnStyle;
        // When the activity is embedded in a parent, getParent() is non-null and every intent
        // below is started from the parent. context stays the embedded activity and is used for
        // inflation, resources and toasts.
        this.activity = (activty.getParent() == null) ? activty : activty
                .getParent();
        this.context = activty;
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        // The cast requires the application object to be a ReaderApplication. globalAddress,
        // specialConfig, nightMode and resolution are all read from it.
        app = (ReaderApplication) this.activity.getApplication();
        appId = app.globalAddress;

        nightMode = app.specialConfig.getTurnGray() == 1 ? true : false;
        isNightMode = app.nightMode;

        parentColumnId = columnId;
        this.parentColumnName = parentColumnName;
        // Example: customId 12 turns columnId2 into "&columnId=12". The open methods send the
        // whole fragment, prefix included.
        columnId2 = columnId2 + customId;
        // sizeParam becomes "&size=" + the NewsListTopImageSize resource string + "&resolution=" +
        // app.resolution.
        sizeParam = sizeParam
                + context.getString(R.string.NewsListTopImageSize)+ "&resolution=" + app.resolution;

        this.column = column;
        LogUtil.debug("currentColumn===" + this.column);

        // With a column, both names come from it. Without one, the parent column name doubles as
        // fullNodeName and casNames keeps its empty default.
        if (column != null) {
            fullNodeName = column.getFullNodeName();
            casNames = column.getCasNames();
        } else {
            fullNodeName = this.parentColumnName;
        }

    }

    /**
     * Same setup as the ten-argument constructor. subscribeFlag is not read in this body. The
     * constructor that takes fromSubscribeList assigns that field itself after delegating here.
     */
    public NewsListAdapter(Activity activty,
                           ArrayList<HashMap<String, String>> dataList,
                           int columnId, String parentColumnName, int orderId,
                           int customId, int columnStyle, Column column, NewsColumnListFragment columnFragment, AppSettings statsHelper,
                           boolean subscribeFlag) {
        super(activty, 0, dataList);
        this.statsHelper = statsHelper;
        this.columnFragment = columnFragment;
        viewCache = new HashMap<Integer, View>();
        if ((column != null) && column.getColumnStyleIndex() == -1) {
            hasColumnStyle = true;
        }
        this.columnStyle = columnStyle;
        this.activity = (activty.getParent() == null) ? activty : activty
                .getParent();
        this.context = activty;
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        app = (ReaderApplication) this.activity.getApplication();
        appId = app.globalAddress;

        nightMode = app.specialConfig.getTurnGray() == 1 ? true : false;
        isNightMode = app.nightMode;

        parentColumnId = columnId;
        this.parentColumnName = parentColumnName;
        columnId2 = columnId2 + customId;
        sizeParam = sizeParam
                + context.getString(R.string.NewsListTopImageSize)+ "&resolution=" + app.resolution;

        this.column = column;
        LogUtil.debug("currentColumn===" + this.column);

        if (column != null) {
            fullNodeName = column.getFullNodeName();
            casNames = column.getCasNames();
        } else {
            fullNodeName = this.parentColumnName;
        }

    }

    /**
     * Stores a fileId for bindView to compare against. Nothing is redrawn until the list rebinds
     * its rows.
     */
    public void setSelectedPosition(int position) {
        this.selectedFileId = position;
    }

    /**
     * Variant without a fragment. columnFragment is null, so a matching clickMask gets a listener
     * that does nothing.
     */
    public NewsListAdapter(Activity activty,
                           ArrayList<HashMap<String, String>> dataList,
                           int columnId, String parentColumnName, int orderId,
                           int customId, int columnStyle, Column column, AppSettings statsHelper) {
        this(activty, dataList, columnId, parentColumnName, orderId, customId, columnStyle, column, null, statsHelper);
    }

    /**
     * Delegates to the eleven-argument form and then records fromSubscribeList. That flag decides
     * which EventBus messages follow an unsubscribe from a topic row.
     */
    public NewsListAdapter(Activity activty,
                           ArrayList<HashMap<String, String>> dataList,
                           int columnId, String parentColumnName, int orderId,
                           int customId, int columnStyle, Column column, AppSettings statsHelper, boolean fromSubscribeList) {
        this(activty, dataList, columnId, parentColumnName, orderId, customId, columnStyle, column, null, statsHelper, fromSubscribeList);
        this.fromSubscribeList = fromSubscribeList;
    }

    /**
     * Shortest form. orderId and columnStyle are both passed as 0, and there is no fragment.
     */
    public NewsListAdapter(Activity activty,
                           ArrayList<HashMap<String, String>> datalist,
                           int parentColumnId, String parentColumnName,
                           int customId, Column column, AppSettings statsHelper) {
        this(activty, datalist, parentColumnId, parentColumnName, 0, customId,
                0, column, statsHelper);
    }

    /**
     * Replaces the list that openAudioDetail sends to the audio screen. A null or empty list makes
     * it send only the tapped row.
     */
    public void setColumnItems(ArrayList<HashMap<String, String>> columnItems) {
        this.columnItems = columnItems;
    }


    /**
     * Controls whether style-23 module rows build their live-column header and apply their mark
     * layout.
     */
    public void setAs(boolean isSelectable) {
        this.isSelectable = isSelectable;
    }

    /**
     * Module styles skip the recycled view entirely and return the per-position view from
     * getModuleView, which may be null when the module JSON does not parse. Other styles reuse
     * convertView only when it carries a holder tag; otherwise createItemView inflates a fresh
     * view. The type is computed before binding because bindView reads the viewType field that
     * getItemViewType writes for this row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Runs for every row, module rows included, before the type is known; convertView can
        // still be null here.
        BackgroundUtils.apply(context, convertView, app.getTypeface());
        int type = getItemViewType(position);
        if (isSpecialViewType(type)) {
            LogUtil.debug("AAA-city-currentID:"+position);
            LogUtil.debug("AAA-city-dataListsize:"+dataList.size());
            // The module field holds JSON text. When it does not yield a bean, getModuleView
            // returns null for this position.
            HashMap<String, String> articlesMap = dataList.get(position);
            InsertModuleBean module = JsonUtils.fromJson(articlesMap.get("module"),
                    InsertModuleBean.class);
            try {
                // columns and articles may arrive as already-parsed objects instead of JSON text.
                // When their toString is not valid JSON, they are re-serialized with Gson so that
                // the JSONArray and parseJsonMaps calls in getModuleView can read them. Any
                // exception here is swallowed and the bean is used as it is.
                if (module != null) {
                    if (module.columns != null
                            && !StringUtils.isBlank(module.columns.toString())
                            && !JsonValidator.isValidJson(module.columns
                            .toString())) {
                        module.columns = new Gson().toJson(module.columns);
                    }
                    if (module.articles != null
                            && !StringUtils.isBlank(module.articles.toString())
                            && !JsonValidator.isValidJson(module.articles
                            .toString())) {
                        module.articles = new Gson().toJson(module.articles);
                    }
                }
            } catch (Exception e) {
            }
            return getModuleView(position, module, type);
        } else if (convertView == null || convertView.getTag() == null) {
            convertView = createItemView(type, convertView, parent);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        LogUtil.debug("AAA-city-dataListsize:"+dataList.size());
        // The holder reads both the type argument and the adapter's viewType field.
        // getItemViewType has just set both to the same value for this position.
        holder.bindView(dataList.get(position), context,
                convertView, app, type, dataList, position);// 绑定数据
        return convertView;
    }

    /**
     * Marks the list data as replaced, so the views cached for the old positions are dropped.
     */
    public void setDataChanged(boolean changed) {
        if (changed) {
            viewCache.clear();
        }
    }

    /**
     * A self-media column lists articles under its own style, like a column whose style index is
     * -1 (hasColumnStyle).
     */
    public void setSelfMediaStyle(boolean selfMedia) {
        hasColumnStyle = selfMedia;
    }

    /**
     * Module rows are cached by position, so every data change drops them. getModuleView then
     * rebuilds each one the next time it is shown.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        viewCache.clear();
    }

    /**
     * Holder for the topic styles 26, 27 and 42. bindView fills the follow and participation
     * counts and wires attentionButton to the subscribe and unsubscribe requests.
     */
    final class FiveTextHolder extends ViewHolder {
        //关注人数
        TextView attentionNumber;
        TextView attentionCountView;
        //参与
        TextView countText;
        TextView answerLabelView;
        //关注
        TextView attentionButton;
    }

    final int layoutTitle = 47;
    final int layoutVideo = 48;
    final int layoutSpecial = 49;
    final int layoutModule = 50;
    /**
     * 推荐模块视图，按位置缓存
     */
    private View getModuleView(final int position, InsertModuleBean bean, int viewType) {
        // A null bean gives a null row view, and getView returns that unchanged.
        if (bean == null) return null;
        // When this position already has a cached view, the whole setup below is skipped and that
        // view is returned. The bean passed on later calls is therefore not read again until
        // viewCache is cleared.
        View convertView = viewCache.get(position);
        // Checks the style of the row above, at position - 1; the result decides whether the top
        // divider shows. For position 0 the index is out of range, and getItemViewType then
        // returns the viewType field as it currently stands.
        boolean nextCellIsSpecialColumn = isSpecialViewType(getItemViewType(position - 1));

        if(convertView == null){
            // One layout holds every module variant. The branch below shows the container for this
            // style and hides the others.
            convertView = View.inflate(context, R.layout.newslistview_item_recommend_articlecolumn, null);
            LinearLayout title_View= (LinearLayout) convertView.findViewById(R.id.recommend_title_view);
            RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.recommend_recycler_view);
            ListView recommend_list_view = (ListView) convertView.findViewById(R.id.recommend_list_view);
            final LinearLayout recommend_livecolumn_layout = (LinearLayout) convertView.findViewById(R.id.recommend_livecolumn_layout);
            TextBanner textBanner=(TextBanner)convertView.findViewById(R.id.textBanner_recommend_rolling);
            LinearLayout rolling_layout = (LinearLayout) convertView.findViewById(R.id.layout_recommend_rolling);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.img_recommend_rolling);
            LinearLayout news_item_recommend_bg = (LinearLayout) convertView.findViewById(R.id.news_item_recommend_bg);

            LinearLayout hotSearchView = convertView.findViewById(R.id.layout_recommend_hot_search);
            RecyclerView rvRecommendHotRankTags = (RecyclerView)convertView.findViewById(R.id.rv_recommend_hot_rank);
            TagFlowLayout flRecommendHotWordTags = (TagFlowLayout) convertView.findViewById(R.id.fl_recommend_hot_words);

            LinearLayout searchArticles = (LinearLayout) convertView.findViewById(R.id.layout_recommend_search_articles);

            LinearLayout pollView = (LinearLayout) convertView.findViewById(R.id.layout_recommend_recycler_rolling);
            // Each freshly inflated module view gets its own AutoPollRecyclerView. Only style 44
            // gives it an adapter.
            AutoPollRecyclerView autoPollView = new AutoPollRecyclerView(context);
            pollView.addView(autoPollView);

            // Uses isNightMode (the app's night setting), not the gray-mode flag.
            if (isNightMode){
                news_item_recommend_bg.setBackgroundColor(context.getResources().getColor(R.color.card_bg_night));
            }else {
                news_item_recommend_bg.setBackgroundColor(context.getResources().getColor(R.color.card_bg_day));
            }

            // Styles 13, 15, 16 and 43 share a horizontal RecyclerView spaced by app.cardMargin.
            // Style 16 may hide it again further down when it has no articles.
            if (viewType == 13 || viewType == 15
                    || viewType == 16 || viewType == 43){

                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                //为RecyclerView增加四周间距
                recyclerView.addItemDecoration(new SpaceItemDecoration(app.cardMargin));
                recyclerView.setVisibility(View.VISIBLE);

                recommend_list_view.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.GONE);
                rolling_layout.setVisibility(View.GONE);
                hotSearchView.setVisibility(View.GONE);
                searchArticles.setVisibility(View.GONE);
                pollView.setVisibility(View.GONE);

            }else if (viewType == 23){
                // Style 23 uses the live-column container, which is filled with a
                // RecommendLiveHeaderView further down when isSelectable is true.
                recyclerView.setVisibility(View.GONE);
                recommend_list_view.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.VISIBLE);
                rolling_layout.setVisibility(View.GONE);
                hotSearchView.setVisibility(View.GONE);
                searchArticles.setVisibility(View.GONE);
                pollView.setVisibility(View.GONE);

            }else if (viewType == 36){
                // Style 36 uses the rolling text banner with an icon on its left.
                recyclerView.setVisibility(View.GONE);
                recommend_list_view.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.GONE);
                hotSearchView.setVisibility(View.GONE);
                rolling_layout.setVisibility(View.VISIBLE);
                searchArticles.setVisibility(View.GONE);
                pollView.setVisibility(View.GONE);

                // bean cannot be null here because of the check at entry. A blank icon URL falls
                // back to the bundled rolling icon, which is also Glide's placeholder while a URL
                // loads.
                if (bean!=null&&!StringUtils.isBlank(bean.icon)){
                    if (imageView!=null){
                        Glide.with(context).load(bean.icon)
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.icon_news_recomend_rolling)
                                .into(imageView);
                    }
                }else {
                    if (imageView!=null){
                        imageView.setImageResource(R.drawable.icon_news_recomend_rolling);
                    }
                }
                // In gray mode the icon also gets the night color filter.
                if (nightMode){
                    if (imageView!=null){
                        imageView.setColorFilter(DrawableUtil.getNightColorFilter());
                    }
                }
            }else if (viewType == 37 || viewType == 38){
                // Styles 37 and 38 share the hot-search block. 37 shows the two-column rank grid
                // and 38 shows the flowing tag list.
                hotSearchView.setVisibility(View.VISIBLE);
                recommend_list_view.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.GONE);
                rolling_layout.setVisibility(View.GONE);
                searchArticles.setVisibility(View.GONE);
                pollView.setVisibility(View.GONE);
                if (viewType == 37){
                    rvRecommendHotRankTags.setVisibility(View.VISIBLE);
                    flRecommendHotWordTags.setVisibility(View.GONE);
                }else if (viewType == 38){
                    rvRecommendHotRankTags.setVisibility(View.GONE);
                    flRecommendHotWordTags.setVisibility(View.VISIBLE);
                }
            }else if (viewType == 39){
                // Style 39 uses the two-slot search-suggestion block.
                recommend_list_view.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.GONE);
                rolling_layout.setVisibility(View.GONE);
                hotSearchView.setVisibility(View.GONE);
                searchArticles.setVisibility(View.VISIBLE);
                pollView.setVisibility(View.GONE);

            }else if (viewType == 44){
                // Style 44 uses the auto-polling list added to pollView above.
                recyclerView.setVisibility(View.GONE);
                recommend_list_view.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.GONE);
                rolling_layout.setVisibility(View.GONE);
                hotSearchView.setVisibility(View.GONE);
                searchArticles.setVisibility(View.GONE);
                pollView.setVisibility(View.VISIBLE);

            }else {
                // Every other module style, including 14 and 45, uses the embedded ListView with
                // no dividers. Style 14 fills it with a nested NewsListAdapter; style 45 gets no
                // content in this method.
                recommend_list_view.setDividerHeight(0);

                recommend_list_view.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                recommend_livecolumn_layout.setVisibility(View.GONE);
                rolling_layout.setVisibility(View.GONE);
                hotSearchView.setVisibility(View.GONE);
                searchArticles.setVisibility(View.GONE);
                pollView.setVisibility(View.GONE);

            }

            // The columns are parsed from bean.columns one entry at a time. Blank entries, and
            // entries for which Column.objectFromData returns null, are skipped. A parse error
            // leaves the list as built so far.
            if (viewType == 23) {
                if (isSelectable){
                    ArrayList<Column> dateList = new ArrayList<Column>();
                    try {
                        if (bean.columns!=null) {
                            JSONArray jsonarray = new JSONArray(bean.columns.toString());
                            for (int i = 0; i < jsonarray.length(); i++) {
                                String result = jsonarray.getString(i);
                                if (StringUtils.isBlank(result)) {
                                    continue;
                                }
                                Column c = Column.objectFromData(result);
                                if (c!=null){
                                    dateList.add(c);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // num is the number of columns and n the number of pages they fill. showType 1
                    // and 2 divide by showType itself, while 3, 4 and 5 divide by 6, 8 and 10.
                    // Example: 7 columns with showType 3 gives 7 / 6 = 1 with remainder 1, so n
                    // becomes 2.
                    int num;
                    int n;
                    if (dateList.size() > 0 && bean.showType > 0){
                        num = dateList.size();
                        int lastNum;
                        if (bean.showType == 1 || bean.showType == 2){
                            lastNum = num % bean.showType;
                            n = num/bean.showType;
                        }else if (bean.showType == 3){
                            lastNum = num % 6;
                            n = num/6;
                        }else if (bean.showType == 4){
                            lastNum = num % 8;
                            n = num/8;
                        }else if (bean.showType == 5){
                            lastNum = num % 10;
                            n = num/10;
                        }else {
                            lastNum = 0;
                            n = 0;
                        }

                        // A partly filled last page still counts as a page.
                        if (lastNum !=0){
                            n = n + 1;
                        }
                    } else {
                        // With no columns, or with a showType of 0 or less, the header is treated
                        // as one page of zero columns.
                        num = 0;
                        n = 1;
                    }


                    // The header gets the parsed columns and showType; the ratio chosen below is
                    // its only other setting.
                    RecommendLiveHeaderView recommendLiveHeaderView = new RecommendLiveHeaderView(context, dateList, bean.showType);

                    // The ratio depends on markType 2, on whether n exceeds one, and, for showType
                    // 3 to 5 on one page, on whether num exceeds showType. Example: markType 2,
                    // showType 4 and 3 columns give 3 % 8 = 3, so n = 1, and num 3 ≤ 4 gives
                    // 3.676. A showType outside 1 to 5 sets no ratio.
                    if (bean.markType == 2) {
                        if (n > 1) {
                            if (bean.showType == 1) {
                                recommendLiveHeaderView.setRatio(2.467);
                            }else if (bean.showType == 2) {
                                recommendLiveHeaderView.setRatio(2.778);
                            }else if (bean.showType == 3){
                                recommendLiveHeaderView.setRatio(1.804);
                            }else if (bean.showType == 4){
                                recommendLiveHeaderView.setRatio(1.804);
                            }else if (bean.showType == 5){
                                recommendLiveHeaderView.setRatio(1.804);
                            }
                        } else {
                            if (bean.showType == 1) {
                                recommendLiveHeaderView.setRatio(2.64);
                            }else if (bean.showType == 2) {
                                recommendLiveHeaderView.setRatio(3.0);
                            }else if (bean.showType == 3){
                                if (num > 3){
                                    recommendLiveHeaderView.setRatio(1.975);
                                }else {
                                    recommendLiveHeaderView.setRatio(3.676);
                                }
                            }else if (bean.showType == 4){
                                if (num > 4){
                                    recommendLiveHeaderView.setRatio(1.975);
                                }else {
                                    recommendLiveHeaderView.setRatio(3.676);
                                }
                            }else if (bean.showType == 5){
                                if (num > 5){
                                    recommendLiveHeaderView.setRatio(1.975);
                                }else {
                                    recommendLiveHeaderView.setRatio(3.676);
                                }
                            }
                        }
                    } else {
                        // Mark types other than 2 use a second table with the same structure.
                        // Example: markType 0, showType 1 and 5 columns give n = 5 and the ratio
                        // 2.038.
                        if (n > 1) {
                            if (bean.showType == 1) {
                                recommendLiveHeaderView.setRatio(2.038);
                            }else if (bean.showType == 2) {
                                recommendLiveHeaderView.setRatio(2.245);
                            }else if (bean.showType == 3){
                                recommendLiveHeaderView.setRatio(1.704);
                            }else if (bean.showType == 4){
                                recommendLiveHeaderView.setRatio(1.704);
                            }else if (bean.showType == 5){
                                recommendLiveHeaderView.setRatio(1.704);
                            }
                        } else {
                            if (bean.showType == 1) {
                                recommendLiveHeaderView.setRatio(2.155);
                            }else if (bean.showType == 2) {
                                recommendLiveHeaderView.setRatio(2.388);
                            }else if (bean.showType == 3){
                                if (num > 3){
                                    recommendLiveHeaderView.setRatio(1.785);
                                }else {
                                    recommendLiveHeaderView.setRatio(3.099);
                                }
                            }else if (bean.showType == 4){
                                if (num > 4){
                                    recommendLiveHeaderView.setRatio(1.785);
                                }else {
                                    recommendLiveHeaderView.setRatio(3.099);
                                }
                            }else if (bean.showType == 5){
                                if (num > 5){
                                    recommendLiveHeaderView.setRatio(1.785);
                                }else {
                                    recommendLiveHeaderView.setRatio(3.099);
                                }
                            }
                        }
                    }
                    // The header is added to the container only once, because this whole block
                    // runs only when the position has no cached view.
                    recommend_livecolumn_layout.addView(recommendLiveHeaderView);
                }
            } else if(viewType == 13){
                //专栏列表
                ArrayList<Column> columnArrayList = new ArrayList<>();
                // Style 13 lists the module's columns through RecommendColumnAdapter in the
                // horizontal RecyclerView. A parse error leaves the list with the columns read so
                // far.
                try {
                    if (bean.columns != null) {
                        JSONArray jsonarray = new JSONArray(bean.columns.toString());
                        for (int i = 0; i < jsonarray.length(); i++) {
                            String result =   jsonarray.getString(i);
                            if (StringUtils.isBlank(result)) {
                                continue;
                            }
                            Column c = Column.objectFromData(result);
                            if (c!=null){
                                columnArrayList.add(c);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //创建并设置Adapter
                RecommendColumnAdapter recommendColumnAdapter = new RecommendColumnAdapter(context, columnArrayList);
                recyclerView.setAdapter(recommendColumnAdapter);
            } else if (viewType == 14){
                //栏目稿件列表，使用第一个栏目的配置
                Column firstColumn = new Column();
                // Style 14 shows the module's articles in a nested NewsListAdapter set up from the
                // first listed column. firstColumn stays an empty Column when none parses, so the
                // nested adapter gets that object's default id, name and style.
                ArrayList<HashMap<String, String>> articleList = null;
                try {
                    articleList = bean.articles != null ? ContentCache.parseJsonMaps(bean.articles.toString()) : null;
                    ArrayList<Column> columnArrayList = new ArrayList<>();
                    try {
                        if (bean.columns != null) {
                            JSONArray jsonarray = new JSONArray(bean.columns.toString());
                            for (int i = 0; i < jsonarray.length(); i++) {
                                String result =   jsonarray.getString(i);
                                if (StringUtils.isBlank(result)) {
                                    continue;
                                }
                                Column c = Column.objectFromData(result);
                                if (c!=null){
                                    columnArrayList.add(c);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The first column inherits this adapter's click-count and publish-time
                    // settings, so the nested rows' fillField shows the same counters as this
                    // list. Any exception here is caught and logged, and articleList keeps
                    // whatever was already parsed.
                    if (columnArrayList.size() > 0) {
                        firstColumn = columnArrayList.get(0);
                        firstColumn.setCountClickConfig(column.getCountClickConfig());
                        firstColumn.setPublishTimeConfig(column.getPublishTimeConfig());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The nested adapter shares this adapter's activity and statsHelper but has its
                // own viewType field and viewCache. A null articleList simply gives it zero rows,
                // because getCount treats null as empty.
                recommend_list_view.setAdapter(new NewsListAdapter(activity, articleList, firstColumn.getColumnId(),
                        firstColumn.getColumnName(), 0, firstColumn.getColumnId(), firstColumn.getColumnStyleIndex(),
                        firstColumn, statsHelper));
            } else if (viewType == 15){
                //文章列表
                ArrayList<HashMap<String, String>> articleList = null;
                // Style 15 shows the module's articles through RecommendArticlesAdapter, built
                // with this adapter's column. A parse failure passes a null list.
                try {
                    if (bean.articles != null) {
                        articleList = ContentCache.parseJsonMaps(bean.articles.toString());
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                //创建并设置Adapter
                RecommendArticlesAdapter recommendArticlesAdapter = new RecommendArticlesAdapter(context, column, articleList);
                recyclerView.setAdapter(recommendArticlesAdapter);
            }  else if(viewType == 16){
                //文章专题
                ArrayList<HashMap<String, String>> articleList = null;
                // Style 16 shows specials through RecommendSpecialsAdapter using bean.style. When
                // there are no articles, the RecyclerView is hidden and the title bar gets 15dp of
                // padding on every side instead.
                try {
                    if (bean.articles != null) {
                        articleList = ContentCache.parseJsonMaps(bean.articles.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(articleList!=null && articleList.size()>0){
                    //创建并设置Adapter
                    RecommendSpecialsAdapter recommendSpecialsAdapter = new RecommendSpecialsAdapter(context, column, articleList, bean.style);
                    recyclerView.setAdapter(recommendSpecialsAdapter);
                }else{
                    recyclerView.setVisibility(View.GONE);
                    title_View.setPadding(DensityUtil.dip2px(context, 15f) , DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f));
                }
            }else if(viewType == 36){
                //文章滚动
                ArrayList<HashMap<String, String>> rollList = new ArrayList<>();
                // Style 36 feeds the text banner through ArticleBannerAdapter. An empty or
                // unparsable article list hides the rolling container and pads the title bar
                // instead.
                try {
                    if (bean.articles != null) {
                        rollList = ContentCache.parseJsonMaps(bean.articles.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(rollList!=null && rollList.size()>0){
                    ArticleBannerAdapter adapter = new ArticleBannerAdapter(rollList, context, R.layout.item_text_banner_hardnews);
                    if (textBanner!=null){
                        textBanner.setOnlist(true);
                        textBanner.setAdapter(adapter);
                    }
                }else{
                    rolling_layout.setVisibility(View.GONE);
                    title_View.setPadding(DensityUtil.dip2px(context, 15f) , DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f));
                }
            }else if (viewType == 37){
                //热门标签列表
                List<String> list = new ArrayList<>();
                // Each TopWords entry contributes getTop() as text, with +"" turning a null into
                // "null". The grid has two columns and scrolls vertically. A tap forwards the
                // module row's position and the tag index to itemClickListener.
                if(bean.tops!=null){
                    list.clear();
                    for (InsertModuleBean.TopWords top : bean.tops){
                        list.add(top.getTop()+"");
                    }
                }
                RecommendHotRankAdapter rankAdapter = new RecommendHotRankAdapter(context, list);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                rvRecommendHotRankTags.setLayoutManager(gridLayoutManager);
                rvRecommendHotRankTags.setAdapter(rankAdapter);
                rankAdapter.setOnRankItemClickListener(new RecommendHotRankAdapter.OnRankItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (itemClickListener!=null){
                            itemClickListener.onItemClick(position,index);
                        }
                    }
                });
            }else if (viewType == 38){
                //热门搜索词
                List<String> list = new ArrayList<>();
                // Style 38 builds the same word list and shows it as flowing tags.
                if(bean.tops!=null){
                    list.clear();
                    for (InsertModuleBean.TopWords top : bean.tops){
                        list.add(top.getTop()+"");
                    }
                }

                flRecommendHotWordTags.setAdapter(new TagAdapter<String>(list) {
                    @Override
                    public View getView(FlowLayout parent, int index, String bean) {
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_search_item_history, flRecommendHotWordTags,false);
                        // Here bean is the tag text, shadowing the module bean. Words longer than
                        // 10 characters show their first 9 followed by "...": an 11-character word
                        // becomes 9 characters plus the ellipsis. Words of 10 or fewer characters
                        // show whole.
                        if(!StringUtils.isBlank(bean)&&bean.length()>10){
                            tv.setText(bean.substring(0, 9)+"...");
                        }else {
                            tv.setText(bean+"");
                        }
                        return tv;
                    }
                });

                flRecommendHotWordTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public void onTagClick(View view, int index, FlowLayout parent) {
                        if (itemClickListener!=null){
                            itemClickListener.onItemClick(position,index);
                        }
                    }
                });
            }else if (viewType == 39){
                //搜索推荐
                try {
                    // Style 39 shows the titles of at most the first two articles as suggestions.
                    // Missing or empty articles hide the block and pad the title bar instead.
                    if (bean.articles != null) {
                        ArrayList<HashMap<String, String>> searchList = ContentCache.parseJsonMaps(bean.articles.toString());
                        LinearLayout layout_search_recommend_one = convertView.findViewById(R.id.layout_search_recommend_one);
                        LinearLayout layout_search_recommend_two = convertView.findViewById(R.id.layout_search_recommend_two);
                        TextView tv_search_recommend_one = convertView.findViewById(R.id.tv_search_recommend_one);
                        TextView tv_search_recommend_two = convertView.findViewById(R.id.tv_search_recommend_two);

                        if(searchList!=null && searchList.size()>0){
                            String one = MapUtils.getString(searchList.get(0), "title");
                            // With exactly one article, the second slot is made INVISIBLE rather
                            // than GONE, so the row keeps its two-slot spacing.
                            if (searchList.size() >= 2){
                                layout_search_recommend_one.setVisibility(View.VISIBLE);
                                layout_search_recommend_two.setVisibility(View.VISIBLE);
                                String two = MapUtils.getString(searchList.get(1), "title");
                                tv_search_recommend_one.setText(one+"");
                                tv_search_recommend_two.setText(two+"");
                            }else {
                                layout_search_recommend_one.setVisibility(View.VISIBLE);
                                layout_search_recommend_two.setVisibility(View.INVISIBLE);
                                tv_search_recommend_one.setText(one+"");
                            }
                            // The captured searchList index 0 exists because this branch runs only
                            // for a non-empty list.
                            layout_search_recommend_one.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (ClickGuard.isFastClick()){
                                        return;
                                    }
                                    HashMap<String, String> tempMap = searchList.get(0);
                                    MapUtils.getString(tempMap, "articleType");
                                    String url = getCoverUrl(tempMap);
                                    // resolveViewType maps articleType alone, without bigPic or
                                    // picture refinements, and it also overwrites the shared
                                    // viewType field. The two TextViews are passed as null; none
                                    // of the open methods read them. The last argument, 0 or 1,
                                    // reaches openAudioDetail as the playlist position for audio
                                    // articles.
                                    onItemClick(null, null, tempMap, url, resolveViewType(tempMap), 0);
                                }
                            });

                            layout_search_recommend_two.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Index 1 exists because this slot is shown with a listener
                                    // only when the list holds at least two entries.
                                    HashMap<String, String> tempMap = searchList.get(1);
                                    MapUtils.getString(tempMap, "articleType");
                                    String url = getCoverUrl(tempMap);
                                    onItemClick(null, null, tempMap, url, resolveViewType(tempMap), 1);
                                }
                            });

                        }else {
                            // An empty parsed list hides both slots and the whole block, and pads
                            // the title bar as the other empty cases do.
                            layout_search_recommend_one.setVisibility(View.GONE);
                            layout_search_recommend_two.setVisibility(View.GONE);

                            searchArticles.setVisibility(View.GONE);
                            title_View.setPadding(DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f));
                        }
                    }else {
                        searchArticles.setVisibility(View.GONE);
                        title_View.setPadding(DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (viewType == 43){
                //视频列表
                ArrayList<HashMap<String, String>> videoList = null;
                try {
                    if (bean.articles != null) {
                        videoList = ContentCache.parseJsonMaps(bean.articles.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Style 43 hands the parsed videos, or null on failure, to
                // ReconmmendVideosAdapter.
                recyclerView.setAdapter(new ReconmmendVideosAdapter(context, videoList));
            }else if (viewType == 44){
                //文章滚动推荐
                ArrayList<HashMap<String, String>> articleList = new ArrayList<>();
                // Style 44 shows an auto-scrolling vertical list of articles, with bean.icon
                // passed to the adapter.
                try {
                    if (bean.articles != null) {
                        articleList = ContentCache.parseJsonMaps(bean.articles.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (articleList!=null&&articleList.size()>0){
                    AutoPollAdapter adapter = new AutoPollAdapter(context, articleList, bean.icon);
                    autoPollView.setAdapter(adapter);
                    autoPollView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));

                    // Tapping an item stops the scrolling. Nothing in this adapter restarts it.
                    adapter.setOnPollClickListener(new AutoPollAdapter.OnPollClickListener() {
                        @Override
                        public void onPollClick(int position) {
                            if (autoPollView!=null){
                                autoPollView.stopPolling();
                            }
                        }
                    });

                    // Scrolling starts only with more than two articles. A single article shrinks
                    // pollView to a 30dp height, and exactly two are shown still at the layout's
                    // own height.
                    if (articleList.size() > 2){
                        autoPollView.startPolling();
                    }else if (articleList.size() == 1){
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pollView.getLayoutParams();
                        layoutParams.height = DensityUtil.dip2px(context, 30f);
                        pollView.setLayoutParams(layoutParams);
                    }
                }
            }
            // The view is cached before the title, mark, more-button and divider setup below
            // finishes, so later calls return it with all of that already applied.
            viewCache.put(position, convertView);
            // The module title comes from bean.moduleName, in the night gray color when
            // isNightMode is set.
            TextView articleTypeText = (TextView) convertView.findViewById(R.id.news_item_title);
            if (articleTypeText!=null){
                if (isNightMode) articleTypeText.setTextColor(context.getResources().getColor(R.color.night_999999));
                articleTypeText.setText(bean.moduleName);
            }
            View showMore = convertView.findViewById(R.id.show_more);
            TextView modult_right_text = (TextView) convertView.findViewById(R.id.modult_right_text);
            // modult_right_text is used without a null check, so every module layout variant must
            // contain that view.
            if (isNightMode) modult_right_text.setTextColor(context.getResources().getColor(R.color.night_999999));
            ImageView module_right_icon = (ImageView) convertView.findViewById(R.id.module_right_icon);

            ImageView news_item_image = (ImageView) convertView.findViewById(R.id.news_item_image);
            View news_item_image_default = convertView.findViewById(R.id.news_item_image_default);
            TextView news_item_mark = (TextView) convertView.findViewById(R.id.news_item_mark);
            ImageView news_item_mark_icon = (ImageView) convertView.findViewById(R.id.news_item_mark_icon);

            // All four mark widgets start hidden. markType then reveals one option: 0 a text tag
            // in the theme color, 1 a plain block in the theme color, 2 hides the whole title bar,
            // 3 an icon loaded from markIcon.
            news_item_image.setVisibility(View.GONE);
            news_item_mark.setVisibility(View.GONE);
            news_item_image_default.setVisibility(View.GONE);
            news_item_mark_icon.setVisibility(View.GONE);
            // Style 23 is left out here because its mark handling further down also depends on
            // isSelectable. Styles 14 and 45 get no mark handling in this method.
            if (viewType == 36 || viewType == 13
                    || viewType == 15 || viewType == 16
                    || viewType == 38 || viewType == 37
                    || viewType == 39 || viewType == 43
                    || viewType == 44){
                if (bean.markType == 0){
                    title_View.setVisibility(View.VISIBLE);
                    news_item_mark.setVisibility(View.VISIBLE);

                    // The theme color goes through Color.parseColor, which throws
                    // IllegalArgumentException on text it cannot parse. Without a theme color the
                    // tag is shown with no text or background set.
                    if (app!=null && app.uiConfig!=null && !StringUtils.isBlank(app.uiConfig.getThemeColor())){
                        news_item_mark.setBackgroundDrawable(DrawableUtil.createRoundRectDrawable(Color.parseColor(app.uiConfig.getThemeColor()), Color.parseColor(app.uiConfig.getThemeColor()), 0, 0f, 0f, 4f));
                        news_item_mark.setText(bean.markTag);
                    }
                } else if (bean.markType == 1){
                    // markType 1 replaces the tag with a small block colored in the theme color.
                    news_item_image.setVisibility(View.GONE);
                    news_item_mark.setVisibility(View.GONE);
                    news_item_image_default.setVisibility(View.VISIBLE);
                    title_View.setVisibility(View.VISIBLE);

                    if (app!=null && app.uiConfig!=null && !StringUtils.isBlank(app.uiConfig.getThemeColor())){
                        news_item_image_default.setBackgroundColor(Color.parseColor(app.uiConfig.getThemeColor()));
                    }
                } else if (bean.markType == 2){
                    title_View.setVisibility(View.GONE);
                } else if (bean.markType == 3){
                    title_View.setVisibility(View.VISIBLE);
                    news_item_mark_icon.setVisibility(View.VISIBLE);
                }
            }

            // Style 23 repeats the mark rules only when isSelectable is true. Its markType 2 also
            // hides the title text and the more button, not just the title bar.
            if (viewType == 23 && isSelectable){
                if (bean.markType == 0){
                    news_item_image.setVisibility(View.GONE);
                    news_item_image_default.setVisibility(View.GONE);
                    news_item_mark.setVisibility(View.VISIBLE);
                    title_View.setVisibility(View.VISIBLE);

                    if (app!=null && app.uiConfig!=null && !StringUtils.isBlank(app.uiConfig.getThemeColor())){
                        news_item_mark.setBackgroundDrawable(DrawableUtil.createRoundRectDrawable(Color.parseColor(app.uiConfig.getThemeColor()), Color.parseColor(app.uiConfig.getThemeColor()), 0, 0f, 0f, 4f));
                        news_item_mark.setText(bean.markTag);
                    }
                } else if (bean.markType == 1){
                    news_item_image.setVisibility(View.GONE);
                    news_item_mark.setVisibility(View.GONE);
                    news_item_image_default.setVisibility(View.VISIBLE);
                    title_View.setVisibility(View.VISIBLE);

                    if (app!=null && app.uiConfig!=null && !StringUtils.isBlank(app.uiConfig.getThemeColor())){
                        news_item_image_default.setBackgroundColor(Color.parseColor(app.uiConfig.getThemeColor()));
                    }
                } else if (bean.markType == 2){
                    // articleTypeText is dereferenced here without the null check used above, so
                    // this module layout must contain news_item_title.
                    title_View.setVisibility(View.GONE);
                    news_item_image.setVisibility(View.GONE);
                    news_item_mark.setVisibility(View.GONE);
                    news_item_image_default.setVisibility(View.GONE);
                    articleTypeText.setVisibility(View.GONE);
                    showMore.setVisibility(View.GONE);
                } else if (bean.markType == 3){
                    title_View.setVisibility(View.VISIBLE);
                    news_item_mark_icon.setVisibility(View.VISIBLE);
                }
            }

            // Applies to every module style whose markType is 3. Once Glide delivers the bitmap,
            // it is wrapped in a RoundedBitmapDrawable with a 4dp corner radius. In gray mode a
            // night color filter is added.
            if (bean.markType==3) {
                Glide.with(context).load(bean.markIcon)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.nflogo)
                        .into(new BitmapImageViewTarget(news_item_mark_icon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context,4f));

                                news_item_mark_icon.setImageDrawable(circularBitmapDrawable);
                            }
                        });

                if (nightMode){
                    news_item_mark_icon.setColorFilter(DrawableUtil.getNightColorFilter());
                }
            }

            if (viewType == 14){
                // Style 14 shows the first listed column's padIcon next to the title, rounded like
                // the mark icon. This local column shadows the field until the end of the block.
                Column column = new Column();
                ArrayList<Column> columnArrayList = new ArrayList<>();
                try {
                    if (bean.columns != null) {
                        JSONArray jsonarray = new JSONArray(bean.columns.toString());
                        for (int i = 0; i < jsonarray.length(); i++) {
                            String result =   jsonarray.getString(i);
                            if (StringUtils.isBlank(result)) {
                                continue;
                            }
                            Column c = Column.objectFromData(result);
                            if (c!=null){
                                columnArrayList.add(c);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (columnArrayList.size() > 0) {
                    column = columnArrayList.get(0);
                }

                news_item_image.setVisibility(View.VISIBLE);
                news_item_mark.setVisibility(View.GONE);
                news_item_image_default.setVisibility(View.GONE);

                // column is non-null here: it starts as a new Column and is replaced only by a
                // non-null list entry.
                if (column!=null){
                    Glide.with(context).load(column.getPadIcon())
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.nflogo)
                            .into(new BitmapImageViewTarget(news_item_image) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context,4f));

                                    news_item_image.setImageDrawable(circularBitmapDrawable);
                                }
                            });

                    if (nightMode){
                        news_item_image.setColorFilter(DrawableUtil.getNightColorFilter());
                    }
                }
            }

            // The more control exists for every style except 23, 37 and 38. Its text or icon form
            // is chosen per style below, and a tap opens a screen that depends on the style.
            if (viewType != 23 && viewType != 38 && viewType != 37){
                if (showMore!=null){
                    // 13 and 15 show the text form. 16 shows it only when bean.hasMore is true. 39
                    // shows it only with more than two articles. 36, 43 and 44 show neither form.
                    // Any other style shows the icon form.
                    if (viewType == 13 || viewType == 15){
                        modult_right_text.setVisibility(View.VISIBLE);
                        module_right_icon.setVisibility(View.GONE);
                    }else if (viewType == 16){
                        // For style 16 the parse only checks that articles can be read; a parse
                        // failure leaves both forms as the layout had them.
                        if (bean!=null){
                            try {
                                if (bean.articles!=null) {
                                    ContentCache.parseJsonMaps(bean.articles.toString());
                                    if (bean.hasMore) {
                                        modult_right_text.setVisibility(View.VISIBLE);
                                        module_right_icon.setVisibility(View.GONE);
                                    } else {
                                        modult_right_text.setVisibility(View.GONE);
                                        module_right_icon.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else if (viewType == 36 || viewType == 44
                            || viewType == 43){
                        modult_right_text.setVisibility(View.GONE);
                        module_right_icon.setVisibility(View.GONE);
                    }else if (viewType == 39){
                        if (bean!=null){
                            try {
                                if (bean.articles!=null) {
                                    ArrayList<HashMap<String, String>> articleList = ContentCache.parseJsonMaps(bean.articles.toString());
                                    if (articleList.size() > 2){
                                        modult_right_text.setVisibility(View.VISIBLE);
                                        module_right_icon.setVisibility(View.GONE);
                                    } else {
                                        modult_right_text.setVisibility(View.GONE);
                                        module_right_icon.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        modult_right_text.setVisibility(View.GONE);
                        module_right_icon.setVisibility(View.VISIBLE);
                    }

                    // The listener returns early when ClickGuard.isFastClick() reports true.
                    // Otherwise it parses bean.columns again on each tap to find the first column,
                    // falling back to an empty Column. bean and viewType are captured from this
                    // method's final parameters.
                    showMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickGuard.isFastClick()){
                                return;
                            }
                            Column mColumn = new Column();
                            try {
                                ArrayList<Column> columnArrayList = new ArrayList<>();
                                try {
                                    if (bean.columns != null) {
                                        JSONArray jsonarray = new JSONArray(bean.columns.toString());
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            String result =   jsonarray.getString(i);
                                            if (StringUtils.isBlank(result)) {
                                                continue;
                                            }
                                            Column c = Column.objectFromData(result);
                                            if (c!=null){
                                                columnArrayList.add(c);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (columnArrayList.size() > 0) {
                                    mColumn = columnArrayList.get(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only styles 13, 14, 15, 16 and 39 open a screen; a tap on any other
                            // style does nothing.
                            switch (viewType) {
                                case 13:
                                    Intent intent = new Intent(context, AddSubColumnActivity2.class);
                                    Bundle bundle = new Bundle();
                                    // Style 13 opens the column-adding screen with parent column
                                    // id 0.
                                    bundle.putInt("theParentColumnId", 0);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                    break;
                                case 14:
                                    // Style 14 opens the first column's detail, sending its id and
                                    // the serialized Column.
                                    Intent intent3 = new Intent();
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putInt("columnId", mColumn.getColumnId());
                                    bundle2. putSerializable("column", mColumn);
                                    intent3.putExtras(bundle2);
                                    intent3.setClass(context, SubscribeColumnDetailActivity.class);
                                    activity.startActivity(intent3);
                                    break;
                                case 15:
                                    // Style 15 opens the special screen with the first column's
                                    // specialColumn as specialnodeid and its columnId as newsid.
                                    Intent xintent = new Intent(activity, XHSpecialActivity.class);
                                    Bundle bundle3 = new Bundle();
                                    bundle3.putString("specialnodeid", "" + mColumn.specialColumn);
                                    bundle3.putInt("newsid", mColumn.columnId);
                                    xintent.putExtras(bundle3);
                                    activity.startActivity(xintent);
                                    break;
                                case 16:
                                case 39:
                                    // Styles 16 and 39 open the global recommendation screen with
                                    // the module id and name. CurrentColumn here is this adapter's
                                    // column field, not a parsed one.
                                    Intent sintent = new Intent(activity, GlobalArticlesRecommendActivity.class);
                                    if (bean!=null) {
                                        sintent.putExtra("moduleID", bean.module);
                                        sintent.putExtra("moduleName", bean.moduleName);
                                        sintent.putExtra("CurrentColumn", column);
                                    }else {
                                        sintent.putExtra("moduleID", 0);
                                        sintent.putExtra("moduleName", "全局稿件推荐");
                                        sintent.putExtra("CurrentColumn", column);
                                    }
                                    activity.startActivity(sintent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            } else {
                if (showMore!=null){
                    showMore.setVisibility(View.GONE);
                }
            }

            // Divider colors switch to the night shade only under isNightMode, and both divider
            // views must exist in the layout.
            final View line1 = convertView.findViewById(R.id.item_top_divider);
            final View line2 = convertView.findViewById(R.id.item_bottom_divider);
            if (isNightMode){
                line2.setBackgroundColor(context.getResources().getColor(R.color.night_1E1E1E));
                line1.setBackgroundColor(context.getResources().getColor(R.color.night_1E1E1E));
            }

            // Here column is the field again. With column style index 313, the last row of the
            // list hides its bottom divider.
            if (column != null) {
                if (column.getColumnStyleIndex()==313 && dataList!=null
                        && position == dataList.size() - 1) {//末尾item的情况
                    if (line2 != null) {
                        line2.setVisibility(View.GONE);
                    }
                }
            }

            // A module directly below another module hides its top divider so the two do not show
            // a double line.
            if (nextCellIsSpecialColumn){//上一项为特殊类型时隐藏顶部分割线
                if (line1!=null){
                    line1.setVisibility(View.GONE);
                }
            } else {
                if (line1!=null){
                    line1.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

	final int layoutActivity = 51;
	final int layoutVote = 52;
	final int layoutBadge = 53;

	/**
	 * Holder for the vote styles 22, 25 and 34. titleText shows the end date or a running
	 * countdown, subtitleText shows the vote state badge, and container with tagText shows the
	 * participation count on the large layouts.
	 */
	final class TextHolder extends ViewHolder {
		TextView titleText = null;
		TextView subtitleText = null;
		RelativeLayout container = null;
		TextView tagText = null;
		/**
		 * The timer belongs to this recycled view. bindView cancels it before starting a new one
		 * and when the vote has not started or has ended, so a reused row stops updating an old
		 * vote's countdown.
		 */
		CountDownTimer countDownTimer = null;
	}

	/**
	 * Holder for the activity styles 11, 24 and 33. leftText2 shows a start or end date and
	 * activityStatus shows a status badge.
	 */
	final class ActivityHolder extends ViewHolder {
		TextView leftText2 = null;
		TextView activityStatus = null;
	}

	/**
	 * Holder for most picture, video, audio and live styles. The live fields are read from the
	 * row's info JSON only for styles 7, 8, 20 and 30.
	 */
	final class ImageViewHolder extends ViewHolder {

		ImageView iconView = null;
		TextView liveStatus = null;
		TextView infoText = null;
		LinearLayout containerView = null;
		View dividerView = null;
		TextView specialTagView = null;
	}

	/**
	 * Holder for the one-picture gallery rows (type 28): iamgelist_iv1 and iamgelist_iv3 only.
	 */
	final class ImagesHolder extends ViewHolder {
		ImageView secondImage = null;
	}

	/**
	 * Inflates the layout for an ordinary style and stores a matching holder as the view's tag,
	 * which getView reads back and binds. Several styles have left-image and right-image layouts,
	 * chosen by globalConfig.getNewsListStyle() == 0. Unlisted styles return the convertView
	 * passed in unchanged.
	 */
	private View createItemView(int type, View convertView, ViewGroup parent) {
		View convertViewTemp = null;
		switch (type) {
		case 2:
		case 4:
		case 6:
		case 8:
		case 9:
		case 40:

			// Big-picture and ad styles use the large-image layout, with an ImageViewHolder whose
			// live fields are also filled.
			convertViewTemp = inflater.inflate(
					R.layout.store_ad_item,
					parent, false);
			ImageViewHolder holder1 = new ImageViewHolder();
			holder1.mediaLayout = (LinearLayout) convertViewTemp.findViewById(R.id.news_item_cardview);
			holder1.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			// bigPicTitlePos 1 takes the title view placed above the picture; any other value
			// takes the one below it.
			if (app != null && app.bigPicTitlePos == 1) {
				holder1.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv_up);
			} else {
				holder1.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv);
			}
			if (holder1.titleView != null) {
				holder1.titleView.setVisibility(View.VISIBLE);
			}
			holder1.imageView = (SelfadaptionRoundImageView) convertViewTemp.findViewById(R.id.iamgelist_iv1);
			holder1.specialTagView = (TextView) convertViewTemp.findViewById(R.id.special_item_tag);
			holder1.sourceView = (TextView) convertViewTemp.findViewById(R.id.tv_newsitem_tag);
			holder1.countLabel = (TextView) convertViewTemp.findViewById(R.id.detail0);
			holder1.dateIcon = (ImageView) convertViewTemp.findViewById(R.id.time_ico);
			holder1.commentView = (TextView) convertViewTemp.findViewById(R.id.detail1);
			holder1.commentLabel = (TextView) convertViewTemp.findViewById(R.id.detail2);
			holder1.dateView = (TextView) convertViewTemp.findViewById(R.id.detail3);
			holder1.countIcon = (ImageView) convertViewTemp.findViewById(R.id.readCount_ico);
			holder1.leftText = (TextView) convertViewTemp.findViewById(R.id.image_count);
			holder1.durationIcon = (ImageView) convertViewTemp.findViewById(R.id.video_icon);

			holder1.mediaIconMp3 = (ImageView) convertViewTemp.findViewById(R.id.news_item_audio);
			holder1.durationView = (TextView) convertViewTemp.findViewById(R.id.video_length);

			holder1.dividerA = convertViewTemp.findViewById(R.id.splite_line);
			ImageViewHolder imageHolder = (ImageViewHolder) holder1;
			imageHolder.iconView = (ImageView) convertViewTemp.findViewById(R.id.news_item_livestatus_image);
			imageHolder.liveStatus = (TextView) convertViewTemp.findViewById(R.id.livestatus);
			imageHolder.containerView = (LinearLayout) convertViewTemp.findViewById(R.id.layout_live_item_online);
			imageHolder.infoText = (TextView) convertViewTemp.findViewById(R.id.tv_live_item_online_people);
			//稿件间分割线
			holder1.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			// Card-mode margins are applied once, here at creation; recycled views keep them.
			applyItemMargin(holder1);
			convertViewTemp.setTag(holder1);
			break;
		case 22:

			// Style 22, the small vote row, uses the left-image layout when getNewsListStyle() is
			// 0 and the right-image layout otherwise.
			if(app.globalConfig.getNewsListStyle() == 0){
				convertViewTemp = inflater.inflate(
						R.layout.listview_vote_item,
						parent, false);
			} else {
				convertViewTemp = inflater.inflate(
						R.layout.listview_vote_item_right,
						parent, false);
			}

			TextHolder holder5 = new TextHolder();
			holder5.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holder5.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			holder5.titleView = (TextView) convertViewTemp.findViewById(
					R.id.imagelist_tv );
			holder5.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.iamgelist_iv1 );
			holder5.sourceView = (TextView) convertViewTemp.findViewById( R.id.vote_tag );
			holder5.titleText = (TextView) convertViewTemp.findViewById( R.id.vote_time );
			holder5.subtitleText = (TextView) convertViewTemp.findViewById(
					R.id.vote_status );
			holder5.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holder5 );
			convertViewTemp.setTag(holder5);
			break;

		// Styles 24 and 33 use the large activity layout with an ActivityHolder.
		case 24:
		case 33:
			convertViewTemp = inflater.inflate(
					R.layout.activity_list_item_big, parent, false);
			ActivityHolder holderBigActivity = new ActivityHolder();
			holderBigActivity.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			holderBigActivity.mediaLayout = (LinearLayout) convertViewTemp.findViewById(R.id.activity_item_cardview);
			holderBigActivity.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.imageView_activity_item_bigPic);
			if (app != null && app.bigPicTitlePos == 1) {
				holderBigActivity.titleView = (TextView) convertViewTemp.findViewById(R.id.news_item_title_up);
			} else {
				holderBigActivity.titleView = (TextView) convertViewTemp.findViewById(R.id.news_item_title);
			}
			// The chosen title id is used without a null check, so this layout must contain both
			// title views.
			holderBigActivity.titleView.setVisibility(View.VISIBLE);
			holderBigActivity.leftText2 = (TextView) convertViewTemp.findViewById(
					R.id.activity_start_end_time);
			holderBigActivity.activityStatus = (TextView) convertViewTemp.findViewById(
					R.id.activity_status);
			holderBigActivity.sourceView = (TextView) convertViewTemp.findViewById(
					R.id.activity_tag);
			holderBigActivity.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holderBigActivity );
			convertViewTemp.setTag(holderBigActivity);
			break;

		case 25:
		case 34:
			convertViewTemp = inflater.inflate(
					R.layout.listview_vote_item_big, parent, false);
			TextHolder holderBigVote = new TextHolder();
			holderBigVote.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holderBigVote.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			if (app != null && app.bigPicTitlePos == 1) {
				holderBigVote.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv_up);
			} else {
				holderBigVote.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv);
			}
			holderBigVote.titleView.setVisibility(View.VISIBLE);
			holderBigVote.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.iamgelist_iv1 );
			holderBigVote.container = (RelativeLayout) convertViewTemp.findViewById( R.id.rl_count );
			holderBigVote.tagText = (TextView) convertViewTemp.findViewById( R.id.vote_count );
			// The count container's background alpha is set to 200 of 255, about 78 percent
			// opaque. The layout must give rl_count a background drawable.
			holderBigVote.container.getBackground().setAlpha(200);
			holderBigVote.sourceView = (TextView) convertViewTemp.findViewById( R.id.vote_tag );
			holderBigVote.titleText = (TextView) convertViewTemp.findViewById( R.id.vote_time );
			holderBigVote.subtitleText = (TextView) convertViewTemp.findViewById(
					R.id.vote_status );
			holderBigVote.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holderBigVote );
			convertViewTemp.setTag(holderBigVote);
			break;

		// Styles 3 and 21 use the three-picture layout. ImageItemHolder fills iamgelist_iv1,
		// iamgelist_iv2 and iamgelist_iv3 from picSmall, picMiddle and picBig in that order.
		// threePicTitlePos chooses the title position the way bigPicTitlePos does for big
		// pictures.
		case 3:
		case 21:
			convertViewTemp = inflater.inflate(
					R.layout.imagelistview_item,
					parent, false);
			ImageItemHolder holderi2 = new ImageItemHolder();
			holderi2.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holderi2.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			if (app != null && app.threePicTitlePos == 1) {
				holderi2.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv_up);
			} else {
				holderi2.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv);
			}
			if (holderi2.titleView != null) {
				holderi2.titleView.setVisibility(View.VISIBLE);
			}
			holderi2.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.iamgelist_iv1);
			holderi2.firstImage = (ImageView) convertViewTemp
					.findViewById(R.id.iamgelist_iv2);
			holderi2.secondImage = (ImageView) convertViewTemp
					.findViewById(R.id.iamgelist_iv3);
			holderi2.sourceView = (TextView) convertViewTemp.findViewById(
					R.id.tv_newsitem_tag);
			holderi2.countLabel = (TextView) convertViewTemp.findViewById(
					R.id.detail0);
			holderi2.dateIcon = (ImageView) convertViewTemp.findViewById(
					R.id.time_ico);
			holderi2.commentView = (TextView) convertViewTemp.findViewById(
					R.id.detail1);
			holderi2.commentLabel = (TextView) convertViewTemp.findViewById(
					R.id.detail2);
			holderi2.dateView = (TextView) convertViewTemp.findViewById(
					R.id.detail3);
			holderi2.countIcon = (ImageView) convertViewTemp.findViewById(
					R.id.readCount_ico);
			holderi2.leftText = (TextView) convertViewTemp.findViewById(
					R.id.image_count);
			holderi2.dividerA = convertViewTemp.findViewById(R.id.splite_line);
			holderi2.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holderi2 );
			convertViewTemp.setTag(holderi2);
			break;

		// Style 20, live rows in a column with style index 225, uses the live layout; dividerView
		// here is the space between picture and title.
		case 20:
			convertViewTemp = inflater
					.inflate(R.layout.newslistview_live_item, parent, false);
			ViewHolder holder2 = new ImageViewHolder();
			holder2.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holder2.mediaIcon = (ImageView) convertViewTemp.findViewById(
					R.id.news_item_mediaicon);
			holder2.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			holder2.titleView = (TextView) convertViewTemp.findViewById(
					R.id.news_item_title);
			holder2.authorView = (TextView) convertViewTemp
					.findViewById(R.id.news_item_abstract);
			holder2.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.news_item_image);
			holder2.countLabel = (TextView) convertViewTemp.findViewById(
					R.id.detail0);
			holder2.dateIcon = (ImageView) convertViewTemp.findViewById(
					R.id.time_ico);
			holder2.commentView = (TextView) convertViewTemp.findViewById(
					R.id.detail1);
			holder2.commentLabel = (TextView) convertViewTemp.findViewById(
					R.id.detail2);
			holder2.dateView = (TextView) convertViewTemp.findViewById(
					R.id.detail3);
			holder2.sourceView = (TextView) convertViewTemp.findViewById(
					R.id.tv_newsitem_tag);
			holder2.countIcon = (ImageView) convertViewTemp.findViewById(
					R.id.readCount_ico);
			ImageViewHolder imageViewHolder2 = (ImageViewHolder) holder2;
			imageViewHolder2.liveStatus = (TextView) convertViewTemp
					.findViewById(R.id.livestatus);
			imageViewHolder2.iconView = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_livestatus_image);
			imageViewHolder2.dividerView = convertViewTemp
					.findViewById(R.id.news_item_image_title_space);
			imageViewHolder2.containerView = (LinearLayout) convertViewTemp
					.findViewById(R.id.layout_live_item_online);
			imageViewHolder2.infoText = (TextView) convertViewTemp
					.findViewById(R.id.tv_live_item_online_people);
			holder2.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holder2 );
			convertViewTemp.setTag(holder2);
			break;

		// Styles 1, 5, 7, 12 and 35 use the text-with-side-picture layout. summaryView is the
		// text-only title that bindView shows when a row has no picture, and bottomLayout is the
		// audio bar for style 35.
		case 1:
		case 5:
		case 7:
		case 12:
		case 35:
			if (app.globalConfig.getNewsListStyle() == 0) {
				convertViewTemp = inflater.inflate(R.layout.newslistview_item,
						parent, false);
			} else {
				convertViewTemp = inflater.inflate(
						R.layout.newslistview_image_right_item, parent, false);
			}
			ImageViewHolder holder6 = new ImageViewHolder();
			holder6.specialTagView = (TextView) convertViewTemp
					.findViewById(R.id.special_item_tag);
			holder6.mediaLayout = (LinearLayout) convertViewTemp
					.findViewById( R.id.news_item_cardview );
			holder6.mediaIcon = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_mediaicon);
			holder6.mediaIconMp3 = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_audio);
			holder6.clickMask = convertViewTemp
					.findViewById(R.id.lastposition);
			holder6.titleView = (TextView) convertViewTemp
					.findViewById(R.id.news_item_title);
			holder6.summaryView = (TextView) convertViewTemp
					.findViewById(R.id.news_item_title_no_img);
			holder6.dateLayout = (LinearLayout) convertViewTemp
					.findViewById(R.id.layout_item_special);
			holder6.authorView = (TextView) convertViewTemp
					.findViewById(R.id.news_item_abstract);
			holder6.imageView = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_image);
			holder6.countLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail0);
			holder6.dateIcon = (ImageView) convertViewTemp
					.findViewById(R.id.time_ico);
			holder6.commentView = (TextView) convertViewTemp
					.findViewById(R.id.detail1);
			holder6.commentLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail2);
			holder6.dateView = (TextView) convertViewTemp
					.findViewById(R.id.detail3);
			holder6.countIcon = (ImageView) convertViewTemp
					.findViewById(R.id.readCount_ico);
			holder6.bottomLayout = (LinearLayout) convertViewTemp
					.findViewById(R.id.layout_news_detail_audio_flag);
			holder6.countDivider = convertViewTemp
					.findViewById(R.id.line_news_detail_audio_divider);
			holder6.sourceView = (TextView) convertViewTemp
					.findViewById(R.id.tv_newsitem_tag);
			holder6.dividerA = convertViewTemp
					.findViewById(R.id.splite_line);
			ImageViewHolder holder9 = (ImageViewHolder) holder6;
			holder9.dividerView = convertViewTemp
					.findViewById(R.id.news_item_image_title_space);
			holder9.iconView = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_livestatus_image);
			holder9.containerView = (LinearLayout) convertViewTemp
					.findViewById(R.id.layout_live_item_online);
			holder9.infoText = (TextView) convertViewTemp
					.findViewById(R.id.tv_live_item_online_people);
			holder6.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holder6 );
			convertViewTemp.setTag(holder6);
			break;




		// Same layout and fields as the first big-picture group. Styles 29, 30, 31, 32 and 41 skip
		// the card-mode margins.
		case 29:
		case 30:
		case 31:
		case 32:
		case 41:
			// 这些类型不调用 applyItemMargin
			convertViewTemp = inflater.inflate(
					R.layout.store_ad_item,
					parent, false);
			ImageViewHolder holder = new ImageViewHolder();
			holder.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holder.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			if (app != null && app.bigPicTitlePos == 1) {
				holder.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv_up);
			} else {
				holder.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv);
			}
			if (holder.titleView != null) {
				holder.titleView.setVisibility(View.VISIBLE);
			}

			holder.imageView = (SelfadaptionRoundImageView) convertViewTemp
					.findViewById(R.id.iamgelist_iv1);
			holder.specialTagView = (TextView) convertViewTemp
					.findViewById(R.id.special_item_tag);
			holder.sourceView = (TextView) convertViewTemp
					.findViewById(R.id.tv_newsitem_tag);
			holder.countLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail0);
			holder.dateIcon = (ImageView) convertViewTemp
					.findViewById(R.id.time_ico);
			holder.commentView = (TextView) convertViewTemp
					.findViewById(R.id.detail1);
			holder.commentLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail2);
			holder.dateView = (TextView) convertViewTemp
					.findViewById(R.id.detail3);
			holder.countIcon = (ImageView) convertViewTemp
					.findViewById(R.id.readCount_ico);
			holder.leftText = (TextView) convertViewTemp
					.findViewById(R.id.image_count);
			holder.durationIcon = (ImageView) convertViewTemp
					.findViewById(R.id.video_icon);
			holder.mediaIconMp3 = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_audio);
			holder.durationView = (TextView) convertViewTemp
					.findViewById(R.id.video_length);
			holder.dividerA = convertViewTemp.findViewById(R.id.splite_line);
			ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
			imageViewHolder.iconView = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_livestatus_image);
			imageViewHolder.liveStatus = (TextView) convertViewTemp
					.findViewById(R.id.livestatus);
			imageViewHolder.containerView = (LinearLayout) convertViewTemp
					.findViewById(R.id.layout_live_item_online);
			imageViewHolder.infoText = (TextView) convertViewTemp
					.findViewById(R.id.tv_live_item_online_people);
			holder.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			convertViewTemp.setTag(holder);
			break;
		// Style 10, big video rows, uses the large video layout. Its durationView and durationIcon
		// receive the formatted duration in bindView.
		case 10:
			convertViewTemp = inflater.inflate(
					R.layout.newslistview_video_big_item, parent, false);
			ImageViewHolder imageViewHolder5 = new ImageViewHolder();
			imageViewHolder5.mediaLayout = (LinearLayout) convertViewTemp
					.findViewById( R.id.news_item_cardview );
			imageViewHolder5.clickMask = convertViewTemp
					.findViewById(R.id.lastposition);
			imageViewHolder5.titleView = (TextView) convertViewTemp
					.findViewById(R.id.imagelist_tv);
			imageViewHolder5.imageView = (SelfadaptionRoundImageView) convertViewTemp
					.findViewById(R.id.iamgelist_iv1);
			imageViewHolder5.sourceView = (TextView) convertViewTemp
					.findViewById(R.id.tv_newsitem_tag);
			imageViewHolder5.countLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail0);
			imageViewHolder5.dateIcon = (ImageView) convertViewTemp
					.findViewById(R.id.time_ico);
			imageViewHolder5.commentView = (TextView) convertViewTemp
					.findViewById(R.id.detail1);
			imageViewHolder5.commentLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail2);
			imageViewHolder5.dateView = (TextView) convertViewTemp
					.findViewById(R.id.detail3);
			imageViewHolder5.countIcon = (ImageView) convertViewTemp
					.findViewById(R.id.readCount_ico);
			imageViewHolder5.leftText = (TextView) convertViewTemp
					.findViewById(R.id.image_count);
			imageViewHolder5.durationIcon = (ImageView) convertViewTemp
					.findViewById(R.id.video_icon);
			imageViewHolder5.durationView = (TextView) convertViewTemp
					.findViewById(R.id.video_length);
			imageViewHolder5.dividerA = convertViewTemp
					.findViewById(R.id.splite_line);
			imageViewHolder5.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin(imageViewHolder5);
			convertViewTemp.setTag(imageViewHolder5);
			break;

		// Style 28 uses the one-picture gallery layout, left or right by list style.
		case 28:
			if (app.globalConfig.getNewsListStyle() == 0) {
				convertViewTemp = inflater.inflate(
						R.layout.layout_images_item_one, parent, false);
			} else {
				convertViewTemp = inflater.inflate(
						R.layout.layout_images_item_one_right, parent, false);
			}
			ImagesHolder imagesHolder = new ImagesHolder();
			imagesHolder.mediaLayout = (LinearLayout) convertViewTemp
					.findViewById( R.id.news_item_cardview );
			imagesHolder.clickMask = convertViewTemp
					.findViewById(R.id.lastposition);
			imagesHolder.titleView = (TextView) convertViewTemp
					.findViewById(R.id.imagelist_tv);
			imagesHolder.imageView = (ImageView) convertViewTemp
					.findViewById(R.id.iamgelist_iv1);
			// Only iamgelist_iv3 is kept besides the main picture. ImagesHolder has no bindView of
			// its own, so bindView does not load a picture into this view.
			imagesHolder.secondImage = (ImageView) convertViewTemp
					.findViewById(R.id.iamgelist_iv3);
			imagesHolder.sourceView = (TextView) convertViewTemp
					.findViewById(R.id.tv_newsitem_tag);
			imagesHolder.countLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail0);
			imagesHolder.dateIcon = (ImageView) convertViewTemp
					.findViewById(R.id.time_ico);
			imagesHolder.commentView = (TextView) convertViewTemp
					.findViewById(R.id.detail1);
			imagesHolder.commentLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail2);
			imagesHolder.dateView = (TextView) convertViewTemp
					.findViewById(R.id.detail3);
			imagesHolder.countIcon = (ImageView) convertViewTemp
					.findViewById(R.id.readCount_ico);
			imagesHolder.leftText = (TextView) convertViewTemp
					.findViewById(R.id.image_count);
			imagesHolder.dividerA = convertViewTemp
					.findViewById(R.id.splite_line);
			imagesHolder.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin(imagesHolder);
			convertViewTemp.setTag(imagesHolder);
			break;



		// Style 26 is a topic row with a side picture and gray count texts.
		case 26:
			if (app.globalConfig.getNewsListStyle() == 0) {
				convertViewTemp = inflater
						.inflate(R.layout.layout_topic_image_left, parent, false);
			} else {
				convertViewTemp = inflater.inflate(
						R.layout.layout_topic_image_right, parent, false);
			}
			FiveTextHolder holder7 = new FiveTextHolder();
			holder7.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holder7.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			holder7.titleView = (TextView) convertViewTemp.findViewById(
					R.id.news_item_title);
			holder7.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.news_item_image);
			holder7.sourceView = (TextView) convertViewTemp.findViewById(
					R.id.topic_tag);
			holder7.attentionNumber = (TextView) convertViewTemp
					.findViewById(R.id.topic_attention_number);
			holder7.answerLabelView = (TextView) convertViewTemp
					.findViewById(R.id.topic_attention_note);
			holder7.countText = (TextView) convertViewTemp
					.findViewById(R.id.topic_in_number);
			holder7.attentionCountView = (TextView) convertViewTemp
					.findViewById(R.id.topic_in_note);
			holder7.attentionButton = (TextView) convertViewTemp
					.findViewById(R.id.topic_attention);
			// Count texts on side-picture topic rows use gray #999999. The picture-below layout
			// further down uses near-white #FFFEFE instead.
			holder7.attentionNumber
					.setTextColor(Color.parseColor("#999999"));
			holder7.answerLabelView
					.setTextColor(Color.parseColor("#999999"));
			holder7.countText.setTextColor(Color.parseColor("#999999"));
			holder7.attentionCountView.setTextColor(Color
					.parseColor("#999999"));
			holder7.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holder7 );
			convertViewTemp.setTag(holder7);
			break;
		// Styles 27 and 42 are topic rows with the picture below the title.
		case 27:
		case 42:
			convertViewTemp = inflater.inflate(
					R.layout.layout_topic_image_down, parent, false);
			FiveTextHolder holder8 = new FiveTextHolder();
			holder8.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holder8.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			holder8.titleView = (TextView) convertViewTemp.findViewById(
					R.id.imagelist_tv);
			holder8.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.iamgelist_iv1);
			holder8.sourceView = (TextView) convertViewTemp.findViewById(
					R.id.topic_tag);
			holder8.attentionNumber = (TextView) convertViewTemp
					.findViewById(R.id.topic_attention_number);
			holder8.answerLabelView = (TextView) convertViewTemp
					.findViewById(R.id.topic_attention_note);
			holder8.countText = (TextView) convertViewTemp
					.findViewById(R.id.topic_in_number);
			holder8.attentionCountView = (TextView) convertViewTemp
					.findViewById(R.id.topic_in_note);
			holder8.attentionButton = (TextView) convertViewTemp
					.findViewById(R.id.topic_attention);
			holder8.attentionNumber.setTextColor(Color.parseColor("#FFFEFE"));
			holder8.answerLabelView.setTextColor(Color.parseColor("#FFFEFE"));
			holder8.countText.setTextColor(Color.parseColor("#FFFEFE"));
			holder8.attentionCountView.setTextColor(Color
					.parseColor("#FFFEFE"));
			holder8.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holder8 );
			convertViewTemp.setTag(holder8);
			break;

		// Style 11 is an activity row with a small picture, left or right by list style.
		case 11:
			if (app.globalConfig.getNewsListStyle() == 0) {
				convertViewTemp = inflater.inflate(
						R.layout.activity_list_item_special_left, parent, false);
			} else {
				convertViewTemp = inflater.inflate(
						R.layout.activity_list_item_special_right, parent, false);
			}
			ActivityHolder holder3 = new ActivityHolder();
			holder3.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			holder3.mediaLayout = (LinearLayout) convertViewTemp.findViewById(R.id.activity_item_cardview);
			holder3.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.imageView_activity_item_smallPic);
			holder3.titleView = (TextView) convertViewTemp.findViewById(
					R.id.news_item_title);
			holder3.leftText2 = (TextView) convertViewTemp.findViewById(
					R.id.activity_start_end_time);
			holder3.activityStatus = (TextView) convertViewTemp.findViewById(
					R.id.activity_status);
			holder3.sourceView = (TextView) convertViewTemp.findViewById(
					R.id.activity_tag);
			holder3.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holder3 );
			convertViewTemp.setTag(holder3);
			break;

		// createItemView sets no tag for an unlisted style.
		default:
			// 未知类型，直接返回传入的视图
			return convertView;
		}
		return convertViewTemp;

	}

	final int itemWidth = 54;
	final int itemHeight = 55;
	final int itemSpacing = 56;
    public int viewType = 0;

	public interface ItemEventListener {
		void onItemEvent(int position, int type);
	}

	/**
	 * Only runs in card mode. It gives the card LinearLayout params copied from its current
	 * params, with app.cardMargin on the left, top and right and no bottom margin: cardMargin 20
	 * gives (20, 20, 20, 0). Any exception is caught and logged, leaving the card's params as they
	 * were.
	 */
	private void applyItemMargin(ViewHolder holder) {
		try {
			// 字典页面文章的左右间隔
			if (app.cardMode) {
				if (holder.mediaLayout != null) {
					int tempMargin = app.cardMargin;
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
							holder.mediaLayout.getLayoutParams());
					ll.setMargins(tempMargin, tempMargin, tempMargin, 0);
					holder.mediaLayout.setLayoutParams(ll);
				} else {
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
							holder.mediaLayout.getLayoutParams());
					ll.setMargins(0, 0, 0, 0);
					holder.mediaLayout.setLayoutParams(ll);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reports the click to EventSubmitUtil and ArticleStatsManager, submits a BROWSE_NEWS_CONTENT
	 * task for the fileId, then opens LivingListItemDetailActivity with a SeeLiving built from the
	 * row.
	 */
	protected void openLiveDetail(HashMap<String, String> thisMap) {
		EventSubmitUtil.getInstance(app).sendArticleClick(
				MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
		ArticleStatsManager.getInstance(ReaderApplication.getInstance())
				.reportEvent(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
		app.taskSubmitter.submitTask(context,
				TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT,
				MapUtils.getString(thisMap, "fileId"));
		SeeLiving seeLiving = new SeeLiving();
		LogUtil.debug("NewsAdapter-dealLive-thisMap-" + thisMap.toString());
		seeLiving.countPraise = MapUtils.getInt(thisMap, "countPraise");
		// The live screen's fileId is the row's linkID, while the newsid extra carries the row's
		// own fileId.
		seeLiving.fileId = MapUtils.getString(thisMap, "linkID");
		seeLiving.title = MapUtils.getString(thisMap, "title");
		seeLiving.publishtime = MapUtils.getString(thisMap,
				"publishtime");
		seeLiving.content = MapUtils.getString(thisMap,
				"attAbstract");

		seeLiving.url = MapUtils.getString(thisMap, "url");
		seeLiving.multimediaLink = MapUtils.getString(thisMap,
				"multimediaLink");

		Intent intent = new Intent(activity,
				LivingListItemDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("seeLiving", seeLiving);
		bundle.putString("sourceType", "1");
		// Integer.valueOf needs fileId to be an integer string; a blank or non-numeric fileId
		// throws NumberFormatException before the activity starts.
		bundle.putInt("newsid",
				Integer.valueOf(MapUtils.getString(thisMap, "fileId")));
		bundle.putInt("column_id", parentColumnId);
		bundle.putString("casNames", casNames);
		bundle.putString("fullNodeName", fullNodeName);
		// The title image is the first non-blank of picSmall, picMiddle and picBig.
		bundle.putString("titleImageUrl", getCoverUrl(thisMap));
		bundle.putString("share_shortUrl", getShortUrl(thisMap));
		bundle.putString(
				"sharePic",
				MapUtils.getString(thisMap,
						"sharePic"));
		bundle.putString(
				"shareContent",
				MapUtils.getString(thisMap,
						"shareContent"));

		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	/**
	 * Same three click reports as the other openers, then XHSpecialActivity with the row's linkID
	 * as specialnodeid and fileId as newsid. The linkID is also kept in listTitle.
	 */
	protected void openSpecialPage(HashMap<String, String> thisMap) {

		EventSubmitUtil.getInstance(app).sendArticleClick(
				MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
		ArticleStatsManager.getInstance(ReaderApplication.getInstance())
				.reportEvent(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
		app.taskSubmitter.submitTask(context,
				TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT,
				MapUtils.getString(thisMap, "fileId"));

		listTitle = MapUtils.getString(thisMap, "linkID");
		String title = MapUtils.getString(thisMap, "title");
		Intent intent = new Intent(activity, XHSpecialActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("specialnodeid", listTitle);
		bundle.putString("title", title);
		bundle.putString("imageUrl", getThumbnailUrl(thisMap));
		bundle.putString("fullNodeName", fullNodeName);
		bundle.putInt("newsid", MapUtils.getInt(thisMap, "fileId"));
		bundle.putString("share_shortUrl", getShortUrl(thisMap));
		bundle.putString(
				"sharePic",
				MapUtils.getString(thisMap,
						"sharePic"));
		bundle.putString(
				"shareContent",
				MapUtils.getString(thisMap,
						"shareContent"));

		intent.putExtras(bundle);
		activity.startActivity(intent);
	}


	    /**
	     * 动态删除或者添加数据的时候调用该方法
	     *
	     * @param dataList A new ArrayList containing the elements
	     *                 to put into this view
	     */
    public void setNewsList(ArrayList<HashMap<String, String>> dataList) {
        // Only swaps the reference. The caller still has to call notifyDataSetChanged, which also
        // clears the cached module rows.
        this.dataList = dataList;
    }

	/**
	 * 动态删除或者添加数据的时候调用该方法(带栏目Column对象)
	 *
	 * @param dataList A new ArrayList containing the elements
	 *                 to put into this view
	 * @param column
	 */
	public void setNewsListWithColumn(ArrayList<HashMap<String, String>> dataList, Column column) {
		// A new column can change the computed styles (the 313 and 225 checks in getItemViewType)
		// and the counters bindView shows, so the list needs rebinding afterwards.
		this.column = column;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Maps one row to a style number in several steps. Module rows take their number from the
	 * module type. Other rows start from articleType, then bigPic, the collected picture count and
	 * the column style index refine it. Positions outside the list return the viewType field
	 * unchanged.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position >= 0 && position < dataList.size()) {
			HashMap<String, String> thisMap = dataList
					.get(position);
			// The first mapping: articleType 7 and 72 give 11, 8 gives 9, 10 gives 26, 1 gives 3,
			// 3 gives 5, 6 gives 7, 2 gives 12, 14 gives 22, and 15 gives 35. Types 12 and 4, and
			// any other value, give 1.
			String articleType = MapUtils.getString(thisMap, "articleType");// 文章类型
			// bigPic must be blank or an integer string. Blank counts as 0, and non-numeric text
			// throws NumberFormatException.
			int bigPic = StringUtils.isBlank(MapUtils.getString(
					thisMap, "bigPic")) ? 0 : Integer.parseInt(MapUtils
					.getString(thisMap, "bigPic"));
			// 收集3张图片
			String bigImg = MapUtils.getString(thisMap,
					"picBig");
			// These URLs only feed the type-3 fallback to style 28 below. threeImg makes its own
			// three-way blank check.
			if (!TextUtils.isEmpty(bigImg)) {
				imageUrls.add(bigImg);
			}
			String middleImg = MapUtils.getString(thisMap,
					"picMiddle");
			if (!TextUtils.isEmpty(middleImg)) {
				imageUrls.add(middleImg);
			}
			String smallImg = MapUtils.getString(thisMap,
					"picSmall");
			if (!TextUtils.isEmpty(smallImg)) {
				imageUrls.add(smallImg);
			}

			// True only when all three picture fields are non-blank. It can later turn a plain
			// style 1 into 21.
			boolean threeImg = false;
			if (!StringUtils.isBlank(bigImg) && !StringUtils.isBlank(middleImg)
					&& !StringUtils.isBlank(smallImg)) {
				threeImg = true;
			}
			// A non-blank module field makes this a module row whatever articleType says. None of
			// the refinement steps further down match a module style, so the number chosen in this
			// block is final.
			if(!StringUtils.isBlank((String)(thisMap.get("module")))){
				InsertModuleBean insertModuleBean = JsonUtils.parseObject((String)(thisMap.get("module")),InsertModuleBean.class);
				// Module types map as 0 to 13, 1 to 14, 2 to 15, 4 to 23, 6 to 43, and any
				// unlisted type to 45.
				if(insertModuleBean.type == 0){
					viewType = 13;
				}else if(insertModuleBean.type == 1){
					viewType = 14;
				}else if(insertModuleBean.type == 2){
					viewType = 15;
				}else if(insertModuleBean.type == 3){
					viewType = 16;
					// Type 3 becomes 16, or 36 for style 1 or 44 for style 3. Whatever the style,
					// a column with style index 313 makes it 39.
					if (insertModuleBean.style==1){
						viewType = 36;
					}else if (insertModuleBean.style==3){
						viewType = 44;
					}
					if(column!=null&&column.getColumnStyleIndex()==313){
						viewType = 39;
					}
				}else if(insertModuleBean.type == 4){
					viewType = 23;
				}else if(insertModuleBean.type == 5){
					viewType = 37;
					// Type 5 becomes 37, or 38 when topStyle is 1.
					if (insertModuleBean.topStyle==1){
						viewType = 38;
					}
				}else if(insertModuleBean.type == 6){
					viewType = 43;
				}else{
					viewType = 45;
				}

			}else if ("7".equals(articleType)) {
				viewType = 11;
			} else if ("8".equals(articleType)) {
				viewType = 9;
			} else if ("10".equals(articleType)) {
				viewType = 26;
			} else if ("1".equals(articleType)) {
				viewType = 3;
			} else if ("3".equals(articleType)) {
				viewType = 5;
			} else if ("72".equals(articleType)) {
				viewType = 11;
			} else if ("6".equals(articleType)) {
				viewType = 7;
			} else if ("2".equals(articleType)) {//视频
				viewType = 12;
			} else if ("14".equals(articleType)) {
				viewType = 22;
			} else if ("12".equals(articleType)) {
				viewType = 1;
			} else if ("4".equals(articleType)) {
				viewType = 1;
			}else if("15".equals(articleType)){//音频
				viewType = 35;
			} else {
				viewType = 1;
			}

			// 按大图标记细分类型
			if (viewType == 1 && bigPic == 1) {
				// The refinements run in a fixed order and each reads the number left by the
				// previous ones. For a plain row, bigPic 1 gives 2 and bigPic 2 gives 29. Other
				// bigPic values leave it at 1.
				viewType = 2;
			} else if (viewType == 1 && bigPic == 2) {
				viewType = 29;
			}
			// Topic 26 becomes 27 for bigPic 1 and 42 for bigPic 2. Live 7 becomes 8 and 30 the
			// same way, and gallery 3 becomes 4 and 32.
			if (viewType == 26 && bigPic == 1) {
				viewType = 27;
			} else if (viewType == 26 && bigPic == 2) {
				viewType = 42;
			}
			if (viewType == 7 && bigPic == 1) {
				viewType = 8;
			} else if (viewType == 7 && bigPic == 2) {
				viewType = 30;
			}
			if (viewType == 3 && bigPic == 1) {
				viewType = 4;
			} else if (viewType == 3 && bigPic == 2) {
				viewType = 32;
			}
			// A gallery row still at 3 with zero or one collected URL becomes 28. This runs after
			// the bigPic step, so bigPic 1 or 2 has already moved the row to 4 or 32. Example:
			// only picSmall set with bigPic 0 gives 3 and then 28; two pictures keep 3.
			if (viewType == 3
					&& ((imageUrls.size() == 0) || (imageUrls.size() == 1))) {
				viewType = 28;
			}
			// Cleared so that the next call counts only its own row's URLs.
			imageUrls.clear();
			// Special 5 becomes 6 for bigPic 1 and 31 for bigPic 2 or 3. Activity 11 becomes 24 or
			// 33, and vote 22 becomes 25 or 34, for bigPic 1 or 2.
			if (viewType == 5 && bigPic == 1) {
				viewType = 6;
			} else if (viewType == 5 && (bigPic == 2 || bigPic == 3)) {
				viewType = 31;
			}
			if (viewType == 11 && bigPic == 1) {
				viewType = 24;
			} else if (viewType == 11 && bigPic == 2) {
				viewType = 33;
			}

			if (viewType == 22 && bigPic == 1) {
				viewType = 25;
			} else if (viewType == 22 && bigPic == 2) {
				viewType = 34;
			}

			// Live rows in a column with style index 225 become 20 whatever their bigPic.
			if ((viewType == 7 || viewType == 8 || viewType == 30)
					&& column != null
					&& column.getColumnStyleIndex() == 225) {
				viewType = 20;
			}
			// A video row with bigPic 1 or 2 becomes the big video style 10.
			if (viewType == 12 && (bigPic == 1 || bigPic == 2)) {
				viewType = 10;
			}
			// Three pictures turn a plain row into 21 only if the bigPic step left it at 1.
			// Example: articleType "4", bigPic 0 and all three pictures set give 1 and then 21.
			if (viewType == 1 && threeImg) {
				viewType = 21;
			}
			// Audio 35 becomes 40 for bigPic 1 and 41 for bigPic 2.
			if (viewType == 35 && bigPic == 1) {
				viewType = 40;
			} else if (viewType == 35 && bigPic == 2) {
				viewType = 41;
			}
		}
		// The number is also left in the viewType field, which bindView reads when it binds this
		// row.
		return viewType;
	}

	/**
	 * Returns the live map from dataList, so changes made to it, like the subscribe callback's,
	 * are seen on the next bind.
	 */
	public HashMap<String, String> getItemMap(int position) {
		return dataList.get(position);
    }

	/**
	 * Receives the survey lookup started by onAdItemClick and uses the contentUrl, questionId and
	 * adMap that it stored. A null result opens contentUrl directly. Otherwise the method checks
	 * login and points, submits a WENJUAN task when the survey is new for this user, and opens the
	 * survey's own URL in LinkWebViewActivity.
	 */
	@Override
	public void showScore(WenJuanScoreBean wenJuanScoreBean) {
		if(wenJuanScoreBean==null){
			Intent intent = new Intent(activity,
					LinkWebViewActivity.class);
			if (contentUrl.startsWith("HTTP://")) {
				contentUrl = "http"
						+ contentUrl.substring(4);
			} else if (contentUrl.startsWith("HTTPS://")) {
				contentUrl = "https"
						+ contentUrl.substring(5);
			}
			intent.putExtra("URL", contentUrl);
			Bundle bundle = new Bundle();
			// Without a column, columnId 0 is sent.
			if (column != null) {
				bundle.putInt("columnId", column.getColumnId());
			} else {
				bundle.putInt("columnId", 0);
			}
			// Share and title extras come from the ad row saved in adMap, not from the survey
			// bean.
			bundle.putString("shareUrl" ,
					MapUtils.getString(adMap, "contentUrl"));
			bundle.putInt("theNewsID" ,
					MapUtils.getInt(adMap, "fileId"));
			bundle.putString(
					"title" ,
					MapUtils.getString(adMap, "title"));
			bundle.putString(
					"imageUrl" ,
					MapUtils.getString(adMap, "picSmall"));
			bundle.putString(
					"title" ,
					MapUtils.getString(adMap, "title"));
			bundle.putString("fullNodeName" , fullNodeName);
			bundle.putString("casNames" , casNames);
			bundle.putString("isHasShare" ,
					"true");

			intent.putExtras(bundle);
			activity.startActivity(intent);
			return;
		}

		// userId stays empty when there is no account or the account has no id.
		Account account = ReaderApplication.getInstance().getAccount();
        String userId = "";
        if (account != null && account.getData() != null && !TextUtils.isEmpty(account.getData().getId()))
            userId = account.getData().getId();

		// Status 1 with reward type 1 or 2 requires a signed-in user; an empty userId stops here
		// with a toast.
		if(wenJuanScoreBean.getStatus() == 1 && (wenJuanScoreBean.getRewardType()==1||wenJuanScoreBean.getRewardType()==2)
				&& TextUtils.isEmpty(userId)){
			ToastUtil.showShort(context, "请先登录客户端");
			return;
		}


		// A null survey URL stops with a toast, before any task is submitted.
		String url = wenJuanScoreBean.getUrl();
		if(url==null){
			ToastUtil.showShort(context, "问卷稿件访问失败");
			return;
		}
		// The preference key combines siteId and userId, so each user on each site keeps a
		// separate JSON array of completed survey ids. An anonymous user shares the key whose
		// userId part is empty.
		String jsonString = PreferenceCache.get(context)
				.read("wenjuan_siteID_" + ReaderApplication.siteId + "_userId_" + userId);
        List<String> idList = null;
		if (!TextUtils.isEmpty(jsonString)) {
			//已做过的问卷id列表
            idList = com.alibaba.fastjson.JSONObject.parseArray(jsonString, String.class);
			//积分抵扣且用户积分不足
            if (idList != null && !idList.contains(questionId)) {
				// Points shortage blocks only a survey this user has not completed. With status 1
				// and reward type 2, a score of 30 against a reward score of 50 shows the shortage
				// toast and returns. When no list is stored at all, the else branch applies the
				// same rule.
				if(wenJuanScoreBean.getStatus() == 1 && wenJuanScoreBean.getRewardType()==2 && wenJuanScoreBean.getmScore()<wenJuanScoreBean.getRewardScore()){
					ToastUtil.showShort(context, "积分抵扣不足");
					return;
				}
            }
		}else if(wenJuanScoreBean.getStatus() == 1 && wenJuanScoreBean.getRewardType()==2 &&  wenJuanScoreBean.getmScore()<wenJuanScoreBean.getRewardScore()){
			ToastUtil.showShort(context, "积分抵扣不足");
			return;
		}
		// The WENJUAN task is submitted only for status 1 and a survey id not yet in the stored
		// list. This method does not add the id to that list.
		if (idList != null) {
			boolean isScored = idList.contains(questionId);
			if (!isScored && wenJuanScoreBean.getStatus() == 1) {//用户没做过这个问卷时才增加积分
				app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.WENJUAN, questionId);
			}
		} else {//用户从未做过问卷的情况下，也给它增加积分
			if (wenJuanScoreBean.getStatus() == 1)
				app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.WENJUAN, questionId);
		}

		// The survey's own URL is opened here, not contentUrl.
		Intent intent = new Intent(activity,
				LinkWebViewActivity.class);
		intent.putExtra("URL", url);
		Bundle bundle = new Bundle();
		if (column != null) {
			bundle.putInt("columnId", column.getColumnId());
		} else {
			bundle.putInt("columnId", 0);
		}
		bundle.putString("shareUrl" ,
				MapUtils.getString(adMap, "contentUrl"));
		bundle.putInt("theNewsID" , MapUtils.getInt(adMap, "fileId"));
		bundle.putString(
				"title" ,
				MapUtils.getString(adMap, "title"));
		bundle.putString(
				"imageUrl" ,
				MapUtils.getString(adMap, "picSmall"));
		bundle.putString(
				"title" ,
				MapUtils.getString(adMap, "title"));
		bundle.putString("fullNodeName" , fullNodeName);
		bundle.putString("casNames" , casNames);
		bundle.putString("isHasShare" , "true");

		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	/**
	 * 点击新闻item时的行为
	 *
	 * @param map
	 */
	public final void onItemClick(TextView titleText, TextView lookNumber,
								  HashMap<String, String> map, String imagePath, int viewType, int robColumnStyle) {
		// Styles 5, 6 and 31 skip the read-record save. Every tap marks the fileId as read through
		// NewsReadHelper. The switch then sends each style to its opener.
		if (viewType != 5 && viewType != 6 && viewType != 31){
			ReadRecordUtil.saveReadRecord(map);
		}
		NewsReadHelper.markNewsRead(activity, context,
				MapUtils.getInt(map, "fileId"));
		switch (viewType) {
		//点进专题
		case 26:
		case 42:
		case 27:
			openTopicDetail(titleText,lookNumber,map);//专题
			break;// 专题
			//点进音频
		case 35:
		// For audio rows the last argument is the tapped row's position, since bindView passes
		// position, and openAudioDetail sends it as current_pos.
		case 40:
		case 41:
			openAudioDetail(titleText, lookNumber, map, imagePath,robColumnStyle);
			break;
			//点进图集
		case 4:
		case 3:
		case 28:
		case 32:
			openImageDetail(titleText, lookNumber, map);
			break;
		case 22:
		case 25:
		case 34:
			openVoteDetail(titleText, lookNumber, map, imagePath);//投票/问卷
			break;
		case 10:
		case 12:
			openVideoDetail(titleText, lookNumber, map, imagePath);
			break;
		case 5:
		case 6:
		case 31:
			openSpecialPage(map);
			break;
			//直播
		case 7:
		case 8:
		case 20:
		case 30:
			openLiveDetail(map);//直播
			break;
		// Style 9 rows, articleType 8, use the ad flow.
		case 9://广告稿件
			onAdItemClick(titleText, lookNumber, map);
			break;
		default:
			// Styles not listed, such as 1, 2, 11, 21, 24, 29 and 33, land here. articleType 4 and
			// 12 rows always map to 1, 2, 21 or 29, so this check routes them to the ad flow and
			// everything else to the plain detail screen.
			if ((MapUtils.getInt(map, "articleType") == 4)||(MapUtils.getInt(map, "articleType") == 12)) {//本地广告
				onAdItemClick(titleText, lookNumber, map);
			}else{
				openNewsDetailActivity(titleText, lookNumber, map, imagePath);
			}
			break;
		}

	}

	/**
	 * Opens the common detail screen for ordinary articles. It sends the same click reports as the
	 * other openers and packs the parent column, list size, share fields and the optional focus
	 * and score data.
	 */
	protected void openNewsDetailActivity(TextView titleText, TextView lookNumber, HashMap<String, String> map, String imagePath) {
		LogUtil.debug("NewsAdapter: casNames:" + casNames);
		EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(map,
				"fileId"), casNames, hasColumnStyle);
		ArticleStatsManager.getInstance(ReaderApplication.getInstance())
				.reportEvent(MapUtils.getString(map, "fileId"), 0, 0, null);
		app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(map, "fileId"));
		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", imagePath);
		bundle.putString("columnId", columnId2);

		//判断是否有积分
		String extProperty = MapUtils.getString(map, "extproperty");
		// A row earns points when extproperty mentions "integral". Only then is the whole
		// serialized dataList attached.
		if (extProperty != null && !StringUtils.isBlank(extProperty)) {
			hasScore = extProperty.contains("integral");
		} else {
			hasScore = false;
		}
		bundle.putBoolean("isScore", hasScore);
		if (hasScore) {
			bundle.putSerializable("dataList", dataList);
		}
		bundle.putBoolean("isMyFocus", isMyFocus);
		if (isMyFocus) {
			bundle.putSerializable("myfocusData", focusData);
		}
		// totalCounter is the size of this adapter's list, module rows included.
		bundle.putInt("totalCounter", dataList.size());
		bundle.putInt("theNewsID", MapUtils.getInt(map, "fileId"));
		bundle.putInt("thisParentColumnId", parentColumnId);
		bundle.putInt("countPraise", MapUtils.getInt(map, "countPraise"));
		bundle.putString("thisParentColumnName", parentColumnName);
		bundle.putString("fullNodeName", fullNodeName);
		bundle.putString("casNames", casNames);

		bundle.putInt("news_id", MapUtils.getInt(map, "fileId"));
		bundle.putInt("column_id", parentColumnId);
		bundle.putString("leftImageUrl", imagePath);
		bundle.putString("theTitle", MapUtils.getString(map, "title"));
		// scribeArticle comes from setScribeArticle and is sent unchanged.
		bundle.putBoolean("scribeArticle", this.scribeArticle);//是否订阅了某一个栏目，我是否关注
		bundle.putSerializable("column", column);
		bundle.putString("articleType", MapUtils.getString(map, "articleType"));
		String type = MapUtils.getString(map, "articleType");
		// Live articles also carry their info and linkID.
		if (!StringUtils.isBlank(type) && type.equals("7")) {// 直播类
			bundle.putString("liveInfo", MapUtils.getString(map, "info"));
			bundle.putInt("linkID", MapUtils.getInt(map, "linkID"));
		}

		bundle.putString("share_shortUrl", getShortUrl(map));
		bundle.putString("sharePic", MapUtils.getString(map, "sharePic"));
		bundle.putString("shareContent", MapUtils.getString(map, "shareContent"));
		intent.putExtras(bundle);

		intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
		activity.startActivity(intent);

	}


    /**
     * Opens the same detail activity as openNewsDetailActivity, marked with isVoteArticle true and
     * without the points check.
     */
    protected void openVoteDetail(TextView title, TextView wordLabel, final HashMap<String, String> thisMap, final String imageUrl) {

        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance())
                .reportEvent(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
        app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(thisMap, "fileId"));

        Intent it = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("imageUrl", imageUrl);
        bundle.putString("columnId", columnId2);
        bundle.putBoolean("isMyFocus", isMyFocus);

        if (isMyFocus) {
            bundle.putSerializable("myfocusData", focusData);
        }
        int totalCounter = dataList.size();
        bundle.putInt("totalCounter", totalCounter);

        int theNewsID = MapUtils.getInt(thisMap, "fileId");

        bundle.putInt("theNewsID", theNewsID);
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(thisMap, "countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);

        bundle.putString("fullNodeName", fullNodeName);
        bundle.putString("casNames", casNames);

        bundle.putInt("news_id", MapUtils.getInt(thisMap, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("leftImageUrl", imageUrl);
        bundle.putString("theTitle", MapUtils.getString(thisMap, "title"));

        bundle.putString("articleType", MapUtils.getString(thisMap, "articleType"));

        bundle.putBoolean("scribeArticle", scribeArticle);

        bundle.putBoolean("isVoteArticle", true);
        bundle.putSerializable("column", column);
        bundle.putString("share_shortUrl", getShortUrl(thisMap));
        bundle.putString("sharePic", MapUtils.getString(thisMap, "sharePic"));
        bundle.putString("shareContent", MapUtils.getString(thisMap, "shareContent"));

        it.putExtras(bundle);

        it.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(it);
    }

    /**
     * Returns the row's urlShorter value. A null map gives "", and any exception from the lookup
     * is logged and also gives "".
     */
    public String getShortUrl(HashMap<String, String> map) {
        if (map == null) {
            return "";
        }
        try {
            return MapUtils.getString(map, "urlShorter");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Opens the detail activity marked with isTopic true, adding linkID, picSmall and attAbstract
     * for the topic header. No image extra is sent.
     */
    protected void openTopicDetail(TextView title, TextView wordLabel, final HashMap<String, String> thisMap) {
        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance())
                .reportEvent(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
        app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(thisMap, "fileId"));

        Intent it = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("columnId", columnId2);
        bundle.putBoolean("isMyFocus", isMyFocus);

        if (isMyFocus) {
            bundle.putSerializable("myfocusData", focusData);
        }
        int totalCounter = dataList.size();
        bundle.putInt("totalCounter", totalCounter);

        int theNewsID = MapUtils.getInt(thisMap, "fileId");

        bundle.putInt("theNewsID", theNewsID);
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(thisMap, "countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);

        bundle.putString("fullNodeName", fullNodeName);
        bundle.putString("casNames", casNames);

        bundle.putInt("news_id", MapUtils.getInt(thisMap, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("theTitle", MapUtils.getString(thisMap, "title"));

        bundle.putString("articleType", MapUtils.getString(thisMap, "articleType"));

        // linkID is read as an int through MapUtils.getInt.
        bundle.putInt("linkID", MapUtils.getInt(thisMap, "linkID"));
        bundle.putString("picSmall", MapUtils.getString(thisMap, "picSmall"));
        bundle.putString("attAbstract", MapUtils.getString(thisMap, "attAbstract"));

        bundle.putBoolean("scribeArticle", scribeArticle);

        bundle.putBoolean("isTopic", true);

        bundle.putSerializable("column", column);
        bundle.putString("share_shortUrl", getShortUrl(thisMap));
        bundle.putString("sharePic", MapUtils.getString(thisMap, "sharePic"));
        bundle.putString("shareContent", MapUtils.getString(thisMap, "shareContent"));

        it.putExtras(bundle);

        it.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(it);
    }

    /**
     * Opens DetailVideoActivity with the same click reports, points handling and share extras as
     * the article detail.
     */
    protected void openVideoDetail(TextView title, TextView wordLabel, final HashMap<String, String> thisMap, final String imageUrl) {
        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance())
                .reportEvent(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
        app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(thisMap, "fileId"));

        Intent it = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("imageUrl", imageUrl);
        bundle.putString("columnId", columnId2);

        String extPro = MapUtils.getString(thisMap, "extproperty");
        if (extPro != null && !StringUtils.isBlank(extPro)) {
            hasScore = extPro.contains("integral");
        } else {
            hasScore = false;
        }

        bundle.putBoolean("isScore", hasScore);

        if (hasScore) {
            bundle.putSerializable("dataList", dataList);
        }
        int totalCounter = dataList.size();
        bundle.putInt("totalCounter", totalCounter);

        int theNewsID = MapUtils.getInt(thisMap, "fileId");

        bundle.putInt("theNewsID", theNewsID);
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(thisMap, "countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);

        bundle.putString("fullNodeName", fullNodeName);
        bundle.putString("casNames", casNames);

        bundle.putInt("news_id", MapUtils.getInt(thisMap, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("leftImageUrl", imageUrl);

        bundle.putString("share_shortUrl", getShortUrl(thisMap));
        bundle.putString("sharePic", MapUtils.getString(thisMap, "sharePic"));
        bundle.putString("shareContent", MapUtils.getString(thisMap, "shareContent"));

        it.putExtras(bundle);

        it.setClass(activity, DetailVideoActivity.class);
        activity.startActivity(it);
    }

    /**
     * Unlike the other openers, it sends no click report or browse task. It starts
     * DetailAudioNewActivity with request code 1001, so the result goes to the host activity's
     * onActivityResult.
     */
    public void openAudioDetail(TextView title, TextView wordLabel, final HashMap<String, String> thisMap, final String imageUrl, int pos) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("imageUrl", imageUrl);
        bundle.putString("columnId", columnId2);

        String extPro = MapUtils.getString(thisMap, "extproperty");
        if (extPro != null && !StringUtils.isBlank(extPro)) {
            hasScore = extPro.contains("integral");
        } else {
            hasScore = false;
        }

        bundle.putBoolean("isScore", hasScore);

        if (hasScore) {
            bundle.putSerializable("dataList", dataList);
        }
        int totalCounter = dataList.size();
        bundle.putInt("totalCounter", totalCounter);

        int theNewsID = MapUtils.getInt(thisMap, "fileId");

        bundle.putInt("theNewsID", theNewsID);
        bundle.putInt("thisParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(thisMap, "countPraise"));
        bundle.putString("thisParentColumnName", parentColumnName);

        bundle.putString("fullNodeName", fullNodeName);
        bundle.putString("casNames", casNames);

        bundle.putInt("news_id", MapUtils.getInt(thisMap, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        bundle.putString("leftImageUrl", imageUrl);

        bundle.putString("share_shortUrl", getShortUrl(thisMap));
        bundle.putString("sharePic", MapUtils.getString(thisMap, "sharePic"));
        bundle.putString("shareContent", MapUtils.getString(thisMap, "shareContent"));

        it.putExtra("currentColumn", column);

        // With a column playlist, the screen gets that list and the tapped position. Example:
        // setColumnItems with 5 rows and a tap on position 3 sends those 5 rows with current_pos
        // 3.
        if (columnItems != null && columnItems.size() != 0) {
            it.putExtra("isReconmmend", false);
            it.putExtra("headerFlag", false);
            it.putExtra("current_pos", pos);
            it.putExtra("CollectOrHistory", false);
            it.putExtra("dataList", columnItems);
        } else {
            // Without a playlist, a one-item list with just the tapped row is sent, at position 0,
            // with the header and recommend flags set.
            it.putExtra("headerFlag", true);
            it.putExtra("current_pos", 0);
            it.putExtra("isReconmmend", true);
            it.putExtra("CollectOrHistory", true);
            ArrayList<HashMap<String, String>> recommendList = new ArrayList<>();
            recommendList.add(thisMap);
            it.putExtra("dataList", recommendList);
        }

        it.putExtras(bundle);

        it.setClass(activity, DetailAudioNewActivity.class);
        activity.startActivityForResult(it, 1001);
    }

    /**
     * Opens ImageViewActivity for gallery rows. fullNodeName is taken from the column itself and
     * is left out when column is null.
     */
    protected void openImageDetail(TextView title, TextView wordLabel, final HashMap<String, String> thisMap) {
        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance())
                .reportEvent(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
        app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(thisMap, "fileId"));

        Intent it = new Intent();
        Bundle bundle = new Bundle();

        LogUtil.info("点击查看某一个图片");

        bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
        bundle.putString("theContentUrl", MapUtils.getString(thisMap, "contentUrl"));

        bundle.putBoolean("isCollect", false);
        bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));
        bundle.putString("columnId", columnId2);
        bundle.putInt("theParentColumnId", parentColumnId);
        bundle.putInt("countPraise", MapUtils.getInt(thisMap, "countPraise"));
        bundle.putString("theParentColumnName", parentColumnName);
        bundle.putString("version", MapUtils.getString(thisMap, "version"));
        bundle.putString("title", MapUtils.getString(thisMap, "title"));
        bundle.putString("articleType", MapUtils.getString(thisMap, "articleType"));

        if (column != null) {
            bundle.putString("fullNodeName", column.getFullNodeName());
        }
        bundle.putString("casNames", casNames);

        bundle.putInt("news_id", MapUtils.getInt(thisMap, "fileId"));
        bundle.putInt("column_id", parentColumnId);
        // The thumbnail is the first non-blank of picSmall, picMiddle and picBig.
        bundle.putString("leftImageUrl", getThumbnailUrl(thisMap));

        bundle.putString("share_shortUrl", getShortUrl(thisMap));
        bundle.putString("sharePic", MapUtils.getString(thisMap, "sharePic"));
        bundle.putString("shareContent", MapUtils.getString(thisMap, "shareContent"));

        it.putExtras(bundle);

        it.setClass(context, ImageViewActivity.class);
        activity.startActivity(it);
    }

    /**
     * Ad rows take one of two paths. A content URL on the survey host keeps the survey id, row and
     * URL in fields and asks PollScorePresenter to load the survey; showScore continues from
     * there. Any other ad opens its videoUrl in a video viewer when one exists, and otherwise its
     * content or url link in LinkWebViewActivity.
     */
    protected void onAdItemClick(TextView title, TextView wordLabel, final HashMap<String, String> thisMap) {
        EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
        ArticleStatsManager.getInstance(ReaderApplication.getInstance())
                .reportEvent(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
        // The field keeps the original URL, while the local copy may lose a trailing slash below.
        String contentUrl1 = MapUtils.getString(thisMap, "contentUrl");
        contentUrl = contentUrl1;
        if (!TextUtils.isEmpty(contentUrl1) && contentUrl1.contains("www.wenjuan.com")) {
            // The trailing slash is dropped so the id is the last segment. Example: ".../s/AbC/"
            // becomes ".../s/AbC", and questionId becomes "AbC".
            char c = contentUrl1.charAt(contentUrl1.length() - 1);
            if ("/".equals(String.valueOf(c))) {
                contentUrl1 = contentUrl1.substring(0, contentUrl1.length() - 1);
            }
            int index = contentUrl1.lastIndexOf("/");
            questionId = contentUrl1.substring(index + 1);
            adMap = thisMap;

            // An empty contentUrl falls back to the row's url field, which showScore opens when
            // the lookup gives null.
            if (StringUtils.isBlank(contentUrl)) {
                contentUrl = MapUtils.getString(thisMap, "url");
            }
            //加载问卷信息
            PollScorePresenter presenter = new PollScorePresenter(context, this);
            // The adapter passes itself as the WenJuanScoreView for this request.
            presenter.loadPollInfo(questionId);
        } else {
            // Non-survey ads submit the browse task here; the survey path submits its own task in
            // showScore.
            app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(thisMap, "fileId"));
            String videoUrl = MapUtils.getString(thisMap, "videoUrl");
            LogUtil.info("要播放的url====" + videoUrl);
            // A null or empty videoUrl means the ad opens its link in the web view.
            if (videoUrl == null || videoUrl.equals("")) {
                LogUtil.info("广告稿件中没有视频资源");

                // contentUrl, or url when it is blank, becomes the link, and upper-case schemes
                // are lower-cased as in showScore.
                if (StringUtils.isBlank(contentUrl1)) {
                    contentUrl1 = MapUtils.getString(thisMap, "url");
                }

                String theUrl = contentUrl1;
                if (theUrl.startsWith("HTTP://")) {
                    theUrl = "http" + theUrl.substring(4);
                } else if (theUrl.startsWith("HTTPS://")) {
                    theUrl = "https" + theUrl.substring(5);
                }

                LogUtil.info("NewsAdapter-dealAdItemClick-thisMap:" + thisMap.toString());
                Intent intent = new Intent(activity, LinkWebViewActivity.class);
                intent.putExtra("URL", theUrl);

                Bundle bundle = new Bundle();
                //投票
                if (theUrl.contains("vote.html?")) {
                    String vTypeStr = "vType=";
                    // Takes the text between the last "vType=" and the last "&uid". Example:
                    // "...vote.html?vType=0&uid=" gives "0". If "&uid" is absent or comes before
                    // "vType=", the text runs to the next "&" or the end of the URL.
                    int vStart = theUrl.lastIndexOf(vTypeStr);
                    String vType = null;
                    if (vStart >= 0) {
                        vStart += vTypeStr.length();
                        int vEnd = theUrl.lastIndexOf("&uid");
                        if (vEnd < vStart) {
                            vEnd = theUrl.indexOf('&', vStart);
                            if (vEnd < 0) {
                                vEnd = theUrl.length();
                            }
                        }
                        vType = theUrl.substring(vStart, vEnd);
                    }
                    LogUtil.info("NewsAdapter--vType--" + vType);
                    // vType "0" requires login. Signed-out users get a toast and the login screen
                    // instead of the vote page. Signed-in users with a member record pass its
                    // userid as uid.
                    if (vType != null && vType.equals("0")) {
                        if (!ReaderApplication.isLogin) {
                            Toast.makeText(context, "请登录后再进行投票", Toast.LENGTH_SHORT).show();
                            Intent gotologin = new Intent(activity, NewLoginActivity.class);
                            activity.startActivity(gotologin);
                            return;
                        }

                        Account mAccount = ReaderApplication.getInstance().getAccount();
                        if (mAccount!=null&&mAccount.getMember()!=null) {
                            bundle.putString("uid", mAccount.getMember().getUserid());
                        }
                    }
                }

                // Without a column, columnId 0 is sent.
                if (column != null) {
                    bundle.putInt("columnId", column.getColumnId());
                } else {
                    bundle.putInt("columnId", 0);
                }

                bundle.putString("shareUrl", MapUtils.getString(thisMap, "contentUrl"));

                int newsId = MapUtils.getInt(thisMap, "fileId");
                bundle.putInt("theNewsID", newsId);

                bundle.putString("title", MapUtils.getString(thisMap, "title"));
                bundle.putString("imageUrl", MapUtils.getString(thisMap, "picSmall"));
                bundle.putString("title", MapUtils.getString(thisMap, "title"));

                bundle.putString("fullNodeName", fullNodeName);
                bundle.putString("casNames", casNames);

                bundle.putString("isHasShare", "true");
                bundle.putString("share_shortUrl", getShortUrl(thisMap));
                bundle.putString("sharePic", MapUtils.getString(thisMap, "sharePic"));
                bundle.putString("shareContent", MapUtils.getString(thisMap, "shareContent"));

                intent.putExtras(bundle);

                // A link no activity can handle is logged rather than crashing.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.error("Nothing available to handle " + intent);
                }

            } else {
                LogUtil.info("广告稿件中有视频资源");
                // Playing needs a network. The viewer is started with request code 202, and a
                // device without a video viewer shows a toast instead.
                if (InfoHelper.checkNetWork(context)) {
                    LogUtil.info("开始播放视频了");
                    Uri uri = Uri.parse(videoUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setType("video/*");

                    intent.setDataAndType(uri, "video/*");

                    try {
                        activity.startActivityForResult(intent, 202);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "该视频无法播放", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void setMyFocus(boolean myFocus) {
        isMyFocus = myFocus;
    }

    public void setFocusData(FocusData focusData) {
        this.focusData = focusData;
    }

    /**
     * Returns the first non-blank of picSmall, picMiddle and picBig. When all three are blank it
     * returns picBig as read. Example: picSmall "" and picMiddle "m.jpg" give "m.jpg".
     */
    public static String getThumbnailUrl(HashMap<String, String> map) {
        String url = MapUtils.getString(map, "picSmall");
        if (StringUtils.isBlank(url)) {
            url = MapUtils.getString(map, "picMiddle");
        }
        return StringUtils.isBlank(url) ? MapUtils.getString(map, "picBig") : url;
    }

    /**
     * Uses the same order as getThumbnailUrl, so both return the same URL for any row.
     */
    public static String getCoverUrl(HashMap<String, String> map) {
        String url = MapUtils.getString(map, "picSmall");
        if (StringUtils.isBlank(url)) {
            url = MapUtils.getString(map, "picMiddle");
        }
        return StringUtils.isBlank(url) ? MapUtils.getString(map, "picBig") : url;
    }

    /**
     * 创建整数列表
     *
     * @return 整数列表
     */
    private ArrayList<Integer> createIntegerList() {
        // The empty list this returns makes bindView skip the counter slots for columns with style
        // index 225.
        ArrayList<Integer> list = new ArrayList<Integer>();
        return list;
    }

    public void setScribeArticle(boolean scribeArticle) {
        this.scribeArticle = scribeArticle;
    }

    public void setColumn(Column column) {
        this.column = column;
    }


    /**
     * 取消并清空所有倒计时器
     */
    public void cancelTimers() {
        // Cancels every timer bindView registered under a row position and then empties the array.
        // Timers still held only by a holder are stopped by that holder's next bind.
        if (countDownTimers.size() > 0) {
            for (int i = 0; i < countDownTimers.size(); i++) {
                int key = countDownTimers.keyAt(i);
                CountDownTimer value = countDownTimers.get(key);
                if (value != null)
                    value.cancel();
            }
        }
        countDownTimers.clear();
    }

    /**
     * Rounds to the nearest pixel. Density 2.0 with 4 dp gives (int)(0.5 + 8.0) = 8, and density
     * 1.5 with 3 dp gives (int)(0.5 + 4.5) = 5.
     */
    public static int dpToPx(Context context, float f) {
        return (int) (0.5F + context.getResources().getDisplayMetrics().density * f);
    }

    /**
     * Uses the same articleType table as the first step of getItemViewType, without the module,
     * bigPic or picture refinements. Like getItemViewType, it overwrites the shared viewType
     * field.
     */
    public int resolveViewType(HashMap<String, String> data) {
        String articleType = MapUtils.getString(data, "articleType");
        if ("7".equals(articleType)) {
            viewType = 11;
        } else if ("8".equals(articleType)) {
            viewType = 9;
        } else if ("10".equals(articleType)) {
            viewType = 26;
        } else if ("1".equals(articleType)) {
            viewType = 3;
        } else if ("3".equals(articleType)) {
            viewType = 5;
        } else if ("72".equals(articleType)) {
            viewType = 11;
        } else if ("6".equals(articleType)) {
            viewType = 7;
        } else if ("2".equals(articleType)) {
            viewType = 12;
        } else if ("14".equals(articleType)) {
            viewType = 22;
        } else if ("12".equals(articleType)) {
            viewType = 1;
        } else if ("4".equals(articleType)) {
            viewType = 1;
        } else if ("15".equals(articleType)) {
            viewType = 35;
        } else {
            viewType = 1;
        }
        return viewType;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemClickListener = itemListener;
    }

    /**
     * These are the module styles. getView builds them through getModuleView instead of a holder.
     */
    private boolean isSpecialViewType(int type) {
        return type == 13 || type == 14 || type == 15 || type == 16 || type == 36 || type == 44 || type == 23 || type == 37 || type == 38
                || type == 39 || type == 43 || type == 45;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 46 covers the style numbers 0 to 45 that getItemViewType can return. ListView requires every
     * returned type to be below this count, so a new style numbered 46 or higher needs this
     * raised.
     */
    @Override
    public int getViewTypeCount() {
        return 46;
    }

    private final class ImageHolder extends ViewHolder {
        ImageView picture = null;

        @Override
        public void bindView(HashMap<String, String> data, Context context, View contentView, ReaderApplication app, int themeId, ArrayList<HashMap<String, String>> paramArrayList, int position) {
            // Runs the shared bind first, then replaces the picture with the first non-empty of
            // picSmall, picMiddle and picBig.
            super.bindView(data, context, contentView, app, themeId, paramArrayList, position);
            ArrayList<String> mImageList = new ArrayList<String>();
            ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();
            mImageViewList.add(picture);
            String picPath = MapUtils.getString(data, "picSmall");
            if (!TextUtils.isEmpty(picPath)) {
                mImageList.add(picPath);
            }
            picPath = MapUtils.getString(data, "picMiddle");
            if (!TextUtils.isEmpty(picPath)) {
                mImageList.add(picPath);
            }
            picPath = MapUtils.getString(data, "picBig");
            if (!TextUtils.isEmpty(picPath)) {
                mImageList.add(picPath);
            }
            // The placeholder is set first so a recycled view does not show the previous row's
            // picture while loading.
            picture.setImageResource(R.drawable.nflogo);
            if (mImageList.size() > 0) {
                String imageUrl = mImageList.get(0);
                if (!StringUtils.isBlank(imageUrl)) {
                    // When connStateHelper.connState is set, pictures load only on wifi and other
                    // networks keep the placeholder. When it is clear, pictures load on any
                    // network.
                    if (app.connStateHelper.connState) {
                        if (app.connStateHelper.isWifi) {
                            if (nightMode) {
                                Glide.with(activity)
                                        .load(imageUrl).centerCrop().crossFade()
                                        .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.b(NewsListAdapter.this.context)})
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.nflogo).into(picture);
                            } else {
                                Glide.with(activity)
                                        .load(imageUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.nflogo).into(picture);
                            }
                        } else {
                            picture.setImageResource(R.drawable.nflogo);
                        }
                    } else {
                        Glide.with(activity)
                                .load(imageUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.nflogo).into(picture);
                        // On this path the gray-mode color filter is applied after the load
                        // starts, instead of a transformation.
                        if (nightMode) {
                            picture.setColorFilter(DrawableUtil.getColorFilter());
                        }
                    }
                }
            }
        }
    }

    private final class ImageItemHolder extends ViewHolder {
        ImageView firstImage = null;
        ImageView secondImage = null;

        @Override
        public void bindView(HashMap<String, String> data, Context context, View contentView, ReaderApplication app, int themeId, ArrayList<HashMap<String, String>> paramArrayList, int position) {
            // Runs the shared bind first, which may already have loaded a thumbnail into
            // imageView, then reloads all three picture slots.
            super.bindView(data, context, contentView, app, themeId, paramArrayList, position);
            ArrayList<String> mImageList = new ArrayList<String>();
            ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();
            if (imageView != null) {
                // The ratio follows imageRatioType: 0 uses ratioType0, 1 uses ratioType1, and any
                // other value uses ratioOtherType. The same rule repeats for the other two slots,
                // and each slot must be a SelfadaptionRoundImageView for the cast to succeed.
                if (app.imageRatioType == 0) {
                    ((SelfadaptionRoundImageView) imageView).setRatio(app.ratioType0);
                } else if (app.imageRatioType == 1) {
                    ((SelfadaptionRoundImageView) imageView).setRatio(app.ratioType1);
                } else {
                    ((SelfadaptionRoundImageView) imageView).setRatio(app.ratioOtherType);
                }
            }
            mImageViewList.add(imageView);
            if (firstImage != null) {
                if (app.imageRatioType == 0) {
                    ((SelfadaptionRoundImageView) firstImage).setRatio(app.ratioType0);
                } else if (app.imageRatioType == 1) {
                    ((SelfadaptionRoundImageView) firstImage).setRatio(app.ratioType1);
                } else {
                    ((SelfadaptionRoundImageView) firstImage).setRatio(app.ratioOtherType);
                }
            }
            mImageViewList.add(firstImage);
            if (secondImage != null) {
                if (app.imageRatioType == 0) {
                    ((SelfadaptionRoundImageView) secondImage).setRatio(app.ratioType0);
                } else if (app.imageRatioType == 1) {
                    ((SelfadaptionRoundImageView) secondImage).setRatio(app.ratioType1);
                } else {
                    ((SelfadaptionRoundImageView) secondImage).setRatio(app.ratioOtherType);
                }
            }
            mImageViewList.add(secondImage);
            // The order is fixed: picSmall goes to the first slot, picMiddle to the second and
            // picBig to the third. Both lists have three entries, so every slot is visible, and a
            // blank URL leaves that slot showing the placeholder.
            mImageList.add(MapUtils.getString(data, "picSmall"));
            mImageList.add(MapUtils.getString(data, "picMiddle"));
            mImageList.add(MapUtils.getString(data, "picBig"));
            for (int i = 0; i < mImageViewList.size(); i++) {
                mImageViewList.get(i).setImageResource(R.drawable.nflogo);
                mImageViewList.get(i).setVisibility(View.VISIBLE);
                if (mImageList.size() > 0 && i < mImageList.size()) {
                    String s = mImageList.get(i);
                    if (!StringUtils.isBlank(s)) {
                        mImageViewList.get(i).setVisibility(View.VISIBLE);
                        // The same connState and wifi rule as the single-picture holder applies to
                        // each slot.
                        if (app.connStateHelper.connState) {
                            if (app.connStateHelper.isWifi) {
                                if (nightMode) {
                                    Glide.with(activity)
                                            .load(s).centerCrop().crossFade()
                                            .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.b(NewsListAdapter.this.context)})
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .error(R.drawable.nflogo).into(mImageViewList.get(i));
                                } else {
                                    Glide.with(activity)
                                            .load(s).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .error(R.drawable.nflogo).into(mImageViewList.get(i));
                                }
                            } else {
                                mImageViewList.get(i).setImageResource(R.drawable.nflogo);
                            }
                        } else {
                            Glide.with(activity)
                                    .load(s).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.nflogo).into(mImageViewList.get(i));
                            if (nightMode) {
                                mImageViewList.get(i).setColorFilter(DrawableUtil.getColorFilter());
                            }
                        }
                    }
                } else {
                    mImageViewList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // 根据 图片状态设定内容；
    /**
     * The type View holder.
     */
    private class ViewHolder {
        /**
         * Fields are filled by createItemView for the layouts that contain them and stay null
         * otherwise. Every use below checks for null where the layout may lack the view.
         */
        Drawable iconDrawable = null;
        TextView titleView = null;//标题
        TextView summaryView = null;
        LinearLayout dateLayout = null;
        ImageView imageView = null;//图片
        TextView authorView = null;
        TextView countLabel = null;
        TextView commentView = null;
        TextView commentLabel = null;
        TextView dateView = null;

        ImageView dateIcon = null;
        ImageView countIcon = null;
        LinearLayout bottomLayout = null;
        View countDivider = null;
        TextView sourceView = null;
        LinearLayout mediaLayout = null;
        View clickMask = null;
        ImageView leftImage = null;
        ImageView mediaIconMp3 = null;
        ImageView mediaIcon = null;
        TextView leftText = null;
        TextView durationView = null;
        ImageView durationIcon = null;

        TextView dateView2 = null;
        View dividerA = null;
        View divider = null;
        /**
         * Lets the anonymous CountDownTimer reach this holder's titleText, since this inside the
         * timer refers to the timer.
         */
        ViewHolder holder = this;
        View divider2 = null;




        /**
         * Fills one counter slot from the row. sourceField 0 is the publish time, 1 the comment
         * count, 2 the click count and 3 the source, falling back to app_name. Any other value
         * leaves the text blank. Blank text hides targetView, and style 9 always hides it.
         */
        public void fillField(int type, TextView targetView, int sourceField, HashMap<String, String> data) {
            String s = null;
            switch (sourceField) {
                default:
                    break;
                case 3:

                    s = MapUtils.getString(data, "source");
                    if (StringUtils.isBlank(s))
                        s = context.getResources().getString(R.string.app_name);
                    break;
                case 0:
                    String pubTime = MapUtils.getString(data, "publishtime");
                    // Columns with ids -1000 and -2000 show no time. Otherwise publish-time config
                    // 0 follows the global showPubTime setting, 1 hides the time and 2 shows it.
                    // Any other config value leaves the text null, which also hides the slot.
                    if (column != null) {
                        if (column.getColumnId() == -1000 || column.getColumnId() == -2000) {
                            s = "";
                        } else {
                            switch (column.getPublishTimeConfig()) {
                                case 0://如果栏目本身配置的是默认配置，那么读取全局配置表的字段
                                {
                                    if (app.globalConfig.getShowPubTime() == 1) {
                                        if (!TextUtils.isEmpty(pubTime)) {
                                            s = DateUtil.formatPublishTime(pubTime);
                                        } else {
                                            s = "";
                                        }
                                    } else {
                                        s = "";
                                    }
                                    break;
                                }
                                case 1: {
                                    s = "";
                                    break;
                                }
                                case 2: {
                                    if (!TextUtils.isEmpty(pubTime)) {
                                        s = DateUtil.formatPublishTime(pubTime);
                                    } else {
                                        s = "";
                                    }
                                    break;
                                }
                            }
                        }

                    } else {
                        if (app.globalConfig.getShowPubTime() == 1) {
                            if (!TextUtils.isEmpty(pubTime)) {
                                s = DateUtil.formatPublishTime(pubTime);
                            } else {
                                s = "";
                            }
                        } else {
                            s = "";
                        }
                    }

                    // The clock icon follows whether any time text resulted.
                    if (!StringUtils.isBlank(s)) {
                        if (dateIcon != null)
                            dateIcon.setVisibility(View.VISIBLE);
                    } else {
                        if (dateIcon != null)
                            dateIcon.setVisibility(View.GONE);
                    }

                    break;
                case 1:
                    s = MapUtils.getString(data, "countDiscuss") + "人评论";
                    break;
                case 2:
                    int count;
                    String str = MapUtils.getString(data, "countClick");
                    // Columns with style index 225 show the raw countClick with the participants
                    // suffix, before any config check.
                    if (column != null && column.getColumnStyleIndex() == 225) {
                        s = str + "人参与";
                    } else
                        if (column != null) {

                        if (column.getColumnId() == -1000 || column.getColumnId() == -2000) {
                            s = "";
                        } else {
                            switch (column.getCountClickConfig()) {
                                case 0://如果栏目本身配置的是默认配置，那么读取全局配置表的字段
                                {
                                    if (app.globalConfig.getShowCountClick() == 1) {
                                        if (!TextUtils.isEmpty(str)) {
                                            // countClick must be blank or an integer string. Blank
                                            // counts as 0, and non-numeric text throws
                                            // NumberFormatException.
                                            count = Integer.parseInt(str);
                                        } else {
                                            count = 0;
                                        }
                                        // Above 9999 the count is shown in ten-thousands with one
                                        // truncated decimal: 123456 gives 123456 / 10000 = 12 and
                                        // 123456 % 10000 / 1000 = 3, so "12.3万". Counts of 9999
                                        // and below keep the original text.
                                        if (count > 9999) {
                                            s = count / 10000 + "." + count % 10000 / 1000 + "万";
                                        } else {
                                            s = "" + str;
                                        }
                                    } else {
                                        s = "";
                                    }

                                    break;
                                }
                                case 1: {
                                    s = "";
                                    break;
                                }
                                case 2: {
                                    if (!TextUtils.isEmpty(str)) {
                                        count = Integer.parseInt(str);
                                    } else {
                                        count = 0;
                                    }
                                    if (count > 9999) {
                                        s = count / 10000 + "." + count % 10000 / 1000 + "万";
                                    } else {
                                        s = "" + str;
                                    }
                                    break;
                                }
                            }
                        }


                    } else {
                        if (app.globalConfig.getShowCountClick() == 1) {
                            if (!TextUtils.isEmpty(str)) {
                                count = Integer.parseInt(str);
                            } else {
                                count = 0;
                            }
                            if (count > 9999) {
                                s = count / 10000 + "." + count % 10000 / 1000 + "万";
                            } else {
                                s = "" + str;
                            }
                        } else {
                            s = "";
                        }

                    }
                    // The count icon and its divider follow whether any count text resulted.
                    if (!StringUtils.isBlank(s)) {
                        if (countIcon != null)
                            countIcon.setVisibility(View.VISIBLE);

                        if (countDivider != null)
                            countDivider.setVisibility(View.VISIBLE);
                    } else {
                        if (countIcon != null)
                            countIcon.setVisibility(View.GONE);

                        if (countDivider != null)
                            countDivider.setVisibility(View.GONE);
                    }
                    break;
            }

            if (targetView != null) {
                // Style 9 rows hide every counter slot whatever text was computed.
                if (type == 9)
                {
                    targetView.setVisibility(View.GONE);
                    return;
                }
                if (!StringUtils.isBlank(s)) {
                    targetView.setText(s);
                    targetView.setVisibility(View.VISIBLE);
                } else {
                    targetView.setVisibility(View.GONE);
                }
            }

        }

        // 填充item视图的不同样式
        public void bindView(final HashMap<String, String> map, final Context context, View convertView, final ReaderApplication application, final int viewType, final ArrayList<HashMap<String, String>> list, final int position) {
            // Fills a recycled row for one map. It sets backgrounds, the title with an optional
            // original-work label, the source tag, the picture and its ratio, media icons, video
            // duration, live state, the topic follow button, vote or activity state, counter
            // slots, the picture count, the click listener, read coloring and the selected-row
            // mask. Style checks mix the viewType argument and the adapter field, which getView
            // keeps equal.
            if(divider2!=null){
                if(application!=null&&application.nightMode){
                    divider2.setBackgroundColor(NewsListAdapter.this.context.getResources().getColor(R.color.night_404040));
                }else{
                    divider2.setBackgroundColor(NewsListAdapter.this.context.getResources().getColor(R.color.background_list));
                }
            }

            // The tag field feeds the source label. Only its first ;-separated part is shown.
            String titleStr = MapUtils.getString(map, "title");
            String sourceText = MapUtils.getString(map, "tag");
            MapUtils.getString(map, "videoUrl");
            // The theme color must be parseable whenever a row carries the original-work label,
            // since Color.parseColor throws on bad text.
            String color = application.uiConfig.getThemeColor();
            String copyright="";
            try{
                int copyRightInt = Integer.valueOf(MapUtils.getString(map,"copyRight")) ;
                if (copyRightInt==1){
                    copyright ="原创";
                }
            }catch (Exception e){

            }
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                // The label is joined to the title with two spaces and styled in the theme color
                // through SpannableBuilder. Example: the title "Flood" becomes the label, two
                // spaces, then "Flood".
                if (!TextUtils.isEmpty(copyright)&&!android.text.TextUtils.isEmpty(titleStr)) {
                    String  otherStr = copyright + "  " + titleStr;
                    List<SpannableBuilder.LinkSpanItem> linkSpanItems1 = new ArrayList<>();
                    int copyright_start = Color.parseColor(color);
                    int copyright_end = Color.parseColor(color);
                    linkSpanItems1.add(new SpannableBuilder.LinkSpanItem(copyright, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, copyright_start, copyright_end, 5, false, true));

                    CharSequence cbiaoqian = SpannableBuilder.build(context, otherStr, linkSpanItems1);
                    titleView.setText(cbiaoqian);
                } else if (!android.text.TextUtils.isEmpty(titleStr)) {
                    titleView.setText(titleStr);
                }
            }
            //标题部分

            if (summaryView != null) {
                if (!TextUtils.isEmpty(copyright)&&!android.text.TextUtils.isEmpty(titleStr)) {
                    String  otherStr = copyright + "  " + titleStr;
                    List<SpannableBuilder.LinkSpanItem> linkSpanItems1 = new ArrayList<>();
                    int copyright_start = Color.parseColor(color);
                    int copyright_end = Color.parseColor(color);
                    linkSpanItems1.add(new SpannableBuilder.LinkSpanItem(copyright, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, copyright_start, copyright_end, 5, false, true));

                    CharSequence cbiaoqian = SpannableBuilder.build(context, otherStr, linkSpanItems1);
                    summaryView.setText(cbiaoqian);
                } else if (!android.text.TextUtils.isEmpty(titleStr)) {
                    summaryView.setText(titleStr);
                }
                // summaryView gets up to 3 lines when imageRatioType is 1 and up to 2 otherwise.
                if (application.imageRatioType == 0) {
                    summaryView.setMaxLines(2);
                } else if (application.imageRatioType == 1) {
                    summaryView.setMaxLines(3);
                } else {
                    summaryView.setMaxLines(2);
                }
            }
            // summaryView is filled and then hidden here. The no-picture branch further down shows
            // it for styles 1 and 35 in place of titleView.
            if (summaryView != null) {
                summaryView.setVisibility(View.GONE);
            }
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
            if (dateLayout != null) {
                dateLayout.setVisibility(View.VISIBLE);
            }
            // 设置媒体新闻背景
            if (mediaLayout != null) {
                // Cards in the column with id -2000 are black in both day and night mode.
                if (application != null && application.nightMode) {
                    if (NewsListAdapter.this.column != null && NewsListAdapter.this.column.getColumnId() == -2000) {
                        mediaLayout.setBackgroundColor(NewsListAdapter.this.context.getResources().getColor(R.color.black));
                    } else {
                        mediaLayout.setBackgroundColor(NewsListAdapter.this.context.getResources().getColor(R.color.card_bg_night));
                    }
                } else {
                    if (NewsListAdapter.this.column != null && NewsListAdapter.this.column.getColumnId() == -2000) {
                        mediaLayout.setBackgroundColor(NewsListAdapter.this.context.getResources().getColor(R.color.black));
                    } else {
                        mediaLayout.setBackgroundColor(NewsListAdapter.this.context.getResources().getColor(R.color.card_bg_day));
                    }
                }
            }
            // 截取来源
            if (!StringUtils.isBlank(sourceText)) {
                // Example: "News;Local" shows as "News".
                if (sourceText.contains(";")) {
                    String[] strArr = sourceText.split(";");
                    if (strArr != null && strArr.length > 0) {
                        sourceText = strArr[0];
                    }
                }
            }
            if (sourceView != null) {
                LogUtil.verbose("tag===" + sourceText);
                // Style 9 always shows the ad label. Style 20 sets the tag text but keeps the
                // label hidden. Other styles show the tag only when it is non-blank, and the
                // dividerA view is hidden in both cases.
                if (NewsListAdapter.this.viewType == 9) {
                    sourceView.setText("广告");
                    sourceView.setVisibility(View.VISIBLE);
                } else if(NewsListAdapter.this.viewType == 20){
                    if (!StringUtils.isBlank(sourceText)) {
                        sourceView.setText(sourceText);
                        sourceView.setVisibility(View.GONE);
                    } else {
                        sourceView.setVisibility(View.GONE);
                    }
                }else {
                    if (!StringUtils.isBlank(sourceText)) {
                        sourceView.setText(sourceText);
                        sourceView.setVisibility(View.VISIBLE);
                        if(dividerA!=null){
                            dividerA.setVisibility(View.GONE);
                        }
                    } else {
                        sourceView.setVisibility(View.GONE);
                        if(dividerA!=null){
                            dividerA.setVisibility(View.GONE);
                        }
                    }
                }


                if (!StringUtils.isBlank(application.uiConfig.getThemeColor())) {
                    color = application.uiConfig.getThemeColor();
                }
                boolean nightMode = NewsListAdapter.this.nightMode;

                Drawable background;
                // The tag background is a small rounded shape, in night gray under isNightMode and
                // light gray otherwise.
                if (NewsListAdapter.this.isNightMode) {
                    background = DrawableUtil.createDrawable(NewsListAdapter.this.context.getResources().getColor(R.color.night_404040), NewsListAdapter.this.context.getResources().getColor(R.color.night_404040), 3, 0.0F, 0.0F, 4.0F);
                    sourceView.setBackgroundDrawable(background);
                } else {
                    background = DrawableUtil.createDrawable(Color.parseColor("#EFEFEF"), Color.parseColor("#EFEFEF"), 3, 0.0F, 0.0F, 4.0F);
                    sourceView.setBackgroundDrawable(background);
                }
                sourceView.setTextColor(NewsListAdapter.this.context.getResources().getColor(R.color.text_color_999));
            }
            // dateView2 shows only for the special styles 5, 6 and 31.
            if (NewsListAdapter.this.viewType == 5 || NewsListAdapter.this.viewType == 6 || NewsListAdapter.this.viewType == 31) {
                if (dateView2 != null) {
                    dateView2.setVisibility(View.VISIBLE);
                }
            } else {
                if (dateView2 != null) {
                    dateView2.setVisibility(View.GONE);
                }
            }

            // 按样式取图片地址并设置图片宽高比
            String imageUrl;
            // Picks imageUrl and the aspect ratio for each style. Styles 3 and 28 load no single
            // picture here: 3 is handled by ImageItemHolder, and 28 only sets its ratio. Style 9
            // uses ratio 2.0 and a thumbnail. Big-picture styles use the bigPicRatio matching
            // bigPic "1", "2" or "3". The rest follow imageRatioType.
            switch (viewType) {
                case 3:
                    imageUrl = null;
                    break;

                case 9:
                    imageUrl = getThumbnailUrl(map);
                    if (imageView != null && imageView instanceof SelfadaptionRoundImageView) {
                        ((SelfadaptionRoundImageView) imageView).setRatio(2.0F);
                    }
                    break;

                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                case 26:
                case 27:
                case 29:
                case 30:
                case 31:
                case 32:
                case 40:
                case 41:
                case 42:
                    // Big-picture, big-video, big-audio and topic styles use the cover URL. The
                    // title's line limit changes only when the ratio falls back to imageRatioType.
                    imageUrl = getCoverUrl(map);
                    if (imageView != null && imageView instanceof SelfadaptionRoundImageView) {
                        if (!StringUtils.isBlank(MapUtils.getString(map, "bigPic"))) {
                            if (MapUtils.getString(map, "bigPic").equals("1")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio1);
                            } else if (MapUtils.getString(map, "bigPic").equals("2")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio2);
                            } else if (MapUtils.getString(map, "bigPic").equals("3")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio3);
                            } else if (application.imageRatioType == 0) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType0);
                                titleView.setMaxLines(2);
                            } else if (application.imageRatioType == 1) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType1);
                                titleView.setMaxLines(3);
                            } else {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioOtherType);
                                titleView.setMaxLines(2);
                            }
                        } else {
                            if (application.imageRatioType == 0) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType0);
                                titleView.setMaxLines(2);
                            }
                            if (application.imageRatioType == 1) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType1);
                                titleView.setMaxLines(3);
                            } else {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioOtherType);
                                titleView.setMaxLines(2);
                            }
                        }
                    }
                    break;

                case 11:
                case 24:
                case 33:
                    // Activity styles use the cover URL and accept only bigPic "1" or "2" as
                    // explicit ratios.
                    imageUrl = getCoverUrl(map);
                    if (imageView != null && imageView instanceof SelfadaptionRoundImageView) {
                        if (!StringUtils.isBlank(MapUtils.getString(map, "bigPic"))) {
                            if (MapUtils.getString(map, "bigPic").equals("1")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio1);
                            } else if (MapUtils.getString(map, "bigPic").equals("2")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio2);
                            } else {
                                if (application.imageRatioType == 0) {
                                    ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType0);
                                    titleView.setMaxLines(2);
                                }
                                if (application.imageRatioType == 1) {
                                    ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType1);
                                    titleView.setMaxLines(3);
                                } else {
                                    ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioOtherType);
                                    titleView.setMaxLines(2);
                                }
                            }
                        } else {
                            if (application.imageRatioType == 0) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType0);
                                titleView.setMaxLines(2);
                            }

                            if (application.imageRatioType == 1) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType1);
                                titleView.setMaxLines(3);
                            } else {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioOtherType);
                                titleView.setMaxLines(2);
                            }
                        }
                    }
                    break;

                case 20://大图
                    // Live rows in style-index-225 columns always use the first big-picture ratio.
                    if (imageView != null && imageView instanceof SelfadaptionRoundImageView) {
                        ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio1);
                    }
                    imageUrl = getCoverUrl(map);
                    break;

                // Style 21 shows its picture from the thumbnail URL with at most two title lines.
                case 21:
                    if (titleView != null) {
                        titleView.setMaxLines(2);
                    }
                    imageUrl = getThumbnailUrl(map);
                    break;

                case 25:
                case 34:
                    // Big vote rows default to the first big-picture ratio when bigPic is blank.
                    imageUrl = getCoverUrl(map);
                    if (imageView != null && imageView instanceof SelfadaptionRoundImageView) {
                        if (!StringUtils.isBlank(MapUtils.getString(map, "bigPic"))) {
                            if (MapUtils.getString(map, "bigPic").equals("1")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio1);
                            } else if (MapUtils.getString(map, "bigPic").equals("2")) {
                                ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio2);
                            }
                        } else {
                            ((SelfadaptionRoundImageView) imageView).setRatio(application.bigPicRatio1);
                        }
                    }
                    break;

                // Style 28 sets the ratio on the row's main picture and loads no URL here.
                case 28:
                    if (application.imageRatioType == 0) {
                        ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType0);
                        titleView.setMaxLines(2);
                    }
                    if (application.imageRatioType == 1) {
                        ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType1);
                        titleView.setMaxLines(3);
                    } else {
                        ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioOtherType);
                        titleView.setMaxLines(2);
                    }
                    imageUrl = null;
                    break;

                case 22:
                default:
                    // Style 22 and every unlisted style use the thumbnail URL and the
                    // imageRatioType ratio.
                    if (imageView != null && imageView instanceof SelfadaptionRoundImageView) {
                        if (application.imageRatioType == 0) {
                            ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType0);
                            titleView.setMaxLines(2);
                        }
                        if (application.imageRatioType == 1) {
                            ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioType1);
                            titleView.setMaxLines(3);
                        } else {
                            ((SelfadaptionRoundImageView) imageView).setRatio(application.ratioOtherType);
                            titleView.setMaxLines(2);
                        }
                    }
                    imageUrl = getThumbnailUrl(map);
                    break;

            }

            NewsListAdapter.this.autoPlay = true;
            if (imageView != null) {
                // A non-blank URL shows the placeholder and then loads. The same connState and
                // wifi rule as the holders above decides whether the load happens, and gray mode
                // adds the extra transformation.
                if (!StringUtils.isBlank(imageUrl)) {
                    if (this instanceof ImageViewHolder) {
                        if (((ImageViewHolder) this).dividerView != null) {
                            ((ImageViewHolder) this).dividerView.setVisibility(View.VISIBLE);
                        }
                    }
                    imageView.setVisibility(View.VISIBLE);

                    imageView.setImageResource(R.drawable.nflogo);

                    LogUtil.info("NewsAdapter imageUrl == " + imageUrl);
                    LogUtil.verbose("setData: isSetOpen:" + application.connStateHelper.connState + ",isConnWIFI:" + application.connStateHelper.isWifi);

                    if (application.connStateHelper.connState) {
                        if (application.connStateHelper.isWifi) {
                            if (NewsListAdapter.this.nightMode) {
                                Glide.with(context).load(imageUrl).skipMemoryCache(false).centerCrop().crossFade().bitmapTransform(new jp.wasabeef.glide.transformations.b(NewsListAdapter.this.context)).error(R.drawable.nflogo).into(imageView);
                            } else {
                                Glide.with(context).load(imageUrl).skipMemoryCache(false).centerCrop().crossFade().error(R.drawable.nflogo).into(imageView);
                            }
                        } else {
                            imageView.setImageResource(R.drawable.nflogo);
                        }
                    } else {
                        if (NewsListAdapter.this.nightMode) {
                            Glide.with(context).load(imageUrl).skipMemoryCache(false).centerCrop().crossFade().bitmapTransform(new jp.wasabeef.glide.transformations.b(NewsListAdapter.this.context)).error(R.drawable.nflogo).into(imageView);
                        } else {
                            Glide.with(context).load(imageUrl).skipMemoryCache(false).centerCrop().crossFade().error(R.drawable.nflogo).into(imageView);
                        }
                    }

                } else {
                    // Without a URL the placeholder stays. Styles outside the big-picture and
                    // activity list hide the picture. For styles 1 and 35 the title then swaps to
                    // summaryView, the date row hides and style 35 shows its audio bar.
                    imageView.setImageResource(R.drawable.nflogo);
                    if (NewsListAdapter.this.nightMode) {
                        Glide.with(context).load(imageUrl).skipMemoryCache(false).centerCrop().crossFade().bitmapTransform(new jp.wasabeef.glide.transformations.b(NewsListAdapter.this.context)).error(R.drawable.nflogo).into(imageView);
                    } else {
                        Glide.with(context).load(imageUrl).skipMemoryCache(false).centerCrop().crossFade().error(R.drawable.nflogo).into(imageView);
                    }

                    if (NewsListAdapter.this.viewType != 4 && NewsListAdapter.this.viewType != 32 && NewsListAdapter.this.viewType != 8
                            && NewsListAdapter.this.viewType != 30 && NewsListAdapter.this.viewType != 2
                            && NewsListAdapter.this.viewType != 29 && NewsListAdapter.this.viewType != 6
                            && NewsListAdapter.this.viewType != 31 && NewsListAdapter.this.viewType != 10
                            && NewsListAdapter.this.viewType != 11 && NewsListAdapter.this.viewType != 24
                            && NewsListAdapter.this.viewType != 33 && NewsListAdapter.this.viewType != 7
                            && NewsListAdapter.this.viewType != 40 && NewsListAdapter.this.viewType != 41) {
                        if (NewsListAdapter.this.viewType == 1 || NewsListAdapter.this.viewType == 35) {
                            if (this instanceof ImageViewHolder) {
                                if (((ImageViewHolder) this).dividerView != null) {
                                    ((ImageViewHolder) this).dividerView.setVisibility(View.GONE);
                                }
                            }
                            imageView.setVisibility(View.GONE);
                            if (application.imageRatioType == 0) {
                                titleView.setMaxLines(2);
                            }
                            if (application.imageRatioType == 1) {
                                titleView.setMaxLines(3);
                            } else {
                                titleView.setMaxLines(2);
                            }
                            if (titleView != null) {
                                titleView.setVisibility(View.GONE);
                            }
                            if (summaryView != null) {
                                summaryView.setVisibility(View.VISIBLE);
                            }
                            if (dateLayout != null) {
                                dateLayout.setVisibility(View.GONE);
                            }
                            if (NewsListAdapter.this.viewType == 35) {
                                if (bottomLayout != null) {
                                    bottomLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (bottomLayout != null) {
                                    bottomLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                    }

                }
            }

            // Only video styles 10 and 12 and audio styles 35, 40 and 41 go on to show media
            // markers.
            if (NewsListAdapter.this.viewType != 12 && NewsListAdapter.this.viewType != 10 && NewsListAdapter.this.viewType != 35
                    && NewsListAdapter.this.viewType != 40 && NewsListAdapter.this.viewType != 41) {
                NewsListAdapter.this.autoPlay = false;
            } else {
                NewsListAdapter.this.autoPlay = true;
            }
            LogUtil.verbose("setData: isShowMediaIcon:" + NewsListAdapter.this.autoPlay);

            // Audio styles show the mp3 marker, and video styles 10 and 12 show the play marker on
            // leftImage.
            if (NewsListAdapter.this.autoPlay) {
                if (NewsListAdapter.this.viewType == 35 || NewsListAdapter.this.viewType == 40 || NewsListAdapter.this.viewType == 41) {
                    if (mediaIconMp3 != null) {
                        mediaIconMp3.setImageResource(R.drawable.media_icon_mp3);
                        mediaIconMp3.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mediaIconMp3 != null) {
                        mediaIconMp3.setVisibility(View.GONE);
                    }
                }
                if (NewsListAdapter.this.viewType == 12 || NewsListAdapter.this.viewType == 10) {
                    if (leftImage != null) {
                        leftImage.setImageResource(R.drawable.media_icon);
                        leftImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (leftImage != null) {
                        leftImage.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (mediaIconMp3 != null) {
                    mediaIconMp3.setVisibility(View.GONE);
                }
                if (leftImage != null) {
                    leftImage.setVisibility(View.GONE);
                }
            }

            //时间
            if (NewsListAdapter.this.viewType == 10) {
                // duration is in seconds. 3725 gives 62 minutes, so 1 hour, 2 minutes and 5
                // seconds, shown as "1:02:05". 125 gives "02:05" with no hour part.
                int duration = MapUtils.getInt(map, "duration");
                int minutes = duration / 60;
                int timeHour = minutes / 60;
                int timeMinute = minutes % 60;
                int timeSecond = duration % 60;
                String time_h = "";
                String time_m = "";
                String time = "";
                if (timeHour > 0) {
                    time_h = timeHour + ":";
                }
                if (timeMinute < 10) {
                    time_m = "0" + timeMinute + ":";
                } else {
                    time_m = timeMinute + ":";
                }
                if (timeSecond < 10) {
                    time = "0" + timeSecond;
                } else {
                    time = timeSecond + "";
                }
                String bottomTime = time_h + time_m + time;
                LogUtil.debug("time = " + timeHour + timeMinute + timeSecond);
                // The formatted text is set but durationView stays hidden; only the video icon is
                // shown.
                durationView.setText(bottomTime);
                durationView.setVisibility(View.GONE);
                durationIcon.setVisibility(View.VISIBLE);
            } else {
                if (durationView != null) {
                    durationView.setVisibility(View.GONE);
                }
            }

            // 直播状态标签与浏览量
            if (this instanceof ImageViewHolder) {
                // Live styles read their state from the row's info JSON. Any parse error hides the
                // status badge and icon.
                if (NewsListAdapter.this.viewType == 7 || NewsListAdapter.this.viewType == 8 || NewsListAdapter.this.viewType == 30 || NewsListAdapter.this.viewType == 20) {
                    String info = MapUtils.getString(map, "info");
                    if (!(StringUtils.isBlank(info))) {
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            // Viewer counts show only when application.pendingCount is 1. Above
                            // 9999 they use the ten-thousands form: 45678 gives "4.5万".
                            if (((ImageViewHolder) this).infoText != null && application != null && application.pendingCount == 1) {
                                if (((ImageViewHolder) this).containerView != null) {
                                    ((ImageViewHolder) this).containerView.setVisibility(View.VISIBLE);
                                }
                                int allCount = jsonObject.optInt("allCount", 0);
                                String allPV = "";
                                if (allCount > 9999) {
                                    allPV = "" + allCount / 10000 + "." + allCount % 10000 / 1000 + "万";
                                } else {
                                    allPV = "" + allCount;
                                }

                                ((ImageViewHolder) this).infoText.setText(allPV);
                            }
                            // Missing keys give -1, which keeps the badge and icon hidden. Status
                            // 0 reads as upcoming, 1 as live, 2 and 4 as ended, and 3 as replay;
                            // each uses a theme-colored or bundled background.
                            int live_Type = jsonObject.optInt("live_type", -1);
                            int live_status = jsonObject.optInt("live_status", -1);
                            if (((ImageViewHolder) this).liveStatus != null && live_Type != -1) {
                                ((ImageViewHolder) this).liveStatus.setVisibility(View.VISIBLE);
                            }
                            if (((ImageViewHolder) this).iconView != null && live_status != -1) {
                                ((ImageViewHolder) this).iconView.setVisibility(View.VISIBLE);
                            }
                            switch (live_status) {
                                case 0:
                                    if (((ImageViewHolder) this).liveStatus != null) {
                                        Drawable bg = DrawableUtil.createDrawable(Color.parseColor(application.uiConfig.getThemeColor()), Color.parseColor(application.uiConfig.getThemeColor()), 0, 0.0F, 0.0F, AppUtils.dipToPx(context, 3.0F));
                                        ((ImageViewHolder) this).liveStatus.setBackgroundDrawable(bg);
                                        ((ImageViewHolder) this).liveStatus.setText("直播将开始");
                                    }
                                    break;
                                case 1:
                                    if (((ImageViewHolder) this).liveStatus != null) {
                                        Drawable bg = DrawableUtil.createDrawable(Color.parseColor(application.uiConfig.getThemeColor()), Color.parseColor(application.uiConfig.getThemeColor()), 0, 0.0F, 0.0F, AppUtils.dipToPx(context, 3.0F));
                                        ((ImageViewHolder) this).liveStatus.setBackgroundDrawable(bg);
                                        ((ImageViewHolder) this).liveStatus.setText("直播进行中");
                                    }
                                    break;
                                case 2:
                                    if (((ImageViewHolder) this).liveStatus != null) {
                                        ((ImageViewHolder) this).liveStatus.setBackgroundResource(R.drawable.bg_corner_live_end);
                                        ((ImageViewHolder) this).liveStatus.setText("直播已结束");
                                    }
                                    break;
                                case 3:
                                    if (((ImageViewHolder) this).liveStatus != null) {
                                        if (NewsListAdapter.this.nightMode) {
                                            Drawable bg = DrawableUtil.createDrawable(Color.parseColor(application.uiConfig.getThemeColor()), Color.parseColor(application.uiConfig.getThemeColor()), 0, 0.0F, 0.0F, AppUtils.dipToPx(context, 3.0F));
                                            ((ImageViewHolder) this).liveStatus.setBackgroundDrawable(bg);
                                        } else {
                                            ((ImageViewHolder) this).liveStatus.setBackgroundResource(R.drawable.bg_corner_live_back);
                                        }
                                        ((ImageViewHolder) this).liveStatus.setText("直播回看");
                                    }
                                    break;
                                case 4:
                                    if (((ImageViewHolder) this).liveStatus != null) {
                                        ((ImageViewHolder) this).liveStatus.setBackgroundResource(R.drawable.bg_corner_live_end);
                                        ((ImageViewHolder) this).liveStatus.setText("直播已结束");
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // live_type 0 picks the picture icon and any other value the video
                            // icon. Style 20 uses its own pair of icons.
                            if (live_Type != 0) {
                                if (((ImageViewHolder) this).iconView != null) {
                                    if (NewsListAdapter.this.viewType == 20) {
                                        ((ImageViewHolder) this).iconView.setImageResource(R.drawable.livestatus_video);
                                    } else {
                                        ((ImageViewHolder) this).iconView.setImageResource(R.drawable.livestatus_news_video);
                                    }
                                }
                            } else {
                                if (((ImageViewHolder) this).iconView != null) {
                                    if (NewsListAdapter.this.viewType == 20) {
                                        ((ImageViewHolder) this).iconView.setImageResource(R.drawable.livestatus_image);
                                    } else {
                                        ((ImageViewHolder) this).iconView.setImageResource(R.drawable.livestatus_news_image);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (((ImageViewHolder) this).liveStatus != null) {
                                ((ImageViewHolder) this).liveStatus.setVisibility(View.GONE);
                            }
                            if (((ImageViewHolder) this).iconView != null) {
                                ((ImageViewHolder) this).iconView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            if (this instanceof FiveTextHolder) {
                // For side-picture topic rows, a blank tag shows the counts, while a non-blank tag
                // shows the tag and hides the counts. Styles 27 and 42 keep the layout's defaults.
                if (StringUtils.isBlank(sourceText) && NewsListAdapter.this.viewType == 26) {
                    sourceView.setVisibility(View.GONE);
                    ((FiveTextHolder) this).attentionNumber.setVisibility(View.VISIBLE);
                    ((FiveTextHolder) this).answerLabelView.setVisibility(View.VISIBLE);
                    ((FiveTextHolder) this).countText.setVisibility(View.VISIBLE);
                    ((FiveTextHolder) this).attentionCountView.setVisibility(View.VISIBLE);

                } else if(NewsListAdapter.this.viewType == 26){
                    sourceView.setVisibility(View.VISIBLE);
                    ((FiveTextHolder) this).attentionNumber.setVisibility(View.GONE);
                    ((FiveTextHolder) this).countText.setVisibility(View.GONE);
                    ((FiveTextHolder) this).answerLabelView.setVisibility(View.GONE);
                    ((FiveTextHolder) this).attentionCountView.setVisibility(View.GONE);
                }

                // countFollow and countQA must be blank or integer strings, and values above 9999
                // show as "9999+". The parsed follow count also lands in followCount.
                if (!TextUtils.isEmpty(MapUtils.getString(map, "countFollow"))) {
                    NewsListAdapter.this.followCount = Integer.parseInt(MapUtils.getString(map, "countFollow"));
                    if (Integer.parseInt(MapUtils.getString(map, "countFollow")) > 9999) {
                        ((FiveTextHolder) this).attentionNumber.setText("9999+");
                    } else {
                        ((FiveTextHolder) this).attentionNumber.setText(MapUtils.getString(map, "countFollow"));
                    }

                }

                if (!TextUtils.isEmpty(MapUtils.getString(map, "countQA"))) {
                    if (Integer.parseInt(MapUtils.getString(map, "countQA")) > 9999) {
                        ((FiveTextHolder) this).countText.setText("9999+");
                    } else {
                        ((FiveTextHolder) this).countText.setText(MapUtils.getString(map, "countQA"));
                    }

                }
                // isAttention "0" shows a filled theme-colored follow button; any other value
                // shows an outlined one in the theme color.
                if ("0".equals(MapUtils.getString(map, "isAttention"))) {
                    Drawable bg = DrawableUtil.createDrawable(Color.parseColor(application.uiConfig.getThemeColor()), Color.parseColor(application.uiConfig.getThemeColor()), 0, 0.0F, 0.0F, 55.0F);
                    ((FiveTextHolder) this).attentionButton.setBackgroundDrawable(bg);
                    ((FiveTextHolder) this).attentionButton.setText("关注");
                    ((FiveTextHolder) this).attentionButton.setTextColor(Color.parseColor("#ffffff"));

                } else {
                    Drawable bg = DrawableUtil.createDrawable(0, Color.parseColor(application.uiConfig.getThemeColor()), 2, 0.0F, 0.0F, 55.0F);
                    ((FiveTextHolder) this).attentionButton.setBackgroundDrawable(bg);
                    ((FiveTextHolder) this).attentionButton.setText("已关注");
                    ((FiveTextHolder) this).attentionButton.setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));

                }

                ((FiveTextHolder) this).attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Signed-out taps open NewLoginActivity. Signed-in taps post to /topicSub
                        // or /topicSubCancel under globalAddress, chosen by the row's current
                        // isAttention, with linkID as id, type 3 and fileId as articleID. Errors
                        // are ignored.
                        Account tempAccount = ReaderApplication.getInstance().getAccount();
                        if (tempAccount != null && tempAccount.getData() != null && !TextUtils.isEmpty(tempAccount.getData().getId())) {
                            if ("0".equals(MapUtils.getString(map, "isAttention"))) {
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("siteID", "" + ReaderApplication.getInstance().siteId);
                                params.put("id", MapUtils.getInt(map, "linkID"));
                                params.put("userID", tempAccount.getData().getId());
                                params.put("type", 3);
                                params.put("articleID", MapUtils.getInt(map, "fileId"));
                                NetworkClient.getInstance().post(ReaderApplication.getInstance().globalAddress + "/topicSub", params, new EpaperCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        if (result != null && ((ResultBean) result).getData() != null) {
                                            try {
                                                JSONObject jsonObj = new JSONObject(((ResultBean) result).getData().toString());
                                                if (jsonObj.getBoolean("result")) {
                                                    // On a true result the row map is updated in place
                                                    // and the button is restyled directly, because the
                                                    // adapter is not re-notified. Example: countFollow
                                                    // "41" becomes "42".
                                                    list.get(position).put("isAttention", "1");
                                                    if (!TextUtils.isEmpty(MapUtils.getString(list.get(position), "countFollow"))) {
                                                        NewsListAdapter.this.followCount = Integer.parseInt(MapUtils.getString(list.get(position), "countFollow"));
                                                    }
                                                    list.get(position).put("countFollow", String.valueOf(NewsListAdapter.this.followCount+1));

                                                    int fileId = MapUtils.getInt(list.get(position), "fileId");
                                                    ToastUtil.showShort(NewsListAdapter.this.context, "关注成功");
                                                    TripleValueHolder eventFocus = new TripleValueHolder(4000, 0, fileId);

                                                    // Event 4000 with the fileId tells other screens the
                                                    // topic was followed.
                                                    org.greenrobot.eventbus.EventBus.getDefault().post(eventFocus);

                                                    Drawable bg = DrawableUtil.createDrawable(0, Color.parseColor(application.uiConfig.getThemeColor()), 2, 0.0F, 0.0F, 55.0F);
                                                    ((TextView) v).setBackgroundDrawable(bg);
                                                    ((TextView) v).setText("已关注");
                                                    ((TextView) v).setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Object result) {

                                    }
                                });
                            } else {
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("siteID", "" + ReaderApplication.getInstance().siteId);
                                params.put("id", MapUtils.getInt(map, "linkID"));
                                params.put("userID", tempAccount.getData().getId());
                                params.put("type", 3);
                                params.put("articleID", MapUtils.getInt(map, "fileId"));
                                NetworkClient.getInstance().post(ReaderApplication.getInstance().globalAddress + "/topicSubCancel", params, new EpaperCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        if (result != null && ((ResultBean) result).getData() != null) {
                                            try {
                                                JSONObject jsonObj = new JSONObject(((ResultBean) result).getData().toString());
                                                if (jsonObj.getBoolean("result")) {
                                                    // Unsubscribing resets isAttention to "0" but leaves
                                                    // countFollow unchanged. The button keeps its look
                                                    // until the row is rebound.
                                                    list.get(position).put("isAttention", "0");
                                                    int fileId = MapUtils.getInt(list.get(position), "fileId");
                                                    MapUtils.getInt(list.get(position), "linkID");

                                                    ToastUtil.showShort(NewsListAdapter.this.context, "已取消关注");
                                                    if (!NewsListAdapter.this.fromSubscribeList) {
                                                        TripleValueHolder eventFocus = new TripleValueHolder(400007, 0, fileId);
                                                        org.greenrobot.eventbus.EventBus.getDefault().post(eventFocus);
                                                    } else {
                                                        TripleValueHolder eventFocus = new TripleValueHolder(4001, 0, fileId);
                                                        org.greenrobot.eventbus.EventBus.getDefault().post(eventFocus);
                                                        TripleValueHolder messageEvent2 = new TripleValueHolder(400002, 0, fileId);
                                                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(messageEvent2);
                                                    }

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Object result) {

                                    }
                                });
                            }
                        } else {
                            Intent intent_login = new Intent(NewsListAdapter.this.context, NewLoginActivity.class);
                            NewsListAdapter.this.context.startActivity(intent_login);
                        }
                    }
                });
            }

            //投票相关
            if (NewsListAdapter.this.viewType == 22 || NewsListAdapter.this.viewType == 25 || NewsListAdapter.this.viewType == 34
                    || NewsListAdapter.this.viewType == 11 || NewsListAdapter.this.viewType == 24 || NewsListAdapter.this.viewType == 33) {
                // Vote and activity styles read startDate and endDate from the row's info JSON.
                // These are epoch milliseconds compared with System.currentTimeMillis, and optLong
                // gives 0 for a missing key. A parse error is caught and logged.
                String info = MapUtils.getString(map, "info");
                if (!(StringUtils.isBlank(info))) {
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        long voteStartDate = jsonObject.optLong("startDate");
                        long voteEndDate = jsonObject.optLong("endDate");

                        LogUtil.verbose("setData: voteStartDate:" + voteStartDate + ",voteEndDate:" + voteEndDate);

                        String voteEndDateMin = DateUtil.formatDate(voteEndDate, "yyyy-MM-dd");
                        DateUtil.formatDate(voteStartDate, "yyyy-MM-dd");

                        String strEnd = DateUtil.formatDate(voteEndDate, "yyyy-MM-dd");
                        String strStart = DateUtil.formatDate(voteStartDate, "yyyy-MM-dd");

                        // Small vote rows with a non-blank tag hide the end-date line; big vote
                        // rows always show it.
                        if ((NewsListAdapter.this.viewType == 22 || NewsListAdapter.this.viewType == 25 || NewsListAdapter.this.viewType == 34)
                                && !StringUtils.isBlank(voteEndDateMin) && ((TextHolder) this).titleText != null) {
                            if (!StringUtils.isBlank(sourceText) && NewsListAdapter.this.viewType != 25 && NewsListAdapter.this.viewType != 34) {
                                if (((TextHolder) this).titleText != null) {
                                    ((TextHolder) this).titleText.setVisibility(View.GONE);
                                }
                            } else {
                                ((TextHolder) this).titleText.setVisibility(View.VISIBLE);
                                ((TextHolder) this).titleText.setText(voteEndDateMin + " 结束");
                            }
                        }

                        // The big vote layout shows the participation count, capped as "999999+"
                        // above 999999.
                        if (NewsListAdapter.this.viewType == 25 || NewsListAdapter.this.viewType == 34) {
                            int userCount = jsonObject.optInt("countUser");
                            if (((TextHolder) this).tagText != null) {
                                if(userCount>999999)
                                    ((TextHolder) this).tagText.setText("当前参与投票总次数999999+");
                                else
                                    ((TextHolder) this).tagText.setText(("当前参与投票总次数" + userCount));
                            }
                        }
                        long current = System.currentTimeMillis();

                        // Activity rows show the start date before the start and the end date
                        // afterwards. Small rows with a tag hide that date.
                        if (NewsListAdapter.this.viewType == 11 || NewsListAdapter.this.viewType == 24 || NewsListAdapter.this.viewType == 33) {
                            if (current < voteStartDate) {//当前系统时间小于开始时间显示时间

                                if (((ActivityHolder) this).leftText2 != null) {
                                    if (!StringUtils.isBlank(sourceText) && NewsListAdapter.this.viewType != 24 && NewsListAdapter.this.viewType != 33) {
                                        ((ActivityHolder) this).leftText2.setVisibility(View.GONE);
                                    } else {
                                        ((ActivityHolder) this).leftText2.setVisibility(View.VISIBLE);
                                        ((ActivityHolder) this).leftText2.setText(strStart + " 开始");
                                    }
                                }

                                if (((ActivityHolder) this).activityStatus != null) {
                                    ((ActivityHolder) this).activityStatus.setVisibility(View.VISIBLE);
                                    ((ActivityHolder) this).activityStatus.setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));
                                    Drawable bg = DrawableUtil.createDrawable(0, Color.parseColor(application.uiConfig.getThemeColor()), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                    ((ActivityHolder) this).activityStatus.setBackgroundDrawable(bg);
                                    ((ActivityHolder) this).activityStatus.setText("活动将开始");

                                }
                            } else {
                                if (((ActivityHolder) this).leftText2 != null) {
                                    if (!StringUtils.isBlank(sourceText) && NewsListAdapter.this.viewType != 24 && NewsListAdapter.this.viewType != 33) {
                                        ((ActivityHolder) this).leftText2.setVisibility(View.GONE);
                                    } else {
                                        ((ActivityHolder) this).leftText2.setVisibility(View.VISIBLE);
                                        ((ActivityHolder) this).leftText2.setText(strEnd + " 结束");
                                    }
                                }
                            }
                        }

                        // Vote state: before startDate it is about to start, after endDate it has
                        // ended, otherwise it is running. Activities get the matching badge in the
                        // same three cases.
                        if (current < voteStartDate) {
                            if ((NewsListAdapter.this.viewType == 22 || NewsListAdapter.this.viewType == 25 || NewsListAdapter.this.viewType == 34)
                                    && ((TextHolder) this).subtitleText != null) {
                                ((TextHolder) this).subtitleText.setVisibility(View.VISIBLE);
                                ((TextHolder) this).subtitleText.setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));
                                Drawable bg = DrawableUtil.createDrawable(0, Color.parseColor(application.uiConfig.getThemeColor()), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                ((TextHolder) this).subtitleText.setBackgroundDrawable(bg);
                                if (((TextHolder) this).countDownTimer != null) {
                                    ((TextHolder) this).countDownTimer.cancel();
                                }
                                ((TextHolder) this).subtitleText.setText("投票将开始");
                            }
                        } else if (current > voteEndDate) {
                            if (NewsListAdapter.this.viewType != 22 && NewsListAdapter.this.viewType != 25 && NewsListAdapter.this.viewType != 34) {
                                if ((NewsListAdapter.this.viewType == 24 || NewsListAdapter.this.viewType == 11 || NewsListAdapter.this.viewType == 33)
                                        && ((ActivityHolder) this).activityStatus != null) {
                                    ((ActivityHolder) this).activityStatus.setVisibility(View.VISIBLE);
                                    ((ActivityHolder) this).activityStatus.setTextColor(Color.parseColor("#999999"));
                                    Drawable bg;
                                    if (NewsListAdapter.this.isNightMode) {
                                        bg = DrawableUtil.createDrawable(0, Color.parseColor("#666666"), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                    } else {
                                        bg = DrawableUtil.createDrawable(0, Color.parseColor("#C9C9C9"), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                    }
                                    ((ActivityHolder) this).activityStatus.setBackgroundDrawable(bg);
                                    ((ActivityHolder) this).activityStatus.setText("活动已结束");
                                }
                            } else if (((TextHolder) this).subtitleText != null) {//投票结束
                                ((TextHolder) this).subtitleText.setVisibility(View.VISIBLE);
                                ((TextHolder) this).subtitleText.setTextColor(Color.parseColor("#999999"));
                                Drawable bg;
                                if (NewsListAdapter.this.isNightMode) {
                                    bg = DrawableUtil.createDrawable(0, Color.parseColor("#666666"), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                } else {
                                    bg = DrawableUtil.createDrawable(0, Color.parseColor("#C9C9C9"), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                }
                                ((TextHolder) this).subtitleText.setBackgroundDrawable(bg);
                                ((TextHolder) this).subtitleText.setText("投票已结束");
                                if (((TextHolder) this).countDownTimer != null) {
                                    ((TextHolder) this).countDownTimer.cancel();
                                }
                                if (!StringUtils.isBlank(voteEndDateMin) && ((TextHolder) this).titleText != null) {
                                    if (!StringUtils.isBlank(sourceText) && NewsListAdapter.this.viewType != 25 && NewsListAdapter.this.viewType != 34) {
                                        if (((TextHolder) this).titleText != null) {
                                            ((TextHolder) this).titleText.setVisibility(View.GONE);
                                        }
                                    } else {
                                        ((TextHolder) this).titleText.setVisibility(View.VISIBLE);
                                        ((TextHolder) this).titleText.setText(voteEndDateMin + " 结束");//投票结束时间点
                                    }
                                }
                            }
                        } else if (NewsListAdapter.this.viewType != 22 && NewsListAdapter.this.viewType != 25 && NewsListAdapter.this.viewType != 34) {
                            if ((NewsListAdapter.this.viewType == 24 || NewsListAdapter.this.viewType == 33 || NewsListAdapter.this.viewType == 11)
                                    && ((ActivityHolder) this).activityStatus != null) {
                                ((ActivityHolder) this).activityStatus.setVisibility(View.VISIBLE);
                                ((ActivityHolder) this).activityStatus.setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));
                                Drawable bg = DrawableUtil.createDrawable(0, Color.parseColor(application.uiConfig.getThemeColor()), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                                ((ActivityHolder) this).activityStatus.setBackgroundDrawable(bg);
                                ((ActivityHolder) this).activityStatus.setText("活动进行中");
                            }
                        } else if (((TextHolder) this).subtitleText != null) {//投票中
                            ((TextHolder) this).subtitleText.setVisibility(View.VISIBLE);
                            ((TextHolder) this).subtitleText.setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));
                            Drawable bg = DrawableUtil.createDrawable(0, Color.parseColor(application.uiConfig.getThemeColor()), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                            ((TextHolder) this).subtitleText.setBackgroundDrawable(bg);
                            ((TextHolder) this).subtitleText.setText("投票进行中");
                            if (!StringUtils.isBlank(voteEndDateMin) && ((TextHolder) this).titleText != null) {
                                if (!StringUtils.isBlank(sourceText) && (NewsListAdapter.this.viewType != 25 && NewsListAdapter.this.viewType != 34)) {
                                    if (((TextHolder) this).titleText != null) {
                                        ((TextHolder) this).titleText.setVisibility(View.GONE);
                                    }
                                } else {
                                    ((TextHolder) this).titleText.setVisibility(View.VISIBLE);
                                    // A running vote with time left starts a timer that ticks
                                    // every 1000 ms for the remaining time and writes
                                    // DateUtil.formatCountdown into titleText. When it finishes,
                                    // the text is cleared.
                                    if (voteEndDate - System.currentTimeMillis() > 0) {
                                        if (((TextHolder) this).countDownTimer != null) {
                                            ((TextHolder) this).countDownTimer.cancel();
                                        }

                                        // 显示距投票结束的倒计时
                                        ((TextHolder) this).countDownTimer = new CountDownTimer(voteEndDate - System.currentTimeMillis(), 1000L) {

                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                ((TextHolder) holder).titleText.setText(DateUtil.formatCountdown(millisUntilFinished));
                                            }

                                            @Override
                                            public void onFinish() {
                                                ((TextHolder) holder).titleText.setText("");
                                            }

                                        };
                                        ((TextHolder) this).countDownTimer.start();

                                        // The timer is registered under this row's position,
                                        // replacing any earlier entry there, so cancelTimers can
                                        // stop it.
                                        NewsListAdapter.this.countDownTimers.put(position, ((TextHolder) this).countDownTimer);
                                    }
                                }
                            }
                        }

                        // A startDate of 0 hides both vote labels, whatever state was set above.
                        if ((NewsListAdapter.this.viewType == 22 || NewsListAdapter.this.viewType == 25 || NewsListAdapter.this.viewType == 34) && voteStartDate == 0L) {
                            ((TextHolder) this).subtitleText.setVisibility(View.GONE);
                            ((TextHolder) this).titleText.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An activity row without info is shown as ended, with an empty date line.
                    if (NewsListAdapter.this.viewType == 24 || NewsListAdapter.this.viewType == 33 || NewsListAdapter.this.viewType == 11) {
                        if (((ActivityHolder) this).activityStatus != null) {
                            ((ActivityHolder) this).activityStatus.setVisibility(View.VISIBLE);
                            ((ActivityHolder) this).activityStatus.setTextColor(Color.parseColor("#999999"));

                            Drawable bg;
                            if (NewsListAdapter.this.isNightMode) {
                                bg = DrawableUtil.createDrawable(0, Color.parseColor("#666666"), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));

                            } else {
                                bg = DrawableUtil.createDrawable(0, Color.parseColor("#C9C9C9"), 2, 0.0F, 0.0F, dpToPx(context, 4.0F));
                            }
                            ((ActivityHolder) this).activityStatus.setBackgroundDrawable(bg);
                            ((ActivityHolder) this).activityStatus.setText("活动已结束");
                        }
                        if (((ActivityHolder) this).leftText2 != null) {
                            if(!StringUtils.isBlank(sourceText) && NewsListAdapter.this.viewType != 24 && NewsListAdapter.this.viewType != 33){
                                ((ActivityHolder) this).leftText2.setVisibility(View.GONE);
                            }else{
                                ((ActivityHolder) this).leftText2.setVisibility(View.VISIBLE);
                                ((ActivityHolder) this).leftText2.setText("");
                            }
                        }
                    }
                }
            }

            // 设置传入数据
            final List<Integer> subViewIndexs;
            // Chooses the counter slots. Columns with style index 225 get an empty list, votes and
            // activities get none, and every other row uses app.subViewIndexes. Each entry picks
            // fillField's source for countLabel, commentView, commentLabel and dateView in order.
            // Example: [0, 2] shows the time, then the click count, and hides the last two slots.
            if (column != null && column.getColumnStyleIndex() == 225) {
                subViewIndexs = createIntegerList();
            } else if (NewsListAdapter.this.viewType == 22 || NewsListAdapter.this.viewType == 25 || NewsListAdapter.this.viewType == 34) {
                subViewIndexs = null;
            } else if (NewsListAdapter.this.viewType == 11 || NewsListAdapter.this.viewType == 24 || NewsListAdapter.this.viewType == 33) {
                subViewIndexs = null;
            } else {
                subViewIndexs = application.subViewIndexes;
            }

            if (subViewIndexs != null && subViewIndexs.size() > 0) {
                if (subViewIndexs.size() > 0) {
                    fillField(viewType, this.countLabel, subViewIndexs.get(0), map);
                }

                if (subViewIndexs.size() > 1) {
                    fillField(viewType, this.commentView, subViewIndexs.get(1), map);
                } else {
                    if (commentView != null) {
                        commentView.setVisibility(View.GONE);
                    }
                }
                if (subViewIndexs.size() > 2) {
                    fillField(viewType, this.commentLabel, subViewIndexs.get(2), map);
                } else {
                    if (commentLabel != null) {
                        commentLabel.setVisibility(View.GONE);
                    }
                }
                if (subViewIndexs.size() > 3) {
                    fillField(viewType, this.dateView, subViewIndexs.get(3), map);
                } else {
                    if (dateView != null) {
                        dateView.setVisibility(View.GONE);
                    }
                }
            }
            //判断图片标签的显示

            int count = 0;
            // picCount must parse as an integer; a parse error leaves the count at 0.
            String pictureCount = MapUtils.getString(map, "picCount");
            try {
                if (!TextUtils.isEmpty(pictureCount)) {
                    count = Integer.valueOf(pictureCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (leftText != null) {
                if (count > 0) {
                    leftText.setText(count + "图");
                    leftText.setVisibility(View.VISIBLE);
                } else {
                    leftText.setVisibility(View.GONE);
                }
                // The final visibility depends only on the style: 3, 4, 32 and 28 show the label
                // and every other style hides it.
                if (NewsListAdapter.this.viewType == 3 || NewsListAdapter.this.viewType == 4 || NewsListAdapter.this.viewType == 32 || NewsListAdapter.this.viewType == 28) {
                    leftText.setVisibility(View.VISIBLE);
                } else {
                    leftText.setVisibility(View.GONE);
                }
            }
            final String imageUrlClick = imageUrl;
            // A tap returns early when ClickGuard.isFastClick() reports true, and otherwise calls
            // onItemClick with the row's style and position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    NewsListAdapter.this.onItemClick(titleView, authorView, map, imageUrlClick, viewType, position);
                }
            });

            // When NewsReadHelper is available, read rows take the read title color and unread
            // rows the normal one, each in its night or day form. Columns with style index 225,
            // the column with id -2000 and style 10 always use white titles.
            if (NewsReadHelper.isAvailable(context)) {
                boolean have = NewsReadHelper.isNewsRead(activity, context, MapUtils.getInt(map, "fileId"));
                if (have) {
                    if (titleView != null) {
                        if (column != null && column.getColumnStyleIndex() == 225) {
                            titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        } else if (column != null && column.getColumnId() == -2000) {
                            titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        } else {
                            if (viewType != 10) {
                                if (application != null && application.nightMode) {
                                    titleView.setTextColor(application.nightReadTitleColor);
                                    if (summaryView != null) {
                                        summaryView.setTextColor(application.nightReadTitleColor);
                                    }
                                } else {
                                    titleView.setTextColor(application.readTitleColor);
                                    if (summaryView != null) {
                                        summaryView.setTextColor(application.readTitleColor);
                                    }
                                }
                            } else {
                                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                        }
                    }

                    if (authorView != null) {
                        authorView.setTextColor(Color.parseColor("#a7a7a7"));
                    }
                } else {
                    if (titleView != null) {
                        if (column != null && column.getColumnStyleIndex() == 225) {
                            titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        } else if (column != null && column.getColumnId() == -2000) {
                            titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        } else {
                            if (viewType != 10) {
                                if (application != null && application.nightMode) {
                                    titleView.setTextColor(application.nightTitleColor);
                                    if (summaryView != null) {
                                        summaryView.setTextColor(application.nightTitleColor);
                                    }
                                } else {
                                    titleView.setTextColor(application.titleColor);
                                    if (summaryView != null) {
                                        summaryView.setTextColor(application.titleColor);
                                    }
                                }
                            } else {
                                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                        }
                    }

                    if (authorView != null) {
                        authorView.setTextColor(application.titleColor);
                    }
                }
            }
            // fileId must be an integer string when present. Only the row whose fileId equals
            // selectedFileId gets the clickMask listener that calls columnFragment.onRefresh.
            if (!StringUtils.isBlank(map.get("fileId"))) {
                int id = Integer.valueOf(map.get("fileId"));
                if (selectedFileId == id) {
                    if (clickMask != null) {
                        clickMask.setVisibility(View.GONE);
                        clickMask.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (columnFragment != null) {
                                    columnFragment.onRefresh();
                                }
                            }
                        });
                    }
                } else {
                    if (clickMask != null) {
                        clickMask.setVisibility(View.GONE);
                    }
                }
            }

        }

    }

    final int layoutPlayIcon2 = 57;
    final int layoutAttention = 58;
    private boolean isLoading;
    private String columnName;
    private int currentIndex;

}
