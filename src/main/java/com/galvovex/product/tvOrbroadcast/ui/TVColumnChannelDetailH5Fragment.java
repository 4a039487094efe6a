/*
 * Shows a TV or radio channel as an H5 page in a WebView and connects that page to native
 * behavior. initArguments reads the Column. initViewsAndEvents then styles the toolbar, configures
 * the WebView, loads the URL built by pinkH5Url and asks TelevisionPresenter for the channel
 * detail. That detail comes back through getTelevisionDetailData and is used for sharing. The page
 * drives the app through custom channel: URLs caught in shouldOverrideUrlLoading, which take or
 * release a screen wake lock or open the share sheet; onPause, onResume and onDestroy keep that
 * lock in step with the lifecycle.
 */
package com.galvovex.product.tvOrbroadcast.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.tvOrbroadcast.presenter.TelevisionPresenter;
import com.galvovex.product.tvOrbroadcast.bean.TelevisionDetailBean;
import com.galvovex.product.tvOrbroadcast.view.TelevisionView;
import com.galvovex.product.util.ActivityUtils;
import com.galvovex.product.util.BackgroundImageUtil;
import com.galvovex.product.util.codec.ByteEncoder;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;
import com.google.gson.JsonObject;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * @desc 电视台频道详情界面
 */

public class TVColumnChannelDetailH5Fragment extends BaseFragment implements TelevisionView {
    /**
     * ButterKnife sets these fields in onCreateView and clears them in onDestroy, so they are null
     * before binding and after unbinding.
     */
    @Bind(R.id.webview_tv)
    WebView mWebView;
    @Bind(R.id.pro_newslist)
    MaterialProgressBar progressBar;
    @Bind(R.id.title_bar_layout)
    RelativeLayout tool_bar_layout;
    @Bind(R.id.tv_living_title)
    TextView titleView;
    @Bind(R.id.layout_view_full)
    FrameLayout layout_fullscreen;//视频的根布局
    @Bind(R.id.layout_content)
    LinearLayout layout_content;

    /**
     * Type and style come from the Column in initArguments. Type "4003" shows the toolbar, and
     * style 228 is treated as TV, whose video is paused when the fragment pauses.
     */
    private String columnType;
    private int columnStyle;
    private Column column;
    private TelevisionPresenter presenter;
    private TelevisionDetailBean televisionDetail;
    /**
     * Read once from the NightModeMsg preferences in initViewsAndEvents and sent to the page as
     * isNight(true) or isNight(false) after every page load.
     */
    private boolean nightModeOn = false;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set only in onPause, when a radio-style column had the wake lock held, so onResume can take
     * the lock back; the page's stop URL and onResume both clear it.
     */
    private boolean wakeLockHeldOnPause = false;

    private ScreenOrientationListener orientationListener;

    /**
     * Lets the host react to full-screen video: toHengPing is called when a custom view is shown
     * and toShuPing when it is hidden.
     */
    public interface ScreenOrientationListener {
        void toHengPing();
        void toShuPing();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getLayoutId and is bound here, so the @Bind fields are set as soon
        // as the view exists.
        View mainView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, mainView);
        return mainView;
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void initViewsAndEvents() {
        // Night mode hides the WebView until the page has been sent isNight(true), and paints the
        // container a dark color in the meantime.
        nightModeOn = readApp.getSharedPreferences("NightModeMsg", Context.MODE_PRIVATE).getBoolean("nightState", false);
        if(nightModeOn){
            mWebView.setVisibility(View.INVISIBLE);
            layout_content.setBackgroundColor(getActivity().getResources().getColor(R.color.night_262626));
        }
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE,
                "TVColumnChannelDetailH5Fragment");
        setViewColor();
        initWebView();
        WindowUtils.setWindowAlpha(appContext, 1f);

        // pinkH5Url always appends ?data=, so the URL is never blank and the hide branch below
        // runs only when mWebView is null.
        String url = pinkH5Url(0);
        if (mWebView != null && !StringUtils.isBlank(url)) {
            mWebView.loadUrl(url);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        presenter = new TelevisionPresenter(getActivity(), this);
        // parseInt throws if the channel ID is blank or not numeric, unlike getBase64Data, which
        // maps a blank ID to 0.
        presenter.loadTelevisionDetail(Integer.parseInt(column.getTvChannelID()));
    }

    /**
     * Calls the page's videoPause JavaScript function; it runs on pause for TV-style columns and
     * on destroy.
     */
    public void setStopVideo() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:videoPause()");
        }
    }

    public void initWebView() {

        // Maps screen density to a default zoom. Low density gets CLOSE and high gets FAR, while
        // medium and every other density, such as 320 dpi, stay MEDIUM.
        int mDensityD = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity mDensityType = WebSettings.ZoomDensity.MEDIUM;
        switch (mDensityD) {
            case DisplayMetrics.DENSITY_LOW:
                mDensityType = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                mDensityType = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                mDensityType = WebSettings.ZoomDensity.FAR;
                break;
        }

        // 对WebView的一些初始化设置
        WebSettings settings = mWebView.getSettings();
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setJavaScriptEnabled(true);//一定要开启，否则网页JS各种功能无法使用
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024 * 1024 * 20 is 20,971,520 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 20);//20M左右缓存
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDomStorageEnabled(true);//很重要，启用本地存储
        settings.setUseWideViewPort(true);//让webview读取网页设置的viewport，设置他不缩放,缩放至webview大小
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        settings.setSupportZoom(true);//支持缩放
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);//启用插件
        settings.setDefaultZoom(mDensityType);
        settings.setAllowContentAccess(true);
        settings.setSupportMultipleWindows(true); //支持多窗口

        // 开通图片的浏览
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);

        // setMixedContentMode exists from API 21, so older devices keep their default
        // mixed-content handling.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        mWebView.setScrollbarFadingEnabled(false);
        // 去除  searchBoxJavaBridge_ 等JS接口
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // Handles full-screen video from the page: the player view replaces the WebView and the
        // activity rotates, and both are restored when the page leaves full screen.
        mWebView.setWebChromeClient(new WebChromeClient() {
            CustomViewCallback mCallback;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                LogUtil.debug("ToVmp   onShowCustomView");
                mWebView.setVisibility(View.GONE);
                layout_fullscreen.setVisibility(View.VISIBLE);
                // -1, -1 is MATCH_PARENT for width and height, so the player fills the full-screen
                // container.
                layout_fullscreen.addView(view, -1, -1);
                // toggleOrientation runs once on show and once on hide, so the pair flips the
                // activity to landscape and back.
                toggleOrientation();

                if (tool_bar_layout != null) {
                    tool_bar_layout.setVisibility(View.GONE);
                }
                if (orientationListener != null) {
                    orientationListener.toHengPing();
                }
                mCallback = callback;
                super.onShowCustomView(view, callback);
            }

            //对应的hideCustomView回调接口
            @Override
            public void onHideCustomView() {
                LogUtil.debug("ToVmp  onHideCustomView");
                toggleOrientation();
                // The toolbar comes back only for column type "4003", matching the visibility that
                // setViewColor chose.
                if (!StringUtils.isBlank(columnType) && "4003".equals(columnType)) {
                    if (tool_bar_layout != null) {
                        tool_bar_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tool_bar_layout != null) {
                        tool_bar_layout.setVisibility(View.GONE);
                    }
                }
                mWebView.setVisibility(View.VISIBLE);
                layout_fullscreen.setVisibility(View.GONE);
                // Removing the player view here leaves the container empty for the next
                // onShowCustomView.
                layout_fullscreen.removeAllViews();
                if (orientationListener != null) {
                    orientationListener.toShuPing();
                }
                super.onHideCustomView();
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            //为页面增加此字体
            @Override
            public void onPageFinished(WebView view, String url) {
                //js代码，为页面注入自定义字体
                String js = "javascript:!function(){s=document.createElement('style');"
                        + "s.innerHTML=\"@font-face{font-family:myhyqh;src:url('****/fonts/FZSSK.TTF');}*{font-family:myhyqh !important;}\";"
                        + "document.getElementsByTagName('head')[0].appendChild(s);"
                        + "document.getElementsByTagName('body')[0].style.fontFamily = \"myhyqh\";"
                        + "}()";
                // The injected style points every element at a font URL containing FZSSK.TTF,
                // which shouldInterceptRequest answers from the app's assets.
                view.loadUrl(js);

                super.onPageFinished(view, url);
                LogUtil.info(tag + "-onPageFinished-");

                // Tells the page its theme after each load; the page must define isNight for this
                // to take effect.
                if(nightModeOn){
                    view.loadUrl("javascript:isNight(true)");
                }else{
                    view.loadUrl("javascript:isNight(false)");
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
               // In night mode the WebView, hidden since initViewsAndEvents, becomes visible 100
               // ms after isNight(true) is sent. The null check covers a fragment destroyed during
               // that delay.
               if ( nightModeOn) {
                   new Handler().postDelayed(new Runnable() {

                       @Override
                       public void run() {
                           if (mWebView!=null) {
                               mWebView.setVisibility(View.VISIBLE);
                           }
                       }
                   }, 100);
               }
            }

            //拦截字体文件请求，返回本地字体
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The default response is null, which lets the WebView load the request itself;
                // only font requests are replaced.
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                LogUtil.info("webview load intercept request:" + url);

                // Any URL containing FZSSK.TTF is served from assets/fonts; if opening the asset
                // fails, the default response is returned.
                if (null != url && url.contains("FZSSK.TTF")) {
                    try {
                        AssetManager am = getActivity().getAssets();
                        response = new WebResourceResponse("application/x-font-ttf",
                                "UTF8", am.open("fonts/FZSSK.TTF"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a URL, so blank URLs and every URL
                // not matched below are dropped.
                if (StringUtils.isBlank(url)) {
                    return true;
                }
                // Any channel: URL first sends the audio update broadcast, and only then are play
                // and stop checked.
                if (url.contains("channel:")) {
                    ActivityUtils.sendAudioUpdateBroadcasts(appContext);
                }
                if (url.contains("channel:///play")) {
                    if (wakeLock != null) {
                        if (!wakeLock.isHeld()) {
                            // The lock is acquired only if it is not already held, so repeated
                            // play requests do not stack acquisitions.
                            wakeLock.acquire();
                        }
                    }
                    return true;
                }
                if (url.contains("channel:///stop")) {
                    // An explicit stop clears the pause flag so that onResume does not take the
                    // lock back.
                    wakeLockHeldOnPause = false;
                    if (wakeLock != null) {
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                    }
                    return true;
                }
                if (url.contains("channelshare:///")) {
                    if (televisionDetail != null) {
                        // Uses the fetched detail's name and icon once the presenter has answered;
                        // otherwise it falls back to the column's channel name with no image.
                        showBottomShareView(mWebView, televisionDetail.getName(), televisionDetail.getIcon());
                    } else {
                        showBottomShareView(mWebView, column.getTvChannel(), "");
                    }
                    return true;
                }

                // 是不是分享的参数地址
                if (readApp != null && readApp.templateConfig != null && readApp.templateConfig.getShareTemplate() != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2()) && url.contains(readApp.templateConfig.getShareTemplate().getUrl2())) {
                    if (presenter != null)
                        presenter.loadTelevisionDetail(Integer.parseInt(column.getTvChannelID()));
                    return false;
                }

                return true;
            }
        });
    }


    /**
     * Builds Url2 plus ?data= plus the encoded channel JSON, and T becomes the isShare value: 0
     * for the page and 1 for shared links. If Url2 is blank the result is just ?data=..., and a
     * null from getBase64Data is appended as the text null.
     */
    public String pinkH5Url(int T) {
        StringBuilder baseUrl = new StringBuilder();
        if (readApp != null && readApp.templateConfig != null && readApp.templateConfig.getShareTemplate() != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
            baseUrl.append(readApp.templateConfig.getShareTemplate().getUrl2());
        }
        baseUrl.append("?data=").append(getBase64Data(T));
        return baseUrl.toString();
    }

    public void showBottomShareView(View view, String name, String pic) {
        // A null column stops sharing with a toast. Otherwise a name such as News becomes the
        // title "News" followed by the fixed suffix, and the shared link is pinkH5Url(1).
        if (column == null) {
            ToastUtil.showShort(getActivity(), "数据不全，不能分享！");
            return;
        }
        String shareTitle = "\"" + name + "\"正在热播";
        // parseInt throws here if the channel ID is blank or not numeric.
        int columnID = Integer.parseInt(column.getTvChannelID());
        String columnName = column.getFullNodeName();
        String columnKeyword = column.getCasNames();
        String sharebyUrl = "";
        if (readApp != null && !StringUtils.isBlank(readApp.appDescription)) {
            sharebyUrl = readApp.appDescription;
        }
        ShareUtils.getInstance(getActivity()).showSharePopup(appContext, view, isGray, readApp, shareTitle, sharebyUrl, "", "", pic, pinkH5Url(1), -1, columnID, columnKeyword);
    }

    public String getShareUrl() {
        // Returns the same link that showBottomShareView shares.
        return pinkH5Url(1);
    }


    /**
     * 切换屏幕方向
     */
    private void toggleOrientation(){
        // Portrait switches the activity to landscape, and any other orientation switches it to
        // portrait.
        if(getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LogUtil.info("ToVmp  横屏");
        }else{
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LogUtil.info("ToVmp  竖屏");
        }
    }

    /**
     * 将频道参数拼成JSON后进行Base64编码，失败时返回null
     */
    public String getBase64Data(int type) {
        String base64Data = null;
        JsonObject jsonBuilder;
        try {
            jsonBuilder = new JsonObject();
            jsonBuilder.addProperty("rootUrl", readApp.addressAlt);
            // The type property is always written as 0, and the caller's value goes into isShare.
            // For channel ID "12" and type 1, the JSON holds channel 12 and isShare 1 before
            // encoding.
            jsonBuilder.addProperty("type", 0);
            if (StringUtils.isBlank(column.getTvChannelID())) {
                jsonBuilder.addProperty("channel", 0);
            } else {
                jsonBuilder.addProperty("channel", Integer.parseInt(column.getTvChannelID()));
            }
            jsonBuilder.addProperty("isShare", type);
            jsonBuilder.addProperty("appId", getString(R.string.app_Id));

            // Any exception, such as a non-numeric channel ID or a null column, is caught below
            // and leaves the result null.
            base64Data = ByteEncoder.encode(jsonBuilder.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64Data;
    }

    public void setViewColor() {
        // Column type "4003" shows and themes the toolbar; any other type hides it.
        if (!StringUtils.isBlank(columnType) && "4003".equals(columnType)) {
            tool_bar_layout.setVisibility(View.VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.white));

            // Without casNames the title falls back to a TV label for style 228 and a radio label
            // for any other style.
            if (column == null || StringUtils.isBlank(column.getCasNames())) {
                if (columnStyle == 228) {
                    titleView.setText("看电视");
                } else {
                    titleView.setText("听广播");
                }
            } else {
                titleView.setText(column.getCasNames());
            }

            // displayMode 1 applies the white theme; otherwise a non-blank theme color is parsed
            // and used as the toolbar background.
            if (readApp != null && readApp.displayMode == 1) {
                BackgroundImageUtil.applyWhiteTheme(appContext, tool_bar_layout, titleView);
            } else {
                if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
                    tool_bar_layout.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                }
            }

            if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                titleView.setTextColor(getResources().getColor(R.color.white));
                LinearLayout.LayoutParams layotParams = (LinearLayout.LayoutParams) tool_bar_layout.getLayoutParams();
                // With a top image, the toolbar height becomes the status bar dimension plus 50 dp
                // and its width fills the parent.
                layotParams.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height)
                        + DensityUtil.dp2px(appContext, 50);
                layotParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                tool_bar_layout.setLayoutParams(layotParams);
                if (!StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                    BackgroundImageUtil.setBackgroundImage((Activity) appContext, tool_bar_layout, readApp.uiConfig.getTopImage());
                }
            }
        } else {
            tool_bar_layout.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            // The progress bar is tinted with themeColor for every column type.
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        }
    }

    /**
     * The visibility callbacks are left empty because this fragment loads its page and detail in
     * initViewsAndEvents instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tv_channel_detail_h5;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // The bundle passed in must hold a Column under the key "Coloum"; a missing bundle or
        // column throws here, before any view setup.
        Bundle bundle = savedInstanceState;
        column = (Column) bundle.getSerializable("Coloum");
        columnType = column.getColumnType();
        columnStyle = column.getColumnStyleIndex();
    }

    @Override
    public void onPause() {
        super.onPause();
        // TV-style columns pause their video when the fragment pauses.
        if (columnStyle == 228)
            setStopVideo();
        // Pausing always drops a held lock, and whether onResume retakes it depends on the column
        // style.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            // The TV video stopped above is not resumed, so only radio takes the lock back
            wakeLockHeldOnPause = columnStyle != 228;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lock is retaken only if onPause released it for a radio-style column and nothing has
        // taken it since.
        if (wakeLockHeldOnPause && wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        wakeLockHeldOnPause = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page is paused before the WebView is destroyed and its reference cleared.
        setStopVideo();
        presenter = null;
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        // Releasing here covers a lock still held because no stop URL arrived.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        // 解绑放在最后，否则mWebView已被置空而无法销毁
        ButterKnife.unbind(this);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void showNetError() {
    }

    @Override
    public void showException(String msg) {
    }

    @Override
    public void getTelevisionDetailData(TelevisionDetailBean detailData) {
        // Stored for sharing; until it arrives, sharing falls back to the column's channel name.
        televisionDetail = detailData;
    }

    @Override
    public void onError(String msg) {
        // Failures are only logged, so sharing keeps using the column fallback.
        LogUtil.error("===获取电视广播详情失败===" + msg);
    }


    /**
     * The listener is optional, and both full-screen callbacks check it for null.
     */
    public void setTvScreenOrienation(ScreenOrientationListener listener){
        orientationListener = listener;
    }
}
