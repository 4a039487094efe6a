/*
 * Shows a cover screen built from a cached app config: a remote picture, a web page, or the
 * bundled splash image when no usable config is cached. markBrowseStart reads and parses the
 * cache, then hands the config to showCoverConfig, which picks the view by page type. The WebView
 * is created in code in initViews and added to the layout frame, so it has to exist before
 * initEvents runs this path. onDestroy detaches and destroys that WebView; the back button just
 * finishes the activity.
 */
package com.galvovex.product.memberCenter.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.view.VideoView;
import com.galvovex.product.welcome.beans.ConfigResponse;

public class CoverNewsActivity extends BaseActivity {

    private WebView webView;

    @Bind(R.id.covernews_back)
    ImageView back;

    @Bind(R.id.covernews_image)
    ImageView imageView;

    @Bind(R.id.covernews_video)
    VideoView videoView;

    @Bind(R.id.covernews_webview)
    FrameLayout webViewFrameLayout;

    @OnClick({R.id.covernews_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.covernews_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initViews() {
        // Created here rather than bound from the layout, so onDestroy must remove and destroy it
        // itself.
        webView = new WebView(this);
        webViewFrameLayout.addView(webView);
    }

    @Override
    protected void initEvents() {
        markBrowseStart();
    }

    private void markBrowseStart() {
        ConfigResponse config = null;

        // The key is built from the current app id, so each app id has its own cached config; a
        // missing entry, an empty string or the literal text "null" all count as no config.
        String response = cache.getString("cache_config_appID_" + ReaderApplication.appId);
        if (response != null && !"null".equalsIgnoreCase(response) && response.length() > 0) {
            config = ConfigResponse.objectFromData(response);
        }

        // A null config, either absent or not parsed by objectFromData, falls back to the local
        // splash image with the video view hidden.
        if (config == null) {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.splash);
        } else {
            showCoverConfig(config);
        }
    }

    private void showCoverConfig(ConfigResponse config) {
        String picUrl = "";

        // Page type 0 means a picture and 1 means a web page; any other value leaves the layout
        // exactly as it was inflated.
        switch (config.getPageType()) {

            case 0:
                picUrl = config.getPicUrlBig();

                // The picture URL falls back from big to middle to small; for example, a blank big
                // and a set middle loads the middle one.
                if (StringUtils.isBlank(picUrl))
                    picUrl = config.getPicUrlMiddle();

                if (StringUtils.isBlank(picUrl))
                    picUrl = config.getPicSmall();

                // When all three are blank only the splash drawable is set, and view visibility is
                // not changed.
                if (StringUtils.isBlank(picUrl)) {
                    imageView.setImageResource(R.drawable.splash);
                } else {
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    // Glide cross-fades over 300 ms, shows the splash drawable while loading, and
                    // caches both source and resized images on disk.
                    Glide.with(getApplicationContext()).load(picUrl).crossFade(300).placeholder(R.drawable.splash).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                }
                break;

            case 1:
                picUrl = config.getPageUrl();
                // The prefix check accepts both http and https addresses; any other page URL
                // leaves the screen unchanged.
                if (!StringUtils.isBlank(picUrl) && picUrl.startsWith("http")) {
                    imageView.setVisibility(View.GONE);
                    webViewFrameLayout.setVisibility(View.VISIBLE);
                    setupWebView(webView);
                    webView.loadUrl(picUrl);
                }
                break;

            default:
                break;
        }
    }

    protected void setupWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded into the same WebView and true is returned, so navigation
                // stays inside this screen instead of opening another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.covernews_activity;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (videoView != null) {
            videoView.destroyDrawingCache();
        }
        if (webViewFrameLayout != null) {
            // The WebView is detached from its parent frame before destroy is called on it.
            webViewFrameLayout.removeAllViews();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

}
