/*
 * Fills a BottomShareRecyclerViewAdapter.ShareViewHolder from an item view: bind finds the
 * container, name text and icon by id with findRequiredView, which throws when a view is absent,
 * then casts each into its field; unbind clears all three fields so the holder no longer
 * references the views.
 */
package com.galvovex.product.newsdetail.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.galvovex.product.R;

public class BottomShareRecyclerViewAdapter$ShareViewHolder$$ViewBinder<T extends BottomShareRecyclerViewAdapter.ShareViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_share, "field 'layout_share'");
    target.layout_share = finder.castView(view, R.id.layout_share, "field 'layout_share'");
    view = finder.findRequiredView(source, R.id.tv_share_name, "field 'tv_share'");
    target.tv_share = finder.castView(view, R.id.tv_share_name, "field 'tv_share'");
    view = finder.findRequiredView(source, R.id.share_icon, "field 'img_share'");
    target.img_share = finder.castView(view, R.id.share_icon, "field 'img_share'");
  }

  @Override public void unbind(T target) {
    target.layout_share = null;
    target.tv_share = null;
    target.img_share = null;
  }
}
