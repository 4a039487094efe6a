/*
 * ButterKnife binder that connects a TVColumnMoreChannelsFragment to its inflated layout. bind
 * finds each required view by id in source, casts it to the field's declared type and stores it on
 * the target. The refresh button also gets a click listener that forwards to target.onClick.
 * unbind sets the same eight fields back to null and does not touch the click listener.
 */
package com.galvovex.product.tvOrbroadcast.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvovex.product.R;

public class TVColumnMoreChannelsFragment$$ViewBinder<T extends TVColumnMoreChannelsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The description string names the field in the error ButterKnife raises when a required id is
    // missing from the layout.
    target.listChannels = finder.castView((View) finder.findRequiredView(source, R.id.listview_tv_morechannel, "field 'listChannels'"), R.id.listview_tv_morechannel, "field 'listChannels'");
    target.layout_error = finder.castView((View) finder.findRequiredView(source, R.id.layout_tv_error, "field 'layout_error'"), R.id.layout_tv_error, "field 'layout_error'");
    View view;
    // A single lookup serves both the btn_refresh field and the click listener, so the description
    // names both.
    view = (View) finder.findRequiredView(source, R.id.btn_tv_refresh, "field 'btn_refresh' and method 'onClick'");
    target.btn_refresh = finder.castView(view, R.id.btn_tv_refresh, "field 'btn_refresh'");
    // DebouncingOnClickListener drops repeated clicks that arrive before the previous one has
    // finished dispatching, so target.onClick is not called twice for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.image_eorror_nodata = finder.castView((View) finder.findRequiredView(source, R.id.image_eorror_nodata, "field 'image_eorror_nodata'"), R.id.image_eorror_nodata, "field 'image_eorror_nodata'");
    target.progressBar = finder.castView((View) finder.findRequiredView(source, R.id.pro_newslist, "field 'progressBar'"), R.id.pro_newslist, "field 'progressBar'");
    target.tool_bar_layout = finder.castView((View) finder.findRequiredView(source, R.id.title_bar_layout, "field 'tool_bar_layout'"), R.id.title_bar_layout, "field 'tool_bar_layout'");
    target.titleView = finder.castView((View) finder.findRequiredView(source, R.id.tv_living_title, "field 'titleView'"), R.id.tv_living_title, "field 'titleView'");
    target.layout_tv_bg = finder.castView((View) finder.findRequiredView(source, R.id.layout_tv_bg, "field 'layout_tv_bg'"), R.id.layout_tv_bg, "field 'layout_tv_bg'");
  }

  /**
   * Clearing the fields releases references to the destroyed view tree; the fragment must not
   * touch them afterwards.
   */
  @Override public void unbind(T target) {
    target.listChannels = null;
    target.layout_error = null;
    target.btn_refresh = null;
    target.image_eorror_nodata = null;
    target.progressBar = null;
    target.tool_bar_layout = null;
    target.titleView = null;
    target.layout_tv_bg = null;
  }
}
