/*
 * Collects and checks a new password for a user who arrived from a third-party sign-in with a
 * phone number, then submits a login that binds that phone to the third-party account.
 * attemptLogin validates the fields; validation failures are either toasted directly or posted as
 * MemberSession events, which come back through the EventBus subscriber registLoginToast on the
 * main thread. When every check passes, buildLoginParams feeds LoginPresenter. The presenter then
 * calls back through the view methods: onLoginResult on success, showError, showNetError or
 * showException otherwise. loginInProgress is shared state that gates the back key and the
 * dismissal of the progress dialog.
 */
package com.galvovex.product.memberCenter.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.BaseLoginView;
import com.galvovex.product.memberCenter.view.LoginView;
import com.galvovex.product.memberCenter.presenter.LoginPresenter;
import com.galvovex.product.memberCenter.presenter.LoginPresenter2;
import com.galvovex.product.util.PasswordEncoder;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.widget.TypefaceEditText;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第三方登录手机号登录密码设置
 */
public class OtherBindPhoneSetPWDActivity extends BaseActivity implements BaseLoginView, LoginView {
    /**
     * Log tag constant; the shown code never reads it.
     */
    private final String tag = "OtherBindPhoneSetPWDActivity";
    private boolean enabled = true;

    /**
     * Both presenters receive this activity as their view in initEvents; only loginPresenter is
     * used to submit the login.
     */
    private LoginPresenter loginPresenter;
    private MaterialDialog progressDialog;
    private LoginPresenter2 accountPresenter;

    /***编辑框***/
    @Bind(R.id.edt_login_phone)
    TypefaceEditText edtLoginPhone;
    @Bind(R.id.edt_login_password)
    TypefaceEditText edtLoginPassword;
    @Bind(R.id.edt_login_password2)
    TypefaceEditText edtLoginPassword2;
    /***按钮***/
    @Bind(R.id.btn_bind)
    Button btnLogin;

    /**
     * ButterKnife routes clicks on the bind button here; the keyboard is hidden before validation
     * so toasts and focus changes are not covered by the soft keyboard.
     */
    @OnClick({R.id.btn_bind})
    public void onClick(View view){
            switch (view.getId()){
                case R.id.btn_bind:

                    hideKeyboard(view);
                    attemptLogin();
                    break;
            }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View view){

        InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.member_bind_set_pwd;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "绑定账号";
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * The codes from 8 to 17 match the case numbers in registLoginToast; attemptLogin posts 8, 9,
     * 10 and 17, and the subscriber turns each one back into a toast.
     */
    private final int CODE_INIT = 1;
    private final int CODE_MESSAGE = 2;//消息弹窗
    private final int CODE_AUTH_CANCEL = 3;//授权取消
    private final int CODE_AUTH_ERROR = 4;//授权错误
    private final int CODE_PENDING = 5;
    private final int CODE_SERVER_ERROR = 6;//服务器错误
    private final int CODE_NET_ERROR = 7;//网络错误
    private final int CODE_PHONE_EMPTY = 8;//手机号为空
    private final int CODE_PHONE_INVALID = 9;//手机号非法
    private final int CODE_PASSWORD_EMPTY = 10;//密码为空
    private final int CODE_AGREEMENT = 11;//没有勾选用户服务协议，再点登录
    private final int CODE_LOGIN_ERROR = 13;
    private final int CODE_LOGOUT = 14;
    private final int CODE_RESERVED_15 = 15;
    private final int CODE_RESERVED_16 = 16;
    private final int CODE_CONFIRM_EMPTY = 17;//确认密码为空

    private final String MSG_SERVER_ERROR = "服务器连接失败";
    private final String MSG_NETWORK_ERROR = "网络连接失败";
    private final String MSG_PHONE_EMPTY = "请输入您的手机号";
    private final String MSG_PASSWORD_EMPTY = "请输入密码";
    private final String MSG_PHONE_FORMAT = "手机号码格式错误";
    private final String MSG_AGREEMENT = "请勾选用户服务协议，再登录";
    private final String MSG_PASSWORD_MISMATCH = "两次输入密码不一致";
    private final String MSG_PASSWORD_LENGTH = "首次密码长度需在6-16位之间";
    private final String MSG_PASSWORD_WRONG = "登录失败，密码不正确";
    private final String MSG_PASSWORD_RULE = "首次密码必须包含大小写字母和数字";
    private final String MSG_CONFIRM_EMPTY = "请输入确认密码";

    private String extra = "";
    private EventHandler smsEventHandler;


    private HashMap<String, String> params = new HashMap<>();
    private boolean loginInProgress = false;

    private boolean isRegistering = false;
    private boolean isBusy = false;
    private boolean isConnected = false;
    private boolean isAgreed = false;
    private boolean isPending = false;

    private SharedPreferences userPrefs = null;
    private String encryptedPassword = null;

    private Random random = new Random();

    private Account account4;

    private String phone;
    private String nickname;
    private String userId;
    private String photo;

    /**
     * Reads the extras handed over by the third-party login screen; account4 holds that account,
     * and its member uid is later sent as the binding uid.
     */
    @Override
    protected void initData(Bundle bundle) {
        account4 = (Account) bundle.getSerializable("3account");
        phone = bundle.getString("phone", null);
        nickname = bundle.getString("3nickname", null);
        userId = bundle.getString("3id", null);
        photo = bundle.getString("3photo", null);
    }

    @Override
    protected void initViews() {
        //注册当前界面
        EventBus.getDefault().register(this);

        // The user_info preferences are opened here, but the shown code never reads or writes
        // them.
        userPrefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);

        edtLoginPhone.setText(phone);
        btnLogin.setTextColor(Color.parseColor(themeColor));

        edtLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Strips spaces as they are typed or pasted. Calling setText fires this callback
            // again, and the recursion stops because the new text has no space. For example,
            // typing a space after "abc" gives start 3; the text returns to "abc" and the cursor
            // is set back to 3.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断是否含有空格，若含有空格，将空格删除
                if (s.toString().contains(" ")) {
                    String text = s.toString().replaceAll(" ", "");
                    edtLoginPassword.setText(text);
                    edtLoginPassword.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtLoginPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Same space stripping as the first password field, applied to the confirmation field.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断是否含有空格，若含有空格，将空格删除
                if (s.toString().contains(" ")) {
                    String text = s.toString().replaceAll(" ", "");
                    edtLoginPassword2.setText(text);
                    edtLoginPassword2.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initEvents() {
        // Creating the presenter with this activity lets it report results through the LoginView
        // and BaseLoginView callbacks; start() is called right after construction, before any
        // login.
        loginPresenter = new LoginPresenter(this);//注册登录成功界面回调当前Activity
        loginPresenter.start();
        accountPresenter = new LoginPresenter2(this);
        accountPresenter.start();
        account = loadAccount();
    }

    @Override
    public void showLoading() {

    }

    /**
     * All three failure callbacks reset the login flags, clear loginInProgress first and only then
     * call markBrowseStart. That order matters because markBrowseStart dismisses the dialog only
     * when loginInProgress is false.
     */
    @Override
    public void showNetError() {
        readApp.isLogin = false;
        readApp.isWechatLoginSuccess = false;
        loginInProgress = false;
        markBrowseStart();

        ToastUtil.showShort(context, "网络错误,请稍后重试");
    }

    @Override
    public void showError(String message) {
        readApp.isLogin = false;
        loginInProgress = false;
        readApp.isWechatLoginSuccess = false;
        markBrowseStart();

        ToastUtil.showShort(context, message);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showException(String message) {
        readApp.isLogin = false;
        readApp.isWechatLoginSuccess = false;
        loginInProgress = false;
        markBrowseStart();

        ToastUtil.showShort(context, message);
    }

    /**
     * isAutoLogin is copied into isWechatLoginSuccess before any null check, so a null result
     * still overwrites that flag.
     */
    @Override
    public void onLoginResult(Account result, boolean isAutoLogin) {
        account = result;
        readApp.isWechatLoginSuccess = isAutoLogin;
        if (account == null) {
            return;
        }

        if (account == null || account.getData() == null) {
            return;
        }

        readApp.isLogin = true;
        // Caches the account as JSON under a key per site, e.g. "login_siteID_5" when siteId is 5,
        // then posts it as a sticky event so screens that subscribe later still receive the
        // logged-in account.
        cache.put("login_siteID_" + ReaderApplication.siteId, new Gson().toJson(account));
        EventBus.getDefault().postSticky(new MemberSession.AccountHolder(account));
        ToastUtil.showShort(context, "登录成功");
        // Result code 100 signals success to the launching screen; onActivityResult uses the same
        // pair of 100 values to close this screen when a child screen reports success.
        setResult(100);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The dialog is built and shown only when the field is null; it cannot be cancelled by the
     * user, so it stays up until markBrowseStart dismisses it.
     */
    private void showProgress(final String message) {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(OtherBindPhoneSetPWDActivity.this)
                    .content(message)
                    .cancelable(false)
                    .progress(true, 0)
                    .show();
        }
    }

    /**
     * Despite the name, this only dismisses the login progress dialog, and does nothing while a
     * login request is still marked in progress.
     */
    private void markBrowseStart() {
        if (progressDialog != null && progressDialog.isShowing() && loginInProgress == false) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone blank, phone format,
     * password blank, confirmation blank, length 6–16, character rule, and finally equality.
     * Example: "abc123" passes the length check but fails the rule because it has no uppercase
     * letter.
     */
    private void attemptLogin() {

        if (StringUtils.isBlank(edtLoginPhone.getText().toString())) {
            EventBus.getDefault().post(new MemberSession(CODE_PHONE_EMPTY, MSG_PHONE_EMPTY));
            return;
        }

        if (!AppUtils.isPhoneNumber(edtLoginPhone.getText().toString())) {
            EventBus.getDefault().post(new MemberSession(CODE_PHONE_INVALID, MSG_PHONE_FORMAT));
            return;
        }

        if (StringUtils.isBlank(edtLoginPassword.getText().toString())) {
            edtLoginPassword.requestFocus();
            // The event carries an empty message; the subscriber shows MSG_PASSWORD_EMPTY for code
            // 10 instead.
            EventBus.getDefault().post(new MemberSession(CODE_PASSWORD_EMPTY, ""));
            return;
        }

        if (StringUtils.isBlank(edtLoginPassword2.getText().toString())) {
            edtLoginPassword2.requestFocus();
            EventBus.getDefault().post(new MemberSession(CODE_CONFIRM_EMPTY, MSG_CONFIRM_EMPTY));
            return;
        }

        if (edtLoginPassword.getText().toString().length() < 6 || edtLoginPassword.getText().toString().length() > 16) {
            edtLoginPassword.requestFocus();
            showToast(MSG_PASSWORD_LENGTH);
            return;
        }

        if (!isPasswordValid(edtLoginPassword.getText().toString())){
            edtLoginPassword.requestFocus();
            showToast(MSG_PASSWORD_RULE);
            return;
        }

        if (!edtLoginPassword.getText().toString().equals(edtLoginPassword2.getText().toString())){
            edtLoginPassword2.requestFocus();
            showToast(MSG_PASSWORD_MISMATCH);
            return;
        }

        //登录操作
        loginInProgress = true;
        showProgress("登录中");
        loginPresenter.login(buildLoginParams(), readApp.appVersion);
    }

    /**
     * 密码格式校验：密码6-16位必须包含大小写字母和数字
     * */
    public boolean isPasswordValid(String password) {
        // The three lookaheads require at least one lowercase letter, one uppercase letter and one
        // digit; [\s\S]{6,16} accepts any characters, spaces included, with a total length of 6 to
        // 16. Example: "Abc123" matches and "ABC123" does not.
        String regexString = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[\\s\\S]{6,16}$";
        return password.matches(regexString);
    }

    /**
     * 处理前台事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registLoginToast(MemberSession regist) {
        /********* 接收到前台界面的呈现指令 *********/
        switch (regist.userId) {
            // Switches on the posted session's userId, using the same numbers as the CODE_
            // constants; case 2 shows the session's token as the message text.
            case 2://轻量级消息弹窗
                showToast(regist.token);
                break;
            // A cancelled authorization dismisses the dialog and also closes the screen.
            case 3://取消授权
                showToast(this.getResources().getString(R.string.auth_cancel));
                markBrowseStart();
                finish();
                break;
            case 4://授权失败
                showToast(this.getResources().getString(R.string.auth_error));
                break;
            case 6://服务器连接失败，自定义消息
                showToast(MSG_SERVER_ERROR);
                break;
            case 7://网络连接失败，自定义消息
                showToast(MSG_NETWORK_ERROR);
                break;
            case 8://手机号为空，自定义消息
                showToast(MSG_PHONE_EMPTY);
                break;
            case 9://手机号格式错误，自定义消息
                showToast(MSG_PHONE_FORMAT);
                break;
            case 10://密码为空，自定义消息
                showToast(MSG_PASSWORD_EMPTY);
                break;
            case 11://没有勾选用户服务协议，自定义消息
                showToast(MSG_AGREEMENT);
                break;
            // Cases 12 and 13 read the message from the account field, so they depend on a result
            // already stored by initEvents or onLoginResult.
            case 12:
                EventBus.getDefault().postSticky(new MemberSession.AccountHolder(account));
                ToastUtil.showShort(context, account.getMessage());
                markBrowseStart();
                finish();
                break;
            case 13:
                ToastUtil.showShort(context, account.getMessage());
                break;
            case 17://确认密码为空
                showToast(MSG_CONFIRM_EMPTY);
                break;
        }
    }

    private void showToast(String msg) {
        ToastUtil.showShort(context, msg);
    }

    /**
     * The LinkedHashMap keeps the keys in insertion order. The encoded password is also kept in
     * encryptedPassword. The uid comes from the third-party account passed in, while username and
     * head come from the nickname and photo extras.
     */
    private LinkedHashMap<String, String> buildLoginParams() {

        encryptedPassword = PasswordEncoder.encode(edtLoginPassword.getText().toString());

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", StringUtils.StringToString(edtLoginPhone.getText().toString()));
        params.put("password", encryptedPassword);
        params.put("devid", readApp.deviceId);
        params.put("uid", account4.getMember().getUid());
        params.put("username", nickname);
        params.put("siteid", "" + ReaderApplication.siteId);
        params.put("head", photo);

        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While a login is in progress, every key press, including back, is reported unhandled and
        // never reaches the base class, so the screen cannot be left mid-request.
        return loginInProgress ? false : super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == 100) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the EventBus registration in initViews; without it, the bus would
        // keep delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        // The SMS handler is unregistered only if one was set.
        if (smsEventHandler != null) {
            SMSSDK.unregisterEventHandler(smsEventHandler);
        }
    }
}
