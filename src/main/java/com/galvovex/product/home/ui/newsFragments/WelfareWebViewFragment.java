/*
 * Shows a points-mall web page inside a fragment and connects the page's links and script calls to
 * native screens and dialogs. The fragment framework calls initArguments first to take the start
 * URL, then initViewsAndEvents to build and attach a configured WebView, then lazyLoad to add the
 * user's uid, load the page and install a static ShareListener that this fragment and
 * CreditActivity both use. Page navigation passes through PageWebViewClient into
 * shouldOverrideUrl, which handles share, login, new-window, dial, APK and foreign-scheme links.
 * The page can also call back through a JavaScript bridge object. Login and logout events from
 * EventBus rebuild currentUrl and reload it.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.activity.CreditActivity;
import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.util.LogUtil;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 嵌入积分商城网页的页面
 */
public class WelfareWebViewFragment extends BaseFragment {
    @Bind(R.id.welfare_webview)
    FrameLayout welfareFrameLayout;
    @Bind(R.id.pro_newslist)
    MaterialProgressBar progressBar;
    @Bind(R.id.welfare_error)
    ImageView error_btn;
    /**
     * Built in code by dispatchLazyLoad rather than inflated from the layout, so it stays null
     * until initViewsAndEvents has run.
     */
    protected WebView webView;
    @Bind(R.id.welfare_share)
    protected TextView shareButton;
    /**
     * Filled only by setShareInfo from a dbshare link, and passed unchanged to the share dialog;
     * each stays null until such a link arrives.
     */
    protected String shareLink;
    protected String shareThumbnail;
    protected String shareTitle;
    protected String shareSubtitle;
    protected Boolean loadPending = false;
    protected Boolean loadFinished = false;
    /**
     * Starts as the "url" argument and is replaced by the uid form on login or the base form on
     * logout. onResume and shouldOverrideUrl dereference it, so it must be non-null once the page
     * is showing.
     */
    protected String currentUrl;
    /**
     * Static, so every instance shares one listener and the latest lazyLoad replaces it; the
     * bridge methods and shouldOverrideUrl do nothing when it is null.
     */
    public static CreditActivity.ShareListener shareListener;
    /**
     * Request code for the CreditActivity opened by dbnewopen links.
     */
    private int requestCode = 100;
    /**
     * Static flag, so any class can set it. onResume consumes it only while the home page is
     * current: it reloads once and then clears the flag.
     */
    public static boolean needReload = false;
    /**
     * Cached across instances, so the default user agent is read once from the first WebView and
     * the suffix is added only once.
     */
    private static String userAgent;
    public static String homePath= "/chome/index";

    @OnClick({R.id.welfare_error})
    public void OnClick(View view) {
        // Retry from the error image: undo the swap made in onReceivedError and reload the last
        // target URL.
        if (view.getId() == R.id.welfare_error) {
            error_btn.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload only when the flag is set and the home page is current. Otherwise the page's
        // onDBNewOpenBack hook is called, if the page defines it, to report that the user came
        // back.
        if(needReload&&currentUrl.indexOf(homePath)>0){
            webView.reload();
            needReload=false;
        }else {
            // From API 19 the script runs through evaluateJavascript and its return value is
            // logged. Older versions run it as a javascript: URL, which gives no result back.
            if (Build.VERSION.SDK_INT >= 19) {
                if (webView != null) {
                    webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.i(value);
                        }
                    });
                }
            } else {
                if (webView != null)
                    webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // Pairs with the unregister in onDestroy; it must come before any login or logout event is
        // expected.
        EventBus.getDefault().register(this);
        if (readApp.isLogin) {
            Account accountInfo = Account.checkAccountInfo();
            if (accountInfo != null && accountInfo.getMember() != null) {
                // 已登录时在地址后带上用户 uid
                currentUrl = CreditActivity.creditUrl + "?uid=" + accountInfo.getMember().getUid();
            }
        }
        // Relies on initViewsAndEvents having already created webView.
        webView.loadUrl(currentUrl);
        // Share lists the four share fields in a dialog. Login opens NewLoginActivity and does not
        // use the callback. The copy dialog only reports the code, and both of its buttons just
        // close it. Local refresh does nothing.
        shareListener = new CreditActivity.ShareListener() {
            @Override
            public void showShareDialog(WebView view, String link, String thumbnail, String title, String subtitle) {
                new android.app.AlertDialog.Builder(view.getContext())
                        .setTitle("分享信息")
                        .setItems(new String[]{"标题：" + title, "副标题：" + subtitle, "缩略图地址：" + thumbnail, "链接：" + link}, null)
                        .setNegativeButton("确定", null)
                        .show();
            }
            @Override
            public void onLoginRequested(WebView view, String callback) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewLoginActivity.class);
                startActivity(intent);
            }
            @Override
            public void showCopyDialog(WebView view, String copyText) {
                new android.app.AlertDialog.Builder(view.getContext())
                        .setTitle("复制券码")
                        .setMessage("已复制，券码为：" + copyText)
                        .setPositiveButton("是", null)
                        .setNegativeButton("否", null)
                        .show();
            }
            @Override
            public void onLocalRefresh(WebView view, String redirect) {
            }
        };
        // CreditActivity reads the same static slot, so pages it opens get these same handlers.
        CreditActivity.shareListener = shareListener;
        if (shareButton != null) {
            // Shows whatever the last dbshare link stored. The button appears only after such a
            // link has been handled.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareListener != null) {
                        shareListener.showShareDialog(webView, shareLink, shareThumbnail, shareTitle, shareSubtitle);
                    }
                }
            });
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // Must run first: the client is set and the view is added to the frame only after the
        // WebView exists.
        dispatchLazyLoad();
        webView.setWebViewClient(new PageWebViewClient());
        welfareFrameLayout.addView(webView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welfare_webview_fragment;
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void initArguments(Bundle arguments) {
        // The same argument also becomes the static CreditActivity.creditUrl, the base used by
        // lazyLoad and the login and logout handlers. A missing key leaves both null.
        if (arguments != null) {
            currentUrl = arguments.getString("url");
            CreditActivity.creditUrl = arguments.getString("url");
        }
    }

    protected void dispatchLazyLoad() {
        // A new WebView on each call, sized to fill the FrameLayout it is added to.
        webView = new WebView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        // File access is turned off while JavaScript is turned on; the bridge and the
        // onDBNewOpenBack hook both need JavaScript.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // A wide viewport together with overview mode makes the page start zoomed out to fit the
        // screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT > 8) {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        settings.setSupportMultipleWindows(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        // App cache, database and DOM storage are turned on so page scripts can keep data between
        // loads.
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // Removes these names from the page's JavaScript scope before the app's own bridge object
        // is added.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Bridge methods are called on a WebView background thread, so each one posts to the UI
        // thread before calling the listener. All of them do nothing when shareListener is null.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void login() {
                if (shareListener != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            shareListener.onLoginRequested(webView, webView.getUrl());
                        }
                    });
                }
            }
            @JavascriptInterface
            public void copyCode(final String code) {
                if (shareListener != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            shareListener.showCopyDialog(webView, code);
                        }
                    });
                }
            }
            @JavascriptInterface
            public void localRefresh(final String redirect) {
                if (shareListener != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            shareListener.onLocalRefresh(webView, redirect);
                        }
                    });
                }
            }
        }, "duiba_app");
        // Computed only when the static cache is empty, so later WebViews reuse the first one's
        // string.
        if (userAgent == null) {
            userAgent = webView.getSettings().getUserAgentString() +
                    " Duiba/1.0.8";
        }
        webView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * Returns true when the URL has been handled here and false to let the WebView load it itself.
     * The checks run in order, and the first match decides.
     */
    protected boolean shouldOverrideUrl(WebView view, String url) {
        Uri parse = Uri.parse(url);
        // A link to the current URL is loaded in place, before any scheme or path check.
        if (currentUrl.equals(url)) {
            // 与当前地址相同时直接在本页加载
            view.loadUrl(url);
            return true;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, parse);
            startActivity(intent);
            return true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            if ("/client/dbshare".equals(parse.getPath())) {
                String content = parse.getQueryParameter("content");
                if (shareListener != null && content != null) {
                    String[] args = content.split("\\|");
                    if (args.length == 4) {
                        setShareInfo(args[0], args[1], args[2], args[3]);
                        shareButton.setVisibility(View.VISIBLE);
                        shareButton.setClickable(true);
                    }
                }
                return true;
            }else if ("/client/dblogin".equals(parse.getPath())) {
                if (shareListener != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            shareListener.onLoginRequested(webView, webView.getUrl());
                        }
                    });
                }
                return true;
            } else if (url.contains("dbnewopen")) {
                Intent newOpenIntent = new Intent();
                newOpenIntent.setClass(getActivity(), CreditActivity.class);
                newOpenIntent.putExtra("navColor", "#ffffff");
                newOpenIntent.putExtra("titleColor", "#000000");
                newOpenIntent.putExtra("url", url.replace("dbnewopen", "none"));
                startActivityForResult(newOpenIntent, requestCode);
            } else if (url.endsWith(".apk") || url.contains(".apk?")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else {
                view.loadUrl(url);
            }
            return true;
        } else {
            // Other schemes start an activity only if one resolves. With none, false lets the
            // WebView try the URL itself.
            PackageManager manager = getActivity().getPackageManager();
            Intent action = new Intent(Intent.ACTION_VIEW);
            action.setData(parse);
            List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(action);
                return true;
            }
        }
        return false;
    }

    /**
     * Callers pass link, thumbnail, title, subtitle in that order; the fields are only stored.
     */
    protected void setShareInfo(String shareLink, String shareThumbnail, String shareTitle, String shareSubtitle) {
        this.shareLink = shareLink;
        this.shareThumbnail = shareThumbnail;
        this.shareSubtitle = shareSubtitle;
        this.shareTitle = shareTitle;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreashLoginFupin(EventMessage.LoginMessage event) {
        Account accountInfo = event.account;
        if (accountInfo != null && accountInfo.getMember() != null) {
            currentUrl = CreditActivity.creditUrl + "?uid=" + accountInfo.getMember().getUid();
            webView.loadUrl(currentUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreashLogoutFupin(EventMessage.LogoutMessage event) {
        // Goes back to the base URL without a uid and reloads.
        currentUrl = CreditActivity.creditUrl;
        webView.loadUrl(currentUrl);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNetError() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in lazyLoad.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the progress bar while a page loads and hides it when the page finishes or fails. On
     * an error it swaps the WebView for the error image, which OnClick uses to retry.
     */
    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrl(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progressBar.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.GONE);
            error_btn.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showException(String msg) {

    }
}
