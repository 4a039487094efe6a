/*
 * Screen where a member changes their password. initViews subscribes to the EventBus, applies
 * theme and mode styling, and strips spaces from both new-password fields while typing; initEvents
 * creates the presenter. On confirm, the inputs are validated, the old and new passwords are
 * encoded and handed to the presenter together with the cached account and app version. The result
 * comes back as a MemberSession.StatusHolder event: on success the message is shown and the screen
 * closes, otherwise it is shown as an error. The EventBus registration made in initViews is
 * removed in onDestroy.
 */
package com.galvovex.product.memberCenter.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.presenter.EditPasswordPresenter;
import com.galvovex.product.memberCenter.view.EditPasswordView;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EditTextStyler;
import com.galvovex.product.util.PasswordEncoder;
import com.galvovex.product.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人中心--修改密码
 */
public class EditPasswordActivity extends BaseActivity implements EditPasswordView {
    @Bind(R.id.personal_info_oldpassword)
    EditText personal_info_oldpassword;
    @Bind(R.id.personal_info_et_newpassword)
    EditText personal_info_et_newpassword;
    @Bind(R.id.personal_info_et_repeat_password)
    EditText personal_info_et_repeat_password;
    @Bind(R.id.editpassword_confirm)
    Button submit;

    private MaterialDialog loadingDialog;
    private EditPasswordPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_password_update;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "修改密码";
    }

    @Override
    protected void initViews() {
        // Registration has to stay in place while a request is pending, otherwise the StatusHolder
        // result is never delivered; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        markBrowseStart();

        personal_info_et_newpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing a space after "ab" gives "ab " with start 2; the text is reset
                // to "ab" and the cursor goes back to 2. Because of setText, this callback runs
                // again, but there is no space the second time, so it stops.
                if (s.toString().contains(" ")) {
                    String trim = s.toString().replaceAll(" ", "");
                    personal_info_et_newpassword.setText(trim);
                    personal_info_et_newpassword.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only the two new-password fields strip spaces; the old password is left as typed.
        personal_info_et_repeat_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(" ")) {
                    String trim = s.toString().replaceAll(" ", "");
                    personal_info_et_repeat_password.setText(trim);
                    personal_info_et_repeat_password.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置提交按钮和输入框的主题样式
     */
    private void markBrowseStart() {
        int themeColorInt = Color.parseColor(themeColor);
        // Builds a background in the theme colour for the submit button, so the button follows the
        // current theme.
        Drawable gradientDrawable = DrawableUtil.createGradientDrawable(themeColorInt, 0, 0, 0.0F, 0.0F, 6.0F);
        submit.setBackgroundDrawable(gradientDrawable);
        submit.setClickable(true);
        EditTextStyler.apply(personal_info_oldpassword, nightMode, grayMode);
        EditTextStyler.apply(personal_info_et_repeat_password, nightMode, grayMode);
        EditTextStyler.apply(personal_info_et_newpassword, nightMode, grayMode);

    }

    @Override
    protected void initEvents() {
        // onClick calls this presenter, so it has to exist before the confirm button can be used.
        presenter = new EditPasswordPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public void showLoading() {
        showLoadingDialog("请稍候");
    }

    @Override
    public void hideLoading() {
        // The null check lets this run even when no loading dialog has been shown yet.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String message) {
        // Dismisses the dialog itself, so callers do not have to call hideLoading first.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Toast.makeText(readApp, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showException(String message) {

    }


    /**
     * Each call builds a new dialog and overwrites loadingDialog. The dialog cannot be cancelled
     * by the user and shows an indeterminate spinner tinted with the theme colour.
     */
    private void showLoadingDialog(String msg){
        loadingDialog = new MaterialDialog.Builder(this)
                .content(msg)
                .cancelable(false)
                .progress(true, 0)
                .show();
        loadingDialog.getProgressBar().setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
    }

    /**
     * Without a threadMode, EventBus delivers on the thread that posted the event, whatever the
     * method's name says. The UI calls here expect that thread to be the main thread.
     */
    @Subscribe
    public void onEventMainThread(MemberSession.StatusHolder status) {
        hideLoading();
        if(status.success) {
            Toast.makeText(readApp, status.message, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            showError(status.message);
        }
    }

    /**
     * The binder also calls this method through its debouncing click listener.
     */
    @OnClick(R.id.editpassword_confirm)
    public void onClick(View v) {
        hideKeyboard(submit);
        boolean passVaild = validateInputs();

        if (passVaild) {
            Account cachedAccount = loadAccount();
            // Sends the repeat field; validateInputs has already checked that it matches the new
            // field after trimming.
            String password = personal_info_et_repeat_password.getText().toString();

            // Both passwords go through PasswordEncoder before reaching the presenter, which
            // receives the old one first and then the new one.
            String newpassword = PasswordEncoder.encode(password);
            String newoldpassword = PasswordEncoder.encode(personal_info_oldpassword.getText().toString());
            presenter.updatePassword(cachedAccount, newoldpassword, newpassword, ReaderApplication.appVersion);
        }

    }

    /**
     * 点击按钮收起键盘
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
    }


    /**
     * 密码输入规则校验，首次密码必须包含大小写字母和数字的组合，长度在 6~16 之间。
     */
    private boolean validateInputs() {
        // The checks run in order: old, new and repeat not blank, then length, then the character
        // mix, then the match. The first one that fails shows a toast, moves focus to that field
        // and returns false. Example: "abc123" passes the length check but fails because it has no
        // uppercase letter; "Abc123" with repeat "Abc124" fails only on the match.
        String password = personal_info_oldpassword.getText().toString().trim();
        String newpassword = personal_info_et_newpassword.getText().toString().trim();
        String repeatpassword = personal_info_et_repeat_password.getText().toString().trim();

        if (StringUtils.isBlank(password)) {
            ToastUtil.showShort(this, "请输入旧密码");
            personal_info_oldpassword.requestFocus();
            personal_info_oldpassword.selectAll();
            return false;
        }
        if (StringUtils.isBlank(newpassword)) {
            ToastUtil.showShort(this, "请输入新密码");
            personal_info_et_newpassword.requestFocus();
            return false;
        }
        if (StringUtils.isBlank(repeatpassword)) {
            ToastUtil.showShort(this, "请再次输入新密码");
            personal_info_et_repeat_password.requestFocus();
            return false;
        }
        // The regex also enforces 6 to 16 characters, but this check comes first so the user sees
        // a length-specific message. For example "Ab1" (3 characters) stops here.
        if (newpassword.length() < 6 || newpassword.length() > 16) {
            ToastUtil.showShort(this, "首次密码长度需在6-16位之间");
            personal_info_et_newpassword.requestFocus();
            return false;
        }
        if (!isPasswordValid(newpassword)) {
            ToastUtil.showShort(this, "首次密码必须包含大小写字母和数字");
            personal_info_et_newpassword.requestFocus();
            return false;
        }
        if (!newpassword.equals(repeatpassword)) {
            ToastUtil.showShort(this, "两次输入的新密码不一致");
            personal_info_et_repeat_password.requestFocus();
            return false;
        }


        return true;
    }


    public boolean isPasswordValid(String password) {

        // The lookaheads require at least one lowercase letter, one uppercase letter and one
        // digit. [\s\S]{6,16} then accepts any 6 to 16 characters, symbols included, and matches()
        // applies the pattern to the whole string.
        String regex = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[\\s\\S]{6,16}$";
        if (password.matches(regex)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
