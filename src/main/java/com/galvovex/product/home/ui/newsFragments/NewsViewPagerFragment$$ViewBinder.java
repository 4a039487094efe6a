/*
 * Connects a NewsViewPagerFragment to the views of its inflated layout. bind looks up each
 * required view by resource id through the given ButterKnife Finder, casts it where the field
 * needs a narrower type, and stores it in the target's package-visible field. It also attaches
 * debounced click listeners that forward to the target's onClick. unbind clears the same fields so
 * the target no longer holds the views, so bind must run once the layout exists in source and
 * unbind pairs with it when the views are torn down.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvovex.product.R;

/**
 * T is bounded by the fragment class so the binder can write that fragment's fields directly;
 * ButterKnife finds this binder from the target's class and calls bind and unbind on it.
 */
public class NewsViewPagerFragment$$ViewBinder<T extends com.galvovex.product.home.ui.newsFragments.NewsViewPagerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup follows one pattern: findRequiredView throws an exception naming the quoted field
   * or method if the id is absent from source, so a layout missing any of these ids stops binding
   * there and leaves every later field unset. target and finder are final because the anonymous
   * click listeners capture them.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_news, "field 'vpNews'");
    // castView casts to the declared field type and reports a type mismatch with the same
    // description string, so that string only shapes error messages.
    target.vpNews = finder.castView(view, R.id.vp_news, "field 'vpNews'");
    view = finder.findRequiredView(source, R.id.main_column_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.main_column_indicator, "field 'mIndicator'");
    // This view is both kept in a field and wired to onClick, which is why its description names
    // both; the listener is attached after the field is set.
    view = finder.findRequiredView(source, R.id.rl_news_subcribe, "field 'rl_news_subcribe' and method 'onClick'");
    target.rl_news_subcribe = finder.castView(view, R.id.rl_news_subcribe, "field 'rl_news_subcribe'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // so a rapid double tap reaches the target's onClick once; doClick receives the view that
        // was clicked.
        @Override
        public void doClick(
          View p0
        ) {
          // Every listener in this binder calls the same onClick, so the fragment has to tell the
          // views apart, for example by their id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.frame_news_sub, "field 'frame_news_sub'");
    target.frame_news_sub = finder.castView(view, R.id.frame_news_sub, "field 'frame_news_sub'");
    view = finder.findRequiredView(source, R.id.iv_news_subcribe, "field 'newsSubcribe'");
    target.newsSubcribe = finder.castView(view, R.id.iv_news_subcribe, "field 'newsSubcribe'");
    view = finder.findRequiredView(source, R.id.column_bar_layout, "field 'column_bar_layout'");
    target.column_bar_layout = finder.castView(view, R.id.column_bar_layout, "field 'column_bar_layout'");
    view = finder.findRequiredView(source, R.id.home_toolbar_layout, "field 'home_toolbar_layout'");
    target.home_toolbar_layout = finder.castView(view, R.id.home_toolbar_layout, "field 'home_toolbar_layout'");
    view = finder.findRequiredView(source, R.id.popwindow_anchor, "field 'popwindow_anchor'");
    // Assigned without castView because the field accepts a plain View; the same holds for the
    // other direct assignments below.
    target.popwindow_anchor = view;
    view = finder.findRequiredView(source, R.id.column_red_dot, "field 'columnRedDot'");
    target.columnRedDot = finder.castView(view, R.id.column_red_dot, "field 'columnRedDot'");
    view = finder.findRequiredView(source, R.id.layout_home_top_custom, "field 'layout_home_top_custom'");
    target.layout_home_top_custom = finder.castView(view, R.id.layout_home_top_custom, "field 'layout_home_top_custom'");
    view = finder.findRequiredView(source, R.id.home_column_left_reddoc, "field 'homeColumnLeftReddoc'");
    target.homeColumnLeftReddoc = view;
    // homeTopLeftBtn, and later logo_left_search_lay and homeTopRightBtn, follow the same
    // field-plus-listener pattern; six views in all route their clicks to onClick.
    view = finder.findRequiredView(source, R.id.home_top_left, "field 'homeTopLeftBtn' and method 'onClick'");
    target.homeTopLeftBtn = finder.castView(view, R.id.home_top_left, "field 'homeTopLeftBtn'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_top_left_reddoc, "field 'homeTopLeftReddoc'");
    target.homeTopLeftReddoc = finder.castView(view, R.id.home_top_left_reddoc, "field 'homeTopLeftReddoc'");
    view = finder.findRequiredView(source, R.id.home_mainview_split, "field 'home_mainview_split'");
    target.home_mainview_split = view;
    // The resource id and the field name differ here (ll_actionBar1 goes into ll_actionBar); the
    // quoted description always uses the field name, as with the ids line and home_mainview_split1
    // further down.
    view = finder.findRequiredView(source, R.id.ll_actionBar1, "field 'll_actionBar'");
    target.ll_actionBar = view;
    view = finder.findRequiredView(source, R.id.home_toolbar_all_layout, "field 'home_toolbar_all_layout'");
    target.home_toolbar_all_layout = finder.castView(view, R.id.home_toolbar_all_layout, "field 'home_toolbar_all_layout'");
    view = finder.findRequiredView(source, R.id.tv_home_title, "field 'tv_home_title'");
    target.tv_home_title = finder.castView(view, R.id.tv_home_title, "field 'tv_home_title'");
    view = finder.findRequiredView(source, R.id.img_home_title, "field 'img_home_title'");
    target.img_home_title = finder.castView(view, R.id.img_home_title, "field 'img_home_title'");
    view = finder.findRequiredView(source, R.id.logo_left_search_lay, "field 'logo_left_search_lay' and method 'onClick'");
    target.logo_left_search_lay = finder.castView(view, R.id.logo_left_search_lay, "field 'logo_left_search_lay'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.textBanner_hotwords_rolling, "field 'textBanner_hotwords'");
    target.textBanner_hotwords = finder.castView(view, R.id.textBanner_hotwords_rolling, "field 'textBanner_hotwords'");
    view = finder.findRequiredView(source, R.id.img_logo_left_search, "field 'logo_left_search_img'");
    target.logo_left_search_img = finder.castView(view, R.id.img_logo_left_search, "field 'logo_left_search_img'");
    view = finder.findRequiredView(source, R.id.logo_left_search_tv, "field 'logo_left_search_tv'");
    target.logo_left_search_tv = finder.castView(view, R.id.logo_left_search_tv, "field 'logo_left_search_tv'");
    view = finder.findRequiredView(source, R.id.home_top_left_layout, "field 'homeTopLeftLayout'");
    target.homeTopLeftLayout = view;
    view = finder.findRequiredView(source, R.id.home_top_right, "field 'homeTopRightBtn' and method 'onClick'");
    target.homeTopRightBtn = finder.castView(view, R.id.home_top_right, "field 'homeTopRightBtn'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.top_right_search_icon_layout, "field 'top_right_search_icon_layout'");
    target.top_right_search_icon_layout = finder.castView(view, R.id.top_right_search_icon_layout, "field 'top_right_search_icon_layout'");
    view = finder.findRequiredView(source, R.id.other_tool_bar_layout, "field 'other_tool_bar_layout'");
    target.other_tool_bar_layout = finder.castView(view, R.id.other_tool_bar_layout, "field 'other_tool_bar_layout'");
    view = finder.findRequiredView(source, R.id.other_title, "field 'other_title'");
    target.other_title = finder.castView(view, R.id.other_title, "field 'other_title'");
    view = finder.findRequiredView(source, R.id.one_column_top_layout, "field 'one_column_top_layout'");
    target.one_column_top_layout = finder.castView(view, R.id.one_column_top_layout, "field 'one_column_top_layout'");
    view = finder.findRequiredView(source, R.id.home_top_right_reddoc, "field 'home_top_right_reddoc'");
    target.home_top_right_reddoc = finder.castView(view, R.id.home_top_right_reddoc, "field 'home_top_right_reddoc'");
    view = finder.findRequiredView(source, R.id.one_column_top_title, "field 'one_column_top_title'");
    target.one_column_top_title = finder.castView(view, R.id.one_column_top_title, "field 'one_column_top_title'");
    view = finder.findRequiredView(source, R.id.line, "field 'line_divider'");
    target.line_divider = view;
    view = finder.findRequiredView(source, R.id.layout_content_viewpager, "field 'layout_content_viewpager'");
    target.layout_content_viewpager = finder.castView(view, R.id.layout_content_viewpager, "field 'layout_content_viewpager'");
    view = finder.findRequiredView(source, R.id.view_custom_bottom_divider, "field 'view_custom_bottom_divider'");
    target.view_custom_bottom_divider = view;
    // view_divier1 is filled from id home_mainview_split1, a different view from
    // home_mainview_split, which was stored earlier in home_mainview_split.
    view = finder.findRequiredView(source, R.id.home_mainview_split1, "field 'view_divier1'");
    target.view_divier1 = view;
    // layout_home_top_view holds id layout_home_top, while layout_home_top_custom came from its
    // own id; the gradient background fields that follow come from ids prefixed
    // layout_home_top_gradientbg.
    view = finder.findRequiredView(source, R.id.layout_home_top, "field 'layout_home_top_view'");
    target.layout_home_top_view = finder.castView(view, R.id.layout_home_top, "field 'layout_home_top_view'");
    view = finder.findRequiredView(source, R.id.layout_home_top_gradientbg, "field 'view_gradientbg'");
    target.view_gradientbg = finder.castView(view, R.id.layout_home_top_gradientbg, "field 'view_gradientbg'");
    view = finder.findRequiredView(source, R.id.layout_home_top_gradientbg_below, "field 'view_gradientbg_below'");
    target.view_gradientbg_below = view;
    view = finder.findRequiredView(source, R.id.layout_home_top_gradientbg_nine, "field 'view_gradientbg_nine'");
    target.view_gradientbg_nine = finder.castView(view, R.id.layout_home_top_gradientbg_nine, "field 'view_gradientbg_nine'");
    view = finder.findRequiredView(source, R.id.layout_home_top_gradientbg_alpha, "field 'view_gradientbg_alpha'");
    target.view_gradientbg_alpha = finder.castView(view, R.id.layout_home_top_gradientbg_alpha, "field 'view_gradientbg_alpha'");
    view = finder.findRequiredView(source, R.id.img_home_top_alpha_nine, "field 'img_home_top_alpha_nine'");
    target.img_home_top_alpha_nine = finder.castView(view, R.id.img_home_top_alpha_nine, "field 'img_home_top_alpha_nine'");
    // home_column_right and the next view, home_column_left, are looked up only to attach click
    // listeners; no field keeps them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.home_column_right, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_column_left, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every field that bind assigned, in the same order, so the fragment drops its view
   * references; the click listeners stay on the views and still hold the target.
   */
  @Override public void unbind(T target) {
    target.vpNews = null;
    target.mIndicator = null;
    target.rl_news_subcribe = null;
    target.frame_news_sub = null;
    target.newsSubcribe = null;
    target.column_bar_layout = null;
    target.home_toolbar_layout = null;
    target.popwindow_anchor = null;
    target.columnRedDot = null;
    target.layout_home_top_custom = null;
    target.homeColumnLeftReddoc = null;
    target.homeTopLeftBtn = null;
    target.homeTopLeftReddoc = null;
    target.home_mainview_split = null;
    target.ll_actionBar = null;
    target.home_toolbar_all_layout = null;
    target.tv_home_title = null;
    target.img_home_title = null;
    target.logo_left_search_lay = null;
    target.textBanner_hotwords = null;
    target.logo_left_search_img = null;
    target.logo_left_search_tv = null;
    target.homeTopLeftLayout = null;
    target.homeTopRightBtn = null;
    target.top_right_search_icon_layout = null;
    target.other_tool_bar_layout = null;
    target.other_title = null;
    target.one_column_top_layout = null;
    target.home_top_right_reddoc = null;
    target.one_column_top_title = null;
    target.line_divider = null;
    target.layout_content_viewpager = null;
    target.view_custom_bottom_divider = null;
    target.view_divier1 = null;
    target.layout_home_top_view = null;
    target.view_gradientbg = null;
    target.view_gradientbg_below = null;
    target.view_gradientbg_nine = null;
    target.view_gradientbg_alpha = null;
    target.img_home_top_alpha_nine = null;
  }
}
