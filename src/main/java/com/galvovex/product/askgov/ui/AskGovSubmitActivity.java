/*
 * Runs a form that collects a question's category, department, region, title, content, contact
 * details and up to nine media items, and hands them to AskGovPresenter for upload. Setup runs in
 * initViews and then initEvents. initEvents loads the groups config from the intent, reads regions
 * and departments from ContentCache, refreshes departments in the background, and starts
 * SplashPresenterImpl, whose showConfig callback sets the length limits. A submit click validates
 * the input, locks the form, may shrink a large video on a worker thread, and then calls doSubmit.
 * The presenter answers through onSubmitResult, onSubmitFailed, onTokenExpired or
 * onUploadProgress, and each of these unlocks the form. mediaList is shared by the grid adapter,
 * the pickers and the upload, and always ends with an add-media placeholder while it holds fewer
 * than nine items.
 */
package com.galvovex.product.askgov.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.adapter.MediaGridAdapter;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.askgov.bean.AskGovGrideBean;
import com.galvovex.product.askgov.bean.RegionBean;
import com.galvovex.product.askgov.presenter.AskGovPresenter;
import com.galvovex.product.askgov.view.AskGovView;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.home.view.ItemMoveListener;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.CacheDirUtils;
import com.galvovex.product.util.CacheFileUtils;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EditTextStyler;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.NavigationBarUtils;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.multiplechoicealbun.AlbumActivity;
import com.galvovex.product.util.multiplechoicealbun.ImageDelActivity;
import com.galvovex.product.util.multiplechoicealbun.bitmap.BitmapDecoder;
import com.galvovex.product.util.multiplechoicealbun.bitmap.BitmapSaver;
import com.galvovex.product.view.CheckBoxSample;
import com.galvovex.product.view.LoadingDialog;
import com.galvovex.product.view.nicespinner.NiceSpinner;
import com.galvovex.product.welcome.beans.ConfigResponse;
import com.galvovex.product.welcome.beans.QaConfBean;
import com.galvovex.product.welcome.beans.QaDepartmentsConfBean;
import com.galvovex.product.welcome.beans.QaGroupsConfBean;
import com.galvovex.product.welcome.presenter.SplashPresenter;
import com.galvovex.product.welcome.presenter.SplashPresenterImpl;
import com.galvovex.product.welcome.view.ConfigView;
import com.galvovex.product.widget.TypefaceEditText;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.reflect.TypeToken;
import com.hw.videoprocessor.VideoProcessor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONObject;

/**
 * Acts as the view for two presenters: AskGovPresenter reports submit outcomes through the
 * AskGovView callbacks, and SplashPresenterImpl delivers site config through showConfig.
 */
public class AskGovSubmitActivity extends BaseActivity implements AskGovView, ItemMoveListener, ConfigView {

    private String name;
    private String phone;
    private String title;
    private String content;
    /**
     * Defaults to "0" so that Integer.parseInt(uid) in buildVideoJson still gets a number when no
     * account is loaded.
     */
    private String uid = "0";
    private String userId = "0";
    private String nickname;
    private String device;
    /**
     * Stays empty unless loadAccount returns an account; submit reads it again from the account
     * just before sending.
     */
    private String token = "";
    private String departmentId;
    private String departmentName;
    private String typeId;
    private String typeName;
    private String cityId;
    private String cityName;
    /**
     * Media kind of the last grid item clicked or the last picker result. It is passed to the
     * presenter as is, so it reflects the most recent interaction rather than the whole list.
     */
    private String mediaType;
    Column column;
    public ArrayList<String> videoThumbnails = new ArrayList<>();
    public ArrayList<String> dataList = new ArrayList<>();
    /**
     * Grid contents and upload source. Items of type 0 are pictures, type 1 is a video and type 2
     * is the "camera_default" add tile. The add tile is kept last by always calling
     * removeCameraDefault before a change and addCameraDefault after it.
     */
    public ArrayList<AskGovGrideBean> mediaList = new ArrayList<AskGovGrideBean>();
    /**
     * Snapshot of mediaList taken in doSubmit. markBrowseStart may rewrite its paths without
     * touching what the grid shows.
     */
    public ArrayList<AskGovGrideBean> uploadList = new ArrayList<AskGovGrideBean>();
    /**
     * Secrecy box state; buildParams turns it into isOpen "2" when ticked and "1" otherwise.
     */
    private boolean secret;
    /**
     * When true, the contact fields are hidden, skipped by validation and left out of the request.
     */
    private boolean anonymous;
    /**
     * Starts true in bindListeners, and submit refuses to proceed while it is false.
     */
    private boolean agreed;
    /**
     * Fixed camera output location. It is rebuilt on each capture so that case 100 of
     * onActivityResult reads the photo the camera just wrote through tmpPicUri.
     */
    private String tmpPicPath;
    private Uri tmpPicUri;
    private Account account2;
    private AskGovBean editingBean;
    private JSONObject videoJson;
    /**
     * Parallel to regions: index i in cityNames is the name of regions.get(i). Every city selector
     * relies on this to turn a clicked position into catID.
     */
    private LinkedList<String> cityNames = new LinkedList<>();
    /**
     * Child region names of the top-level region last clicked in the city popup. It is replaced,
     * not cleared, on each click.
     */
    private LinkedList<String> subCityNames = new LinkedList<>();
    private LinkedList<String> typeNames = new LinkedList<>();
    ArrayList<RegionBean> regions;
    ArrayList<Map<String, String>> groupList;
    ArrayList<Map<String, String>> departmentList;
    private LinkedList<String> departmentNames = new LinkedList<>();
    /**
     * True from a passing validation until a presenter callback arrives. While it is set,
     * onBackPressed refuses to leave.
     */
    private boolean submitting = false;
    private QaConfBean qaConfig;
    private UploadProgressHandler handler;
    private int fileId;
    /**
     * Guards the submit button; a click while it is true only shows a wait toast.
     */
    private boolean uploading = false;
    private AskGovPresenter submitter;
    private ConfigResponse config;
    private PopupWindow cityPopup;
    private Drawable arrowDrawable;
    private int screenWidth;
    private TextView commitTips;
    private Dialog commitDialog;
    private MaterialProgressBar commitProgress;


    @Bind(R.id.askgov_layout)
    View parentView;

    @Bind(R.id.realname_layout)
    View realname_layout;

    @Bind(R.id.layout_askgov_part)
    LinearLayout layout_askgov_department;

    @Bind(R.id.BL_ET_title)
    TypefaceEditText topicView;

    @Bind(R.id.BL_ET_name)
    TypefaceEditText nameView;

    @Bind(R.id.btn_submit)
    Button btn_submit;

    @Bind(R.id.BL_ET_content)
    TypefaceEditText contentView;

    @Bind(R.id.BL_ET_tel)
    TypefaceEditText phoneView;

    @Bind(R.id.name_checkbox)
    CheckBoxSample nameAgree;

    @Bind(R.id.agreement_checkbox)
    CheckBoxSample agreement;

    @Bind(R.id.title_submit)
    TextView submitBtn;

    @Bind(R.id.secrecy_checkbox)
    CheckBoxSample secrecy;

    @Bind(R.id.see_live_submit_gridview)
    GridView vGridView;

    @Bind(R.id.city_choice)
    TextView cityChoice;

    @Bind(R.id.city_spinner)
    NiceSpinner citySpinner;

    @Bind(R.id.type_spinner)
    NiceSpinner typeSpinner;

    MediaGridAdapter imageAdapter;
    @Bind(R.id.part_spinner)
    NiceSpinner partSpinner;
    @Bind(R.id.agreement_tv)
    TextView agreementText;
    @Bind(R.id.edit_content_length_tv)
    TypefaceTextView edit_content_length_tv;
    @Bind(R.id.star1)
    TypefaceTextView star1;
    @Bind(R.id.star2)
    TypefaceTextView star2;
    @Bind(R.id.star3)
    TypefaceTextView star3;
    @Bind(R.id.star4)
    TypefaceTextView star4;
    @Bind(R.id.star5)
    TypefaceTextView star5;
    @Bind(R.id.tv_1)
    TypefaceTextView tv_1;
    @Bind(R.id.tv_type)
    TypefaceTextView tv_type;
    @Bind(R.id.tv_city)
    TypefaceTextView tv_city;
    @Bind(R.id.tv_department)
    TypefaceTextView tv_department;
    @Bind(R.id.secrecy_checkbox_ll)
    View secrecy_checkbox_ll;
    @Bind(R.id.tv_protocol_text)
    TextView tv_protocol_text;
    private SplashPresenter presenter = null;
    /**
     * Default limits, used when showConfig finds no qa settings. A value from config that fails to
     * parse falls back to 20 and 200 instead.
     */
    private int titleLimit = 30;
    private int contentLimit = 1000;
    /**
     * Requested with code 1 by pickMedia. onRequestPermissionsResult does not reopen the picker
     * for that code.
     */
    private static String[] READ_STORAGE_PERMISSIONS = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Requested with code 2 whenever write, read or camera access is missing. The write permission
     * is checked but is not part of this array.
     */
    private static String[] CAMERA_PERMISSIONS = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
    };

    /**
     * Must run before any parsing: setRegions and setDepartmentSpinner call clear() and addAll()
     * on these lists and would fail on null.
     */
    private void initLists() {
        regions = new ArrayList<>();
        groupList = new ArrayList<>();
        departmentList = new ArrayList<>();
    }


    /**
     * Called back by SplashPresenterImpl after presenter.start() in initEvents. The length
     * watchers are attached here even when config is null, in which case they use the field
     * defaults of 30 and 1000.
     */
    @Override
    public void showConfig(ConfigResponse config) {
        if (config != null) {
            this.config = config;
            new ArrayList<>();
            // Both limits are read only when the qa section has an askTo entry. Otherwise the
            // defaults stay, even if word counts are present.
            if (config.getSiteConfig() != null && config.getSiteConfig().getQa() != null && config.getSiteConfig().getQa().getAskTo() != null) {
                try {
                    titleLimit = Integer.parseInt(config.getSiteConfig().getQa().wordcount_title);
                } catch (Exception e) {
                    titleLimit = 20;
                }
                try {
                    contentLimit = Integer.parseInt(config.getSiteConfig().getQa().wordcount_content);
                } catch (Exception e) {
                    contentLimit = 200;
                }
            }
        }
        // Both watchers write to the same counter view, so editing the title shows the title's
        // count against titleLimit, and editing the content shows contentLimit.
        topicView.addTextChangedListener(new AskGovSubmitActivity.LimitTextWatcher(titleLimit, topicView, this));
        contentView.addTextChangedListener(new AskGovSubmitActivity.LimitTextWatcher(contentLimit, contentView, this));
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void showError(String Msg) {

    }

    /**
     * Server rejection path. It closes the progress dialog, shows a message and unlocks every
     * control that submit disabled, so the user can edit and resend.
     */
    @Override
    public void onSubmitFailed(String msg) {
        dismissCommitDialog();
        if (StringUtils.isBlank(msg)) {
            Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
        } else {
            // Swaps this exact server message for the same text that validateInput shows for a bad
            // phone format, so both checks read alike to the user.
            if (msg.equals("联系电话格式不正确")) {
                Toast.makeText(context, "手机号码格式不正确，请重新输入", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, msg + "", Toast.LENGTH_LONG).show();
            }
        }
        // Clearing both flags re-arms the submit button and the back key; without it the form
        // would stay locked after a failure.
        submitting = false;
        uploading = false;
        submitBtn.setClickable(true);
        submitBtn.setClickable(true);
        contentView.setEnabled(true);
        vGridView.setEnabled(true);
        nameView.setEnabled(true);
        phoneView.setEnabled(true);
        agreement.setEnabled(true);
        secrecy.setEnabled(true);
        submitBtn.setText("提交");
    }

    /**
     * Unlocks the form like a failure does, then opens the login screen so that a fresh token can
     * be obtained. The form stays behind it, so the user can resend after logging in.
     */
    @Override
    public void onTokenExpired(String msg) {
        dismissCommitDialog();
        if (!StringUtils.isBlank(msg)) {
            Toast.makeText(context, msg + "", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "token失效，请重新登录!", Toast.LENGTH_LONG).show();
        }
        submitting = false;
        uploading = false;
        submitBtn.setClickable(true);
        submitBtn.setClickable(true);
        contentView.setEnabled(true);
        vGridView.setEnabled(true);
        nameView.setEnabled(true);
        phoneView.setEnabled(true);
        agreement.setEnabled(true);
        secrecy.setEnabled(true);
        submitBtn.setText("提交");
        Intent pIntent = new Intent(this, NewLoginActivity.class);
        startActivity(pIntent);
    }

    /**
     * Only the exact string "true" counts as success. A success clears CacheFileUtils' copies and
     * closes the screen; anything else leaves the form open with a generic failure toast.
     */
    @Override
    public void onSubmitResult(String result) {
        dismissCommitDialog();
        if (result.equals("true")) {
            submitting = false;
            // The success toast wording depends on the audit rule: rule 1 uses the second string
            // resource. With no qaConfig, the screen closes with no toast.
            if (qaConfig != null) {
                CacheFileUtils.clearCache();
                if (qaConfig.getAuditRule() == 1) {
                    Toast.makeText(context, R.string.askgov_submint_success_2, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.askgov_submint_success, Toast.LENGTH_LONG).show();
                }
            }
            finish();
        } else {
            Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
        }
        submitting = false;
        uploading = false;
        submitBtn.setClickable(true);
        submitBtn.setClickable(true);
        contentView.setEnabled(true);
        vGridView.setEnabled(true);
        nameView.setEnabled(true);
        phoneView.setEnabled(true);
        agreement.setEnabled(true);
        secrecy.setEnabled(true);
        submitBtn.setText("提交");
    }

    /**
     * Copies a progress value from the presenter onto the matching grid items. A progress of -1 is
     * ignored. Type 1000001 updates the video item (type 1) and type 1000002 updates pictures
     * (type 0); any other type changes nothing but still refreshes the grid.
     */
    @Override
    public void onUploadProgress(int type, int progress) {
        if (imageAdapter == null || mediaList == null || progress == -1) {
            return;
        }
        if (type == 1000001) {
            for (int i = 0; i < mediaList.size(); i++) {
                if (mediaList.get(i) != null && mediaList.get(i).getType() == 1) {
                    mediaList.get(i).setProgress(progress);
                }
            }
            imageAdapter.notifyDataSetChanged();
        } else if (type == 1000002) {
            for (int i = 0; i < mediaList.size(); i++) {
                if (mediaList.get(i) != null && mediaList.get(i).getType() == 0) {
                    mediaList.get(i).setProgress(progress);
                }
            }
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Reacts only to messages with what == 1. While the bundled "uploadProgress" is below 100, it
     * keeps the button label at the in-progress text. confirmExit removes pending what == 1
     * messages before finishing.
     */
    class UploadProgressHandler extends Handler {
        WeakReference<AskGovSubmitActivity> activityRef;

        UploadProgressHandler(AskGovSubmitActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int uploadProgress = msg.getData().getInt("uploadProgress");
                if (uploadProgress < 100) {
                    AskGovSubmitActivity.this.submitBtn.setText("提交中");
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.askgov_submit;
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
        return " ";
    }

    /**
     * Order matters here. initLists must run before any data arrives, account fields fill the
     * contact inputs, and the add tile is put into mediaList before the adapter is created, so the
     * grid starts with only that tile. initEvents later rebuilds the list from the intent.
     */
    @Override
    protected void initViews() {
        initLists();

        initViews2();

        account2 = loadAccount();
        if (account2 != null && account2.getData() != null) {
            userId = account2.getData().getUserid();
            nickname = account2.getData().getNickname();
            phone = account2.getData().getPhone();
            uid = account2.getData().getUid();
            token = account2.getData().getToken();

        }
        handler = new UploadProgressHandler(this);
        // A transparent selector stops the default press highlight from covering the media
        // thumbnails.
        vGridView.setSelector(new ColorDrawable(0));
        addCameraDefault();
        imageAdapter = new MediaGridAdapter(context, mediaList);
        vGridView.setAdapter(imageAdapter);

        nameView.setText(nickname);
        phoneView.setText(phone);
        bindListeners();
        // Builds the consent line from pieces: a fixed prefix, then the service terms title as a
        // link, then a connector and the privacy policy title as a second link. Each link is added
        // only when its title is not blank.
        SpannableString span0 = new SpannableString("已阅读并同意");
        tv_protocol_text.append(span0);
        if (readApp != null && readApp.siteConfig != null
                && readApp.siteConfig.getServiceTerms() != null
                && !StringUtils.isBlank(readApp.siteConfig.getServiceTerms().getTitle())) {//服务条款
            String name = "《" + readApp.siteConfig.getServiceTerms().getTitle() + "》";
            SpannableString span1 = new SpannableString(name);
            // The link opens LinkWebViewActivity with share and bottom bar turned off. If the web
            // path is blank, the tap does nothing.
            span1.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View tv) {
                    if (!StringUtils.isBlank(readApp.siteConfig.getServiceTerms().getWebPath())) {
                        Intent intent = new Intent(context, LinkWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isScore", false);
                        bundle.putString("URL", readApp.siteConfig.getServiceTerms().getWebPath());
                        bundle.putString("title", readApp.siteConfig.getServiceTerms().getTitle());
                        bundle.putString("bottomBar", "false");
                        bundle.putString("isHasShare", "false");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }

                // Uses the theme color without an underline so the link matches the rest of the
                // themed form.
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(themeColor));
                    ds.setUnderlineText(false);
                }
            }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_protocol_text.append(span1);
            // ClickableSpan gets no clicks without LinkMovementMethod. The transparent highlight
            // hides the selection flash when the link is tapped.
            tv_protocol_text.setMovementMethod(LinkMovementMethod.getInstance());
            tv_protocol_text.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
        if (readApp != null && readApp.siteConfig != null
                && readApp.siteConfig.getPrivacyPolicy() != null
                && !StringUtils.isBlank(readApp.siteConfig.getPrivacyPolicy().getTitle())) {//隐私权限政策
            tv_protocol_text.append("和");
            String name = "《" + readApp.siteConfig.getPrivacyPolicy().getTitle() + "》";
            SpannableString span2 = new SpannableString(name);
            span2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View tv) {
                    if (!StringUtils.isBlank(readApp.siteConfig.getPrivacyPolicy().getWebPath())) {
                        Intent intent = new Intent(context, LinkWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isScore", false);
                        bundle.putString("URL", readApp.siteConfig.getPrivacyPolicy().getWebPath());
                        bundle.putString("title", readApp.siteConfig.getPrivacyPolicy().getTitle());
                        bundle.putString("bottomBar", "false");
                        bundle.putString("isHasShare", "false");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(themeColor));
                    ds.setUnderlineText(false);
                }
            }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_protocol_text.append(span2);
            tv_protocol_text.setMovementMethod(LinkMovementMethod.getInstance());
            tv_protocol_text.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * screenWidth is captured here because every bottom popup (type, department, city, media) is
     * built with that width.
     */
    private void initViews2() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        Drawable bcg = DrawableUtil.createRoundedDrawable(Color.parseColor(themeColor), Color.parseColor(themeColor), 1, 0, 0, 6);
        btn_submit.setBackgroundDrawable(bcg);
        agreementText.setTextColor(Color.parseColor(themeColor));
        // When turnGray is 1, the required-field stars and the first label take the theme color
        // instead of their layout color.
        if (readApp.siteConfig.getTurnGray() == 1) {
            star1.setTextColor(Color.parseColor(themeColor));
            star2.setTextColor(Color.parseColor(themeColor));
            star3.setTextColor(Color.parseColor(themeColor));
            star4.setTextColor(Color.parseColor(themeColor));
            star5.setTextColor(Color.parseColor(themeColor));
            tv_1.setTextColor(Color.parseColor(themeColor));
        }


        agreement.setBorderColor(Color.parseColor(themeColor));
        agreement.setCheckedColor(Color.parseColor(themeColor));
        nameAgree.setBorderColor(Color.parseColor(themeColor));
        nameAgree.setCheckedColor(Color.parseColor(themeColor));
        secrecy.setBorderColor(Color.parseColor(themeColor));
        secrecy.setCheckedColor(Color.parseColor(themeColor));
        agreement.setSize(DensityUtil.dip2px(context, 15));
        nameAgree.setSize(DensityUtil.dip2px(context, 15));
        secrecy.setSize(DensityUtil.dip2px(context, 15));

        EditTextStyler.applyStyle(topicView, nightMode, grayMode);
        EditTextStyler.applyStyle(contentView, nightMode, grayMode);
        EditTextStyler.applyStyle(phoneView, nightMode, grayMode);
        EditTextStyler.applyStyle(nameView, nightMode, grayMode);
    }

    /**
     * One handler for the bound views. ClickGuard.isFastClick drops rapid repeats, so a double tap
     * cannot start two submits or open two popups.
     */
    @OnClick({R.id.btn_submit, R.id.tv_type, R.id.tv_city,R.id.tv_department,R.id.agreement_tv})
    public void onClick(View v) {

        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_submit:
                // The uploading flag and the network check both come before submit. A second tap
                // while a request is in flight only shows a toast.
                if (!uploading) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        submit();
                    } else {
                        ToastUtil.showShort(context, "网络不可用，请连接网络!");
                    }
                } else {
                    ToastUtil.showShort(context, "正在提交请稍候");
                }

                break;
            case R.id.tv_type:
                showTypePopup();
                break;
            case R.id.tv_city:
                showCityPopup();
                break;
            case R.id.tv_department:
                showDepartmentPopup();
                break;
            case R.id.agreement_tv:
                if (readApp != null && readApp.siteConfig != null
                        && readApp.siteConfig.getServiceTerms() != null
                        && !StringUtils.isBlank(readApp.siteConfig.getServiceTerms().getWebPath())) {
                    Intent intent = new Intent(context, LinkWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isScore", false);
                    bundle.putString("URL", readApp.siteConfig.getServiceTerms().getWebPath());
                    bundle.putString("title", readApp.siteConfig.getServiceTerms().getTitle());
                    bundle.putString("bottomBar", "false");
                    bundle.putString("isHasShare", "false");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows two popups at once. An ActionPopupWindow sits at the bottom, and the group list is
     * placed above it by that popup's height plus 50dp. The window dims to 0.5 until the list is
     * dismissed. With no qaConfig the list is empty.
     */
    private void showTypePopup() {

        ActionPopupWindow actionSelectPopupWindow = new ActionPopupWindow(this, screenWidth);
        actionSelectPopupWindow.showAtLocation(
                (View) findViewById(R.id.tv_type), Gravity.BOTTOM, 0, 0);
        GroupPopupWindow typePopupWindow = new GroupPopupWindow(this, screenWidth, qaConfig != null ? qaConfig.getGroups() : new ArrayList<>());
        setWindowAlpha(0.5f);


        // The content has not been laid out yet, so it is measured with UNSPECIFIED specs first;
        // otherwise getMeasuredHeight would return 0 and the list would overlap the bottom popup.
        actionSelectPopupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight1 = actionSelectPopupWindow.getContentView().getMeasuredHeight();
        int offset1 = AppUtils.dipToPx(context, 50);
        typePopupWindow.showAtLocation(
                (View) findViewById(R.id.tv_type), Gravity.BOTTOM, 0, popupHeight1 + offset1);

        // Dismissing the list, by a choice or by an outside tap, restores full window alpha and
        // closes the bottom popup with it.
        typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AskGovSubmitActivity.this.setWindowAlpha(1f);
                if (actionSelectPopupWindow != null && actionSelectPopupWindow != null) {
                    actionSelectPopupWindow.dismiss();
                }
            }
        });

        // Stores both the id and the display name, because buildParams sends groupId and groupName
        // separately and validateInput checks typeName.
        typePopupWindow.setOnGroupSelectedListener(new GroupPopupWindow.OnGroupSelectedListener() {
            @Override
            public void onGroupSelected(String id, String name) {
                DebugLog.log("test55", "====" + id);
                typeId = id;
                typeName = name;
                tv_type.setText(typeName);
                typePopupWindow.dismiss();
                if (actionSelectPopupWindow != null) {
                    actionSelectPopupWindow.dismiss();
                }
            }
        });

    }
    /**
     * Same two-popup layout and dimming as showTypePopup, listing qaConfig's departments. It is
     * anchored on the type label, not the department label, so both lists appear in the same
     * place.
     */
    private void showDepartmentPopup() {

        ActionPopupWindow actionSelectPopupWindow = new ActionPopupWindow(this, screenWidth);
        actionSelectPopupWindow.showAtLocation(
                (View) findViewById(R.id.tv_type), Gravity.BOTTOM, 0, 0);
        DepartmentPopupWindow departmentPopupWindow = new DepartmentPopupWindow(this, screenWidth, qaConfig != null ? qaConfig.getDepartments() : new ArrayList<>());
        setWindowAlpha(0.5f);


        actionSelectPopupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight1 = actionSelectPopupWindow.getContentView().getMeasuredHeight();
        int offset1 = AppUtils.dipToPx(context, 50);
        departmentPopupWindow.showAtLocation(
                (View) findViewById(R.id.tv_type), Gravity.BOTTOM, 0, popupHeight1 + offset1);

        departmentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AskGovSubmitActivity.this.setWindowAlpha(1f);
                if (actionSelectPopupWindow != null && actionSelectPopupWindow != null) {
                    actionSelectPopupWindow.dismiss();
                }
            }
        });

        departmentPopupWindow.setOnDepartmentSelectedListener(new DepartmentPopupWindow.OnDepartmentSelectedListener() {
            @Override
            public void onDepartmentSelected(String id, String name) {
                departmentId = id;
                departmentName = name;
                tv_department.setText(departmentName);
                departmentPopupWindow.dismiss();
                if (actionSelectPopupWindow != null) {
                    actionSelectPopupWindow.dismiss();
                }
            }
        });

    }
    //初始化城市
    private void showCityPopup() {
        ActionPopupWindow citySelectPopupWindow = new ActionPopupWindow(this, screenWidth);
        citySelectPopupWindow.showAtLocation(
                (View) findViewById(R.id.tv_type), Gravity.BOTTOM, 0, 0);
        CityPopupWindow cityPopupWindow = new CityPopupWindow(this, screenWidth, cityNames != null ? cityNames : new ArrayList<>());
        setWindowAlpha(0.5f);


        citySelectPopupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight1 = citySelectPopupWindow.getContentView().getMeasuredHeight();
        int offset1 = AppUtils.dipToPx(context, 50);
        cityPopupWindow.showAtLocation(
                (View) findViewById(R.id.tv_type), Gravity.BOTTOM, 0, popupHeight1 + offset1);

        cityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AskGovSubmitActivity.this.setWindowAlpha(1f);
                if (citySelectPopupWindow != null && citySelectPopupWindow != null) {
                    citySelectPopupWindow.dismiss();
                }
            }
        });

        cityPopupWindow.setOnCitySelectedListener(new CityPopupWindow.OnCitySelectedListener() {
            @Override
            public void onCitySelected(int position) {
                cityName = cityNames.get(position);
                cityId = regions.get(position).catID + "";
                tv_city.setText(cityName);
                cityPopupWindow.dismiss();
                if (citySelectPopupWindow != null) {
                    citySelectPopupWindow.dismiss();
                }
            }
        });

    }

    /**
     * The bottom popup is lifted by 10dp plus the navigation bar height, and the type chooser by
     * 60dp plus that height, so neither sits under the system bar. The video option is disabled
     * once mediaList holds a real video, which keeps the list to one video.
     */
    private void showMediaPopup() {
        ActionPopupWindow mediaSelectPopupWindow = new ActionPopupWindow(this, screenWidth);
        mediaSelectPopupWindow.showAtLocation(
                (View) findViewById(R.id.tv_type), Gravity.BOTTOM, 0, DensityUtil.dip2px(context, 10) + NavigationBarUtils.getNavigationBarHeight(context));
        MediaTypePopupWindow typePopupWindow = new MediaTypePopupWindow(this, screenWidth);
        if (hasVideoItem(mediaList)) {
            typePopupWindow.setVideoEnabled(false);
        } else {
            typePopupWindow.setVideoEnabled(true);
        }
        typePopupWindow.setCameraEnabled(true);
        setWindowAlpha(0.5f);
        typePopupWindow.showAtLocation(
                (View) findViewById(R.id.tv_type), Gravity.BOTTOM, 0, DensityUtil.dip2px(context, 60.0f) + NavigationBarUtils.getNavigationBarHeight(context));


        typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AskGovSubmitActivity.this.setWindowAlpha(1f);
                if (mediaSelectPopupWindow != null && mediaSelectPopupWindow != null) {
                    mediaSelectPopupWindow.dismiss();
                }
            }
        });

        // Option 0 opens the picture album, 1 goes through the camera permission check, and 2
        // opens the video album. Each closes the chooser, which in turn closes the bottom popup.
        typePopupWindow.setOnMediaTypeSelectedListener(new MediaTypePopupWindow.OnMediaTypeSelectedListener() {
            @Override
            public void onMediaTypeSelected(int type) {
                switch (type) {
                    case 0:
                        pickMedia("picture");
                        typePopupWindow.dismiss();
                        break;
                    case 1:
                        requestCameraPermission();
                        typePopupWindow.dismiss();
                        break;
                    case 2:
                        pickMedia("video");
                        typePopupWindow.dismiss();
                        break;
                }

            }
        });

    }

    /**
     * If any of write, read or camera access is missing, CAMERA_PERMISSIONS is requested with code
     * 2, and the capture then starts from onRequestPermissionsResult. Otherwise the capture starts
     * at once with request code 100.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    CAMERA_PERMISSIONS,
                    2);
        } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    CAMERA_PERMISSIONS,
                    2);
        } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    CAMERA_PERMISSIONS,
                    2);
        } else {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Any old tmp.jpg is deleted, or the parent folders are created on first use, so
                // the capture writes a new file that case 100 then decodes.
                tmpPicPath = Environment.getExternalStorageDirectory() + "/newsapp/images/tmp.jpg";
                File imageFile = new File(tmpPicPath);
                if (!imageFile.exists()) {
                    imageFile.getParentFile().mkdirs();
                } else {
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                }
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared for this app; the read and write grant flags let the camera app write
                // through the content URI.
                tmpPicUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".provider",
                        imageFile);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpPicUri);
                startActivityForResult(intent, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Both branches reuse AlbumActivity with request code 200. For pictures it passes the current
     * picture paths so the album can show them as selected. It needs read access first; if that is
     * missing, only the request with code 1 is made and the picker is not opened.
     */
    private void pickMedia(String mediaType) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    READ_STORAGE_PERMISSIONS,
                    1);
        } else {
            LogUtil.info("requestCameraPermissions: 申请权限成功了");
            try {
                if (mediaType.equals("picture")) {
                    Intent i = new Intent(this, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("dataList", getPictureUrls());
                    bundle.putString("activityType", "AskGovSubmitActivity");
                    bundle.putString("whoCalled", "picture");
                    // With a video already present, the album is capped at 8 pictures, so pictures
                    // plus the video stay within the nine grid slots. Without a video no max is
                    // passed, so the album's own default applies.
                    if (mediaList != null && hasVideoItem(mediaList)) {
                        bundle.putInt("max", 8);
                    }
                    i.putExtras(bundle);
                    startActivityForResult(i, 200);
                } else if (mediaType.equals("video")) {
                    Intent i = new Intent(this, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("activityType", "AskGovSubmitActivity");
                    bundle.putString("whoCalled", "video");
                    i.putExtras(bundle);
                    startActivityForResult(i, 200);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置屏幕透明度
     */
    public void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
    /**
     * Wires the grid, the three check boxes, the two-level city dropdown and the three spinners.
     * It runs once from initViews, after the adapter exists.
     */
    private void bindListeners() {

        vGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(vGridView);
                String url = mediaList.get(position).getUrl();
                mediaType = mediaList.get(position).getMediaType();
                // A tap counts as the add tile only if its url contains "default", it is the last
                // item, and the list does not hold ten entries. For example, three pictures plus
                // the tile gives size 4, so position 3 opens the media chooser. Any other tap
                // opens ImageDelActivity with request code 300.
                if (url.contains("default") && mediaList.size() > 0 && position == mediaList.size() - 1 && mediaList.size() - 1 != 9) {
                    showMediaPopup();
                } else {
                    Intent intent = new Intent(context, ImageDelActivity.class);
                    intent.putExtra("mediaType", mediaType);
                    // A video is opened with its thumbnail and file path. A picture is opened with
                    // the full picture list and its index among pictures only, since the add tile
                    // and the video are not in that list.
                    if ("video".equals(mediaType)) {
                        intent.putExtra("position", position);
                        intent.putExtra("path", mediaList.get(position).getVideoThumbnail());//封面
                        intent.putExtra("videoPath", mediaList.get(position).getUrl());
                    } else {
                        ArrayList<String> pictureUrls = getPictureUrls();
                        intent.putExtra("imagelist", pictureUrls);
                        intent.putExtra("position", indexOfUrl(pictureUrls, mediaList.get(position).getUrl()));
                        intent.putExtra("path", mediaList.get(position).getUrl());
                    }

                    startActivityForResult(intent, 300);
                }
            }
        });

        submitBtn.setClickable(true);

        // Ticking this hides the contact fields. Unticking shows them again but does not restore
        // the name and phone values that submit replaced.
        nameAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!anonymous) {
                    anonymous = true;
                    nameAgree.setChecked(true);

                    realname_layout.setVisibility(View.GONE);

                } else {
                    anonymous = false;
                    nameAgree.setChecked(false);
                    realname_layout.setVisibility(View.VISIBLE);

                }
            }

        });

        // Starts as agreed and ticked. The submit label's clickable state and color track every
        // toggle.
        agreed = true;
        agreement.setChecked(true);
        agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!agreed) {
                    agreed = true;
                    agreement.setChecked(true);
                } else {
                    agreed = false;
                    agreement.setChecked(false);

                }
                // Only submitBtn changes here; the bound btn_submit stays active, and
                // validateInput rejects the send while agreed is false.
                submitBtn.setClickable(agreed);
                if (agreed) {
                    submitBtn.setTextColor(getResources().getColor(R.color.theme_color));
                    if (readApp.siteConfig.getTurnGray()==1)
                        submitBtn.setTextColor(Color.parseColor(themeColor));
                } else {
                    submitBtn.setTextColor(getResources().getColor(R.color.text_color_666));
                }
            }
        });

        secrecy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!secret) {
                    secret = true;
                    secrecy.setChecked(true);
                } else {
                    secret = false;
                    secrecy.setChecked(false);

                }
            }
        });

        // Index 2 of getCompoundDrawables is the right-hand drawable, which animateArrow turns
        // through its level when the dropdown opens or closes.
        arrowDrawable = cityChoice.getCompoundDrawables()[2];
        cityChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the dropdown is showing only reverses the arrow. The popup is
                // focusable and touchable outside, so that same touch also dismisses it.
                if (cityPopup != null && cityPopup.isShowing()) {
                    animateArrow(false);
                } else {
                    animateArrow(true);
                    // The popup and both grids are built on the first tap and reused after that,
                    // so its adapters keep their selected positions between openings.
                    if (cityPopup == null) {
                        cityPopup = new PopupWindow(context);
                        cityPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        cityPopup.setOutsideTouchable(true);
                        cityPopup.setFocusable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cityPopup.setElevation(16);
                            cityPopup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.spinner_drawable));
                        } else {
                            cityPopup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.drop_down_shadow));
                        }
                        cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                animateArrow(false);
                            }
                        });

                        View view = View.inflate(context, R.layout.city_choice_popupwindow, null);
                        cityPopup.setContentView(view);
                        GridView upGrid = (GridView) view.findViewById(R.id.up_grid);
                        GridView downGrid = (GridView) view.findViewById(R.id.down_grid);

                        //市级别
                        final SpinnerGridAdapter upAdapter = new SpinnerGridAdapter(cityNames);
                        upGrid.setAdapter(upAdapter);
                        //地区级别
                        final SpinnerGridAdapter downAdapter = new SpinnerGridAdapter(subCityNames);
                        downGrid.setAdapter(downAdapter);

                        upGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A top-level region with no children is picked at once and closes
                                // the popup. Otherwise it is marked selected, the lower grid is
                                // refilled with its children and any earlier child selection is
                                // cleared with -1.
                                subCityNames = getChildCities(position);
                                if (subCityNames == null || subCityNames.size() == 0) {
                                    //没有下级地区，即该城市选择完成
                                    cityName = cityNames.get(position);
                                    cityId = regions.get(position).catID + "";
                                    cityChoice.setText(cityName);
                                    cityPopup.dismiss();
                                    return;
                                }
                                upAdapter.selectedPosition = position;
                                upAdapter.notifyDataSetChanged();
                                downAdapter.selectedPosition = -1;
                                downAdapter.setItems(subCityNames);
                            }
                        });

                        downGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                downAdapter.selectedPosition = position;
                                cityName = subCityNames.get(position);
                                // The id comes from the child of the region marked by
                                // upAdapter.selectedPosition, the same region whose children fill
                                // subCityNames.
                                cityId = regions.get(upAdapter.selectedPosition).children.get(position).catID + "";
                                cityChoice.setText(cityName);
                                cityPopup.dismiss();
                            }
                        });

                    }
                    cityPopup.showAsDropDown(cityChoice);
                }
            }
        });


        // Relies on cityNames and regions sharing an index, as in the city popup.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityName = cityNames.get(position);
                cityId = regions.get(position).catID + "";

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Uses qaConfig's groups by position, so typeNames must have been built from the same
        // groups in the same order, as setGroupSpinner does.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeName = typeNames.get(position);
                typeId = "" + ((QaGroupsConfBean) qaConfig.getGroups().get(position)).getGroupId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Relies on departmentNames and departmentList being filled together in
        // setDepartmentSpinner.
        partSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                departmentName = departmentNames.get(position);
                departmentId = departmentList.get(position).get("catID");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Drawable levels run from 0 to 10000. Opening animates the level up across that range and
     * closing animates it back down.
     */
    private void animateArrow(boolean shouldRotateUp) {
        int start = shouldRotateUp ? 0 : 10000;
        int end = shouldRotateUp ? 10000 : 0;

        ObjectAnimator animator = ObjectAnimator.ofInt(arrowDrawable, "level", start, end);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.start();
    }

    /**
     * Writes a half-size copy to scale_video.mp4 in the app cache dir on a worker thread, then
     * submits on the UI thread. If there is no cache dir, it submits the original at once. The
     * commit dialog appears first, and doSubmit later changes its text.
     */
    public void compressVideo(final AskGovGrideBean bean) {
        final File cacheDir = CacheDirUtils.getCacheDir();
        if (cacheDir == null) {
            doSubmit();
            return;
        }
        showCommitDialog("正在处理视频，请稍候...");

        // A leftover file from an earlier run is deleted so that the processor starts with an
        // empty output path.
        File outputDir = new File(cacheDir, "scale_video" + ".mp4");
        if (outputDir.exists()) {
            outputDir.delete();
        }
        final String outputFile = outputDir.getAbsolutePath();
        final String url = bean.getUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    retr.setDataSource(url);
                    int width = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int bitrate = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    // Width, height and bitrate are all halved. For example, 1920x1080 at
                    // 8,000,000 bps becomes 960x540 at 4,000,000 bps, roughly a quarter of the
                    // pixels at half the rate.
                    width = width / 2;
                    height = height / 2;
                    VideoProcessor.processor(context).input(url).output(outputFile).outWidth(width).outHeight(height).bitrate(bitrate / 2).process();
                    result = true;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doSubmit();
                        }
                    });
                }

                if (result) {
                    //更改mediaList中对应的url
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Points the first video item at the compressed file. This is the same
                            // item findVideoItem returns, so buildVideoJson later measures the
                            // smaller file.
                            for (AskGovGrideBean item : mediaList) {
                                if (item != null && item.getType() == 1) {
                                    item.setUrl(outputFile);
                                    break;
                                }
                            }
                            doSubmit();
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * For each upload item whose path or thumbnail CacheFileUtils.containsChinese accepts, swaps
     * in a cache copy. A path that fails to copy is left unchanged. The file name is taken after
     * the last slash: "/cache/x/abc.jpg" gives "abc.jpg".
     */
    public void markBrowseStart() {
        if (uploadList == null || uploadList.size() == 0) {
            return;
        }
        for (AskGovGrideBean item : uploadList) {
            if (item != null) {
                if (!StringUtils.isBlank(item.getUrl()) && CacheFileUtils.containsChinese(item.getUrl())) {
                    String path = CacheFileUtils.copyToCache(item.getUrl());
                    if (!StringUtils.isBlank(path)) {
                        item.setUrl(path);
                        item.setFileName(path.substring(path.lastIndexOf("/") + 1));
                    }
                }
                if (!StringUtils.isBlank(item.getVideoThumbnail()) && CacheFileUtils.containsChinese(item.getVideoThumbnail())) {
                    String path = CacheFileUtils.copyToCache(item.getVideoThumbnail());
                    if (!StringUtils.isBlank(path)) {
                        item.setVideoThumbnail(path);
                    }
                }
            }
        }
    }

    /**
     * The snapshot includes every mediaList entry, the add tile too. The submitter must already
     * exist, which holds because only submit, directly or through compressVideo, leads here.
     */
    public void doSubmit() {
        uploadList.clear();
        uploadList.addAll(mediaList);
        showCommitDialog("正在提交，请稍候...");
        markBrowseStart();
        submitter.submit(buildParams(), uploadList, buildVideoJson(), readApp.mediaUploadKey, token, mediaType);
    }

    /**
     * Reads and trims the inputs, refreshes the account ids and token, and then validates. Only a
     * passing check locks the form and picks the send path.
     */
    private void submit() {
        hideKeyboard(vGridView);
        title = topicView.getText().toString().trim();
        content = contentView.getText().toString().trim();
        name = nameView.getText().toString().trim();
        phone = phoneView.getText().toString().trim();
        if (account2 != null && account2.getData() != null) {
            userId = account2.getData().getUserid();
            uid = account2.getData().getUid();
            token = account2.getData().getToken();
        }
        // Replaces the typed contact values with a fixed anonymous name and an empty phone, so
        // validation and buildParams never use them.
        if (anonymous) {
            name = "匿名网友";
            phone = "";
        }

        device = AppUtils.getDeviceInfo(context);
        if (validateInput()) {
            // Every control disabled here is enabled again by onSubmitResult, onSubmitFailed and
            // onTokenExpired.
            submitting = true;
            submitBtn.setClickable(false);
            contentView.setEnabled(false);
            vGridView.setEnabled(false);
            nameView.setEnabled(false);
            phoneView.setEnabled(false);
            agreement.setEnabled(false);
            secrecy.setEnabled(false);
            submitBtn.setText("准备提交...");
            uploading = true;
            // A new presenter is made on each attempt. onDestroy detaches the latest one.
            submitter = new AskGovPresenter(this, this);
            if (!hasVideoItem(mediaList)) {
                doSubmit();
            } else {
                AskGovGrideBean video = null;
                //大于50M时压缩并提交，否则直接提交
                try {
                    video = findVideoItem(mediaList);
                    File videoFile = new File(video.getUrl());
                    // The threshold is 50 * 1024 * 1024 = 52,428,800 bytes. A 60 MB video is
                    // compressed first; a 40 MB one, or a path that no longer exists, is sent
                    // unchanged.
                    if (videoFile.exists() && videoFile.length() > 50 * 1024 * 1024) {
                        compressVideo(video);
                    } else {
                        doSubmit();
                    }
                } catch (Exception e) {
                    doSubmit();
                }
            }
        }
    }

    /**
     * Builds the form fields for the presenter. The name, phone and real-name fields are left out
     * entirely when anonymous. The nickname is sent as userName and the typed name as realName.
     */
    public HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", String.valueOf(ReaderApplication.siteId));
        params.put("title", title);
        params.put("content", content);
        if (account2 != null && account2.getData() != null) {
            params.put("userID", account2.getData().getId());
        }
        if (!anonymous) {
            params.put("userName", nickname);
            params.put("phone", phone);
            params.put("realName", name);
        }
        params.put("device", device);
        params.put("groupId", typeId);
        params.put("groupName", typeName);
        params.put("departmentId", departmentId);
        params.put("departmentName", departmentName);
        params.put("regionId", cityId);
        params.put("regionName", cityName);
        // Same mapping that initEvents reads back in edit mode, where isOpen 2 ticks the secrecy
        // box.
        params.put("isOpen", secret ? "2" : "1");
        // qaConfig is dereferenced here, so submitting needs the config passed in the intent.
        params.put("auditRule", "" + qaConfig.getAuditRule());
        return params;
    }

    /**
     * The dialog is inflated only when none exists; otherwise only the text changes. This is how
     * the compress step and doSubmit share one dialog. It cannot be cancelled, so only a presenter
     * callback's dismiss closes it.
     */
    private void showCommitDialog(String tips) {
        if (commitDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_commit_dialog, null);
            commitTips = (TextView) view.findViewById(R.id.tv_commit_tips);
            commitProgress = (MaterialProgressBar) view.findViewById(R.id.progress_bar_comomit);
            commitDialog = new LoadingDialog(context, view, R.style.DialogTheme);
            commitDialog.setCancelable(false);
            commitDialog.show();
        }
        if (commitProgress != null) {
            commitProgress.setProgressTintList(ColorStateList.valueOf(Color.parseColor(readApp.uiConfig.getThemeColor())));
        }
        if (commitTips != null) {
            commitTips.setText(tips);
        }
    }

    /**
     * Clearing the reference lets the next showCommitDialog build a new dialog instead of reusing
     * one that was dismissed.
     */
    private void dismissCommitDialog() {
        if (commitDialog != null && commitDialog.isShowing()) {
            commitDialog.dismiss();
            commitDialog = null;
        }
    }

    /**
     * Returns null when there is no video. Otherwise it fills the shared videoJson field; if a
     * step throws, such as parsing a non-numeric uid, the object is returned with only the fields
     * set before the failure.
     */
    private JSONObject buildVideoJson() {
        AskGovGrideBean videoBean = findVideoItem(mediaList);
        if (videoBean == null) {
            return null;
        }
        try {
            videoJson = new JSONObject();
            videoJson.putOpt("ssoId", Integer.parseInt(uid));
            videoJson.putOpt("site", readApp.siteId);
            videoJson.putOpt("name", nickname);
            videoJson.putOpt("source", 8);
            videoJson.putOpt("fileType", "video");
            videoJson.putOpt("materialName", videoBean.getFileName());
            File videoFile = new File(videoBean.getUrl());
            videoJson.putOpt("materialLength", videoFile.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoJson;
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm2 = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm2.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Checks run in order and the first failure shows its toast and stops. The order is category
     * (blank or still the placeholder label), title, content, agreement, and then name, phone and
     * phone format only when not anonymous.
     */
    private boolean validateInput() {
        if (StringUtils.isBlank(typeName) || typeName.equals("选择问题类型")) {
            Toast.makeText(context, "请选择事件分类", Toast.LENGTH_LONG).show();
            return false;
        }
        if (StringUtils.isBlank(title)) {
            Toast.makeText(context, "请输入提问标题", Toast.LENGTH_LONG).show();
            return false;
        }
        if (StringUtils.isBlank(content)) {
            Toast.makeText(context, "请输入提问内容", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!agreed) {
            Toast.makeText(context, "请勾选问政规定", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!anonymous) {
            if (StringUtils.isBlank(name)) {
                Toast.makeText(context, "请输入联系人姓名", Toast.LENGTH_LONG).show();
                return false;
            }
            if (StringUtils.isBlank(phone)) {
                Toast.makeText(context, "请输入联系电话", Toast.LENGTH_LONG).show();
                return false;
            }
            //手机号码格式校验
            if (!AppUtils.isPhoneNumber(phone)) {
                Toast.makeText(context, "手机号码格式不正确，请重新输入", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Runs after initViews, so the adapter and the views exist. The intent must carry extras,
     * which are read without a null check. Regions and departments come first from the cache so
     * the selectors fill at once; departments are refreshed from the network afterwards.
     */
    @Override
    protected void initEvents() {
        Bundle bundle = getIntent().getExtras();
        // Without a groups config the department row is hidden, and buildParams and the type popup
        // have no groups to use.
        if (bundle.getSerializable("configSerializable") != null) {

            qaConfig = (QaConfBean) bundle.getSerializable("configSerializable");
            setGroupSpinner(qaConfig);
            updateGroupsUi();
            if (!StringUtils.isBlank(qaConfig.getTitle())) {
                agreementText.setText(qaConfig.getTitle());
            }

        } else {

            layout_askgov_department.setVisibility(View.GONE);

        }

        column = (Column) bundle.getSerializable("column");

        // In edit mode the form is pre-filled. isOpen == 2 maps to a ticked secrecy box, matching
        // the value buildParams sends for a ticked box.
        editingBean = (AskGovBean) getIntent().getExtras().getSerializable("bean");
        if (editingBean != null) {
            fileId = editingBean.getFileId();
            topicView.setText(editingBean.getTitle());
            contentView.setText(editingBean.getContent());
            nameView.setText(editingBean.getRealName());
            phoneView.setText(editingBean.getPhone());
            if (editingBean.getIsOpen() == 2) {
                secrecy.setChecked(true);
                secret = true;
            } else {
                secrecy.setChecked(false);
                secret = false;
            }

            // Earlier pictures are added as type 0 items using their stored url as both path and
            // name; blank entries are skipped.
            for (String item : editingBean.getPics()) {
                if (!StringUtils.isBlank(item)) {
                    AskGovGrideBean gridBean = new AskGovGrideBean(item, item, "picture", 0);
                    mediaList.add(gridBean);
                }
            }

        } else {
            fileId = 0;
        }

        // A single "path" and a "dataList" of paths from the caller are both added as pictures
        // after any edit-mode pictures.
        String string = bundle.getString("path");
        dataList = (ArrayList) bundle.getSerializable("dataList");
        if (string != null) {
            AskGovGrideBean gridBean = new AskGovGrideBean(string, string, "picture", 0);
            mediaList.add(gridBean);
        }
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                String item = dataList.get(i);
                if (!StringUtils.isBlank(item)) {
                    AskGovGrideBean gridBean = new AskGovGrideBean(item, item, "picture", 0);
                    mediaList.add(gridBean);
                }
            }
        }
        // The add tile is taken off and put back so it ends up after the pictures just added.
        removeCameraDefault();
        addCameraDefault();
        imageAdapter.notifyDataSetChanged();
        // Regions come only from the cache. If nothing is cached, parseRegions returns null and
        // setRegions leaves the lists empty.
        String addressUrl = ContentCache.buildCategoriesUrl(readApp.globalAddressCopy, ReaderApplication.siteId, "REGION");
        setRegions(parseRegions(cache.readCache(addressUrl)));

        String addressUrlApi = ContentCache.buildCategoriesUrl(readApp.globalAddressCopy, ReaderApplication.siteId, "QA");
        String addressData = cache.readCache(addressUrlApi);


        String addressDepartmentURLDefault = ContentCache.buildCategoriesUrl(readApp.globalAddressCopy, ReaderApplication.siteId, "QADEP");
        setDepartmentSpinner(parseDepartments(cache.readCache(addressDepartmentURLDefault)));
        // refresh the department list in the background and cache it under its own key
        new AsyncTask<Void, Void, ArrayList<Map<String, String>>>() {

            @Override
            protected ArrayList<Map<String, String>> doInBackground(Void... params) {
                // Runs off the UI thread. A non-blank reply overwrites the cached copy, and
                // onPostExecute replaces the spinner data only if parsing gave at least one entry.
                String regions = ContentCache.fetchText(addressDepartmentURLDefault);
                if (!StringUtils.isBlank(regions)) {
                    cache.writeCache(addressDepartmentURLDefault, regions);
                }

                return parseDepartments(regions);
            }

            @Override
            protected void onPostExecute(ArrayList<Map<String, String>> cityList) {
                applyColumns(cityList);
            }

            protected void applyColumns(ArrayList<Map<String, String>> cityList) {
                if (cityList != null && cityList.size() > 0) {


                    setDepartmentSpinner(cityList);
                }
            }
        }.execute();


        // start() leads to showConfig, which attaches the title and content length watchers.
        if (presenter == null) {
            presenter = new SplashPresenterImpl(context, this);
        }
        presenter.start();
    }

    /**
     * Preselects the first group and the first department, so that a user who never opens the
     * popups still passes the category check in validateInput. The department row is shown only
     * when departments exist.
     */
    private void updateGroupsUi() {
        if (qaConfig != null) {
            if (qaConfig.getGroups() != null
                    && qaConfig.getGroups().size() > 0) {//tv_type
                tv_type.setText(((QaGroupsConfBean) qaConfig.getGroups().get(0)).getGroupName());
                typeId = ((QaGroupsConfBean) qaConfig.getGroups().get(0)).getGroupId() + "";
                typeName = ((QaGroupsConfBean) qaConfig.getGroups().get(0)).getGroupName();
            }
            if (qaConfig.getDepartments() != null
                    && qaConfig.getDepartments().size() > 0) {
                tv_department.setText(((QaDepartmentsConfBean) qaConfig.getDepartments().get(0)).getDepartmentName());
                departmentName = ((QaDepartmentsConfBean) qaConfig.getDepartments().get(0)).getDepartmentName() + "";
                departmentId = ((QaDepartmentsConfBean) qaConfig.getDepartments().get(0)).getDepartmentId() + "";
                layout_askgov_department.setVisibility(View.VISIBLE);
            } else {
                layout_askgov_department.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gson-based parse through JsonUtils; whatever fromJson returns for null or bad input is
     * passed on, and setRegions ignores null.
     */
    private ArrayList<RegionBean> parseRegions(String regionData) {
        ArrayList<RegionBean> cityList = (ArrayList) JsonUtils.fromJson(regionData,
                new TypeToken<ArrayList<RegionBean>>() {
                }.getType());
        return cityList;
    }

    /**
     * Each department is a flat string map; later code reads its "catName" and "catID" keys. A
     * parse error is only logged and gives null.
     */
    private ArrayList<Map<String, String>> parseDepartments(String regionData) {
        try {
            if (regionData != null) {
                ArrayList<Map<String, String>> cityList = (ArrayList) JsonUtils.fromJson(regionData,
                        new TypeToken<ArrayList<Map<String, String>>>() {
                        }.getType());

                return cityList;
            }
        } catch (Exception e) {
            LogUtil.info(" " + e.toString());
        }

        return null;
    }

    /**
     * Rebuilds regions and cityNames together so their indexes stay aligned. In edit mode, it
     * looks for the saved region id among top-level regions and their children and shows the first
     * match.
     */
    private void setRegions(ArrayList<RegionBean> cityList) {
        if (cityList != null) {
            regions.clear();
            cityNames.clear();

            regions.addAll(cityList);

            for (RegionBean item : cityList) {
                cityNames.add(item.catName);
            }
            citySpinner.attachDataSource(cityNames);


            if (editingBean == null) {
                return;
            }
            // A top-level match ends the search at once. A child match ends only that region's
            // child loop, so later regions are still checked.
            for (int i = 0; i < regions.size(); i++) {
                if (editingBean.getRegionId() == regions.get(i).catID) {
                    cityChoice.setText(regions.get(i).catName);
                    cityName = regions.get(i).catName;
                    cityId = regions.get(i).catID + "";
                    return;
                } else {

                    List<RegionBean.Children> children = regions.get(i).getChildren();
                    if (children != null) {

                        for (int j = 0; j < children.size(); j++) {
                            if (editingBean.getRegionId() == children.get(j).catID) {
                                cityChoice.setText(children.get(j).catName);
                                cityName = children.get(j).catName;
                                cityId = children.get(j).catID + "";
                                break;
                            }
                        }


                    }
                }
            }
        }
    }

    /**
     * Gives an empty list, not null, for a region without children, so the caller's size check
     * decides that the selection is complete.
     */
    private LinkedList<String> getChildCities(int position) {
        ArrayList<RegionBean.Children> children = (ArrayList<RegionBean.Children>) (regions.get(position).children);
        LinkedList<String> childrenName = new LinkedList<>();
        if (children == null || children.size() == 0) {
            return childrenName;
        }
        for (RegionBean.Children item : children) {
            childrenName.add(item.catName);
        }
        return childrenName;
    }

    /**
     * typeNames must keep the order of getGroups(), because the type spinner maps a position back
     * into that list.
     */
    private void setGroupSpinner(QaConfBean bean) {
        if (bean != null) {
            typeNames.clear();
            for (int i = 0; i < bean.getGroups().size(); i++) {
                typeNames.add(((QaGroupsConfBean) bean.getGroups().get(i)).getGroupName());
            }

            typeSpinner.attachDataSource(typeNames);
        }
    }

    /**
     * Keeps departmentList and departmentNames in the same order. In edit mode, it selects the
     * saved department by exact name, and does nothing if that name is not in the list.
     */
    private void setDepartmentSpinner(ArrayList<Map<String, String>> cityList) {
        if (cityList != null) {
            departmentList.clear();
            departmentNames.clear();

            departmentList.addAll(cityList);

            for (Map<String, String> item : cityList) {
                departmentNames.add(item.get("catName"));
            }

            partSpinner.attachDataSource(departmentNames);

            if (editingBean == null) {
                return;
            }
            int index = departmentNames.indexOf(editingBean.getDepartment());
            if (index > -1) {
                partSpinner.setSelectedIndex(index);
                departmentName = departmentNames.get(index);
                departmentId = departmentList.get(index).get("catID");
            }
        }
    }

    /**
     * A real video is a type 1 item whose url is not the add tile's marker.
     */
    public boolean hasVideoItem(ArrayList<AskGovGrideBean> items) {
        if (items != null && items.size() > 0) {
            for (AskGovGrideBean item : items) {
                if (item != null && item.getType() == 1 && !item.getUrl().contains("camera_default")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same test as hasVideoItem, returning the first match; the video album result and
     * mergeSelectedMedia can leave more than one.
     */
    public AskGovGrideBean findVideoItem(ArrayList<AskGovGrideBean> items) {
        if (items != null && items.size() > 0) {
            for (AskGovGrideBean item : items) {
                if (item != null && item.getType() == 1 && !item.getUrl().contains("camera_default")) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Stops after the first removal, which also avoids a ConcurrentModificationException from
     * changing the list during the for-each.
     */
    public void removeCameraDefault() {
        if (mediaList != null && mediaList.size() > 0) {
            for (AskGovGrideBean item : mediaList) {
                if (item != null && item.getType() == 2 && item.getUrl().contains("camera_default")) {
                    mediaList.remove(item);
                    break;
                }
            }
        }
    }

    /**
     * Adds the tile only below nine entries. For example, 8 media give 9 entries with the tile,
     * while 9 media leave no tile.
     */
    public void addCameraDefault() {
        if (mediaList != null && mediaList.size() < 9) {
            AskGovGrideBean bean = new AskGovGrideBean("camera_default", "camera_default", "picture", 2);
            mediaList.add(bean);
        }
    }

    /**
     * Rebuilds mediaList from the album result. Videos are kept, pictures are kept only if they
     * were reselected, and new paths are added at the end. For example, [V, A, B] with selection
     * [B, C] gives [V, B], then [V, B, C], and finally [B, C, V] after the video is moved.
     */
    public List<AskGovGrideBean> mergeSelectedMedia(ArrayList<String> selected) {
        ArrayList<AskGovGrideBean> tempList = new ArrayList<>();
        if (selected != null) {
            for (int i = 0; i < mediaList.size(); i++) {
                if (mediaList.get(i) != null) {
                    if (mediaList.get(i).getMediaType().equals("video")) {
                        tempList.add(mediaList.get(i));
                    } else if (!TextUtils.isEmpty(mediaList.get(i).getUrl()) && selected.contains(mediaList.get(i).getUrl())) {
                        tempList.add(mediaList.get(i));
                    }
                }
            }
        }
        mediaList.clear();
        mediaList.addAll(tempList);
        if (selected != null) {
            for (int i = 0; i < selected.size(); i++) {
                String path = selected.get(i);
                if (!containsMediaUrl(path)) {
                    AskGovGrideBean item = new AskGovGrideBean(path, new File(path).getName(), "picture", 0);
                    mediaList.add(item);
                }
            }
        }

        //视频放于最后一位
        for (AskGovGrideBean item : mediaList) {
            // Removing and re-adding inside the for-each is allowed only because of the break
            // right after, which ends the loop before the iterator runs again.
            if (item != null && item.getType() == 1) {
                mediaList.remove(item);
                mediaList.add(item);
                break;
            }
        }

        return mediaList;
    }


    /**
     * The match is by substring: an item whose url contains the given path counts as present, so
     * such a path is not added twice.
     */
    public boolean containsMediaUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i < mediaList.size(); i++) {
                AskGovGrideBean item = mediaList.get(i);
                if (item != null && !TextUtils.isEmpty(item.getUrl()) && item.getUrl().contains(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only type 0 picture entries count, so the add tile and the video are left out.
     * ImageDelActivity indexes into this list.
     */
    public ArrayList<String> getPictureUrls() {
        ArrayList<String> pictures = new ArrayList<>();
        if (mediaList != null && mediaList.size() > 0) {
            for (AskGovGrideBean item : mediaList) {
                if (item != null && item.getType() == 0 && item.getMediaType().equals("picture")) {
                    pictures.add(item.getUrl());
                }
            }
        }
        return pictures;
    }

    /**
     * Returns the first exact match or -1. For example, ["a", "b"] with "b" gives 1; a blank entry
     * never matches.
     */
    public int indexOfUrl(ArrayList<String> list, String url) {
        int result = -1;
        if (list == null || list.size() <= 0) {
            return result;
        }
        for (int i = 0; i < list.size(); i++) {

            String currentUrl = list.get(i);
            if (!StringUtils.isBlank(list.get(i)) && list.get(i).equals(url)) {
                result = i;
                break;
            }

        }
        return result;
    }

    /**
     * True when any picture or video exists. The add tile alone counts as empty, so confirmExit
     * can finish without asking.
     */
    public boolean hasMedia() {
        if (mediaList == null || mediaList.size() == 0) {
            return false;
        }
        for (AskGovGrideBean item : mediaList) {
            if (item != null && (item.getType() == 0 || item.getType() == 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty result, as when the request was interrupted, is ignored. Code 2 goes straight into
     * the camera launch with the same steps as requestCameraPermission. Any other code, including
     * the storage request 1, shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 2) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                tmpPicPath = Environment.getExternalStorageDirectory() + "/newsapp/images/tmp.jpg";
                File imageFile = new File(tmpPicPath);
                if (!imageFile.exists()) {
                    imageFile.getParentFile().mkdirs();
                } else {
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                }
                tmpPicUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".provider",
                        imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpPicUri);
                startActivityForResult(intent, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            ToastUtil.showShort(this, "请开启相机权限!");
        }
    }

    /**
     * Any result other than RESULT_OK is ignored. Code 100 adds a camera photo, 200 merges album
     * picks, and 300 removes an item deleted in ImageDelActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        LogUtil.debug("onActivityResult BBB-requestCode:" + requestCode);
        switch (requestCode) {
            case 100:
                mediaType = "picture";
                String state = Environment.getExternalStorageState();
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }
                // The captured file is decoded with 400 by 400 passed as the size arguments and
                // saved under the current millisecond time. If the save returns a blank path,
                // nothing is added.
                String newPath = BitmapSaver.saveBitmap(BitmapDecoder.decode(this, tmpPicUri, 400, 400),
                        System.currentTimeMillis() + ".jpg");
                if (!StringUtils.isBlank(newPath)) {
                    removeCameraDefault();
                    AskGovGrideBean item = new AskGovGrideBean(newPath, new File(newPath).getName(), "picture", 0);
                    mediaList.add(item);
                    addCameraDefault();
                }
                if (imageAdapter != null) {
                    imageAdapter.setData(mediaList);
                    imageAdapter.notifyDataSetChanged();
                }else {
                    imageAdapter = new MediaGridAdapter(this, mediaList);
                }
                break;
            case 200:
                Bundle bundle200 = data.getExtras();
                mediaType = bundle200.getString("mediaType");
                // Any returned type containing "pic" is treated as "picture" before the branch
                // below.
                if (mediaType.contains("pic")) {
                    mediaType = "picture";
                }
                if ("picture".equals(mediaType)) {
                    dataList = (ArrayList<String>) bundle200.getSerializable("dataList");
                    if (dataList != null) {
                        removeCameraDefault();
                        mergeSelectedMedia(dataList);
                        addCameraDefault();
                    }
                    if (imageAdapter != null) {
                        imageAdapter.setData(mediaList);
                    } else {
                        imageAdapter = new MediaGridAdapter(this, mediaList);
                    }
                } else if ("video".equals(mediaType)) {
                    videoThumbnails = (ArrayList<String>) bundle200.getSerializable("videoThumbnails");
                    dataList = (ArrayList<String>) bundle200.getSerializable("dataList");
                    // Both lists must be non-empty. Each video is paired with the thumbnail at the
                    // same index, and gets "" when there are fewer thumbnails.
                    if (videoThumbnails == null || videoThumbnails.size() == 0 || dataList == null || dataList.size() == 0) {
                        return;
                    }
                    if (dataList != null) {
                        removeCameraDefault();
                        for (int i = 0; i < dataList.size(); i++) {
                            String videoThumbnailPath = "";
                            if (videoThumbnails != null && i < videoThumbnails.size()) {
                                videoThumbnailPath = videoThumbnails.get(i);
                            }
                            AskGovGrideBean item = new AskGovGrideBean(dataList.get(i), videoThumbnailPath,
                                    new File(dataList.get(i)).getName(), "video", 1);
                            mediaList.add(item);
                        }
                        addCameraDefault();
                    }

                    if (imageAdapter != null) {
                        imageAdapter.setData(mediaList);
                    } else {
                        imageAdapter = new MediaGridAdapter(this, mediaList);
                    }
                }
                imageAdapter.notifyDataSetChanged();
                break;
            // The deleted item is matched by exact url against "videoPath" for a video or
            // "pictureUrl" otherwise; only the first match is removed.
            case 300://gridview点击
                Bundle bundle = data.getExtras();
                int position = bundle.getInt("position", -1);
                String path = "";
                if ("video".equals(bundle.getString("mediaType"))) {
                    path = bundle.getString("videoPath");
                } else {
                    path = bundle.getString("pictureUrl");
                }
                removeCameraDefault();
                for (AskGovGrideBean item : mediaList) {
                    if (item != null && item.getUrl().equals(path)) {
                        mediaList.remove(item);
                        break;
                    }
                }
                addCameraDefault();
                if (imageAdapter != null) {
                    imageAdapter.setData(mediaList);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    imageAdapter = new MediaGridAdapter(this, mediaList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Back is blocked while a request is in flight so that callbacks still find the activity.
     */
    @Override
    public void onBackPressed() {
        if (!submitting) {
            confirmExit();
        } else {
            Toast.makeText(context, "正在提交", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exits at once if the title, content and media are all empty; otherwise a custom confirm
     * dialog is shown. Its confirm button removes pending progress messages and clears the lists
     * before finishing.
     */
    private void confirmExit() {
        if (StringUtils.isBlank(contentView.getText().toString()) && StringUtils.isBlank(topicView.getText().toString()) && !hasMedia()) {
            finish();
        } else {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(AskGovSubmitActivity.this).inflate(R.layout.dialog_askgov_cancle, null);
            final Dialog alertDialog = new AlertDialog.Builder(AskGovSubmitActivity.this).create();
            alertDialog.show();
            alertDialog.setCancelable(true);
            Window window = alertDialog.getWindow();
            window.setContentView(layout);
            final TextView ok = (TextView) window.findViewById(R.id.btn_ok);
            final TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
            ok.setTextColor(Color.parseColor(themeColor));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeMessages(1);
                    mediaList = null;
                    dataList = null;

                    AskGovSubmitActivity.this.finish();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();

                }
            });
        }
    }

    /**
     * Detaching the submitter and releasing the splash presenter after super.onDestroy ends their
     * callbacks into this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (submitter != null) {
            submitter.detach();
            submitter = null;
        }
        if (presenter != null) {
            ((SplashPresenterImpl) presenter).release();
            presenter = null;
        }
    }

    /**
     * Caps an EditText at a fixed number of characters and writes "len / limit" to the shared
     * counter view.
     */
    public class LimitTextWatcher implements TextWatcher {
        private int limit = 0;
        private EditText targetEditText = null;
        private Context context;

        public LimitTextWatcher(int maxLimit, EditText editText, Context context) {
            this.limit = maxLimit;
            this.targetEditText = editText;
            this.context = context;
        }

        /**
         * Text beyond the limit is cut to its first limit characters. Because setText fires this
         * watcher again with a length equal to the limit, the second pass updates the counter. For
         * example, 32 characters with limit 30 become 30, and the counter shows "30 / 30".
         */
        @Override
        public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            Editable editable = targetEditText.getText();
            int len = editable.length();
            if (len > limit) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, limit);
                // Restoring the cursor afterwards is needed because setText moves it.
                targetEditText.setText(newStr);
                editable = targetEditText.getText();
                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    // The toast appears only when the old cursor is past the new end, as when
                    // typing at the end. A paste in the middle that keeps the cursor at 10 is cut
                    // silently and the cursor stays at 10.
                    selEndIndex = editable.length();
                    showLimitToast(limit);
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            } else {
                // The counter is written only when the text fits; an over-limit pass relies on the
                // re-entrant call described above.
                edit_content_length_tv.setText(len + " / " + limit);
            }
        }

        private void showLimitToast(int limitNum) {
            ToastUtil.showShort(context, "字数不能超过" + limitNum + "字");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Feeds the city dropdown grids from a list of names and highlights one selected cell.
     */
    public class SpinnerGridAdapter extends BaseAdapter {

        /**
         * -1 means no cell is highlighted. The owner sets it and then refreshes the grid.
         */
        public int selectedPosition = -1;
        public LinkedList<String> items;

        public SpinnerGridAdapter(LinkedList<String> items) {
            this.items = items;
        }

        public void setItems(LinkedList<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null because callers look up names through their own lists by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.nice_spinner_grid_item, null);
            }
            TextView tv_item = (TextView) convertView.findViewById(R.id.custom_item_text);
            tv_item.setText(items.get(position));
            // The selected cell uses the theme color resources, or themed rounded drawables when
            // turnGray is 1. Every other cell is reset to the plain style so recycled views lose
            // an earlier highlight.
            if (position == selectedPosition) {
                tv_item.setTextColor(context.getResources().getColor(R.color.theme_color));
                tv_item.setBackgroundResource(R.drawable.chose_column_theme_color_bg);
                if (readApp.siteConfig.getTurnGray() == 1) {
                    tv_item.setTextColor(Color.parseColor(themeColor));
                    Drawable bcg = DrawableUtil.createRoundedDrawable(Color.parseColor(themeColor), Color.parseColor(themeColor), 0, 0, 0, 6);
                    tv_item.setBackgroundDrawable(bcg);
                }
            } else {
                tv_item.setBackgroundResource(R.drawable.chose_column_bg);
                tv_item.setTextColor(context.getResources().getColor(R.color.text_color_333));
            }
            return convertView;
        }
    }

}
