/*
 * Owns one WebView that outlives the fragment's views, so a loaded page survives when the view is
 * made again. initViewsAndEvents creates the WebView once, with JavaScript and DOM storage on, or
 * detaches it from the old container on later views. lazyLoad calls loadInitialUrl a single time,
 * once the WebView exists and the page is visible, and setUserVisibleHint tries again on each
 * visible hint. onDestroy detaches and destroys the WebView.
 */
package com.galvovex.product.base;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Base of the fragments that show one web page (a web column, the single sign-on page).
 *
 * The base makes the WebView in initViewsAndEvents; subclasses call super first, set their clients
 * and put webView into their own container. loadInitialUrl runs once, when the view exists and the
 * page is visible. The WebView and its page are kept when the fragment's view is made again, and
 * destroyed with the fragment.
 */
public abstract class WebViewBaseFragment extends BaseFragment {

    /**
     * Created with the activity as context and shared across views; it is null before the first
     * initViewsAndEvents and after onDestroy.
     */
    protected WebView webView;

    /**
     * Not reset when the view is made again, so a recreated view shows the page already loaded
     * instead of loading it again.
     */
    private boolean urlLoaded = false;

    @Override
    protected void initViewsAndEvents() {
        // A View can have only one parent, so reusing the WebView means removing it from the old
        // container before the subclass adds it to the new one.
        if (webView == null) {
            webView = new WebView(activity);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
        } else if (webView.getParent() instanceof ViewGroup) {
            // The view was made again: the loaded page moves to the new container.
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    /**
     * BaseLazyFragment calls this when the view has been made and when the page first becomes
     * visible (a pager page's first visible hint comes before it is attached), so the page is loaded
     * here once both hold.
     */
    @Override
    protected final void lazyLoad() {
        // webView is null before initViewsAndEvents, which covers a visible hint that arrives
        // before the fragment is attached.
        if (urlLoaded || webView == null || !getUserVisibleHint()) {
            return;
        }
        urlLoaded = true;
        loadInitialUrl();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // BaseLazyFragment only asks for the lazy load on the first visible hint.
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Detached first so the destroyed WebView is not left inside a view tree.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            // Set to null so later calls to lazyLoad or initViewsAndEvents do not reuse the
            // destroyed instance.
            webView = null;
        }
        super.onDestroy();
    }

    /** Loads the page's first URL into webView. */
    protected abstract void loadInitialUrl();

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }
}
