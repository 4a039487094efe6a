/*
 * Runs the home screen: a bottom bar of up to five server-configured columns, each backed by a
 * fragment that is created on first selection and afterwards only shown or hidden. initData reads
 * the launch flags, initViews restores night mode, the drawer and the grid, and initEvents
 * restores the login, starts the asynchronous column load and opens pending launch targets,
 * deferring the HTML wake link and popup ads behind an ad article through onActivityResult.
 * updateColumns rebuilds readApp.columnList and the parallel fragments array that selectColumn
 * indexes by the same position. State moves through ReaderApplication fields, CacheManager keys
 * and EventBus events, and a bound audio service drives a floating player.
 */
package com.galvovex.product.home.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.activity.HomeReceiver;
import com.galvovex.product.askgov.ui.AskGovListFragment;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.MediaType2;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.epaper.ui.EpaperFragment;
import com.galvovex.product.home.api.AdvShowCache;
import com.galvovex.product.home.presenter.DeviceBindPresenter;
import com.galvovex.product.home.presenter.RedDotPresenter;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.bean.NightMessage;
import com.galvovex.product.home.bean.TopHotWordsMessage;
import com.galvovex.product.home.ui.adapter.HomeBottomAdapter;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;
import com.galvovex.product.home.ui.newsFragments.NewsVideoColumnListFragment;
import com.galvovex.product.home.ui.newsFragments.NewsViewPagerFragment;
import com.galvovex.product.home.ui.newsFragments.NewsWebViewFragment;
import com.galvovex.product.memberCenter.api.AdapterRefreshEvent;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.InviteCodeActivity;
import com.galvovex.product.memberCenter.ui.fragments.MemberCenterFragment;
import com.galvovex.product.memberCenter.ui.fragments.MemberCenterNavigationDrawerFragment;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.bean.LivingMessageEvent;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.model.MediaAudioService;
import com.galvovex.product.receiver.ConnectionChangeReceiver;
import com.galvovex.product.search.presenter.SearchPresenter;
import com.galvovex.product.search.view.SearchView;
import com.galvovex.product.subscribe.ui.SelfMediaSubscribeDetailActivity;
import com.galvovex.product.tvOrbroadcast.ui.TVColumnChannelDetailH5Fragment;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.BackgroundImageUtil;
import com.galvovex.product.util.DownloadTask;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LocationHelper;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.MiniProgramLauncher;
import com.galvovex.product.util.RomUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.AdvDialog;
import com.galvovex.product.view.updateversionprogress.NumberProgressBar;
import com.galvovex.product.welcome.api.TemplateDataManager;
import com.galvovex.product.welcome.beans.AdvBean;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.welcome.beans.ConfigResponse;
import com.galvovex.product.welcome.ui.SplashActivity;
import com.galvovex.product.zxing.MipcaActivityCapture;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to bindService and unbindService as the ServiceConnection for
 * MediaAudioService, and receives module and hot-word results from SearchPresenter through the
 * SearchView callbacks.
 */
public class HomeActivity extends BaseActivity implements ServiceConnection, MemberCenterNavigationDrawerFragment.NavigationCallback, SearchView {

    /**
     * 选中的底部栏
     */
    public int selectedPosition = 0;
    @Bind(R.id.help_image)
    ImageView help_image;
    @Bind(R.id.layout_error)
    LinearLayout layoutError;
    @Bind(R.id.gv_home_bottom)
    GridView bottomGridView;

    private HomeBottomAdapter bottomAdapter;
    @Bind(R.id.container)
    FrameLayout layoutContainer;
    @Bind(R.id.view_status_bar)
    View view_status_bar;
    //当前显示的Fragment
    public Fragment currentFragment;
    /**
     * Holds the outgoing fragment during selectColumn so that its video or web content can be
     * stopped before the new column is shown.
     */
    private Fragment previousFragment;
    private FragmentManager fragmentManager;
    /**
     * One slot per entry in readApp.columnList, at the same index. A slot stays null until its
     * column is first selected. Every updateColumns call replaces the array with a new all-null
     * one of the new list size.
     */
    private Fragment[] fragments;
    //退出标志
    private boolean exitPending = false;

    public MemberCenterNavigationDrawerFragment drawerFragment;

    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    /**
     * Request code for the detail screens started by openArticle and for the ad article.
     * onActivityResult uses it to open the next deferred target when the user comes back.
     */
    private static int REQUEST_ARTICLE = 10008;
    /**
     * 是否打开了指定文章
     */
    public boolean adArticleOpened = false;
    /**
     * Kept after initData because the shortcut launch in initEvents forwards this same bundle to
     * the subscription detail screen.
     */
    private Bundle extras;
    private String getuiData;
    public boolean htmlWakeApp = false; // true 表示点击了 HTML wake
    public boolean htmlWakeHandled = false; // true 表示 HTML wake 已处理

    /**
     * Link data from the HTML wake launch. openLinkFromMap reads the keys fileId, articleType,
     * imageUrl, colID, colName and linkID from it.
     */
    private HashMap<String, String> jmLinkMap;
    /**
     * Set to false when the HTML wake link is opened from initEvents, when a REQUEST_ARTICLE
     * result arrives with no wake link pending, and in onDestroy.
     */
    public boolean pendingHtml = false;
    private boolean hasAdArticle = false;
    private boolean fromGeTui = false;

    private boolean showHelp = false;
    private SharedPreferences homePrefs;

    /**
     * Only read from the extras when hasAdArticle is true, so buildAdArticleIntent must run only
     * in that case.
     */
    private ConfigResponse.ArticleEntity adArticle;
    private String tag = "HomeActivity";

    private boolean fromShortcut;

    /**
     * Replaced in initData by the adv_alert extra, which can be null. showAdvertisement filters
     * this list in place.
     */
    private List<AdvBean> advList = new ArrayList<>();
    /**
     * Both bounds are passed as strings to loadAllColumns. Nothing in this class changes them, so
     * each request sends "0" and "0".
     */
    private long timeStart = 0l;
    private long timeEnd = 0l;
    //是否有直播消息
    private boolean hasLiveMessage = false;
    /**
     * The live id from the last LivingMessageEvent. onRestart uses it to leave that live session.
     */
    private int liveId = 0;
    /**
     * Column index saved when the member center fragment is shown. It is used in place of the
     * server-selected column when the activity was started with changeNightFlag.
     */
    private int savedPos;
    private NumberProgressBar progressBar;
    private AlertDialog downloadDialog;
    private DownloadTask downloadTask;
    /**
     * When true, loadColumns and refreshFirstView reopen the column at savedPos instead of the one
     * the server marked as selected.
     */
    boolean changeNightFlag = false;
    private ConnectionChangeReceiver connectionReceiver;
    private HomeReceiver homeReceiver;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. Every audio or
     * floating-window call is guarded by a null check on it.
     */
    private MediaAudioService.PlayerBinder playerBinder;
    private DetailAudioReceiver audioReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Hot words from the last showModules callback. Fragments read this field after they receive
     * TopHotWordsMessage.
     */
    public List<InsertModuleBean.TopWords> topWords;
    private boolean pendingRefresh = false;
    /**
     * Set by onRestart before it rebinds the audio service, so that the next onServiceConnected
     * only reconnects and does not prompt for the overlay permission again.
     */
    private boolean serviceRebinding = false;
    private SearchPresenter searchPresenter;

    @Override
    public boolean onSwipeRight(float x, float y) {
        return false;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "首页";
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Copies every launch flag out of the intent extras into fields that initEvents consumes. The
     * extras bundle must not be null, because getBoolean is called on it directly.
     */
    @Override
    protected void initData(Bundle extras) {
        LogUtil.info(activityName + "HomeActivity getBundleExtras-extras " + extras);
        this.extras = extras;
        // The push payload string is only read when the launch came from a push. Otherwise
        // getuiData stays null and buildGeTuiIntent is never reached.
        fromGeTui = this.extras.getBoolean("isFromGeTui");
        if (fromGeTui) {
            getuiData = this.extras.getString("getuiData");
        }

        hasAdArticle = this.extras.getBoolean("isHasAdArticalContent");
        htmlWakeApp = this.extras.getBoolean("htmlWakeApp");
        // Unchecked cast of the serializable extra. The result is null when the launch carried no
        // link map.
        jmLinkMap = (HashMap<String, String>) this.extras.getSerializable("jMLinkMap");
        if (hasAdArticle) {
            adArticle = (ConfigResponse.ArticleEntity) this.extras.getSerializable("AdArticalContent");
        }
        homePrefs = getSharedPreferences("HomeActivity", MODE_PRIVATE);
        // Defaults to false, so the help overlay appears only after something has stored true
        // under showHelp.
        showHelp = homePrefs.getBoolean("showHelp", false);
        fromShortcut = this.extras.getBoolean("isFromShortcut");
        changeNightFlag = this.extras.getBoolean("changeNightFlag", false);

        // Overwrites the empty list set at declaration. The result is null when the extra is
        // absent, and every reader checks for null before use.
        advList = (List<AdvBean>) this.extras.getSerializable("adv_alert");
    }

    /**
     * 从 HTML wake 打开文章链接
     */
    protected void openLinkFromMap(HashMap<String, String> jmLinkMap) {
        // A missing fileId, colID or articleType key gives null here, and Integer.parseInt in
        // openArticle then throws NumberFormatException before any screen is opened.
        String fileId = jmLinkMap.get("fileId");
        String articleType = jmLinkMap.get("articleType");
        String imageUrl = jmLinkMap.get("imageUrl");
        String columnId = jmLinkMap.get("colID");
        String colName = jmLinkMap.get("colName");
        String linkId = jmLinkMap.get("linkID");

        openArticle(fileId, articleType, columnId, colName, linkId, imageUrl);
    }

    /**
     * 按文章类型打开对应的详情页
     *
     * @param fileId      文章 ID
     * @param articleType 文章的类型
     * @param columnId    栏目的 ID
     * @param colName     栏目的名字
     * @param linkId      专题的ID
     */
    public void openArticle(String fileId, String articleType, String columnId, String colName, String linkId, String imageUrl) {
        // Builds a common bundle, then dispatches on the numeric article type. Types 101, 5, 8 and
        // 12 open nothing. Each other listed type starts one detail activity for REQUEST_ARTICLE,
        // and any unlisted type falls through to the news detail screen with the common bundle.
        Intent intent = null;
        Bundle articalBundler = new Bundle();
        boolean isScribeArticle = false;
        articalBundler.putBoolean("scribeArticle", isScribeArticle);
        articalBundler.putString("articleType", articleType);
        // fileId and columnId are parsed before the type is checked, so even the types that open
        // nothing need numeric ids. For example, type "5" with an empty fileId throws instead of
        // returning.
        articalBundler.putInt("news_id", Integer.parseInt(fileId));
        articalBundler.putString("leftImageUrl", imageUrl);
        articalBundler.putInt("column_id", Integer.parseInt(columnId));
        articalBundler.putString("casNames", colName);

        // articleType must also be numeric. A value such as "4" selects the link screen below.
        int theArticleType = Integer.parseInt(articleType);
        if (theArticleType == 101) {
            return;
        }
        switch (theArticleType) {
            case 5:
            case 8:
                return;
            // The link screen gets an empty URL and share URL. Only the ids, the image and the
            // column name come from the caller.
            case 4: //链接url
                intent = new Intent();
                intent.putExtra("URL", "");

                articalBundler.putString("shareUrl", "");
                articalBundler.putString("imageUrl", imageUrl);
                articalBundler.putInt("theNewsID", Integer.parseInt(fileId));
                articalBundler.putString("fullNodeName", "");
                articalBundler.putString("casNames", colName);
                articalBundler.putString("isHasShare", "" + true);

                intent.putExtras(articalBundler);
                intent.setClass(this, LinkWebViewActivity.class);
                startActivityForResult(intent, REQUEST_ARTICLE);
                return;
            case 3: // 专题
                intent = new Intent();

                Bundle bundle = new Bundle();
                // String.valueOf on a null linkId gives the four-character string "null", not
                // null. The special-topic screen therefore always receives a non-null node id.
                bundle.putString("specialnodeid", String.valueOf(linkId));
                bundle.putString("imageUrl", imageUrl);
                bundle.putString("fullNodeName", "");
                bundle.putInt("newsid", Integer.parseInt(fileId));

                intent.putExtras(bundle);
                intent.setClass(this, XHSpecialActivity.class);
                startActivityForResult(intent, REQUEST_ARTICLE);

                return;
            case 6: // 直播
                articalBundler.putString("titleImageUrl", imageUrl);
                articalBundler.putInt("newsid", Integer.parseInt(fileId));
                // For live items the linkId is wrapped in a SeeLiving. It is not parsed, so unlike
                // type 7 it need not be numeric.
                SeeLiving seeLiving = new SeeLiving(linkId);
                articalBundler.putSerializable("seeLiving", seeLiving);
                intent = new Intent();
                intent.putExtras(articalBundler);
                intent.setClass(this, LivingListItemDetailActivity.class);
                startActivityForResult(intent, REQUEST_ARTICLE);
                return;
            case 1: // 图片
                intent = new Intent();
                intent.putExtras(articalBundler);
                intent.setClass(this, ImageViewActivity.class);
                startActivityForResult(intent, REQUEST_ARTICLE);
                return;
            case 0:
            case 11:
                intent = new Intent();
                intent.putExtras(articalBundler);
                intent.setClass(this, NewsDetailService.NewsDetailActivity.class);
                startActivityForResult(intent, REQUEST_ARTICLE);
                return;
            case 2: // 视频文章
                intent = new Intent();
                intent.putExtras(articalBundler);
                intent.setClass(this, DetailVideoActivity.class);
                startActivityForResult(intent, REQUEST_ARTICLE);
                return;
            case 7:
                // Type 7 parses linkId as an int. A null or non-numeric linkId throws
                // NumberFormatException here.
                articalBundler.putInt("linkID", Integer.parseInt(linkId));

                intent = new Intent();
                intent.putExtras(articalBundler);
                intent.setClass(this, NewsDetailService.NewsDetailActivity.class);
                startActivityForResult(intent, REQUEST_ARTICLE);
                return;
            case 10: // 话题
                articalBundler.putBoolean("isTopic", true);
                // Topic articles always send linkID 2, whatever linkId the caller passed.
                articalBundler.putInt("linkID", 2);

                intent = new Intent();
                intent.putExtras(articalBundler);
                intent.setClass(this, NewsDetailService.NewsDetailActivity.class);
                startActivityForResult(intent, REQUEST_ARTICLE);
                return;
            case 12:
                return;
            case 14:
                articalBundler.putBoolean("isVoteArticle", true);
                intent = new Intent();
                intent.putExtras(articalBundler);
                intent.setClass(this, NewsDetailService.NewsDetailActivity.class);
                startActivityForResult(intent, REQUEST_ARTICLE);
                return;
            // The audio screen expects a playlist. This builds one with a single entry, the
            // requested fileId with type "15", at position 0 of a column made from columnId and
            // colName.
            case 15:
                intent = new Intent();
                intent.putExtra("current_pos", 0);
                Column column = new Column();
                column.setColumnId(Integer.valueOf(columnId));
                column.setColumnName(colName);
                column.setColumnTopNum(0);
                intent.putExtra("currentColumn", column);
                intent.putExtra("headerFlag", true);
                ArrayList<Map<String, String>> dataList = new ArrayList<>();
                Map<String, String> data = new HashMap<>();
                data.put("title", "");
                data.put("fileId", String.valueOf(fileId));
                data.put("articleType", "15");
                dataList.add(data);
                intent.putExtra("dataList", dataList);
                intent.putExtra("CollectOrHistory", true);
                intent.putExtra("IsGeTui", true);
                intent.putExtras(articalBundler);
                intent.setClass(this, DetailAudioNewActivity.class);
                startActivityForResult(intent, REQUEST_ARTICLE);
                return;
        }

        // Reached only by types that no case handles, for example 9 or 13, which open the news
        // detail screen with the common bundle.
        intent = new Intent();
        intent.putExtras(articalBundler);
        intent.setClass(this, NewsDetailService.NewsDetailActivity.class);
        startActivityForResult(intent, REQUEST_ARTICLE);
    }

    /**
     * Restores night mode from the NightModeMsg preferences, attaches the member drawer and sets
     * up the bottom grid. The grid's click handler decides per column style whether a tap opens
     * something outside the bar or switches the visible column.
     */
    @Override
    protected void initViews() {
        SharedPreferences prefs = readApp.getSharedPreferences("CurrentFragmentFlag", MODE_PRIVATE);
        // Written by selectColumn whenever the member center column is shown, and read later when
        // changeNightFlag is set.
        savedPos = prefs.getInt("currentPos", 0);

        SharedPreferences nightSP = readApp.getSharedPreferences("NightModeMsg", MODE_PRIVATE);
        boolean currentIsNight = nightSP.getBoolean("nightState", false);
        if (readApp != null) {
            readApp.setNightMode(currentIsNight);
        }
        if (currentIsNight) {
            layoutContainer.setBackgroundColor(getResources().getColor(R.color.night_262626));
        } else {
            layoutContainer.setBackgroundColor(getResources().getColor(R.color.card_bg_day));
        }
        readApp.loadSubscribeColumns();
        fragmentManager = getSupportFragmentManager();
        // After a recreation the FragmentManager already holds the drawer fragment, so it is
        // reused instead of adding a second one to the same container.
        if (fragmentManager.findFragmentById(R.id.id_left_menu_container) == null) {
            drawerFragment = new MemberCenterNavigationDrawerFragment();
            fragmentManager.beginTransaction().add(R.id.id_left_menu_container, drawerFragment).commit();
        } else {
            drawerFragment = (MemberCenterNavigationDrawerFragment) fragmentManager.findFragmentById(R.id.id_left_menu_container);
        }
        try {
            drawerFragment.setUp(this, toolbar, drawerFragment.getId(), (DrawerLayout) findViewById(R.id.drawer_layout));
        } catch (Exception e) {
            if (!currentIsNight) {
                startActivity(new Intent(context, SplashActivity.class));
            }
        }
        // 此处禁用手势滑动侧边栏
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Bundle b = new Bundle();

        Column column = FragmentFactory.findColumnByStyle(readApp.columnList, 218);
        b.putSerializable("column", column);

        // The overlay hides itself on tap and stores false, so it shows at most until its first
        // tap.
        if (showHelp) {
            help_image.setVisibility(View.VISIBLE);
            help_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    help_image.setVisibility(View.GONE);
                    homePrefs.edit().putBoolean("showHelp", false).commit();
                }
            });
        }

        bottomAdapter = new HomeBottomAdapter(context, readApp.columnList);
        // The bar first highlights the column the server marked with isSelected, before any
        // columns have been reloaded.
        bottomAdapter.setSelectedPosition(findCurrentColumnIndex());
        bottomGridView.setAdapter(bottomAdapter);
        bottomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a first column of style 101 reloads the search modules, so hot words
                // refresh each time that tab is tapped.
                if (position == 0 && readApp.columnList.get(position).getColumnStyleIndex() == 101) {
                    if (searchPresenter != null) {
                        searchPresenter.loadModules();
                    }
                }
                // Style 313 columns are opened through FragmentFactory and never become the
                // selected bar item.
                if (readApp.columnList.get(position).getColumnStyleIndex() == 313) {
                    FragmentFactory.openColumn(ReaderApplication.instance, readApp.columnList.get(position));
                    return;
                }
                // A style 206 column is opened externally only when it is not at index 0: as a
                // mini program if it has xcx params, or through FragmentFactory if linkStyle is 1.
                // For example, such a column at index 2 launches externally, while the same column
                // at index 0 becomes an ordinary in-app tab.
                if (readApp.columnList.get(position).getColumnStyleIndex() == 206) { // 小程序
                    Column column = readApp.columnList.get(position);
                    if (column != null && !StringUtils.isBlank(column.getXcxParams()) && position != 0) {
                        MiniProgramLauncher.launchMiniProgram(context, column.getXcxParams());
                        return;
                    }
                    if (column != null && column.getLinkStyle() == 1 && position != 0) {
                        FragmentFactory.openColumn(context, readApp.columnList.get(position));
                        return;
                    }
                }
                // Only taps that did not return above change the selection, the visible fragment
                // and the highlighted cell.
                selectedPosition = position;
                selectColumn(position);
                bottomAdapter.setSelectedPosition(position);
                bottomAdapter.notifyDataSetChanged();
                onFlagChanged(false);
            }
        });
    }

    /**
     * Picks one ad at random when several remain after filtering.
     */
    private Random random = new Random();

    /**
     * Filters the given list in place and shows at most one ad dialog. The steps are: drop ads
     * outside their time window, drop frequency-0 ads already shown at their current modified
     * time, pick one at random, record it if its frequency is 0, then build the dialog and its
     * confirm action.
     */
    public void showAdvertisement(List<AdvBean> advBeanList) {
        List<AdvBean> shouldRemoveList = new ArrayList<>();
        if (advBeanList == null || advBeanList.size() == 0) {
            return;
        }
        // removeIf needs API 24, so older devices iterate over a copy instead. Both paths apply
        // the same rule: an ad is dropped if its start is after its end or if now lies outside
        // start to end. For example, start 1000, end 2000 and now 2500 means the ad is dropped.
        if (Build.VERSION.SDK_INT < 24) {
            // The loop walks over the copy so that removing from advBeanList does not shift the
            // indexes being iterated.
            shouldRemoveList.addAll(advBeanList);
            for (int i = 0, size = shouldRemoveList.size(); size > i; i++) {
                AdvBean advBean = shouldRemoveList.get(i);
                if (advBean != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (advBean.getStartTime() > advBean.getEndTime() || currentTimeMillis < advBean.getStartTime() || currentTimeMillis > advBean.getEndTime()) {
                        advBeanList.remove(advBean);
                    }
                }
            }
        } else {
            try {
                // A single timestamp is taken so that every ad in this pass is judged against the
                // same moment.
                final long now = System.currentTimeMillis();
                advBeanList.removeIf(new Predicate<AdvBean>() {
                    @Override
                    public boolean test(AdvBean advBean) {
                        return advBean.getStartTime() > advBean.getEndTime() || now < advBean.getStartTime() || now > advBean.getEndTime();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A frequency-0 ad is kept only when the modified time stored for its id differs from its
        // current one. For example, stored 5 and modified 5 drops the ad, while modified 6 keeps
        // it. Ads with any other frequency are always kept.
        List<AdvBean> removeSameAD = new ArrayList<>();
        for (AdvBean advBean : advBeanList) {
            if (advBean != null && advBean.getFrequency() == 0) {
                long sharePreLastUpTime = AdvShowCache.getInstance().getUpdateTime(advBean.getAdvID());
                if (advBean == null || sharePreLastUpTime != advBean.getModified()) {
                    removeSameAD.add(advBean);
                }
            } else {
                removeSameAD.add(advBean);
            }
        }

        // If every ad was dropped nothing is shown, and the caller's list keeps only the ads that
        // passed the time filter.
        if (removeSameAD.size() > 0) {
            advBeanList.clear();
            advBeanList.addAll(removeSameAD);
            AdvBean advBean = null;
            // With one ad left, that ad is used. With more, each has an equal chance through
            // random.nextInt(size).
            if (advBeanList.size() > 1) {
                advBean = advBeanList.get(random.nextInt(advBeanList.size()));
            } else if (advBeanList.size() > 0) {
                advBean = advBeanList.get(0);
            }
            if (advBean == null) return;
            // Saving the modified time makes the next call drop this frequency-0 ad until the
            // server changes its modified value.
            if (advBean != null && advBean.getFrequency() == 0) {
                long sharePreLastUpTime = AdvShowCache.getInstance().getUpdateTime(advBean.getAdvID());
                if (advBean != null && sharePreLastUpTime == advBean.getModified()) {
                    return;
                }
                AdvShowCache.getInstance().saveUpdateTime(advBean.getAdvID(), advBean.getModified());
            }


            final AdvBean advBean1 = advBean;
            // The click kind is 0 for no target, 1 when only a link URL is set (the article is
            // missing or has a blank title), and 2 when the article has a title. For example, link
            // "x" plus article title "t" gives 2.
            int isHasLinkUrl = 0; //表示无链接
            if (advBean.getInfo() != null) {
                if (!StringUtils.isBlank(advBean.getInfo().getLinkUrl()) || (advBean.getInfo().getArticle() != null && !StringUtils.isBlank(advBean.getInfo().getArticle().getTitle()))) {
                    if (!StringUtils.isBlank(advBean.getInfo().getLinkUrl()) && (advBean.getInfo().getArticle() == null || StringUtils.isBlank(advBean.getInfo().getArticle().getTitle()))) {
                        isHasLinkUrl = 1; //表示link链接
                    } else {
                        isHasLinkUrl = 2; //表示 article 类型
                    }
                } else {
                    isHasLinkUrl = 0; //表示无链接
                }
            }
            final int clickKinds = isHasLinkUrl;
            String imageUrl = "";
            if (advBean.getInfo() != null) {
                List<AdvBean.InfoBean.PicsBean> pics = advBean.getInfo().getPics();
                if (pics != null && pics.size() > 0) {
                    imageUrl = pics.get(0).getUrl();
                }
                // The dialog is only built when info is non-null. With null info the method ends
                // without showing anything.
                advDialogBuilder = new AdvDialog.AdvDialogBuilder(context);
                advDialog = advDialogBuilder.show(advBean.getType(), clickKinds, imageUrl, advBean.getInfo().getLinkUrl(), advBean.getTitle(), advBean.getInfo().getContent(), advBean.getPageTime());
                advDialogBuilder.setActionListener(new AdvDialog.AdvDialogBuilder.ActionListener() {
                    @Override
                    public void onConfirm() {
                        // Only show type 1 navigates: kind 1 opens the ad link in the web view,
                        // and anything else opens the ad's article if present. Every confirm,
                        // whatever the show type, then closes the dialog.
                        if (advBean1.getShowType() == 1) {
                            if (clickKinds == 1) {
                                Intent intent = buildAdIntent(advBean1);
                                if (intent != null) {
                                    startActivity(intent);
                                }
                            } else {
                                if (advBean1.getInfo().getArticle() != null) {
                                    AdvBean.InfoBean.ArticleBean article = advBean1.getInfo().getArticle();
                                    openArticle("" + article.getFileId(), "" + article.getArticleType(), "" + article.getColID(), article.getColName(), "" + article.getLinkID(), article.getImageUrl());
                                }
                            }
                        }
                        // The dialog is closed 500 ms after confirm, from a background thread that
                        // posts back to the UI thread. The isShowing and null checks cover a
                        // dialog that was already dismissed or nulled by onDestroy in the
                        // meantime.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (advDialog != null && advDialog.isShowing()) {
                                                advDialog.dismiss();
                                            }
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    // Restores the interrupt flag that catching
                                    // InterruptedException clears, so the thread's owner can still
                                    // see it.
                                    Thread.currentThread().interrupt();
                                }

                            }
                        }).start();
                    }
                });
                if (advDialog != null) {
                    advDialog.show();
                }
            }
        }

    }

    /**
     * Returns the index of the first column whose isSelected is 1, or 0 if none is or the list is
     * null or empty. For example, flags [0, 1, 1] give 1.
     */
    public int findCurrentColumnIndex() {
        ReaderApplication readerApplication = ReaderApplication.getInstance();
        int currentIndex = 0;
        if (readerApplication == null || readerApplication.columnList == null || readerApplication.columnList.size() <= 0) {
            return currentIndex;
        }
        for (int i = 0; i < readerApplication.columnList.size(); i++) {
            Column column = readerApplication.columnList.get(i);
            if (column != null && column.getIsSelected() == 1) {
                currentIndex = i;
                break;
            }
        }
        return currentIndex;
    }

    private AdvDialog.AdvDialogBuilder advDialogBuilder;
    private AdvDialog advDialog;

    /**
     * Builds a web-view intent for a link ad. It always returns a non-null intent. The ad type and
     * id go into a new ArticleEntity, the title and URL are copied only when non-empty, and the
     * entity is also sent whole as adArticalContent.
     */
    private Intent buildAdIntent(AdvBean advBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ConfigResponse.ArticleEntity adArticle = new ConfigResponse.ArticleEntity();
        adArticle.setArticleType(advBean.getType());
        adArticle.setFileId(advBean.getAdvID());
        if (advBean.getInfo() != null && !StringUtils2.isEmpty(advBean.getInfo().getLinkUrl())) {
            adArticle.setContentUrl(advBean.getInfo().getLinkUrl());
        }
        if (!StringUtils2.isEmpty(advBean.getTitle())) {
            adArticle.setTitle(advBean.getTitle());
        }

        bundle.putInt("fileId", adArticle.getFileId());
        bundle.putInt("theNewsID", adArticle.getFileId());
        bundle.putString("title", adArticle.getTitle());
        bundle.putString("URL", adArticle.getContentUrl());
        bundle.putString("shareUrl", adArticle.getContentUrl());
        bundle.putString("bottomBar", "" + false);
        bundle.putSerializable("adArticalContent", adArticle);
        intent.putExtras(bundle);
        intent.setClass(this, LinkWebViewActivity.class);
        return intent;
    }

    /**
     * Switches the visible bottom-bar fragment. The outgoing fragment is stopped first so its
     * video or web content does not keep playing while hidden. The target is then shown, or
     * created on first use, and all others are hidden in one transaction. The position must be a
     * valid index into both readApp.columnList and fragments.
     */
    private void selectColumn(final int position) {
        // 进行页面切换时通知需要停止视频播放的 Fragment
        previousFragment = currentFragment;
        // Each fragment type that plays media or web content gets its own stop or pause call.
        // Other types are left running while hidden.
        if (previousFragment != null && previousFragment instanceof TVColumnChannelDetailH5Fragment) {
            ((TVColumnChannelDetailH5Fragment) previousFragment).setStopVideo();
        } else if (previousFragment != null && previousFragment instanceof NewsViewPagerFragment) {
            ((NewsViewPagerFragment) previousFragment).stopTvVideo();
            ((NewsViewPagerFragment) previousFragment).stopVideoColumn();
            ((NewsViewPagerFragment) previousFragment).pauseWebView();
        } else if (previousFragment != null && previousFragment instanceof NewsVideoColumnListFragment) {
            ((NewsVideoColumnListFragment) previousFragment).stopPlayer();
        } else if (previousFragment != null && previousFragment instanceof NewsWebViewFragment) {
            ((NewsWebViewFragment) previousFragment).onPause();
        }
        //上报栏目标题点击
        EventSubmitUtil.getInstance(readApp).reportColumnClick(readApp.columnList.get(position).getCasNames());
        //上报栏目点击
        ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(readApp.columnList.get(position).getColumnId() + "", 5, 0, null);
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Before the first successful column load fragments is null, and the transaction commits
        // with nothing in it. The click reports above still run, and position must still be valid
        // for readApp.columnList.
        if (fragments != null && fragments.length > 0) {
            for (int i = 0; i < fragments.length; i++) {
                Fragment fragment = fragments[i];
                LogUtil.debug("LogUtil readApp.columns:" + readApp.columnList.get(position));
                if (i == position) {
                    if (fragment == null) {
                        // 如果Fragment为空，则创建一个并添加到界面上
                        fragment = FragmentFactory.createFragment(readApp.columnList.get(position), null);
                        // If the factory returns null, null is stored back in the slot, so the
                        // next selection of this column tries to create the fragment again.
                        if (fragment != null) {
                            transaction.add(R.id.container, fragment);
                        }
                        fragments[position] = fragment;
                    } else {
                        // 如果Fragment不为空，则直接将它显示出来
                        transaction.show(fragment);
                    }
                    currentFragment = fragment;
                    // Showing the member center reloads the account and persists this position and
                    // the night state. This saved position becomes savedPos on the next initViews.
                    if (fragment instanceof MemberCenterFragment) {
                        MemberCenterFragment fragment1 = (MemberCenterFragment) fragment;
                        fragment1.reloadAccount();
                        SharedPreferences prefs = readApp.getSharedPreferences("CurrentFragmentFlag", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("currentPos", position);
                        editor.putBoolean("currentNight", readApp.nightMode);
                        editor.commit();
                    }
                    if (fragment instanceof HomeServiceFragment || fragment instanceof EpaperFragment || fragment instanceof AskGovListFragment || fragment instanceof NewsColumnListFragment) {
                        applyStatusBar(fragment);
                    } else {
                        applyStatusBar(fragment);
                    }
                } else {
                    if (fragment != null) {
                        transaction.hide(fragment);
                    }
                }
                LogUtil.debug("LogUtil readApp.columns：" + readApp.columnList.get(position));
            }
        }

        if (transaction != null) {
            // commitAllowingStateLoss does not throw when this runs after the state has been
            // saved, for example from an EventBus event while the activity is in the background.
            // In that case the change may be lost on recreation.
            transaction.commitAllowingStateLoss();
        }
        // The new web content is resumed only after the commit, so the fragment is already being
        // shown when it resumes.
        if (currentFragment != null && currentFragment instanceof NewsWebViewFragment) {
            ((NewsWebViewFragment) currentFragment).onResume();
        } else if (currentFragment != null && currentFragment instanceof NewsViewPagerFragment) {
            ((NewsViewPagerFragment) currentFragment).resumeWebView();
        }
    }

    /**
     * On Lollipop and later the status bar is made transparent with content drawn beneath it. On
     * KitKat the translucent flag is used instead. The icon color is then chosen: dark icons when
     * displayMode is 1 without a top image or when the column is a web view, light icons
     * otherwise.
     */
    public void applyStatusBar(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
        if (readApp != null && readApp.displayMode == 1
                && readApp.uiConfig != null && StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
            applyStatusBarStyle((Activity) context, true);
        } else if (fragment != null && fragment instanceof NewsWebViewFragment) {
            applyStatusBarStyle((Activity) context, true);
        } else {
            applyStatusBarStyle((Activity) context, false);
        }
    }

    /**
     * 按系统类型设置状态栏字体图标颜色
     *
     * @param light 是否把状态栏字体及图标颜色设置为深色
     */
    public static void applyStatusBarStyle(Activity activity, boolean light) {
        // Dispatches on RomUtil.getRomType: 1, 2 and 3 each use their own method, and any other
        // value leaves the status bar as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int phoneSystemType = RomUtil.getRomType();
            switch (phoneSystemType) {
                case 1:
                    applyMiuiStyle(activity, light);
                    break;
                case 2:
                    applyMeizuStyle(activity, light);
                    break;
                case 3:
                    applyNativeStyle(activity, light);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both branches replace the whole system UI visibility mask. The light branch therefore drops
     * LAYOUT_STABLE, and the dark branch drops LIGHT_STATUS_BAR.
     */
    private static void applyNativeStyle(Activity activity, boolean light) {
        View decorView = activity.getWindow().getDecorView();
        if (light) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 小米
     */
    public static boolean applyMiuiStyle(Activity activity, boolean darkmode) {
        // Looks up a vendor window flag by reflection and sets or clears it through
        // setExtraFlags(value, mask). It returns true once that call succeeds. Any lookup or
        // invoke failure is swallowed and returns false. On API 23 and later the standard
        // light-status-bar flag is also applied when RomUtil allows it.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = activity.getWindow().getClass();
            try {
                Class layoutParamsCls = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = 0;
                Field field = layoutParamsCls.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParamsCls);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
                // The standard flags are applied separately, so a failure there does not turn the
                // result back to false.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (RomUtil.supportsLightStatusBar()) {
                            if (darkmode) {
                                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏透明且黑色字体
                            } else {
                                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//清除黑色字体
                            }
                        }
                    }
                } catch (Exception e) {

                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /***
     * 魅族：通过 Flyme 的 api 设置状态栏字体颜色
     */
    private static boolean applyMeizuStyle(Activity activity, boolean darkColor) {
        // Reads a hidden static bit and the hidden meizuFlags int from the window's LayoutParams,
        // sets or clears that bit, then writes the params back with setAttributes. For example,
        // flags 0b100 with bit 0b1 become 0b101 when dark and 0b100 when not. A missing field
        // returns false.
        boolean success = false;
        try {
            if (null != activity) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit field is static, hence the null receiver, while meizuFlags is read from
                // this window's own params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkColor) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                success = true;
            }
        } catch (Exception ignore) {

        }
        return success;
    }

    /**
     * Runs the startup work in order: register the audio receiver, leave any stale live session,
     * apply the top background image, restore the login, start the column load, then open pending
     * launch targets and finally create the search presenter.
     */
    @Override
    protected void initEvents() {
        //广播
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is unregistered before a new one is registered, so repeated calls do not
        // stack duplicate receivers.
        if (audioReceiver != null) {
            broadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (audioReceiver == null) {
            audioReceiver = new DetailAudioReceiver();
            IntentFilter filter = new IntentFilter("com.galvovex.audio.update.home");
            broadcastManager.registerReceiver(audioReceiver, filter);
        }
        //在线视频直播
        String liveId = CacheManager.get(getApplicationContext()).getString("online_liveId");
        // A live id still cached means an earlier session did not leave its live room. It is left
        // now and the key is cleared. A non-numeric value makes parseInt throw.
        if (!StringUtils.isBlank(liveId)) {
            NewsDetailPresenter online = new NewsDetailPresenter();
            online.exitLive(Integer.parseInt(liveId));
            CacheManager.get(getApplicationContext()).put("online_liveId", "");
        }

        if (readApp != null && readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
            BackgroundImageUtil.setBackgroundImage(this, null, readApp.uiConfig.getTopImage());
        }
        restoreLoginState();
        loadColumns();
        // fromGeTui is cleared only when a push intent could be built. If the payload is empty or
        // the JSON is unreadable, the flag stays true and nothing opens.
        if (fromGeTui) {
            LogUtil.info(activityName + "-isFromGeTui-" + fromGeTui);
            Intent intent = buildGeTuiIntent();
            if (intent != null) {
                fromGeTui = false;
                startActivity(intent);

            }
        }
        // Precedence is ad article, then HTML wake link, then popup ads. For example, with both an
        // ad article and a wake link, the ad article opens now and onActivityResult opens the link
        // when the user returns, and the ads follow after that.
        Intent adIntent = hasAdArticle ? buildAdArticleIntent() : null;
        if (adIntent != null) {
            LogUtil.info(activityName + "-isHasAdArticalContent-" + hasAdArticle);
            // Marks that an ad article was opened, which later lets onActivityResult show the
            // popup ads on return.
            adArticleOpened = true;
            hasAdArticle = false;
            startActivityForResult(adIntent, REQUEST_ARTICLE);
        } else if (htmlWakeApp) {// 点击 HTML wake 打开文章
            htmlWakeApp = false;
            htmlWakeHandled = true;
            pendingHtml = false;
            openLinkFromMap(jmLinkMap);
        } else if (advList != null && advList.size() > 0) {// 只有在不存在广告文章时才直接显示广告（若存在，则广告文章结束才显示广告）
            showAdvertisement(advList);
        }
        // The shortcut launch is independent of the chain above and can start a screen in the same
        // pass.
        if (fromShortcut) {
            Intent intent = new Intent();
            extras.putBoolean("isFromShortcut", fromShortcut);
            intent.putExtras(extras);
            intent.setClass(context, SelfMediaSubscribeDetailActivity.class);
            startActivity(intent);
        }
        // The presenter loads modules at once. Its result arrives in showModules, which publishes
        // the hot words.
        searchPresenter = new SearchPresenter(context, readApp, this, 0, -1);
        if (searchPresenter != null) {
            searchPresenter.loadModules();
        }

    }

    @Override
    public void showSearchResults(ArrayList<HashMap<String, String>> articleList, boolean hasNextPage) {

    }

    /**
     * Stores the hot words and posts TopHotWordsMessage so that subscribers can read topWords from
     * this activity. The module list itself is not kept.
     */
    @Override
    public void showModules(List<InsertModuleBean> insertModules, List<InsertModuleBean.TopWords> topWords) {
        this.topWords = topWords;
        EventBus.getDefault().post(new TopHotWordsMessage(true));
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showException(String message) {

    }

    /**
     * Only the first down event of a back press is handled here; held-key repeats and other keys
     * go to super. The cascade closes an open drawer, leaves fullscreen video, steps back in a web
     * view, checks the fragment nested in a view pager, and otherwise falls through to the
     * double-press exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            // Closing the drawer returns false, unlike every other handled path, which returns
            // true.
            if (drawerFragment != null && drawerFragment.isDrawerOpen()) {
                drawerFragment.closeDrawer();
                return false;
            } else {
                // A fullscreen video in a video column only pauses its player on back.
                if (currentFragment != null && currentFragment instanceof NewsVideoColumnListFragment && ((NewsVideoColumnListFragment) currentFragment).isVideoFullScreen()) {
                    ((NewsVideoColumnListFragment) currentFragment).pausePlayer();
                    return true;
                }
                if (currentFragment != null && currentFragment instanceof NewsWebViewFragment && ((NewsWebViewFragment) currentFragment).canWebViewGoBack()) {
                    ((NewsWebViewFragment) currentFragment).goBackOrFinish(this);
                    return true;
                } else if (currentFragment != null && currentFragment instanceof NewsViewPagerFragment) {
                    // The view pager's visible page is checked the same way, including one more
                    // nesting level for list fragments that hold a video or web fragment.
                    Fragment innerCurrentFragment = ((NewsViewPagerFragment) currentFragment).getCurrentFragment();
                    if (innerCurrentFragment != null && innerCurrentFragment instanceof NewsVideoColumnListFragment) {
                        NewsVideoColumnListFragment videoColumnListFragment = (NewsVideoColumnListFragment) innerCurrentFragment;
                        if (videoColumnListFragment.isVideoFullScreen()) {
                            videoColumnListFragment.pausePlayer();
                            return true;
                        }
                    }
                    // Once isVideoFragment is true, the list fragment's current fragment is cast
                    // straight to NewsVideoColumnListFragment, so that type is required there.
                    if (innerCurrentFragment != null && innerCurrentFragment instanceof NewsColumnListFragment && ((NewsColumnListFragment) innerCurrentFragment).isVideoFragment()) {
                        Fragment videoCurrentFragment = ((NewsColumnListFragment) innerCurrentFragment).getCurrentFragment();
                        if (videoCurrentFragment != null && ((NewsVideoColumnListFragment) videoCurrentFragment).isVideoFullScreen()) {
                            ((NewsVideoColumnListFragment) videoCurrentFragment).pausePlayer();
                            return true;
                        }
                    } else if (innerCurrentFragment != null && innerCurrentFragment instanceof NewsWebViewFragment && ((NewsWebViewFragment) innerCurrentFragment).canWebViewGoBack()) {
                        ((NewsWebViewFragment) innerCurrentFragment).goBackOrFinish(this);
                        return true;
                    } else if (innerCurrentFragment != null && innerCurrentFragment instanceof NewsColumnListFragment && ((NewsColumnListFragment) innerCurrentFragment).isWebFragment()) {
                        Fragment webCurrentFragment = ((NewsColumnListFragment) innerCurrentFragment).getCurrentFragment();
                        if (webCurrentFragment != null && ((NewsWebViewFragment) webCurrentFragment).canWebViewGoBack()) {
                            ((NewsWebViewFragment) webCurrentFragment).goBackOrFinish(this);
                            return true;
                        }
                    } else {
                        // Any other inner page goes straight to the exit prompt.
                        handleBackPress();
                        return true;
                    }
                }
                // Reached when the current column is not a view pager, or when the pager's inner
                // checks found nothing to undo, for example a video that is not fullscreen.
                handleBackPress();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exit needs two back presses within 2000 ms. For example, presses at 0 s and 1.5 s exit,
     * while a second press at 2.5 s only shows the toast again.
     */
    public void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            // The Timer clears the flag on its own background thread after 2000 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            // The subscription categories and columns are written to the cache before exiting,
            // under the same siteId key that onDestroy also writes.
            CacheManager.get(getApplicationContext()).put("subscribeCats", readApp.subscribeCats);
            CacheManager.get(getApplicationContext()).put("cache_subscribeColumn_siteID_"
                    + ReaderApplication.siteId, new Gson().toJson(readApp.subscribeColumns));
            EventSubmitUtil.getInstance(readApp).reportAppClose();
            finish();
            // After finish and exitApp, System.exit(0) ends the whole process immediately.
            getReaderApp().exitApp();
            System.exit(0);
        }
    }

    public void onClick(View v) {
        // A tap on the error layout retries the column load. Other view ids are ignored.
        switch (v.getId()) {
            case R.id.layout_error:
                loadColumns();
                LogUtil.debug("aaa");
                break;
        }
    }

    /**
     * Builds the screen for a push payload from the getuiData JSON. Null or empty data returns
     * null. The type comes from optInt, so a missing type gives 0 and lands in the news detail
     * branch.
     */
    private Intent buildGeTuiIntent() {
        Intent intent = null;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromGeTui", fromGeTui);
        // getInt and getString throw JSONException for missing keys. If that happens after the
        // target class is chosen, the exception is logged and the intent is still returned with
        // the extras filled so far.
        if (getuiData != null && !getuiData.equals("")) {
            JSONObject dataMap;
            try {
                dataMap = new JSONObject(getuiData);
                // For example, type 4 opens the link screen with theNewsID and linkurl, and type 2
                // opens the video screen.
                int articleType = dataMap.optInt("type");
                if (articleType == 4) {// 外链
                    intent = new Intent(HomeActivity.this, LinkWebViewActivity.class);
                    bundle.putInt("theNewsID", dataMap.getInt("theNewsID"));
                    bundle.putString("URL", dataMap.getString("linkurl"));
                } else if (articleType == 1) {
                    intent = new Intent(HomeActivity.this, ImageViewActivity.class);
                    bundle.putInt("news_id", dataMap.getInt("theNewsID"));
                    bundle.putInt("column_id", 0);
                    bundle.putInt("countPraise", 0);
                } else if (articleType == 2) {
                    intent = new Intent(HomeActivity.this, DetailVideoActivity.class);
                    bundle.putInt("countPraise", 0);
                    bundle.putInt("news_id", dataMap.getInt("theNewsID"));
                    bundle.putInt("column_id", 0);
                    bundle.putString("theTitle", dataMap.getString("getui_title"));
                } else if (articleType == 3) {// 专题
                    intent = new Intent(HomeActivity.this, XHSpecialActivity.class);
                    bundle.putString("specialnodeid", "" + dataMap.getInt("linkID"));
                    bundle.putInt("newsid", dataMap.getInt("theNewsID"));
                    bundle.putString("title", dataMap.getString("getui_title"));
                } else if (articleType == 6) { // 直播
                    intent = new Intent(HomeActivity.this, LivingListItemDetailActivity.class);
                    SeeLiving seeLiving = new SeeLiving();
                    seeLiving.fileId = dataMap.getString("linkID");
                    seeLiving.title = dataMap.getString("getui_title");
                    seeLiving.url = dataMap.optString("url");
                    seeLiving.multimediaLink = dataMap.optString("multimediaLink");
                    bundle.putSerializable("seeLiving", seeLiving);
                    bundle.putInt("newsid", dataMap.getInt("theNewsID"));
                } else if (articleType == 15) {
                    intent = new Intent(HomeActivity.this, DetailAudioNewActivity.class);
                    bundle.putInt("countPraise", 0);
                    bundle.putInt("news_id", dataMap.getInt("theNewsID"));
                    bundle.putInt("column_id", 0);
                    bundle.putString("theTitle", dataMap.getString("getui_title"));
                    intent.putExtra("current_pos", 0);
                    Column column = new Column();
                    column.setColumnId(0);
                    column.setColumnName("11");
                    column.setColumnTopNum(0);
                    intent.putExtra("currentColumn", column);
                    intent.putExtra("headerFlag", true);
                    ArrayList<Map<String, String>> dataList = new ArrayList<>();
                    Map<String, String> data = new HashMap<>();
                    data.put("title", dataMap.getString("getui_title"));
                    data.put("fileId", String.valueOf(dataMap.getInt("theNewsID")));
                    data.put("articleType", "15");
                    dataList.add(data);
                    intent.putExtra("dataList", dataList);
                    intent.putExtra("CollectOrHistory", true);
                    intent.putExtra("IsGeTui", true);
                } else {
                    intent = new Intent(HomeActivity.this, NewsDetailService.NewsDetailActivity.class);
                    bundle.putInt("countPraise", 0);
                    bundle.putInt("news_id", dataMap.getInt("theNewsID"));
                    bundle.putInt("column_id", 0);
                    bundle.putString("theTitle", dataMap.getString("getui_title"));
                    bundle.putString("articleType", "" + articleType);
                    // The fallback branch also sends the raw type string. Type 10 is marked as a
                    // topic.
                    if (articleType == 10) {
                        bundle.putBoolean("isTopic", true);
                    } else {
                        bundle.putBoolean("isTopic", false);
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

            if (intent != null) {
                intent.putExtras(bundle);
            }
        }

        return intent;
    }

    /**
     * Only ad article types 3 (opened in news detail) and 1 (H5, opened in a web view) get a
     * target class. For any other type null is returned.
     */
    private Intent buildAdArticleIntent() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        int articleType = adArticle.getArticleType();
        if (articleType == 3) {// 专题
            LogUtil.info(activityName + "-isHasAdArticalContent-" + 0);

            // hasAdArticle is still true at this point, because initEvents clears it only after
            // this method returns.
            bundle.putBoolean("isHasAdArticalContent", hasAdArticle);
            bundle.putInt("theNewsID", adArticle.getFileId());
            bundle.putString("theTitle", adArticle.getTitle());
            bundle.putString("contentUrl", adArticle.getContentUrl());
            bundle.putSerializable("adArticalContent", adArticle);
            intent.putExtras(bundle);
            intent.setClass(this, NewsDetailService.NewsDetailActivity.class);
        } else if (articleType == 1) { // H5 类型
            LogUtil.info(activityName + "-isHasAdArticalContent-" + 1);
            bundle.putBoolean("isHasAdArticalContent", hasAdArticle);
            bundle.putInt("fileId", adArticle.getFileId());
            bundle.putString("title", adArticle.getTitle());
            bundle.putString("URL", adArticle.getContentUrl());
            bundle.putString("shareUrl", adArticle.getContentUrl());
            bundle.putString("bottomBar", "" + false);
            bundle.putSerializable("adArticalContent", adArticle);

            intent.putExtras(bundle);
            intent.setClass(this, LinkWebViewActivity.class);
        }
        // getComponent is set only by setClass, so it stays null for any type other than 3 and 1.
        return intent.getComponent() != null ? intent : null;
    }

    /**
     * Registers with EventBus, so sticky events already posted, such as AccountHolder or
     * SaveNightModeState, reach their sticky subscribers at registration. The two receivers
     * registered here are unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        redDotPresenter = new RedDotPresenter(this);
        redDotPresenter.loadRedDot();
        connectionReceiver = new ConnectionChangeReceiver();
        IntentFilter NetConnIntentFilter = new IntentFilter();
        NetConnIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The connectivity action is registered dynamically, at runtime, on this activity.
        registerReceiver(connectionReceiver, NetConnIntentFilter);
        homeReceiver = new HomeReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close, for example when the
        // home key is pressed.
        registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

    }

    /**
     * Undoes what onCreate and initEvents set up: it resets the wake and ad flags, unregisters
     * EventBus and the receivers, saves the subscriptions, stops the audio, and dismisses the ad
     * dialog so that its window is not leaked.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These are public fields, reset so that they start from their initial state.
        adArticleOpened = false;// 页面退出时，置为初始状态
        htmlWakeHandled = false;// 页面退出时，置为初始状态
        pendingHtml = false;

        EventBus.getDefault().unregister(this);
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }

        // The same key is removed by restoreLoginState when the server changed or the login is
        // dropped.
        CacheManager.get(getApplicationContext()).put("cache_subscribeColumn_siteID_" + ReaderApplication.siteId, new Gson().toJson(readApp.subscribeColumns));
        // unbindService runs only while the binder is non-null, that is, while the service is
        // connected.
        if (playerBinder != null) {
            playerBinder.pausePlayer();
            playerBinder.closeFloating();
            unbindService(this);
        }
        if (audioReceiver != null) {
            broadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
            broadcastManager = null;
        }

        if (advDialog != null && advDialog.isShowing()) {
            advDialog.dismiss();
        }
        advDialog = null;
        advDialogBuilder = null;

        if (searchPresenter != null) {
            searchPresenter.detachView();
            searchPresenter = null;
        }
    }

    /**
     * Restores the cached login for the current site. If the cached publishing server differs from
     * the current global address, the user is logged out and the cached login and subscriptions
     * are removed. For example, cached "a" with current "b" logs the user out. A valid cached
     * account posts a sticky AccountHolder that refreshLoginInfo handles.
     */
    private void restoreLoginState() {
        // A blank cached server skips this check and keeps the cached login.
        String pubServer = cache.getString("app_pubServer");
        if (!StringUtils.isBlank(pubServer)
                && !pubServer.equals(ReaderApplication.getInstance().globalAddress)) {
            ReaderApplication.isLogin = false;
            try {
                cache.remove("login_siteID_" + ReaderApplication.siteId);
                cache.remove("cache_subscribeColumn_siteID_" + ReaderApplication.siteId);
            } catch (Exception e) {
            }
            return;
        }
        String account_str = cache.getString("login_siteID_" + ReaderApplication.siteId);
        LogUtil.info(activityName + "-setLoginInfo-account_str-" + account_str);
        // An empty cached account changes nothing, so isLogin keeps whatever value it already had.
        if (account_str == null || account_str.trim().equals("")) {

        } else {
            account = Account.objectFromData(account_str);
            if (account != null && account.getMember() != null) {
                ReaderApplication.isLogin = true;
                if (account.getIsThirdPartyLogin()) {
                    readApp.isWechatLoginSuccess = true;
                    // A third-party login without a phone number is forced out when the site
                    // requires phone binding.
                    if (readApp.siteConfig.getBindPhone() == 1 && StringUtils.isBlank(account.getMember().getPhone())) {
                        ToastUtil.showShort(context, "强制退出");
                        readApp.isWechatLoginSuccess = false;
                        cache.remove("login_siteID_" + ReaderApplication.siteId);
                        cache.remove("cache_subscribeColumn_siteID_" + ReaderApplication.siteId);
                        // bindDevice is called with the account that was just cleared from the
                        // cache.
                        DeviceBindPresenter presenter = new DeviceBindPresenter();
                        presenter.bindDevice(account, readApp.deviceId, ReaderApplication.appVersion);
                        ReaderApplication.isLogin = false;
                        return;
                    }
                }
                // Posted sticky, so subscribers that register later also receive the restored
                // account.
                EventBus.getDefault().postSticky(new MemberSession.AccountHolder(account));
            } else {
                ReaderApplication.isLogin = false;
                cache.remove("login_siteID_" + ReaderApplication.siteId);
                cache.remove("cache_subscribeColumn_siteID_" + ReaderApplication.siteId);
            }
        }

        // The APP_START task is submitted only when a login survived the checks above.
        if (ReaderApplication.isLogin) {
            readApp.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.APP_START);
        }
    }

    RedDotPresenter redDotPresenter;

    /**
     * The sticky subscription also receives an account posted before this activity registered.
     * Each login and logout is handed on as EventMessage.LoginMessage / LogoutMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshLoginInfo(MemberSession.AccountHolder holder) {
        if (holder.account != null) {
            ReaderApplication.isLogin = true;
            LogUtil.info(activityName + "-refreshLoginInfo-" + holder.account.getMember().getUsername());
            EventBus.getDefault().post(new EventMessage.LoginMessage(holder.account));
        } else {
            EventBus.getDefault().post(new EventMessage.LogoutMessage());
        }
    }

    /**
     * The default EventBus thread mode delivers on the posting thread, so this event must be
     * posted from the main thread to refresh the grid.
     */
    @Subscribe
    public void refreshRedDoc(MemberSession.EmptyHolderFour holder) {
        bottomAdapter.notifyDataSetChanged();

    }

    /**
     * Also delivered on the posting thread. The dialog is built and shown there.
     */
    @Subscribe
    public void download(MemberSession.EmptyHolderFive holder) {
        showDownloadDialog();
    }


    /**
     * Sticky, so a logout posted before registration also clears isLogin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void loginout(MemberSession.EmptyHolderOne holder) {
        ReaderApplication.isLogin = false;
    }

    /**
     * Loads the column list asynchronously. An empty body, unparseable JSON or zero columns shows
     * the error layout and keeps the current columns. On success the list is rebuilt, the grid is
     * sized to the column count, and one column is selected.
     */
    public void loadColumns() {
        TemplateDataManager.getInstance().loadAllColumns(ReaderApplication.siteId + "", timeStart + "", timeEnd + "", new EpaperCallback<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String loginResponse) {
                // For example, an empty response body hides the container and shows the error
                // layout.
                if (StringUtils.isBlank(loginResponse) || loginResponse == null || loginResponse.length() <= 0) {
                    layoutContainer.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                    return;
                }
                ColumnsResponse response = JsonUtils.fromJson(loginResponse, ColumnsResponse.class);
                if (response == null || response.columns == null || response.columns.size() <= 0) {
                    layoutContainer.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                    return;
                }
                layoutContainer.setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                updateColumns(response.columns);
                // Selection runs only after updateColumns has sized the fragments array.
                // selectColumn indexes both readApp.columnList and fragments by the same position.
                if (readApp.columnList != null && readApp.columnList.size() > 0) {
                    // The grid gets one cell per column, so four columns give four cells across.
                    bottomGridView.setNumColumns(readApp.columnList.size());
                    bottomAdapter.notifyDataSetChanged();
                    // savedPos must still be a valid index in the rebuilt column list.
                    if (changeNightFlag) {
                        selectColumn(savedPos);
                        bottomAdapter.setSelectedPosition(savedPos);
                        bottomAdapter.notifyDataSetChanged();
                    } else {
                        selectColumn(findCurrentColumnIndex());
                        bottomAdapter.setSelectedPosition(findCurrentColumnIndex());
                        bottomAdapter.notifyDataSetChanged();
                    }
                    // A single column hides the bottom bar entirely.
                    if (readApp.columnList.size() == 1) {
                        bottomGridView.setVisibility(View.GONE);
                    }
                }
                // A hidden column of style 218 is posted so that its subscribers can handle it.
                if (readApp.hiddenColumn != null && readApp.hiddenColumn.getColumnStyleIndex() == 218) {
                    EventBus.getDefault().post(readApp.hiddenColumn);
                }
            }

            @Override
            public void onError(String error) {
                // A failed request shows the error layout and leaves the existing columns and
                // fragments unchanged.
                layoutContainer.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Within one updateColumns run, this lets only the first style-218 column of type 4003 into
     * the bar. It is reset to true at the end of each run.
     */
    private boolean hasAdd = true;

    /**
     * Sorts server columns by type. 4003 goes to the bar, 4004 to hiddenColumn and 4005 to
     * floatColumn, and any other type is ignored. hiddenColumn and floatColumn are set only while
     * null, so the first value ever seen is kept across reloads.
     */
    private void updateColumns(ArrayList<Column> columnResults) {
        // The bar list is cleared in place because other code holds readApp.columnList, including
        // the bottom adapter.
        readApp.columnList.clear();
        for (Column column : columnResults) {
            if (column.getColumnTypeIndex() == 4003) {
                if (column.getColumnStyleIndex() != 218) {
                    readApp.columnList.add(column);
                    continue;
                }
                if (hasAdd) {
                    readApp.columnList.add(column);
                    hasAdd = false;
                }
            } else if (column.getColumnTypeIndex() == 4004) {
                // A second type-4004 column, in this run or a later one, is ignored.
                if (readApp.hiddenColumn == null) {
                    readApp.hiddenColumn = column;
                }
            } else if (column.getColumnTypeIndex() == 4005
                    && readApp.floatColumn == null) {
                readApp.floatColumn = column;
            }
        }

        // At most five bar columns are kept. For example, seven type-4003 columns keep the first
        // five and remove the items at indexes 5 and 6.
        int maxNum = 5;
        // 多出的数据只在本地过滤掉。
        if (readApp.columnList.size() > maxNum) {
            ArrayList<Column> dele = new ArrayList<>();
            dele.addAll(readApp.columnList);
            // Removing by object from the live list while reading indexes from the copy keeps the
            // indexes stable as the list shrinks.
            for (int i = maxNum, length = readApp.columnList.size(); i < length; i++) {
                readApp.columnList.remove(dele.get(i));
            }
        }
        // The fragments array is built here, so selectColumn must not run before this point after
        // a reload.
        fragments = new Fragment[readApp.columnList.size()];
        if (fragments.length <= 0) {
            layoutError.setVisibility(View.VISIBLE);
        }
        // Resets the flag so that the next reload again admits its first style-218 column.
        hasAdd = true;
    }

    /**
     * Starts the download at once, then shows a dialog that back cannot cancel. Its cancel button
     * stops the task. Success and failure each show a toast and dismiss the dialog.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        progressBar = new NumberProgressBar(context, null);
        progressBar.setPadding(AppUtils.dipToPx(context, 30.0F), AppUtils.dipToPx(context, 30.0F),
                AppUtils.dipToPx(context, 30.0F), 0);
        // The progress bar is handed to the task, which updates it while the dialog is open.
        downloadTask = new DownloadTask(context, progressBar, builder, ReaderApplication.cachedColumns, new EpaperCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response) {
                ToastUtil.showShort(context, "下载完成");
                // The null check covers a callback that runs before downloadDialog is assigned
                // below. dismiss is wrapped because it can throw once the window is gone.
                if (downloadDialog != null) {
                    try {
                        downloadDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Object response) {
                ToastUtil.showShort(context, "下载失败");
                if (downloadDialog != null) {
                    try {
                        downloadDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The task starts before the dialog is created and shown.
        downloadTask.start();
        builder.setTitle("下载中");
        builder.setCancelable(false);
        builder.setView(progressBar);
        // Cancel stops the task and drops the reference before closing the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadTask.cancel();
                downloadTask = null;
                dialog.dismiss();
            }
        });
        downloadDialog = builder.create();
        downloadDialog.show();
    }

    /**
     * Only refresh events of type 2 redraw the bottom bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshType(AdapterRefreshEvent event) {
        if (event.type == 2) {
            if (bottomAdapter != null) {
                bottomAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onFlagChanged(boolean isEnabled) {
    }

    /**
     * Setting the same adapter again makes the grid rebuild all of its item views, so they are
     * drawn again for the new mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeNightMode(NightMessage nightMessage) {
        if (bottomAdapter != null) {
            bottomGridView.setAdapter(bottomAdapter);
        }
    }

    @Subscribe
    public void refreshDrawerLayout(MemberSession.FlagHolder flag) {
        onFlagChanged(flag.enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void ListViewToTop(MemberSession.EnabledHolder holder) {
    }

    /**
     * Applies the same selection rule as loadColumns, then removes the event from the sticky cache
     * so that a later registration does not receive it again.
     */
    @Subscribe
    public void refreshFirstView(MemberSession.PageIndexHolder pageHolder) {
        if (pageHolder != null) {
            if (changeNightFlag) {
                selectColumn(savedPos);
                bottomAdapter.setSelectedPosition(savedPos);
                bottomAdapter.notifyDataSetChanged();
            } else {
                selectColumn(findCurrentColumnIndex());
                bottomAdapter.setSelectedPosition(findCurrentColumnIndex());
                bottomAdapter.notifyDataSetChanged();
            }
            EventBus.getDefault().removeStickyEvent(pageHolder);
        }
    }

    /**
     * Events whose isMain is false are ignored. The position must be a valid index into both
     * readApp.columnList and fragments.
     */
    @Subscribe
    public void changePage(EventMessage.ChangePageEvent event) {
        if (!event.isMain) {
            return;
        }
        selectedPosition = event.position;
        selectColumn(event.position);
        bottomAdapter.setSelectedPosition(event.position);
        bottomAdapter.notifyDataSetChanged();
        onFlagChanged(false);
    }

    /**
     * Any broadcast matching the filter registered in initEvents pauses the player and closes the
     * floating window. The intent's contents are not read.
     */
    public class DetailAudioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (playerBinder != null) {
                    playerBinder.pausePlayer();
                    playerBinder.closeFloating();
                }
            }
        }
    }

    /**
     * An empty result array, as when the request is interrupted, does nothing. Code 101 needs the
     * camera and opens the scanner, and code 102 needs location and opens the invite-code screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) return;
        switch (requestCode) {
            case 101:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new LocationHelper(ReaderApplication.getInstance());
                    startActivity(new Intent(this, MipcaActivityCapture.class));
                } else {
                    ToastUtil.showShort(this, "请开启相机权限!");
                }
                break;
            case 102:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new LocationHelper(ReaderApplication.getInstance());
                    startActivity(new Intent(this, InviteCodeActivity.class));
                } else {
                    ToastUtil.showShort(this, "请开启定位权限!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the TV column, or a view pager that is playing TV, adjusts its layout on rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (currentFragment instanceof TVColumnChannelDetailH5Fragment) {
            adjustOrientationUi();
        } else if (currentFragment != null && currentFragment instanceof NewsViewPagerFragment && ((NewsViewPagerFragment) currentFragment).isPlayingTv()) {
            adjustOrientationUi();
        }
    }

    /**
     * 屏幕旋转时调整Activity的UI显示
     */
    public void adjustOrientationUi() {
        // Landscape switches to fullscreen and hides the bottom bar, while portrait restores both.
        // Any other orientation value leaves the window unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏的时候全屏,隐藏底部栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (bottomGridView != null) {
                bottomGridView.setVisibility(View.GONE);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏的时候恢复默认显示
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            if (bottomGridView != null) {
                bottomGridView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The live id is also cached under online_liveId so that initEvents can still leave the
     * session in a later launch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLiveData(LivingMessageEvent livingMessageEvent) {
        hasLiveMessage = true;
        liveId = livingMessageEvent.getLiveId();
        CacheManager.get(getApplicationContext()).put("online_liveId", liveId + "");
    }

    /**
     * Rebinds the audio service if the cache says it was created before, marking the bind as a
     * rebind so that no overlay prompt appears. It then leaves the last live session unless the
     * cached id was already cleared.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (playerBinder == null) {
            Boolean audioServiceCreate = (Boolean) CacheManager.get(getApplicationContext()).getObject("audioServiceCreate");
            if (audioServiceCreate) {
                if (playerBinder == null) {
                    bindService(new Intent(this, MediaAudioService.class), this, Context.BIND_AUTO_CREATE);
                    serviceRebinding = true;
                }
            }
        }
        // A cleared cache key means the session was already left, so the flag is dropped too.
        if (StringUtils.isBlank(CacheManager.get(getApplicationContext()).getString("online_liveId"))) {
            hasLiveMessage = false;
        }
        if (hasLiveMessage) {
            hasLiveMessage = false;
            NewsDetailPresenter online = new NewsDetailPresenter();
            online.exitLive(liveId);
            CacheManager.get(getApplicationContext()).put("online_liveId", "");
        }

    }

    /**
     * When the binder reports that a detail screen was opened, the overlay check and floating
     * start run again, then the flag is reset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (playerBinder != null && playerBinder.isOpenedDetail()) {
            ensureOverlayPermission();
            playerBinder.setOpenedDetail(false);
        }
    }


    /**
     * Sticky and not removed here, so the event stays cached and a home activity that registers
     * later also receives it and finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshHomeNight(EventMessage.SaveNightModeState state) {
        finish();
    }

    /**
     * Stores the binder and records in the cache that the service exists, which is the flag
     * onRestart checks before rebinding. On a first bind it also runs the overlay permission
     * steps. On a rebind it only clears serviceRebinding.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        playerBinder = (MediaAudioService.PlayerBinder) service;
        if (playerBinder != null) {
            CacheManager.get(getApplicationContext()).put(MediaType2.audioServiceCreateKey, true);
        }
        if (!serviceRebinding) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    String showFloatPermissionTips = CacheManager.get(getApplicationContext()).getString(MediaType2.audioFloatPermissionKey);
                    // If the prompt flag is already "1", the user was sent to settings before, so
                    // only the player is activated and a toast is shown. Otherwise the overlay
                    // settings page opens with request code 1002.
                    if (!StringUtils2.isEmpty(showFloatPermissionTips) && showFloatPermissionTips.equals("1")) {
                        if (playerBinder != null) {
                            playerBinder.activate();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1002);
                    }
                } else {
                    if (playerBinder != null) {
                        playerBinder.startFloating();
                    }
                }
            } else {
                if (playerBinder != null) {
                    playerBinder.startFloating();
                }
            }
        } else {
            serviceRebinding = false;
        }

    }

    /**
     * Clears the binder so that the null checks elsewhere stop audio calls, and resets the rebind
     * marker.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        playerBinder = null;
        serviceRebinding = false;
    }

    /**
     * When not yet bound, it binds, and the overlay steps then run in onServiceConnected because
     * serviceRebinding is false. When bound, it runs the same permission decision directly.
     */
    public void ensureOverlayPermission() {
        if (playerBinder == null) {
            bindService(new Intent(this, MediaAudioService.class), this, Context.BIND_AUTO_CREATE);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    String showFloatPermissionTips = CacheManager.get(getApplicationContext()).getString(MediaType2.audioFloatPermissionKey);
                    if (!StringUtils2.isEmpty(showFloatPermissionTips) && showFloatPermissionTips.equals("1")) {
                        if (playerBinder != null) {
                            playerBinder.activate();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1002);
                    }
                } else {
                    if (playerBinder != null) {
                        playerBinder.startFloating();
                    }
                }
            } else {
                if (playerBinder != null) {
                    playerBinder.startFloating();
                }
            }
        }
    }

    /**
     * Code 1001 reruns the overlay check. Code 1002 returns from the overlay settings page.
     * REQUEST_ARTICLE continues the launch chain: first a deferred HTML wake link, then the popup
     * ads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            ensureOverlayPermission();
        } else if (requestCode == 1002) {
            // The prompt flag is set to "1" whatever the user chose, so later checks show a toast
            // instead of opening settings again.
            CacheManager.get(getApplicationContext()).put(MediaType2.audioFloatPermissionKey, "1");
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    ToastUtil.showShort(this, "请开启悬浮窗权限！");
                } else {
                    if (playerBinder != null) {
                        playerBinder.startFloating();
                    }
                }
            } else {
                if (playerBinder != null) {
                    playerBinder.startFloating();
                }
            }
        } else if (requestCode == REQUEST_ARTICLE) {
            // A wake link left pending behind an ad article is opened now, and the ads wait for
            // the next return.
            if (htmlWakeApp) {
                htmlWakeApp = false;
                htmlWakeHandled = true;
                openLinkFromMap(jmLinkMap);
            } else {
                pendingHtml = false;
                // Ads are shown only after an ad article or a wake link was opened. For example,
                // ad article, then return, then link, then return leads to showAdvertisement.
                if ((htmlWakeHandled || adArticleOpened) && advList != null && advList.size() > 0) {
                    showAdvertisement(advList);
                }
            }
        }

    }

}
