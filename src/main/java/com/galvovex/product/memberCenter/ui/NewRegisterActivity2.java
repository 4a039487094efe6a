/*
 * Registration screen that collects a phone number, an SMS code and a password, registers the
 * account and then logs in automatically. A phone number triggers a captcha dialog, and passing it
 * asks the SMS SDK for a code. SDK callbacks arrive on another thread and are reposted through
 * EventBus as TripleValueHolder, then handled on the main thread in registSucessCallBack. Form
 * problems and SDK outcomes are posted as NameTargetHolder codes and turned into toasts or button
 * changes by receivedRegistEvent. After a successful registration, onRegisterResult builds login
 * parameters from the stored encrypted password and hands them to LoginPresenter2, whose result
 * arrives in onLoginResult.
 */
package com.galvovex.product.memberCenter.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.galvovex.product.memberCenter.presenter.LoginPresenter2;
import com.galvovex.product.memberCenter.presenter.RegisterPresenter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.LoginView;
import com.galvovex.product.memberCenter.view.LoginView2;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.PasswordEncoder;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EditTextStyler;
import com.galvovex.product.view.CheckBoxSample;
import com.galvovex.product.view.VerificationCodeDialog;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @describe:新注册
 */
public class NewRegisterActivity2 extends BaseActivity implements LoginView, LoginView2 {
    @Bind(R.id.title_bar_layout)
    RelativeLayout toolbarLayout;
    @Bind(R.id.tv_living_title)
    TextView toolbarTV;
    @Bind(R.id.ll_actionBar)
    View ll_actionBar;
    @Bind(R.id.living_back)
    ImageView backView;
    @Bind(R.id.edt_regist_pwd_one)
    EditText edtRegistPwdOne;
    @Bind(R.id.edt_regist_pwd_two)
    EditText edtRegistPwdTwo;
    @Bind(R.id.btn_regist2)
    Button btnRegist2;
    @Bind(R.id.regist_phone)
    EditText registPhone;
    @Bind(R.id.register_sms_code)
    EditText registerSmsCode;
    @Bind(R.id.register_username)
    EditText registerUsername;
    @Bind(R.id.register_nickname)
    EditText registerNickname;
    @Bind(R.id.register_region)
    EditText registerRegion;
    @Bind(R.id.register_org)
    EditText registerOrg;
    @Bind(R.id.register_position)
    EditText registerPosition;
    @Bind(R.id.regist_get_sms)
    TypefaceTextView registGetSms;
    @Bind(R.id.register_agreement)
    CheckBoxSample register_agreement;
    @Bind(R.id.tv_login_userprotocol_text)
    TextView tv_login_userprotocol_text;
    @Bind(R.id.service_click)
    TypefaceTextView service_click;
    @Bind(R.id.btn_login)
    TextView btn_login;
    @Bind(R.id.name_close_icon)
    ImageView name_close_icon;
    @Bind(R.id.pwd_close_icon)
    ImageView pwd_close_icon;
    @Bind(R.id.login_top_logo)
    ImageView login_top_logo;
    private static final String logTag = NewRegisterActivity2.class.getSimpleName();
    /**
     * These codes are final ints set from literals, so they are compile-time constants and can
     * serve as case labels in receivedRegistEvent; dropping final would stop that switch from
     * compiling.
     */
    private final int eventCode3 = 3;//服务器连接失败
    private final int eventCode4 = 4;//网络连接失败
    private final int eventCode5 = 5;//必填信息不能为空
    private final int eventCode6 = 6;//手机号码格式错误
    private final int eventCode7 = 7;//密码长度需在6-16位之间
    private final int eventCode8 = 8;//密码不一致
    private final int eventCode9 = 9;//注册成功
    private final int eventCode10 = 10;//注册失败
    private final int eventCode11 = 11;//登录成功
    private final int eventCode12 = 12;//登录失败，请重新登录
    private final int eventCode13 = 13;//验证码返回成功
    private final int eventCode14 = 14;//手机验证码错误
    private final int eventCode44 = 44;//操作太频繁，请稍后再试
    private final int eventCode15 = 15;//手机验证码已传送
    private final int eventCode16 = 16;//请输入验证码
    private final int eventCode17 = 17;//密码必须包含大小写字母和数字
    private final int eventCode18 = 18;//手机号码不能为空

    /**
     * Each message is shown by receivedRegistEvent for the code of the same number, except
     * messageForCode44, which goes with eventCode44.
     */
    private final String messageForCode3 = "服务器连接失败";
    private final String messageForCode4 = "网络连接失败";
    private final String messageForCode5 = "必填信息不能为空";
    private final String messageForCode6 = "手机号码格式错误";
    private final String messageForCode7 = "密码长度需在6-16位之间";
    private final String messageForCode17 = "密码必须包含大小写字母和数字";
    private final String messageForCode8 = "密码不一致";
    private final String messageForCode9 = "注册成功";
    private final String messageForCode10 = "注册失败";
    private final String messageForCode11 = "登录成功";
    private final String messageForCode12 = "登录失败，请重新登录";
    private final String messageForCode44 = "操作太频繁，请稍后再试";
    private final String messageForCode14 = "验证码校验失败，请重新获取";
    private final String messageForCode15 = "验证码已发送";
    private final String messageForCode16 = "请输入验证码";
    private final String messageForCode18 = "手机号码不能为空";

    private RegisterPresenter registerPresenter;
    private LoginPresenter2 accountPresenter;
    private EventHandler smsEventHandler;
    private MaterialDialog progressDialog;

    /**
     * Filled with the raw first password by recordBrowseDuration during validation.
     */
    public String password;
    /**
     * Set by buildRegisterParams and read again by buildLoginParams, so auto-login sends the same
     * encoded password that registration sent.
     */
    private String encryptedPassword;
    /**
     * Read from extras in initEvents, then overwritten from the phone field on each get-code or
     * register click; buildRegisterParams sends this value.
     */
    private String phone;
    private Bundle extras;

    private SharedPreferences prefs = null;
    private boolean agreementChecked = false;

    /**
     * JSON forms of the last built parameter maps, passed to the presenters next to the maps
     * themselves.
     */
    private JSONObject registerParams;
    private JSONObject loginParams;

    // 发短信倒计时类
    private SendCodeTimer sendCodeTimer;

    // 验证码弹窗
    private VerificationCodeDialog.Builder verifyDialogBuilder;
    private VerificationCodeDialog verifyDialog;
    //验证码是否通过
    private boolean smartVerified = false;
    /**
     * Tracks whether the first password field shows plain text; each tap on pwd_close_icon flips
     * it.
     */
    private boolean passwordVisible = true;

    /**
     * All clickable views share this handler and are told apart by ID.
     */
    @OnClick({R.id.name_close_icon, R.id.pwd_close_icon, R.id.living_back, R.id.regist_get_sms, R.id.btn_login, R.id.btn_regist2, R.id.service_click, R.id.register_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.name_close_icon:
                // Clearing the phone also makes the phone watcher hide name_close_icon, and the
                // submit button is disabled straight away.
                registPhone.setText("");
                setSubmitEnabled(false);
                break;
            case R.id.pwd_close_icon:
                if (passwordVisible) {
                    //设置EditText文本为隐藏的
                    edtRegistPwdOne.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    //设置EditText文本为可见的
                    edtRegistPwdOne.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the trimmed text.
                edtRegistPwdOne.setSelection(edtRegistPwdOne.getText().toString().trim().length());
                break;
            case R.id.living_back:
                finish();
                break;
            // 获取短信验证码
            case R.id.regist_get_sms:
                // A blank phone is rejected before any dialog appears; format checking waits until
                // markBrowseStart runs after the captcha.
                phone = registPhone.getText().toString();
                if (StringUtils.isBlank(phone)) {
                    ToastUtil.showShort(context, messageForCode18);//手机号不能为空
                    return;
                }
                // The dialog is built once and reused. Later taps clear its input and show it
                // again only if it is not already on screen.
                if (verifyDialogBuilder == null) {// 首次加载
                    verifyDialogBuilder = new VerificationCodeDialog.Builder(context);
                    verifyDialog = verifyDialogBuilder.create();
                    verifyDialog.show();
                    // The listener is set after show(); it only fires once the user completes the
                    // captcha.
                    verifyDialogBuilder.setOnVerifiedListener(new VerificationCodeDialog.Builder.OnVerifiedListener() {//验证完毕 调用短信sdk
                        @Override
                        public void onVerified() {
                            markBrowseStart();
                        }
                    });
                } else {// 重新加载弹窗
                    if (verifyDialog != null && !(verifyDialog.isShowing())) {
                        if (verifyDialogBuilder != null) {
                            verifyDialogBuilder.clearInput();
                        }
                        verifyDialog.show();
                    }
                }
                break;
            case R.id.btn_login:
                finish();
                break;
            case R.id.btn_regist2:
                // The submit path needs, in order, the agreement ticked, a valid form and a
                // non-blank code. The code is then either skipped (smart verification) or
                // submitted to the SDK, and registration waits for its callback.
                if (agreementChecked) {
                    hideKeyboard(view);
                    phone = registPhone.getText().toString();
                    String verificationCode = registerSmsCode.getText().toString();
                    if (isFormValid()) {
                        if (!StringUtils.isBlank(verificationCode)) {
                            if (smartVerified) {
                                // Java evaluates arguments left to right, so buildRegisterParams
                                // refreshes registerParams before it is read as the second
                                // argument.
                                registerPresenter.register(buildRegisterParams(), registerParams, ReaderApplication.appVersion);
                            } else {
                                // The loading dialog stays up until the SDK callback reports a
                                // failure or the presenter reports back.
                                showLoading();
                                // Only mainland numbers are handled, because the country code is
                                // fixed at +86 here and in markBrowseStart.
                                SMSSDK.submitVerificationCode("+86", phone, verificationCode);
                            }
                        } else {
                            EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode16, messageForCode16));
                        }
                    }
                } else {
                    ToastUtil.showShort(this, "请阅读并勾选《用户服务协议》和《隐私政策》");
                }
                break;
            case R.id.service_click:
                {
                    // Each link in the terms config is null-checked in turn; without a web path
                    // the tap does nothing.
                    if (readApp != null && readApp.specialConfig != null && readApp.specialConfig.getServiceTerms() != null && !StringUtils.isBlank(readApp.specialConfig.getServiceTerms().getWebPath())) {
                        Intent intent = new Intent(context, LinkWebViewActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("isScore", false);
                        bundle2.putString("URL", readApp.specialConfig.getServiceTerms().getWebPath());
                        bundle2.putString("title", readApp.specialConfig.getServiceTerms().getTitle());
                        bundle2.putString("bottomBar", "false");
                        bundle2.putString("isHasShare", "false");
                        intent.putExtras(bundle2);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.register_agreement:
                // agreementChecked is the state the submit path reads; the checkbox is only
                // updated to match it.
                if (agreementChecked) {
                    agreementChecked = false;
                    register_agreement.setChecked(false);
                } else {
                    agreementChecked = true;
                    register_agreement.setChecked(true);
                }
                break;
            default:

                break;
        }
    }


    /**
     * Called after the captcha passes. A valid number locks the phone field so the code cannot be
     * asked for one number and used with another; the field is unlocked again on code 44 or by
     * resetSmsButton. Blank and bad-format numbers post codes 18 and 6 instead.
     */
    public void markBrowseStart() {
        phone = registPhone.getText().toString();
        if (AppUtils.isPhoneNumber(phone)) {
            registPhone.setEnabled(false);
            SMSSDK.getVerificationCode("+86", phone);
            registGetSms.setTextColor(getResources().getColor(R.color.text_color_999));
        } else if (StringUtils.isBlank(phone)) {
            EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode18, messageForCode18));//手机号码不能为空
        } else {
            EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode6, messageForCode6));//手机号码格式错误
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Wraps recordBrowseDuration; despite that name, it performs the phone and password checks.
     */
    private boolean isFormValid() {
        if (recordBrowseDuration()) {//判断手机号码、密码是否合法
            return true;
        }
        return false;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, posting one code: blank phone
     * (18), bad phone format (6), blank password (5), length outside 6 to 16 (7), then missing
     * character classes (17). Failing paths make the register button clickable again.
     */
    private boolean recordBrowseDuration() {
        // 获取输入框的内容
        String first = edtRegistPwdOne.getText().toString();
        this.password = first;
        String phone = registPhone.getText().toString();
        if (StringUtils.isBlank(phone)) {
            btnRegist2.setClickable(true);
            EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode18, messageForCode18));
            return false;
        } else if (!AppUtils.isPhoneNumber(phone)) {
            btnRegist2.setClickable(true);
            EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode6, messageForCode6));//手机号码格式错误
            return false;
            // 判断是否为空
        } else if (StringUtils.isBlank(first)) {
            EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode5, messageForCode5));
            btnRegist2.setClickable(true);
            btnRegist2.setFocusable(true);
            return false;
        } else if ((first.length() < 6) || (first.length() > 16)) {
            EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode7, messageForCode7));
            btnRegist2.setClickable(true);
            btnRegist2.setFocusable(true);
            return false;
        } else if (!isValidPassword(first)) {
            EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode17, messageForCode17));
            btnRegist2.setClickable(true);
            btnRegist2.setFocusable(true);
            return false;
        }
        // 校验通过，可以注册
        return true;
    }

    /**
     * 判断密码是否符合要求
     */
    public boolean isValidPassword(String password) {
        // Each lookahead needs at least one lowercase letter, one uppercase letter and one digit,
        // then any 6 to 16 characters. Example: "Abc123" passes, while "abc123" fails for lack of
        // an uppercase letter.
        String regex = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[\\s\\S]{6,16}$";
        return password.matches(regex);
    }

    @Override
    protected void initData(Bundle extras) {
        // Kept for initEvents, which reads the preset phone from it; a null bundle would fail
        // there.
        this.extras = extras;
    }

    @Override
    public void showLoading() {
        showProgressDialog("提交中...");
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showNetError() {
    }

    @Override
    public void showException(String msg) {
    }

    @Override
    public void showError(String errorMsg) {
        // The dialog is dismissed before the toast, and a blank message gives no toast.
        dismissProgressDialog();
        if (!StringUtils.isBlank(errorMsg))
            ToastUtil.showShort(context, errorMsg);
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers only receive
        // events while the screen exists.
        EventBus.getDefault().register(this);
        //setStatusBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Clear translucent status bar again
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // After LOLLIPOP not translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Then call setStatusBarColor.
            window.setStatusBarColor(android.graphics.Color.parseColor(themeColor));
        }

        toolbarLayout.setVisibility(View.VISIBLE);
        toolbarTV.setText("注册");
        toolbarTV.setTextColor(getResources().getColor(R.color.white));
        backView.setVisibility(View.VISIBLE);
        if (ll_actionBar != null) {
            ll_actionBar.setVisibility(View.GONE);
        }

        // Only the title bar uses the configured theme color here; the other views use themeColor.
        if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
            toolbarLayout.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
        }

        registPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // name_close_icon's visibility is set before updateSubmitButton runs, which reads
                // it to mean the phone field has text.
                if (editable.length() > 0) {
                    name_close_icon.setVisibility(View.VISIBLE);
                } else {
                    name_close_icon.setVisibility(View.INVISIBLE);
                }
                updateSubmitButton();
            }
        });

        edtRegistPwdOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Spaces are stripped as soon as they are typed or pasted. setText runs the
                // watcher again, but the new text has no spaces, so the recursion stops. Example:
                // typing a space after "ab" gives "ab " with start 2, the text becomes "ab" and
                // the cursor goes to 2.
                if (charSequence.toString().contains(" ")) {
                    String replaceAll = charSequence.toString().replaceAll(" ", "");
                    edtRegistPwdOne.setText(replaceAll);
                    edtRegistPwdOne.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }
        });

        registerSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }
        });

        // The agreement line is built by appending "已阅读并同意", then the terms title as a link and,
        // if configured, "和" plus the privacy title as a link.
        SpannableString spannableString = new SpannableString("已阅读并同意");
        tv_login_userprotocol_text.append(spannableString);
        //用户协议
        if (readApp != null && readApp.specialConfig != null && readApp.specialConfig.getServiceTerms() != null && !StringUtils.isBlank(readApp.specialConfig.getServiceTerms().getTitle())) {
            String text = "《" + readApp.specialConfig.getServiceTerms().getTitle() + "》";
            SpannableString ssps0 = new SpannableString(text);
            // The span spans the whole bracketed title, and tapping it opens the terms page only
            // if a web path is configured.
            ssps0.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if (!StringUtils.isBlank(readApp.specialConfig.getServiceTerms().getWebPath())) {
                        Intent intent = new Intent(context, LinkWebViewActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("isScore", false);
                        bundle2.putString("URL", readApp.specialConfig.getServiceTerms().getWebPath());
                        bundle2.putString("title", readApp.specialConfig.getServiceTerms().getTitle());
                        bundle2.putString("bottomBar", "false");
                        bundle2.putString("isHasShare", "false");
                        intent.putExtras(bundle2);
                        startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Link text takes the theme color with no underline.
                    ds.setColor(Color.parseColor(themeColor));
                    ds.setUnderlineText(false);
                }
            }, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_login_userprotocol_text.append(ssps0);
            // Spans only receive taps with LinkMovementMethod set; the transparent highlight hides
            // the press background.
            tv_login_userprotocol_text.setMovementMethod(LinkMovementMethod.getInstance());
            tv_login_userprotocol_text.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }

        // The privacy link is built the same way as the terms link and appended after it.
        if (readApp != null && readApp.specialConfig != null && readApp.specialConfig.getPrivacyPolicy() != null && !StringUtils.isBlank(readApp.specialConfig.getPrivacyPolicy().getTitle())) {
            //隐私政策
            tv_login_userprotocol_text.append("和");
            String text = "《" + readApp.specialConfig.getPrivacyPolicy().getTitle() + "》";
            SpannableString ssps = new SpannableString(text);
            ssps.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if (!StringUtils.isBlank(readApp.specialConfig.getPrivacyPolicy().getWebPath())) {
                        Intent intent = new Intent(context, LinkWebViewActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("isScore", false);
                        bundle2.putString("URL", readApp.specialConfig.getPrivacyPolicy().getWebPath());
                        bundle2.putString("title", readApp.specialConfig.getPrivacyPolicy().getTitle());
                        bundle2.putString("bottomBar", "false");
                        bundle2.putString("isHasShare", "false");
                        intent.putExtras(bundle2);
                        startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(themeColor));
                    ds.setUnderlineText(false);
                }
            }, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_login_userprotocol_text.append(ssps);
            tv_login_userprotocol_text.setMovementMethod(LinkMovementMethod.getInstance());
            tv_login_userprotocol_text.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
        // Runs last so the button, checkbox and field styling win over any state set above.
        applyTheme();
    }

    private void updateSubmitButton() {
        // The button is enabled only when the phone field has text and the first password and the
        // code are non-blank after trimming; the second password field is not checked.
        if (name_close_icon.getVisibility() == View.VISIBLE && edtRegistPwdOne.getText().toString().trim().length() > 0 && registerSmsCode.getText().toString().trim().length() > 0) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
    }

    /**
     * Enabled uses #999999 in gray mode and the theme color otherwise; disabled is always #CCCCCC
     * and unclickable. Click handling depends on this clickable flag.
     */
    private void setSubmitEnabled(boolean isEnabled) {
        if (isEnabled) {
            if (grayMode) {
                Drawable drawable = DrawableUtil.createShapeDrawable(android.graphics.Color.parseColor("#999999"), 0, 0, 0.0F, 0.0F, 6.0F);
                btnRegist2.setBackgroundDrawable(drawable);
            } else {
                Drawable drawable = DrawableUtil.createShapeDrawable(android.graphics.Color.parseColor(themeColor), 0, 0, 0.0F, 0.0F, 6.0F);
                btnRegist2.setBackgroundDrawable(drawable);
            }
            btnRegist2.setClickable(true);
        } else {
            Drawable drawable = DrawableUtil.createShapeDrawable(android.graphics.Color.parseColor("#CCCCCC"), 0, 0, 0.0F, 0.0F, 6.0F);
            btnRegist2.setBackgroundDrawable(drawable);
            btnRegist2.setClickable(false);
        }
    }

    /**
     * Sets theme or gray colors, starts the agreement checkbox unchecked to match
     * agreementChecked, and calls setSubmitEnabled(false), which replaces the plain background set
     * at the top.
     */
    private void applyTheme() {
        if (grayMode) {
            btnRegist2.setBackgroundColor(Color.parseColor("#999999"));
            btn_login.setTextColor(Color.parseColor("#999999"));
            service_click.setTextColor(Color.parseColor("#999999"));
            //登录页顶部logo
            Drawable drawable = getResources().getDrawable(R.drawable.login_icon);
            Drawable drawable1 = DrawableUtil.tintDrawable(drawable, Color.parseColor("#999999"));
            login_top_logo.setImageDrawable(drawable1);
        } else {
            btnRegist2.setBackgroundColor(Color.parseColor(themeColor));
            btn_login.setTextColor(Color.parseColor(themeColor));
            service_click.setTextColor(Color.parseColor(themeColor));
        }
        register_agreement.setBorderColor(Color.parseColor(themeColor));
        register_agreement.setCheckedColor(Color.parseColor(themeColor));
        register_agreement.setChecked(false);

        setSubmitEnabled(false);

        EditTextStyler.applyStyle(registPhone, nightMode, grayMode);
        EditTextStyler.applyStyle(registerSmsCode, nightMode, grayMode);
        EditTextStyler.applyStyle(edtRegistPwdOne, nightMode, grayMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is registered right after super.onCreate and removed in onDestroy.
        registerSmsEventHandler();// 将短信回调事件句柄注册进来
        // 60秒倒计时
        sendCodeTimer = new SendCodeTimer(60000, 1000);
    }

    private void registerSmsEventHandler() {
        // 异步的回调, 会影响主线程UI, 需要将处理结果切入到主线程
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // 这里只是对Event数据的封装, 所以直接扔到主线程进行处理即可
                EventBus.getDefault().post(new MemberSession.TripleValueHolder(event, result, data));
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    /**
     * Delivered on the main thread. A successful get-code starts the countdown and records smart
     * verification, and a successful submit starts registration. A failed submit posts code 14 and
     * hides the loading dialog; any other failure posts code 44.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registSucessCallBack(MemberSession.TripleValueHolder dataHolder) {
        int event = dataHolder.first;
        int result = dataHolder.second;
        Object data = dataHolder.payload;
        if (result == SMSSDK.RESULT_COMPLETE) {
            // 获取验证码完成
            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                // Code 13 carries no text, and its handler only starts the countdown timer.
                EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode13, ""));//验证码获取成功
                // On a successful get-code the payload is read as a Boolean for smart
                // verification.
                this.smartVerified = (Boolean) data;
                // The handler already runs on the main thread, so runOnUiThread runs this block at
                // once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (smartVerified) {
                            // When verified automatically, the code field is filled and locked so
                            // it cannot be edited, which also satisfies the non-blank code check.
                            registerSmsCode.setText("已通过智能验证");
                            registerSmsCode.setFocusable(false);
                            registerSmsCode.setKeyListener(null);
                        } else {
                            EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode15, messageForCode15));//手机验证码已传送
                        }
                    }
                });
                // 验证码校验成功, 注册账号
            } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                // Same call as the smart-verified path in onClick; the arguments are evaluated
                // left to right, so registerParams is rebuilt first.
                registerPresenter.register(buildRegisterParams(), registerParams, ReaderApplication.appVersion);
            }
            // 验证码校验失败
        } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
            ((Throwable) data).printStackTrace();//验证码校验失败，请重新获取
            EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode14, messageForCode14));
            hideLoading();
        } else {
            ((Throwable) data).printStackTrace();
            EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode44, messageForCode44));//操作太频繁，请稍后再试
        }
    }

    @Override
    protected void initEvents() {
        // The preset phone is held in the field; it is not written into the phone input.
        phone = extras.getString("phone");
        prefs = getSharedPreferences("user_info", 0);
        registerPresenter = new RegisterPresenter(this);
        accountPresenter = new LoginPresenter2(this);
        // Only the login presenter is started; registerPresenter is used without a start call.
        accountPresenter.start();
    }

    @Override
    public void onRegisterResult(Account result) {
        // A result with member data leads to a task submission and automatic login. Otherwise the
        // user is told to log in and the screen closes.
        if ((result != null) && (result.getMember() != null)) {
            // 激励
            readApp.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.REGIST, result.getMember().getUserid());
            // 自动登陆
            accountPresenter.login(buildLoginParams(result), loginParams, ReaderApplication.appVersion);
            ToastUtil.showShort(context, messageForCode9);
        } else {
            ToastUtil.showShort(context, "注册成功，请登录");
            finish();
        }
    }

    @Override
    public void resetSmsButton() {
        // Puts the code field and get-code button back to their first state and unlocks the phone
        // field.
        registerSmsCode.setText("");
        registPhone.setEnabled(true);
        registGetSms.setText("获取");
        registGetSms.setClickable(true);
        registGetSms.setTextColor(getResources().getColor(R.color.theme_color));
    }

    @Override
    public void onLoginResult(Account account, boolean isReg) {
        // isReg selects the branch. When false, the screen closes either way: a non-null account
        // is cached, posted as sticky and returned with result code 100, while null posts code 12.
        // When true, the account is stored only if non-null with an empty message, and the screen
        // stays open.
        this.account = account;
        readApp.isWechatLoginSuccess = isReg;
        if (!isReg) {
            if (account != null) {
                // The cache key is per site, e.g. site 3 gives "login_siteID_3".
                cache.put("login_siteID_" + ReaderApplication.siteId, new Gson().toJson(account));
                // receivedRegistEvent shows messageForCode11 for this code, not the message
                // carried here.
                EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode11, account.getMessage()));//登录成功
                // Sticky posting lets subscribers registered later still receive the account.
                EventBus.getDefault().postSticky(new MemberSession.AccountHolder(account));
                setResult(100);
                finish();
            } else {
                EventBus.getDefault().post(new MemberSession.NameTargetHolder(eventCode12, "登录失败"));//登录失败
                finish();
            }
        } else {
            if ((account != null) && ("".equals(account.getMessage()))) {
                cache.put("login_siteID_" + ReaderApplication.siteId, new Gson().toJson(account));
                EventBus.getDefault().postSticky(new MemberSession.AccountHolder(account));
                ToastUtil.showShort(this, messageForCode11);//登录成功
            }
        }
    }

    /**
     * 用于注册
     */
    private LinkedHashMap<String, String> buildRegisterParams() {
        // Encodes the first password field's current text, not the password field, and stores the
        // result for the later login.
        encryptedPassword = PasswordEncoder.encode(edtRegistPwdOne.getText().toString());//加密
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // A LinkedHashMap keeps insertion order, so the parameters go out as phone, password,
        // siteid.
        params.put("phone", StringUtils.StringToString(phone));
        params.put("password", encryptedPassword);
        params.put("siteid", String.valueOf(ReaderApplication.siteId));
        try {
            // The JSON copy is built from the same map; if building fails the previous
            // registerParams stays.
            registerParams = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 登陆
     */
    private LinkedHashMap<String, String> buildLoginParams(Account result) {
        // Fails if result has no member; onRegisterResult only calls this after checking
        // getMember().
        Account.MemberEntity user = result.getMember();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The phone comes from the server's member record rather than the input field.
        params.put("phone", StringUtils.StringToString(user.getPhone()));
        params.put("password", StringUtils.StringToString(encryptedPassword));
        params.put("devid", readApp.deviceId);
        params.put("siteid", String.valueOf(ReaderApplication.siteId));
        try {
            loginParams = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedRegistEvent(MemberSession.NameTargetHolder session) {
        int eventCode = session.id;
        switch (eventCode) {
            case eventCode3:
                ToastUtil.showShort(context, messageForCode3);
                break;
            case eventCode4:
                ToastUtil.showShort(context, messageForCode4);
                break;
            case eventCode5:
                ToastUtil.showShort(context, messageForCode5);
                break;
            case eventCode6:
                ToastUtil.showShort(context, messageForCode6);
                break;
            case eventCode7:
                ToastUtil.showShort(context, messageForCode7);
                break;
            case eventCode17:
                ToastUtil.showShort(context, messageForCode17);
                break;
            case eventCode8:
                ToastUtil.showShort(context, messageForCode8);
                break;
            case eventCode9:
                ToastUtil.showShort(context, messageForCode9);
                break;
            case eventCode11:
                ToastUtil.showShort(context, messageForCode11);
                break;
            case eventCode12:
                ToastUtil.showShort(context, messageForCode12);
                break;
            case eventCode13://验证码获取成功
                // The countdown starts only after the SDK confirms the code request, not when the
                // button is tapped.
                sendCodeTimer.start();
                break;
            case eventCode14://手机验证码错误
                registGetSms.setTextColor(getResources().getColor(R.color.theme_color));
                ToastUtil.showShort(context, messageForCode14);
                break;
            case eventCode15://手机验证码已传送
                ToastUtil.showShort(context, messageForCode15);
                break;
            case eventCode16://请输入验证码
                ToastUtil.showShort(context, messageForCode16);
                break;
            case eventCode18://手机号码不能为空
                ToastUtil.showShort(context, messageForCode18);
                break;
            case eventCode44://操作太频繁，请稍后再试
                registGetSms.setTextColor(getResources().getColor(R.color.theme_color));
                registPhone.setEnabled(true);
                ToastUtil.showShort(context, messageForCode44);
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SMS handler is unregistered as well, because the SDK holds it beyond the activity's
        // lifetime.
        EventBus.getDefault().unregister(this);
        // 注意：当Activity或者Fragment销毁的时候, 注销短信回调事件句柄, 防止内存泄漏
        if (smsEventHandler != null)
            SMSSDK.unregisterEventHandler(smsEventHandler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newregister2;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * A dialog is created only when none is held, so repeated calls while one is open change
     * nothing and keep the first message.
     */
    private void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .content(message)
                    .cancelable(false)
                    .progress(true, 0)
                    .show();
            // Tints the indeterminate progress bar with the theme color.
            progressDialog.getProgressBar().setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        }
    }

    private void dismissProgressDialog() {
        // The reference is cleared only when the dialog was showing, which lets the next
        // showProgressDialog build a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Runs the resend countdown on registGetSms and restores the button when it ends; it is
     * started by code 13.
     */
    private class SendCodeTimer extends CountDownTimer {
        //参数1表示总时间，参数2表示间隔时间，即什么时候调用onTick方法。
        // 第一个参数millisInFuture表示总的倒计时时间，
        // 第二个参数countDownInterval表示间隔时间，需要每隔一段时间触发的话用到这个。
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Clickability is reapplied on each tick, so it stays off for the whole countdown.
            registGetSms.setClickable(false);
            // Integer division rounds the seconds down, e.g. 59 400 ms left shows "59s后重新获取".
            registGetSms.setText(l / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            // Restores the text, clickability and theme color so a new code can be requested.
            registGetSms.setText("发送验证码");
            registGetSms.setClickable(true);
            registGetSms.setTextColor(getResources().getColor(R.color.theme_color));
        }
    }
}
