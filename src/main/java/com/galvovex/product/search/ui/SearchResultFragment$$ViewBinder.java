/*
 * Copies three views from an inflated layout into a SearchResultFragment's fields and clears them
 * again. bind looks up each id and casts the view to its field's type; unbind sets the same three
 * fields back to null.
 */
package com.galvovex.product.search.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.galvovex.product.R;

public class SearchResultFragment$$ViewBinder<T extends SearchResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking one of these ids fails here, naming the field,
    // instead of leaving it null.
    view = finder.findRequiredView(source, R.id.listView_search_result, "field 'listViewOfNews'");
    target.listViewOfNews = finder.castView(view, R.id.listView_search_result, "field 'listViewOfNews'");
    view = finder.findRequiredView(source, R.id.ll_search_result_loading, "field 'layout_loading'");
    target.layout_loading = finder.castView(view, R.id.ll_search_result_loading, "field 'layout_loading'");
    view = finder.findRequiredView(source, R.id.tv_search_result_no_data, "field 'tv_no_data'");
    target.tv_no_data = finder.castView(view, R.id.tv_search_result_no_data, "field 'tv_no_data'");
  }

  @Override
  public void unbind(T target) {
    target.listViewOfNews = null;
    target.layout_loading = null;
    target.tv_no_data = null;
  }
}
