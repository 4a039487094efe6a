/*
 * Runs the app's startup screen. Once the presenter delivers the remote configuration, it either
 * shows a first-launch agreement dialog or sets up SDKs and saved state, then picks one current
 * startup ad and shows it as swipeable pictures, a video or a web page before opening the help or
 * home screen. Control runs initEvents, initTask, the presenter, showConfig, the dialogs if
 * needed, then initData and recordBrowseDuration, which posts message 206 to show an ad or 207 to
 * leave. SplashHandler handles these on the main thread; timers, taps and media callbacks end the
 * ad by posting 207, and only the first 207 that finds adDone set and exiting and navigated clear
 * calls navigateToNext. The chosen ad, countdown, alert ads and deep-link parameters are held in
 * fields and handed on through extras.
 */
package com.galvovex.product.welcome.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;
import cn.jiguang.jmlinksdk.api.JMLinkCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dm.mdstream.MdStream;
import com.dm.mdstream.bridge.model.ShareChannel;
import com.dm.mdstream.bridge.model.ShareInfo;
import com.dm.mdstream.internal.ShareCallBack;
import com.dm.mdstream.ui.ActivityContext;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.activity.HelpActivity;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.MediaType2;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.home.ui.PeoplesDailyDetailActivity;
import com.galvovex.product.push.MyGetuiIntentService;
import com.galvovex.product.push.MyGetuiService;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.BackgroundUtils;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.PreferenceCache;
import com.galvovex.product.util.RootUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.NfProgressBar;
import com.galvovex.product.view.ServiceProtocolDialog;
import com.galvovex.product.view.VideoView;
import com.galvovex.product.welcome.beans.AdvBean;
import com.galvovex.product.welcome.beans.ConfigResponse;
import com.galvovex.product.welcome.presenter.CommonPresenter;
import com.galvovex.product.welcome.presenter.SplashPresenter;
import com.galvovex.product.welcome.presenter.SplashPresenterImpl;
import com.galvovex.product.welcome.view.ConfigView;
import com.galvovex.product.widget.TypefaceTextView;
import com.igexin.sdk.PushManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * Given to SplashPresenterImpl as its ConfigView, so the loading, error and showConfig methods
 * below are the presenter's way back into the activity.
 */
public class SplashActivity extends BaseActivity implements ConfigView {
    /**
     * Root view; onResume reapplies the background and typeface to it whenever the binding exists.
     */
    @Bind(R.id.layout_splash)
    FrameLayout layout;
    /**
     * Shown by showError in place of layoutContent; tapping it reruns initTask, which swaps the
     * two back.
     */
    @Bind(R.id.layout_error)
    LinearLayout layoutError;
    @Bind(R.id.layout_content)
    FrameLayout layoutContent;
    /**
     * Made visible only for type 1 ads; tapping it counts as an ad click, not a skip.
     */
    @Bind(R.id.btnSplashjump)
    Button btnSplashjump;
    /**
     * Visible while the video is preparing and hidden again in onPrepared.
     */
    @Bind(R.id.progress_bar_splash)
    NfProgressBar progressBar;
    @Bind(R.id.ivSpash)
    ImageView ivSpash;
    /**
     * Shows multi-picture ads through AdPagerAdapter, whose pages are the views in pageViews.
     */
    @Bind(R.id.viewpagerSpash)
    ViewPager viewPager;
    /**
     * Its label carries the remaining seconds in picture modes; tapping it sets skipped and ends
     * the splash.
     */
    @Bind(R.id.btnSplashSkip)
    Button btnSplashSkip;
    @Bind(R.id.video_splash)
    RelativeLayout videoLayoutView;
    /**
     * Its max is set to the video duration, so progress and seek positions are both video
     * milliseconds.
     */
    @Bind(R.id.seekbar_splash)
    SeekBar seekBarView;
    @Bind(R.id.vdoViSpash)
    VideoView vdoViSpash;
    /**
     * 直接全屏加载广告webview
     */
    @Bind(R.id.flSplashWebview)
    FrameLayout flSplashWebview;
    /**
     * Holds the isFirst flag; either agree button in the two dialogs rewrites it to false.
     */
    SharedPreferences openFirstPrefs;
    /**
     * True until an agree button stores isFirst=false; showConfig uses it to choose between the
     * agreement dialog and a direct start.
     */
    boolean firstLaunch = true;

    /**
     * These values travel as arg2 of a 206 message and pick the display branch in
     * showSplashContent; arg1 then carries the display time in seconds.
     */
    private final int MODE_PICS = 5;
    private final int MODE_IMAGE = 6;
    private final int MODE_VIDEO = 7;
    private final int MODE_WEB = 8;

    /**
     * Static, so the value is shared by every instance of this activity in the process;
     * onBackPressed sets it so a late 207 no longer opens the next screen.
     */
    private static boolean exiting;//退出中
    /**
     * Static; each path that ends the ad sets it, and the 207 handler clears it again when it
     * accepts the message.
     */
    private static boolean adDone;//广告页加载完成
    /**
     * Makes navigateToNext attach the selected ad as an article for the next screen.
     */
    private boolean adClicked;//点击广告的标志
    /**
     * Ends the loop in SkipCountdownTask.
     */
    private boolean skipped; //点击了跳过
    private boolean showHelp = false;
    /**
     * Set first in navigateToNext, so any 207 handled afterwards is ignored.
     */
    private boolean navigated = false; //直接指定到下一个页面的处理过程是否已执行过

    /**
     * navigateToNext adds its keys to this bundle and passes it as the next activity's extras.
     */
    private Bundle extras;//上个页面传递过来的参数
    private String pendingUrl = null;
    /**
     * Set only when parseLinkParams returns a map for the launching intent's data.
     */
    private boolean wokenByLink = false;//是否通过超链接跳转到Splash页的指示变量
    private boolean pageLoaded;//网页是否加载过了一次（此变量的目的是：网页加载完成和加载错误都会触发之后的动作 ，为了防止重复执行，所以在此设置此变量，防止重复执行）
    /**
     * Replaced by parseLinkParams; becomes null after a link without a usable fileId.
     */
    private HashMap<String, String> jmLinkParams = new HashMap<>();

    protected SharedPreferences readerPrefs;//阅读设置属性
    private SharedPreferences helpPrefs = null;
    /**
     * Only pushState is read from it, and that value is only logged.
     */
    private SharedPreferences checkStatePrefs;//读取推送开关状态
    /**
     * Built once and reused, so reopening the agreement from the tip dialog uses the same builder.
     */
    private ServiceProtocolDialog.Builder serviceDialog;
    private SplashPresenter presenter = null;
    private ConfigResponse config;
    /**
     * The one startup ad chosen in recordBrowseDuration; stays null when no ad is inside its time
     * window.
     */
    private AdvBean selectedAd;
    /**
     * Ads with showType 1; navigateToNext passes them to the next screen under adv_alert.
     */
    private List<AdvBean> alertAds = new ArrayList<>();//弹窗广告
    /**
     * Pictures of the selected ad; addPicViews builds pages from it and preloadImages caches the
     * same URLs.
     */
    private List<AdvBean.InfoBean.PicsBean> picList;
    private List<AdvBean.InfoBean.VideoBean> videoList;
    private WebView splashWebView;//加载网页的webview
    /**
     * Stays -1 until onPause saves a playback position; onResume resumes only for a value above 0.
     */
    private int videoPosition = -1;

    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Main-thread queue for the codes 206 to 210 handled in SplashHandler.
     */
    private SplashHandler handler = new SplashHandler(this);
    private String logTag = "SplashActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the full-screen ad WebView on first use in MODE_WEB: JavaScript, DOM storage and
     * database storage on, file access and file-URL access off, wide viewport with single-column
     * layout, and three named JavaScript interfaces removed. The view is added to flSplashWebview
     * only when that binding exists, but splashWebView is assigned either way, so the caller's
     * null check after this call passes.
     */
    public void markBrowseStart() {

        splashWebView = new WebView(this);
        splashWebView.getSettings().setSavePassword(false);//清除表单缓存，防止每次在加载有表单的页面点击提交和重新填表的时候任然保留以前填入的表单内容，为给用户造成困扰
        splashWebView.getSettings().setAllowFileAccess(false);//禁止启用或禁止WebView访问文件数据
        splashWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        splashWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        splashWebView.getSettings().setJavaScriptEnabled(true);
        splashWebView.getSettings().setSupportZoom(true);// 支持缩放
        splashWebView.getSettings().setDatabaseEnabled(true);//调用js缓存本地存储
        splashWebView.getSettings().setDomStorageEnabled(true);// 启用DOM存储

        splashWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//支持插件

        // Media autoplay without a user tap is allowed only when AppUtils reports a new enough
        // Android version.
        if (AppUtils.isAndroidAbove41()) {
            splashWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        splashWebView.getSettings().setDomStorageEnabled(true);
        splashWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        splashWebView.getSettings().setLoadWithOverviewMode(true);
        splashWebView.getSettings().setUseWideViewPort(true);
        if (flSplashWebview != null) {
            flSplashWebview.addView(splashWebView);
        }

        splashWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        splashWebView.removeJavascriptInterface("accessibility");
        splashWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Reads seven article parameters from a deep-link URI. Empty pairs written as name=& are cut
     * out first so getQueryParameter gives null for them instead of an empty string; for example
     * ?fileId=12&title=&colID=3 becomes ?fileId=12&colID=3. An empty pair at the very end, with no
     * & after it, is not matched and still reads as empty. Returns null when fileId is empty or
     * the text undefined; on any exception the field's current value is returned.
     */
    public HashMap<String, String> parseLinkParams(Uri uri) {
        try {
            String paramString = uri.toString();
            //去除参数为空的情况
            if (paramString.contains("fileId=&")) {
                paramString = paramString.replace("fileId=&", "");
            }
            if (paramString.contains("articleType=&")) {
                paramString = paramString.replace("articleType=&", "");
            }
            if (paramString.contains("imageUrl=&")) {
                paramString = paramString.replace("imageUrl=&", "");
            }
            if (paramString.contains("colID=&")) {
                paramString = paramString.replace("colID=&", "");
            }
            if (paramString.contains("linkID=&")) {
                paramString = paramString.replace("linkID=&", "");
            }
            if (paramString.contains("title=&")) {
                paramString = paramString.replace("title=&", "");
            }
            if (paramString.contains("colName=&")) {
                paramString = paramString.replace("colName=&", "");
            }
            Uri params = Uri.parse(paramString);
            String fileId = params.getQueryParameter("fileId");//获取到新闻id
            String articleType = params.getQueryParameter("articleType");
            String imageUrl = params.getQueryParameter("imageUrl");
            String colID = params.getQueryParameter("colID");
            String linkID = params.getQueryParameter("linkID");
            String title = params.getQueryParameter("title");
            String colName = params.getQueryParameter("colName");

            if (StringUtils2.isEmpty(fileId) || fileId.equals("undefined")) {//如果文章id为空
                return null;
            }
            // A fresh map each time, so keys from an earlier link never carry over; individual
            // values may still be null.
            jmLinkParams = new HashMap<>();

            jmLinkParams.put("fileId", fileId);
            jmLinkParams.put("articleType", articleType);
            jmLinkParams.put("imageUrl", imageUrl);
            jmLinkParams.put("colID", colID);
            jmLinkParams.put("linkID", linkID);
            jmLinkParams.put("title", title);
            jmLinkParams.put("colName", colName);
        } catch (Exception e) {
        }
        return jmLinkParams;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void initViews() {

    }

    /**
     * Only keeps the bundle; the startup work runs later in the no-argument initData.
     */
    @Override
    protected void initData(Bundle extras) {
        LogUtil.log(activityName + "SplashActivity getBundleExtras-extras " + extras);
        this.extras = extras;
    }

    /**
     * Reads the first-launch flag, then starts initTask once the decor view runs its queued work,
     * going through handler so it is handled on the main thread in line with the other splash
     * messages.
     */
    @Override
    protected void initEvents() {
        openFirstPrefs = getSharedPreferences("isOpenFirst", Context.MODE_PRIVATE);
        firstLaunch = openFirstPrefs.getBoolean("isFirst", true);
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(initTask);
            }
        });
    }

    /**
     * Shows content and hides the error view on every run, which lets it serve as the retry action
     * too. The presenter is created once and reused, while a new CommonPresenter is started on
     * each run.
     */
    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            layoutContent.setVisibility(View.VISIBLE);
            layoutError.setVisibility(View.GONE);
            if (presenter == null) {
                presenter = new SplashPresenterImpl(context, SplashActivity.this);
            }
            CommonPresenter commonPresenter = new CommonPresenter();
            commonPresenter.start();
            presenter.start();
        }
    };
    boolean initialized = false;

    /**
     * Request code 1 reruns initTask whatever the grant results are; other codes only reach the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    handler.post(initTask);
                }
            });
        }
    }

    /**
     * Called after the user agrees or, on later launches, straight from showConfig, and each
     * caller runs recordBrowseDuration right after it. It starts the SDKs, registers the link
     * routes that onDestroy removes, finishes a splash that only brought a running task forward,
     * restores cached credentials into the application, parses link data and sets push, night mode
     * and cache defaults.
     */
    public void initData() {
        initSdks();

        //调用默认跳转，在该回调中实现默认的Deep Link信息处理
        JMLinkAPI.getInstance().registerDefault(new JMLinkCallback() {
            @Override
            public void execute(Map<String, String> params, Uri linkUri) {
                //拿到Deep Link的全部内容
                //params: Deep Link传递的自定义参数
                //linkUri: 唤醒当前应用的Uri
            }
        });

        //调用注册的自定义路由，在该回调中实现注册Path对应的Deep Link信息处理
        JMLinkAPI.getInstance().register("article_detail", new JMLinkCallback() {
            @Override
            public void execute(Map<String, String> params, Uri linkUri) {
                //拿到Deep Link的全部内容
                //params: Deep Link传递的自定义参数
                //linkUri: 唤醒当前应用的Uri
            }
        });

        // With no link data and FLAG_ACTIVITY_BROUGHT_TO_FRONT set, the launch only surfaced an
        // existing task, so the splash finishes and skips the rest of setup.
        if (getIntent().getData() == null) {
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
        }

        // Copies the saved token, key and secret into the application; lastUpdateTime is set only
        // from a non-empty cached string, and a parse failure or cache error is swallowed,
        // skipping whatever follows it in the block.
        try {
            CacheManager cacheManager = CacheManager.get(ReaderApplication.instance);
            ReaderApplication application = ReaderApplication.getInstance();
            application.thirdUrl = cacheManager.getAsString("authToken");
            application.firstUrl = cacheManager.getAsString("appKey");
            application.secondUrl = cacheManager.getAsString("appSecret");
            String lastUpdateTime = cacheManager.getAsString("authTokenTime");
            if (!StringUtils2.isEmpty(lastUpdateTime)) {
                application.lastUpdateTime = Long.valueOf(lastUpdateTime);
            }

        } catch (Exception e) {
        }

        Uri data = getIntent().getData();
        // A null result from parseLinkParams sets jmLinkParams to null and leaves wokenByLink
        // false.
        if (data != null) {
            jmLinkParams = parseLinkParams(data);
            if (jmLinkParams != null) {
                wokenByLink = true;
            }
        }

        boolean isRoot = RootUtil.isRooted();
        // The root check only shows a warning toast; startup carries on.
        if (isRoot) {
            ToastUtil.showShort(context, "检测到您的手机已root,可能存在盗取信息风险！");
        }

        readerPrefs = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
        helpPrefs = getSharedPreferences("helpMsg", Context.MODE_PRIVATE);
        checkStatePrefs = getSharedPreferences("checkStateMsg", Context.MODE_PRIVATE);

        boolean isPushState = checkStatePrefs.getBoolean("pushState", true);
        LogUtil.log(activityName + "-initData-pushState-" + isPushState);
        // Registers the push service and intent service with the application context, not the
        // activity.
        PushManager.getInstance().initialize(this.getApplicationContext(), MyGetuiService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), MyGetuiIntentService.class);

        initNightMode();
        setViewPager(viewPager);

        //  退出登陆时候，清空保存的话题ID
        PreferenceCache.get(this).write("topic", JSONArray.parseArray(JSON.toJSONString(new ArrayList())).toString());

        // Stores the current Calendar only when nothing is saved for this siteId, so the first
        // stored time is kept across launches.
        if (cache.getAsObject("myEventTime_siteID_" + ReaderApplication.siteId) == null) {
            cache.put("myEventTime_siteID_" + ReaderApplication.siteId, Calendar.getInstance());
        }

        CacheManager.get(getApplicationContext()).put(MediaType2.audioServiceCreateKey, false);

    }

    /**
     * Reads nightState, defaulting to false (day), and pushes it and the matching card background
     * color into readApp.
     */
    public void initNightMode() {

        SharedPreferences nightPrefs = getSharedPreferences("NightModeMsg",
                Context.MODE_PRIVATE);
        boolean nightState = nightPrefs.getBoolean("nightState", false);
        if (readApp != null) {
            readApp.setNightMode(nightState);
        }
        if (nightState) {
            readApp.setCardBgColor(getResources().getColor(R.color.card_bg_night));
        } else {
            readApp.setCardBgColor(getResources().getColor(R.color.card_bg_day));
        }
        readApp.nightMode = nightState;
    }

    /**
     * Attached to every picture page; it acts only for type 1 ads, hiding both buttons and ending
     * the splash as an ad click.
     */
    private class AdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (selectedAd != null && selectedAd.getType() == 1) {
                btnSplashSkip.setVisibility(View.GONE);
                btnSplashjump.setVisibility(View.GONE);
                adDone = true;
                adClicked = true;
                handler.obtainMessage(207).sendToTarget();
            }
        }
    }

    /**
     * Routes the four bound views. A picture tap needs config.getArticle() to be set, the jump
     * button needs a type 1 ad, skip always ends the splash and also stops the countdown thread,
     * and the error view reruns initTask.
     */
    @OnClick({R.id.ivSpash, R.id.btnSplashSkip, R.id.btnSplashjump, R.id.layout_error})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivSpash://点击某张图片
                if (config != null && config.getArticle() != null) {
                    btnSplashSkip.setVisibility(View.GONE);
                    btnSplashjump.setVisibility(View.GONE);
                    adDone = true;
                    adClicked = true;
                    handler.obtainMessage(207).sendToTarget();
                }
                break;
            case R.id.btnSplashSkip: //点击跳过进入下一个页面
                btnSplashSkip.setVisibility(View.GONE);
                btnSplashjump.setVisibility(View.GONE);
                adDone = true;
                skipped = true;
                handler.obtainMessage(207).sendToTarget();
                break;
            case R.id.btnSplashjump://点击跳转按钮
                if (selectedAd != null && selectedAd.getType() == 1) {
                    btnSplashSkip.setVisibility(View.GONE);
                    btnSplashjump.setVisibility(View.GONE);
                    adDone = true;
                    adClicked = true;
                    handler.obtainMessage(207).sendToTarget();
                }
                break;
            case R.id.layout_error:
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(initTask);
                    }
                });
                break;

            default:
                return;
        }
    }

    /**
     * Sets exiting so queued 207 messages no longer navigate, then finishes and ends the whole
     * process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exiting = true;
        finish();
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // videoPosition starts at -1 and 0 is the beginning, so only a position saved by onPause
        // resumes playback.
        if (videoPosition > 0) {
            vdoViSpash.seekTo(videoPosition);
            vdoViSpash.start();
        }
        if (layout != null)
            BackgroundUtils.apply(this, layout, readApp.getTypeface());
    }

    /**
     * Pauses the video and saves its position for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        vdoViSpash.pause();
        videoPosition = vdoViSpash.getCurrentPosition();
    }

    @Override
    protected String getTitleText() {
        return "Splash";
    }


    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }


    /**
     * Removes the link routes registered in initData, stops the seek-bar updater, and detaches and
     * destroys the ad WebView if one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMLinkAPI.getInstance().unregisterDefault();//注销默认跳转回调
        JMLinkAPI.getInstance().unregister("article_detail");//注销自定义路由

        vdoViSpash.destroyDrawingCache();
        uiHandler.removeCallbacks(progressUpdater);
        //各种逻辑处理完毕后调用，清除缓存
        if (flSplashWebview != null) {
            flSplashWebview.removeAllViews();
        }
        if (splashWebView != null) {
            splashWebView.removeAllViews();
            splashWebView.destroy();
        }
        System.gc();
    }

    @Override
    public void showLoading() {
        LogUtil.log(activityName + "开始加载配置文件");
    }

    /**
     * Swaps the content for layoutError; its click reruns initTask, which shows the content again.
     */
    @Override
    public void showError(String error) {
        LogUtil.log(activityName + "-showError-" + error);
        layoutContent.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showException(String error) {

    }

    @Override
    public void showNetError() {
        LogUtil.log(activityName + "-showNetError-");
        this.showError("");
    }


    @Override
    public void hideLoading() {
        LogUtil.log(activityName + "配置文件加载完成");
    }

    /**
     * The presenter's result enters here; isFirst is read again so a value stored after initEvents
     * is honoured.
     */
    @Override
    public void showConfig(ConfigResponse config) {
        this.config = config;
        openFirstPrefs = getSharedPreferences("isOpenFirst", Context.MODE_PRIVATE);
        firstLaunch = openFirstPrefs.getBoolean("isFirst", true);
        if (firstLaunch) {
            showAgreementDialog();
        } else {
            initData();
            recordBrowseDuration();
        }
    }

    /**
     * Reports app start and then decides what the splash shows. Ads are split by showType, 0 for
     * startup and 1 for alerts; startup ads outside their time window are dropped, one is picked,
     * countdown takes its pageTime, and its type selects pictures (0 or 1), video (2) or nothing.
     * The branches post either a 206 message carrying seconds and mode or a 207 with adDone
     * already set, so the handler moves on.
     */
    public void recordBrowseDuration() {
        //统计应用启动信息
        EventSubmitUtil.getInstance(ReaderApplication.getInstance()).reportAppInit();

        // initData finishes a splash that only brought the running app to the front; it goes
        // nowhere then
        if (isFinishing()) {
            return;
        }
        if (config != null) {
            if (config != null && config.getApp_specialConf() != null) {
                // A turnGray value of 1 switches to the gray skip buttons here and to the gray
                // loading branch in addPicViews.
                grayMode = config.getApp_specialConf().getTurnGray() == 1;
            }
            if (grayMode) {
                btnSplashjump.setBackgroundResource(R.drawable.splash_skipbt_graybg);
                btnSplashSkip.setBackgroundResource(R.drawable.splash_skipbt_graybg);
            }

            Message msg = handler.obtainMessage(206);
            LogUtil.log(activityName + "-splashPage-time-" + config.toString());
            List<AdvBean> ads = config.getAd();//获得所有的广告页列表
            List<AdvBean> startupAdList = new ArrayList<>();
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    if (ads.get(i).getShowType() == 0) {
                        startupAdList.add(ads.get(i));
                    } else if (ads.get(i).getShowType() == 1) {
                        alertAds.add(ads.get(i));
                    }
                }
            }

            List<AdvBean> removeAds = new ArrayList<>();
            // An ad stays only if startTime <= endTime and startTime <= now <= endTime, with now
            // from System.currentTimeMillis. For start 1000 and end 2000, now 1500 keeps it, while
            // now 2500, or start 3000 with end 2000, drops it.
            if (startupAdList.size() > 0) {
                // removeIf is missing below API 24, so the loop walks a copy and removes from
                // startupAdList, which keeps the list being iterated unchanged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    removeAds.addAll(startupAdList);
                    int adsSize = removeAds.size();
                    long nowLong = System.currentTimeMillis();
                    for (int i = 0; i < adsSize; i++) {
                        AdvBean adv = removeAds.get(i);
                        if (adv != null && ((adv.getStartTime() > adv.getEndTime())
                                || (nowLong < adv.getStartTime()) || (nowLong > adv.getEndTime()))) {
                            startupAdList.remove(adv);
                        }
                    }
                } else {
                    try {
                        long nowLong = (System.currentTimeMillis());
                        startupAdList.removeIf(advBean -> (advBean.getStartTime() > advBean.getEndTime())
                                || (nowLong < advBean.getStartTime()) || (nowLong > advBean.getEndTime()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // nextInt(size) yields 0 to size-1, so with three ads each of index 0, 1 and 2 is
                // equally likely.
                if (startupAdList.size() > 1) {//如果有多个，在中间选随机选择一个
                    selectedAd = startupAdList.get(random.nextInt(startupAdList.size()));
                } else if (startupAdList.size() > 0) {//如果只有一个，选第一个
                    selectedAd = startupAdList.get(0);
                }

                if (selectedAd != null) {//若选中某个广告
                    int displayTime = selectedAd.getPageTime();//广告页的停留时间
                    // countdown feeds the skip label and SkipCountdownTask; the 206 message
                    // carries the same value in arg1.
                    countdown = displayTime;
                    switch (selectedAd.getType()) {
                        case 0:
                        case 1: //图片类型 1：图片 2：视频
                            if (selectedAd.getInfo() != null) {//广告的内容不为空
                                picList = selectedAd.getInfo().getPics();//获得所有的图片
                                addPicViews();
                                preloadImages();
                            } else {
                                adDone = true;
                                msg = handler.obtainMessage(207);
                            }

                            // A pageTime of 0 or 1 second, or no pictures, ends the splash at
                            // once. With pageTime 5 and two pictures it goes on with a 206
                            // carrying arg1 5 and MODE_PICS.
                            if (displayTime <= 1 || picList == null || picList.size() == 0) {
                                adDone = true;
                                handler.obtainMessage(207).sendToTarget();
                                break;
                            }

                            msg.arg1 = displayTime;
                            msg.arg2 = MODE_PICS;
                            msg.sendToTarget();
                            break;
                        case 2:
                            if (selectedAd.getInfo() != null) {
                                videoList = selectedAd.getInfo().getVideos();
                                setupVideo();
                            } else {
                                adDone = true;
                                msg = handler.obtainMessage(207);
                            }

                            msg.arg1 = displayTime;
                            msg.arg2 = MODE_VIDEO;
                            msg.sendToTarget();

                            break;
                        default:
                            adDone = true;
                            handler.obtainMessage(207).sendToTarget();
                            break;
                    }
                } else {
                    adDone = true;
                    handler.obtainMessage(207).sendToTarget();
                }
            } else {
                adDone = true;
                handler.obtainMessage(207).sendToTarget();
            }
        } else {
            adDone = true;
            handler.obtainMessage(207).sendToTarget();
        }
    }

    /**
     * Builds the hand-off and finishes the splash. Link parameters, the clicked ad as an
     * ArticleEntity (type, ad ID as fileId, link URL and title when present) and the alert ads go
     * into extras. HelpActivity opens when AppUtils.shouldShowHelp and readApp.helpEnabled both
     * hold; otherwise HomeActivity opens, and it also gets isFromGeTui when a getuiData string is
     * present.
     */
    private void navigateToNext() {
        navigated = true;
        showHelp = AppUtils.shouldShowHelp(context, true);
        LogUtil.log(activityName + "-isShowHelp-:" + showHelp);
        if (wokenByLink) { //若是通过超链接应用内跳转到该页面的处理
            extras.putBoolean("isHasAdArticalContent", adClicked);
            extras.putBoolean("htmlWakeApp", wokenByLink);
            extras.putSerializable("jMLinkMap", jmLinkParams);
        }
        if (adClicked) {
            extras.putBoolean("isHasAdArticalContent", adClicked);

            ConfigResponse.ArticleEntity articleEntity = new ConfigResponse.ArticleEntity();
            articleEntity.setArticleType(selectedAd.getType());
            articleEntity.setFileId(selectedAd.getAdvID());
            if (selectedAd.getInfo() != null) {
                if (!StringUtils2.isEmpty(selectedAd.getInfo().getLinkUrl())) {
                    articleEntity.setContentUrl(selectedAd.getInfo().getLinkUrl());
                }
            }
            if (!StringUtils2.isEmpty(selectedAd.getTitle())) {
                articleEntity.setTitle(selectedAd.getTitle());
            }

            extras.putSerializable("AdArticalContent", articleEntity);
        }

        if (alertAds != null && alertAds.size() > 0) {
            extras.putSerializable("adv_alert", (Serializable) alertAds);
        }

        if (showHelp && readApp.helpEnabled) {
            Intent it = new Intent();
            it.setClass(this.getApplication().getApplicationContext(),
                    HelpActivity.class);
            if (extras != null) {
                it.putExtras(extras);
            }
            startActivity(it);
            finish();
        } else {
            Intent it = new Intent();
            it.setClass(this.getApplication().getApplicationContext(),
                    HomeActivity.class);
            if (extras != null) {
                String sr = extras.getString("getuiData");
                if (!StringUtils2.isEmpty(sr)) {
                    extras.putBoolean("isFromGeTui", true);
                }
                it.putExtras(extras);
            }
            startActivity(it);
            finish();
        }
    }

    /**
     * Handles 206. Without a network the splash ends at once. With one, the skip button shows the
     * countdown, the jump button appears for type 1 ads, and picture modes get a Timer that posts
     * 207 after arg1 seconds plus a countdown thread; video ends through its completion listener,
     * and a web page starts the same timer once it has finished or failed loading.
     */
    private void showSplashContent(final Message msg) {
        long delayMillis = 0;
        boolean isNetConnected = InfoHelper.checkNetWork(context);
        if (isNetConnected) { //有网络状态
            // The number is appended only when the button first appears; after that, 208 messages
            // update it.
            if (btnSplashSkip.getVisibility() != View.VISIBLE) {
                btnSplashSkip.setText(getResources().getText(R.string.splashSkipButtonText).toString() + countdown);
                btnSplashSkip.setVisibility(View.VISIBLE);
            }
            if (selectedAd != null && selectedAd.getType() == 1) {
                btnSplashjump.setVisibility(View.VISIBLE);
            }

            if (msg.arg2 == MODE_PICS || msg.arg2 == MODE_IMAGE) {
                delayMillis = msg.arg1 * 1000L;
                // The Timer thread only sets adDone and posts 207, so navigation itself still runs
                // on the main thread in SplashHandler.
                new java.util.Timer().schedule(new java.util.TimerTask() {
                    @Override
                    public void run() {
                        adDone = true;
                        handler.obtainMessage(207).sendToTarget();
                    }
                }, delayMillis);
                Thread skipThread = new Thread(new SkipCountdownTask());
                skipThread.start();
            }

            switch (msg.arg2) {
                case MODE_PICS: //显示多张
                    vdoViSpash.setVisibility(View.GONE);
                    ivSpash.setVisibility(View.GONE);
                    videoLayoutView.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    viewPager.setAdapter(new AdPagerAdapter());
                    if (readApp.splashAnimType == 0) {
                        startZoomAnimation(delayMillis);
                    }
                    break;
                case MODE_IMAGE: //显示1张
                    ivSpash.setVisibility(View.GONE);
                    videoLayoutView.setVisibility(View.GONE);
                    vdoViSpash.setVisibility(View.GONE);
                    break;
                case MODE_VIDEO:
                    // Video mode shows the label with no number, since no timer or countdown
                    // thread is started for it.
                    btnSplashSkip.setText(getResources().getText(R.string.splashSkipButtonText).toString());
                    ivSpash.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    videoLayoutView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    vdoViSpash.setVisibility(View.VISIBLE);
                    // Playback starts only once prepared: the spinner hides, progressUpdater
                    // starts polling at once, and the seek bar's max becomes the duration.
                    vdoViSpash.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            LogUtil.log("onPrepared: 视频准备完成");
                            progressBar.setVisibility(View.GONE);
                            vdoViSpash.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(progressUpdater, 0);
                            vdoViSpash.start();
                            seekBarView.setMax(vdoViSpash.getDuration());
                        }
                    });
                    LogUtil.log("videoView.start():--->");
                    // The video ends the splash when it plays to the end.
                    vdoViSpash.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            LogUtil.log("onCompletion: 播放完成");
                            adDone = true;
                            handler.obtainMessage(207).sendToTarget();
                        }
                    });
                    break;
                // Expects the URL in msg.obj and creates the WebView on first use.
                case MODE_WEB:
                    ivSpash.setVisibility(View.GONE);
                    videoLayoutView.setVisibility(View.GONE);
                    flSplashWebview.setVisibility(View.VISIBLE);
                    if (splashWebView == null) {
                        markBrowseStart();
                    }
                    if (splashWebView != null) {
                        splashWebView.setVisibility(View.VISIBLE);
                        String url = (String) msg.obj;
                        setUrlOverrideClient(splashWebView);
                        splashWebView.loadUrl(url);

                        splashWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                // pageLoaded keeps a repeated onPageFinished from starting a
                                // second timer and countdown thread.
                                if (!pageLoaded) {
                                    long delayMillis = countdown * 1000L;
                                    new java.util.Timer().schedule(new java.util.TimerTask() {
                                        @Override
                                        public void run() {
                                            adDone = true;
                                            handler.obtainMessage(207).sendToTarget();
                                        }
                                    }, delayMillis);

                                    Thread skipThread = new Thread(new SkipCountdownTask());
                                    skipThread.start();
                                    pageLoaded = true;
                                }
                            }

                            @Override
                            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                super.onReceivedError(view, request, error);
                                long delayMillis = countdown * 1000L;
                                new java.util.Timer().schedule(new java.util.TimerTask() {
                                    @Override
                                    public void run() {
                                        adDone = true;
                                        handler.obtainMessage(207).sendToTarget();
                                    }
                                }, delayMillis);

                                Thread skipThread = new Thread(new SkipCountdownTask());
                                skipThread.start();
                            }
                        });
                    }
                    break;
            }
        } else { //无网络状态
            adDone = true;
            handler.obtainMessage(207).sendToTarget();
        }
    }

    /**
     * Keeps link clicks inside the given WebView: the URL is loaded there and returning true stops
     * the WebView from handing it elsewhere.
     */
    protected void setUrlOverrideClient(WebView mWebView) {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 逐渐变大的放大效果
     *
     * @param duration 动画持续时间
     */
    private void startZoomAnimation(long duration) {
        // 如果图片不可见，直接返回
        if (ivSpash == null || ivSpash.getVisibility() != View.VISIBLE) {
            return;
        }
        //逐渐变大
        int pivotX = (ivSpash.getWidth()) / 2;// 动画中心点X坐标
        int pivotY = (ivSpash.getHeight()) / 2;
        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                pivotX, pivotY);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        ivSpash.startAnimation(scaleAnimation);


    }

    /**
     * Pages over pageViews, filled by addPicViews, using the View-container callbacks of
     * PagerAdapter. The count is 0 while pageViews is null, and instantiateItem returns null for a
     * position with no view.
     */
    private class AdPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int size = 0;
            if (pageViews != null) {
                size = pageViews.size();
            }
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            Object view = null;
            if (pageViews != null && pageViews.size() > position) {
                if (pageViews.get(position) != null) {
                    ((ViewPager) container).addView(pageViews.get(position), 0);
                    view = pageViews.get(position);
                }
            }
            return view;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
            arg0.postInvalidate();//防止第一张图片的显示问题
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Nothing is saved or restored across configuration changes.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * Adds one centre-cropped ImageView per picture to pageViews, loaded by Glide with a 300 ms
     * cross-fade, the splash drawable as placeholder and full disk caching; the gray-mode branch
     * adds a bitmapTransform step to the same request. Each view gets an AdClickListener.
     */
    private void addPicViews() {

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        //循环图片地址并且实例化一个ImageView
        for (int i = 0; i < picList.size(); i++) {
            ImageView imageView = new ImageView(this);
            // 设置imageView参数
            imageView.setLayoutParams(mParams);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); //不会变动的情况下，图片显示的方式以居中的方式来显示图片

            if (grayMode) {
                Glide.with(getApplicationContext()).load(picList.get(i).getUrl())
                        .crossFade(300)
                        .bitmapTransform(new jp.wasabeef.glide.transformations.b(this.context))
                        .placeholder(R.drawable.splash)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            } else {
                Glide.with(getApplicationContext()).load(picList.get(i).getUrl())
                        .crossFade(300).placeholder(R.drawable.splash).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }

            imageView.setOnClickListener(new AdClickListener());
            pageViews.add(imageView);
        }
    }

    /**
     * Only the first video is used; a missing or empty list or a blank URL only shows a toast and
     * leaves the view without a source.
     */
    private void setupVideo() {
        seekBarView.setOnSeekBarChangeListener(seekListener);

        if (videoList != null && videoList.size() > 0) {
            AdvBean.InfoBean.VideoBean video = videoList.get(0);
            if (video != null && !StringUtils2.isEmpty(video.getUrl())) {
                Uri uri = Uri.parse((video.getUrl()));
                vdoViSpash.setVideoURI(uri);
            } else {
                ToastUtil.showLong(context, "视频出错了");
            }
        } else {
            ToastUtil.showLong(context, "视频出错了");
        }
    }

    /**
     * Message codes: 206 shows the ad, 207 leaves the splash, 208 ticks the countdown, 209 hides
     * ivSpash and 210 finishes. Messages are dropped once the weak reference no longer returns the
     * activity.
     */
    private class SplashHandler extends Handler {
        WeakReference<Activity> activityRef = null;

        SplashHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 206: // 显示广告内容
                    showSplashContent(msg);
                    break;
                case 207: // 结束闪屏，进入下一个页面
                    // adDone gates entry and is cleared on use, and navigated makes sure only one
                    // 207 ever reaches navigateToNext, however many timers, taps and callbacks
                    // post it.
                    if (adDone && !exiting && !navigated) {
                        adDone = false;
                        navigateToNext();
                    }
                    break;
                case 208://每秒更新一次时间
                    // countdown-- shows the value before lowering it: starting at 5, the first
                    // tick shows 5 and leaves 4, so the label reaches 1 as countdown reaches 0.
                    btnSplashSkip.setText(getResources().getText(R.string.splashSkipButtonText).toString() + (countdown--));
                    break;
                case 209:
                    ivSpash.setVisibility(View.INVISIBLE);
                    break;
                case 210:
                    finish();
                    break;
            }
        }

    }

    /**
     * Picture pages in order, built by addPicViews and read by AdPagerAdapter.
     */
    private List<View> pageViews = new ArrayList<View>();
    private List<String> pendingList = new ArrayList<String>();


    /**
     * Seconds left on the skip label; the 208 handler lowers it on the main thread while
     * SkipCountdownTask reads it from its own thread.
     */
    private int countdown = 0;


    private Random random = new Random();
    /**
     * This refreshes the seek bar every 100 ms while the video plays. It keeps rescheduling itself
     * on uiHandler until onDestroy removes it.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (vdoViSpash.isPlaying()) {
                int cur = vdoViSpash.getCurrentPosition();
                seekBarView.setProgress(cur);
            }

            uiHandler.postDelayed(progressUpdater, 100);
        }
    };

    /**
     * Runs on its own thread, sleeping one second and then posting 208, until countdown reaches 0
     * or skip is pressed. It only reads countdown, since the decrement happens in the handler; an
     * exception from sleep is swallowed and the loop goes on.
     */
    public class SkipCountdownTask implements Runnable {
        @Override
        public void run() {
            while (countdown > 0 && !skipped) {
                try {
                    LogUtil.log("run: displayTime:" + countdown);
                    Thread.sleep(1000); //每秒更新一次displayTime
                    Message msg = handler.obtainMessage(208);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Used only for progressUpdater; onDestroy removes that callback from it.
     */
    private Handler uiHandler = new Handler();
    /**
     * Only a finished drag acts: the video seeks to the bar's position, and only while it is
     * playing.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int arg1, boolean arg2) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int index = seekBar.getProgress();
            if (vdoViSpash != null && vdoViSpash.isPlaying()) {
                vdoViSpash.seekTo(index);
            }

        }
    };

    /**
     * Downloads every picture into Glide's cache on a background thread, one after another,
     * because future.get blocks until each finishes or fails. Failures are printed and the loop
     * goes on; an InterruptedException re-sets the thread's interrupt flag.
     */
    public void preloadImages() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                for (int i = 0; i < picList.size(); i++) {
                    com.bumptech.glide.request.FutureTarget<File> future = Glide.with(context)
                            .load(picList.get(i).getUrl())
                            .downloadOnly(500, 500);
                    try {
                        future.get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Starts analytics, deep links, the ORM, the downloader, the application's ad setup and the
     * MdStream module, in that order. MdStream's share callback maps its channel strings onto
     * ShareSDK platform names and passes title, app name, image URL and web URL to ShareUtils for
     * that platform.
     */
    public void initSdks() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        //初始化jmlink sdk
        JMLinkAPI.getInstance().init(this);
        com.orm.SugarContext.init(this);
        FileDownloader.setup(getApplicationContext());

        final ReaderApplication app = ReaderApplication.getInstance();
        app.initAd();
        MdStream
                .newBuilder()
                .context(this)
                .userId("")
                .loggable(true)
                .appKey(app.peopleDailyAppKey)
                .streamDetailsActivityClass(PeoplesDailyDetailActivity.class)
                .supportShareChannels(new ShareChannel[]{ShareChannel.QQ, ShareChannel.SINA_WEIBO, ShareChannel.WECHAT_FRIEND,})
                .shareCallBack(new ShareCallBack() {
                    @Override
                    public void onShare(ActivityContext context, ShareInfo info) {
                        if (info != null) {
                            String channel = "";
                            // An unknown channel string leaves channel empty, and the empty string
                            // is still passed to ShareUtils.
                            switch (info.sChannel) {
                                case "QQ":
                                case "qq":
                                    channel = QQ.NAME;
                                    break;
                                case "wxAppMessage":
                                case "wechatFriend":
                                    //朋友圈和微信好友的类型同样为 Wechat.NAME
                                    channel = Wechat.NAME;
                                    break;
                                case "weibo":
                                case "sinaWeibo":
                                    channel = SinaWeibo.NAME;
                                    break;
                                default:
                                    break;
                            }
                            ShareUtils.getInstance(context.getContext()).showShareToPlatform(info.shareTitle,
                                    app.appName, "",
                                    info.shareImageUrl,
                                    info.shareWebUrl,
                                    channel);
                        } else {
                            ToastUtil.showShort(context.getContext(), "分享数据异常");
                        }
                    }
                })
                .build();
    }

    /**
     * 用户协议对话框
     */
    public void showAgreementDialog() {
        //协议
        if (firstLaunch) {
            if (this.serviceDialog == null) {
                this.serviceDialog = new ServiceProtocolDialog.Builder(context);
            }

            this.serviceDialog.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //关闭弹框
                    dialog.dismiss();

                    //展示提示语框
                    showPrivacyTipDialog();
                }
            }).setPositiveButton("同意",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = openFirstPrefs.edit();
                            editor.putBoolean("isFirst", false);
                            editor.commit();
                            dialog.dismiss();
                            initData();
                            recordBrowseDuration();
                        }
                    });

            this.serviceDialog.create().show();
        }
    }

    /**
     * A non-cancelable second chance: the message ends in a tappable link that closes it and
     * reopens the agreement dialog, the positive button does what agreeing does, and the negative
     * button finishes the activity.
     */
    public void showPrivacyTipDialog() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View layout;
        final Dialog dialog = new Dialog(context, R.style.MyUpdateVersionDialog);

        layout = inflater.inflate(R.layout.layout_dialog_service_tips, null);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TypefaceTextView msg = (TypefaceTextView) layout.findViewById(R.id.tv_service_tip_msg);
        TypefaceTextView positiveButton = (TypefaceTextView) layout.findViewById(R.id.service_tip_positiveButton);
        TypefaceTextView negativeButton = (TypefaceTextView) layout.findViewById(R.id.service_tip_negativeButton);

        dialog.setCancelable(false);
        dialog.show();

        SpannableString integralString = new SpannableString("个人信息保护引导");
        integralString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dialog.dismiss();

                showAgreementDialog();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文字颜色
                if (readApp == null || readApp.uiConfig == null || StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
                    ds.setColor(context.getResources().getColor(R.color.theme_color));
                } else {
                    ds.setColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                }

                //去掉下划线
                ds.setUnderlineText(false);
            }
        }, 0, "个人信息保护引导".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        msg.append(integralString);
        // LinkMovementMethod makes the span respond to taps, and the transparent highlight hides
        // the tap flash.
        msg.setMovementMethod(LinkMovementMethod.getInstance());
        msg.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        // Appended after the span, so only the first part of the text acts as the link.
        msg.append(",否则将退出应用");


        // Same color rule as the link above, applied to the positive button.
        if (readApp == null || readApp.uiConfig == null || StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
            positiveButton.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            positiveButton.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = openFirstPrefs.edit();
                editor.putBoolean("isFirst", false);
                editor.commit();
                dialog.cancel();
                initData();

                recordBrowseDuration();

            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Returns false for every right swipe, so no swipe action is taken on the splash.
     */
    @Override
    public boolean onSwipeRight(float distanceX, float distanceY) {
        return false;
    }

}
