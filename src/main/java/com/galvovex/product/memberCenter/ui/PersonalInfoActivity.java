/*
 * Shows the logged-in member's profile and lets them change the avatar, nickname, sex and
 * birthday, move to the phone, password and unregister screens, bind or unbind third-party
 * platforms, and log out. initEvents builds an AccountPresenter and calls loadUserInfo, which
 * copies the cached account into working fields and views and asks the presenter for linked
 * accounts. The answer arrives in onThirdPartyInfoLoaded, which sets the three bound flags. Each
 * edit dialog writes one working field and calls submitUserInfo, and onUpdateInfoResult saves the
 * change back to the cached account. A new avatar goes camera or gallery, then permission checks,
 * then SelectImageActivity, then showSelectedImage, then uploadAvatar. Account changes travel as
 * sticky EventBus AccountHolder events.
 */
package com.galvovex.product.memberCenter.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.activity.SelectImageActivity;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.bean.OutLoginBean;
import com.galvovex.product.memberCenter.api.MemberApi;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.presenter.AccountPresenter;
import com.galvovex.product.memberCenter.presenter.LoginPresenter2;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.view.LoginView;
import com.galvovex.product.memberCenter.view.AccountView2;
import com.galvovex.product.cache.FileStore;
import com.galvovex.product.util.JsonValidator;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.NightModeListener;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EditTextStyler;
import com.galvovex.product.util.multiplechoicealbun.bitmap.BitmapDecoder;
import com.galvovex.product.view.CircleImageView;
import com.galvovex.product.widget.ShSwitchView;
import com.galvovex.product.widget.TypefaceButton;
import com.galvovex.product.widget.TypefaceEditText;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.Gson;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for the presenters. Callbacks such as onThirdPartyInfoLoaded,
 * onUpdateInfoResult, the setXxxBound setters and the onXxxUnbound methods are how presenter
 * results come back into this screen's state.
 */
public class PersonalInfoActivity extends BaseActivity implements LoginView, AccountView2, NightModeListener {
    @Bind(R.id.personal_info_head)
    CircleImageView personalInfoHead;
    @Bind(R.id.personal_info_change_head)
    RelativeLayout personalInfoChangeHead;
    @Bind(R.id.personal_info_et_username)
    TypefaceEditText personalInfoEtUserName;
    @Bind(R.id.personal_info_et_nickname)
    TypefaceEditText personalInfoEtNickname;    //昵称
    @Bind(R.id.personal_info_nickname_into)
    TypefaceTextView personalInfotNickname_into;
    @Bind(R.id.personal_info_et_email)
    TypefaceEditText personalInfoEtEmail;//EMAIL地址
    @Bind(R.id.personal_info_btn_edit_password)
    LinearLayout personal_info_btn_edit_password;
    /**
     * These three views only reflect bind state: updateBindAlpha sets them to full opacity when
     * bound and 0.3 when not.
     */
    @Bind(R.id.personal_info_btn_bind_qq)
    View personalInfoBtnBindQQ;
    @Bind(R.id.personal_info_btn_bind_wechat)
    View personalInfoBtnBindWechat;
    @Bind(R.id.personal_info_btn_bind_weibo)
    View personalInfoBtnBindWeibo;
    @Bind(R.id.et_mobilephone)
    TypefaceEditText personalInfoEtMoilephone;
    @Bind(R.id.tv_personal_info_change_phone)
    TextView tv_change_phone;
    @Bind(R.id.personal_info_btn_bind_third_account)
    View personal_info_btn_bind_third_account;
    @Bind(R.id.tv_personal_info_otherlogin_bind)
    TextView tv_otherlogin_bind;
    @Bind(R.id.personal_info_btn_bind_qq_img)
    ImageView img_qq;
    @Bind(R.id.personal_info_btn_bind_wechat_img)
    ImageView img_wechat;
    @Bind(R.id.personal_info_btn_bind_weibo_img)
    ImageView img_weibo;
    @Bind(R.id.personal_info_btn_bind_main_account)
    Button personalInfoBindMainAccount;
    @Bind(R.id.personal_info_btn_logout)
    TypefaceButton personalInfoLogout;
    @Bind(R.id.personal_info_et_sex)
    TypefaceEditText personalSex;
    @Bind(R.id.personal_info_et_birthday)
    TypefaceEditText personalBirthday;
    /**
     * Display only: their state follows qqBound, wechatBound and weiboBound through updateSwitches
     * and the setXxxBound callbacks, and taps are taken by the row layouts.
     */
    @Bind(R.id.wechant_switch)
    ShSwitchView wechatSwitch;
    @Bind(R.id.qq_switch)
    ShSwitchView qqSwitch;
    @Bind(R.id.sina_switch)
    ShSwitchView SinaSwitch;
    @Bind(R.id.sns_layout)
    LinearLayout snsLayout;
    @Bind(R.id.qq_layout)
    RelativeLayout qq_layout;
    @Bind(R.id.wechant_layout)
    RelativeLayout wechant_layout;
    @Bind(R.id.sina_layout)
    RelativeLayout sina_layout;
    @Bind(R.id.wechat_nickname)
    TypefaceTextView wechat_nickname;
    @Bind(R.id.qq_nickname)
    TypefaceTextView qq_nickname;
    @Bind(R.id.sina_nickname)
    TypefaceTextView sina_nickname;
    @Bind(R.id.layout_unregister)
    RelativeLayout layout_unregist;
    @Bind(R.id.img_right_submit)
    View imgRightSubmit;
    @Bind(R.id.head_right_img)
    ImageView head_right_img;

    /**
     * The logged-in account, set by loadUserInfo or from the cached login JSON in
     * onThirdPartyInfoLoaded. Handlers for the phone field, the unbind checks, the avatar upload
     * and logout read it, so they expect a logged-in state.
     */
    private Account account5 = null;
    private AccountPresenter accountPresenter = null;
    private LoginPresenter2 bindPresenter = null;
    private SharedPreferences preferences = null;

    /**
     * Created anew on each avatar tap. popupClickListener dismisses it before acting on the chosen
     * option.
     */
    private com.galvovex.product.activity.PhotoPickPopupWindow avatarPopup;
    /**
     * Working copies of the member data from fillFromAccount. The nickname, sex and birthday
     * dialogs overwrite single fields, and submitUserInfo sends whatever these hold at that
     * moment.
     */
    private String userId, headUrl, nickname, email, phone, birthday, sex;
    private ProgressDialog progressDialog;
    /**
     * Requested with code 2. onRequestPermissionsResult checks only the first grant result, which
     * here is WRITE_EXTERNAL_STORAGE.
     */
    private static String[] cameraPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Requested with code 1. Only grantResults[0], READ_EXTERNAL_STORAGE, decides whether the
     * gallery opens.
     */
    private static String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The three flags are set from the other-accounts JSON or by the presenter's setters. They
     * drive canUnbindAccount, the unbind-success message, the switches and the icon alpha.
     */
    private boolean qqBound = false;// 是否绑定QQ
    private boolean wechatBound = false;// 是否绑定微信
    private boolean weiboBound = false;// 是否绑定微博

    @Override
    protected int getLayoutId() {
        // The layout must contain every id the view binder looks up.
        return R.layout.setting_personal_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "个人资料";
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Every id listed here also gets a debounced listener from the view binder, so this switch is
     * the single entry for all clicks on the screen. Branches that call accountPresenter rely on
     * initEvents having created it.
     */
    @OnClick({R.id.layout_unregister, R.id.img_right_submit, R.id.personal_info_change_head, R.id.personal_info_et_nickname, R.id.personal_info_nickname_into, R.id.personal_info_et_sex, R.id.personal_info_et_birthday, R.id.et_mobilephone, R.id.personal_info_btn_edit_password, R.id.wechant_layout, R.id.qq_layout, R.id.sina_layout, R.id.personal_info_btn_bind_qq_img, R.id.personal_info_btn_bind_wechat_img, R.id.personal_info_btn_bind_weibo_img, R.id.personal_info_btn_bind_main_account, R.id.personal_info_btn_logout})
    public void onClick(final android.view.View arg0) {

        switch (arg0.getId()) {
            case R.id.layout_unregister:
                startActivityForResult(new Intent(PersonalInfoActivity.this, CancelRegisterActivity.class), 100);

                break;
            case R.id.img_right_submit:
                // initViews sets this button to GONE, so a tap submits only after something has
                // made it visible again. The keyboard is hidden before the network call starts.
                if (imgRightSubmit.getVisibility() == View.VISIBLE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                    submitUserInfo();
                }
                break;
            case R.id.personal_info_change_head://点击更换头像
                // Avatar editing is allowed unless the special config explicitly returns canEdit
                // 0. A missing config, head entry or app object leaves it editable.
                if (readApp != null && readApp.specialConfig != null && readApp.specialConfig.getMemberHead() != null) {
                    int canEdit = readApp.specialConfig.getMemberHead().getCanEdit();
                    if (canEdit == 0) {
                        return;
                    }
                }
                // Without a login there is no account to update, so the login screen opens instead
                // of the photo picker.
                if (!ReaderApplication.isLogin) {
                    Intent intent = new Intent();
                    intent.setClass(this, NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    // peekDecorView returns null when the window has no decor yet; the keyboard is
                    // hidden only when one exists.
                    if (getWindow().peekDecorView() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                    }

                    // The popup is sized to the screen width in pixels from the default display
                    // metrics.
                    WindowManager manager = getWindowManager();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    manager.getDefaultDisplay().getMetrics(outMetrics);
                    int width = outMetrics.widthPixels;
                    int height = outMetrics.heightPixels;

                    avatarPopup = new com.galvovex.product.activity.PhotoPickPopupWindow(this, width, popupClickListener, grayMode);
                    // Dims the whole window to half opacity while the picker popup is up. The
                    // dismiss listener below puts it back to 1, including when popupClickListener
                    // dismisses it.
                    setWindowAlpha(0.5f);
                    avatarPopup.showAtLocation((View) PersonalInfoActivity.this.findViewById(R.id.personal_info_change_head),
                            Gravity.CENTER, 0, 0);
                    avatarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            setWindowAlpha(1f);
                        }
                    });
                }
                break;
            case R.id.personal_info_et_nickname://点击昵称
            // Both the nickname field and its arrow open the same dialog, under the same canEdit
            // gate as the avatar.
            case R.id.personal_info_nickname_into:
                if (readApp != null && readApp.specialConfig != null && readApp.specialConfig.getMemberNickName() != null) {
                    int canEdit = readApp.specialConfig.getMemberNickName().getCanEdit();
                    if (canEdit == 0) {
                        return;
                    }
                }
                showNicknameDialog();
                break;
            case R.id.personal_info_et_sex:
                showSexDialog();
                break;
            case R.id.personal_info_et_birthday:
                showBirthdayPicker();
                break;
            case R.id.et_mobilephone://点击手机号
                if (ReaderApplication.isLogin) {
                    // Needs account5 loaded. A third-party login with bindPhone config 0 and a
                    // blank phone goes to OtherBindPhoneActivity with the account's login details.
                    // Every other case opens BindPhoneActivity with type 0.
                    String phone = account5.getMember().getPhone();

                    if (account5.getIsThirdPartyLogin() && (readApp != null && readApp.specialConfig != null && readApp.specialConfig.getBindPhone() == 0) && StringUtils.isBlank(phone)) {
                        OtherBindPhoneActivity.launch((Activity) context, account5.getData().getLoginType(), account5.getData().getNickname(), account5.getData().getHead(), account5.getData().getUsername(), account5);
                    } else {
                        Intent intent = new Intent(PersonalInfoActivity.this, BindPhoneActivity.class);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                } else {
                    // With no login, a tap on the phone field only opens the login screen.
                    startActivity(new Intent(PersonalInfoActivity.this, NewLoginActivity.class));
                }
                break;
            case R.id.personal_info_btn_edit_password:
                if (!ReaderApplication.isLogin) {
                    startActivity(new Intent(PersonalInfoActivity.this, NewLoginActivity.class));
                } else {
                    startActivity(new Intent(PersonalInfoActivity.this, EditPasswordActivity.class));
                }
                break;
            case R.id.wechant_layout:
                // Row taps go through toggleThirdParty, which asks for confirmation before
                // unbinding and binds straight away.
                toggleThirdParty("tencent_wechat");
                break;
            case R.id.qq_layout:
                toggleThirdParty("tencent_QQ");
                break;
            case R.id.sina_layout:
                toggleThirdParty("sina_weibo");
                break;
            // Taps on the icons skip the unbind confirmation that toggleThirdParty applies, but
            // still apply its keep-one check. They pass the current bound flag straight to the
            // presenter.
            case R.id.personal_info_btn_bind_qq_img:
                if (!qqBound || canUnbindAccount()) {
                    accountPresenter.changeThirdPartyBinding("tencent_QQ", account5, qqBound, getOtherAccountOid("tencent_QQ"), ReaderApplication.appVersion);
                }
                break;
            case R.id.personal_info_btn_bind_wechat_img:
                if (!wechatBound || canUnbindAccount()) {
                    accountPresenter.changeThirdPartyBinding("tencent_wechat", account5, wechatBound, getOtherAccountOid("tencent_wechat"), ReaderApplication.appVersion);
                }
                break;
            case R.id.personal_info_btn_bind_weibo_img:
                if (!weiboBound || canUnbindAccount()) {
                    accountPresenter.changeThirdPartyBinding("sina_weibo", account5, weiboBound, getOtherAccountOid("sina_weibo"), ReaderApplication.appVersion);
                }
                break;
            case R.id.personal_info_btn_logout:
                // logout also covers the logged-out case by opening the login screen, matching the
                // button text set in refreshButtons.
                logout();
                break;
        }
    }

    /**
     * When the platform is bound, it first applies the keep-one rule of canUnbindAccount and then
     * shows a confirmation dialog that performs the unbind. When it is unbound, it calls the
     * presenter directly with the current false flag to start binding. A platform string other
     * than the three keys does nothing.
     */
    private void toggleThirdParty(String platform) {
        if (platform.equals("tencent_QQ")) {
            if (qqBound) {
                if (canUnbindAccount()) {
                    showUnbindDialog("tencent_QQ");
                }
            } else {
                accountPresenter.changeThirdPartyBinding("tencent_QQ", account5, qqBound, getOtherAccountOid("tencent_QQ"), ReaderApplication.appVersion);
            }
        } else if (platform.equals("tencent_wechat")) {
            if (wechatBound) {
                if (canUnbindAccount()) {
                    showUnbindDialog("tencent_wechat");
                }
            } else {
                accountPresenter.changeThirdPartyBinding("tencent_wechat", account5, wechatBound, getOtherAccountOid("tencent_wechat"), ReaderApplication.appVersion);
            }
        } else if (platform.equals("sina_weibo")) {
            if (weiboBound) {
                if (canUnbindAccount()) {
                    showUnbindDialog("sina_weibo");
                }
            } else {
                accountPresenter.changeThirdPartyBinding("sina_weibo", account5, weiboBound, getOtherAccountOid("sina_weibo"), ReaderApplication.appVersion);
            }
        }
    }

    /**
     * Counts the bound platforms and refuses to unbind when at most one is bound and the member
     * has no phone, so the account keeps a way to log in. Example: only tencent_QQ bound and phone
     * empty gives count 1, so a toast shows and the result is false. With tencent_QQ and
     * sina_weibo bound, count is 2 and the result is true. A non-empty phone always allows the
     * unbind.
     */
    private boolean canUnbindAccount() {
        int count = 0;
        if (qqBound) {
            count += 1;
        }
        if (wechatBound) {
            count += 1;
        }
        if (weiboBound) {
            count += 1;
        }
        if (count <= 1 && TextUtils.isEmpty(account5.getMember().getPhone())) {
            ToastUtil.showShort(context.getApplicationContext(), "至少需要保留一个");
            return false;
        }
        return true;
    }

    /**
     * 设置屏幕透明度
     *
     * @param alpha
     */
    public void setWindowAlpha(float alpha) {
        // The alpha applies to the whole activity window, and it is the setAttributes call that
        // makes the change take effect.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    /**
     * Copies the three flags onto the switches. The listener given to SinaSwitch has an empty
     * body, so switch changes never feed back into the flags.
     */
    private void updateSwitches() {
        qqSwitch.setOn(qqBound);
        wechatSwitch.setOn(wechatBound);
        SinaSwitch.setOn(weiboBound);
        SinaSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChanged(boolean isOn) {
            }
        });
    }

    /**
     * Reads the cached other-accounts JSON for the current site and returns data.<platform>.oid.
     * The result is null when the cache is blank or any level is missing. Example: with cached
     * data holding only a tencent_QQ entry, a request for tencent_wechat throws inside the try,
     * and the caught exception leaves null.
     */
    private String getOtherAccountOid(String platform) {
        String result = null;
        String cacheData = cache.getString("other_accounts_siteID_" + ReaderApplication.siteId);
        if (!StringUtils.isBlank(cacheData)) {
            try {
                JSONObject json = new JSONObject(cacheData);
                JSONObject data = json.getJSONObject("data");
                JSONObject other = data.getJSONObject(platform);
                result = other.getString("oid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void logout() {
        if (!ReaderApplication.isLogin) {
            Intent intent = new Intent();
            intent.setClass(this, NewLoginActivity.class);
            startActivity(intent);
        } else {
            // The presenter is given this activity as the view, so success comes back through
            // onLogoutSuccess and the server message through onLogoutMessage.
            accountPresenter.logout(account5, readApp.deviceId, ReaderApplication.appVersion, this);
        }
    }

    @Override
    public void onLogoutSuccess() {
        // Clears the cached login for this site and the global login flag before posting a sticky
        // holder with a null account. Any later subscriber then sees the logged-out state, and the
        // screen closes.
        cache.remove("login_siteID_" + ReaderApplication.siteId);
        ReaderApplication.isLogin = false;
        EventBus.getDefault().postSticky(new MemberSession.AccountHolder(null));
        hideLoading();
        finish();
    }

    /**
     * Each setter keeps the flag and its switch in step so that canUnbindAccount and the visible
     * state agree.
     */
    @Override
    public void setQqBound(boolean qqBound) {
        this.qqBound = qqBound;
        qqSwitch.setOn(qqBound);
    }

    @Override
    public void setWechatBound(boolean wechatBound) {
        this.wechatBound = wechatBound;
        wechatSwitch.setOn(wechatBound);
    }

    @Override
    public void setWeiboBound(boolean weiboBound) {
        this.weiboBound = weiboBound;
        SinaSwitch.setOn(weiboBound);
    }

    /**
     * The arguments come in qq, weibo, wechat order, unlike the field declarations; a caller must
     * match this order. A bound platform shows at alpha 1.0 and an unbound one at 0.3.
     */
    public void updateBindAlpha(boolean qqBound, boolean weiboBound, boolean wechatBound) {
        if (qqBound) {
            personalInfoBtnBindQQ.setAlpha(1.0f);
        } else {
            personalInfoBtnBindQQ.setAlpha(0.3f);
        }
        if (weiboBound) {
            personalInfoBtnBindWeibo.setAlpha(1.0f);
        } else {
            personalInfoBtnBindWeibo.setAlpha(0.3f);
        }
        if (wechatBound) {
            personalInfoBtnBindWechat.setAlpha(1.0f);
        } else {
            personalInfoBtnBindWechat.setAlpha(0.3f);
        }
    }

    @Override
    protected void initViews() {
        // Hides the submit button, so edits in this screen are sent from the dialogs, not from a
        // toolbar action.
        imgRightSubmit.setVisibility(View.GONE);
        personalInfoEtNickname.addTextChangedListener(new NicknameLengthWatcher());
        // Registering here also delivers any stored sticky AccountHolder to refreshLoginInfo at
        // once. That can run loadUserInfo before initEvents creates the presenter, which is why
        // loadUserInfo checks accountPresenter for null.
        EventBus.getDefault().register(this);

        refreshButtons();
    }

    /**
     * Treats a missing config as editable, since canEdit starts at 1 and only a real config value
     * can make it 0. INVISIBLE keeps each arrow's space in the layout. Color.parseColor throws
     * IllegalArgumentException if themeColor is not a parsable colour string.
     */
    private void refreshButtons() {
        int canEdit = 1;
        if (readApp == null || readApp.specialConfig == null || readApp.specialConfig.getMemberHead() == null) {
            canEdit = 1;
        } else {
            canEdit = readApp.specialConfig.getMemberHead().getCanEdit();
        }

        if (canEdit == 0) {
            if (head_right_img != null) {
                head_right_img.setVisibility(View.INVISIBLE);
            }
        } else {
            if (head_right_img != null) {
                head_right_img.setVisibility(View.VISIBLE);
            }
        }

        personalInfoBindMainAccount.setTextColor(Color.parseColor(themeColor));
        Drawable drawable = DrawableUtil.createShapeDrawable(Color.parseColor(themeColor), 0, 0, 0, 0, 6);
        personalInfoLogout.setBackgroundDrawable(drawable);
        wechatSwitch.setTintColor(Color.parseColor(themeColor));
        qqSwitch.setTintColor(Color.parseColor(themeColor));
        SinaSwitch.setTintColor(Color.parseColor(themeColor));
        // The same button reads as login or logout according to the global flag, and logout()
        // branches on that same flag.
        if (!ReaderApplication.isLogin) {
            personalInfoLogout.setText("立即登录");
        } else {
            personalInfoLogout.setText("退出登录");
        }

        canEdit = 1;
        if (readApp == null || readApp.specialConfig == null || readApp.specialConfig.getMemberNickName() == null) {
            canEdit = 1;
        } else {
            canEdit = readApp.specialConfig.getMemberNickName().getCanEdit();
        }

        if (canEdit == 0) {
            if (personalInfotNickname_into != null) {
                personalInfotNickname_into.setVisibility(View.INVISIBLE);
            }
        } else {
            if (personalInfotNickname_into != null) {
                personalInfotNickname_into.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initEvents() {
        preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        // The presenter must exist and be initialised before loadUserInfo, so that
        // loadOtherAccounts can be requested at its end.
        accountPresenter = new AccountPresenter(this);
        accountPresenter.init();
        loadUserInfo();
    }

    /**
     * Fills the fields from the application's account only when logged in, then loads the avatar
     * and fills the views. Last it asks for linked accounts, which arrive in
     * onThirdPartyInfoLoaded. Sticky AccountHolder events run it again.
     */
    private void loadUserInfo() {
        if (ReaderApplication.isLogin) {
            account5 = readApp.getAccount();
            fillFromAccount(account5);
        }
        if (headUrl != null && !headUrl.equals("")) {
            // Connected on Wi-Fi, Glide loads the head URL. Connected on another network, only the
            // placeholder is shown. With no connection, Glide is still asked to load the URL.
            if (readApp.connStateHelper.connState) {
                if (readApp.connStateHelper.isWifi) {
                    Glide.with(context).load(headUrl).asBitmap().placeholder(R.drawable.me_icon_head).into(personalInfoHead);
                } else {
                    personalInfoHead.setImageResource(R.drawable.me_icon_head);
                }
            } else {
                Glide.with(context).load(headUrl).asBitmap().placeholder(R.drawable.me_icon_head).into(personalInfoHead);
            }
            // In gray mode the avatar gets a gray colour filter so it matches the rest of the
            // screen.
            if (grayMode) {
                personalInfoHead.setColorFilter(DrawableUtil.getGrayFilter());
            }
        } else {
            // A blank head URL sets the placeholder as background, not as the image.
            personalInfoHead.setBackgroundResource(R.drawable.me_icon_head);
        }

        fillUserInfo();
        if (accountPresenter != null && account5 != null) {
            accountPresenter.loadOtherAccounts(account5, ReaderApplication.appVersion);
        }
    }

    @Override
    public void onThirdPartyInfoLoaded(String userInfo) {
        if (account5 == null) {
            account5 = Account.objectFromData(cache.getString("login_siteID_" + ReaderApplication.siteId));
        }
        if (account5 != null) {
            if (account5.getIsThirdPartyLogin()) {// 第三方登录隐藏部分按钮
                snsLayout.setVisibility(View.GONE);
                tv_otherlogin_bind.setVisibility(View.GONE);
            } else {
                snsLayout.setVisibility(View.VISIBLE);
                tv_otherlogin_bind.setVisibility(View.VISIBLE);
                try {
                    // A null answer reads the last cached copy. A non-null answer is cached only
                    // when it is valid JSON, and that cached copy is where getOtherAccountOid
                    // later finds each oid.
                    if (userInfo == null) {
                        userInfo = cache.getString("other_accounts_siteID_" + ReaderApplication.siteId);
                    } else {
                        if (JsonValidator.isValidJson(userInfo)) {
                            cache.putString("other_accounts_siteID_" + ReaderApplication.siteId, userInfo);
                        }
                    }
                    // Presence of a platform key under data marks it bound and shows its nickname;
                    // absence clears both. Example: data holding only tencent_QQ with a nickname
                    // gives qqBound true and the other two false. A JSONException partway leaves
                    // the flags set so far.
                    if (!StringUtils.isBlank(userInfo)) {
                        JSONObject json = new JSONObject(userInfo);
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("sina_weibo")) {
                            weiboBound = true;
                            JSONObject object = data.getJSONObject("sina_weibo");
                            sina_nickname.setText(object.getString("nickname"));
                        } else {
                            weiboBound = false;
                            sina_nickname.setText("");
                        }
                        if (data.has("tencent_wechat")) {
                            wechatBound = true;
                            JSONObject object = data.getJSONObject("tencent_wechat");
                            wechat_nickname.setText(object.getString("nickname"));
                        } else {
                            wechatBound = false;
                            wechat_nickname.setText("");
                        }
                        if (data.has("tencent_QQ")) {
                            qqBound = true;
                            JSONObject object = data.getJSONObject("tencent_QQ");
                            qq_nickname.setText(object.getString("nickname"));
                        } else {
                            qqBound = false;
                            qq_nickname.setText("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateBindAlpha(qqBound, weiboBound, wechatBound);
                hideLoading();
            }
        }
        updateSwitches();
    }

    @Override
    public void showNetError() {
    }

    @Override
    public void showException(String error) {
    }

    /**
     * Builds a new dialog on each call, and hideLoading dismisses whichever one progressDialog
     * points to at that moment.
     */
    @Override
    public void showLoading() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交...请稍后");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Nulls the reference after dismissing, so extra calls from the several success and
        // failure paths do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showError(String error) {
        ToastUtil.showShort(PersonalInfoActivity.this, error);
    }

    /**
     * Publishes the saved account as a sticky event so screens created later also receive it, then
     * closes this one.
     */
    @Override
    public void onAccountSaved(Account data, boolean isLogin) {
        EventBus.getDefault().postSticky(new MemberSession.AccountHolder(data));
        hideLoading();
        finish();
    }

    @Override
    public void onUpdateInfoResult(String result) {
        // Success is recognised only by exact equality with the server's success message; any
        // other text is shown as a toast. On success, the values just submitted are applied to a
        // fresh loadAccount copy and re-cached as JSON under the site's login key, so the next
        // load sees them.
        if ("修改资料成功！".equals(result)) {
            Account account = loadAccount();
            account.getMember().setNickname(nickname);
            account.getMember().setBirthday(birthday);
            account.getMember().setSex(sex);
            if (!StringUtils.isBlank(result)) {
                ToastUtil.showShort(context, result);
            }
            cache.remove("login_siteID_" + ReaderApplication.siteId);
            cache.putString("login_siteID_" + ReaderApplication.siteId, new Gson().toJson(account));

            // Nicknames holding a backslash are stored escaped and shown through
            // StringUtils2.unescape.
            if (account.getMember().getNickname().contains("\\")) {
                personalInfoEtNickname.setText(StringUtils2.unescape(nickname));
            } else {
                personalInfoEtNickname.setText(nickname);
            }
            personalBirthday.setText(birthday);
            if (!TextUtils.isEmpty(sex)) {
                // Sex code "1" maps to the first label and sexIndex 0, and "2" maps to the second
                // label and sexIndex 1. Another non-empty code leaves the field as it was. Empty
                // clears the text and shows the hint.
                if (sex.equals("1")) {
                    personalSex.setText("男");
                    sexIndex = 0;
                } else if (sex.equals("2")) {
                    personalSex.setText("女");
                    sexIndex = 1;
                }
            } else {
                sex = "";
                personalSex.setText("");
                personalSex.setHint("请选择性别");
            }
        } else {
            ToastUtil.showShort(this, result);
        }
    }

    /**
     * Caps the nickname field at charMaxNum characters. When the length seen in beforeTextChanged
     * is over 13, it removes the character just before the cursor and writes the text back.
     */
    class NicknameLengthWatcher implements TextWatcher {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;
        private final int charMaxNum = 13;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = personalInfoEtNickname.getSelectionStart();
            selectionEnd = personalInfoEtNickname.getSelectionEnd();
            // The inner length check is always true once the outer one passes. The try catches
            // failures from delete or setSelection when the cursor positions do not fit the
            // shortened text.
            if (temp.length() > charMaxNum) {
                if (temp.length() > 0) {
                    try {
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart;
                        // setText fires this watcher again. On that pass the text is back within
                        // the cap, so nothing more is removed.
                        personalInfoEtNickname.setText(s);
                        personalInfoEtNickname.setSelection(tempSelection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uploads the chosen image to the portrait URL for the member's userid, so account5 must be
     * loaded. Success updates and re-caches the account and closes the screen. Failure restores
     * the previous avatar through uiHandler and keeps the screen open. The temporary image is
     * deleted on every outcome.
     */
    public void uploadAvatar(final String photoPath) {
        NetworkClient.getInstance().uploadFile(MemberApi.getInstance().getUploadPortraitUrl(account5.getMember().getUserid()),
                photoPath, new EpaperCallback<String>() {
                    @Override
                    public void onStart() {
                        // onStart replaces progressDialog with its own dialog, so hideLoading in
                        // the callbacks dismisses this one.
                        progressDialog = new ProgressDialog(PersonalInfoActivity.this);
                        progressDialog.setMessage("正在提交,请稍后...");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        ResultBean resultB = ResultBean.objectFromData(result);
                        // Status 0 means success. The new head path is read from the data object's
                        // head key, and optString yields an empty string when that key is missing.
                        if (resultB != null && resultB.getStatus() == 0) {
                            //上传成功
                            String avatarPath = "";

                            try {
                                JSONObject json = new JSONObject(resultB.data.toString());
                                avatarPath = json.optString("head");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A fresh loadAccount copy is updated and saved, then posted as a
                            // sticky AccountHolder so the other screens pick up the new avatar.
                            account5 = loadAccount();
                            account5.getMember().setHead(avatarPath);
                            saveAccount(new Gson().toJson(account5));

                            deleteTempImage(photoPath);
                            EventBus.getDefault().postSticky(new MemberSession.AccountHolder(account5));
                            ToastUtil.showShort(context, "更新头像成功");
                            hideLoading();
                            finish();
                        } else {
                            // Message 1 reloads the previous headUrl into the avatar, replacing
                            // the preview of the image that failed to upload.
                            if (uiHandler != null) {
                                uiHandler.sendMessage(uiHandler.obtainMessage(1));
                            }
                            hideLoading();

                            deleteTempImage(photoPath);

                            if (resultB != null) {
                                // A space is added after the server message before it is shown.
                                ToastUtil.showShort(context, (resultB).getMessage() + " ");
                            }
                        }
                    }

                    @Override
                    public void onError(String ex) {
                        // A transport failure reverts the avatar the same way as a non-zero
                        // status.
                        if (uiHandler != null) {
                            uiHandler.sendMessage(uiHandler.obtainMessage(1));
                        }
                        ToastUtil.showShort(PersonalInfoActivity.this, "更新头像失败，请稍后再试");
                        hideLoading();

                        deleteTempImage(photoPath);
                    }
                });
    }

    /**
     * Deletes the image and then tries its parent directory. File.delete removes a directory only
     * when it is empty, so the parent survives if other files remain.
     */
    private void deleteTempImage(String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();

            File parent = file.getParentFile();
            if (parent.exists()) {
                parent.delete();
            }
        }
    }

    /**
     * Runs on the main thread. Message 1 reloads headUrl, which stays at the value from the last
     * fillFromAccount until a successful upload. onDestroy nulls this field, so upload callbacks
     * that arrive later skip the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 更换头像
                    if (personalInfoHead != null) {
                        Glide.with(context).load(headUrl).asBitmap()
                                .placeholder(R.drawable.me_icon_head).into(personalInfoHead);
                    }
                    break;
            }
        }
    };

    /**
     * Copies the account into the views. The username and email fields are read-only. The phone is
     * masked. Password editing is shown unless isWechatLoginSuccess is set.
     */
    private void fillUserInfo() {
        // Does nothing when account5 is null, which leaves the views at their layout defaults for
        // a logged-out user.
        if (account5 != null) {
            personalInfoEtUserName.setText(account5.getMember().getUsername());
            // Username and email are shown but disabled, so only the dialogs can change profile
            // data.
            personalInfoEtUserName.setEnabled(false);

            if (account5.getMember().getNickname().contains("\\")) {
                personalInfoEtNickname.setText(StringUtils2.unescape(account5.getMember().getNickname()));
            } else {
                personalInfoEtNickname.setText(account5.getMember().getNickname());
            }
            personalInfoEtEmail.setText(account5.getMember().getEmail());
            personalInfoEtEmail.setEnabled(false);
            personalBirthday.setText(account5.getMember().getBirthday());
            String phone = account5.getMember().getPhone();
            if (ReaderApplication.isLogin) {
                // Uses the same rule as the phone tap in onClick, so the label matches where that
                // tap leads: binding a phone for a third-party login without one, or changing it
                // otherwise.
                if (account5.getIsThirdPartyLogin() && (readApp != null && readApp.specialConfig != null && readApp.specialConfig.getBindPhone() == 0) && StringUtils.isBlank(phone)) {
                    tv_change_phone.setText("绑定手机号");
                } else {
                    tv_change_phone.setText("修改手机号");
                }
            }

            if (!TextUtils.isEmpty(account5.getMember().getPhone())) {
                if (!TextUtils.isEmpty(phone)) {
                    // The regex masks the middle four digits of an eleven-digit run. Example:
                    // 12345678901 becomes 123****8901. A number without that digit pattern is
                    // shown unchanged.
                    String phone_star = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})",
                            "$1****$2");
                    personalInfoEtMoilephone.setText(phone_star);
                } else {
                    personalInfoEtMoilephone.setText(phone);
                }
            }

            // The password row is hidden when the application flags a successful WeChat login.
            if (!readApp.isWechatLoginSuccess) {
                personal_info_btn_edit_password.setVisibility(View.VISIBLE);
            } else {
                personal_info_btn_edit_password.setVisibility(View.GONE);
            }

            String sex = account5.getMember().getSex();
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals("1")) {
                    personalSex.setText("男");
                    sexIndex = 0;
                } else if (sex.equals("2")) {
                    personalSex.setText("女");
                    sexIndex = 1;
                }
            } else {
                personalSex.setText("");
                personalSex.setHint("请选择性别");
                // The local sex variable shadows the field, so this.sex is needed to reset the
                // working value that submitUserInfo sends.
                this.sex = "";
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Delivered on the main thread. Only event code 400004 with a non-empty phone string updates
     * the masked number and sets the label to change mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePhone(final MemberSession.TripleValueHolder payload) {
        if (payload.first == 400004) {
            String phone = (String) payload.payload;
            if (!TextUtils.isEmpty(phone)) {
                String phone_star = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})",
                        "$1****$2");
                personalInfoEtMoilephone.setText(phone_star);
                tv_change_phone.setText("修改手机号");
            }
        }
    }

    private boolean validateInput() {
        // A blank nickname is rejected, and the field is focused and selected. Email is checked
        // only when present, and it holds the stored address because its field is disabled.
        if (StringUtils.isBlank(nickname)) {
            ToastUtil.showShort(this, "昵称不能为空");
            personalInfoEtNickname.requestFocus();
            personalInfoEtNickname.selectAll();
            return false;
        }
        if (!StringUtils.isBlank(email) && !AppUtils.isEmail(email)) {
            ToastUtil.showShort(this, "邮箱格式不正确");
            personalInfoEtEmail.requestFocus();
            personalInfoEtEmail.selectAll();
            return false;
        }
        return true;
    }

    private void submitUserInfo() {
        // Nothing is sent for a logged-out user or when validation fails.
        if (!ReaderApplication.isLogin) {
            return;
        }
        if (!validateInput()) {
            return;
        }
        // LinkedHashMap keeps the keys in insertion order: uid, nickname, optional sex, birthday.
        // Sex is added only when non-blank, and the presenter call is chosen by its presence.
        // Example: sex "" sends three keys through updateUserInfoNoSex.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", userId);
        params.put("nickname", nickname);
        if (!StringUtils.isBlank(sex)) {
            params.put("sex", sex);
        }
        params.put("birthday", birthday);
        if (params.containsKey("sex")) {
            accountPresenter.updateUserInfo(params, ReaderApplication.appVersion);
        } else {
            accountPresenter.updateUserInfoNoSex(params, ReaderApplication.appVersion);
        }
    }

    private MaterialDialog unbindDialog;
    private MaterialDialog unbindSuccessDialog;
    /**
     * Confirmation for unbinding. OK dismisses first, then checks the network. When offline it
     * shows a failure toast and never calls the presenter. Otherwise it passes true as the current
     * bound state, the same value a tap on a bound platform icon passes.
     */
    private void showUnbindDialog(final String platform) {
        unbindDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.view_personal_unbind, false)
                .show();
        View dialogView = unbindDialog.getCustomView();
        TypefaceTextView tv_cancel = (TypefaceTextView) dialogView.findViewById(R.id.tv_cancel);
        TypefaceTextView tv_ok = (TypefaceTextView) dialogView.findViewById(R.id.tv_ok);
        tv_ok.setTextColor(Color.parseColor(themeColor));
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unbindDialog.isShowing()) {
                    unbindDialog.dismiss();
                }
                if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                    ToastUtil.showShort(context.getApplicationContext(), "解绑失败");
                    return;
                }
                accountPresenter.changeThirdPartyBinding(platform, account5, true, getOtherAccountOid(platform), ReaderApplication.appVersion);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unbindDialog.isShowing()) {
                    unbindDialog.dismiss();
                }
            }
        });
    }

    private void showUnbindSuccessDialog() {
        // The message is built from the flags and phone at the moment the dialog opens.
        String str = buildUnbindSuccessMessage();
        unbindSuccessDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.view_personal_unbind_success, false)
                .show();
        View dialogView = unbindSuccessDialog.getCustomView();
        TypefaceTextView tv_ok = (TypefaceTextView) dialogView.findViewById(R.id.tv_ok);
        ImageView close = (ImageView) dialogView.findViewById(R.id.btn_close);
        ImageView logo = (ImageView) dialogView.findViewById(R.id.logo);
        TypefaceTextView content = (TypefaceTextView) dialogView.findViewById(R.id.content);

        // In gray mode the dialog's logo gets the gray filter too.
        if (grayMode) {
            logo.setColorFilter(DrawableUtil.getGrayFilter());
        }
        tv_ok.setTextColor(Color.parseColor(themeColor));
        content.setText(str);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unbindSuccessDialog.isShowing()) {
                    unbindSuccessDialog.dismiss();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unbindSuccessDialog.isShowing()) {
                    unbindSuccessDialog.dismiss();
                }
            }
        });
    }

    /**
     * Lists the remaining ways to log in, each label followed by a separator, then drops the final
     * character to remove the last separator. Example: wechatBound true and a phone present gives
     * two labels joined by one separator. At least one of the four conditions must hold, because
     * the trim uses substring(0, length - 1).
     */
    private String buildUnbindSuccessMessage() {
        String note = "";
        if (wechatBound) {
            note += "微信、";
        }
        if (weiboBound) {
            note += "新浪微博、";
        }
        if (!TextUtils.isEmpty(account5.getMember().getPhone())) {
            note += "手机号、";
        }
        if (qqBound) {
            note += "QQ、";
        }
        note = note.substring(0, note.length() - 1);
        note = "你还可以使用" + note + "登录此账号哦";
        return note;
    }

    @Override
    public void onWeiboUnbound() {
        // Unbinding any of the three platforms shows the same success dialog.
        showUnbindSuccessDialog();
    }

    @Override
    public void onQqUnbound() {
        showUnbindSuccessDialog();
    }

    @Override
    public void onWechatUnbound() {
        showUnbindSuccessDialog();
    }

    /**
     * 0 selects radio_man and stands for sex code "1"; 1 selects radio_women and stands for code
     * "2".
     */
    private int sexIndex = 0;
    private MaterialDialog sexDialog;
    private void showSexDialog() {
        // The starting choice comes from the displayed text, not the sex field: only the second
        // label preselects radio_women, and anything else, including blank, preselects radio_man.
        String gender = personalSex.getText().toString().trim();
        if ("女".equals(gender)) {
            sexIndex = 1;
        } else {
            sexIndex = 0;
        }
        sexDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.view_personal_change_sex, false)
                .show();
        View dialogView = sexDialog.getCustomView();
        TypefaceTextView tv_cancel = (TypefaceTextView) dialogView.findViewById(R.id.tv_cancel);
        TypefaceTextView tv_ok = (TypefaceTextView) dialogView.findViewById(R.id.tv_ok);
        final RadioButton manRadio = (RadioButton) dialogView.findViewById(R.id.radio_man);
        RadioButton womenRadio = (RadioButton) dialogView.findViewById(R.id.radio_women);
        tv_ok.setTextColor(grayMode ? Color.BLACK : Color.parseColor(themeColor));
        if (sexIndex == 1) {
            womenRadio.setChecked(true);
        } else {
            manRadio.setChecked(true);
        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the code into the working sex field before submitting, so the request and
                // the later onUpdateInfoResult both use the new value. Cancel leaves it unchanged.
                if (manRadio.isChecked()) {
                    sexIndex = 0;
                    sex = "1";
                } else {
                    sexIndex = 1;
                    sex = "2";
                }
                submitUserInfo();
                if (sexDialog.isShowing()) {
                    sexDialog.dismiss();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sexDialog.isShowing()) {
                    sexDialog.dismiss();
                }
            }
        });
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // isShown filters out calls made when the picker view is not on screen.
            if (view.isShown()) {
                birthYear = year;
                String months = "";
                String days = "";
                // monthOfYear is zero-based, so it is incremented and then zero-padded. For
                // example, 8 gives "09", 9 gives "10", and dayOfMonth 7 gives "07". The birthday
                // is sent as year-month-day with two-digit month and day.
                if (monthOfYear < 9) {
                    birthMonth = monthOfYear + 1;
                    months = "0" + birthMonth;
                } else {
                    birthMonth = monthOfYear + 1;
                    months = String.valueOf(birthMonth);
                }
                if (dayOfMonth < 10) {
                    birthDay = dayOfMonth;
                    days = "0" + birthDay;
                } else {
                    birthDay = dayOfMonth;
                    days = String.valueOf(birthDay);
                }
                // birthMonth ends up holding the zero-based month. showBirthdayPicker resets all
                // three fields to today before each use.
                birthMonth = monthOfYear;
                birthday = birthYear + "-" + months + "-" + days;
                submitUserInfo();
            }
        }
    };

    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private void showBirthdayPicker() {
        // 弹出日期选择器
        Calendar now = Calendar.getInstance();
        // The picker always opens on today's date, not the stored birthday.
        birthYear = now.get(Calendar.YEAR);
        birthMonth = now.get(Calendar.MONTH);
        birthDay = now.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
        // The maximum is now, so a future date cannot be picked.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.show();
    }

    private MaterialDialog nicknameDialog;
    private void showNicknameDialog() {
        nicknameDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.view_personal_change_nick, false)
                .show();
        View dialogView = nicknameDialog.getCustomView();
        // The dialog starts with the current nickname, with the cursor at the end.
        final TypefaceEditText nicknameEdit = (TypefaceEditText) dialogView.findViewById(R.id.et_nick);
        nicknameEdit.setText(personalInfoEtNickname.getText());
        nicknameEdit.setSelection(personalInfoEtNickname.getText().length());
        EditTextStyler.applyStyle(nicknameEdit, nightMode, grayMode);
        // The border colour follows night mode: a darker gray in night mode, a light gray
        // otherwise.
        if (nightMode) {
            nicknameEdit.setBackgroundDrawable(DrawableUtil.createShapeDrawable(0, Color.parseColor("#666666"), 1, 0, 0, 6));
        } else {
            nicknameEdit.setBackgroundDrawable(DrawableUtil.createShapeDrawable(0, Color.parseColor("#DDDDDD"), 1, 0, 0, 6));
        }
        TypefaceTextView tv_cancel = (TypefaceTextView) dialogView.findViewById(R.id.tv_cancel);
        TypefaceTextView tv_ok = (TypefaceTextView) dialogView.findViewById(R.id.tv_ok);
        tv_ok.setTextColor(grayMode ? Color.BLACK : Color.parseColor(themeColor));
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing and the dialog stays open. Otherwise the trimmed
                // text becomes the working nickname. Up to 30 characters, it hides the keyboard,
                // submits and closes. Longer text shows a toast and keeps the dialog open.
                // Whitespace-only input trims to empty and is then refused by validateInput.
                if (!TextUtils.isEmpty(nicknameEdit.getText())) {
                    nickname = nicknameEdit.getText().toString().trim();
                    int length = nickname.length();
                    int maxNumber = 30;
                    if (length <= maxNumber) {
                        View currentFocus = getCurrentFocus();
                        if (currentFocus != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        submitUserInfo();
                        if (nicknameDialog.isShowing()) {
                            nicknameDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nicknameDialog.isShowing()) {
                    nicknameDialog.dismiss();
                }
            }
        });
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first also runs the popup's dismiss listener, which restores the window
            // alpha before the camera or gallery opens.
            avatarPopup.dismiss();
            switch (v.getId()) {
                case R.id.modify_userinfo_take_photo:
                    openCamera("take");
                    break;
                case R.id.modify_userinfo_pick_photo:
                    openGallery();
                    break;
                default:
                    break;
            }
        }
    };

    private void openGallery() {
        // Each missing permission asks for both storage permissions with code 1 and returns. The
        // gallery then opens from onRequestPermissionsResult once the first result is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        } else {
            try {
                Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, pickPhotoRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openCamera(String action) {
        // Both camera permission checks request the pair with code 2. When granted,
        // onRequestPermissionsResult repeats the capture setup itself.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, cameraPermissions, 2);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, cameraPermissions, 2);
        } else {
            try {
                if (action.equals("take")) {
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // 将拍摄的照片保存
                    tempPhotoPath = Environment.getExternalStorageDirectory() + "/southerndaily/images/tmp.jpg";
                    File temp = new File(tempPhotoPath);
                    // Creates the images directory when the file is absent, or deletes a leftover
                    // file so the camera writes a new one at the same path.
                    if (!temp.exists()) {
                        temp.getParentFile().mkdirs();
                    } else {
                        if (temp.exists()) {
                            temp.delete();
                        }
                    }
                    // The authority is the package name plus ".provider", which must match a
                    // FileProvider entry declared for the app.
                    photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", temp);
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(takePhotoIntent, takePhotoRequestCode);
                } else if (action.equals("pick")) {
                    Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    openAlbumIntent.setType("image/*");
                    startActivityForResult(openAlbumIntent, pickPhotoRequestCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so a new instance of this activity in the same process still sees the capture URI
     * when the camera result arrives.
     */
    private static Uri photoUri;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, pickPhotoRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(context, "您需要同意开启存储权限");
                }
                break;
            case 2:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // 将拍摄的照片保存
                        tempPhotoPath = Environment.getExternalStorageDirectory() + "/southerndaily/images/tmp.jpg";
                        File temp = new File(tempPhotoPath);
                        if (!temp.exists()) {
                            temp.getParentFile().mkdirs();
                        } else {
                            if (temp.exists()) {
                                temp.delete();
                            }
                        }
                        // Below API 24 a file URI is passed. From 24 on, passing file URIs to
                        // another app throws FileUriExposedException, so the FileProvider URI is
                        // used.
                        if (Build.VERSION.SDK_INT < 24) {
                            photoUri = Uri.fromFile(temp);
                        } else {
                            photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", temp);
                        }
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(takePhotoIntent, takePhotoRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(context, "您需要同意开启相机权限");
                }
                break;
        }
    }

    private String tempPhotoPath;

    /**
     * Request codes for camera, gallery and crop. The unregister screen uses 100, and
     * onActivityResult matches on these values.
     */
    protected int takePhotoRequestCode = 1000;//相机拍照
    protected int pickPhotoRequestCode = 1001;//相册获取

    protected int cropRequestCode = 1002;//裁剪
    protected String clipImagePath;//选择照片返回的路径
    private String selectedPicPath;
    private BitmapFactory.Options decodeOptions;
    private String photoName, compressedPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //相册选择
        if (requestCode == pickPhotoRequestCode && resultCode == -1 && null != data) {
            // resultCode -1 is Activity.RESULT_OK. The picked image's file path is read through
            // its DATA column.
            Uri uri = data.getData();
            String imgTest = getRealPathFromUri(uri);
            selectedPicPath = FileStore.resolvePath(imgTest);

            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // The cursor is moved to the first row before the null and count checks below, and it
            // is not closed in this method.
            Cursor cursor = getContentResolver().query(uri,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor != null && cursor.getColumnCount() > 0 && cursor.getCount() > 0) {
                String picturePath = cursor.getString(columnIndex);
                // GIF images are refused: the picker is reopened and a toast says animated images
                // are not supported.
                if (picturePath.endsWith(".gif")) {
                    try {
                        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, pickPhotoRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.showShort(context, "头像上传不支持动图");
                } else {
                    // The original file path goes to SelectImageActivity for cropping, and its
                    // result comes back with cropRequestCode.
                    String headPhoto = picturePath.substring(picturePath.lastIndexOf("/") + 1);
                    Intent intent = new Intent(PersonalInfoActivity.this, SelectImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("picturePath", picturePath);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, cropRequestCode);
                }
            }
        } else if (requestCode == takePhotoRequestCode && resultCode == -1) {
            // Without mounted external storage a camera result is ignored.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
            } else {
                // The captured image is decoded from photoUri with 400 by 400 bounds and saved
                // under a millisecond timestamp name, and that copy goes to cropping.
                photoName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                Bitmap bitmap = BitmapDecoder.decodeUri(this, photoUri, 400, 400);
                compressedPath = FileStore.saveBitmap(bitmap, photoName);

                Intent intent = new Intent(PersonalInfoActivity.this, SelectImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("picturePath", compressedPath);
                intent.putExtras(bundle);
                startActivityForResult(intent, cropRequestCode);
            }
        } else if (requestCode == cropRequestCode && resultCode == -1 && data != null) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // The crop screen returns its output path under "clip_img", wrapped as a single JPG
            // entry for showSelectedImage.
            clipImagePath = data.getExtras().getString("clip_img");
            hashMap.put("JPG", clipImagePath);
            showSelectedImage(hashMap);

        } else if (requestCode == 100 && resultCode == 100) {
            // A result of 100 from the unregister screen is passed on to this activity's caller,
            // and the screen closes.
            setResult(100);
            finish();
        }
    }

    private void showSelectedImage(HashMap<String, Object> imageItem) {
        if (imageItem != null && imageItem.size() > 0) {
            // inSampleSize 4 decodes at a quarter of each dimension, so 1200x1600 becomes 300x400.
            // ARGB_4444 uses two bytes per pixel. This bitmap is only for the preview.
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = 4;
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
            decodeOptions.inPurgeable = true;
            decodeOptions.inInputShareable = true;

            Bitmap bitMap = null;
            String loadPath = null;
            // Only the JPG key is produced in this file. The Camera and Video keys leave loadPath
            // null.
            for (Map.Entry<String, Object> sel : imageItem.entrySet()) {
                System.out.println(sel.getKey() + ":" + sel.getValue() + ":"
                        + sel.hashCode());
                String type = sel.getKey();
                Object value = sel.getValue();
                if (type.equals("JPG")) {
                    loadPath = (String) value;
                    bitMap = BitmapFactory.decodeFile(loadPath, decodeOptions);
                } else if (type.equals("Camera")) {
                    bitMap = (Bitmap) value;
                } else if (type.equals("Video")) {
                    bitMap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.movie_player);
                }
                // A failed decode stops with a toast before anything is shown or uploaded.
                if (bitMap == null) {

                    Toast.makeText(PersonalInfoActivity.this, "图片创建失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                int degree = 0;
                ExifInterface exif = null;
                // EXIF is read from loadPath. A failure is caught and leaves degree at 0, so the
                // image is shown unrotated.
                try {
                    exif = new ExifInterface(loadPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (exif != null) {
                    // 读取图片中相机方向信息
                    int ori = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    // Only the 90, 180 and 270 rotation tags are handled. Other orientations,
                    // mirrored ones included, give no rotation.
                    switch (ori) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                    }
                }
                if (degree != 0) {
                    // 旋转图片
                    Matrix m = new Matrix();
                    // Rotation applies to the preview bitmap only; the file at loadPath is
                    // uploaded as it is.
                    m.postRotate(degree);
                    bitMap = Bitmap.createBitmap(bitMap, 0, 0,
                            bitMap.getWidth(), bitMap.getHeight(), m, true);
                }
                if (personalInfoHead != null) {
                    if (grayMode) {
                        personalInfoHead.setColorFilter(DrawableUtil.getGrayFilter());
                    }
                    personalInfoHead.setImageBitmap(bitMap);
                    personalInfoHead.setScaleType(CircleImageView.ScaleType.CENTER_CROP);
                    // The upload starts only when the avatar view is still bound.
                    uploadAvatar(loadPath);
                }
            }
        }
    }

    private void fillFromAccount(Account data) {
        // A null account leaves every working field as it was. For a third-party login, the
        // platform-binding section and its caption are hidden.
        if (data != null) {
            userId = data.getMember().getUid();
            headUrl = data.getMember().getHead();
            nickname = data.getMember().getNickname();
            email = data.getMember().getEmail();
            phone = data.getMember().getPhone();
            birthday = data.getMember().getBirthday();
            sex = data.getMember().getSex();
            if (data.getIsThirdPartyLogin()) {
                snsLayout.setVisibility(View.GONE);
                tv_otherlogin_bind.setVisibility(View.GONE);
            } else {
                snsLayout.setVisibility(View.VISIBLE);
                tv_otherlogin_bind.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLogoutMessage(String responseObject) {
        // A non-null response posts a non-sticky OutLoginBean, so only subscribers registered at
        // that moment receive it.
        if (responseObject != null) {
            OutLoginBean out = new OutLoginBean();
            out.setName("退出了");
            EventBus.getDefault().post(out);
        }
    }

    /**
     * Returns the DATA column of the first row, or "" when the query returns no cursor or no rows.
     * getColumnIndexOrThrow throws IllegalArgumentException when the column is absent.
     */
    protected String getRealPathFromUri(Uri contentUri) {
        String result = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null,
                null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Sticky, so it also runs at registration with the last AccountHolder. Every account post
     * reloads the screen, including the null-account post from logout, after which isLogin is
     * false and account5 is not replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshLoginInfo(MemberSession.AccountHolder payload) {
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are removed and the handler is nulled, so upload callbacks that
        // arrive after destruction skip the revert step.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        // Unregisters what initViews registered, and dismisses any loading dialog before the
        // window goes away.
        EventBus.getDefault().unregister(this);
        hideLoading();
        super.onDestroy();
    }
}
