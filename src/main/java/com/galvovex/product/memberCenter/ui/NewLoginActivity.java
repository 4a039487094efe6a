/*
 * Checks the phone and password on the device, encodes the password and hands the fields to
 * LoginPresenter2. The third-party buttons first ask ShareSDK for the platform user, then send
 * that identity the same way. Every path ends in onLoginResult, which either sends the user to
 * phone binding or stores the account and closes the screen. The third-party fields are kept
 * across these steps for two reasons: the bind screen needs them, and onResume uses otherType to
 * notice a login that finished on another screen.
 */
package com.galvovex.product.memberCenter.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.presenter.LoginPresenter2;
import com.galvovex.product.memberCenter.view.LoginView;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EditTextStyler;
import com.galvovex.product.util.PasswordEncoder;
import com.galvovex.product.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The login screen: phone number and password, sent through LoginPresenter2 ("/login"). A
 * successful login is kept where every screen reads it (cache "login_siteID_" + siteId,
 * ReaderApplication.isLogin, a sticky MemberSession.AccountHolder) and the screen closes with
 * result 100. From here the user can also register (NewRegisterActivity2, which logs in by itself)
 * or reset a forgotten password (DealForgetPWActivity).
 * <p>
 * Third-party login (WeChat, QQ, Weibo): the platform's authorisation (ShareSDK showUser) gives the
 * user's id, name and icon, sent through LoginPresenter2.loginOthers ("/directLoginByOther", or
 * "/loginByOther" where the site wants a phone bound). A third-party account without a phone then
 * binds one (OtherBindPhoneActivity); otherwise it is kept as above, marked third-party.
 */
public class NewLoginActivity extends BaseActivity implements LoginView {

    /** The result a caller gets when the user logged in. */
    public static final int RESULT_LOGIN = 100;
    /**
     * Has the same value, 100, as RESULT_LOGIN. onActivityResult tells them apart by checking
     * requestCode and resultCode separately.
     */
    private static final int REQUEST_REGISTER = 100;

    @Bind(R.id.login_top_logo)
    ImageView loginTopLogo;
    @Bind(R.id.edt_login_phone)
    EditText edtLoginPhone;
    @Bind(R.id.edt_login_password)
    EditText edtLoginPassword;
    @Bind(R.id.pwd_close_icon)
    ImageView pwdCloseIcon;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.tv_login_register)
    TextView tvRegister;
    @Bind(R.id.tv_login_forget)
    TextView tvForget;
    @Bind(R.id.login_wechat)
    ImageView loginWechat;
    @Bind(R.id.login_qq)
    ImageView loginQq;
    @Bind(R.id.login_weibo)
    ImageView loginWeibo;

    private LoginPresenter2 loginPresenter;
    private MaterialDialog progressDialog;
    /**
     * Flipped on each tap of pwd_close_icon; true shows the password as plain text.
     */
    private boolean passwordVisible = false;
    /** The third-party login in progress: its type ("tencent_wechat" ...) and the user's id, name and icon. */
    private String otherType;
    private String otherId;
    private String otherName;
    private String otherIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_login;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initViews() {
        // Color.parseColor throws IllegalArgumentException if themeColor is not a colour string it
        // accepts. The same holds for the register link colour below.
        Drawable background = DrawableUtil.createShapeDrawable(Color.parseColor(themeColor), 0, 0, 0.0F, 0.0F, 6.0F);
        btnLogin.setBackgroundDrawable(background);
        tvRegister.setTextColor(Color.parseColor(themeColor));
        // Only grey mode tints the logo; otherwise the layout's image stays as it is.
        if (grayMode) {
            loginTopLogo.setImageDrawable(DrawableUtil.tintDrawable(getResources().getDrawable(R.drawable.login_icon), Color.parseColor("#999999")));
        }
        EditTextStyler.applyStyle(edtLoginPhone, nightMode, grayMode);
        EditTextStyler.applyStyle(edtLoginPassword, nightMode, grayMode);
    }

    @Override
    protected void initEvents() {
        // LoginPresenter2 receives this activity as its LoginView, so every reply comes back
        // through the LoginView methods below.
        loginPresenter = new LoginPresenter2(this);
        loginPresenter.start();
    }

    @OnClick({R.id.btn_login, R.id.pwd_close_icon, R.id.tv_login_register, R.id.tv_login_forget,
            R.id.login_wechat, R.id.login_qq, R.id.login_weibo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                hideKeyboard(view);
                attemptLogin();
                break;
            case R.id.pwd_close_icon:
                passwordVisible = !passwordVisible;
                edtLoginPassword.setTransformationMethod(passwordVisible
                        ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                edtLoginPassword.setSelection(edtLoginPassword.getText().length());
                break;
            case R.id.tv_login_register: {
                Intent intent = new Intent(this, NewRegisterActivity2.class);
                // The trimmed phone number is passed on so the next screen can start with it. It
                // may be empty.
                intent.putExtra("phone", edtLoginPhone.getText().toString().trim());
                startActivityForResult(intent, REQUEST_REGISTER);
                break;
            }
            case R.id.tv_login_forget: {
                Intent intent = new Intent(this, DealForgetPWActivity.class);
                intent.putExtra("phone", edtLoginPhone.getText().toString().trim());
                startActivity(intent);
                break;
            }
            case R.id.login_wechat:
                // The second argument becomes the "type" field sent to the server, and it is also
                // kept in otherType.
                authorize(Wechat.NAME, "tencent_wechat");
                break;
            case R.id.login_qq:
                authorize(QQ.NAME, "tencent_QQ");
                break;
            case R.id.login_weibo:
                authorize(SinaWeibo.NAME, "sina_weibo");
                break;
        }
    }

    /** Asks the platform for its user; the answer comes on the SDK's thread. */
    private void authorize(String platformName, final String type) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform p, int action, HashMap<String, Object> res) {
                // Every listener method posts to the UI thread before it touches views, toasts or
                // the presenter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlatformDb db = p.getDb();
                        loginOthers(type, db.getUserId(), db.getUserName(), db.getUserIcon());
                    }
                });
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(context, getString(R.string.auth_error));
                    }
                });
            }

            @Override
            public void onCancel(Platform p, int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(context, getString(R.string.auth_cancel));
                    }
                });
            }
        });
        // showUser(null) asks for the authorised user's own profile. When it completes, the
        // platform's PlatformDb holds the id, name and icon read above.
        platform.showUser(null);
    }

    /**
     * The identity is stored before the request because onLoginResult and onResume read it after
     * the reply. A later attempt overwrites it.
     */
    private void loginOthers(String type, String id, String name, String icon) {
        otherType = type;
        otherId = id;
        otherName = name;
        otherIcon = icon;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("oid", id);
        params.put("username", name);
        params.put("head", icon);
        // devid and siteid come from the application, so phone logins and third-party logins
        // report the same device and site.
        params.put("devid", readApp.deviceId);
        params.put("siteid", String.valueOf(ReaderApplication.siteId));
        loginPresenter.loginOthers(params, new JSONObject(params), ReaderApplication.appVersion, readApp);
    }

    private void attemptLogin() {
        String phone = edtLoginPhone.getText().toString().trim();
        String password = edtLoginPassword.getText().toString();
        // The checks run in order: blank phone, phone format, blank password. The first one that
        // fails shows its toast and stops. The password is not trimmed, so spaces count as
        // characters.
        if (StringUtils.isBlank(phone)) {
            ToastUtil.showShort(context, "手机号码不能为空");
            return;
        }
        if (!AppUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort(context, "手机号码格式错误");
            return;
        }
        if (StringUtils.isBlank(password)) {
            ToastUtil.showShort(context, "密码不能为空");
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        // Only the encoded password is sent; the raw text never goes into params.
        params.put("password", PasswordEncoder.encode(password));
        params.put("devid", readApp.deviceId);
        params.put("siteid", String.valueOf(ReaderApplication.siteId));
        loginPresenter.login(params, new JSONObject(params), ReaderApplication.appVersion);
    }

    @Override
    public void onLoginResult(Account account, boolean isOther) {
        // A null account, or one without data, counts as a failure. The server's message is shown
        // when there is one, otherwise a fixed text, and the screen stays open.
        if (account == null || account.getData() == null) {
            ToastUtil.showShort(context, account != null && !StringUtils.isBlank(account.getMessage())
                    ? account.getMessage() : "登录失败，请重新登录");
            return;
        }
        // Example: a WeChat account with a blank phone, on a site whose
        // specialConfig.getBindPhone() returns 1, goes to OtherBindPhoneActivity with the stored
        // third-party fields, and nothing is saved here. With 0, or with no specialConfig, the
        // account is saved as logged in.
        if (isOther && StringUtils.isBlank(account.getData().getPhone())
                && readApp.specialConfig != null && readApp.specialConfig.getBindPhone() != 0) {
            // the site wants a phone bound first
            OtherBindPhoneActivity.launch(this, otherType, otherName, otherIcon, otherId, account);
            return;
        }
        // The flag must be set before the account is serialised, so the cached JSON records
        // whether this was a third-party login.
        account.setThirdPartyLogin(isOther);
        this.account = account;
        // The cache key includes the site, so each siteId keeps its own login.
        cache.put("login_siteID_" + ReaderApplication.siteId, new Gson().toJson(account));
        ReaderApplication.isLogin = true;
        // The event is sticky, so screens that subscribe later still receive the current account.
        EventBus.getDefault().postSticky(new MemberSession.AccountHolder(account));
        ToastUtil.showShort(context, "登录成功");
        setResult(RESULT_LOGIN);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The register screen logs the new member in by itself and answers 100.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_LOGIN) {
            // Only the flag is set here; the result intent is not read.
            ReaderApplication.isLogin = true;
            setResult(RESULT_LOGIN);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bind screens (OtherBindPhoneActivity, OtherBindPhoneSetPWDActivity) log the member in by themselves.
        if (otherType != null && ReaderApplication.isLogin) {
            // otherType is set only after a third-party authorisation succeeded, so a phone login
            // that returns to this screen is not closed here.
            setResult(RESULT_LOGIN);
            finish();
        }
    }

    @Override
    public void showLoading() {
        // A dialog that is already showing is reused, so repeated showLoading calls never stack
        // dialogs. hideLoading clears the field, so the next call builds a new dialog.
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .content("登录中...")
                    .cancelable(false)
                    .progress(true, 0)
                    .show();
            progressDialog.getProgressBar().setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showError(String error) {
        // Errors always close the dialog first. A blank message closes it without a toast.
        hideLoading();
        if (!StringUtils.isBlank(error)) {
            ToastUtil.showShort(context, error);
        }
    }

    @Override
    public void showException(String message) {
        // Exceptions are shown exactly like server errors.
        showError(message);
    }

    @Override
    public void showNetError() {
        hideLoading();
        ToastUtil.showShort(context, "网络错误,请稍后重试");
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the clicked view. Flag 0 hides the keyboard however it was
        // opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected String getTitleText() {
        return "登录";
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
