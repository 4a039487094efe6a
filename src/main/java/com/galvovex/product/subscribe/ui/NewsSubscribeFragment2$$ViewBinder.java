/*
 * Connects the fragment's view fields to views in its inflated layout, and releases them again.
 * bind finds each required id in source through the finder, casts the view to the field's type and
 * stores it on the target. unbind clears the same six fields, so it belongs after bind, once the
 * views are no longer used.
 */
package com.galvovex.product.subscribe.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.widget.ListViewOfNews;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewsSubscribeFragment2$$ViewBinder<T extends NewsSubscribeFragment2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field, so a missing view or a view of the wrong type
        // can be reported against it.
        view = (View) finder.findRequiredView(source, R.id.title_bar_layout, "field 'toolbarLayout'");
        target.toolbarLayout = (RelativeLayout) finder.castView(view, R.id.title_bar_layout, "field 'toolbarLayout'");
        view = (View) finder.findRequiredView(source, R.id.tv_living_title, "field 'toolbarTV'");
        target.toolbarTV = (TextView) finder.castView(view, R.id.tv_living_title, "field 'toolbarTV'");
        view = (View) finder.findRequiredView(source, R.id.subscribe_main_newslist, "field 'subscribeListFragment'");
        target.subscribeListFragment = (ListViewOfNews) finder.castView(view, R.id.subscribe_main_newslist, "field 'subscribeListFragment'");
        view = (View) finder.findRequiredView(source, R.id.pro_newslist, "field 'proNewslist'");
        target.proNewslist = (MaterialProgressBar) finder.castView(view, R.id.pro_newslist, "field 'proNewslist'");
        view = (View) finder.findRequiredView(source, R.id.layout_subscribe_bg, "field 'layout_subscribe_bg'");
        target.layout_subscribe_bg = (LinearLayout) finder.castView(view, R.id.layout_subscribe_bg, "field 'layout_subscribe_bg'");
        view = (View) finder.findRequiredView(source, R.id.line_top_split, "field 'line_top_split'");
        // This field is declared as a plain View, so the view is stored without a cast.
        target.line_top_split = view;

    }

    @Override
    public void unbind(T target) {
        // After this the fragment's null checks on these fields turn into no-ops instead of
        // touching detached views.
        target.toolbarLayout = null;
        target.toolbarTV = null;
        target.subscribeListFragment = null;
        target.proNewslist = null;
        target.layout_subscribe_bg = null;
        target.line_top_split = null;
    }
}
