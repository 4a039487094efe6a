/*
 * Generated ButterKnife binder for NewRegisterActivity2. bind looks up each view by resource ID
 * inside source, casts it to the declared field type and stores it on the target. For eight of
 * those views it also installs a click listener that forwards to target.onClick. unbind later
 * clears every field it set. Both methods must cover the same fields, so a field added to or
 * dropped from the activity's @Bind list changes both.
 */
package com.galvovex.product.memberCenter.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvovex.product.R;
import com.galvovex.product.view.CheckBoxSample;
import com.galvovex.product.widget.TypefaceTextView;

/**
 * The type parameter lets the same binder fill a subclass of NewRegisterActivity2, since only
 * fields declared there are touched.
 */
public class NewRegisterActivity2$$ViewBinder<T extends NewRegisterActivity2> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object views are searched in, usually the activity itself or its root view,
     * depending on the Finder passed in.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the field when the ID is missing, and
        // castView fails the same way when the view is not a RelativeLayout. A missing or mistyped
        // view therefore stops binding here instead of leaving a null field.
        target.toolbarLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.title_bar_layout, "field 'toolbarLayout'"), R.id.title_bar_layout, "field 'toolbarLayout'");
        target.toolbarTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_living_title, "field 'toolbarTV'"), R.id.tv_living_title, "field 'toolbarTV'");
        // Plain View target, so no cast step is needed.
        target.ll_actionBar = (View) finder.findRequiredView(source, R.id.ll_actionBar, "field 'll_actionBar'");
        // The lookup is kept in a local because the same view both fills a field and gets a click
        // listener; the description mentions both so an error points at the field and at the
        // method.
        View view = (View) finder.findRequiredView(source, R.id.living_back, "field 'backView' and method 'onClick'");
        target.backView = (ImageView) finder.castView(view, R.id.living_back, "field 'backView'");
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // dispatched, so a double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener calls the one onClick method, which branches on the clicked
                // view's ID.
                target.onClick(p0);
            }
        });
        // The second password field is bound here.
        target.edtRegistPwdOne = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_regist_pwd_one, "field 'edtRegistPwdOne'"), R.id.edt_regist_pwd_one, "field 'edtRegistPwdOne'");
        target.edtRegistPwdTwo = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edt_regist_pwd_two, "field 'edtRegistPwdTwo'"), R.id.edt_regist_pwd_two, "field 'edtRegistPwdTwo'");
        // The registration button gets both a field and a click listener, like the back view
        // above.
        View view2 = (View) finder.findRequiredView(source, R.id.btn_regist2, "field 'btnRegist2' and method 'onClick'");
        target.btnRegist2 = (Button) finder.castView(view2, R.id.btn_regist2, "field 'btnRegist2'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The phone, SMS-code and profile fields that follow are bound without listeners; their
        // input handling is set up in the activity.
        target.registPhone = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.regist_phone, "field 'registPhone'"), R.id.regist_phone, "field 'registPhone'");
        target.registerSmsCode = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.register_sms_code, "field 'registerSmsCode'"), R.id.register_sms_code, "field 'registerSmsCode'");
        target.registerUsername = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.register_username, "field 'registerUsername'"), R.id.register_username, "field 'registerUsername'");
        target.registerNickname = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.register_nickname, "field 'registerNickname'"), R.id.register_nickname, "field 'registerNickname'");
        target.registerRegion = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.register_region, "field 'registerRegion'"), R.id.register_region, "field 'registerRegion'");
        target.registerOrg = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.register_org, "field 'registerOrg'"), R.id.register_org, "field 'registerOrg'");
        target.registerPosition = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.register_position, "field 'registerPosition'"), R.id.register_position, "field 'registerPosition'");
        // The get-SMS view is a TypefaceTextView, so the cast matches the field type in the
        // activity.
        View view3 = (View) finder.findRequiredView(source, R.id.regist_get_sms, "field 'registGetSms' and method 'onClick'");
        target.registGetSms = (TypefaceTextView) finder.castView(view3, R.id.regist_get_sms, "field 'registGetSms'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The agreement checkbox is a custom CheckBoxSample view; its checked state is toggled by
        // onClick, not by the view itself.
        View view4 = (View) finder.findRequiredView(source, R.id.register_agreement, "field 'register_agreement' and method 'onClick'");
        target.register_agreement = (CheckBoxSample) finder.castView(view4, R.id.register_agreement, "field 'register_agreement'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_login_userprotocol_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_login_userprotocol_text, "field 'tv_login_userprotocol_text'"), R.id.tv_login_userprotocol_text, "field 'tv_login_userprotocol_text'");
        // service_click opens the service terms page through onClick.
        View view5 = (View) finder.findRequiredView(source, R.id.service_click, "field 'service_click' and method 'onClick'");
        target.service_click = (TypefaceTextView) finder.castView(view5, R.id.service_click, "field 'service_click'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // btn_login is declared as a TextView, so the cast is to TextView.
        View view6 = (View) finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
        target.btn_login = (TextView) finder.castView(view6, R.id.btn_login, "field 'btn_login'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The two close icons are clickable ImageViews routed to the same onClick.
        View view7 = (View) finder.findRequiredView(source, R.id.name_close_icon, "field 'name_close_icon' and method 'onClick'");
        target.name_close_icon = (ImageView) finder.castView(view7, R.id.name_close_icon, "field 'name_close_icon'");
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view8 = (View) finder.findRequiredView(source, R.id.pwd_close_icon, "field 'pwd_close_icon' and method 'onClick'");
        target.pwd_close_icon = (ImageView) finder.castView(view8, R.id.pwd_close_icon, "field 'pwd_close_icon'");
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The logo is bound last and only as a field; the activity tints it in gray mode.
        target.login_top_logo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.login_top_logo, "field 'login_top_logo'"), R.id.login_top_logo, "field 'login_top_logo'");
    }

    /**
     * unbind drops the view references so they are not held after the views are gone.
     */
    @Override
    public void unbind(T target) {
        // Fields are nulled in the same order they were bound; the click listeners are not removed
        // here.
        target.toolbarLayout = null;
        target.toolbarTV = null;
        target.ll_actionBar = null;
        target.backView = null;
        target.edtRegistPwdOne = null;
        target.edtRegistPwdTwo = null;
        target.btnRegist2 = null;
        target.registPhone = null;
        target.registerSmsCode = null;
        target.registerUsername = null;
        target.registerNickname = null;
        target.registerRegion = null;
        target.registerOrg = null;
        target.registerPosition = null;
        target.registGetSms = null;
        target.register_agreement = null;
        target.tv_login_userprotocol_text = null;
        target.service_click = null;
        target.btn_login = null;
        target.name_close_icon = null;
        target.pwd_close_icon = null;
        target.login_top_logo = null;
    }
}
