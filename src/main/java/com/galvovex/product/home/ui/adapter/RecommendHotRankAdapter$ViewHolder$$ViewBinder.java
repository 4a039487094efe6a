/*
 * Fills the three view fields of a hot-rank row holder by resource id and clears them again. bind
 * casts each required view to its field type and fails, naming the field, when one is missing.
 * unbind sets the same three fields back to null.
 */
package com.galvovex.product.home.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;

public class RecommendHotRankAdapter$ViewHolder$$ViewBinder<T extends com.galvovex.product.home.ui.adapter.RecommendHotRankAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_rank, "field 'layout_rank'");
    target.layout_rank = finder.castView(view, R.id.layout_rank, "field 'layout_rank'");
    view = finder.findRequiredView(source, R.id.tv_rank_num, "field 'rankNum'");
    target.rankNum = finder.castView(view, R.id.tv_rank_num, "field 'rankNum'");
    view = finder.findRequiredView(source, R.id.tv_rank_title, "field 'rankTitle'");
    target.rankTitle = finder.castView(view, R.id.tv_rank_title, "field 'rankTitle'");
  }

  @Override
  public void unbind(T target) {
    // Mirrors the three assignments in bind so that no row view stays referenced.
    target.layout_rank = null;
    target.rankNum = null;
    target.rankTitle = null;
  }
}
