/*
 * Connects the member center layout to a MemberCenterFragment. bind looks up each view by resource
 * ID in the given source and stores it in the matching fragment field. On the clickable views it
 * also installs a debounced listener that forwards to the fragment's single onClick, which then
 * switches on the view ID. unbind clears the same fields again, so bind must run before any field
 * is read and unbind only once the views are no longer used.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvovex.product.R;
import com.galvovex.product.widget.TypefaceTextView;

public class MemberCenterFragment$$ViewBinder<T extends MemberCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each find replaces it before its cast and listener
    // use. The order therefore matters only within each find, cast and listener group.
    View view;
    // findRequiredView fails with an exception that names the description string when the ID is
    // absent, so every ID here must exist in the inflated layout. The cast with the same ID also
    // checks the field's declared type.
    view = finder.findRequiredView(source, R.id.membercenter_login, "field 'loginHeader' and method 'onClick'");
    target.loginHeader = finder.castView(view, R.id.membercenter_login, "field 'loginHeader'");
    // The debounced listener ignores a click that arrives before the main thread has finished
    // handling the previous debounced click. A quick double tap therefore opens one screen, not
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same onClick, and which action runs is decided there by the
        // clicked view's ID.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.membercenter_login_but, "field 'membercenterLoginBut' and method 'onClick'");
    target.membercenterLoginBut = finder.castView(view, R.id.membercenter_login_but, "field 'membercenterLoginBut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_exit_login, "field 'btnExitLogin' and method 'onClick'");
    target.btnExitLogin = finder.castView(view, R.id.btn_exit_login, "field 'btnExitLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The title, the four groups, the root and the top layout are bound as fields only and get no
    // click listener here. Their list items are handled by listeners the fragment sets itself.
    view = finder.findRequiredView(source, R.id.membercenter_title, "field 'membercenter_title'");
    target.membercenter_title = finder.castView(view, R.id.membercenter_title, "field 'membercenter_title'");
    view = finder.findRequiredView(source, R.id.membercenter_name, "field 'name' and method 'onClick'");
    target.name = finder.castView(view, R.id.membercenter_name, "field 'name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.membercenter_member, "field 'member' and method 'onClick'");
    target.member = finder.castView(view, R.id.membercenter_member, "field 'member'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.membercenter_group1, "field 'vMember_group1'");
    target.vMember_group1 = finder.castView(view, R.id.membercenter_group1, "field 'vMember_group1'");
    view = finder.findRequiredView(source, R.id.membercenter_group2, "field 'vMember_group2'");
    target.vMember_group2 = finder.castView(view, R.id.membercenter_group2, "field 'vMember_group2'");
    view = finder.findRequiredView(source, R.id.membercenter_group3, "field 'vMember_group3'");
    target.vMember_group3 = finder.castView(view, R.id.membercenter_group3, "field 'vMember_group3'");
    view = finder.findRequiredView(source, R.id.membercenter_group4, "field 'vMember_group4'");
    target.vMember_group4 = finder.castView(view, R.id.membercenter_group4, "field 'vMember_group4'");
    view = finder.findRequiredView(source, R.id.layout_member, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.layout_member, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.membercenter_top_layout, "field 'membercenter_top_layout'");
    target.membercenter_top_layout = finder.castView(view, R.id.membercenter_top_layout, "field 'membercenter_top_layout'");
    view = finder.findRequiredView(source, R.id.memcenter_integral, "field 'memcenter_integral' and method 'onClick'");
    target.memcenter_integral = finder.castView(view, R.id.memcenter_integral, "field 'memcenter_integral'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'onClick'");
    target.img_back = finder.castView(view, R.id.img_back, "field 'img_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.view_member_divider1, "field 'view_member_divider1'");
    // Fields declared as plain View need no cast, so the found view is stored as it is.
    target.view_member_divider1 = view;
    view = finder.findRequiredView(source, R.id.view_member_divider2, "field 'view_member_divider2'");
    target.view_member_divider2 = view;
    view = finder.findRequiredView(source, R.id.view_member_divider3, "field 'view_member_divider3'");
    target.view_member_divider3 = view;
    view = finder.findRequiredView(source, R.id.layout_member_bg, "field 'layout_member_bg'");
    target.layout_member_bg = finder.castView(view, R.id.layout_member_bg, "field 'layout_member_bg'");
    view = finder.findRequiredView(source, R.id.ll_actionBar, "field 'll_actionBar'");
    target.ll_actionBar = view;
    // Setting and invite get a click listener but no field, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.membercenter_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.invite, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared here. Listeners set in bind stay on their views and keep a reference
    // to the fragment until those views themselves are released.
    target.loginHeader = null;
    target.membercenterLoginBut = null;
    target.btnExitLogin = null;
    target.membercenter_title = null;
    target.name = null;
    target.member = null;
    target.vMember_group1 = null;
    target.vMember_group2 = null;
    target.vMember_group3 = null;
    target.vMember_group4 = null;
    target.rootView = null;
    target.membercenter_top_layout = null;
    target.memcenter_integral = null;
    target.img_back = null;
    target.view_member_divider1 = null;
    target.view_member_divider2 = null;
    target.view_member_divider3 = null;
    target.layout_member_bg = null;
    target.ll_actionBar = null;
  }
}
