/*
 * Resets a forgotten password in three steps: an on-screen captcha dialog, an SMS code from
 * SMSSDK, then a reset call through ForgetPwdPresenter. Every SMSSDK callback is wrapped in an
 * IdPairHolder and posted on EventBus, so getForgetPWSMSCodeSucessCallBack handles it on the main
 * thread. Validation errors and results are posted as IdTargetHolder codes, which
 * receivedForgetPwdEvent turns into toasts, countdown starts or colour resets. A successful code
 * request can report that smart verification already passed; submitForm then skips SMS code
 * checking and calls the presenter directly. Text watchers keep the submit button enabled only
 * while phone, password and code are all filled in.
 */
package com.galvovex.product.memberCenter.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.presenter.ForgetPwdPresenter;
import com.galvovex.product.memberCenter.view.ForgetPWView;
import com.galvovex.product.util.PasswordEncoder;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EditTextStyler;
import com.galvovex.product.view.VerificationCodeDialog;
import com.galvovex.product.widget.TypefaceButton;
import com.galvovex.product.widget.TypefaceEditText;
import com.galvovex.product.widget.TypefaceTextView;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DealForgetPWActivity extends BaseActivity implements ForgetPWView
{
    private String tag = DealForgetPWActivity.class.getSimpleName();

    /**
     * Message codes sent through EventBus: server 3, network 4, empty field 5, phone format 6,
     * length 7, mismatch 8, reset success 9, reset failed 10, SMS request failed 11, countdown 12,
     * phone empty 13, code empty 14, verify failed 15, invalid phone 16.
     */
    private final int SERVER_ERROR = 3;
    private final int NETWORK_ERROR = SERVER_ERROR + 1;
    private final int EMPTY_FIELD = NETWORK_ERROR + 1;
    private final int PHONE_FORMAT_ERROR = EMPTY_FIELD + 1;
    private final int PASSWORD_LENGTH_ERROR = PHONE_FORMAT_ERROR + 1;
    /**
     * This one evaluates to 17 (7 + 10), so it stays distinct from every other code above.
     */
    private final int PASSWORD_STRENGTH_ERROR = PASSWORD_LENGTH_ERROR + 10;
    private final int PASSWORD_MISMATCH = PASSWORD_LENGTH_ERROR + 1;
    private final int PASSWORD_RESET_SUCCESS = PASSWORD_MISMATCH + 1;
    private final int PASSWORD_RESET_FAILED = PASSWORD_RESET_SUCCESS + 1;
    private final int SMS_REQUEST_FAILED = PASSWORD_RESET_FAILED + 1;
    private final int COUNTDOWN_START = SMS_REQUEST_FAILED + 1;
    private final int PHONE_EMPTY = COUNTDOWN_START + 1;
    private final int CODE_EMPTY = PHONE_EMPTY + 1;
    private final int SMS_VERIFY_FAILED = CODE_EMPTY + 1;
    private final int PHONE_NUMBER_INVALID = CODE_EMPTY + 2;

    private final String serverErrorMsg = "服务器连接失败";
    private final String networkErrorMsg = "网络连接失败";
    private final String emptyFieldMsg = "必填信息不能为空";
    private final String phoneFormatMsg = "手机号码格式错误";
    private final String passwordLengthMsg = "密码长度需在6-16位之间";
    private final String passwordStrengthMsg = "密码必须包含大小写字母和数字";
    private final String passwordMismatchMsg = "密码不一致";
    private final String resetSuccessMsg = "修改密码成功,请登录";
    private final String resetFailedMsg = "修改密码失败";
    private final String sendCodeFailedMsg = "获取验证码失败";
    private final String verifyFailedMsg = "验证码校验失败，请重新获取";
    private final String phoneEmptyMsg = "手机号码不能为空";
    private final String codeEmptyMsg = "验证码不能为空";
    private final String phoneFormatInvalidMsg = "手机号码格式错误";

    private SmsCountDownTimer countDownTimer;

    @Bind(R.id.forgetpw_phone)
    TypefaceEditText forgetpw_phone;
    @Bind(R.id.home_mainview_split)
    View split;
    @Bind(R.id.forgetpw_get_sms)
    TypefaceTextView forgetpwGetSms;
    @Bind(R.id.forgetpw_sms_code)
    TypefaceEditText forgetpw_sms_code;
    @Bind(R.id.forgetpw_password)
    TypefaceEditText forgetpwPassword;
    @Bind(R.id.forgetpw_two_password)
    TypefaceEditText forgetpwTwoPassword;
    @Bind(R.id.forgetpwBtn)
    TypefaceButton forgetpwBtn;
    @Bind(R.id.tv_home_title)
    TextView title;
    @Bind(R.id.login_top_logo)
    ImageView login_top_logo;
    @Bind(R.id.name_close_icon)
    ImageView name_close_icon;
    @Bind(R.id.pwd_close_icon)
    ImageView pwd_close_icon;

    private String phone;
    public String password;
    /**
     * Starts true, so the first tap on the eye icon masks the password.
     */
    private boolean passwordVisible = true;

    private ForgetPwdPresenter presenter;

    // 短信验证sdk事件处理句柄
    private EventHandler eventHandler;
    private VerificationCodeDialog.Builder captchaDialogBuilder;
    private VerificationCodeDialog captchaDialog;
    /**
     * Set from the SMS code request result; when true, submitForm skips SMS code checking.
     */
    private boolean captchaPassed;

    @OnClick({R.id.name_close_icon, R.id.pwd_close_icon, R.id.forgetpw_get_sms, R.id.forgetpwBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_close_icon:
                forgetpw_phone.setText("");
                // Clearing the phone field also disables submit straight away.
                setSubmitEnabled(false);
                break;
            case R.id.pwd_close_icon:
                if (passwordVisible) {
                    // PasswordTransformationMethod masks the text, while
                    // HideReturnsTransformationMethod shows it as plain text.
                    forgetpwPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    forgetpwPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                // Changing the transformation moves the cursor, so it is put back at the end of
                // the text.
                forgetpwPassword.setSelection(forgetpwPassword.getText().toString().trim().length());
                break;
            case R.id.forgetpw_get_sms:
                phone = forgetpw_phone.getText().toString();
                // A blank phone number stops here with a toast, before any captcha dialog is
                // shown.
                if (StringUtils.isBlank(phone)) {
                    ToastUtil.showShort(context, phoneEmptyMsg);
                    break;
                }

                // The first tap creates and shows the dialog and attaches the listener that
                // requests the SMS code. Later taps reuse the same dialog, clearing its input and
                // showing it again only if it is not already visible.
                if (captchaDialogBuilder == null) {
                    captchaDialogBuilder = new VerificationCodeDialog.Builder(context);
                    captchaDialog = captchaDialogBuilder.create();
                    captchaDialog.show();
                    captchaDialogBuilder.setOnVerifiedListener(new VerificationCodeDialog.Builder.OnVerifiedListener() {
                        @Override
                        public void onVerified() {
                            requestSmsCode();
                        }
                    });
                } else {
                    if (captchaDialog != null && !captchaDialog.isShowing()) {
                        if (captchaDialogBuilder != null) captchaDialogBuilder.clearInput();
                        captchaDialog.show();
                    }
                }
                break;
            case R.id.forgetpwBtn:
                //隐藏软键盘
                hideKeyboard(v);
                // All validation and the reset request happen in submitForm; the button becomes
                // clickable only after checkFormValid has passed.
                submitForm();
                break;
        }
    }

    /**
     * 隐藏软盘
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override protected boolean shouldShowBackButton() {
        return true;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        // Restores the phone number saved with the instance state under the key "phone".
        phone = savedInstanceState.getString("phone");
    }

    @Override protected String getTitleText() {
        return "找回密码";
    }

    @Override protected boolean isFullScreen() {
        return false;
    }

    @Override protected void initViews() {
        // Registration is required before any IdTargetHolder or IdPairHolder event can reach this
        // activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        markBrowseStart();

        initStyle();
    }

    private void markBrowseStart() {

        forgetpw_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon's visibility also serves checkFormValid as the test that the
                // phone field is not empty.
                if (s.length() > 0) {
                    name_close_icon.setVisibility(View.VISIBLE);
                } else {
                    name_close_icon.setVisibility(View.INVISIBLE);
                }

                checkFormValid();
            }
        });

        forgetpwPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped as they are typed; setText fires the watcher again, but the
                // new text has no space, so it does not loop. For example, "abc " becomes "abc"
                // with the cursor at 3.
                if (s.toString().contains(" ")) {
                    String s_re = s.toString().replaceAll(" ", "");
                    forgetpwPassword.setText(s_re);
                    forgetpwPassword.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                checkFormValid();
            }
        });

        forgetpw_sms_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFormValid();
            }
        });
    }

    //表单校验
    private void checkFormValid() {

        // Phone is tested through the clear icon's visibility; password and code must be non-empty
        // after trimming. Format and strength are checked only in submitForm.
        if (name_close_icon.getVisibility() == View.VISIBLE && forgetpwPassword.getText().toString().trim().length() > 0 && forgetpw_sms_code.getText().toString().trim().length() > 0) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
    }

    private void setSubmitEnabled(boolean enabled) {

        if (enabled) {
            // Enabled uses the theme colour, or grey #999999 in gray mode; disabled always uses
            // #CCCCCC and drops clickability.
            Drawable drawable = DrawableUtil.createRoundDrawable(Color.parseColor(grayMode ? "#999999" : themeColor), 0, 0, 0, 0, 6);
            forgetpwBtn.setBackgroundDrawable(drawable);
            forgetpwBtn.setClickable(true);
        } else {

            Drawable drawable = DrawableUtil.createRoundDrawable(Color.parseColor("#CCCCCC"), 0, 0, 0, 0, 6);
            forgetpwBtn.setBackgroundDrawable(drawable);
            forgetpwBtn.setClickable(false);
        }
    }

    private void initStyle() {
        if (grayMode) {
            Drawable drawable = DrawableUtil.tintDrawable(getResources().getDrawable(R.drawable.login_icon), Color.parseColor("#999999"));
            login_top_logo.setImageDrawable(drawable);
        }

        // Submit starts disabled until the watchers find all three fields filled.
        setSubmitEnabled(false);



        EditTextStyler.applyStyle(forgetpw_phone, nightMode, grayMode);
        EditTextStyler.applyStyle(forgetpwPassword, nightMode, grayMode);
        EditTextStyler.applyStyle(forgetpw_sms_code, nightMode, grayMode);
    }

    @Override protected void initEvents() {
        presenter = new ForgetPwdPresenter(this);
    }

    @Override
    public void showLoading() {
        // Disabling the button stops a second submit while a request is in flight;
        // receivedForgetPwdEvent turns it back on.
        forgetpwBtn.setEnabled(false);
        forgetpwBtn.setFocusable(false);
    }

    @Override
    public void hideLoading() {
        forgetpwBtn.setEnabled(true);
        forgetpwBtn.setFocusable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordBrowseDuration();
        // Runs 60 seconds with one tick per second; it is started only when a COUNTDOWN_START
        // event arrives.
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1 * 1000);
    }

    private void recordBrowseDuration() {

        // The SDK callback is only wrapped and posted, so the handling in
        // getForgetPWSMSCodeSucessCallBack runs on the main thread through EventBus.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {

                MemberSession.IdPairHolder msg = new MemberSession.IdPairHolder(event, result, data);
                EventBus.getDefault().post(msg);
            }
        };

        SMSSDK.registerEventHandler(eventHandler);
    }



    /**
     * Insertion order is kept: phone, then the password run through PasswordEncoder, then the site
     * id converted to a string.
     */
    private LinkedHashMap buildRequestParams() {
        LinkedHashMap params = new LinkedHashMap();

        String encodedPass = PasswordEncoder.encode(forgetpwPassword.getText().toString());
        params.put("phone", forgetpw_phone.getText().toString());
        params.put("password", encodedPass);
        params.put("siteId", "" + readApp.siteId);
        return params;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedForgetPwdEvent(MemberSession.IdTargetHolder msg) {
        int typeId = msg.id;

        // Each code either shows its toast or, for the two SMS failures, also restores the "get
        // code" text colour so the user can try again.
        switch (typeId) {
            case SERVER_ERROR:
                ToastUtil.showShort(context, serverErrorMsg);
                break;

            case NETWORK_ERROR:
                ToastUtil.showShort(context, networkErrorMsg);
                break;

            case EMPTY_FIELD:
                ToastUtil.showShort(context, emptyFieldMsg);
                break;

            case PHONE_FORMAT_ERROR:
                ToastUtil.showShort(context, phoneFormatMsg);
                break;

            case PASSWORD_LENGTH_ERROR:
                ToastUtil.showShort(context, passwordLengthMsg);
                break;

            case PASSWORD_MISMATCH:
                ToastUtil.showShort(context, passwordMismatchMsg);
                break;

            case PASSWORD_RESET_SUCCESS:
                ToastUtil.showShort(context, resetSuccessMsg);
                break;

            case PASSWORD_RESET_FAILED:
                ToastUtil.showShort(context, resetFailedMsg);
                break;

            case PASSWORD_STRENGTH_ERROR:
                ToastUtil.showShort(context, passwordStrengthMsg);
                break;

            case SMS_VERIFY_FAILED:
                forgetpwGetSms.setTextColor(Color.parseColor(grayMode ? "#999999" : themeColor));
                ToastUtil.showShort(context, verifyFailedMsg);
                break;

            case SMS_REQUEST_FAILED:
                forgetpwGetSms.setTextColor(Color.parseColor(grayMode ? "#999999" : themeColor));
                showToast(sendCodeFailedMsg);
                break;

            case COUNTDOWN_START:
                // This is the only place the resend countdown starts.
                countDownTimer.start();
                break;

            case PHONE_EMPTY:
                ToastUtil.showShort(context, phoneEmptyMsg);
                break;

            case CODE_EMPTY:
                ToastUtil.showShort(context, codeEmptyMsg);
                break;

            case PHONE_NUMBER_INVALID:
                ToastUtil.showShort(context, phoneFormatInvalidMsg);
                break;

            default:
                break;
        }

        // Runs for every message, including validation failures posted before showLoading, so the
        // submit button never stays disabled.
        hideLoading();
    }

    @Override
    public void onForgetPwdResult(boolean success) {

        // The result message is posted before finish; delivery depends on this subscriber still
        // being registered.
        if (success)
            EventBus.getDefault().post(new MemberSession.IdTargetHolder(PASSWORD_RESET_SUCCESS, resetSuccessMsg));
        else
            EventBus.getDefault().post(new MemberSession.IdTargetHolder(PASSWORD_RESET_FAILED, resetFailedMsg));

        finish();
    }

    private void submitForm() {
        password = forgetpwPassword.getText().toString();
        phone = forgetpw_phone.getText().toString();
        String smsCode = forgetpw_sms_code.getText().toString();

        // Checks run in a fixed order and only the first failure is reported. For example, a
        // 5-character password with a valid phone and code yields PASSWORD_LENGTH_ERROR (7), not
        // the strength error.
        if (StringUtils.isBlank(phone)) {
            EventBus.getDefault().post(new MemberSession.IdTargetHolder(PHONE_EMPTY, phoneEmptyMsg));
        } else if (!AppUtils.isPhoneNumber(phone)) {
            EventBus.getDefault().post(new MemberSession.IdTargetHolder(PHONE_NUMBER_INVALID, phoneFormatMsg));
        } else if (StringUtils.isBlank(smsCode)) {
            EventBus.getDefault().post(new MemberSession.IdTargetHolder(CODE_EMPTY, codeEmptyMsg));
        } else if (StringUtils.isBlank(password)) {
            EventBus.getDefault().post(new MemberSession.IdTargetHolder(EMPTY_FIELD, emptyFieldMsg));
        } else if (password.length() < 6 || password.length() > 16) {
            EventBus.getDefault().post(new MemberSession.IdTargetHolder(PASSWORD_LENGTH_ERROR, passwordLengthMsg));
        } else if (!isPasswordValid(password)) {
            EventBus.getDefault().post(new MemberSession.IdTargetHolder(PASSWORD_STRENGTH_ERROR, passwordStrengthMsg));
        } else {
            showLoading();

            // After smart verification the SMS code is not submitted; otherwise the reset runs
            // only after SMSSDK confirms the code in the callback below.
            if (captchaPassed) {
                presenter.forgetPwd(buildRequestParams(), readApp.appVersion);
            } else {
                SMSSDK.submitVerificationCode("+86", phone, smsCode);
            }
        }
    }

    public boolean isPasswordValid(String password) {
        // 6到16字符，密码强度
        Pattern pattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[\\s\\S]{6,16}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.forgetpdactivity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (eventHandler != null) {
            // The SDK handler is unregistered too, so it stops posting events once the activity is
            // gone.
            SMSSDK.unregisterEventHandler(eventHandler);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getForgetPWSMSCodeSucessCallBack(MemberSession.IdPairHolder msg) {
        int event = msg.typeId;
        int result = msg.count;
        Object data = msg.payload;

        // The event id, result code and data from SMSSDK arrive through the IdPairHolder fields
        // typeId, count and payload.
        if (result == SMSSDK.RESULT_COMPLETE) {
            ///////////////////// 短信请求成功 /////////////////////

            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                EventBus.getDefault().post(new MemberSession.IdTargetHolder(COUNTDOWN_START, ""));
                // For a code request the data is read as a boolean; true means verification
                // already passed without an SMS code.
                captchaPassed = (boolean) data;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (captchaPassed) {
                            // Filling the code field keeps checkFormValid satisfied, and locking
                            // it stops the text from being edited.
                            forgetpw_sms_code.setText("已通过智能验证");
                            forgetpw_sms_code.setFocusable(false);
                            forgetpw_sms_code.setKeyListener(null);
                        } else {
                            showToast("验证码已发送");
                        }
                    }

                });
            }

            ///////////////////// 短信验证成功 /////////////////////

            else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                // Reached only after SMSSDK confirms the submitted code; the reset request goes to
                // the presenter from here.
                presenter.forgetPwd(buildRequestParams(), readApp.appVersion);
            }
        } else {
            ///////////////////// 请求失败 /////////////////////
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                ((Throwable) data).printStackTrace();
                // On failure the data is cast to Throwable; a failed code submission and any other
                // failed event are reported with different messages.
                EventBus.getDefault().post(new MemberSession.IdTargetHolder(SMS_VERIFY_FAILED, verifyFailedMsg));
            }

            else {
                ((Throwable) data).printStackTrace();
                EventBus.getDefault().post(new MemberSession.IdTargetHolder(SMS_REQUEST_FAILED, sendCodeFailedMsg));
            }
        }
    }

    private void showToast(String msg) {
        ToastUtil.showShort(context, msg);
    }


    private void requestSmsCode() {
        phone = forgetpw_phone.getText().toString();
        // On a valid number the phone field is locked, so the number sent to SMSSDK cannot change
        // before submit reads it again.
        if (AppUtils.isPhoneNumber(phone))
        {
            forgetpw_phone.setFocusable(false);
            forgetpw_phone.setKeyListener(null);

            SMSSDK.getVerificationCode("+86", phone);
            // The grey text shows a request is pending; a failure event or the end of the
            // countdown restores the theme colour.
            forgetpwGetSms.setTextColor(getResources().getColor(R.color.text_color_999));
        } else {
            if (StringUtils.isBlank(phone)) {
                showToast("手机号码不能为空");
            } else {
                showToast("手机号码格式错误");
            }
        }
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void showException(String message) {
    }

    @Override
    public void showNetError() {
    }

    // 发送验证码倒计时类
    private class SmsCountDownTimer extends CountDownTimer {

        /**
         * Drives the "get code" button's label while the resend countdown runs.
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            forgetpwGetSms.setText("获取");
            // Once the countdown ends the label goes back to "获取" and the button can be tapped
            // again.
            forgetpwGetSms.setClickable(true);
            forgetpwGetSms.setTextColor(Color.parseColor(grayMode ? "#999999" : themeColor));
        }

        @Override
        public void onTick(long millisUntilFinished) {

            forgetpwGetSms.setClickable(false);
            // Integer division drops the fraction, so 59,400 ms remaining shows as "59s".
            forgetpwGetSms.setText((millisUntilFinished / 1000) + "s");
        }
    }
}
