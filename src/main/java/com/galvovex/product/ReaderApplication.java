/*
 * Holds process-wide state for the reader app as a singleton Application. onCreate fills in screen
 * size, device id, resource-driven addresses and share switches, the font, the connection-state
 * switch and empty config beans; other code then reads and overwrites these through the public
 * fields. Subscription categories live in memory and are written to CacheManager under one key
 * when memory is trimmed or low, on termination, and in exitApp. Accounts and subscribed columns
 * are cached under keys that include the static siteId, so changing siteId changes which site's
 * data getAccount and loadSubscribeColumns read.
 */
package com.galvovex.product;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.galvovex.product.base.ActivityCollector;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.ConnStateHelper;
import com.galvovex.product.cache.FileStore;
import com.galvovex.product.cache.PrefsHelper;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.core.glide.GlideProgressRegistry;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.nightmode.helper.NightModeHelper;
import com.galvovex.product.okhttp.OkHttpModelLoader;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LocationHelper;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.welcome.beans.AppGlobalConfBean;
import com.galvovex.product.welcome.beans.AppParameterConfBean;
import com.galvovex.product.welcome.beans.AppSpecialConfBean;
import com.galvovex.product.welcome.beans.AppTemplateConfBean;
import com.galvovex.product.welcome.beans.AppUIConfBean;
import com.galvovex.product.welcome.beans.AppVersionBean;
import com.galvovex.product.welcome.beans.ConfigResponse;
import com.galvovex.product.welcome.beans.DiscussConfBean;
import com.galvovex.product.welcome.beans.QaConfBean;
import com.galvovex.product.welcome.beans.ScoreRuleBean;
import com.galvovex.product.welcome.beans.TipoffConfBean;
import com.google.gson.Gson;
import com.orm.SugarContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 应用程序类
 *
 */
public class ReaderApplication extends Application {

    public static boolean isReady;
    public static long launchTime;
    public static String versionName;

    // 当前的应用版本号
    public static String appVersion = "3.0.8";
    public static String rawData;
    public static boolean isFirstLaunch;
    public static String savedCity;// 用户上次保存地域
    /**
     * Assigned in onCreate, so it is null for any code that runs before the Application has been
     * created.
     */
    static public ReaderApplication instance; // singleton
    public static boolean isAppStarted;
    public static ArrayList<Column> cachedColumns;
    public static String lastMessage = "";
    public static int startCount;
    public static String defaultString = "";
    private static String TAG = "ReaderApplication";
    public static int siteNumber = 1;// 站点
    public static String lastId = "0";
    public static String emptyText = "";

    public String globalAddressAlt;
    public String label;
    public Column firstColumn;
    public Column secondColumn;
    public Column thirdColumn;
    public LocationHelper locationHelper;
    public String adKey;
    public String versionTag;
    public TipoffConfBean tipoffConfig;
    public String itemAction;
    public int extraTime;
    public String firstUrl;
    public String secondUrl;
    public String thirdUrl;
    public long lastUpdateTime;
    public String firstToken;
    public String secondToken;
    public String msgCode; // 验证短信向指定号码发送的验证码
    public String receiver1;
    public String receiver2;
    public String receiver3;
    public String receiver4;
    public TaskSubmitUtil taskSubmitter;
    public String extraLabel;
    public String extraValue;
    public String extraInfo;
    public String extraTitle;
    public String extraContent;
    public String extraUrl;
    public Column selectedColumn;
    public ConnStateHelper connStateHelper;
    public ConfigResponse.SiteConfig siteConfig;
    public int currentIndex;
    public int currentPosition;
    // 5.X配置信息
    public AppUIConfBean uiConfig; // UI配置
    public AppGlobalConfBean globalConfig; // 全局参数
    public AppTemplateConfBean templateConfig; // 使用模板
    public AppVersionBean versionConfig; // 升级配置
    public AppParameterConfBean parameterConfig; // 程序参数
    public AppSpecialConfBean specialConfig;
    public QaConfBean qaConfig;
    public DiscussConfBean discussConfig; // 评论配置
    public String deviceToken;
    public String pushToken;
    public String clientId;
    public long refreshTime;
    private Typeface typeface; // 字体
    private SharedPreferences readerPrefs; // 设置字体
    private SharedPreferences fontPrefs; // 改变字体
    protected String fontFileName;
    private SharedPreferences connStatePrefs; // 连接状态开关
    public String intentData;
    public String intentExtra;
    public HashSet<Integer> idSet = new HashSet<>();
    public HashSet<Integer> selectedIdSet = new HashSet<>();
    /**
     * Stays null until onCreate replaces it with an empty map; viewCache below follows the same
     * pattern.
     */
    public HashMap<String, ArrayList<HashMap<String, String>>> dataCache = null;
    public int retryCount = 0;						//重试次数
    public int loadCount = 0;						//加载次数
    public String globalAddress = null;
    public String alertEmail = null;
    public String addressAlt = null;
    public String globalAddressCopy = null;
    public String politicalAddress = null;
    public String dailyAddressAlt = null;
    public String peoplesDailyAddress = null;
    public String dailyAddressCopy = null;
    public String politicalAddressCopy = null;
    public String reserveUrl = null;
    public String spareUrl = null;
    public String backupUrl = null;
    public String hostUrl = "";
    public String shareKey = "";
    public ArrayList<View> viewCache = null;
    /**
     * Forms the suffix of the cache keys used by getAccount, loadSubscribeColumns and
     * saveSubscribeColumns, so each site reads and writes its own entries.
     */
    public static int siteId = 1; // 站点, read statically throughout the app
    public String lastDate = "";					//时间
    public int screenWidth = 0;						//屏幕宽度
    public int screenHeight = 0;					//屏幕高度
    public String extraText = "";
    public ArrayList<Column> columnList = new ArrayList<>();
    public List<Column> subscribeColumns = new ArrayList<>();
    public List<XYSelfMediaBean.XYEntity> subscribeCats = new ArrayList<>();
    public boolean isWechatLoginSuccess = false;
    public boolean isInBackground = false;
    public boolean nightMode = false;
    public Map<String, String> stringMap = new HashMap<>();
    public ArrayList<ScoreRuleBean> scoreRules = new ArrayList<>();		//积分规则
    /**
     * onCreate seeds keys 0 through 9 with a count of 0, so a get on any of those ten keys returns
     * 0 rather than null.
     */
    public HashMap<Integer, Integer> countMap = new HashMap<>();
    public int pendingCount = 0;
    public Bitmap topBitmap = null;
    public Bitmap bottomBitmap = null;
    public int displayMode = 0;
    public String wxAppId = ""; // 微信app id
    public int columnCount = 1;
    /**
     * 人民日报 AppKey
     */
    public String peopleDailyAppKey = "";
    public String sharedText = "";
    public List<Integer> idList = new ArrayList<Integer>();
    public int audioVideoArrangement = 1;
    public boolean showWechatShare = true;
    public boolean showWechatMomentsShare = true;
    public boolean showSinaShare = true;
    public boolean showQqShare = true;
    public boolean showQzoneShare = true;
    public boolean showDingDingShare = false;
    public int carouselStyle = 0;
    public int bigPicTitlePos = 0;
    public int threePicTitlePos = 0;
    public int extraCount = 0;
    public boolean carouselFullScreen = false;
    public boolean carouselFlag = false;
    public static boolean isLogin; // 是否已登录
    public String deviceId; // 设备号 (ANDROID_ID)
    public String userOtherId = "";
    public String mediaUploadKey = ""; // 上传音视频时换取token的key
    // 配置信息中的应用信息
    public static String appId;
    public String appName;
    public String appIcon;
    public String appDescription; // 也是默认的分享描述
    public String appPubTime;
    public int appRowId;
    public String appDownloadUrl;
    public String tenantCode;
    public String agentClientKey;
    public String ssoUrl;
    public String tokenD; // 5001/5002 栏目样式的分享页
    public String updateColumnVersion; // 服务端栏目版本
    // 栏目
    public Column hiddenColumn; // 类型4004的栏目
    public Column floatColumn; // 类型4005的栏目
    public Column localColumn; // 本地栏目 (样式205)
    public Column messageTreeColumn; // 资讯树栏目 (样式301)
    public static String homeColumnName; // 首页第一个栏目的名称
    public boolean subscribeChanged; // 订阅变化后, 订阅页重新加载
    public static boolean keepListOnEmpty = false;
    public static boolean statsEnabled = true; // 阅读时长任务上报
    // 列表显示
    public int imageRatioType = 1; // 0/1/其他 选择图片比例
    /**
     * These are width-to-height ratios stored as floats: 4f/3f is about 1.333, 16f/9f about 1.778
     * and 3f/2f is 1.5.
     */
    public float ratioType0 = 4f / 3f;
    public float ratioType1 = 16f / 9f;
    public float ratioOtherType = 3f / 2f;
    public float oneImageRatio = 16f / 9f;
    public float bigPicRatio1 = 16f / 9f, bigPicRatio2 = 4f / 3f, bigPicRatio3 = 3f;
    /** The list item's detail slots, in order: 3 source, 0 publish time, 1 comments, 2 clicks. */
    public List<Integer> subViewIndexes = new ArrayList<Integer>(java.util.Arrays.asList(3, 0, 1, 2));
    /**
     * ARGB values whose leading 0xff alpha byte makes each colour fully opaque; the night pair
     * gives lighter greys for a dark background.
     */
    public int titleColor = 0xff333333, readTitleColor = 0xff999999;
    public int nightTitleColor = 0xffcccccc, nightReadTitleColor = 0xff777777;
    public int cardBgColor;
    public boolean cardMode;
    public int cardMargin;
    public boolean helpEnabled = true;
    public int splashAnimType = 0;
    public String resolution; // 屏幕分辨率, 列表图片参数

    public void setCardBgColor(int color) {
        cardBgColor = color;
    }

    /**
     * Returns the instance stored by onCreate, or null if called before onCreate has run.
     */
    public static ReaderApplication getInstance() {
        return instance;
    }

    /**
     * Set by initTypeface during onCreate and replaced by changeFont; if initTypeface fails to
     * load a font, this returns Typeface.DEFAULT.
     */
    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public void onCreate() {
        LogUtil.info("onCreate");
        super.onCreate();
        // The application context is this same Application object, so the cast succeeds. instance
        // must be set before initTypeface runs, because that method loads assets through
        // ReaderApplication.instance.
        instance = (ReaderApplication) getApplicationContext(); // 获取上下文对象
        taskSubmitter = new TaskSubmitUtil();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Built from the raw pixel size, for example a 1080 by 1920 display gives "1080*1920".
        resolution = screenWidth + "*" + screenHeight;
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        appId = getString(R.string.app_Id);

        MultiDex.install(this);
        initGlide();
        // the reading history's Sugar tables (onTerminate ends it)
        SugarContext.init(this);


        // If the package lookup throws, the exception is only printed and the static versionName
        // stays null.
        try {
            String pkName = this.getPackageName();
            versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName; // 获取版本名
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also sets fontPrefs, which changeFont later depends on, so changeFont must not be called
        // before onCreate reaches this point.
        initTypeface();
        LogUtil.debug("ReaderApplication  AAA--ReaderApplication--time");
        dataCache = new HashMap<>();
        viewCache = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences(
                "readerMsg", 0);

        connStatePrefs = getSharedPreferences("checkStateMsg", 0);

        // When nothing is cached under subscribeCats the call yields null, and the null check
        // below replaces it with an empty list so later saves never store null.
        subscribeCats = CacheManager.get(getApplicationContext())
                .getAsObject("subscribeCats");
        if (subscribeCats == null) {
            subscribeCats = new ArrayList<>();
        }

        // Falls back to "北京" when the key has never been saved in the readerMsg preferences.
        savedCity = sharedPreferences.getString("savedCity", "北京");
        readerPrefs = getSharedPreferences("fontSytleMsg", 0);
        // 默认字体样式
        HashMap<String, Object> valueMap = new HashMap<>();
        // The value 1 is handed to PrefsHelper under the key fontSytle on every start, independent
        // of anything stored there before.
        valueMap.put("fontSytle", 1);
        PrefsHelper.saveValues(readerPrefs, valueMap);

        // globalAddress, globalAddressCopy and globalAddressAlt all start from one string
        // resource; the political and daily address pairs below are filled the same way.
        globalAddress = getString(R.string.app_global_address);
        alertEmail = getString(R.string.alert_email_address);
        globalAddressCopy = getString(R.string.app_global_address);
        globalAddressAlt = getString(R.string.app_global_address);
        politicalAddress = getString(R.string.app_political_situation_address);
        politicalAddressCopy = getString(R.string.app_political_situation_address);
        peoplesDailyAddress = getString(R.string.app_peoples_daily_address);
        dailyAddressCopy = getString(R.string.app_peoples_daily_address);
        wxAppId = getString(R.string.wx_app_id);
        peopleDailyAppKey = getString(R.string.people_daily_app_key);
        try {
            // A resource that is not a decimal integer makes Integer.valueOf throw, and the catch
            // leaves the arrangement at 1.
            audioVideoArrangement = Integer.valueOf(getString(R.string.arrange_audio_and_video));
        } catch (Exception e1) {
            audioVideoArrangement = 1;
        }
        // All these lookups share one try block. If any of them throws, the assignments after it
        // are skipped and those fields keep their declared defaults, and the empty catch hides the
        // failure.
        try {
            showWechatShare = getResources().getBoolean(R.bool.isShowShareThirdWechat);
            showWechatMomentsShare = getResources().getBoolean(R.bool.isShowShareThirdWechatMoments);
            showQqShare = getResources().getBoolean(R.bool.isShowShareThirdQQ);
            showQzoneShare = getResources().getBoolean(R.bool.isShowShareThirdQZone);
            showSinaShare = getResources().getBoolean(R.bool.isShowShareThirdSina);
            showDingDingShare = getResources().getBoolean(R.bool.isShowShareThirdDingDing);
            carouselStyle = getResources().getInteger(R.integer.carouselStyle);
            // Styles 2, 3, 9 and 10 set both carousel flags to true; every other value, for
            // example 0, sets both to false.
            if (carouselStyle == 2 || carouselStyle == 3 || carouselStyle == 10) {
                carouselFullScreen = true;
                carouselFlag = true;
            } else if (carouselStyle == 9) {
                carouselFullScreen = true;
                carouselFlag = true;
            } else {
                carouselFullScreen = false;
                carouselFlag = false;
            }
            bigPicTitlePos = getResources().getInteger(R.integer.bigPicTitlePos);
            threePicTitlePos = getResources().getInteger(R.integer.threePicTitlePos);
        } catch (Exception e) {
        }
        // The helper has to exist before restoreConnState, because that method writes the helper's
        // connState field.
        connStateHelper = new ConnStateHelper(this);
        restoreConnState();
        NightModeHelper.getInstance().init(this);
        // These beans are created empty so the fields are non-null after onCreate. qaConfig,
        // discussConfig and tipoffConfig are not created here and remain null at this point.
        uiConfig = new AppUIConfBean();
        globalConfig = new AppGlobalConfBean();
        templateConfig = new AppTemplateConfBean();
        versionConfig = new AppVersionBean();
        parameterConfig = new AppParameterConfBean();
        specialConfig = new AppSpecialConfBean();
        // Loop over i = 0..9 puts 0 for each key, giving countMap exactly ten entries.
        for (int i = 0; i < 10; i++) {
            countMap.put(i, 0);
        }
        msgCode = getString(R.string.msgCode);
        receiver1 = getString(R.string.receiver1);
        receiver2 = getString(R.string.receiver2);
        receiver3 = getString(R.string.receiver3);
        receiver4 = getString(R.string.receiver4);

    }

    /**
     * locationHelper stays null until this method is called; onCreate does not call it.
     */
    public void initAd() {
        locationHelper = new LocationHelper(this);
    }

    /**
     * 恢复并保存连接状态开关
     */

    protected void restoreConnState() {
        // Missing key reads as false. Writing the value straight back ensures the key exists from
        // then on, and the same value is then copied into connStateHelper.connState.
        boolean bln = connStatePrefs.getBoolean("connState", false);
        SharedPreferences.Editor edit = connStatePrefs.edit();
        edit.putBoolean("connState", bln);
        edit.apply();
        if (bln) {

            connStateHelper.connState = true;
        } else {
            connStateHelper.connState = false;
        }

    }

    /**
     * 设置字体样式
     *
     * @param fileName 字体文件名
     * @param name 字体名称
     */
    public void changeFont(String fileName, String name) {
        // fontFileName is updated before loading. The bundled font name is loaded from
        // assets/fonts, and any other name is loaded from FileStore's base path. Unlike
        // initTypeface this has no fallback, so if creating the Typeface throws, the exception
        // reaches the caller and the two preference entries are not written.
        fontFileName = fileName;

        if (fileName.equals("FZLTXHK-GBK_YS.ttf")) {
            typeface = Typeface.createFromAsset(ReaderApplication.instance.getAssets(), "fonts/" + fileName);
        } else {
            typeface = Typeface.createFromFile(FileStore.getBasePath() + fileName);
        }
        // Both keys go to changeFontMsg, which is the file initTypeface reads on the next start,
        // so the chosen font is restored there.
        SharedPreferences.Editor eidt = fontPrefs.edit();
        eidt.putString("changeFont", fileName);
        eidt.putString("fontName", name);
        eidt.apply();
    }


    public void initTypeface() {
        // With no saved choice, the name defaults to the bundled asset font, so a first launch
        // loads from assets.
        fontPrefs = getSharedPreferences(
                "changeFontMsg", 0);
        fontFileName = fontPrefs.getString(
                "changeFont", "FZLTXHK-GBK_YS.ttf");

        try {
            if (fontFileName.equals("FZLTXHK-GBK_YS.ttf")) {
                typeface = Typeface.createFromAsset(ReaderApplication.instance.getAssets(), "fonts/" + fontFileName);
            } else {
                typeface = Typeface.createFromFile(FileStore.getBasePath() + fontFileName);
            }
        } catch (Exception e) {
            // Any failure while loading, such as a missing downloaded font file, leaves the
            // typeface as the system default instead of null.
            typeface = Typeface.DEFAULT;

        }
    }

    /**
     * Only the single top running task is checked. The method returns true when that task's top
     * activity belongs to this package, and false when the list is empty or the package differs.
     */
    public boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list.size() > 0) {
            String topActivityPackageName = list.get(0).topActivity.getPackageName();
            if (!TextUtils.isEmpty(topActivityPackageName) && topActivityPackageName.equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        // subscribeCats is saved before the process is killed, so the categories survive into the
        // next launch.
        CacheManager.get(getApplicationContext()).put("subscribeCats", subscribeCats);
        android.os.Process.killProcess(android.os.Process.myPid());
        LogUtil.info("onLowMemory");
        super.onLowMemory();
    }

    /**
     * 保存订阅数据，关闭所有界面并结束进程
     */
    public void exitApp() {
        // Order matters: the categories are saved first, then every activity tracked by
        // ActivityCollector is finished, and finally the process is ended.
        CacheManager.get(getApplicationContext()).put("subscribeCats", subscribeCats);
        ActivityCollector.getInstance().finishAll();
        System.gc();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * A manifest meta-data entry under the custom module key means that module configures Glide.
     * Only when no such entry is found, or the package lookup fails, is the OkHttp-backed loader
     * from GlideProgressRegistry registered for GlideUrl requests.
     */
    private void initGlide() {
        boolean hasCustomGlideMoudle;
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String val = applicationInfo.metaData.getString("com.galvovex.product.core.glide.MyGlideModule");
            hasCustomGlideMoudle = val != null;
        } catch (PackageManager.NameNotFoundException e) {
            hasCustomGlideMoudle = false;
        }
        if (!hasCustomGlideMoudle) {
            Glide.get(this).register(GlideUrl.class, InputStream.class,
                    new OkHttpModelLoader.OkHttpLoaderFactory(GlideProgressRegistry.getClient()));
        }
    }

    /**
     * Returns the account cached for the current siteId, or null when nothing is stored or the
     * stored text is blank.
     */
    public Account getAccount() {
        Account account;
        CacheManager cache = CacheManager.get(ReaderApplication.instance);
        // The key contains siteId, so each site keeps its own login.
        String accountInfo = cache.getAsString("login_siteID_" + siteId);
        LogUtil.verbose(TAG + "-getAccountInfo-" + (accountInfo != null));
        // A stored string that is only whitespace, for example "  ", trims to "" and is treated
        // the same as no login.
        if (accountInfo == null || accountInfo.trim().equals("")) {
            account = null;
        } else {
            account = Account.objectFromData(accountInfo);
        }
        return account;
    }

    /**
     * 获取用户订阅栏目列表
     */
    public void loadSubscribeColumns() {
        // When the cache has no entry, or only blank text, subscribeColumns keeps whatever list it
        // already held instead of being cleared.
        CacheManager cache = CacheManager.get(instance);
        String subscolumn = cache.getAsString("cache_subscribeColumn_siteID_" + siteId);
        LogUtil.verbose(TAG + "-getsubscolumn-" + subscolumn);
        if (subscolumn != null && !subscolumn.trim().equals("")) {
            subscribeColumns = JsonUtils.parseColumns(subscolumn);
        }
    }

    public void saveSubscribeColumns() {
        // Serialises with Gson under the same siteId-based key that loadSubscribeColumns reads, so
        // saving and then loading with an unchanged siteId round-trips the list.
        CacheManager.get(getApplicationContext()).put("cache_subscribeColumn_siteID_" + siteId, new Gson().toJson(subscribeColumns));
    }

    /**
     * The mask becomes a full-screen translucent window that cannot take focus or touches, so
     * input still reaches the activity below it.
     */
    public void enableNightMode(Activity mMainActivity, View mask) {
        WindowManager windowManager = (WindowManager) mMainActivity
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        localLayoutParams.gravity = Gravity.BOTTOM;
        localLayoutParams.y = 10;
        try {
            // If addView throws, for example because the mask is already attached, the error is
            // only printed, and nightMode is still set to true and saved.
            windowManager.addView(mask, localLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nightMode = true;
        // Uses commit rather than apply, so the isNight flag is written synchronously before the
        // method returns.
        getSharedPreferences("readerMsg", 0)
                .edit().putBoolean("isNight", nightMode).commit();
    }

    public void disableNightMode(Activity mMainActivity, View mask) {
        WindowManager windowManager = (WindowManager) mMainActivity
                .getSystemService(Context.WINDOW_SERVICE);
        try {
            // Removal errors, such as a mask that was never added, are swallowed, and the night
            // flag is still cleared and committed.
            windowManager.removeView(mask);
        } catch (Exception localException) {
        }

        nightMode = false;
        getSharedPreferences("readerMsg", 0)
                .edit().putBoolean("isNight", nightMode).commit();
    }

    /**
     * Android does not call onTerminate on production devices, so the saves in onTrimMemory,
     * onLowMemory and exitApp are the ones that normally persist subscribeCats.
     */
    public void onTerminate() {
        LogUtil.info("onTerminate");
        CacheManager.get(getApplicationContext()).put("subscribeCats", subscribeCats);
        SugarContext.terminate();
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtil.info("onTrimMemory");
        CacheManager.get(getApplicationContext()).put("subscribeCats", subscribeCats);
        super.onTrimMemory(level);
    }

    /**
     * Changes only the in-memory flag; unlike enable and disable, it neither touches the overlay
     * nor writes isNight to preferences.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }


    public Bitmap getTopBitmap() {
        return topBitmap;
    }


    public void setTopBitmap(Bitmap topBitmap) {
        this.topBitmap = topBitmap;
    }

    public Bitmap getBottomBitmap() {
        return bottomBitmap;
    }

    public void setBottomBitmap(Bitmap bottomBitmap) {
        this.bottomBitmap = bottomBitmap;
    }

    /**
     * Returns the live list itself, so changes made by callers change this Application's state
     * directly.
     */
    public List<Integer> getIdList() {
        return idList;
    }


    public void setIdList(List<Integer> idList) {
        this.idList = idList;
    }

}
