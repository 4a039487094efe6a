/*
 * Loads one URL into a WebView under its own title bar, back button and optional share button.
 * initData settles the title, the share link and whether sharing is shown. initViews configures
 * the WebView and its clients, and initEvents starts the load. Back, from the bar or the key,
 * walks the page history before it closes the screen. onDestroy detaches the clients and destroys
 * the WebView.
 */
package com.galvovex.product.newsdetail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.share.ShareUtils;

/**
 * Shows a web page (a link article, a banner, an agreement …) in a WebView under a title bar.
 * Extras: "URL" the page; "title" the bar title (the page's own title when empty); "imageUrl",
 * "shareUrl" / "share_shortUrl" for sharing; "isHasShare" ("true" or true) shows the share button,
 * which "bottomBar" "false" hides again.
 */
public class LinkWebViewActivity extends BaseActivity {

    private String url;
    private String title;
    private String imageUrl;
    private String shareUrl;
    private boolean hasShare;

    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_webview;
    }

    @Override
    protected void initData(Bundle bundle) {
        // With no "URL" extra the string is empty, and initEvents then loads nothing.
        url = bundle.getString("URL", "");
        title = bundle.getString("title", "");
        imageUrl = bundle.getString("imageUrl", "");
        // Share link order: "share_shortUrl", then "shareUrl", then the page URL itself.
        shareUrl = bundle.getString("share_shortUrl");
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = bundle.getString("shareUrl");
        }
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = url;
        }
        // Read as a plain Object because callers put either a boolean or the string "true". Any
        // other value, or none, hides sharing.
        Object share = bundle.get("isHasShare");
        hasShare = Boolean.TRUE.equals(share) || "true".equals(share);
        // "bottomBar" set to "false" wins over "isHasShare".
        if ("false".equals(bundle.getString("bottomBar"))) {
            hasShare = false;
        }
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
        return false;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.link_web_view);
        progressBar = (ProgressBar) findViewById(R.id.link_web_progress);
        titleView = (TextView) findViewById(R.id.link_web_title);
        ImageView backView = (ImageView) findViewById(R.id.link_web_back);
        ImageView shareView = (ImageView) findViewById(R.id.link_web_share);

        titleView.setText(title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        shareView.setVisibility(hasShare ? View.VISIBLE : View.GONE);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a title extra, the current page's title is shared.
                String shareTitle = !TextUtils.isEmpty(title) ? title : webView.getTitle();
                ShareUtils.getInstance(LinkWebViewActivity.this)
                        .showShare(shareTitle, shareTitle, null, imageUrl, shareUrl);
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Stops the WebView from offering to save passwords typed into pages.
        settings.setSavePassword(false);
        // Removes interfaces that older system WebViews registered on their own, so page script
        // cannot call into them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // A null link is swallowed: returning true keeps the WebView where it is.
                if (link == null) {
                    return true;
                }
                // Only web and file links load inside the WebView; returning false lets it handle
                // them itself.
                if (link.startsWith("http://") || link.startsWith("https://") || link.startsWith("file://")) {
                    return false;
                }
                // tel:, mailto:, app schemes … go to whichever app handles them.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    // With no app for the scheme the error is only logged, and the link is still
                    // consumed.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                super.onPageStarted(view, link, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                super.onPageFinished(view, link);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Kept alongside onPageFinished because the progress callback can be the last to
                // fire; at 100 the bar is hidden.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page title shows only when no "title" extra was given; a given title is
                // never overwritten.
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    titleView.setText(pageTitle);
                }
            }
        });
    }

    @Override
    protected void initEvents() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void goBack() {
        // Steps back through pages visited inside the WebView and finishes only at the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is taken, and only while there is history; otherwise the default
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            // The clients are detached before destroy so no late callback touches the progress bar
            // or title. webView is then nulled, so goBack and onKeyDown skip it.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
