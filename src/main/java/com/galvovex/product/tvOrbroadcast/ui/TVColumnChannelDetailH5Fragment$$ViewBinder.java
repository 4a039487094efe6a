/*
 * Connects the six view fields of the channel detail fragment to views in an inflated layout and
 * clears them again. bind looks up each id with findRequiredView and casts it to the field's type,
 * passing a field description used in its error text. unbind nulls the same six fields so the
 * fragment no longer references its views.
 */
package com.galvovex.product.tvOrbroadcast.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class TVColumnChannelDetailH5Fragment$$ViewBinder<T extends TVColumnChannelDetailH5Fragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each id must exist in the layout given as source, or findRequiredView throws for that
        // field; the order of lookups does not matter.
        view = finder.findRequiredView(source,R.id.webview_tv,"field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.webview_tv, "field 'mWebView'");
        view = finder.findRequiredView(source, R.id.title_bar_layout, "field 'tool_bar_layout'");
        target.tool_bar_layout = finder.castView(view, R.id.title_bar_layout, "field 'tool_bar_layout'");
        view = finder.findRequiredView(source, R.id.tv_living_title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.tv_living_title, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.pro_newslist, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.pro_newslist, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.layout_view_full, "field 'layout_fullscreen'");
        target.layout_fullscreen = finder.castView(view, R.id.layout_view_full, "field 'layout_fullscreen'");
        view = finder.findRequiredView(source, R.id.layout_content, "field 'layout_content'");
        target.layout_content = finder.castView(view, R.id.layout_content, "field 'layout_content'");
    }

    @Override
    public void unbind(T target) {
        // This method must mirror bind field for field, so any field added there also needs
        // clearing here.
        target.mWebView = null;
        target.tool_bar_layout = null;
        target.titleView = null;
        target.progressBar = null;
        target.layout_fullscreen = null;
        target.layout_content = null;
    }
}
