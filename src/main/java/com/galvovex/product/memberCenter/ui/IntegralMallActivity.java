/*
 * Opens the points-mall web page for the logged-in member inside a WebView that is created in
 * code. initEvents builds the auto-login endpoint from the app's global address and asks
 * AvatarPresenter to resolve it for the member id. The resulting address comes back through
 * showAvatar, which loads it or hides the view. With no logged-in member nothing is requested and
 * the page stays empty. Back and home first step back through the page history before leaving.
 */
package com.galvovex.product.memberCenter.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.AvatarView;
import com.galvovex.product.memberCenter.presenter.AvatarPresenter;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.LogUtil;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class IntegralMallActivity extends BaseActivity implements AvatarView {
    @Bind(R.id.pro_newslist)   MaterialProgressBar proNewslist;
    @Bind(R.id.fl_news_webview) FrameLayout flNewsWebview;

    /**
     * Created only when a member is logged in, so it stays null for guests.
     */
    private AvatarPresenter presenter = null;
    private String memberId = "";
    private WebView webView;
    private String mallUrl;
    private ReaderApplication application;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_mall;
    }

    @Override
    protected void initViews() {
        // The WebView is built here, not from the layout, so initViews must run before the
        // settings, clients and lifecycle calls that use it.
        webView = new WebView(context);
        // In night mode the page stays hidden until showAvatar gets a non-empty address.
        if (nightMode)
            webView.setVisibility(View.GONE);
        configureWebSettings();
        webView.setWebViewClient(new IntegralMallWebViewClient());
        webView.setWebChromeClient(new IntegralMallChromeClient());
        flNewsWebview.addView(webView);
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
        return "积分商城";
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initEvents() {
        application = ReaderApplication.getInstance();
        Account account = ReaderApplication.getInstance().getAccount();
        Account.MemberEntity member = account != null ? account.getData() : null;
        // The path is appended directly to globalAddress, so that address is expected to end with
        // a slash.
        mallUrl = ReaderApplication.getInstance().globalAddress + "amuc/api/duiba/autologin";
        if (member != null) {
            presenter = new AvatarPresenter(this);
            memberId = member.getId();
            // The answer arrives through showAvatar; loadAvatarUrl is passed the endpoint and
            // member id.
            presenter.loadAvatarUrl(mallUrl, memberId);
        }
    }

    @Override
    public void showAvatar(String url) {
        // An empty or null address hides the page, so a failed lookup leaves a blank screen
        // instead of an error page.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
        } else {
           webView.setVisibility(View.GONE);
        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void  configureWebSettings() {
        // File access is turned off at every level while JavaScript, DOM storage and databases
        // stay on for the mall page.
        webView.getSettings().setSavePassword(false);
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
        
        // Single-column layout with the wide viewport and overview mode fits the page to the
        // screen width.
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
        if (webView != null) {
            // Pausing and resuming the WebView with the activity stops page timers and media while
            // the screen is hidden.
            webView.onResume();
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
        // The view is stopped, emptied and destroyed, in that order, so no load is still running
        // when it is released.
        super.onDestroy();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button follows the same rule as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class IntegralMallWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress bar is shown on every page start and hidden by the chrome client at 100
            // percent.
            proNewslist.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.log(activityName + "-shouldOverrideUrlLoading-url-" + url);
            // Returning false lets the WebView load every link itself; the URL is only logged.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    private class IntegralMallChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress below 100 keeps the bar visible, so it also reappears during in-page loads.
            if (newProgress == 100) {
                if (proNewslist != null)
                    proNewslist.setVisibility(View.GONE);
            } else {
                if (proNewslist != null)
                    proNewslist.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void showException(String msg) {
    }

    @Override
    public void showNetError() {
    }
}
