/*
 * Copies the views of an inflated column row into the fields of a ColumnItemAdapter.ViewHolder and
 * clears them again on unbind. Only left_item and left_my_comment_icon are looked up as required,
 * so a layout without them fails to bind. The other twelve views are optional and stay null when
 * the layout lacks them, which lets one holder class serve both row layouts. The string passed
 * with each lookup names the field in any error ButterKnife reports.
 */
package com.galvovex.product.home.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.galvovex.product.R;

public class ColumnItemAdapter$ViewHolder$$ViewBinder<T extends ColumnItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row's root view given to ButterKnife.bind; each view is found by id and then
   * cast to the declared field type, so a view of another class under the same id fails at this
   * point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_item, "field 'leftItem'");
    target.leftItem = finder.castView(view, R.id.left_item, "field 'leftItem'");
    view = finder.findRequiredView(source, R.id.left_my_comment_icon, "field 'leftMyCommentIcon'");
    target.leftMyCommentIcon = finder.castView(view, R.id.left_my_comment_icon, "field 'leftMyCommentIcon'");
    // Optional lookups return null for an id the layout does not contain, and a null view leaves a
    // null field; the adapter checks redDoc, switchView, version_name and member_item_dviderew for
    // null before using them.
    view = finder.findOptionalView(source, R.id.left_my_comment_icon_big, null);
    target.leftMyCommentIcon_big = finder.castView(view, R.id.left_my_comment_icon_big, "field 'leftMyCommentIcon_big'");
    view = finder.findOptionalView(source, R.id.left_my_comment_icon_big_sticking, null);
    target.leftMyCommentIcon_big_sticking = finder.castView(view, R.id.left_my_comment_icon_big_sticking, "field 'leftMyCommentIcon_big_sticking'");
    view = finder.findOptionalView(source, R.id.layout_big_sticking, null);
    target.layout_big_sticking = finder.castView(view, R.id.layout_big_sticking, "field 'layout_big_sticking'");
    view = finder.findOptionalView(source, R.id.view_top_sticking, null);
    target.view_top_sticking = finder.castView(view, R.id.view_top_sticking, "field 'view_top_sticking'");
    view = finder.findOptionalView(source, R.id.left_item_reddoc, null);
    target.redDoc = finder.castView(view, R.id.left_item_reddoc, "field 'redDoc'");
    view = finder.findOptionalView(source, R.id.wiperswitch, null);
    target.switchView = finder.castView(view, R.id.wiperswitch, "field 'switchView'");
    view = finder.findOptionalView(source, R.id.version_name, null);
    target.version_name = finder.castView(view, R.id.version_name, "field 'version_name'");
    view = finder.findOptionalView(source, R.id.member_item_dvider, null);
    target.member_item_dviderew = finder.castView(view, R.id.member_item_dvider, "field 'member_item_dviderew'");
    view = finder.findOptionalView(source, R.id.left_my_comment_icon_big_sticking_3, null);
    target.leftMyCommentIcon_big_sticking_3 = finder.castView(view, R.id.left_my_comment_icon_big_sticking_3, "field 'leftMyCommentIcon_big_sticking_3'");
    view = finder.findOptionalView(source, R.id.layout_big_sticking_3, null);
    target.layout_big_sticking_3 = finder.castView(view, R.id.layout_big_sticking_3, "field 'layout_big_sticking_3'");
    view = finder.findOptionalView(source, R.id.view_top_sticking_3, null);
    target.view_top_sticking_3 = finder.castView(view, R.id.view_top_sticking_3, "field 'view_top_sticking_3'");
    view = finder.findOptionalView(source, R.id.left_item_3, null);
    target.leftItem_3 = finder.castView(view, R.id.left_item_3, "field 'leftItem_3'");
  }

  /**
   * Sets all fourteen bound fields to null so the holder no longer keeps references to the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.leftItem = null;
    target.leftMyCommentIcon = null;
    target.leftMyCommentIcon_big = null;
    target.leftMyCommentIcon_big_sticking = null;
    target.layout_big_sticking = null;
    target.view_top_sticking = null;
    target.redDoc = null;
    target.switchView = null;
    target.version_name = null;
    target.member_item_dviderew = null;
    target.leftMyCommentIcon_big_sticking_3 = null;
    target.layout_big_sticking_3 = null;
    target.view_top_sticking_3 = null;
    target.leftItem_3 = null;
  }
}
