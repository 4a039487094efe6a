/*
 * Shows the invite-code web page and acts on the special links it opens. initEvents waits for a
 * saved location in the "locMsg" preferences, polling every 200 ms, and loads the page once a
 * location appears or after about six polls. loadInvitePage builds the address from the share
 * template, swapping "router" for "rest" and adding a data parameter that buildEncodedParams
 * encodes from JSON. The web client intercepts every navigation: login links open the login screen
 * and set needsReload so onResume rebuilds the address, scan links ask for the camera, and share
 * links pass the invite code to a share platform.
 */
package com.galvovex.product.memberCenter.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.Bind;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.codec.ByteEncoder;
import com.galvovex.product.zxing.MipcaActivityCapture;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class InviteCodeActivity extends BaseActivity {
    @Bind(R.id.pro_newslist)   MaterialProgressBar proNewslist;
    @Bind(R.id.fl_news_webview) FrameLayout flNewsWebview;

    /**
     * Filled from a share link just before sharing and placed into the share text.
     */
    private String inviteCode = "";
    /**
     * Set when a login link opens the login screen, so onResume reloads the page once with fresh
     * parameters.
     */
    private boolean needsReload = false;
    private WebView webView;
    private ReaderApplication application;
    private String shareUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_code;
    }

    @Override
    protected void initViews() {
        webView = new WebView(context);
        configureWebSettings();
        webView.setWebViewClient(new InviteCodeWebViewClient());
        webView.setWebChromeClient(new InviteCodeChromeClient());
        flNewsWebview.addView(webView);
        // Tints the progress bar with the theme color; this relies on the bar being bound before
        // initViews runs.
        if (proNewslist != null)
            proNewslist.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Unused by this class.
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "邀请码";
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Set to null once cancelled, because a cancelled Timer cannot be scheduled again.
     */
    private Timer locationTimer = new Timer();
    /**
     * Counts timer ticks so the wait for a location is bounded.
     */
    private int pollCount = 0;

    @Override
    protected void initEvents() {
        application = ReaderApplication.getInstance();
        SharedPreferences msgSharedPreferences = getSharedPreferences("locMsg", Context.MODE_PRIVATE);
        String location = msgSharedPreferences.getString("location", "");
        // A location already saved skips the polling and loads the page at once.
        if (!TextUtils.isEmpty(location)) {
          loadInvitePage();
        } else {
            pollCount = 0;
            if (proNewslist != null)
                proNewslist.setVisibility(View.VISIBLE);
            TimerTask locationReceiverTask = new TimerTask() {
                @Override
                public void run() {
                    // Counted on the timer thread, while the check runs on the UI thread because
                    // loadInvitePage touches the WebView.
                    pollCount++;
                    runOnUiThread(new Runnable() {
                         public void run() {
                             SharedPreferences msgSharedPreferences =
                                     getSharedPreferences("locMsg", Context.MODE_PRIVATE);
                             String location = msgSharedPreferences.getString("location", "");
                             if (!TextUtils.isEmpty(location)) {
                                 if (locationTimer != null) {
                                     locationTimer.cancel();
                                     locationTimer = null;
                                 }
                                 loadInvitePage();
                             } else if (pollCount > 5) {
                                 if (locationTimer != null) {
                                     locationTimer.cancel();
                                     locationTimer = null;
                                 }
                                 loadInvitePage();
                             }
                         }
                    });
                }
            };
            if (locationTimer!=null) {
                // Poll for the saved location every 200 ms.
                locationTimer.schedule(locationReceiverTask, 0, 200);

            }
        }
    }

    public void loadInvitePage() {
        if (webView != null) {
            // Without a share template there is no address to build, so a toast is shown instead.
            if (application != null && application.templateConfig != null && application.templateConfig.getShareTemplate() != null) {
                shareUrl = application.templateConfig.getShareTemplate().getUrl2();
                // String.replace swaps every "router", so "a/router/b" becomes "a/rest/b" before
                // "?data=..." is appended.
                shareUrl = shareUrl.replace("router", "rest");
                shareUrl += "?data=" + buildEncodedParams();
                webView.loadUrl(shareUrl);
            } else {
                ToastUtil.showShort(context, "地址错误");
            }
        }
    }

    public String buildEncodedParams() {
        Account account = ReaderApplication.getInstance().getAccount();
        Account.MemberEntity member = account != null ? account.getData() : null;
        // Each key is always present; missing values are sent as empty strings so the page
        // receives a fixed set of fields.
        JsonObject jsonBuilder2 = new JsonObject();
        jsonBuilder2.addProperty("rootUrl", application.globalAddress);
        jsonBuilder2.addProperty("type", 0);
        if (!TextUtils.isEmpty(ReaderApplication.getInstance().deviceId))
            jsonBuilder2.addProperty("imei", ReaderApplication.getInstance().deviceId);
        else
            jsonBuilder2.addProperty("imei", "");
        if (member != null && !TextUtils.isEmpty(member.getId()))
            jsonBuilder2.addProperty("uid", account.getMember().getId());
        else
            jsonBuilder2.addProperty("uid", "");
        if (!TextUtils.isEmpty(ReaderApplication.siteId + ""))
            jsonBuilder2.addProperty("siteID", ReaderApplication.siteId + "");
        else
            jsonBuilder2.addProperty("siteID", "");
        SharedPreferences msgSharedPreferences = getSharedPreferences("locMsg", MODE_PRIVATE);
        String location = msgSharedPreferences.getString("location", "");
        if (!TextUtils.isEmpty(location))
            jsonBuilder2.addProperty("location", location);
        else
            jsonBuilder2.addProperty("location", "");
        if (!TextUtils.isEmpty(NetworkUtils.getIpAddress()))
            jsonBuilder2.addProperty("ip", NetworkUtils.getIpAddress());
        else
            jsonBuilder2.addProperty("ip", "");

        // The JSON text is encoded to bytes and then through ByteEncoder. An empty result falls
        // back to "", giving "?data=" with no value.
        String data = ByteEncoder.encode(jsonBuilder2.toString().getBytes());
        return !TextUtils.isEmpty(data) ? data : "";
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void  configureWebSettings() {
        webView.getSettings().setSavePassword(false);
        // File access is turned off at every level while JavaScript and DOM storage stay on for
        // the invite page.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDatabaseEnabled(true);
        // 支持DOM 存储
        webView.getSettings().setDomStorageEnabled(true);
        // 设置插件支持为开启
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 设置支持使用Video 标签
        if (AppUtils.isAndroidAbove41()) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // 支持DOM 存储
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Removes these names from the JavaScript interfaces so pages cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from the login screen. The address is rebuilt so the new member id
        // goes into the data parameter, and the flag is cleared so it reloads only once.
        if (needsReload && webView != null) {
            shareUrl = application.templateConfig.getShareTemplate().getUrl2();
            shareUrl = shareUrl.replace("router", "rest");
            shareUrl += "?data=" + buildEncodedParams();
            webView.loadUrl(shareUrl);
            needsReload = false;
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, is ignored.
        if (grantResults.length == 0) return;
        // Code 101 matches the camera request made for scan links; when granted, the scan screen
        // opens.
        if (requestCode == 101) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, MipcaActivityCapture.class));
            } else {
                ToastUtil.showShort(this, "请开启相机权限!");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling so no queued check calls loadInvitePage on a destroyed WebView.
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            System.gc();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the page history and only closes the activity once the history is
            // empty.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class InviteCodeChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress below 100 keeps the bar visible and 100 hides it.
            if (newProgress == 100) {
               if (proNewslist != null)
                    proNewslist.setVisibility(View.GONE);
            } else {
                if (proNewslist != null)
                    proNewslist.setVisibility(View.VISIBLE);
            }
        }
    }
    private class InviteCodeWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar is shown on every page start and hidden by the chrome client at 100 percent.
            proNewslist.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.log(activityName + "-shouldOverrideUrlLoading-url-" + url);
            // Every path below returns true, so the WebView never follows a link itself; only the
            // custom links have any effect.
            if (TextUtils.isEmpty(url)) {
                return true;
            } else if (url.startsWith("invite:///login")) {
                Intent intent = new Intent(InviteCodeActivity.this,NewLoginActivity.class);
                InviteCodeActivity.this.startActivity(intent);
                // Marks the page for a reload in onResume, after the login screen closes.
                needsReload = true;
            } else if (url.startsWith("invite:///scan")) {
                // The page's scan link opens the scan screen once the camera may be used (request 101).
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.CAMERA);
                // When the permission is missing, the request goes out and
                // onRequestPermissionsResult opens the scan screen instead.
                if (AppUtils.checkAndRequestPermissions(InviteCodeActivity.this, permissions, 101)) {
                    startActivity(new Intent(InviteCodeActivity.this, MipcaActivityCapture.class));
                }
            } else if (url.contains("share://")) {
                // The shared link is the template address, not the intercepted URL, and an empty
                // template address skips sharing.
                String shareUrl = readApp.templateConfig.getShareTemplate().getUrl2();
                if (!TextUtils.isEmpty(shareUrl)) {
                    inviteCode = url.substring(url.indexOf("=") + 1);
                    // "wechatmoments" is checked before "wechat" because it contains "wechat" and
                    // would otherwise match the wrong branch.
                    if (url.contains("wechatmoments")) {
                        shareToPlatform(WechatMoments.NAME, shareUrl);
                    } else if (url.contains("wechat")) {
                        shareToPlatform(Wechat.NAME, shareUrl);
                    } else if (url.contains("qzone")) {
                        shareToPlatform(QQ.NAME, shareUrl);
                    } else if (url.contains("sinaweibo")) {
                        shareToPlatform(SinaWeibo.NAME, shareUrl);
                    }
                    return true;
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        public void shareToPlatform(String NAME, String shareUrl) {
            // The source is set on the shared ShareUtils instance before each share. The title and
            // text both carry the invite code.
            ShareUtils.getInstance(InviteCodeActivity.this).setSource("isInvit");
            ShareUtils.getInstance(InviteCodeActivity.this).showShareToPlatform(
                    "邀请你一起加入哦，邀请码为" + inviteCode,
                    "邀请你一起加入哦，邀请码为" + inviteCode, "",
                    "", shareUrl, NAME);
        }
    }
}
