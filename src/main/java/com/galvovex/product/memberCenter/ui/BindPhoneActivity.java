/*
 * Runs a two-step phone change flow driven by the "type" extra (mode). Mode 0 shows the account's
 * current number masked and verifies it by SMS, then relaunches this activity with type 1. Mode 1
 * takes a new number and code and sends the update through BindPhonePresenter. SMSSDK results come
 * into registerSmsHandler's EventHandler, which reposts them on EventBus as ValuePairHolder.
 * getbindPhoneSMSCodeSucessCallBack then handles them on the main thread and posts IdNameHolder
 * prompts back to receivedBindPhoneEvent. initViews registers with EventBus and initEvents
 * registers the SMS handler; onDestroy releases both.
 */
package com.galvovex.product.memberCenter.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.view.BindPhoneView;
import com.galvovex.product.memberCenter.presenter.BindPhonePresenter;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.EditTextStyler;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.VerificationCodeDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneActivity extends BaseActivity implements BindPhoneView {

    @Bind(R.id.bind_phone)
    EditText bindPhone;
    @Bind(R.id.bind_get_sms)
    TextView getSms;
    @Bind(R.id.bind_sms_code)
    EditText binSmsCode;
    @Bind(R.id.bind_ok)
    Button bindOk;
    @Bind(R.id.ll_number)
    LinearLayout ll_number;
    @Bind(R.id.ll_input_number)
    LinearLayout ll_input_number;
    @Bind(R.id.tv_phone)
    TextView tv_phone;


    /**
     * Set from the payload of a completed get-code event; when true, the code box is cleared and
     * made non-editable.
     */
    private boolean codeSent;



    private EventHandler smsEventHandler;
    private BindPhonePresenter presenter;
    private VerificationCodeDialog dialog;
    private VerificationCodeDialog.Builder dialogBuilder;


    private final int codeLength = 6;
    private final int maxLength = 12;
    private final int phoneLength = 11;
    /**
     * This and codeEmptyCode serve both as IdNameHolder ids and as case labels in
     * receivedBindPhoneEvent, so they must stay final with literal values to remain compile-time
     * constants.
     */
    private final int phoneEmptyCode = 13;
    private final String getCodeFailMsg = "获取验证码失败";
    private final String phoneEmptyMsg = "手机号码不能为空";
    private final String phoneInvalidMsg = "请输入正确的手机号";
    private final int updateSuccessCode = 9;
    private final int updateFailCode = 10;
    private final int codeEmptyCode = 14;    //验证码为空的提示
    private final String codeEmptyMsg = "验证码不能为空";
    private final String updateSuccessMsg = "修改手机号成功,请登录";
    private final String updateFailMsg = "修改手机号失败";

    private String phone;    //手机号码
    private String code = "";
    private int mode = 0;


    /**
     * Handles both buttons: bind_get_sms opens the human-check dialog before any SMS is requested,
     * and bind_ok starts code submission.
     */
    @OnClick({R.id.bind_get_sms, R.id.bind_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_get_sms:
                // In mode 0 the number is re-read from the account because initViews has
                // overwritten phone with its masked display form.
                if (mode == 0) {
                    if (account != null && account.getData() != null) {
                        if (!TextUtils.isEmpty(account.getData().getPhone())) {
                            phone = account.getData().getPhone();
                        }
                    }
                } else {
                    phone = bindPhone.getText().toString();
                    // Locks the number field while a code is requested; it is re-enabled below on
                    // a blank number and in markBrowseStart on an invalid one.
                    bindPhone.setEnabled(false);
                }
                if (StringUtils.isBlank(phone)) {
                    bindPhone.setEnabled(true);
                    ToastUtil.showShort(context, "手机号码不能为空");
                    return;
                }
                // The dialog is built once and reused; later taps clear its input and show it
                // again only if it is not already showing.
                if (dialogBuilder == null) {
                    dialogBuilder = new VerificationCodeDialog.Builder(context);
                    dialog = dialogBuilder.create();
                    dialog.show();
                    dialogBuilder.setOnVerifiedListener(new VerificationCodeDialog.Builder.OnVerifiedListener() {
                        @Override
                        public void onVerified() {
                            markBrowseStart();
                        }
                    });
                } else {
                    if (dialog != null && !dialog.isShowing()) {
                        if (dialogBuilder != null) {
                            dialogBuilder.clearInput();
                        }
                        dialog.show();
                    }
                }
                break;
            case R.id.bind_ok:
                submitCode();
                break;
        }
    }

    /**
     * Called once the dialog reports verification; a well-formed number triggers the SMS request
     * whose result arrives through the EventBus callback.
     */
    public void markBrowseStart() {
        if (AppUtils.isPhoneNumber(phone)) { //验证手机号
            SMSSDK.getVerificationCode("+86", phone);// 获取验证码
            getSms.setTextColor(getResources().getColor(R.color.text_color_999));
        } else {
            bindPhone.setEnabled(true);
            ToastUtil.showShort(context, "请输入正确的手机号");
        }
    }


    // 按钮点击的下一步
    private void goNext() {
        // Reached only after SMSSDK confirms the submitted code. Mode 0 passes control to a fresh
        // mode-1 instance and closes itself, so the old-number step cannot be returned to with
        // back.
        if (mode == 0) {  //原始号码验证部分
            if (StringUtils.isBlank(phone)) {
                MemberSession.IdNameHolder holder = new MemberSession.IdNameHolder(phoneEmptyCode, phoneEmptyMsg);
                EventBus.getDefault().post(holder);
            } else {
                if (StringUtils.isBlank(code)) {
                    MemberSession.IdNameHolder holder = new MemberSession.IdNameHolder(codeEmptyCode, codeEmptyMsg);
                    EventBus.getDefault().post(holder);
                } else {
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                }
            }
        } else {  //修改手机号部分
            // Takes the new number from the input; empty checks are reported through EventBus, and
            // receivedBindPhoneEvent turns them into toasts.
            phone = bindPhone.getText().toString();
            String smsCode = bindPhone.getText().toString();
            if (StringUtils.isBlank(phone)) {
                MemberSession.IdNameHolder holder = new MemberSession.IdNameHolder(phoneEmptyCode, phoneEmptyMsg);
                EventBus.getDefault().post(holder);
            } else {
                if (StringUtils.isBlank(smsCode)) {
                    MemberSession.IdNameHolder holder = new MemberSession.IdNameHolder(codeEmptyCode, codeEmptyMsg);
                    EventBus.getDefault().post(holder);
                } else {
                    // Success or failure comes back through onPhoneUpdated or onPhoneUpdateError.
                    presenter.updatePhone(recordBrowseDuration(), ReaderApplication.appVersion);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        if (mode == 0) {
            ll_number.setVisibility(View.VISIBLE);
            ll_input_number.setVisibility(View.GONE);
            account = loadAccount();
            if (account != null && account.getData() != null) {
                if (!TextUtils.isEmpty(account.getData().getPhone())) {
                    phone = account.getData().getPhone();
                }
            }
            if (!TextUtils.isEmpty(phone)) {
                // Masks the middle four of eleven digits, for example 12345678901 becomes
                // 123****8901. A number that does not match is shown unchanged.
                phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                tv_phone.setText(phone);
            } else {
                tv_phone.setText(phone);
            }
            bindOk.setText("修改");
            // In mode 0 only the code box gates the confirm button, since the number comes from
            // the account.
            binSmsCode.addTextChangedListener(new TextWatcher() {    //设置 验证码 输入框的变化
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) {
                        bindOk.setBackgroundColor(getResources().getColor(R.color.login_gray));// 按钮不可点
                        bindOk.setTextColor(Color.parseColor("#ffffff"));
                        bindOk.setEnabled(false);
                    } else {
                        bindOk.setBackgroundColor(Color.parseColor(themeColor));// 按钮可点
                        bindOk.setTextColor(Color.parseColor("#ffffff"));
                        bindOk.setEnabled(true);
                    }
                }
            });
        } else {
            binSmsCode.addTextChangedListener(new TextWatcher() {    //设置 验证码 输入框的变化
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // In mode 1 the button is enabled only while both boxes are non-empty;
                    // phoneEmpty and codeEmpty start true and are updated by the two watchers.
                    if (!TextUtils.isEmpty(s.toString())) {
                        codeEmpty = false;
                    } else {
                        codeEmpty = true;
                    }
                    if (!phoneEmpty && !codeEmpty) {
                        bindOk.setBackgroundColor(Color.parseColor(themeColor));// 按钮可点
                        bindOk.setTextColor(Color.parseColor("#ffffff"));
                        bindOk.setEnabled(true);
                    } else {
                        bindOk.setBackgroundColor(getResources().getColor(R.color.login_gray));// 按钮不可点
                        bindOk.setTextColor(Color.parseColor("#ffffff"));
                        bindOk.setEnabled(false);
                    }
                }
            });
            bindPhone.addTextChangedListener(new TextWatcher() {    //设置 手机号 输入框的变化
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        phoneEmpty = false;
                    } else {
                        phoneEmpty = true;
                    }
                    if (!phoneEmpty && !codeEmpty) {
                        bindOk.setBackgroundColor(Color.parseColor(themeColor));// 按钮可点
                        bindOk.setTextColor(Color.parseColor("#ffffff"));
                        bindOk.setEnabled(true);
                    } else {
                        bindOk.setBackgroundColor(getResources().getColor(R.color.login_gray));// 按钮不可点
                        bindOk.setTextColor(Color.parseColor("#ffffff"));
                        bindOk.setEnabled(false);
                    }
                }
            });
            ll_number.setVisibility(View.GONE);
            ll_input_number.setVisibility(View.VISIBLE);
            bindOk.setText("确定");
        }
        // Runs after the watchers are attached, so the button starts disabled until typing fires a
        // watcher.
        resetButtonStyle();
    }

    private void resetButtonStyle() {
        bindOk.setBackgroundColor(getResources().getColor(R.color.login_gray));// 按钮不可点
        bindOk.setTextColor(Color.parseColor("#ffffff"));
        bindOk.setEnabled(false);

        EditTextStyler.applyStyle(bindPhone,nightMode, grayMode);
        EditTextStyler.applyStyle(binSmsCode,nightMode, grayMode);

    }

    @Override
    protected void initEvents() {
        presenter = new BindPhonePresenter(this);
        registerSmsHandler();
        // 60 s countdown with 1 s ticks, started by the id-12 event once a code is sent.
        countdownTimer = new CountdownTimer(60000, 1000);
    }

    /**
     * Builds the update request body in insertion order: newPhone, uid, siteid. It dereferences
     * account, so an account must be loaded by then.
     */
    private LinkedHashMap recordBrowseDuration() {
        LinkedHashMap params = new LinkedHashMap();
        params.put("newPhone", bindPhone.getText().toString());
        params.put("uid", account.getMember().getUid());
        params.put("siteid", ReaderApplication.getInstance().siteId);
        return params;
    }

    /**
     * 注册验证短信回调
     */
    private void registerSmsHandler() {
        // SMSSDK callbacks are not handled here directly; they are forwarded over EventBus so the
        // subscriber below runs with ThreadMode.MAIN.
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                MemberSession.ValuePairHolder holder = new MemberSession.ValuePairHolder(event, result, data);
                EventBus.getDefault().post(holder);
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
    }


    @Override
    protected void initData(Bundle bundle) {
        // Missing extra means mode 0, the verify-current-number step.
        mode = bundle.getInt("type", 0);
    }

    @Override
    protected String getTitleText() {
        if (mode == 0) {
            return "验证手机号";
        } else {
            return "更改手机号";
        }
    }

    @Override
    public void onPhoneUpdated(boolean result) {
        if (result) {
            showToast("更改手机号成功");
            if (!TextUtils.isEmpty(phone)
                    && ReaderApplication.getInstance().getAccount() != null
                    && ReaderApplication.getInstance().getAccount().getData() != null) {
                ReaderApplication.getInstance().getAccount().getData().setPhone(phone);

                // Posted only when the number and cached account data exist.
                MemberSession.TripleValueHolder holder = new MemberSession.TripleValueHolder(400004, 0, phone);
                EventBus.getDefault().post(holder);
            }
            MemberSession.IdTargetHolder holder = new MemberSession.IdTargetHolder(updateSuccessCode, updateSuccessMsg);
            EventBus.getDefault().post(holder);
        } else {
            MemberSession.IdTargetHolder holder = new MemberSession.IdTargetHolder(updateFailCode, updateFailMsg);
            EventBus.getDefault().post(holder);
        }
        finish();
    }

    /**
     * Unlike onPhoneUpdated, this keeps the screen open so the user can retry.
     */
    @Override
    public void onPhoneUpdateError(boolean result, String errMsg) {
        showToast(errMsg);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void showNetError() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with registration in initEvents; the handler is null if initEvents never ran.
        if (smsEventHandler != null)
            SMSSDK.unregisterEventHandler(smsEventHandler);
    }

    // 回调事件，根据不同的value值区分
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getbindPhoneSMSCodeSucessCallBack(MemberSession.ValuePairHolder holder) {
        int event = holder.first;
        int result = holder.second;
        Object data = holder.payload;
        // Each event is routed by SMSSDK event type and result code.
        if (result == SMSSDK.RESULT_COMPLETE) {
            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) { // 获取验证码成功，开始倒计时
                // Id 12 makes receivedBindPhoneEvent start the countdown.
                EventBus.getDefault().post(new MemberSession.IdNameHolder(12, ""));
                codeSent = (boolean) data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (codeSent) {
                            binSmsCode.setText("");
                            binSmsCode.setFocusable(false);
                            binSmsCode.setKeyListener(null);
                        } else {
                            showToast("验证码已发送");
                        }
                    }
                });

            } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                // The result map's phone must equal the number resolved in submitCode, or the code
                // is treated as wrong and goNext is not called.
                HashMap<String, Object> smsInfo = (HashMap<String, Object>) data;
                String phone = (String) smsInfo.get("phone");
                if (phone.equals(this.phone)) {
                    goNext();
                } else {
                    showToast("验证码输入有误");
                }
            }
        } else {

            // On failure data is cast to Throwable. Failed submits show a wrong-code toast; other
            // failures post id 11, which shows the get-code failure toast.
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {    //输入验证码有误
                ((Throwable) data).printStackTrace();
                showToast("验证码输入有误");
            } else {
                if (!TextUtils.isEmpty(binSmsCode.getText())) {
                    showToast("发送失败请重试");
                }
                ((Throwable) data).printStackTrace();
                MemberSession.IdNameHolder failHolder = new MemberSession.IdNameHolder(11, getCodeFailMsg);
                EventBus.getDefault().post(failHolder);
            }
        }
    }

    /**
     * Resolves the number the same way onClick does, then checks in order: empty code, empty
     * number, codePending, number format. Only then is the code sent for checking.
     */
    private void submitCode() {
        code = binSmsCode.getText().toString();
        if (mode == 0) {
            if (account != null && account.getData() != null) {
                if (!TextUtils.isEmpty(account.getData().getPhone())) {
                    phone = account.getData().getPhone();
                }
            }
        } else {
            phone = bindPhone.getText().toString();
        }
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("电话号码不能为空");
            return;
        }
        // codePending starts true, is set true on each countdown tick and false when the countdown
        // ends. After the 60 s window, submission is refused until a new code is requested.
        if (!codePending) {
            showToast("验证码输入有误");
            return;
        }
        if (AppUtils.isPhoneNumber(phone)) {
            SMSSDK.submitVerificationCode("86", phone, code);
        } else {
            showToast("请输入正确的手机号");
        }
    }

    // 显示Toast
    private void showToast(String str) {
        ToastUtil.showShort(context, str);
    }

    // 处理绑定手机的提示事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBindPhoneEvent(MemberSession.IdNameHolder holder) {
        // Ids 11 and 12 are literals shared with getbindPhoneSMSCodeSucessCallBack; other ids are
        // ignored.
        switch (holder.id) {
            case 11:
                showToast("获取验证码失败");
                break;
            case 12:
                countdownTimer.start();// 计时开始
                break;
            case phoneEmptyCode:
                ToastUtil.showShort(context, phoneEmptyMsg);
                break;
            case codeEmptyCode:
                ToastUtil.showShort(context, codeEmptyMsg);
                break;
        }
    }

    // 倒计时
    private CountdownTimer countdownTimer;

    /**
     * While running, the get-code button is not clickable, which blocks repeat requests within the
     * window.
     */
    private class CountdownTimer extends CountDownTimer {
        public CountdownTimer(long millisInFuture,
                              long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getSms.setText("重新获取验证码");
            codePending = false;
            getSms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codePending = true;
            getSms.setClickable(false);
            // Integer division of the remaining time, for example 59500 ms displays "59s".
            getSms.setText(millisUntilFinished / 1000 + "s");
        }
    }

    private boolean codePending = true;
    private boolean phoneEmpty = true;
    private boolean codeEmpty = true;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_phone_update;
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
