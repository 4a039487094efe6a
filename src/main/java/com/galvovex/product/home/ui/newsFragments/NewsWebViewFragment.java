/*
 * Shows a column's web page in a WebView inside this fragment, after filling account and tenant
 * placeholders in the page URL. initArguments reads the column and URL, initViewsAndEvents
 * configures the WebView, attaches a page client, a chrome client and a script bridge, then puts
 * the view in the frame layout; loadInitialUrl rewrites and loads the URL. A file request from the
 * page is held in an upload callback, offered through a photo/file/cancel popup, served by the
 * camera or a picker, and answered in onActivityResult or cancelFileChooser, which clear the
 * callback. Long-pressing an image offers a save that runs on a background thread and reports back
 * through messageHandler.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.base.WebViewBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.model.ImageSaveTask;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;

import java.io.File;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * 专栏webview
 *
 */

public class NewsWebViewFragment extends WebViewBaseFragment{
    /**
     * Read from the "column" argument; supplies columnName and drives updateTopLayoutVisibility.
     */
    private Column column = null;
    private String columnName = "";
    /**
     * Taken from "theParentColumnID" when that key is present, otherwise 0.
     */
    protected int parentColumnId = 0;

    /**
     * Codes the image-save callbacks post to messageHandler; each maps to one toast in
     * handleMessage.
     */
    private final int MSG_SAVE_OK = 0;
    private final int MSG_DOWNLOAD_FAILED = 1;
    private final int MSG_ALREADY_EXISTS = 2;

    /**
     * Container that receives the WebView at the end of initViewsAndEvents.
     */
    @Bind(R.id.fl_news_webview)
    FrameLayout flNewsWebview;

    /**
     * Progress bar toggled by the page client, the chrome client and showLoading/hideLoading.
     */
    @Bind(R.id.pro_newslist)
    MaterialProgressBar proNewslist;

    /**
     * Top bar whose visibility is set only by updateTopLayoutVisibility.
     */
    @Bind(R.id.layout_webview_top)
    View layout_webview_top;

    /**
     * Starts as the "URL" argument and is overwritten in place by loadInitialUrl, so later reads
     * such as canWebViewGoBack see the rewritten value.
     */
    private String url;

    /**
     * Camera output path built in takePhoto from the external storage root and the current time.
     */
    private  String photoPath;

    /**
     * Content URI for the camera file; onActivityResult hands it to the page on
     * REQUEST_TAKE_PHOTO.
     */
    private Uri photoUri;

    /**
     * Request codes onActivityResult uses to tell a picked file from a taken photo.
     */
    private static int REQUEST_CHOOSE_FILE = 100; //请求选择文件Code
    private static int REQUEST_TAKE_PHOTO = 200; //请求拍照Code

    /**
     * Kept so onDestroyView can dismiss a popup still showing.
     */
    private PopupWindow chooserPopup; //选择文件Dialog

    /**
     * Array-form callback stored by onShowFileChooser; it is given a value or null and then set
     * back to null.
     */
    private ValueCallback<Uri[]> uploadCallbackAboveL;
    /**
     * Single-URI callback; onActivityResult and cancelFileChooser feed it only when it is
     * non-null.
     */
    private ValueCallback<Uri> uploadCallback;

    /**
     * When true, loadInitialUrl loads an empty URL and hides the WebView, so it must be set before
     * that method runs.
     */
    private boolean blankPage = false;

    /**
     * Requested as one set whenever takePhoto or openFilePicker finds a permission missing.
     */
    private static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    protected int getLayoutId() {
        return R.layout.news_webview_fragment;
    }

    @Override
    protected void initArguments(Bundle paramBundle) {
        // column must be present: a missing "column" entry leaves it null and the getColumnName
        // call below throws.
        this.column = ((Column)paramBundle.getSerializable("column"));
        parentColumnId = paramBundle.containsKey("theParentColumnID")?paramBundle.getInt("theParentColumnID"):0;
        url = paramBundle.getString("URL");

        columnName = column.getColumnName();
    }

    public void setBlankPage(boolean blankPage) {
        this.blankPage = blankPage;
    }



    @Override
    public void showLoading() {
        proNewslist.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        proNewslist.setVisibility(View.GONE);
    }

    /**
     * Network, exception and error callbacks from the base fragment are left empty, so these
     * failures show nothing here.
     */
    @Override
    public void showNetError() {}

    @Override
    public void showException(String msg) {
    }

    @Override
    public void showError(String text) {
    }

    // 替换URL中的用户、租户占位符后加载页面
    @Override
    protected void loadInitialUrl(){
        // With an account and a non-empty URL, each placeholder is replaced by the user's value;
        // otherwise the else branch blanks the placeholders.
        Account account = readApp.getAccount();
        if ((!com.galvovex.product.util.StringUtils2.isEmpty(url)) && (account != null) && (account.getData() != null)){
            Uri uri = Uri.parse(url);
            String user = uri.getQueryParameter("user");
            String UserName = uri.getQueryParameter("name");
            String UserPhone = uri.getQueryParameter("phone");
            String UserHead = uri.getQueryParameter("head");
            // A token is replaced only when its query parameter, trimmed, equals the token;
            // String.replace then swaps every occurrence in the URL, e.g. "...?user=[usercode]"
            // with userid "42" becomes "...?user=42".
            if ((!com.galvovex.product.util.StringUtils2.isEmpty(user)) && (user.trim().equals("[usercode]"))){
                String uid = account.getData().getUserid();
                // An empty account field still removes the token, leaving "user=" rather than the
                // literal bracket text.
                if (!com.galvovex.product.util.StringUtils2.isEmpty(uid))
                    url = url.replace("[usercode]", uid);
                else
                    url = url.replace("[usercode]", "");
            }

            if ((!com.galvovex.product.util.StringUtils2.isEmpty(UserName)) && (UserName.trim().equals("[username]"))) {
                String userName = account.getData().getUsername();
                if (!com.galvovex.product.util.StringUtils2.isEmpty(userName))
                    url = url.replace("[username]", userName);
                else
                    url = url.replace("[username]", "");
            }

            if ((!com.galvovex.product.util.StringUtils2.isEmpty(UserPhone)) && (UserPhone.trim().equals("[mobilenumber]"))
                    ) {
                String phone = account.getData().getPhone();
                if (!com.galvovex.product.util.StringUtils2.isEmpty(phone))
                    url = url.replace("[mobilenumber]", phone);
                else
                    url = url.replace("[mobilenumber]", "");
            }

            if ((!com.galvovex.product.util.StringUtils2.isEmpty(UserHead)) && (UserHead.trim().equals("[userhead]"))
                    ) {
                String head = account.getData().getHead();
                if (!com.galvovex.product.util.StringUtils2.isEmpty(head))
                    url = url.replace("[userhead]", head);
                else
                    url = url.replace("[userhead]", "");
            }
        }else{
            // No usable account: each recognised token is removed, so "?name=[username]" becomes
            // "?name=".
            Uri uri = Uri.parse(url);
            String user = uri.getQueryParameter("user");
            String UserName = uri.getQueryParameter("name");
            String UserPhone = uri.getQueryParameter("phone");
            String UserHead = uri.getQueryParameter("head");
            if ((!com.galvovex.product.util.StringUtils2.isEmpty(user)) && (user.trim().equals("[usercode]"))){
                url = url.replace("[usercode]", "");
            }

            if ((!com.galvovex.product.util.StringUtils2.isEmpty(UserName)) && (UserName.trim().equals("[username]"))){
                url = url.replace("[username]", "");
            }

            if ((!com.galvovex.product.util.StringUtils2.isEmpty(UserPhone)) && (UserPhone.trim().equals("[mobilenumber]"))){
                url = url.replace("[mobilenumber]", "");
            }

            if ((!com.galvovex.product.util.StringUtils2.isEmpty(UserHead)) && (UserHead.trim().equals("[userhead]"))){
                url = url.replace("[userhead]", "");
            }
        }
        // The tenant token is handled after the user tokens, on the already rewritten URL, and is
        // re-parsed for that reason.
        if (!com.galvovex.product.util.StringUtils2.isEmpty(url)){
            Uri uri = Uri.parse(url);
            String tenant = uri.getQueryParameter("tenant");

            if ((!com.galvovex.product.util.StringUtils2.isEmpty(tenant)) && (tenant.trim().equals("[tenantcode]"))){
                String tenantCode = null;
                // tenantCode stays null if readApp is null, which leads to the empty replacement
                // below.
                if (readApp != null)
                    tenantCode = readApp.tenantCode;
                if (!com.galvovex.product.util.StringUtils2.isEmpty(tenantCode))
                    url = url.replace("[tenantcode]", tenantCode);
                else
                    url = url.replace("[tenantcode]", "");
            }
        }

        // Only a non-blank page is made visible and loaded.
        if (!blankPage) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);//此url为页面的链接
        }else {
            webView.loadUrl("");
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the top bar only for columns of type "4003", and for those hides it again when
     * linkStyle is 1 and the host is not HomeActivity; a null column leaves the bar untouched.
     */
    public void updateTopLayoutVisibility(){
        if (column == null) return;

        String columnType = column.getColumnType();
        if (StringUtils.isBlank(columnType) || (!"4003".equals(columnType))) {
            // The view is null-checked before each visibility change because this public method
            // does not require the views to be bound.
            if(layout_webview_top != null)
                layout_webview_top.setVisibility(View.GONE);
            return;
        } else {
            if((column.getLinkStyle() == 1) && (appContext != null) && !(appContext instanceof HomeActivity)){
                if(layout_webview_top != null)
                    layout_webview_top.setVisibility(View.GONE);
            }else {
                if(layout_webview_top != null)
                    layout_webview_top.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // The base setup runs first; everything below configures the webView field.
        super.initViewsAndEvents();

        updateTopLayoutVisibility();
        // Restores full window opacity, which showChooserDialog lowers to 0.5 while its popup is
        // open.
        WindowUtils.setWindowAlpha(appContext, 1f);
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            // 设置与Js交互的权限
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(false);
            // 设置允许JS弹窗
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);

            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBlockNetworkImage(false);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setAppCacheEnabled(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setGeolocationEnabled(true);
            if (Build.VERSION.SDK_INT >= 16) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            //debug调试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
                webView.setWebContentsDebuggingEnabled(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, mixed-content mode is set to compatibility mode instead
                // of the platform default.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            if (AppUtils.isAndroidAbove41()) {
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            webView.setScrollbarFadingEnabled(false);
            // The page client handles SSL errors, payment links and navigation; the chrome client
            // handles progress and file choosing.
            webView.setWebViewClient(new PageClient());
            webView.setWebChromeClient(new ChromeClient());
            // Page script reaches JsBridge under the name "gansuyun".
            webView.addJavascriptInterface(new JsBridge(), "gansuyun");
            // Removes these names from the WebView's script interfaces, keeping only the bridge
            // added above.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            // Always returns false so the WebView keeps handling every touch itself.
            webView.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While page script has blocked touch, each ACTION_DOWN tells the parent views
                    // not to intercept the gesture, so the page keeps it.
                    if(!touchBlocked)
                        return false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (webView != null)
                                webView.requestDisallowInterceptTouchEvent(true);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        if (Build.VERSION.SDK_INT >= 17 && webView != null) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // The WebView is added to the layout only after its settings and clients are in place.
        flNewsWebview.addView(webView);

        if (proNewslist != null) {
            // Tints the bar with the theme colour; Color.parseColor throws
            // IllegalArgumentException on a colour string it cannot parse.
            proNewslist.setProgressTintList(ColorStateList.valueOf(Color.parseColor(readApp.uiConfig.getThemeColor())));
        }

        // Makes long-presses on the WebView reach onCreateContextMenu.
        registerForContextMenu(webView);
    }

    /**
     * Set and cleared only by JsBridge on the UI thread; onDestroyView resets it.
     */
    private boolean touchBlocked = false;

    /**
     * Methods called by page script; WebView runs such calls off the UI thread, so each posts its
     * flag change through runOnUiThread, which needs appContext to be an Activity.
     */
    public class JsBridge {
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void disAllowTouch() {
            ((Activity) appContext).runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    touchBlocked = true;
                }
            });
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void allowTouch() {
            ((Activity) appContext).runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    touchBlocked = false;
                }
            });
        }
    }

    /**
     * 判断是否为支付宝连接
     */
    public boolean isAlipayLink(String url) {
        if (url.contains("alipays://platformapi/startApp?")) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && webView != null) {
            webView.onPause();
        }
    }

    /**
     * resumeTimers acts on every WebView in the process, so timers paused anywhere are resumed
     * before this view is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.resumeTimers();
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && webView != null) {
            webView.onResume();
        }
    }

    // 能否后退且当前页面不是初始页面
    public boolean canWebViewGoBack() {
        if (webView == null || !webView.canGoBack()) {
            return false;
        }
        String originalUrl = webView.copyBackForwardList().getCurrentItem().getOriginalUrl();
        return !url.equals(originalUrl);
    }

    // 网页可后退时后退，否则关闭页面
    public void goBackOrFinish(Activity activity) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (activity != null) {
            activity.finish();
        }
    }

    private class PageClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error aborts the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (proNewslist != null)
                proNewslist.setVisibility(View.VISIBLE);
        }

        /**
         * Returns true when the app has handled the URL itself and false when the WebView should
         * load it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debug(tag + "-shouldOverrideUrlLoading-url-" + url);

            //跳转支付宝
            if (isAlipayLink(url)) {
                try {
                    Uri viewUri = Uri.parse(url);
                    // The link is parsed as an intent: URI; the browsable category and a cleared
                    // component make the system pick the handling app from the URI alone.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    startActivity(intent);
                } catch (Exception e) {
                    // A missing payment app or a parse failure ends here with a toast, and the URL
                    // is still consumed.
                    ToastUtil.showShort(appContext, "跳转支付宝失败!");
                }
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {

                try {
                    // WeChat pay links are opened with a plain ACTION_VIEW on the same URI.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showShort(appContext, "跳转微信失败!");
                }
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                return true;
            }

            // Valid URLs are loaded in this WebView by hand below API 26 and by the WebView itself
            // from API 26 on.
            if (URLUtil.isValidUrl(url)){
                if (Build.VERSION.SDK_INT < 26){
                    if (null != webView) {
                        webView.loadUrl(url);
                    }
                    return true;
                }else {
                    return false;
                }
            }

            // Any other scheme that is not a valid URL is swallowed and not loaded.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (proNewslist != null)
                proNewslist.setVisibility(View.GONE);
        }

    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hides the bar once progress passes 50 and shows it at 50 or below, e.g. 30 shows, 60
            // hides.
            if (newProgress > 50) {
                if (proNewslist != null)
                    proNewslist.setVisibility(View.GONE);
            } else {
                if (proNewslist != null)
                    proNewslist.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returning true means this class must later give filePathCallback a result or null.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            uploadCallbackAboveL = filePathCallback;
            launchFileChooser(fileChooserParams);
            return true;
        }
    }

    private void launchFileChooser(WebChromeClient.FileChooserParams params) {
        showChooserDialog(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CHOOSE_FILE) {
            // Nothing to deliver when no page request is waiting.
            if (uploadCallback == null && uploadCallbackAboveL == null) return;
            // A cancelled or empty result becomes null for the single-URI callback.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (uploadCallbackAboveL != null) {
                deliverFileChooserResult(requestCode, resultCode, data, null);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        } else if(requestCode == REQUEST_TAKE_PHOTO){
            if (uploadCallback == null && uploadCallbackAboveL == null) return;
            if (uploadCallbackAboveL != null) {
                // No Intent is passed, so deliverFileChooserResult falls back to photoUri; a
                // cancelled capture gives null.
                deliverFileChooserResult(requestCode, resultCode, null, photoUri);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(photoUri);
                uploadCallback = null;
            }

        }
    }

    /**
     * Builds the Uri array for uploadCallbackAboveL, which callers must have checked is non-null,
     * then clears it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void deliverFileChooserResult(int requestCode, int resultCode, Intent data, Uri resultData) {
        Uri[] results = null;
        // Any result code other than RESULT_OK delivers null.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // A single data URI wins over clip data; otherwise each clip item becomes one
                // entry, e.g. three selected images give a three-element array.
                if (dataString != null) {
                    results = new Uri[]{ Uri.parse(dataString) };
                } else if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
            } else if(resultData != null){
                results = new Uri[]{resultData};
            }
        }
        uploadCallbackAboveL.onReceiveValue(results);
        uploadCallbackAboveL = null;
    }

    // 拍照
    public void takePhoto() {
        // Checks write, read and camera permissions in that order; the first one missing triggers
        // a request for the whole set and cancels the pending page request.
        if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 没有写文件的权限，去申请读写文件的权限，系统会弹出权限许可对话框
            ActivityCompat.requestPermissions((Activity) appContext, storagePermissions, 1);
            cancelFileChooser();
        } else {
            if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
                // 没有权限，去申请权限，系统会弹出权限许可对话框
                ActivityCompat.requestPermissions((Activity) appContext, storagePermissions, 1);
                cancelFileChooser();
            } else {
                if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 没有camera权限，去申请camera权限
                    ActivityCompat.requestPermissions((Activity) appContext, storagePermissions, 103);
                    cancelFileChooser();
                } else {
                    try {
                        // Both URI-grant flags let the camera app write to the FileProvider URI.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


                        // e.g. "<external root>/1700000000000.jpg"; the time-based name makes a
                        // clash with an existing file unlikely.
                        photoPath =  Environment.getExternalStorageDirectory()+ "/" + System.currentTimeMillis() + ".jpg";
                        File file = new File(photoPath);
                        // Creates the parent folders for a new file, or deletes a file already at
                        // that path so the camera writes a fresh one.
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                        } else {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // The authority is the package name plus ".provider", which must match a
                        // provider declared by the app.
                        photoUri = FileProvider.getUriForFile(appContext,
                                appContext.getPackageName() + ".provider", file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, REQUEST_TAKE_PHOTO);//进行拍照
                    } catch (Exception e) {
                        // Any failure while preparing the capture cancels the page request rather
                        // than leaving it waiting.
                        e.printStackTrace();
                        cancelFileChooser();
                    }

                }

            }
        }
    }

    //取消上传
    public void cancelFileChooser(){
        // Passing null tells the page the choice ended with nothing; clearing the field keeps a
        // later result from reaching the old callback.
        if (uploadCallbackAboveL != null) {
            uploadCallbackAboveL.onReceiveValue(null);
            uploadCallbackAboveL = null;
        }

        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    //弹出选择文件弹窗
    public void showChooserDialog(WebChromeClient.FileChooserParams params) {
        View contentView = View.inflate(appContext, R.layout.layout_webview_openfile_dialog, null);

        chooserPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        chooserPopup.setOutsideTouchable(true);
        chooserPopup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        WindowUtils.setWindowAlpha(appContext,0.5f);
        chooserPopup.setAnimationStyle(R.style.PopupAnimation);
        chooserPopup.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        chooserPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setWindowAlpha(appContext,1f);
                // dialogActionPending tells a dismissal from a button apart from one by outside
                // touch or back; only the latter cancels the page request here.
                if (dialogActionPending) {
                    dialogActionPending = false;
                } else {
                    cancelFileChooser();
                }
            }
        });

        TextView tv_takePhoto = (TextView) contentView.findViewById(R.id.tv_takePhoto);
        TextView tv_takeFile = (TextView)contentView.findViewById(R.id.tv_takeFile);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        // All three labels use the theme colour string, parsed with Color.parseColor.
        tv_takePhoto.setTextColor(Color.parseColor(themeColor));
        tv_takeFile.setTextColor(Color.parseColor(themeColor));
        tv_cancel.setTextColor(Color.parseColor(themeColor));

        tv_takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss so the dismiss listener sees it, resets it and
                // does not cancel the request the button is about to serve.
                dialogActionPending = true;
                chooserPopup.dismiss();
                takePhoto();
            }
        });

        tv_takeFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogActionPending = true;
                chooserPopup.dismiss();
                openFilePicker(params);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogActionPending = true;
                chooserPopup.dismiss();
                // Cancel still cancels explicitly, since the flag stopped the dismiss listener
                // from doing it.
                cancelFileChooser();
            }
        });


    }

    /**
     * Checks write then read permission, requesting the set and cancelling the page request when
     * either is missing.
     */
    public void openFilePicker(WebChromeClient.FileChooserParams params) {
        if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 没有写文件的权限，去申请读写文件的权限，系统会弹出权限许可对话框
            ActivityCompat.requestPermissions((Activity) appContext, storagePermissions, 1);
            cancelFileChooser();
        } else {
            if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
                // 没有权限，去申请权限，系统会弹出权限许可对话框
                ActivityCompat.requestPermissions((Activity) appContext, storagePermissions, 1);
                cancelFileChooser();
            } else {

                // Without chooser params it offers openable images through a system chooser; with
                // params it picks from the media-store image collection, allowing several only in
                // MODE_OPEN_MULTIPLE.
                if (params == null) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_CHOOSE_FILE);
                } else {

                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    if (params != null) {
                        if (params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        }
                    }
                    startActivityForResult(intent, REQUEST_CHOOSE_FILE);
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The hit-test result describes the element under the long-press that opened this menu.
        final WebView.HitTestResult result = webView.getHitTestResult();
        switch (result.getType()) {
            // Only images and linked images get the save entry; other elements get no extra menu
            // item.
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:

                // 增加长按图片菜单：保存
                menu.add(0, 1,
                        0, "保存图片").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // For these hit types the extra holds the image URL; a URL URLUtil rejects
                        // only produces a toast.
                        String url = result.getExtra();
                        if (URLUtil.isValidUrl(url)) {
                            downloadImage(url);
                        } else {
                            Toast.makeText(appContext, "图片地址无效！", 1).show();
                        }
                        return false;
                    }
                });
                break;
            default:
        }
    }

    /**
     * Runs ImageSaveTask on a new thread; its callbacks post message codes to messageHandler
     * instead of showing toasts directly.
     */
    private void downloadImage(final String url)  {
        ImageSaveTask task = new ImageSaveTask(appContext, url, new ImageSaveTask.ImageSaveCallback() {
            @Override
            public void onSaveSuccess(Bitmap bmp) {
                // messageHandler is null once onDestroyView has run, so results arriving after
                // that are dropped.
                if (messageHandler != null) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = MSG_SAVE_OK;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onSaveFailed() {
                if (messageHandler != null) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = MSG_DOWNLOAD_FAILED;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onAlreadySaved() {
                if (messageHandler != null) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = MSG_ALREADY_EXISTS;
                    messageHandler.sendMessage(msg);
                }
            }
        });

        new Thread(task).start();
    }

    @Override
    public void onDestroyView() {
        // Dismisses the popup, resets the shared flags, and drops queued messages and the handler
        // so late save results show nothing.
        super.onDestroyView();

        if (chooserPopup != null) {
            chooserPopup.dismiss();
            chooserPopup = null;
        }

        touchBlocked = false;
        dialogActionPending = false;
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * True between a popup button press and the dismiss listener that consumes it.
     */
    boolean dialogActionPending = false;

    /**
     * Created by the field initializer with the no-argument constructor, so it runs on the looper
     * of the thread that built the fragment; it turns save-result codes into toasts.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SAVE_OK:
                    ToastUtil.showShort(appContext, "保存成功");
                    break;
                case MSG_ALREADY_EXISTS:
                    // 文件存在的提示
                    ToastUtil.showShort(appContext, "图片已存在");
                    break;
                case MSG_DOWNLOAD_FAILED:
                    // 文件下载失败的提示
                    ToastUtil.showShort(appContext, "下载失败");
                    break;
            }
        }
    };

}
