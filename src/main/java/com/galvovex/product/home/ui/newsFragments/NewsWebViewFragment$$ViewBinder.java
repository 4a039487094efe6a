/*
 * Connects NewsWebViewFragment's three view fields to the views in its layout, looked up by
 * resource id. bind finds each view as required and assigns it, casting the frame layout and the
 * progress bar to their field types. unbind clears all three, so the fragment keeps no view
 * references afterwards.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.view.View;

import butterknife.ButterKnife;

import com.galvovex.product.R;

public class NewsWebViewFragment$$ViewBinder<T extends com.galvovex.product.home.ui.newsFragments.NewsWebViewFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fl_news_webview, "field 'flNewsWebview'");
        target.flNewsWebview = finder.castView(view, R.id.fl_news_webview, "field 'flNewsWebview'");
        view = finder.findRequiredView(source, R.id.pro_newslist, "field 'proNewslist'");
        target.proNewslist = finder.castView(view, R.id.pro_newslist, "field 'proNewslist'");
        view = finder.findRequiredView(source, R.id.layout_webview_top, "field 'layout_webview_top'");
        // This field is a plain View, so the found view is assigned without a cast.
        target.layout_webview_top = view;
    }

    @Override public void unbind(T target) {
        target.flNewsWebview = null;
        target.proNewslist = null;
        target.layout_webview_top = null;
    }
}
