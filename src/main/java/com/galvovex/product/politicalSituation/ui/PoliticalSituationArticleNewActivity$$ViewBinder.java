/*
 * Connects the activity's view fields to the views in its layout for ButterKnife. bind looks up
 * each id in source through the finder, casts the view to the field's type and stores it on
 * target. unbind sets the same thirteen fields back to null. The two methods must list the same
 * fields, and each id here must match the one in that field's @Bind annotation in the activity.
 */
package com.galvovex.product.politicalSituation.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * T lets the binder serve the activity or any subclass, because it only touches fields declared on
 * PoliticalSituationArticleNewActivity.
 */
public class PoliticalSituationArticleNewActivity$$ViewBinder<T extends PoliticalSituationArticleNewActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when source has no view with the id, and names the quoted field in
     * its error. A layout missing any of these ids stops binding at that step, and fields assigned
     * before it stay set.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_ps_detail_username, "field 'tv_name'");
        target.tv_name = finder.castView(view, R.id.tv_ps_detail_username, "field 'tv_name'");
        view = finder.findRequiredView(source, R.id.tv_ps_detail_info, "field 'tv_info'");
        target.tv_info = finder.castView(view, R.id.tv_ps_detail_info, "field 'tv_info'");
        view = finder.findRequiredView(source, R.id.tv_ps_detail_duty, "field 'tv_duty'");
        target.tv_duty = finder.castView(view, R.id.tv_ps_detail_duty, "field 'tv_duty'");
        view = finder.findRequiredView(source, R.id.img_ps_detail_photo, "field 'img_photo'");
        target.img_photo = finder.castView(view, R.id.img_ps_detail_photo, "field 'img_photo'");
        view = finder.findRequiredView(source, R.id.layout_ps_detail_indicator, "field 'layout_ps_detail_indicator'");
        target.layout_ps_detail_indicator = finder.castView(view, R.id.layout_ps_detail_indicator, "field 'layout_ps_detail_indicator'");
        view = finder.findRequiredView(source, R.id.ps_detail_indicator, "field 'magicIndicator'");
        target.magicIndicator = finder.castView(view, R.id.ps_detail_indicator, "field 'magicIndicator'");
        view = finder.findRequiredView(source, R.id.ps_detail_viewpager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.ps_detail_viewpager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.img_ps_detail_duty_icon, "field 'img_duty'");
        target.img_duty = finder.castView(view, R.id.img_ps_detail_duty_icon, "field 'img_duty'");
        view = finder.findRequiredView(source, R.id.layout_ps_detail_duty, "field 'layout_ps_detail_duty'");
        target.layout_ps_detail_duty = finder.castView(view, R.id.layout_ps_detail_duty, "field 'layout_ps_detail_duty'");
        view = finder.findRequiredView(source, R.id.appbar_layout, "field 'mAppBarLayout'");
        target.mAppBarLayout = finder.castView(view, R.id.appbar_layout, "field 'mAppBarLayout'");
          view = finder.findRequiredView(source, R.id.collapsingLayout, "field 'collapsingToolbarLayout'");
          target.collapsingToolbarLayout = finder.castView(view, R.id.collapsingLayout, "field 'collapsingToolbarLayout'");
          view = finder.findRequiredView(source, R.id.main_layout, "field 'main_layout'");
          target.main_layout = finder.castView(view, R.id.main_layout, "field 'main_layout'");
          view = finder.findRequiredView(source, R.id.refreshLayout_list_ps, "field 'smartRefreshLayout'");
          target.smartRefreshLayout = finder.castView(view, R.id.refreshLayout_list_ps, "field 'smartRefreshLayout'");
  }

  /**
   * Dropping the references lets the views be collected. After this, any use of these fields on
   * target throws a NullPointerException.
   */
  @Override public void unbind(T target) {
        target.tv_name = null;
        target.tv_info = null;
        target.tv_duty = null;
        target.img_photo = null;
        target.layout_ps_detail_indicator = null;
        target.magicIndicator = null;
        target.mViewPager = null;
      target.img_duty = null;
      target.layout_ps_detail_duty = null;
      target.mAppBarLayout = null;
      target.collapsingToolbarLayout = null;
        target.main_layout = null;
        target.smartRefreshLayout = null;
    }
}
