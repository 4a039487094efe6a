/*
 * Binds the seven views of a CardVideoFragment layout to the fragment's fields and clears them
 * again. bind looks up each id in source through the Finder, and unbind sets every field to null.
 */
package com.galvovex.product.newsdetail.fragments;

import android.view.View;

import com.galvovex.product.R;

import butterknife.ButterKnife;

public class CardVideoFragment$$ViewBinder<T extends CardVideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing, so each id
    // must exist in the layout. castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerViewVideo, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerViewVideo, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.layout_video_card_tool_bar, "field 'tool_bar_layout'");
    target.tool_bar_layout = finder.castView(view, R.id.layout_video_card_tool_bar, "field 'tool_bar_layout'");
    view = finder.findRequiredView(source, R.id.video_card_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.video_card_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.layout_card_video_content, "field 'layout_content'");
    target.layout_content = finder.castView(view, R.id.layout_card_video_content, "field 'layout_content'");
    // These two fields are plain Views, so the found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.line_top_split, "field 'line_top_split'");
    target.line_top_split = view;
    view = finder.findRequiredView(source, R.id.ll_actionBar, "field 'll_actionBar'");
    target.ll_actionBar = view;
  }

  @Override public void unbind(T target) {
    // After unbind the fragment no longer holds references to any of the bound views.
    target.refreshLayout = null;
    target.recyclerView = null;
    target.tool_bar_layout = null;
    target.titleView = null;
    target.layout_content = null;
    target.line_top_split = null;
    target.ll_actionBar = null;
  }
}
