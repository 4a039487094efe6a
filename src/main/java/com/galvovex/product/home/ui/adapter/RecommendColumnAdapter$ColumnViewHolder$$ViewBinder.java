/*
 * Fills the seven view fields of a recommended-column row holder from that row's view tree, and
 * clears them again. bind looks up each view by resource id and casts it to the field's declared
 * type. The quoted field name is used in the error reported when a required view is missing or has
 * the wrong type. unbind sets every field back to null so the holder no longer refers to the row's
 * views.
 */
package com.galvovex.product.home.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.view.NewUIRoundImageView;

public class RecommendColumnAdapter$ColumnViewHolder$$ViewBinder<T extends com.galvovex.product.home.ui.adapter.RecommendColumnAdapter.ColumnViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null, so a row layout without one of these ids
    // stops binding here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.column_iamge, "field 'columnImage'");
    target.columnImage = finder.castView(view, R.id.column_iamge, "field 'columnImage'");
    view = finder.findRequiredView(source, R.id.column_title, "field 'columnName'");
    target.columnName = finder.castView(view, R.id.column_title, "field 'columnName'");
    view = finder.findRequiredView(source, R.id.rssCount, "field 'rssCount'");
    target.rssCount = finder.castView(view, R.id.rssCount, "field 'rssCount'");
    view = finder.findRequiredView(source, R.id.addsubscribe_right_fl, "field 'subscribeLayout'");
    target.subscribeLayout = finder.castView(view, R.id.addsubscribe_right_fl, "field 'subscribeLayout'");
    view = finder.findRequiredView(source, R.id.addsubscribe_right_add, "field 'addView'");
    target.addView = finder.castView(view, R.id.addsubscribe_right_add, "field 'addView'");
    view = finder.findRequiredView(source, R.id.addsubscribe_right_cancel, "field 'cancleView'");
    target.cancleView = finder.castView(view, R.id.addsubscribe_right_cancel, "field 'cancleView'");
    // layout is declared as a plain View, so the found view is assigned directly with no cast.
    view = finder.findRequiredView(source, R.id.column_layout, "field 'layout'");
    target.layout = view;
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind assigned, in the same set, so nothing bound is left
    // referenced after unbind.
    target.columnImage = null;
    target.columnName = null;
    target.rssCount = null;
    target.subscribeLayout = null;
    target.addView = null;
    target.cancleView = null;
    target.layout = null;
  }
}
