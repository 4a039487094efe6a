/*
 * Connects PoliticalInfoFragment's introduction text view and error layout to the views with
 * matching ids in source, and clears them again on unbind. findRequiredView fails when a view is
 * missing, naming the field from its description string, and castView converts the view to the
 * field's type.
 */
package com.galvovex.product.politicalSituation.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;

public class PoliticalInfoFragment$$ViewBinder<T extends PoliticalInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_viewpager_introduction, "field 'tv_viewpager_introduction'");
    target.tv_viewpager_introduction = finder.castView(view, R.id.tv_viewpager_introduction, "field 'tv_viewpager_introduction'");
    view = finder.findRequiredView(source, R.id.layout_ps_detail_error, "field 'layout_ps_detail_error'");
    target.layout_ps_detail_error = finder.castView(view, R.id.layout_ps_detail_error, "field 'layout_ps_detail_error'");
  }

  /**
   * Releases both view references so the fragment holds no views once its layout is gone.
   */
  @Override public void unbind(T target) {
    target.tv_viewpager_introduction = null;
    target.layout_ps_detail_error = null;
  }
}
