/*
 * Binds a third-party login to a phone number: the user types a phone, passes an image
 * verification dialog, receives an SMS code through SMSSDK and submits it, after which the
 * presenter checks the phone's account. SMSSDK results are re-posted on EventBus and handled by
 * MAIN-thread subscribers, which start the 60-second countdown, show toasts or trigger the bind.
 * The presenter answers through onAccountReceived, which either submits a third-party login with a
 * chosen nickname and avatar or forwards to OtherBindPhoneSetPWDActivity. onLoginSuccess then
 * caches the account and finishes with result 100. The SMS handler is registered in onCreate and
 * EventBus in initViews, and both are unregistered in onDestroy.
 */
package com.galvovex.product.memberCenter.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.AccountView;
import com.galvovex.product.memberCenter.view.BaseLoginView;
import com.galvovex.product.memberCenter.view.LoginView;
import com.galvovex.product.memberCenter.presenter.LoginPresenter;
import com.galvovex.product.memberCenter.presenter.LoginPresenter2;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.VerificationCodeDialog;
import com.galvovex.product.widget.TypefaceButton;
import com.galvovex.product.widget.TypefaceEditText;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 其他平台登录绑定手机号
 */

public class OtherBindPhoneActivity extends BaseActivity implements BaseLoginView, AccountView, LoginView {

    @Bind(R.id.edt_login_phone)
    TypefaceEditText edtLoginPhone;
    @Bind(R.id.regist_get_sms)
    TypefaceTextView registGetSms;
    @Bind(R.id.register_sms_code)
    EditText registerSmsCode;
    /**
     * Bound to btn_bind, the button that submits the SMS code and the bind; initViews tints its
     * text with the theme colour.
     */
    @Bind(R.id.btn_bind)
    TypefaceButton btnLogin;

    private final String tag = "NewLoginActivity";

    private boolean isLoginAllowed = true;

    private final int codeDefault = 1;
    private final int codeAuthSuccess = 2;
    private final int codeAuthCancel = 3;
    private final int codeAuthError = 4;
    private final int codeOther = 5;
    private final int codeServerError = 6;
    private final int codeNetworkError = 7;
    private final int codePhoneEmpty = 8;
    private final int codePhoneInvalid = 9;
    private final int codePasswordEmpty = 10;
    private final int codeAgreementUnchecked = 11;
    private final int codeErrorMessage = 13;
    private final int codeLoginRetry = 14;
    private final int codeLoginExtra = 15;
    private final int codeBindExtra = 16;

    private final int codeCountdownStart = 17;
    private final int codeVerifyFailed = 18;
    private final int codeTooFrequent = 19;
    private final int codeCodeSent = 20;
    private final int codeCodeEmpty = 21;

    private final String serverErrorMessage = "服务器连接失败";
    private final String networkErrorMessage = "网络连接失败";
    private final String phoneEmptyMessage = "请输入您的手机号";
    private final String passwordEmptyMessage = "请输入密码";
    private final String phoneFormatMessage = "手机号码格式错误";
    private final String agreementMessage = "请勾选用户服务协议，再登录";
    private final String passwordMismatchMessage = "密码不一致";
    private final String passwordWrongMessage = "登录失败，密码不正确";
    private final String tooFrequentMessage = "操作太频繁，请稍后再试";
    private final String verifyFailedMessage = "验证码校验失败，请重新获取";
    private final String codeSentMessage = "验证码已发送";
    private final String codeEmptyMessage = "请输入验证码";

    private String placeholder = "";
    private HashMap<String, String> params = new HashMap<>();
    private String phone;
    private String nickname;
    private String thirdPartyId;
    private String photoUrl;

    /**
     * Read by onKeyDown and recordBrowseDuration; while true, the back key is swallowed and the
     * progress dialog stays up. showError and showException reset it to false.
     */
    private boolean loginInProgress = false;
    private boolean isCodeSent = false;
    private boolean isSubmitting = false;
    private boolean isAgreed = false;
    private boolean isPasswordSet = false;
    private boolean isSmsRegistered = false;

    private SharedPreferences userPrefs = null;

    private String sessionId = null;
    private Random random = new Random();

    private LoginPresenter loginPresenter;
    private LoginPresenter2 sitePresenter;
    private MaterialDialog progressDialog;
    private Account account3;
    private String thirdPartyType;

    /**
     * Created in onCreate with 60000 ms total and 1000 ms ticks; started only when the get-code
     * request reports success (event id 17).
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Set from the SMSSDK payload when a code request completes; when true, the bind button skips
     * code submission and binds directly.
     */
    private boolean isSmsVerified;
    /**
     * Built lazily on the first get-code tap and reused afterwards, so the verified listener is
     * attached only once.
     */
    private VerificationCodeDialog.Builder verifyDialogBuilder;
    private VerificationCodeDialog verifyDialog;
    private EventHandler smsEventHandler;

    @OnClick({R.id.regist_get_sms, R.id.btn_bind})
    public void onClick(View v) {
        switch (v.getId()) {
            // The phone field is re-read here so that markBrowseStart and the later code
            // submission use the latest typed number.
            case R.id.regist_get_sms:
                phone = edtLoginPhone.getText().toString();
                if (StringUtils.isBlank(phone)) {
                    ToastUtil.showShort(context, "手机号码不能为空");
                    return;
                }
                // 获取短信验证码前先弹出图形验证码
                if (verifyDialogBuilder == null) {
                    // The dialog is shown before the listener is set; markBrowseStart runs only
                    // after the image code passes.
                    verifyDialogBuilder = new VerificationCodeDialog.Builder(context);
                    verifyDialog = verifyDialogBuilder.create();
                    verifyDialog.show();
                    verifyDialogBuilder.setOnVerifiedListener(new VerificationCodeDialog.Builder.OnVerifiedListener() {
                        @Override
                        public void onVerified() {
                            markBrowseStart();
                        }
                    });
                } else {
                    // Later taps clear the old input and re-show the dialog only when it is
                    // hidden, so repeated taps never stack dialogs.
                    if (verifyDialog != null && !verifyDialog.isShowing()) {
                        if (verifyDialogBuilder != null) {
                            verifyDialogBuilder.clearInput();
                        }
                        verifyDialog.show();
                    }
                }
                break;
            case R.id.btn_bind:
                String code = registerSmsCode.getText().toString();
                // A blank code is rejected with a toast. If SMSSDK already did smart verification,
                // no code is sent; otherwise the code is submitted and the result returns through
                // registSucessCallBack, which calls submitBind on success.
                if (!StringUtils.isBlank(code)) {
                    if (isSmsVerified) {
                        submitBind();
                    } else {
                        showLoading();
                        SMSSDK.submitVerificationCode("+86", phone, code);
                    }
                } else {
                    ToastUtil.showShort(context, "验证码错误，请重新输入");
                }
                break;
        }
    }

    /**
     * Runs after image verification passes; despite its name, it requests the SMS code.
     */
    public void markBrowseStart() {
        phone = edtLoginPhone.getText().toString();
        // An invalid number only gets a toast and leaves the field editable. A valid one locks the
        // field so the number cannot change between requesting and submitting the code, then greys
        // the link while the request is pending.
        if (AppUtils.isPhoneNumber(phone)) {
            //false状态下手机号码不能编辑
            edtLoginPhone.setEnabled(false);
            SMSSDK.getVerificationCode("+86", phone);
            registGetSms.setTextColor(getResources().getColor(R.color.text_color_999));
        } else {
            ToastUtil.showShort(context, "手机号码格式错误");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.member_bind;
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

    @Override
    protected void initData(Bundle bundle) {
        // Reads the extras that launch puts. launch puts no "phone" extra, so phone stays null and
        // the field starts empty unless the caller adds one. account3 must be present because
        // buildLoginParams reads its member uid.
        account3 = (Account) bundle.getSerializable("3account");
        phone = bundle.getString("phone", null);
        nickname = bundle.getString("3nickname", null);
        thirdPartyId = bundle.getString("3id", null);
        photoUrl = bundle.getString("3photo", null);
        thirdPartyType = bundle.getString("3type", null);

    }

    @Override
    protected void initViews() {
        //EventBus注册
        EventBus.getDefault().register(this);

        // Mode 0 is Context.MODE_PRIVATE.
        userPrefs = getSharedPreferences("user_info", 0);
        edtLoginPhone.setText(phone);
        btnLogin.setTextColor(Color.parseColor(themeColor));
    }

    @Override
    protected void initEvents() {

        //登录Presenter
        loginPresenter = new LoginPresenter(this);
        // loginPresenter is attached to this activity as its view, so its callbacks
        // (onAccountReceived, onLoginSuccess, the error methods) come back here. sitePresenter is
        // started without attachView.
        loginPresenter.attachView(this);
        loginPresenter.start();

        sitePresenter = new LoginPresenter2(this);
        sitePresenter.start();

        // account is inherited; the toasts in registLoginToast read its message, so it must be
        // loaded before those events arrive.
        account = loadAccount();
    }

    /**
     * 显示进度条
     */
    @Override
    public void showLoading() {
        showProgressDialog("提交中...");

    }

    /**
     * 隐藏进度框
     */
    @Override
    public void hideLoading() {
        // Dismissal goes through recordBrowseDuration, which leaves the dialog up while
        // loginInProgress is true.
        recordBrowseDuration();
    }

    @Override
    public void showNetError() {
        // Both login flags on the shared application object are cleared so other screens do not
        // treat the failed attempt as logged in.
        readApp.isLogin = false;
        readApp.isWechatLoginSuccess = false;
        recordBrowseDuration();
        ToastUtil.showShort(context, "网络错误,请稍后重试");
    }

    @Override
    public void showError(String error) {
        readApp.isLogin = false;
        loginInProgress = false;
        readApp.isWechatLoginSuccess = false;
        recordBrowseDuration();
        ToastUtil.showShort(context, error);
    }

    @Override
    public void showException(String error) {
        readApp.isLogin = false;
        readApp.isWechatLoginSuccess = false;
        loginInProgress = false;
        recordBrowseDuration();
        ToastUtil.showShort(context, error);
    }

    @Override
    public void onLoginSuccess(Account account, boolean isSilence) {
        // Stores the account and records whether the login was silent.
        this.account = account;
        readApp.isWechatLoginSuccess = isSilence;

        // Only an account with data counts as success. It is cached as JSON under a per-site key
        // (siteId 5 gives "login_siteID_5") and posted sticky so subscribers registered later
        // still receive it. Result 100 is what onActivityResult checks for on this flow's request
        // codes.
        if (account != null && account != null && account.getData() != null) {
            cache.put("login_siteID_" + readApp.siteId, new Gson().toJson(account));
            EventBus.getDefault().postSticky(new MemberSession.AccountHolder(account));
            ToastUtil.showShort(context, "登录成功");
            setResult(100);
            finish();
        }
    }

    /**
     * Drives the get-code link's label while the resend lock is active.
     */
    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the link becomes clickable again with the theme colour. The
            // phone field stays locked here; only the too-frequent path (id 19) unlocks it.
            registGetSms.setText("发送验证码");
            registGetSms.setClickable(true);
            registGetSms.setTextColor(getResources().getColor(R.color.theme_color));
        }

        @Override
        public void onTick(long duration) {
            registGetSms.setClickable(false);
            // Integer division truncates, so 59400 ms remaining shows "59s后重新获取". Clickability is
            // re-disabled on every tick.
            registGetSms.setText(duration / 1000 + "s后重新获取");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is registered before anything can request a code, and the timer is created
        // here so the id 17 event can start it.
        registerSmsHandler();
        countDownTimer = new SmsCountDownTimer(60000, 1000);
    }

    private void registerSmsHandler() {
        // SMSSDK callbacks are wrapped in a TripleHolder and posted, so they are handled by the
        // ThreadMode.MAIN subscriber below instead of inside the SDK callback.
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                EventBus.getDefault().post(new MemberSession.TripleHolder(event, result, data));
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registSucessCallBack(MemberSession.TripleHolder event) {
        // first is the SMSSDK event type, second the result code and payload the event data. Its
        // type depends on the outcome: a Boolean on a completed code request, a Throwable on
        // failure.
        int checkEvent = event.first;
        int checkResult = event.second;
        Object object = event.payload;
        if (checkResult == SMSSDK.RESULT_COMPLETE) {
            // A successful code request always starts the countdown (id 17). It then either marks
            // the code box as passed and makes it read-only, or toasts that the code was sent (id
            // 20).
            if (checkEvent == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                EventBus.getDefault().post(new MemberSession.NamedIdHolder(17, ""));

                // 是否已通过智能验证
                isSmsVerified = (Boolean) object;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSmsVerified) {
                            registerSmsCode.setText("已通过智能验证");
                            registerSmsCode.setFocusable(false);
                            registerSmsCode.setKeyListener(null);
                        } else {
                            EventBus.getDefault().post(new MemberSession.NamedIdHolder(20, "验证码已发送"));
                        }
                    }
                });
            } else if (checkEvent == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                // The submitted code was accepted, so the phone account check runs immediately;
                // loading was already shown by the bind click.
                submitBind();
            }
        } else {
            // A rejected code gets toast id 18 and hides the loading dialog. Every other failure,
            // including a failed code request, is reported as too frequent (id 19), which also
            // unlocks the phone field.
            if (checkEvent == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                ((Throwable) object).printStackTrace();
                EventBus.getDefault().post(new MemberSession.NamedIdHolder(18, "验证码校验失败，请重新获取"));
                hideLoading();

            } else {
                ((Throwable) object).printStackTrace();
                EventBus.getDefault().post(new MemberSession.NamedIdHolder(19, tooFrequentMessage));

            }
        }
    }

    @Override
    public void onAccountReceived(final Account a) {
        // This branch needs account data plus both a third-party nickname and avatar. Without
        // them, the else branch sends the user to OtherBindPhoneSetPWDActivity.
        if (a != null && a.getData() != null && !StringUtils2.isEmpty(nickname) && !StringUtils2.isEmpty(photoUrl)) {//有第三方昵称和头像
            // An account with no avatar, or still carrying the default nickname "APP用户"+uid (uid
            // 123 gives "APP用户123"), gets the third-party profile without asking.
            if (StringUtils2.isEmpty(a.getData().getHead()) || a.getData().getNickname().equals("APP用户" + a.getData().getUid())) {
                //使用微信(微博/QQ)昵称和头像作为默认昵称和头像
                loginPresenter.submitThirdLogin(buildLoginParams(nickname, photoUrl), readApp.appVersion);
                showProgressDialog("登录中");
            } else {
                //是否用“微信(微博/QQ)”昵称头像作为默认用户名和头像
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                        .content("是否用“微信(微博、QQ)”昵称头像作为默认用户名和头像")
                        .negativeText("取消")
                        .positiveText("确定")
                        .onPositive((materialDialog, dialogAction) -> {
                            // Confirming submits the third-party nickname and avatar; cancelling
                            // keeps the existing account's nickname and avatar. Either way the
                            // third-party login is submitted.
                            loginPresenter.submitThirdLogin(buildLoginParams(nickname, photoUrl), readApp.appVersion);
                            showProgressDialog("登录中");
                        })
                        .onNegative((materialDialog, dialogAction) -> {
                            loginPresenter.submitThirdLogin(buildLoginParams(a.getData().getNickname(), a.getData().getHead()), readApp.appVersion);
                            showProgressDialog("登录中");
                        });
                // Night mode only recolours the dialog; the buttons behave the same.
                if (nightMode) {
                    builder.backgroundColor(getResources().getColor(R.color.night_1E1E1E))
                            .contentColor(getResources().getColor(R.color.white))
                            .positiveColor(getResources().getColor(R.color.night_999999))
                            .negativeColor(getResources().getColor(R.color.night_999999));
                }
                builder.show();
            }
        } else {
            // Forwards every third-party extra plus the bound phone to the password-setting screen
            // and finishes this one, so going back does not return here.
            Intent intent = new Intent(context, OtherBindPhoneSetPWDActivity.class);
            intent.putExtra("3nickname", nickname);
            intent.putExtra("3photo", photoUrl);
            intent.putExtra("3type", thirdPartyType);
            intent.putExtra("3id", thirdPartyId);
            intent.putExtra("3account", account3);
            intent.putExtra("phone", phone);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 显示对话框
     */
    private void showProgressDialog(String message) {
        // The dialog is built only while the field is null. Later calls reuse the existing
        // instance, and the message given on the first call is the one it shows.
        if (progressDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(message).cancelable(false).progress(true, 0);
            if (nightMode) {
                builder.backgroundColor(getResources().getColor(R.color.night_1E1E1E)).contentColor(getResources().getColor(R.color.white));
            }
            progressDialog = builder.show();
            // The spinner is tinted with the theme colour after show(), once the progress bar
            // exists.
            progressDialog.getProgressBar().setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        }
    }


    /**
     * 提交绑定
     */
    private void submitBind() {
        // Uses the phone field for the number argument, while buildSiteParams reads the edit text.
        // The two match because markBrowseStart locks the field after requesting the code.
        loginPresenter.checkPhoneAccount(phone, buildSiteParams(), readApp.appVersion, readApp.siteId);
    }

    /**
     * 关闭进度框
     */

    private void recordBrowseDuration() {
        // Dismisses only a showing dialog, and never while loginInProgress is true. All the hide
        // and error paths rely on this single check.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!loginInProgress) {
                progressDialog.dismiss();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registLoginToast(MemberSession session) {
        // userId is used as an event code and token as a message. Code 3 (authorisation cancelled)
        // also closes the screen. Codes 12 and 13 toast the message of the inherited account. Code
        // 12 also posts that account sticky before finishing.
        switch (session.userId) {
            case 2:
                showToast(session.token);
                break;
            case 3:
                showToast(getResources().getString(R.string.auth_cancel));
                recordBrowseDuration();
                finish();
                break;
            case 4:
                showToast(getResources().getString(R.string.auth_error));
                break;
            case 6:
                showToast(serverErrorMessage);
                break;
            case 7:
                showToast(networkErrorMessage);
                break;
            case 8:
                showToast(phoneEmptyMessage);
                break;
            case 9:
                showToast(phoneFormatMessage);
                break;
            case 10:
                showToast(passwordEmptyMessage);
                break;
            case 11:
                showToast(agreementMessage);
                break;
            case 13:
                ToastUtil.showShort(context, account.getMessage());
                break;
            case 12:
                EventBus.getDefault().postSticky(new MemberSession.AccountHolder(account));
                ToastUtil.showShort(context, account.getMessage());
                recordBrowseDuration();
                finish();
                break;
            default:
                break;

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedRegistEvent(MemberSession.NamedIdHolder holder) {
        // Ids 17 to 21 come from registSucessCallBack: 17 starts the countdown, 18 and 19 restore
        // the link colour (19 also unlocks the phone field), 20 and 21 are plain toasts. Ids 6 and
        // 7 report server and network errors.
        switch (holder.id) {
            case 6:
                ToastUtil.showShort(context, serverErrorMessage);
                break;
            case 7:
                ToastUtil.showShort(context, networkErrorMessage);
                break;
            case 17:
                countDownTimer.start();
                break;
            case 18:
                registGetSms.setTextColor(getResources().getColor(R.color.theme_color));
                ToastUtil.showShort(context, "验证码校验失败，请重新获取");
                break;
            case 19:
                registGetSms.setTextColor(getResources().getColor(R.color.theme_color));
                edtLoginPhone.setEnabled(true);
                ToastUtil.showShort(context, "操作太频繁，请稍后再试");
                break;
            case 20:
                ToastUtil.showShort(context, "验证码已发送");
                break;
            case 21:
                ToastUtil.showShort(context, "请输入验证码");
                break;
            default:
                break;
        }
    }

    /**
     * 构建请求参数
     */
    private LinkedHashMap<String, String> buildSiteParams() {
        // LinkedHashMap keeps insertion order, so phone is always sent before siteId.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", StringUtils.StringToString(edtLoginPhone.getText().toString()));
        params.put("siteId", String.valueOf(readApp.siteId));
        return params;
    }

    /**
     * toast提示
     */
    private void showToast(String message) {
        ToastUtil.showShort(context, message);
    }

    /**
     * 构建请求参数
     */
    private LinkedHashMap<String, String> buildLoginParams(String nickname, String photo) {
        // Assembled in fixed insertion order for the third-party login. The uid comes from
        // account3's member, so account3 must not be null. username and head are the caller's
        // choice between third-party and existing profile values.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("phone", phone);
        map.put("password", "-ASDFG");
        map.put("devid", readApp.deviceId);
        map.put("uid", account3.getMember().getUid());
        map.put("username", nickname);
        map.put("siteid", readApp.siteId + "");
        map.put("head", photo);
        return map;
    }


    /**
     * 返回键时登录状态判断
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super swallows every key, including back, while a login
        // is in progress.
        if (loginInProgress) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 第三方绑定账号成功后关闭登录
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with result 100 closes this screen; any other result is ignored.
        if (requestCode == 100 && resultCode == 100) {
            finish();
        }
    }

    /**
     * 登录结束销毁EventBus
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and SMSSDK, pairing the registrations in initViews and
        // onCreate, so a destroyed activity no longer receives events.
        EventBus.getDefault().unregister(this);
        if (smsEventHandler != null) {
            SMSSDK.unregisterEventHandler(smsEventHandler);
        }
    }

    /**
     * 登录跳转
     */
    public static void launch(Activity activity, String thirdPartyType, String nickname, String photoUrl,
                              String thirdPartyId, Account account) {
        // Puts no phone extra. Request code 3 lets the caller recognise result 100, which
        // onLoginSuccess sets before finishing.
        Intent intent = new Intent(activity, OtherBindPhoneActivity.class);
        intent.putExtra("3nickname", nickname);
        intent.putExtra("3photo", photoUrl);
        intent.putExtra("3id", thirdPartyId);
        intent.putExtra("3type", thirdPartyType);
        intent.putExtra("3account", account);

        activity.startActivityForResult(intent, 3);
    }
}
