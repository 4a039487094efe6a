/*
 * Binds PeoplesDailyNewsFragment's title bar layout and title text view from source by resource
 * id, throwing an exception that names the field if either is missing; unbind nulls both fields.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.view.View;

import butterknife.ButterKnife;

import com.galvovex.product.R;

public class PeoplesDailyNewsFragment$$ViewBinder<T extends com.galvovex.product.home.ui.newsFragments.PeoplesDailyNewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_layout, "field 'tool_bar_layout'");
    target.tool_bar_layout = finder.castView(view, R.id.title_bar_layout, "field 'tool_bar_layout'");
    view = finder.findRequiredView(source, R.id.tv_living_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.tv_living_title, "field 'titleView'");
  }

  /**
   * Clears both references so the fragment stops holding the views.
   */
  @Override public void unbind(T target) {
    target.tool_bar_layout = null;
    target.titleView = null;
  }
}
