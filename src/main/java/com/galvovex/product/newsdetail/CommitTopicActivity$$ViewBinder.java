/*
 * Fills CommitTopicActivity's view fields from a layout source through ButterKnife's Finder, and
 * clears them again on unbind. bind and unbind cover the same eight fields, so a field added to
 * one must be added to the other.
 */
package com.galvovex.product.newsdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.widget.MyGridView;
import com.galvovex.product.widget.TypefaceEditText;

public class CommitTopicActivity$$ViewBinder<T extends CommitTopicActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these IDs fails during binding. The quoted
   * field names appear only in Finder's error messages. castView converts each view to its field's
   * declared type, while ll_actionBar stays a plain View with no cast.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_layout, "field 'toolbarLayout'");
    target.toolbarLayout = finder.castView(view, R.id.title_bar_layout, "field 'toolbarLayout'");
    view = finder.findRequiredView(source, R.id.tv_living_title, "field 'toolbarTV'");
    target.toolbarTV = finder.castView(view, R.id.tv_living_title, "field 'toolbarTV'");
    view = finder.findRequiredView(source, R.id.ll_actionBar, "field 'll_actionBar'");
    target.ll_actionBar = view;
    view = finder.findRequiredView(source, R.id.living_back, "field 'backView'");
    target.backView = finder.castView(view, R.id.living_back, "field 'backView'");
    view = finder.findRequiredView(source, R.id.title_submit, "field 'title_submit'");
    target.title_submit = finder.castView(view, R.id.title_submit, "field 'title_submit'");
    view = finder.findRequiredView(source, R.id.et_baoliao_content, "field 'etBaoliaoContent'");
    target.etBaoliaoContent = finder.castView(view, R.id.et_baoliao_content, "field 'etBaoliaoContent'");
    view = finder.findRequiredView(source, R.id.grideview_images_topic, "field 'grideviewImagesBl'");
    target.grideviewImagesBl = finder.castView(view, R.id.grideview_images_topic, "field 'grideviewImagesBl'");
    view = finder.findRequiredView(source, R.id.tv_feedback_wordnum, "field 'tvFeedbackWordnum'");
    target.tvFeedbackWordnum = finder.castView(view, R.id.tv_feedback_wordnum, "field 'tvFeedbackWordnum'");
  }

  /**
   * Drops every bound reference so the target no longer holds the views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.toolbarLayout = null;
    target.toolbarTV = null;
    target.ll_actionBar = null;
    target.backView = null;
    target.title_submit = null;
    target.etBaoliaoContent = null;
    target.grideviewImagesBl = null;
    target.tvFeedbackWordnum = null;
  }
}
