/*
 * Shows a special-topic page as a list whose first row is a header and whose other rows each hold
 * one column's nested news list. initViews reads the intent extras, registers with EventBus and
 * for a local audio broadcast, then asks ColumnLoader for the node. onColumnSelected fills the
 * header fields and requests sub-columns. showColumnList requests news for each column index, and
 * showCardList stores each filtered batch in columnNewsMap under that index before refreshing
 * ColumnAdapter. A NewsDetailPresenter, loaded alongside, supplies the share text, picture and
 * short link used by showBottomShareView. The activity also binds MediaAudioService to show a
 * floating player, asking for overlay permission when needed, and leaves a live room on restart.
 */
package com.galvovex.product.home.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.stats.ReadRecorder;
import com.galvovex.product.base.NewsListBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.MediaType2;
import com.galvovex.product.home.presenter.ColumnLoader;
import com.galvovex.product.home.view.ColumnSelectView;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.home.ui.adapter.ScreenAdapter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.bean.LivingMessageEvent;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.view.CommentCallback;
import com.galvovex.product.newsdetail.model.MediaAudioService;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.ArticleFilterUtil;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.AppSettings;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.util.codec.ByteEncoder;
import com.galvovex.product.view.SelfadaptionImageView;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.MyGridView;
import com.galvovex.product.widget.MyListView;
import com.galvovex.product.widget.MySpannableTextView;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * It is passed to ColumnLoader.attachView and NewsDetailPresenter.setDetailView, and is itself the
 * ServiceConnection used when binding MediaAudioService, so all loader results and service
 * callbacks arrive at methods of this class.
 */
public class XHSpecialActivity extends NewsListBaseActivity implements ServiceConnection, NewsListBaseActivity.ListLoadCallback, ColumnSelectView, CommentCallback, AppSettings {
    private String logTag = "XHSpecialActivity";
    private LocalBroadcastManager broadcastManager;
    @Bind(R.id.special_activity_lv)
    ListViewOfNews listView;
    /**
     * 显示专栏名称
     */
    @Bind(R.id.special_title)
    TextView titleView;
    @Bind(R.id.special_back)
    ImageView back;
    @Bind(R.id.special_share)
    ImageView share;
    private ColumnLoader columnLoader;
    private NewsDetailPresenter detailLoader;

    private ColumnAdapter columnAdapter;
    /**
     * Columns in display order; ColumnAdapter row i+1 shows columns.get(i). showColumnList
     * replaces this reference with the list it receives, after clearing the old one.
     */
    private ArrayList<Column> columns = new ArrayList<>();
    /**
     * News rows per column index, the col_index handed back by the loader. In multi-column mode
     * each list is trimmed to listCount. ColumnAdapter reads key position-1.
     */
    private HashMap<Integer, ArrayList<HashMap<String, String>>> columnNewsMap = new HashMap<>();
    /**
     * Filtered article count per column index, taken before trimming; a count above listCount
     * makes that row show its "more" link.
     */
    private HashMap<Integer, Integer> columnCountMap = new HashMap<>();
    private Activity activityRef;
    private Column currentColumn;
    /**
     * In the header, 0 gives a ratio of 3 and 1 gives 1.7778 (16/9); any other value leaves the
     * image view's own ratio.
     */
    private int iconScale;//图片比例，是3:1，还是16:9
    private String themeColor = "#D24844";
    private String topIconUrl;
    private String columnDescription;
    private String columnTitle;
    private String sharePicUrl;
    private String shareContent;
    /**
     * Taken from the selected Column. It is both the page size passed to loadColumnNews and the
     * per-row cap in multi-column mode. It stays 0 until onColumnSelected runs.
     */
    private int listCount;
    public int fontStyle;
    private SharedPreferences fontPrefs;
    int screenWidth = 0;
    float scale = 0;
    int selectedIndex = 0;
    float touchOffset = 0;
    Paint paint = new Paint();
    boolean hasLoaded = false;
    /**
     * One NewsListAdapter per column id, so a row's nested list gets the same adapter each time
     * ColumnAdapter rebuilds it; onResume refreshes every entry.
     */
    private HashMap<Integer, NewsListAdapter> columnAdapters = new HashMap<>();
    private ScreenAdapter topColumnAdapter;
    /**
     * Filled by showColumnList, which only appends, so onRefresh clears it before reloading.
     */
    private ArrayList<String> columnNames = new ArrayList<>();
    /**
     * Names currently shown in the header grid. It is rebuilt on every header bind and may end
     * with the expand or collapse label.
     */
    private ArrayList<String> visibleColumnNames = new ArrayList<>();
    /**
     * Accumulates rows in single-column mode: showCardList clears and refills it with the first
     * page, and appendCardList adds each later page.
     */
    private ArrayList<HashMap<String, String>> extraNews = new ArrayList<>();
    private MyListView columnListView;
    /**
     * Toggled by the grid's expand and collapse labels; it decides whether more than five names
     * appear.
     */
    private boolean showAllColumns;
    private List<String> tabNames = null;
    private String specialTitle;//专栏标题
    @Bind(R.id.layout_special_content)
    LinearLayout layout_special_content;
    @Bind(R.id.content_init_progressbar)
    MaterialProgressBar progress;
    /**
     * Parsed from the "specialnodeid" extra, or -1 when that extra is blank.
     */
    private int specialNodeId;
    private String imageUrl;
    private String shareDescription = "";
    private String fullNodeName;
    private Account account;
    private String shareUrl;
    /**
     * Stays "0" unless a logged-in account supplies an id in buildShareParams.
     */
    private String userId = "0";
    private String userName = "";
    private int legacyNewsId;
    private int newsId;
    private String casNames;
    /**
     * True whenever the page shows one column, either because the loader returned exactly one or
     * because it returned none and the node itself is loaded instead.
     */
    private boolean singleColumn = false;
    public int currentPage = 0;
    private boolean loadMoreEnabled = false;
    /**
     * Set only when the loader returned exactly one column; onLoadMore then pages that column's id
     * instead of the node id.
     */
    private boolean onlyOneColumn = false;
    /**
     * Set when no sub-columns came back; the single fallback row then hides its column name.
     */
    private boolean noColumnsLoaded = false;
    private int loadedPage = 0;
    /**
     * -1 means no grid cell is selected; it is passed to each new ScreenAdapter so the highlight
     * survives header rebuilds.
     */
    private int selectedColumnIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.xh_special_activity;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isToolbarHidden() {
        return false;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    /**
     * Left empty; state is read from the intent in initViews.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        // Registers only when not yet registered, because EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The caller receives RESULT_OK whenever this activity finishes.
        setResult(RESULT_OK);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Drops any earlier receiver before registering a new one, so only one DetailAudioReceiver
        // listens for "com.galvovex.audio.update.special".
        if (audioReceiver != null) {
            broadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (audioReceiver == null) {
            audioReceiver = new DetailAudioReceiver();
            broadcastManager.registerReceiver(audioReceiver, new IntentFilter("com.galvovex.audio.update.special"));
        }
        // Hands the list and this activity to the base class as the list-loading callback; pull
        // and paging events then reach onRefresh and onLoadMore.
        initListView(listView, this);
        activityRef = this;
        context = this;
        readApp = (ReaderApplication) getApplication();
        ButterKnife.bind(this);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The stored style picks the header description typeface: 0 is the default typeface and 1
        // is the application typeface.
        fontPrefs = getSharedPreferences("fontSytleMsg", Context.MODE_PRIVATE);
        fontStyle = fontPrefs.getInt("fontSytle", 0);

        // Must run before the loader calls below, because they use specialNodeId and newsId from
        // the extras.
        readIntentExtras();
        applyThemeProgress();
        // themeColor keeps its default red unless the UI config supplies a non-blank color.
        if (readApp.uiConfig.getThemeColor() != null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor()))
            themeColor = readApp.uiConfig.getThemeColor();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XHSpecialActivity.this.finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomShareView(v);
            }
        });
        // Results from this loader arrive at onColumnSelected, showColumnList, showCardList and
        // appendCardList.
        columnLoader = new ColumnLoader(context, readApp);
        columnLoader.attachView(this);

        columnAdapter = new ColumnAdapter();//专栏头部

        // Set before any data arrives; with columns empty, getCount is 1, so only the header row
        // shows.
        listView.setAdapter(columnAdapter);
        columnLoader.loadColumn(specialNodeId);
        WindowUtils.setWindowAlpha(context, 1f);

        // Loads the article behind newsId. onDataLoaded then takes the share text, picture and
        // short link from it.
        detailLoader = new NewsDetailPresenter(context, 0, newsId, false, false, false);
        detailLoader.setDetailView(this);
        detailLoader.loadNewsDetail();
    }

    /**
     * Set by getLiveData and consumed in onRestart to leave the live room.
     */
    private boolean hasLiveMessage = false;//是否收到在线直播消息
    private int liveId;

    @Override
    protected void onResume() {
        super.onResume();
        // When the binder reports that a detail page was opened, ensureAudioPlaying runs again and
        // the flag is cleared, so this happens once per opening.
        if (!(audioBinder == null)) {
            if (!(audioBinder.isOpenedDetail() == false)) {
                ensureAudioPlaying();
                audioBinder.setOpenedDetail(false);
            }
        }
        // Refreshes every cached nested adapter on each resume.
        if (columnAdapters != null && columnAdapters.size() > 0) {
            for (NewsListAdapter mNewsListAdapter : columnAdapters.values()) {
                if (mNewsListAdapter != null)
                    mNewsListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 收到直播消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLiveData(LivingMessageEvent event) {
        // The id is also cached under "online_liveId" so onRestart can check that the session is
        // still recorded.
        hasLiveMessage = true;
        liveId = event.getLiveId();
        CacheManager.getInstance(getApplicationContext()).putString("online_liveId", liveId + "");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // A blank cached id cancels the flag, so exitLive runs only when the event arrived and the
        // cached id is still set.
        if (StringUtils.isBlank(CacheManager.getInstance(getApplicationContext()).getString("online_liveId"))) {
            hasLiveMessage = false;
        }
        if (hasLiveMessage) {
            // Clearing both the flag and the cached id keeps a later restart from calling exitLive
            // again.
            hasLiveMessage = false;
            //退出直播间
            NewsDetailPresenter mNewsDetailPresenter = new NewsDetailPresenter();
            mNewsDetailPresenter.exitLive(liveId);
            CacheManager.getInstance(getApplicationContext()).putString("online_liveId", "");
        }

    }

    /**
     * 获取上一个页面传过来的值
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // A non-blank value must be numeric because it goes through Integer.parseInt; blank or
        // missing gives -1, which skips the node fallback in showColumnList.
        String nodeId = bundle.getString("specialnodeid");
        specialTitle = bundle.getString("title");
        imageUrl = bundle.getString("imageUrl", "");
        fullNodeName = bundle.getString("fullNodeName", "");
        titleView.setText(specialTitle);
        newsId = bundle.getInt("newsid");
        legacyNewsId = bundle.getInt("news_id");
        if (!StringUtils.isBlank(nodeId)) {
            specialNodeId = Integer.parseInt(nodeId);
        } else {
            specialNodeId = -1;
        }
        // These share defaults from the caller can be replaced by onDataLoaded once the article
        // detail arrives.
        shortShareUrl = bundle.getString("share_shortUrl", "");
        sharePicUrl = bundle.getString("sharePic", "");

        shareContent = bundle.getString("shareContent", "");
    }

    private void applyThemeProgress() {
        // Falls back to the default red when the config color is blank, so Color.parseColor always
        // gets a value.
        String color = StringUtils.isBlank(readApp.uiConfig.getThemeColor()) ? "#D24844" : readApp.uiConfig.getThemeColor();
        progress.setProgressTintList(ColorStateList.valueOf(Color.parseColor(color)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Pairs with reportArticleView in onColumnSelected; casNames is still null here if no
        // column was ever selected.
        EventSubmitUtil.getInstance(readApp).reportArticleReturn("" + newsId, casNames);
        // Unregisters the receiver and drops the manager together, since the receiver was
        // registered through it.
        if (audioReceiver != null) {
            broadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
            broadcastManager = null;
        }
        // Unbinds only once a binder has arrived, because unbindService throws for a connection
        // that was never bound.
        if (audioBinder != null) {
            unbindService(this);
        }
        if (detailLoader != null) {
            detailLoader.release();
            detailLoader = null;
        }
    }

    @Override
    public void onItemClick(int newsId, int articleType, View view) {

    }

    @Override
    public void onColumnSelected(Column column) {
        // The header fields are copied before loadSubColumns is called, so listCount already holds
        // this column's page size when showColumnList requests news.
        if (column != null) {
            currentColumn = column;
            topIconUrl = column.getTopIcon();
            columnDescription = column.getDescription();
            columnTitle = column.getColumnName();
            listCount = column.getListCount();
            iconScale = column.getIconScale();
            casNames = column.getCasNames();

            // The column name replaces the intent title; it is used as the header title and as the
            // share title.
            specialTitle = column.getColumnName();
            shareDescription = columnDescription;
            columnLoader.loadSubColumns(specialNodeId);
            if (columnAdapter != null) {
                columnAdapter.notifyDataSetChanged();
            }
            EventSubmitUtil.getInstance(readApp).reportArticleView("" + newsId, casNames);

            if (!StringUtils.isBlank(columnTitle)) {
                titleView.setText("" + columnTitle);
            }
        }
    }

    @Override
    public void showColumnList(ArrayList<Column> columns) {
        if (columns != null && columns.size() > 0) {
            this.columns.clear();
            // Keeps the passed list itself; the clear above empties only the previous list.
            this.columns = columns;
            columnNewsMap.clear();
            // With exactly one column, paging is switched on both in the loader and in the base
            // list.
            if (columns.size() == 1) {
                singleColumn = true;
                onlyOneColumn = true;
                columnLoader.setLoadMoreEnabled(true);
                canLoadMore = true;
            }
            columnCountMap.clear();
            // Each non-null column requests page 0 with listCount items and its own index i.
            // Batches therefore land in showCardList under the right key even if they return out
            // of order.
            for (int i = 0; i < columns.size(); i++) {
                Column column = columns.get(i);
                if (column != null) {
                    columnNames.add(columns.get(i).getColumnName());
                    columnLoader.loadColumnNews(column.getColumnId(), 0, listCount, 0, i);
                }
            }
        } else {
            // No sub-columns: the node itself is loaded as the only column, at index 0, with
            // currentColumn as that row's Column. With specialNodeId -1 nothing is requested and
            // only the header shows.
            canLoadMore = true;
            progress.setVisibility(View.GONE);
            this.columns.clear();
            columnNewsMap.clear();
            columnCountMap.clear();
            noColumnsLoaded = true;
            if (specialNodeId != -1) {
                if (currentColumn != null) {
                    this.columns.add(currentColumn);
                }
                singleColumn = true;
                columnLoader.setLoadMoreEnabled(true);
                columnLoader.loadColumnNews(specialNodeId, 0, listCount, 0, 0);
            }
        }
    }

    /**
     * 显示当前列表
     *
     * @param datas
     * @param col_index
     */
    @Override
    public void showCardList(ArrayList<HashMap<String, String>> datas, int col_index) {
        progress.setVisibility(View.GONE);
        extraNews.clear();
        if (datas != null) {
            // The count is stored before trimming. Example: listCount 3 and 5 filtered rows store
            // a count of 5 but keep only the first 3, and the row's "more" link shows because 5 >
            // 3.
            ArrayList<HashMap<String, String>> latest = ArticleFilterUtil.filterArticleMaps(context, datas);
            columnCountMap.put(col_index, latest.size());
            if (latest.size() > 0) {
                // A filtered batch that comes back empty stores no rows for that index, so its row
                // gets no nested list. A batch exactly listCount long is kept whole.
                if (!singleColumn) {
                    int size = latest.size();
                    ArrayList<HashMap<String, String>> temp = new ArrayList<>();
                    if (size > listCount) {
                        for (int i = 0; i < listCount; i++) {
                            temp.add(latest.get(i));
                        }
                        columnNewsMap.put(col_index, temp);
                    } else {
                        columnNewsMap.put(col_index, latest);
                    }
                } else {
                    // extraNews was cleared above, so it now holds just this first page; the map
                    // gets the filtered list, and appendCardList later replaces that key with
                    // extraNews.
                    extraNews.addAll(latest);
                    columnNewsMap.put(col_index, latest);
                }
            }
        }
        if (columnAdapter != null) {
            columnAdapter.notifyDataSetChanged();
        }
        listView.onRefreshComplete();
    }

    /**
     * 加载更多返回的数据
     */
    @Override
    public void appendCardList(ArrayList<HashMap<String, String>> datas, int currentPageno) {
        listView.onRefreshComplete();
        // Null or empty pages change nothing apart from ending the refresh state above.
        if (datas != null && datas.size() > 0) {
            ArrayList<HashMap<String, String>> latest = ArticleFilterUtil.filterArticleMaps(context, datas);
            columnLoader.setLoadMoreEnabled(true);
            extraNews.addAll(latest);
            // The whole accumulated list is stored; ColumnAdapter reads key position-1, so it
            // shows in the row whose index equals currentPageno.
            columnNewsMap.put(currentPageno, extraNews);
            if (columnAdapter != null) {
                columnAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onItemClick(View view) {

    }

    @Override
    public void selectPosition(int currentPosition) {
        // Stores the page number that onLoadMore passes to loadMoreColumnNews.
        currentPage = currentPosition;
    }

    @Override
    public void setRefreshing(boolean requestCode) {
        loadMoreEnabled = requestCode;
        // Passes the flag and the number of columns with stored news to the base class.
        updateLoadMoreState(loadMoreEnabled, columnNewsMap.size());
    }

    @Override
    public void onRefresh() {
        // Names are cleared here because showColumnList only appends them.
        columnNames.clear();
        columnLoader.loadColumn(specialNodeId);
    }

    @Override
    public void onLoadMore() {
        // Only the two single-column modes page. A sole returned column pages by its own id, the
        // node fallback pages by specialNodeId, and multi-column pages never request more.
        if (onlyOneColumn && columns != null && columns.get(0) != null) {
            columnLoader.loadMoreColumnNews(columns.get(0).getColumnId(), currentPage, 0);
            return;
        }
        if (singleColumn) {
            columnLoader.loadMoreColumnNews(specialNodeId, currentPage, 0);
        }
    }

    private String shortShareUrl = "";

    @Override
    public void onDataLoaded(Object data) {
        // Each part is guarded on null. Share content and picture are overwritten whenever a
        // response arrives, even with blank values, which makes showBottomShareView fall back to
        // its other sources.
        NewsDetailResponse newsDetailResponse = (NewsDetailResponse) data;
        if (newsDetailResponse != null && newsDetailResponse.getInfo() != null && !StringUtils.isBlank(newsDetailResponse.getInfo().getUrlShorter())) {
            shortShareUrl = newsDetailResponse.getInfo().urlShorter;
        }
        if(newsDetailResponse != null && !StringUtils.isBlank(newsDetailResponse.title))
            titleView.setText(""+newsDetailResponse.title);

        if (newsDetailResponse != null) {
            shareContent = newsDetailResponse.getShareContent();
            sharePicUrl = newsDetailResponse.getSharePicUrl();
        }

    }

    @Override
    public void showEmpty(boolean isRefresh, Throwable throwable, String msg) {

    }

    /**
     * No-op; loading state is shown by the progress bar, which showColumnList and showCardList
     * hide.
     */
    @Override
    public void showProgress(boolean isVisible) {

    }


    @Override
    public void setContentVisible(boolean isVisible) {

    }

    public void onTitleSet(String title) {

    }

    /**
     * 按专栏id缓存并返回该专栏的新闻列表适配器
     *
     * @param dataList
     * @param column   当前的专栏
     * @return
     */
    private NewsListAdapter getColumnAdapter(ArrayList<HashMap<String, String>> dataList, Column column) {
        // Cached by column id: the first call creates the adapter, and later calls swap in the new
        // list and notify, so a rebuilt row keeps the same adapter instance.
        NewsListAdapter newsListAdapter = columnAdapters.get(column.getColumnId());
        if (newsListAdapter == null) {
            newsListAdapter = new NewsListAdapter(activityRef, dataList, specialNodeId, "", column.getColumnId(), column, this);
            columnAdapters.put(column.getColumnId(), newsListAdapter);
        } else {
            newsListAdapter.setNewsList(dataList);
            newsListAdapter.notifyDataSetChanged();
        }
        return newsListAdapter;
    }

    /**
     * 构建分享所需的参数
     *
     * @param isShare 是否分享
     */
    private String buildShareParams(boolean isShare) {
        // Returns "" if anything throws, so the caller's URL then ends in "?data=".
        String encrypt = "";
        try {
            // The account is read on every call, so the share data carries whoever is logged in
            // now.
            account = loadAccount();
            if (account != null && account.getData() != null) {
                userId = account.getData().getUserid();
                userName = account.getData().getUsername();
            }
            JsonObject params = new JsonObject();
            params.addProperty("articleId", newsId);
            params.addProperty("rootUrl", readApp.globalAddress);
            int at;
            at = 3;
            // The article type is always 3 here.
            params.addProperty("articleType", at);
            int columnId;
            // colId is -1 until onColumnSelected has set currentColumn.
            if (currentColumn == null) {
                columnId = -1;
            } else {
                columnId = currentColumn.getColumnId();
            }
            params.addProperty("colId", columnId);
            params.addProperty("siteId", readApp.siteId);
            params.addProperty("linkId", specialNodeId);
            params.addProperty("isShare", isShare);
            params.addProperty("systemType", 0);
            params.addProperty("appVersion", ReaderApplication.appVersion);

            params.addProperty("userId", userId);
            params.addProperty("userName", userName);

            // Ratio types 0, 1 and 2 pass through unchanged; any other value is sent as 1.
            if (readApp.imageRatioType == 0)
            {
                params.addProperty("imageRatio", 0);
            } else if (readApp.imageRatioType == 1) {
                params.addProperty("imageRatio", 1);
            } else if (readApp.imageRatioType == 2) {
                params.addProperty("imageRatio", 2);
            } else {
                params.addProperty("imageRatio", 1);
            }
            params.addProperty("appId", getString(R.string.app_Id));
            // getBytes() without a charset uses the platform default charset before ByteEncoder
            // encodes the JSON.
            encrypt = ByteEncoder.encode(params.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypt;
    }

    public void showBottomShareView(View view) {
        // The description is chosen in this order: shareContent if not blank, else the column
        // description, else the application description. The picture is sharePicUrl if set, else
        // the intent's imageUrl.
        shareUrl = getShareUrl();
        if (StringUtils.isBlank(shareDescription) && readApp != null && !StringUtils.isBlank(readApp.appDescription)) {
            shareDescription = readApp.appDescription;
        }
        if (!StringUtils.isBlank(shareContent)) {
            shareDescription = shareContent;
        }
        if (!StringUtils.isBlank(sharePicUrl)) {
            imageUrl = sharePicUrl;
        }

        ShareUtils shareUtils = ShareUtils.getInstance(context);
        shareUtils.showSharePopup(context, view,
                grayMode, readApp, specialTitle, shareDescription, "", "", imageUrl, shareUrl, newsId, newsId, casNames);
    }


    public String getShareUrl() {
        // Returns the short link plus an appVersion query when one is known, else the template URL
        // with the encoded data, else "". Example: short link "s" gives "s?appVersion=" followed
        // by the version.
        String shareUrlHtml5 = "";
        if (!StringUtils.isBlank(shortShareUrl))//已经是短地址了
        {
            shareUrlHtml5 = shortShareUrl + "?appVersion=" + ReaderApplication.appVersion;
        } else {
            if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2()))
                shareUrlHtml5 = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + buildShareParams(true);
        }
        return shareUrlHtml5;
    }

    //专栏列表适配器，第0项为头部
    class ColumnAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row for the header: three columns give a count of 4.
            return columns == null ? 0 : columns.size() + 1;//+头部
        }

        @Override
        public Object getItem(int position) {
            // The header row has no backing item.
            if (position == 0)
                return null;
            return columns.get(position);

        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new view, so the header's listeners and the nested adapters are
            // attached again on every bind.
            View view;
            if (position == 0) { //头部
                // Records the node each time the header row is bound.
                ReadRecorder.record(activityRef, specialNodeId);
                view = View.inflate(context, R.layout.special_columnitem_topitem, null);
                SelfadaptionImageView topImage = (SelfadaptionImageView) view.findViewById(R.id.special_topItem_Image);
                switch (iconScale) {
                    case 0:
                        topImage.setRatio(3f);
                        break;
                    case 1:
                        topImage.setRatio(1.7778f);
                        break;
                }

                TypefaceTextView topTitle = (TypefaceTextView) view.findViewById(R.id.special_topItem_title);
                final TypefaceTextView topText = (TypefaceTextView) view.findViewById(R.id.special_topItem_Text);
                final MySpannableTextView expandText = (MySpannableTextView) view.findViewById(R.id.special_topItem_ExpendText);
                LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.special_topTitle_layout);
                MyGridView gridViewMain = (MyGridView) view.findViewById(R.id.special_topItem_gv);//分片栏目
                View split_line = view.findViewById(R.id.splite_line);
                split_line.setBackgroundColor(Color.parseColor(themeColor));

                // Example: 7 names collapsed show the first 5 plus the expand label, and expanded
                // show all 7 plus the collapse label. Two to five names show as they are, with no
                // label. Exactly one name hides the grid.
                visibleColumnNames.clear();
                if (columnNames != null && columnNames.size() > 1) //如果不是单一专栏，显示header的分类信息；没有的话隐藏header信息
                {
                    if (columnNames.size() >= 6 && !showAllColumns) {//大于5条显示更多
                        for (int i = 0; i < 5; i++) {
                            visibleColumnNames.add(columnNames.get(i));
                        }
                        visibleColumnNames.add("展开更多");
                    } else if (columnNames.size() < 6)
                    {
                        visibleColumnNames.addAll(columnNames);
                    } else {
                        visibleColumnNames.addAll(columnNames);
                        visibleColumnNames.add("收起");
                    }
                    // A new ScreenAdapter is built on every bind and given selectedColumnIndex so
                    // the chosen cell stays highlighted.
                    topColumnAdapter = new ScreenAdapter(context, selectedColumnIndex);
                    topColumnAdapter.setItems(visibleColumnNames);
                    gridViewMain.setAdapter(topColumnAdapter);
                    gridViewMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            LogUtil.log("columnNanes===" + visibleColumnNames.get(position));
                            // Label cells are recognized by their text. They only flip
                            // showAllColumns and rebind the list so the grid is rebuilt.
                            if ("展开更多".equals(visibleColumnNames.get(position))) {
                                showAllColumns = true;
                                notifyDataSetChanged();
                            } else if ("收起".equals(visibleColumnNames.get(position))) {
                                showAllColumns = false;
                                notifyDataSetChanged();
                            } else {
                                // Visible names start with the first column names in order, so the
                                // cell position is the column index. The list then jumps to
                                // position+2: cell 0 selects list position 2.
                                selectedColumnIndex = position;
                                if (topColumnAdapter != null) {
                                    topColumnAdapter.setSelectedIndex(selectedColumnIndex);
                                }
                                ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent("" + columns.get(position).getColumnId(), 5, 0, null);
                                int newPosition = position + 2;
                                if (listView != null) {
                                    LogUtil.log("newPosition===" + newPosition);
                                    listView.setSelection(newPosition);
                                }
                            }
                        }
                    });
                } else {
                    gridViewMain.setVisibility(View.GONE);
                }


                LogUtil.log(logTag + "XHSpecialActivity imageUrl == " + topIconUrl);

                if (StringUtils.isBlank(topIconUrl)) {
                    topImage.setVisibility(View.GONE);
                } else {
                    LogUtil.log(logTag + "XHSpecialActivity imageUrl == " + topIconUrl);
                    // When connState is set, the image loads only on Wi-Fi; when it is not set, it
                    // always loads.
                    if ((readApp.connStateHelper.connState)) {
                        if ((readApp.connStateHelper.isWifi)) {
                            Glide.with(context)
                                    .load(topIconUrl).crossFade().centerCrop()
                                    .into(topImage);
                        }
                    } else {
                        Glide.with(context)
                                .load(topIconUrl).crossFade().centerCrop()
                                .into(topImage);
                    }
                }
                if (grayMode) {
                    topImage.setColorFilter(DrawableUtil.getGrayFilter());
                }
                // A blank description hides both the text and its title layout.
                if (StringUtils.isBlank(columnDescription)) {
                    topText.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                } else {
                    topText.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                    topText.setText(columnDescription);
                    expandText.setText(columnDescription);
                }

                if (!StringUtils.isBlank(specialTitle)) {
                    topTitle.setText(specialTitle);
                } else {
                    topTitle.setVisibility(View.GONE);
                }
                // Any fontStyle other than 0 or 1 leaves the layout's typeface.
                if (fontStyle == 0) {
                    topText.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {
                    topText.setTypeface(readApp.getTypeface());
                }

                // Runs after layout, because getLayout is null before the text is measured. If the
                // last line is ellipsized, the full text in expandText replaces the clipped view.
                topText.post(new Runnable() {
                    @Override
                    public void run() {
                        Layout layout = topText.getLayout();
                        if (layout != null) {
                            int lines = layout.getLineCount();
                            if (lines > 0) {
                                // Checks if the last line of text is ellipsized
                                if (layout.getEllipsisCount(lines - 1) > 0) {
                                    LogUtil.log("run: Text is ellipsized");
                                    topText.setVisibility(View.GONE);
                                    expandText.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            LogUtil.log("run: Layout is null");
                        }
                    }
                });

            } else {
                view = View.inflate(context, R.layout.special_column_item, null);
                TextView columnName = (TextView) view.findViewById(R.id.special_columnitem_TV);
                TypefaceTextView order_first = (TypefaceTextView) view.findViewById(R.id.specialitem_chose_firstnum);
                TypefaceTextView order_second = (TypefaceTextView) view.findViewById(R.id.specialitem_chose_secondtnum);
                LinearLayout showAllMore = (LinearLayout) view.findViewById(R.id.special_more);
                View splite_line = view.findViewById(R.id.special_splite_line);
                splite_line.setBackgroundColor(Color.parseColor(themeColor));

                // Full rows need at least one stored batch; until then, the branch below shows
                // only the name and counter.
                if (columnNewsMap != null && columnNewsMap.size() > 0) {
                    LogUtil.log("getView: datas:" + columnNewsMap.size());
                    columnName.setText(columns.get(position - 1).getColumnName());

                    // The counter reads position over the total: row 2 of 4 columns shows "2" and
                    // "/4".
                    order_first.setText(String.valueOf(position));
                    order_second.setText("/" + columns.size());
                    order_first.setTextColor(Color.parseColor(themeColor));

                    int columnCount = columns.size();
                    // A single column hides the counter, and in the node fallback it hides the
                    // name too.
                    if (columnCount == 1) {
                        order_first.setVisibility(View.GONE);
                        order_second.setVisibility(View.GONE);
                        if (noColumnsLoaded)
                            columnName.setVisibility(View.GONE);
                        else
                            columnName.setVisibility(View.VISIBLE);
                    } else {
                        order_first.setVisibility(View.VISIBLE);
                        order_second.setVisibility(View.VISIBLE);
                        columnName.setVisibility(View.VISIBLE);
                    }
                    columnListView = (MyListView) view.findViewById(R.id.special_columnitem_LV);
                    // Null when this column's batch has not arrived or was empty; the row then
                    // gets no nested adapter.
                    final ArrayList<HashMap<String, String>> dataList = columnNewsMap.get(position - 1);
                    if (columnCountMap != null && columnCountMap.size() > 0) {
                        LogUtil.log("getView: showMoreMap:" + String.valueOf(columnCountMap));
                        // The "more" link shows only when the filtered count exceeds listCount: a
                        // count of 3 with listCount 3 hides it.
                        if (columnCountMap.get(position - 1) != null) {
                            if (columnCountMap.get(position - 1) <= listCount) {
                                showAllMore.setVisibility(View.GONE);
                            } else {
                                showAllMore.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // With one column the "more" link is always hidden and the separator shown,
                    // whatever the count check above decided.
                    if (columnCount == 1) {
                        showAllMore.setVisibility(View.GONE);
                        splite_line.setVisibility(View.VISIBLE);
                    } else {
                        splite_line.setVisibility(View.GONE);
                    }

                    if (dataList != null) {
                        LogUtil.log(logTag + "XHSpecialActivity dataList == " + dataList.size() + ",specailCount:" + listCount);
                        //专栏列表适配器显示一栏专栏
                        NewsListAdapter columnAdapter = getColumnAdapter(dataList, columns.get(position - 1));
                        columnListView.setAdapter(columnAdapter);

                        columnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            }
                        });
                    }

                    final Column column = columns.get(position - 1);
                    // Opens HomeColumnNewsListActivity for this column, passing its id as text,
                    // the Column itself and the parent node id.
                    showAllMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent("" + column.getColumnId(), 5, 0, null);
                            Intent intent = new Intent();
                            Bundle extras = new Bundle();
                            extras.putString("thisAttID", column.getColumnId() + "");
                            extras.putSerializable("column", column);
                            extras.putInt("theParentColumnID", specialNodeId);
                            extras.putString("columnName", column.getColumnName());
                            extras.putBoolean("isFromSubscribe", false);
                            intent.putExtras(extras);
                            intent.setClass(XHSpecialActivity.this, HomeColumnNewsListActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (columns.size() > 0) {
                    columnName.setText(columns.get(position - 1).getColumnName());
                    order_first.setText(String.valueOf(position));
                    order_second.setText("/" + columns.size());
                    order_first.setTextColor(Color.parseColor(themeColor));
                    int columnCount = columns.size();
                    if (columnCount == 1) {
                        order_first.setVisibility(View.GONE);
                        order_second.setVisibility(View.GONE);
                        columnName.setVisibility(View.GONE);
                    } else {
                        order_first.setVisibility(View.VISIBLE);
                        order_second.setVisibility(View.VISIBLE);
                        columnName.setVisibility(View.VISIBLE);
                    }
                }
            }
            return view;
        }

    }

    /**
     * Any non-null broadcast on the registered action pauses the player and closes the floating
     * window, but only while a binder is held.
     */
    public class DetailAudioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && audioBinder != null) {
                audioBinder.pausePlayer();
                audioBinder.closeFloating();
            }
        }
    }

    private DetailAudioReceiver audioReceiver;
    private MediaAudioService.PlayerBinder audioBinder;

    /**
     * The cached flag records that the audio service exists. Unless serviceRebinding is set, it
     * then starts the floating player or deals with overlay permission.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        audioBinder = (MediaAudioService.PlayerBinder) service;
        if (!(audioBinder == null)) {
            CacheManager.getInstance(getApplicationContext()).putObject(MediaType2.audioServiceCreateKey, true);
        }

        if (!serviceRebinding) {
            // From API 23 on, overlay permission is checked at runtime; below that the floating
            // player starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (!(audioBinder == null)) {
                        audioBinder.startFloating();
                    }
                } else {
                    String isFirstClick = CacheManager.getInstance(getApplicationContext()).getString(MediaType2.audioFloatPermissionKey); //判断是否第一次点击音频按钮
                    // A stored "1" means permission was already asked for once, so the player is
                    // activated and a toast asks the user to enable the overlay. Otherwise the
                    // overlay settings screen opens with request code 1002.
                    if (!StringUtils.isBlank(isFirstClick) && isFirstClick.equals("1")) {
                        if (!(audioBinder == null)) {
                            audioBinder.activate();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");//提示用户开启悬浮窗权限
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1002); //请求悬浮窗权限
                    }
                }
            } else {
                if (!(audioBinder == null)) {
                    audioBinder.startFloating();
                }
            }
        } else {
            // A rebind skips the floating start once and clears the flag.
            serviceRebinding = false;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Dropping the binder makes onResume and the receiver skip player calls until the next
        // bind.
        audioBinder = null;
        serviceRebinding = false;
    }

    public void ensureAudioPlaying() {
        // Without a binder it only binds with BIND_AUTO_CREATE; the floating logic then runs in
        // onServiceConnected. With a binder, the same permission logic runs at once.
        if (audioBinder == null) {
            Intent service = new Intent(this, MediaAudioService.class);

            bindService(service, this, Context.BIND_AUTO_CREATE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (!(audioBinder == null)) {
                        audioBinder.startFloating();
                    }
                } else {
                    String isFirstClick = CacheManager.getInstance(getApplicationContext()).getString(MediaType2.audioFloatPermissionKey); //判断是否第一次点击音频按钮
                    if (!StringUtils.isBlank(isFirstClick) && isFirstClick.equals("1")) {
                        if (!(audioBinder == null)) {
                            audioBinder.activate();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1002);
                    }
                }
            } else {
                if (!(audioBinder == null)) {
                    audioBinder.startFloating();
                }
            }
        }
    }

    /**
     * Cleared when request code 1001 returns.
     */
    private boolean overlayRequested = false;
    private boolean serviceRebinding = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 clears overlayRequested and retries ensureAudioPlaying.
        if (requestCode == 1001) {
            if (overlayRequested) {
                overlayRequested = false;
            }
            ensureAudioPlaying();
        } else if (requestCode == 1002) {
            // Records that permission was asked for, so later attempts toast instead of reopening
            // settings; the overlay check then runs again.
            CacheManager.getInstance(getApplicationContext()).putString(MediaType2.audioFloatPermissionKey, "1"); //表明已请求过悬浮窗权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (!(audioBinder == null)) {
                        audioBinder.startFloating();
                    }
                } else {
                    ToastUtil.showShort(this, "请开启悬浮窗权限！");
                }
            } else {
                if (!(audioBinder == null)) {
                    audioBinder.startFloating();
                }
            }
        }
    }
}
