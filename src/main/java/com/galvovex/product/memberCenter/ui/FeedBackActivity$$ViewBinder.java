/*
 * Binds the feedback screen's views into the activity's fields. bind finds each required view by
 * id in the source, casts it to the field's type and stores it on the target. It also puts a click
 * listener on the submit view that forwards to the target's onClick. unbind nulls the same seven
 * fields, so any field added to bind must also be cleared there.
 */
package com.galvovex.product.memberCenter.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvovex.product.R;
import com.galvovex.product.widget.MyGridView;
import com.galvovex.product.widget.TypefaceEditText;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_view, "field 'feedback_view'");
    target.feedback_view = finder.castView(view, R.id.feedback_view, "field 'feedback_view'");
    view = finder.findRequiredView(source, R.id.edt_feedback_content, "field 'edtFeedbackContent'");
    target.edtFeedbackContent = finder.castView(view, R.id.edt_feedback_content, "field 'edtFeedbackContent'");
    view = finder.findRequiredView(source, R.id.tv_feedback_wordnum, "field 'tvFeedbackWordnum'");
    target.tvFeedbackWordnum = finder.castView(view, R.id.tv_feedback_wordnum, "field 'tvFeedbackWordnum'");
    view = finder.findRequiredView(source, R.id.feedback_grideview_images, "field 'grideviewImages'");
    target.grideviewImages = finder.castView(view, R.id.feedback_grideview_images, "field 'grideviewImages'");
    // The description names both the field and the click method, so the error raised for a missing
    // view covers both uses.
    view = finder.findRequiredView(source, R.id.title_submit, "field 'btnFeedbackCommit' and method 'onClick'");
    target.btnFeedbackCommit = finder.castView(view, R.id.title_submit, "field 'btnFeedbackCommit'");
    // DebouncingOnClickListener ignores further clicks until its posted reset runs. This damps
    // double taps before onClick's own committing check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_home_title, "field 'tv_home_title'");
    target.tv_home_title = finder.castView(view, R.id.tv_home_title, "field 'tv_home_title'");
    view = finder.findRequiredView(source, R.id.feedback_phone_email, "field 'phoneAndEmail'");
    target.phoneAndEmail = finder.castView(view, R.id.feedback_phone_email, "field 'phoneAndEmail'");
  }

  @Override public void unbind(T target) {
    // Clears every field that bind assigned, so the activity keeps no view references after
    // unbinding.
    target.feedback_view = null;
    target.edtFeedbackContent = null;
    target.tvFeedbackWordnum = null;
    target.grideviewImages = null;
    target.btnFeedbackCommit = null;
    target.tv_home_title = null;
    target.phoneAndEmail = null;
  }
}
