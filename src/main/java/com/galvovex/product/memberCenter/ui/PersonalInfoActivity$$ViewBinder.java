/*
 * Connects the views of PersonalInfoActivity to its fields and sends their clicks to the
 * activity's onClick. bind looks up each view by resource id through ButterKnife's Finder in the
 * given source. Where the field is narrower than View, it casts the view, then stores it on the
 * target. For 17 of the ids it also attaches a DebouncingOnClickListener that forwards the tapped
 * view to target.onClick. unbind sets the same 34 fields back to null. So bind must run once the
 * layout holding these ids exists, and after unbind the activity's view fields are null again.
 */
package com.galvovex.product.memberCenter.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvovex.product.R;
import com.galvovex.product.view.CircleImageView;
import com.galvovex.product.widget.ShSwitchView;
import com.galvovex.product.widget.TypefaceButton;
import com.galvovex.product.widget.TypefaceEditText;
import com.galvovex.product.widget.TypefaceTextView;

/**
 * Typed on T so that any subclass of PersonalInfoActivity gets the same field assignments and
 * click wiring.
 */
public class PersonalInfoActivity$$ViewBinder<T extends PersonalInfoActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup here is required. findRequiredView fails with an exception naming the
     * description string when the id is absent from source, so a layout that loses one of these
     * ids fails during binding rather than leaving a null field behind.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each view that needs both a field and a click listener, so one lookup serves
        // both the cast into the field and the listener attachment.
        View view;
        // The description names both the field and onClick, so a failed lookup says which binding
        // was expected. imgRightSubmit is declared as a plain View, so it is stored without a
        // castView step.
        view = (View)finder.findRequiredView(source, R.id.img_right_submit, "field \'imgRightSubmit\' and method \'onClick\'");
        target.imgRightSubmit = view;
        // DebouncingOnClickListener drops a click that arrives before the previous click's
        // re-enable has run. A quick double tap therefore reaches target.onClick once, which keeps
        // dialogs and screens from opening twice.
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed through unchanged; the activity tells the sources
                // apart by switching on its id.
                target.onClick(p0);
            }
        }));
        // Views with no click handler are found and cast in one expression. castView fails with
        // the given description when the view found is not a CircleImageView.
        target.personalInfoHead = (CircleImageView)finder.castView((View)finder.findRequiredView(source, R.id.personal_info_head, "field \'personalInfoHead\'"), R.id.personal_info_head, "field \'personalInfoHead\'");
        view = (View)finder.findRequiredView(source, R.id.personal_info_change_head, "field \'personalInfoChangeHead\' and method \'onClick\'");
        target.personalInfoChangeHead = (RelativeLayout)finder.castView(view, R.id.personal_info_change_head, "field \'personalInfoChangeHead\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        // The username field gets no listener; the activity only fills it and disables it.
        target.personalInfoEtUserName = (TypefaceEditText)finder.castView((View)finder.findRequiredView(source, R.id.personal_info_et_username, "field \'personalInfoEtUserName\'"), R.id.personal_info_et_username, "field \'personalInfoEtUserName\'");
        // The nickname edit text and the arrow next to it are both click targets, and the activity
        // routes both ids to the same nickname dialog.
        view = (View)finder.findRequiredView(source, R.id.personal_info_et_nickname, "field \'personalInfoEtNickname\' and method \'onClick\'");
        target.personalInfoEtNickname = (TypefaceEditText)finder.castView(view, R.id.personal_info_et_nickname, "field \'personalInfoEtNickname\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        view = (View)finder.findRequiredView(source, R.id.personal_info_nickname_into, "field \'personalInfotNickname_into\' and method \'onClick\'");
        target.personalInfotNickname_into = (TypefaceTextView)finder.castView(view, R.id.personal_info_nickname_into, "field \'personalInfotNickname_into\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        // Email is bound without a listener; like the username it is only displayed.
        target.personalInfoEtEmail = (TypefaceEditText)finder.castView((View)finder.findRequiredView(source, R.id.personal_info_et_email, "field \'personalInfoEtEmail\'"), R.id.personal_info_et_email, "field \'personalInfoEtEmail\'");
        view = (View)finder.findRequiredView(source, R.id.personal_info_btn_edit_password, "field \'personal_info_btn_edit_password\' and method \'onClick\'");
        target.personal_info_btn_edit_password = (LinearLayout)finder.castView(view, R.id.personal_info_btn_edit_password, "field \'personal_info_btn_edit_password\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        // These three bind-state views are plain Views with no cast and no listener; the activity
        // only changes their alpha.
        target.personalInfoBtnBindQQ = (View)finder.findRequiredView(source, R.id.personal_info_btn_bind_qq, "field \'personalInfoBtnBindQQ\'");
        target.personalInfoBtnBindWechat = (View)finder.findRequiredView(source, R.id.personal_info_btn_bind_wechat, "field \'personalInfoBtnBindWechat\'");
        target.personalInfoBtnBindWeibo = (View)finder.findRequiredView(source, R.id.personal_info_btn_bind_weibo, "field \'personalInfoBtnBindWeibo\'");
        // Taps on the masked phone number field reach onClick, which picks the phone-binding
        // screen for the account.
        view = (View)finder.findRequiredView(source, R.id.et_mobilephone, "field \'personalInfoEtMoilephone\' and method \'onClick\'");
        target.personalInfoEtMoilephone = (TypefaceEditText)finder.castView(view, R.id.et_mobilephone, "field \'personalInfoEtMoilephone\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        target.tv_change_phone = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_personal_info_change_phone, "field \'tv_change_phone\'"), R.id.tv_personal_info_change_phone, "field \'tv_change_phone\'");
        target.personal_info_btn_bind_third_account = (View)finder.findRequiredView(source, R.id.personal_info_btn_bind_third_account, "field \'personal_info_btn_bind_third_account\'");
        target.tv_otherlogin_bind = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_personal_info_otherlogin_bind, "field \'tv_otherlogin_bind\'"), R.id.tv_personal_info_otherlogin_bind, "field \'tv_otherlogin_bind\'");
        // Each of the three platform icons gets its own listener, and onClick tells them apart by
        // id from the three row layouts bound further down.
        view = (View)finder.findRequiredView(source, R.id.personal_info_btn_bind_qq_img, "field \'img_qq\' and method \'onClick\'");
        target.img_qq = (ImageView)finder.castView(view, R.id.personal_info_btn_bind_qq_img, "field \'img_qq\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        view = (View)finder.findRequiredView(source, R.id.personal_info_btn_bind_wechat_img, "field \'img_wechat\' and method \'onClick\'");
        target.img_wechat = (ImageView)finder.castView(view, R.id.personal_info_btn_bind_wechat_img, "field \'img_wechat\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        view = (View)finder.findRequiredView(source, R.id.personal_info_btn_bind_weibo_img, "field \'img_weibo\' and method \'onClick\'");
        target.img_weibo = (ImageView)finder.castView(view, R.id.personal_info_btn_bind_weibo_img, "field \'img_weibo\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        view = (View)finder.findRequiredView(source, R.id.personal_info_btn_bind_main_account, "field \'personalInfoBindMainAccount\' and method \'onClick\'");
        target.personalInfoBindMainAccount = (Button)finder.castView(view, R.id.personal_info_btn_bind_main_account, "field \'personalInfoBindMainAccount\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        // The logout button also acts as a login button when nobody is logged in; the activity
        // decides which from its text and login state.
        view = (View)finder.findRequiredView(source, R.id.personal_info_btn_logout, "field \'personalInfoLogout\' and method \'onClick\'");
        target.personalInfoLogout = (TypefaceButton)finder.castView(view, R.id.personal_info_btn_logout, "field \'personalInfoLogout\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        // Sex and birthday are edit texts, but their clicks open a choice dialog and a date picker
        // in the activity instead of taking typed input.
        view = (View)finder.findRequiredView(source, R.id.personal_info_et_sex, "field \'personalSex\' and method \'onClick\'");
        target.personalSex = (TypefaceEditText)finder.castView(view, R.id.personal_info_et_sex, "field \'personalSex\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        view = (View)finder.findRequiredView(source, R.id.personal_info_et_birthday, "field \'personalBirthday\' and method \'onClick\'");
        target.personalBirthday = (TypefaceEditText)finder.castView(view, R.id.personal_info_et_birthday, "field \'personalBirthday\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        // The three switches are bound without listeners; their on state is set from the
        // activity's bound flags.
        target.wechatSwitch = (ShSwitchView)finder.castView((View)finder.findRequiredView(source, R.id.wechant_switch, "field \'wechatSwitch\'"), R.id.wechant_switch, "field \'wechatSwitch\'");
        target.qqSwitch = (ShSwitchView)finder.castView((View)finder.findRequiredView(source, R.id.qq_switch, "field \'qqSwitch\'"), R.id.qq_switch, "field \'qqSwitch\'");
        target.SinaSwitch = (ShSwitchView)finder.castView((View)finder.findRequiredView(source, R.id.sina_switch, "field \'SinaSwitch\'"), R.id.sina_switch, "field \'SinaSwitch\'");
        target.snsLayout = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.sns_layout, "field \'snsLayout\'"), R.id.sns_layout, "field \'snsLayout\'");
        // The row layouts, not the switches, take the clicks that start binding or unbinding a
        // platform.
        view = (View)finder.findRequiredView(source, R.id.qq_layout, "field \'qq_layout\' and method \'onClick\'");
        target.qq_layout = (RelativeLayout)finder.castView(view, R.id.qq_layout, "field \'qq_layout\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        view = (View)finder.findRequiredView(source, R.id.wechant_layout, "field \'wechant_layout\' and method \'onClick\'");
        target.wechant_layout = (RelativeLayout)finder.castView(view, R.id.wechant_layout, "field \'wechant_layout\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        view = (View)finder.findRequiredView(source, R.id.sina_layout, "field \'sina_layout\' and method \'onClick\'");
        target.sina_layout = (RelativeLayout)finder.castView(view, R.id.sina_layout, "field \'sina_layout\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        // The nickname labels for the three platforms are filled from the other-accounts data the
        // activity loads.
        target.wechat_nickname = (TypefaceTextView)finder.castView((View)finder.findRequiredView(source, R.id.wechat_nickname, "field \'wechat_nickname\'"), R.id.wechat_nickname, "field \'wechat_nickname\'");
        target.qq_nickname = (TypefaceTextView)finder.castView((View)finder.findRequiredView(source, R.id.qq_nickname, "field \'qq_nickname\'"), R.id.qq_nickname, "field \'qq_nickname\'");
        target.sina_nickname = (TypefaceTextView)finder.castView((View)finder.findRequiredView(source, R.id.sina_nickname, "field \'sina_nickname\'"), R.id.sina_nickname, "field \'sina_nickname\'");
        // A tap on this row opens a screen for a result, and that result can close the activity.
        view = (View)finder.findRequiredView(source, R.id.layout_unregister, "field \'layout_unregist\' and method \'onClick\'");
        target.layout_unregist = (RelativeLayout)finder.castView(view, R.id.layout_unregister, "field \'layout_unregist\'");
        view.setOnClickListener((new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        }));
        target.head_right_img = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.head_right_img, "field \'head_right_img\'"), R.id.head_right_img, "field \'head_right_img\'");
    }

    /**
     * Clears every field set in bind, in the same order, so the activity holds no view references
     * afterwards. The click listeners stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.imgRightSubmit = null;
        target.personalInfoHead = null;
        target.personalInfoChangeHead = null;
        target.personalInfoEtUserName = null;
        target.personalInfoEtNickname = null;
        target.personalInfotNickname_into = null;
        target.personalInfoEtEmail = null;
        target.personal_info_btn_edit_password = null;
        target.personalInfoBtnBindQQ = null;
        target.personalInfoBtnBindWechat = null;
        target.personalInfoBtnBindWeibo = null;
        target.personalInfoEtMoilephone = null;
        target.tv_change_phone = null;
        target.personal_info_btn_bind_third_account = null;
        target.tv_otherlogin_bind = null;
        target.img_qq = null;
        target.img_wechat = null;
        target.img_weibo = null;
        target.personalInfoBindMainAccount = null;
        target.personalInfoLogout = null;
        target.personalSex = null;
        target.personalBirthday = null;
        target.wechatSwitch = null;
        target.qqSwitch = null;
        target.SinaSwitch = null;
        target.snsLayout = null;
        target.qq_layout = null;
        target.wechant_layout = null;
        target.sina_layout = null;
        target.wechat_nickname = null;
        target.qq_nickname = null;
        target.sina_nickname = null;
        target.layout_unregist = null;
        target.head_right_img = null;
    }
}
