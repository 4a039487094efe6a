/*
 * Shows a single article page in a WebView. initData takes the url from the "url" extra, then
 * "URL", then the intent data. initViews configures the WebView and its progress bar, and
 * initEvents loads the url or closes the screen when none was found. Back first walks the page
 * history, and onDestroy releases the WebView.
 */
package com.galvovex.product.home.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Detail page of an article of the People's Daily news stream (registered with MdStream as its
 * stream-details activity): shows the article's page, given as the "url" (or "URL") extra or as
 * the intent's data, under a toolbar with the "title" extra.
 */
public class PeoplesDailyDetailActivity extends BaseActivity {

    private String url;
    private String title;
    private WebView webView;
    private MaterialProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_peoples_daily_detail;
    }

    @Override
    protected void initData(Bundle bundle) {
        url = bundle.getString("url");
        if (StringUtils.isBlank(url)) {
            url = bundle.getString("URL");
        }
        if (StringUtils.isBlank(url)) {
            Uri data = getIntent().getData();
            // Null intent data leaves url null, which initEvents treats as nothing to show.
            url = data != null ? data.toString() : null;
        }
        title = bundle.getString("title");
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.peoples_daily_webview);
        progressBar = (MaterialProgressBar) findViewById(R.id.peoples_daily_progress);
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are switched on for pages that depend on them.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // passing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible while loading and hides once progress reaches 100.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void initEvents() {
        // This uses both url from initData and webView from initViews, so it needs those two to
        // have run first.
        if (StringUtils.isBlank(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through pages visited in the WebView; only with no history left does the
        // screen's own back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clearing the field after destroy makes the null check in onKeyDown skip the released
        // WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
