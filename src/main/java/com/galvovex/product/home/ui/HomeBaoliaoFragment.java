/*
 * Runs a tip-off submission form. The user picks a category, types content, name and phone,
 * attaches pictures and at most one video in a grid, agrees to the terms and submits. The grid is
 * backed by mediaList, which holds picture beans (type 0), a video bean (type 1) and, while there
 * is room, one trailing placeholder bean (type -1, url "camera_default") that opens the media
 * picker. Album, camera and preview screens report back through onActivityResult under request
 * codes 200, 100 and 300, and each path rebuilds mediaList and the grid adapter. On submit,
 * checkAndSubmit validates the form and strips the placeholder, compresses a video over 50 MB on a
 * background thread if there is one, and then submitBaoliao copies mediaList into uploadList and
 * hands everything to BaoliaoPresenter, whose answer returns through showSuggestion or
 * showSearchResult.
 */
package com.galvovex.product.home.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.ui.ActionPopupWindow;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.home.bean.BaoliaoBean;
import com.galvovex.product.home.presenter.BaoliaoPresenter;
import com.galvovex.product.home.view.SearchView;
import com.galvovex.product.home.view.ItemMoveListener;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.askgov.ui.MediaTypePopupWindow;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.NavigationBarUtils;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.ThemeUtils;
import com.galvovex.product.util.SoftInputHelper;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.BackgroundImageUtil;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.CacheFileUtils;
import com.galvovex.product.util.CacheDirUtils;
import com.galvovex.product.util.multiplechoicealbun.AlbumActivity;
import com.galvovex.product.util.multiplechoicealbun.ImageDelActivity;
import com.galvovex.product.util.multiplechoicealbun.adapter.PictureAdapter;
import com.galvovex.product.util.multiplechoicealbun.bitmap.BitmapDecoder;
import com.galvovex.product.util.multiplechoicealbun.bitmap.BitmapSaver;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EditTextStyler;
import com.galvovex.product.view.CheckBoxSample;
import com.galvovex.product.view.LoadingDialog;
import com.galvovex.product.widget.MyGridView;
import com.galvovex.product.widget.TypefaceButton;
import com.galvovex.product.widget.TypefaceEditText;
import com.galvovex.product.widget.TypefaceTextView;
import com.marquee.dingrui.marqueeviewlib.MarqueeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONObject;

/**
 * Serves as the presenter's SearchView for submission results, and as an ItemMoveListener whose
 * progress values are written onto the grid's beans.
 */
public class HomeBaoliaoFragment extends BaseFragment implements SearchView, ItemMoveListener {

    /**
     * The inflated root is kept so showMediaPicker can look up the outer layout to anchor its
     * popups.
     */
    View rootView;
    @Bind(R.id.baoliao_top_layout)
    RelativeLayout topLayout;
    @Bind(R.id.baoliao_top_textview)
    MarqueeView baoliaoTopView;
    @Bind(R.id.et_baoliao_content)
    TypefaceEditText etBaoliaoContent;
    @Bind(R.id.et_baoliao_name)
    TypefaceEditText etBaoliaoName;
    @Bind(R.id.et_baoliao_phone)
    TypefaceEditText etBaoliaoPhone;
    @Bind(R.id.btn_commit_bl)
    TypefaceButton btnCommitBl;
    @Bind(R.id.grideview_images_bl)
    MyGridView grideviewImagesBl;
    @Bind(R.id.tipoff_info_img)
    ImageView tipoff_info_img;
    @Bind(R.id.tv_feedback_wordnum)
    TextView tvFeedbackWordnum;    //输入文字计数

    /**
     * Account id, uid and token start as "0", "0" and empty, and checkAndSubmit overwrites them
     * from the logged-in account just before submitting; uid must parse as an integer in
     * buildVideoJson.
     */
    private String userId = "0";
    /**
     * Title sent to the server. checkAndSubmit builds it from the bracketed category plus the
     * content, and cuts it to 49 characters when the content is longer than 50.
     */
    private String contentTitle;
    /**
     * Trimmed copies of the three fields, captured by checkAndSubmit; validateForm and
     * buildSubmitParams read these copies, not the views.
     */
    private String fullContent;
    private String userName;
    private String phone;
    private String uid = "0";
    private String token = "";
    /**
     * Size in bytes and file name of the most recently chosen video, recorded in onActivityResult
     * and sent in the video JSON; they stay 0 and empty until a video is picked.
     */
    private long materialLength = 0;
    private String materialName = "";
    private Column column;
    private String columnType;
    private String columnName;
    private boolean showTitle;
    /**
     * Thumbnail paths returned by the album together with a video; only the first entry is
     * attached to the new video bean.
     */
    private ArrayList<String> videoThumbnails = new ArrayList<String>();
    /**
     * Paths last returned by the album, consumed by syncMediaList for pictures or by the video
     * branch of onActivityResult.
     */
    private ArrayList<String> selectedPaths = new ArrayList();
    /**
     * The camera output Uri and file path are set in openCamera and read back under request code
     * 100, so both must be set before the camera result arrives.
     */
    private Uri cameraUri;
    private String tmpImagePath;
    private boolean pickerOpen = false;

    @Bind(R.id.title_bar_layout)
    RelativeLayout toolbarLayout;
    @Bind(R.id.tv_living_title)
    TextView toolbarTV;
    @Bind(R.id.living_back)
    ImageView backView;
    @Bind(R.id.view_content_divider)
    View view_content_divider;
    @Bind(R.id.view_name_divider)
    View view_name_divider;
    @Bind(R.id.view_phone_divider)
    View view_phone_divider;
    @Bind(R.id.view_grideview_divider)
    View view_gride_divider;
    @Bind(R.id.red_star1)
    TypefaceTextView red_star1;
    @Bind(R.id.red_star2)
    TypefaceTextView red_star2;
    @Bind(R.id.red_star3)
    TypefaceTextView red_star3;
    @Bind(R.id.red_star4)
    TypefaceTextView red_star4;
    @Bind(R.id.red_star5)
    TypefaceTextView red_star5;
    @Bind(R.id.tv_protocol_text)
    TextView tv_protocol_text;
    // 单选框布局
    @Bind(R.id.rg_top_type_bl)
    RadioGroup rgTopTypeBl;
    // 单选按键一
    @Bind(R.id.radio_btn01_bl)
    RadioButton radioBtn01Bl;
    // 单选按键二
    @Bind(R.id.radio_btn02_bl)
    RadioButton radioBtn02Bl;
    // 单选按键三
    @Bind(R.id.radio_btn03_bl)
    RadioButton radioBtn03Bl;
    // 最外层布局
    @Bind(R.id.baoliao_layout)
    LinearLayout baoliao_layout;

    //是否已读，并同意协议
    private boolean agreed;

    //用户协议
    @Bind(R.id.cb_agreement)
    CheckBoxSample cbAgreement;

    /**
     * Phone number from the account member, used to prefill the phone field in initViewsAndEvents
     * and onResume.
     */
    private String userPhone;

    /**
     * Rebuilt from scratch on every submission by buildVideoJson.
     */
    private JSONObject videoJson;

    //多选照片部分
    private PictureAdapter mediaAdapter;

    /**
     * Created in initViewsAndEvents and released in onDetach, so submission works only after the
     * views have been initialised.
     */
    private BaoliaoPresenter presenter;

    /**
     * Window width in pixels, measured in applyThemeStyle and passed to both picker popups.
     */
    private int screenWidth;

    //进度提示
    private Dialog loadingDialog;

    /**
     * Message view inside the loading dialog, found once when the dialog is built and reused to
     * change its text.
     */
    private TextView tipsText;

    /**
     * Progress bar inside the loading dialog, tinted with the configured theme colour on each
     * showProgressDialog call.
     */
    private MaterialProgressBar progressBar;


    /**
     * Member nickname, used to prefill the name field and as "name" in the video JSON.
     */
    private String nickname;

    /**
     * Requested together, with request code 1, by openAlbum and openCamera when a checked
     * permission is not granted; that call then returns without opening any picker, so the user
     * has to choose the option again.
     */
    private static String[] mediaPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Last media kind reported by the album ("picture" or "video"), or "picture" after a camera
     * shot. It is passed to the presenter and cleared after a successful submission.
     */
    private String mediaType = "";

    /**
     * Category that is placed in brackets at the start of the title. It starts as the first entry
     * and then follows the radio group.
     */
    private String selectedCategory = "";

    /**
     * The radio listener maps buttons one to three onto entries 0 to 2.
     */
    private String[] categories = {"线索", "投诉", "举报", "求助"};

    /**
     * Holds the scrolling notice text from tipoffConfig, refreshed in both initViewsAndEvents and
     * onResume.
     */
    String scrollText = "";

    /**
     * Upper bound on the content length in chars; the content watcher trims anything longer back
     * to this length.
     */
    private int maxTextLength = 25000;     //用户输入总限制数量

    //“添加图片”占位项
    private BaoliaoBean placeholderBean;

    //用来显示用户选择的图片，加最后一张添加图片资源
    private ArrayList<BaoliaoBean> mediaList = new ArrayList<>();

    /**
     * Snapshot of mediaList taken at submit time. It holds the same bean objects, so path rewrites
     * made by dispatchLazyLoad show up in mediaList too.
     */
    private ArrayList<BaoliaoBean> uploadList = new ArrayList<>();

    /**
     * Set once checkAndSubmit passes its quick checks, and cleared by a failed validateForm,
     * showSuggestion or showSearchResult; while it is set, taps on the submit button only show a
     * wait toast.
     */
    private boolean submitting = false;

    /**
     * Bound to the content field; checkAndSubmit uses it to hide the keyboard before validating.
     */
    private SoftInputHelper inputLimiter;


    /**
     * Reads the arguments before any view exists. The column type and name decide later, in
     * onCreateView, whether the toolbar is shown.
     */
    @Override
    protected void initArguments(Bundle bundle) {
        showTitle = bundle.getBoolean("showTitle", false);
        column = (Column) bundle.getSerializable("column");
        if (column != null) {
            columnType = column.getColumnType();
            columnName = column.getColumnName();
        }

        // One placeholder instance is created here and the same object is re-added every time the
        // grid gets its add entry back; other code recognises it by "camera_default" or "default"
        // in its url.
        placeholderBean = new BaoliaoBean();
        placeholderBean.setMediaType(-1);
        placeholderBean.setUrl("camera_default");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.home_baoliao_fragment;
    }


    /**
     * Binds the views with ButterKnife before any bound field is touched. The toolbar is shown
     * only for the column type string "4003"; any other type, or no column at all, hides it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        if (!StringUtils.isBlank(columnType)) {
            if ("4003".equals(columnType)) {
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarTV.setText(columnName);
                toolbarTV.setTextColor(getResources().getColor(R.color.white));
                // 白天、黑夜模式
                if (readApp != null && readApp.displayMode == 1) {
                    BackgroundImageUtil.applyWhiteTheme(appContext, toolbarLayout, toolbarTV);
                } else {
                    // When the display mode is not 1, the toolbar takes the configured theme
                    // colour, if one is set.
                    if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
                        toolbarLayout.setBackgroundColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                    }
                }

                // With a configured top image, the toolbar height becomes the status bar dimension
                // plus 50 dp. For example, a 25 dp dimension gives 75 dp in pixels, and the image
                // is then set as the toolbar background.
                if (readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                    toolbarTV.setTextColor(getResources().getColor(R.color.white));
                    // The cast requires the toolbar's parent to be a LinearLayout; any other
                    // parent type throws ClassCastException here.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbarLayout.getLayoutParams();
                    params.height = (int) appContext.getResources().getDimension(R.dimen.statusbar_view_height) + DensityUtil.dp2px(appContext, 50);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    toolbarLayout.setLayoutParams(params);
                    if (!StringUtils.isBlank(readApp.uiConfig.getTopImage())) {
                        //设置背景图
                        BackgroundImageUtil.setBackgroundImage((Activity) appContext, toolbarLayout, readApp.uiConfig.getTopImage());
                    }
                }
            } else {
                toolbarLayout.setVisibility(View.GONE);
            }
        } else {
            toolbarLayout.setVisibility(View.GONE);
        }

        // 夜间模式
        if (isNight) {
            // Night mode restyles the backgrounds of the form areas and the four dividers through
            // ThemeUtils.
            ThemeUtils.applyNightBackground(appContext, baoliao_layout);
            ThemeUtils.applyNightBackground(appContext, topLayout);
            ThemeUtils.applyNightBackground(appContext, etBaoliaoContent);
            ThemeUtils.applyNightBackground(appContext, etBaoliaoName);
            ThemeUtils.applyNightBackground(appContext, etBaoliaoPhone);
            ThemeUtils.applyNightBackground(appContext, tv_protocol_text);
            ThemeUtils.applyNightDivider(appContext, view_content_divider);
            ThemeUtils.applyNightDivider(appContext, view_gride_divider);
            ThemeUtils.applyNightDivider(appContext, view_name_divider);
            ThemeUtils.applyNightDivider(appContext, view_phone_divider);
        }
        return rootView;
    }


    /**
     * Runs after initViewsAndEvents and again on every return to the fragment, so the notice and
     * the name and phone prefill pick up changes made elsewhere, for example on coming back from
     * the login screen. A known nickname or phone overwrites whatever the user typed in that
     * field.
     */
    @Override
    public void onResume() {
        super.onResume();
        baoliaoTopView.setTextDistance(50);


        if (readApp != null && readApp.tipoffConfig != null && !StringUtils.isBlank(readApp.tipoffConfig.getScrollInfo())) {
            topLayout.setVisibility(View.VISIBLE);
            //顶部滚动信息
            scrollText = readApp.tipoffConfig.getScrollInfo();
            baoliaoTopView.setContent(scrollText);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        Account account = getAccount();
        if (account != null) {
            if (account.getMember() != null) {
                nickname = account.getMember().getNickname();
                userPhone = account.getMember().getPhone();
            }
        }
        if (etBaoliaoName != null && !StringUtils.isBlank(nickname)) {
            etBaoliaoName.setText(nickname);
        }
        if (etBaoliaoPhone != null && !StringUtils.isBlank(userPhone)) {
            etBaoliaoPhone.setText(userPhone);
        }
    }

    /**
     * Styling comes first because highlightTypeButton and the link colours need themeColor, then
     * the presenter and prefill, then the listeners. The grid adapter is created after the
     * placeholder is appended, so a fresh grid shows just the add entry.
     */
    @Override
    protected void initViewsAndEvents() {
        applyThemeStyle();
        if (readApp != null && readApp.tipoffConfig != null && !StringUtils.isBlank(readApp.tipoffConfig.getScrollInfo())) {
            topLayout.setVisibility(View.VISIBLE);
            //顶部滚动信息
            scrollText = readApp.tipoffConfig.getScrollInfo();
            LogUtil.info("initViewsAndEvents: content:" + scrollText);
            baoliaoTopView.setContent(scrollText);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        presenter = new BaoliaoPresenter(this, this);
        presenter.start();
        Account account = getAccount();
        if (account != null) {
            if (account.getMember()
                    != null) {
                nickname = account.getMember().getNickname();
                userPhone = account.getMember().getPhone();
            }
        }
        if (!StringUtils.isBlank(nickname)) {
            etBaoliaoName.setText(nickname);
        }
        if (!StringUtils.isBlank(userPhone)) {
            etBaoliaoPhone.setText(userPhone);
        }

        // The first button is checked, and the category is also set by hand to match it.
        radioBtn01Bl.setChecked(true);
        selectedCategory = categories[0];

        // Each change stores the matching category and moves the highlight; a checked id outside
        // the three cases changes nothing.
        rgTopTypeBl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_btn01_bl:
                        selectedCategory = categories[0];
                        highlightTypeButton(radioBtn01Bl);
                        break;
                    case R.id.radio_btn02_bl:
                        selectedCategory = categories[1];
                        highlightTypeButton(radioBtn02Bl);
                        break;
                    case R.id.radio_btn03_bl:
                        selectedCategory = categories[2];
                        highlightTypeButton(radioBtn03Bl);
                        break;
                }
            }
        });

        // 设置用户协议
        SpannableString ss = new SpannableString("已阅读并同意");
        // The protocol line is built in pieces: fixed lead text, then the terms title in
        // book-title brackets, then a joining word and the privacy title. Each part is added only
        // when its configured title is non-blank.
        tv_protocol_text.append(ss);

        // 服务条款
        if (readApp != null
                && readApp.specialConfig
                != null
                && readApp.specialConfig.getServiceTerms() != null && !StringUtils.isBlank(readApp.specialConfig.getServiceTerms().getTitle())) {
            // For a title "Terms" the text is "《Terms》", 7 chars, and the span below covers all 7.
            String termsText = "《" + readApp.specialConfig.getServiceTerms().getTitle() + "》";
            ss = new SpannableString(termsText);
            // A tap opens the configured page in LinkWebViewActivity with sharing and the bottom
            // bar turned off; a blank web path makes the tap do nothing.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (!StringUtils.isBlank(readApp.specialConfig.getServiceTerms().getWebPath())) {
                        Intent intent = new Intent(appContext, LinkWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isScore", false);
                        bundle.putString("URL", readApp.specialConfig.getServiceTerms().getWebPath());
                        bundle.putString("title", readApp.specialConfig.getServiceTerms().getTitle());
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
            }, 0, termsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_protocol_text.append(ss);
            // LinkMovementMethod is what delivers taps to the ClickableSpan, and the transparent
            // highlight removes the coloured flash on tap.
            tv_protocol_text.setMovementMethod(LinkMovementMethod.getInstance());
            tv_protocol_text.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }

        if (readApp != null
                && readApp.specialConfig
                != null
                && readApp.specialConfig.getPrivacyPolicy() != null && !StringUtils.isBlank(readApp.specialConfig.getPrivacyPolicy().getTitle())) {
            // The joining word is appended only with the privacy part, so with no terms title the
            // line reads lead text, joining word, policy.
            tv_protocol_text.append("和");
            String policyText = "《" + readApp.specialConfig.getPrivacyPolicy().getTitle() + "》";
            ss = new SpannableString(policyText);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (!StringUtils.isBlank(readApp.specialConfig.getPrivacyPolicy().getWebPath())) {
                        Intent intent = new Intent(appContext, LinkWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isScore", false);
                        bundle.putString("URL", readApp.specialConfig.getPrivacyPolicy().getWebPath());
                        bundle.putString("title", readApp.specialConfig.getPrivacyPolicy().getTitle());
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
            }, 0, policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_protocol_text.append(ss);
            tv_protocol_text.setMovementMethod(LinkMovementMethod.getInstance());
            tv_protocol_text.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }


        // The box starts checked, and the click handler flips agreed and sets the box to the same
        // state, so agreed always mirrors what is shown.
        cbAgreement.setChecked(true);
        agreed = true;
        cbAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreed) {
                    agreed = false;
                    cbAgreement.setChecked(false);
                } else {
                    agreed = true;
                    cbAgreement.setChecked(true);

                }
            }
        });


        // mediaList is empty in a fresh fragment, so this appends the placeholder as the only
        // entry.
        if (mediaList.size() < 9) {
            mediaList.add(placeholderBean);
        }
        inputLimiter = SoftInputHelper.forView(etBaoliaoContent);
        mediaAdapter = new PictureAdapter(appContext, mediaList);
        grideviewImagesBl.setAdapter(mediaAdapter);

        // Tapping the trailing placeholder normally hides the keyboard and opens the picker. Any
        // other entry opens ImageDelActivity under request code 300 with its position and type
        // name. Pictures also pass every picture url as "imagelist"; a video passes its thumbnail
        // as "path" and its file as "videoPath".
        grideviewImagesBl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String pictureUrl = mediaList.get(position).getUrl();
                BaoliaoBean b = mediaList.get(position);
                //添加图片
                if (pictureUrl.contains("default") && position == mediaList.size() - 1) {
                    // The picker opens unless ten entries exist. For example, three media plus the
                    // placeholder gives size 4, 4 - 1 = 3, which is not 9, so the picker opens.
                    if (mediaList.size() - 1 != 9) {
                        hideKeyboard(getContext(), etBaoliaoContent);
                        showMediaPicker();
                    } else {
                        Intent intent = new Intent(appContext, ImageDelActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("mediaType", getMediaTypeName(b));
                        if ("picture".equals(getMediaTypeName(b))) {
                            intent.putExtra("path", mediaList.get(position).getUrl());
                            intent.putStringArrayListExtra("imagelist", collectPictureUrls(mediaList));
                        } else if ("video".equals(getMediaTypeName(b))) {
                            intent.putExtra("path", b.getPictureUrl());
                            intent.putExtra("videoPath", b.getUrl());
                        }

                        startActivityForResult(intent, 300);
                    }
                } else {
                    //删除图片
                    Intent intent = new Intent(appContext, ImageDelActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("mediaType", getMediaTypeName(b));
                    if ("picture".equals(getMediaTypeName(b))) {
                        intent.putExtra("path", mediaList.get(position).getUrl());
                        intent.putStringArrayListExtra("imagelist", collectPictureUrls(mediaList));
                    } else if ("video".equals(getMediaTypeName(b))) {
                        intent.putExtra("path", b.getPictureUrl());
                        intent.putExtra("videoPath", b.getUrl());
                    }

                    startActivityForResult(intent, 300);
                }
            }
        });

        btnCommitBl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops rapid repeat taps before any state is touched.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (!submitting) {
                    //点击提交按钮，Network不可用
                    if (!NetworkUtils.isNetworkAvailable(appContext)) {
                        ToastUtil.showShort(appContext, "网络不可用，请连接网络!");
                        return;
                    }
                    // Network availability is checked on each tap before checkAndSubmit runs.
                    checkAndSubmit();
                } else {
                    ToastUtil.showShort(appContext, "正在提交请稍候");
                }
            }
        });


        //限制内容字数
        etBaoliaoContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Trims content that exceeds maxTextLength and puts the cursor back. Calling setText
            // inside the watcher fires it again, but the text is then exactly at the limit, so the
            // second pass does nothing. For example, a paste that makes 25,010 chars keeps the
            // first 25,000 wherever the paste landed, and a cursor at 25,010 moves back to 25,000.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = etBaoliaoContent.getText();
                int len = editable.length();
                if (len > maxTextLength) {
                    ToastUtil.showShort(appContext, "字数已到达限制");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxTextLength);
                    etBaoliaoContent.setText(newStr);
                    editable = etBaoliaoContent.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvFeedbackWordnum.setText(editable.length() + "");
                if (editable.length() > maxTextLength) {
                    tvFeedbackWordnum.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    tvFeedbackWordnum.setTextColor(Color.parseColor("#999999"));
                }

            }
        });

    }

    /**
     * Runs inside initViewsAndEvents and needs the host activity. It measures the window width for
     * the popups, gives the submit button a theme-coloured drawable and highlights the first
     * category. In gray mode it also recolours the asterisks to the theme colour and applies a
     * gray filter to the info image.
     */
    private void applyThemeStyle() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        Drawable background = DrawableUtil.createShape(Color.parseColor(themeColor), Color.parseColor(themeColor), 0, 0, 0, DensityUtil.dip2px(getActivity(), 20f));
        btnCommitBl.setBackgroundDrawable(background);

        highlightTypeButton(radioBtn01Bl);

        if (isGray){
            red_star1.setTextColor(Color.parseColor(themeColor));
            red_star2.setTextColor(Color.parseColor(themeColor));
            red_star3.setTextColor(Color.parseColor(themeColor));
            red_star4.setTextColor(Color.parseColor(themeColor));
            red_star5.setTextColor(Color.parseColor(themeColor));
            tipoff_info_img.setColorFilter(DrawableUtil.createGrayFilter());
        }

        // Each input field is styled for the current night and gray flags.
        EditTextStyler.apply(etBaoliaoContent, isNight, isGray);
        EditTextStyler.apply(etBaoliaoName, isNight, isGray);
        EditTextStyler.apply(etBaoliaoPhone, isNight, isGray);

        baoliaoTopView.setTextColor(Color.parseColor(themeColor));
        cbAgreement.setBorderColor(Color.parseColor(themeColor));
        cbAgreement.setCheckedColor(Color.parseColor(themeColor));
        // 默认勾选
        cbAgreement.setChecked(true);
    }

    /**
     * Clears all three backgrounds first, so only the active button carries the shape built from
     * transparent and the theme colour; the active text turns black, and the text colour of the
     * others is left as it was.
     */
    private void highlightTypeButton(RadioButton activeRadio) {
        radioBtn01Bl.setBackgroundDrawable(null);
        radioBtn02Bl.setBackgroundDrawable(null);
        radioBtn03Bl.setBackgroundDrawable(null);

        Drawable btnDrawable = DrawableUtil.createShape(Color.TRANSPARENT, Color.parseColor(themeColor), 2, 0, 0, 2);
        activeRadio.setBackgroundDrawable(btnDrawable);
        activeRadio.setTextColor(Color.BLACK);
    }

    // 表单校验
    private boolean validateForm() {
        // Checks run in order and the first failure shows its toast and returns false: category,
        // content, name, phone, agreement, then phone format. It reads the trimmed copies, so
        // checkAndSubmit must fill them first.
        if (StringUtils.isBlank(selectedCategory)) {
            ToastUtil.showShort(appContext, "请将信息填写完整");
            return false;
        }

        if (StringUtils.isBlank(fullContent)) {
            ToastUtil.showShort(appContext, "请将信息填写完整");
            return false;
        }
        if (StringUtils.isBlank(userName)) {
            ToastUtil.showShort(appContext, "请将信息填写完整");
            return false;
        }
        if (StringUtils.isBlank(phone)) {
            ToastUtil.showShort(appContext, "请将信息填写完整");
            return false;
        }
        if (!agreed) {
            ToastUtil.showShort(appContext, "请阅读并勾选《用户服务协议》和《隐私政策》");
            return false;
        }

        if (!AppUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort(appContext, "手机号码格式不正确，请重新输入");
            return false;
        }
        return true;
    }

    /**
     * Called when the video is over 50 MB. Without a cache directory the video is submitted as it
     * is. Otherwise the progress dialog is shown, any earlier output is deleted and compression
     * runs on a new thread. Either outcome returns to the UI thread through runOnUiThread, which
     * needs appContext to be an Activity, and calls submitBaoliao there.
     */
    public void compressVideo(final BaoliaoBean bean) {
        File sdDir = CacheDirUtils.getCacheDir();
        if (sdDir == null) {
            submitBaoliao();
            return;
        }
        showProgressDialog("正在处理视频，请稍候...");
        // The output name is fixed, so each compression overwrites the previous result in the
        // cache directory.
        final File file = new File(sdDir, "scale_" + "video" + ".mp4");
        if (file.exists()) {
            file.delete();
        }


        final String outputDir = file.getAbsolutePath();
        final String url = bean.getUrl();
        //视频压缩
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        boolean isCompressSuccess = false;
                        try {

                            MediaMetadataRetriever retr = new MediaMetadataRetriever();
                            retr.setDataSource(url);

                            // The metadata strings are parsed to ints; missing metadata makes
                            // parseInt throw, which lands in the catch, and the original file is
                            // submitted.
                            int originWidth = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            int originHeight = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            int originBitrate = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

                            //缩放分辨率
                            int w = originWidth / 2;
                            // Width, height and bitrate are halved with integer division. For
                            // example, 1920x1080 at 8,000,000 bps becomes 960x540 at 4,000,000,
                            // and an odd height of 1081 becomes 540.
                            int h = originHeight / 2;
                            int bitrate = originBitrate / 2;

                            // The source path, output path and halved values are passed in through
                            // this call chain, and returning without an exception counts as
                            // success.
                            com.hw.videoprocessor.e.a(appContext)
                                    .a(url)
                                    .b(outputDir)
                                    .a(w)
                                    .b(h)
                                    .c(bitrate)
                                    .a();
                            isCompressSuccess = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                            ((Activity) appContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    submitBaoliao();
                                }
                            });
                        }
                        if (isCompressSuccess) {
                            ((Activity) appContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //成功后，更换带上传url
                                    for (BaoliaoBean b : mediaList) {
                                        // On success the first video bean in mediaList gets the
                                        // output path as its url, so the upload sends the
                                        // compressed file; its fileName keeps the original name.
                                        if (b != null) {
                                            if (b.getMediaType() == 1) {
                                                b.setUrl(outputDir);
                                                break;
                                            }
                                        }
                                    }
                                    submitBaoliao();
                                }
                            });
                        }
                    }
                }
        ).start();

    }

    /**
     * For each bean in uploadList, a file or thumbnail path for which
     * CacheFileUtils.containsChinese is true is replaced by the path from copyToCache, and the
     * file name becomes the part after the last slash. For example, a copy at "/cache/abc.mp4"
     * gets fileName "abc.mp4". A blank copy path leaves the bean as it was. showSuggestion clears
     * these copies after a successful submission.
     */
    public void dispatchLazyLoad() {
        if (uploadList == null || uploadList.size() == 0) {
            return;
        }
        for (BaoliaoBean b : uploadList) {
            if (b != null) {
                if (!StringUtils.isBlank(b.getUrl())) {
                    if (CacheFileUtils.containsChinese(b.getUrl())) {
                        String path = CacheFileUtils.copyToCache(b.getUrl());
                        if (!StringUtils.isBlank(path)) {
                            b.setUrl(path);
                            b.setFileName(path.substring(path.lastIndexOf("/") + 1));
                        }
                    }
                }
                if (!StringUtils.isBlank(b.getPictureUrl())) {
                    if (CacheFileUtils.containsChinese(b.getPictureUrl())) {
                        String picturePath = CacheFileUtils.copyToCache(b.getPictureUrl());
                        if (!StringUtils.isBlank(picturePath)) {
                            b.setPictureUrl(picturePath);
                        }
                    }
                }
            }
        }

    }

    /**
     * Takes the snapshot, rewrites paths, shows the dialog, then calls the presenter.
     * checkAndSubmit has already removed the placeholder, so the add entry is never uploaded; the
     * video JSON is built even when no video is attached.
     */
    public void submitBaoliao() {
        uploadList.clear();
        uploadList.addAll(mediaList);

        dispatchLazyLoad();

        showProgressDialog("正在提交，请稍候...");

        // Passes the configured upload key, the account token and the media kind last reported by
        // the album or camera.
        presenter.submit(buildSubmitParams(), uploadList, buildVideoJson(), readApp.mediaUploadKey, token, mediaType);
    }


    /**
     * Without a logged-in account that carries data, it only opens the login screen. Otherwise it
     * copies the account ids and trimmed field values, runs quick content and phone checks that
     * return before submitting is set, then sets submitting and runs the full validateForm.
     */
    private void checkAndSubmit() {
        Account account = getAccount();
        if (account != null && account.getData() != null) {
            userId = account.getData().getId();
            uid = account.getData().getUid();
            token = account.getData().getToken();
            fullContent = etBaoliaoContent.getText().toString().trim();
            userName = etBaoliaoName.getText().toString().trim();
            phone = etBaoliaoPhone.getText().toString().trim();
            if (StringUtils.isBlank(fullContent)) {
                ToastUtil.showShort(appContext, "提交内容不能为空");
                return;
            }
            if (StringUtils.isBlank(phone)) {
                ToastUtil.showShort(appContext, "请输入联系电话");
                return;
            }
            if (!AppUtils.isPhoneNumber(phone)) {
                ToastUtil.showShort(appContext, "手机号码格式不正确，请重新输入");
                return;
            }
            submitting = true;


            //提交前，先判断内容是否超过50个字
            if (fullContent.length() > 50) {
                // With a two-character category the prefix "【..】" is 4 chars. For 60 chars of
                // content, the 64-char join is cut to 49: the prefix plus the first 45 content
                // chars. Content of exactly 50 chars is not cut and yields a 54-char title.
                contentTitle = ("【" + selectedCategory + "】" + fullContent).substring(0, 49);
            } else {
                contentTitle = "【" + selectedCategory + "】" + fullContent;
            }

            //隐藏键盘
            this.inputLimiter.hideKeyboard();

            //检验表单数据是否为空
            if (!validateForm()) {
                submitting = false;
                return;
            }

            //确保去除摄像头图标
            removeCameraPlaceholder();

            //是否有视频
            if (!hasVideo()) {
                // The placeholder was just removed; without a video the form goes straight to
                // submitBaoliao.
                submitBaoliao();
            } else {
                //超过50M的视频先压缩，再上传
                try {
                    // Any exception while finding or measuring the video falls through to an
                    // uncompressed submission.
                    BaoliaoBean videoBean = findVideoBean(mediaList);
                    File tempFile = new File(videoBean.getUrl());
                    // The threshold is 50 * 1024 * 1024 = 52,428,800 bytes. A 60 MB file is
                    // compressed, while a 40 MB file, or a path with no file behind it, is
                    // submitted directly.
                    if (tempFile.exists() && tempFile.length() > 50 * 1024 * 1024) {
                        compressVideo(videoBean);
                    } else {
                        submitBaoliao();
                    }
                } catch (Exception e) {
                    submitBaoliao();
                }
            }

        } else {
            Intent intent = new Intent(appContext, NewLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns the first video bean whose url lacks "camera_default", or null for a null or empty
     * list or when none matches.
     */
    public BaoliaoBean findVideoBean(ArrayList<BaoliaoBean> list) {
        if (list != null && list.size() > 0) {
            for (BaoliaoBean bean : list) {
                if (bean != null) {
                    if (bean.getMediaType() == 1) {
                        if (!bean.getUrl().contains("camera_default")) {
                            return bean;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the video metadata for the presenter. putOpt skips a key whose value is null, so a
     * null nickname omits "name". If uid is not numeric, parseInt throws on the first field, the
     * catch prints it, and the object goes out with no keys.
     */
    private JSONObject buildVideoJson() {
        try {
            videoJson = new JSONObject();
            videoJson.putOpt("ssoId", Integer.parseInt(uid));
            videoJson.putOpt("site", readApp.siteId);
            videoJson.putOpt("name", nickname);
            videoJson.putOpt("source", 7);
            videoJson.putOpt("fileType", "video");
            videoJson.putOpt("materialName", materialName);
            videoJson.putOpt("materialLength", materialLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoJson;
    }

    /**
     * Form fields for the presenter as plain strings, taken from the copies made in
     * checkAndSubmit.
     */
    private HashMap buildSubmitParams() {
        HashMap params = new HashMap();

        params.put("siteID", String.valueOf(ReaderApplication.siteId));
        params.put("title", contentTitle);
        params.put("content", fullContent);
        params.put("phone", phone);
        params.put("userID", userId);
        params.put("userName", userName);
        return params;
    }


    /**
     * Only the exact string "true" counts as success: cached copies are cleared, a toast is shown,
     * the form is reset and mediaType is cleared. Otherwise one specific server message is
     * replaced by the local phone-format toast, other non-blank text is shown as it is, and null
     * or blank shows a generic failure. In every case the placeholder returns when there is room
     * and it is absent, and submitting is cleared.
     */
    @Override
    public void showSuggestion(String submitBaoliaoResilt) {
        DebugLog.log(tag, tag + "-submitBaoliaoResilt-" + submitBaoliaoResilt);
        dismissProgressDialog();
        if (submitBaoliaoResilt != null && submitBaoliaoResilt.equals("true")) {
            CacheFileUtils.clearCache();
            ToastUtil.showShort(appContext, getResources().getString(R.string.baoliao_submint_success));
            resetForm();
            mediaType = "";
        } else {
            if (!StringUtils.isBlank(submitBaoliaoResilt)) {
                if (submitBaoliaoResilt.equals("联系电话格式不正确")) {
                    ToastUtil.showShort(appContext, "手机号码格式不正确，请重新输入");
                } else {
                    ToastUtil.showShort(appContext, submitBaoliaoResilt + "");
                }
            } else {
                ToastUtil.showShort(appContext, "提交失败");
            }

        }
        if (mediaList.size() < 9 && !containsMedia("camera_default")) {
            mediaList.add(placeholderBean);
            mediaAdapter.notifyDataSetChanged();
        }
        submitting = false;
    }


    /**
     * Handled as an expired login: closes the dialog, restores the placeholder, clears submitting,
     * shows the message or a token-expired default, then opens the login screen.
     */
    @Override
    public void showSearchResult(String rest) {
        dismissProgressDialog();
        if (mediaList.size() < 9 && !containsMedia("camera_default")) {
            mediaList.add(placeholderBean);
        }
        submitting = false;
        if (!StringUtils.isBlank(rest)) {
            Toast.makeText(appContext, rest + "", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(appContext, "token失效，请重新登录!", Toast.LENGTH_LONG).show();
        }
        Intent intent = new Intent(appContext, NewLoginActivity.class);
        startActivity(intent);

    }

    // 清空表单内容
    private void resetForm() {
        // Restores the first category and the agreement, and empties the media, thumbnails and
        // content. Name and phone are kept. The placeholder is not added here; showSuggestion adds
        // it right after the reset.
        radioBtn01Bl.setChecked(true);
        selectedCategory = categories[0];
        cbAgreement.setChecked(true);
        agreed = true;
        mediaList.clear();
        if (videoThumbnails != null) {
            videoThumbnails.clear();
        }
        etBaoliaoContent.setText("");
        mediaAdapter.setItems(mediaList);
        mediaAdapter.notifyDataSetChanged();
    }


    /**
     * A dialog is built and shown only when none exists; later calls while it is open just change
     * the message. For example, compressVideo shows the processing text and submitBaoliao then
     * switches the same dialog to the submitting text. It cannot be cancelled, so the user cannot
     * dismiss it while work is running.
     */
    private void showProgressDialog(String msg) {
        if (loadingDialog == null) {
            View layoutView = getLayoutInflater().inflate(R.layout.layout_commit_dialog, null);
            tipsText = (TextView) layoutView.findViewById(R.id.tv_commit_tips);
            progressBar = (MaterialProgressBar) layoutView.findViewById(R.id.progress_bar_comomit);

            loadingDialog = new LoadingDialog(appContext, layoutView, R.style.DialogTheme);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        if (progressBar != null && readApp.uiConfig != null && !StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
            // Needs a theme colour in readApp.uiConfig; like the toolbar code, this line guards
            // that.
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(readApp.uiConfig.getThemeColor())));
        }
        if (tipsText != null) {
            tipsText.setText(msg);
        }

    }

    /**
     * Nulling the field makes the next showProgressDialog build a new dialog; a dialog that is not
     * showing is left alone and the field is kept.
     */
    private void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param alpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setWindowAlpha(float alpha) {
        // Sets alpha on the host window and adds FLAG_DIM_BEHIND; the flag is added on every call
        // and not cleared here, only the alpha returns to 1.0.
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        wl.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(wl);
    }


    /**
     * Keeps paths without "default" whose text after the last dot is jpeg, jpg, png, bmp or gif,
     * ignoring case. "IMG.JPG" is kept and "clip.mp4" is dropped; a path with no dot compares its
     * whole text as the extension.
     */
    private ArrayList<String> filterImagePaths(ArrayList<String> filePaths) {
        ArrayList<String> imagePaths = new ArrayList<>();
        for (String localFile : filePaths) {
            if (!localFile.contains("default")) {
                String format = localFile.substring(localFile.lastIndexOf(".") + 1);
                if (format.equalsIgnoreCase("jpeg") || format.equalsIgnoreCase("jpg") || format.equalsIgnoreCase("png") || format.equalsIgnoreCase("bmp") || format.equalsIgnoreCase("gif")) {
                    imagePaths.add(localFile);
                }
            }
        }
        return imagePaths;
    }

    /**
     * Opens two popups at the bottom: an action popup 10 dp above the navigation bar, and the
     * media type popup 60 dp above it.
     */
    private void showMediaPicker() {
        ActionPopupWindow actionPopupWindow = new ActionPopupWindow(activity, screenWidth);
        actionPopupWindow.showAtLocation((View) rootView.findViewById(R.id.baoliao_layout), Gravity.BOTTOM, 0, DensityUtil.dip2px(appContext, 10) + NavigationBarUtils.getNavigationBarHeight(appContext));
        // 创建一个PopupWindow
        final MediaTypePopupWindow mediaTypePopupWindow = new MediaTypePopupWindow(activity, screenWidth);
        boolean flag = false;
        // The video option is enabled only when no type-1 entry exists, which keeps the grid to
        // one video; pictures are always enabled.
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).getMediaType() == 1) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            mediaTypePopupWindow.setVideoEnabled(true);
        }
        mediaTypePopupWindow.setPictureEnabled(true);
        // The window is dimmed while the popup is open; its dismiss handler restores alpha 1.0 and
        // closes the action popup too.
        setWindowAlpha(0.5f);
        mediaTypePopupWindow.showAtLocation((View) rootView.findViewById(R.id.baoliao_layout), Gravity.BOTTOM, 0, DensityUtil.dip2px(appContext, 60) + NavigationBarUtils.getNavigationBarHeight(appContext));
        mediaTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                if (actionPopupWindow != null) {
                    actionPopupWindow.dismiss();
                }

            }
        });
        mediaTypePopupWindow.setOnMediaTypeSelectedListener(new MediaTypePopupWindow.OnMediaTypeSelectedListener() {
            @Override
            public void onSelected(int mediaType) {
                // 0 opens the picture album, 1 the camera, and 2 the video album, only when the
                // list is non-empty. The popup closes after each handled choice, and other values
                // are ignored.
                switch (mediaType) {
                    case 0:
                        openAlbum("picture");
                        mediaTypePopupWindow.dismiss();
                        break;
                    case 1:
                        openCamera();
                        mediaTypePopupWindow.dismiss();
                        break;
                    case 2:
                        if (mediaList.size() > 0) {
                            openAlbum("video");
                            mediaTypePopupWindow.dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Checks only the read permission; if it is missing, the permission set is requested and
     * nothing opens. Both modes use request code 200, and an exception while starting the album is
     * printed and ignored.
     */
    private void openAlbum(String type) {
        if (ActivityCompat.checkSelfPermission(appContext,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, mediaPermissions,
                    1);
        } else {
            try {
                if (type.equals("picture")) {
                    Intent intent = new Intent(activity, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    // Current picture urls, filtered to image extensions, are passed as "dataList"
                    // so the album receives what is already chosen.
                    bundle.putStringArrayList("dataList", filterImagePaths(collectPictureUrls(mediaList)));
                    bundle.putString("activityType", "BaoLiaoActivity");
                    bundle.putString("whoCalled", "picture");
                    if (mediaList != null && hasVideo()) {
                        // With a video present the album is capped at 8, so 8 pictures plus the 1
                        // video make nine entries.
                        bundle.putInt("max", 8);
                    }
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 200);
                } else if (type.equals("video")) {
                    Intent intent = new Intent(activity, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("activityType", "BaoLiaoActivity");
                    bundle.putString("whoCalled", "video");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the presenter, which initViewsAndEvents created, so the views must have been
     * initialised before detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        presenter.release();
    }

    //处理相册/拍摄返回的内容
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip every branch, but the adapter is still notified at the
        // end.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //相册操作
                case 200:
                    // The album returns mediaType plus either picture paths, or video paths with
                    // thumbnails.
                    Bundle bundle = data.getExtras();
                    mediaType = bundle.getString("mediaType");
                    if ("picture".equals(mediaType)) {
                        // For pictures, syncMediaList rebuilds the list from the returned
                        // selection, the placeholder is added if there is room, and a new adapter
                        // replaces the old one.
                        selectedPaths = (ArrayList<String>) bundle.getSerializable("dataList");
                        if (selectedPaths != null) {
                            // 过滤出需要显示的图片
                            syncMediaList(selectedPaths);
                            //添加回+号
                            if (mediaList.size() < 9) {
                                mediaList.add(placeholderBean);
                            }
                            mediaAdapter = new PictureAdapter(appContext, mediaList);
                            grideviewImagesBl.setAdapter(mediaAdapter);
                        }
                    } else if ("video".equals(mediaType)) {
                        // Missing or empty lists abort here with mediaList untouched, although
                        // mediaType and the two path fields were already overwritten from the
                        // result.
                        videoThumbnails = (ArrayList<String>) bundle.getSerializable("videoThumbnails");
                        selectedPaths = (ArrayList<String>) bundle.getSerializable("dataList");
                        if (videoThumbnails == null || videoThumbnails.size() == 0) {
                            return;
                        }
                        if (selectedPaths == null || selectedPaths.size() == 0) {
                            return;
                        }

                        if (selectedPaths != null) {
                            // The first existing video is found and removed, so a new pick
                            // replaces it and the grid keeps one video.
                            int index = -1;
                            for (int i = 0; i < mediaList.size(); i++) {
                                if (mediaList.get(i) != null) {
                                    if (mediaList.get(i).getMediaType() == 1) {
                                        index = i;
                                        break;
                                    }
                                }
                            }
                            //已经选中新视频，需要清空原先的视频数据
                            if (index >= 0) {
                                mediaList.remove(index);
                            }
                            removeCameraPlaceholder();

                            // Each returned path adds a bean built from the first path and the
                            // first thumbnail, while materialLength and materialName come from
                            // that iteration's file if it exists. For example, one 30,000,000-byte
                            // clip adds one bean and sets materialLength to 30000000.
                            for (int j = 0; j < selectedPaths.size(); j++) {
                                String url = selectedPaths.get(j);
                                BaoliaoBean newBean = new BaoliaoBean();
                                newBean.setMediaType(1);
                                newBean.setPictureUrl(videoThumbnails.get(0));
                                newBean.setUrl(selectedPaths.get(0));
                                File file = new File(selectedPaths.get(0));
                                newBean.setFileName(file.getName());
                                mediaList.add(newBean);

                                File videoFile = new File(url);
                                if (videoFile.exists() && videoFile.isFile()) {
                                    materialLength = videoFile.length();
                                    materialName = videoFile.getName();
                                }

                            }

                            //图片未达到9张，在尾部添加“添加图片”
                            if (mediaList.size() < 9) {
                                mediaList.add(placeholderBean);
                            }
                            mediaAdapter = new PictureAdapter(appContext, mediaList);
                            grideviewImagesBl.setAdapter(mediaAdapter);
                        }
                    }
                    break;
                //拍照操作
                case 100:
                    // A camera result always counts as a picture. Without mounted external storage
                    // the method returns before decoding, which also skips the final notify.
                    mediaType = "picture";
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return;
                    }
                    // The photo is decoded from cameraUri and rotated by the EXIF angle read from
                    // tmpImagePath when that angle is positive.
                    Bitmap cameraBitmap = BitmapDecoder.decodeBitmap(activity, cameraUri, 400, 400);
                    int degree = ContentCache.readExifRotation(tmpImagePath);
                    if (degree > 0) {
                        cameraBitmap = ContentCache.rotateBitmap(degree, cameraBitmap);
                    }
                    // The saved file is named with the current millisecond time plus ".jpg", so
                    // successive shots do not collide.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    //保存图片
                    final String localPath = BitmapSaver.saveBitmap(cameraBitmap, fileName);

                    //添加新的图片追加到mediaList中
                    BaoliaoBean newBean = new BaoliaoBean();
                    newBean.setUrl(localPath);
                    newBean.setMediaType(0);
                    newBean.setFileName(new File(localPath).getName());

                    //摄像头移除,重新加上
                    for (int k = 0; k < mediaList.size(); k++) {
                        if (mediaList.get(k).getUrl().contains("camera_default")) {
                            mediaList.remove(mediaList.size() - 1);
                        }
                    }
                    mediaList.add(newBean);
                    //图片未达到9张，在尾部添加“添加图片”
                    if (mediaList.size() < 9) {
                        mediaList.add(placeholderBean);
                    }
                    mediaAdapter = new PictureAdapter(appContext, mediaList);
                    grideviewImagesBl.setAdapter(mediaAdapter);
                    break;
                //预览页删除已选媒体
                case 300:
                    data.getIntExtra("position", -1);
                    // This local mediaType hides the field, so the field keeps its earlier value
                    // in this branch.
                    String mediaType = data.getStringExtra("mediaType");

                    // Removes the last entry whose url equals the returned "pictureUrl", and
                    // re-adds the placeholder only if it is absent. For example, nine pictures
                    // with no placeholder go to eight plus the add entry.
                    if (mediaType.equals("picture")) {
                        String url = data.getStringExtra("pictureUrl");
                        int index = -1;
                        for (int i = 0; i < mediaList.size(); i++) {
                            if (mediaList.get(i) != null) {
                                if (!TextUtils.isEmpty(mediaList.get(i).getUrl())) {
                                    if (mediaList.get(i).getUrl().equals(url)) {
                                        index = i;
                                    }
                                }
                            }
                        }
                        if (index >= 0) {
                            mediaList.remove(index);
                        }
                        //图片未达到9张，在尾部添加“添加图片”
                        if (mediaList.size() < 9 && !containsMedia("camera_default")) {
                            mediaList.add(placeholderBean);
                        }

                    } else if (mediaType.equals("video")) {
                        // Removes the last type-1 entry, then restores the placeholder the same
                        // way.
                        int index = -1;
                        for (int i = 0; i < mediaList.size(); i++) {
                            if (mediaList.get(i) != null) {
                                if (mediaList.get(i).getMediaType() == 1) {
                                    index = i;
                                }
                            }
                        }
                        if (index >= 0) {
                            mediaList.remove(index);
                        }
                        //图片未达到9张，在尾部添加“添加图片”
                        if (mediaList.size() < 9 && !containsMedia("camera_default")) {
                            mediaList.add(placeholderBean);
                        }
                    }
                    mediaAdapter = new PictureAdapter(appContext, mediaList);
                    grideviewImagesBl.setAdapter(mediaAdapter);
                    break;
            }
        }

        // Runs after every result, including cancelled ones.
        mediaAdapter.notifyDataSetChanged();
    }

    //根据用户再次选择的状态，同步本地ArrayList<BaoliaoBean>
    public List<BaoliaoBean> syncMediaList(ArrayList<String> selectedPaths) {
        //先删除mediaList中没有的图片
        ArrayList<BaoliaoBean> tempList = new ArrayList<BaoliaoBean>();
        // Keeps every video and each picture still in the selection; the placeholder is dropped
        // because its url is not a selected path. For example, [A, V, +] with selection [A, C]
        // becomes [A, V], then [A, V, C] after adding, then [A, C, V] after the video moves to the
        // end.
        if (selectedPaths != null) {
            for (int i = 0; i < mediaList.size(); i++) {
                if (mediaList.get(i) != null) {
                    //视频待处理
                    if (mediaList.get(i).getMediaType() == 1) {
                        tempList.add(mediaList.get(i));
                    } else {
                        if (!TextUtils.isEmpty(mediaList.get(i).getUrl())) {
                            if (selectedPaths.contains(mediaList.get(i).getUrl())) {
                                tempList.add(mediaList.get(i));
                            }
                        }
                    }
                }
            }
        }
        // Replaces the contents in place, so every holder of the mediaList reference sees the
        // rebuilt list.
        mediaList.clear();
        mediaList.addAll(tempList);

        //再添加 用户在选本次选择的照片
        if (selectedPaths != null) {
            for (int j = 0; j < selectedPaths.size(); j++) {
                String localPath = selectedPaths.get(j);
                // The substring match in containsMedia prevents re-adding a path that is already
                // present.
                if (!containsMedia(localPath)) {
                    BaoliaoBean b = new BaoliaoBean();
                    b.setMediaType(0);
                    b.setUrl(localPath);
                    b.setFileName(new File(localPath).getName());
                    mediaList.add(b);
                }
            }
        }
        //视频待处理,放置在队尾
        for (BaoliaoBean b : mediaList) {
            // Moves the first video to the end. The break right after remove and add stops the
            // for-each before its iterator is used again, which would otherwise throw
            // ConcurrentModificationException.
            if (b != null) {
                if (b.getMediaType() == 1) {
                    mediaList.remove(b);
                    mediaList.add(b);
                    break;
                }
            }
        }

        return mediaList;
    }

    /**
     * Matches by substring, so "camera_default" finds the placeholder and "/a/b.jpg" also matches
     * "/x/a/b.jpg"; a null or empty path returns false.
     */
    public boolean containsMedia(String path) {
        if (!TextUtils.isEmpty(path)) {
            for (int i = 0; i < mediaList.size(); i++) {
                BaoliaoBean b = mediaList.get(i);
                if (b != null) {
                    if (!TextUtils.isEmpty(b.getUrl())) {
                        if (b.getUrl().contains(path)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }


    /**
     * 0 maps to "picture" and 1 to "video"; the placeholder (-1) and null give an empty string.
     */
    public String getMediaTypeName(BaoliaoBean b) {
        if (b != null) {
            if (b.getMediaType() == 0) {
                return "picture";
            } else if (b.getMediaType() == 1) {
                return "video";
            }
        }
        return "";
    }

    /**
     * Write, read and camera permissions are checked in that order, and the first one missing
     * triggers the request with nothing opened. Otherwise a stale temp file is deleted, or its
     * folders are created, and the camera is started under request code 100; tmpImagePath and
     * cameraUri stay set for that result.
     */
    private void openCamera() {
        if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), mediaPermissions, 1);
        } else if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), mediaPermissions, 1);
        } else if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), mediaPermissions, 1);
        } else {
            try {
                Intent cam_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                cam_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cam_intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The temp photo path sits under the external storage root.
                tmpImagePath = Environment.getExternalStorageDirectory() + "/southerndaily/images/tmp.jpg";
                File tmpFile = new File(tmpImagePath);

                if (!tmpFile.exists()) {
                    tmpFile.getParentFile().mkdirs();
                } else {
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                }
                // 通过FileProvider生成拍照输出的Uri
                cameraUri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", tmpFile);
                cam_intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

                startActivityForResult(cam_intent, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects urls of type-0 beans only, in list order, so the placeholder and the video are left
     * out.
     */
    public ArrayList<String> collectPictureUrls(List<BaoliaoBean> listPictures) {
        ArrayList<String> imageUrls = new ArrayList<String>();
        for (int i = 0; i < listPictures.size(); i++) {

            if (listPictures.get(i) != null && listPictures.get(i).getMediaType() == 0) {
                imageUrls.add(listPictures.get(i).getUrl());
            }
        }
        return imageUrls;
    }


    @Override
    protected void onVisible() {

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * True as soon as any non-null entry has type 1.
     */
    public boolean hasVideo() {
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i) != null) {
                if (mediaList.get(i).getMediaType() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the last entry whose url contains "camera_default", so at most one entry per
     * call.
     */
    public void removeCameraPlaceholder() {
        int index = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i) != null) {
                if (!TextUtils.isEmpty(mediaList.get(i).getUrl())) {
                    if (mediaList.get(i).getUrl().contains("camera_default")) {
                        index = i;
                    }
                }
            }
        }
        if (index >= 0) {
            mediaList.remove(index);
        }
    }


    /**
     * A progress of -1 is ignored. Flag 1000001 writes the progress onto video beans and 1000002
     * onto picture beans; any other flag only refreshes the grid.
     */
    @Override
    public void onItemMoved(int flg, int progress) {
        if (mediaAdapter != null && mediaList != null && progress != -1) {
            if (flg == 1000001) {
                for (int i = 0; i < mediaList.size(); i++) {
                    if (mediaList.get(i) != null && mediaList.get(i).getMediaType() == 1) {
                        mediaList.get(i).setProgress(progress);
                    }
                }
                mediaAdapter.notifyDataSetChanged();
            } else if (flg == 1000002) {
                for (int i = 0; i < mediaList.size(); i++) {
                    if (mediaList.get(i) != null && mediaList.get(i).getMediaType() == 0) {
                        mediaList.get(i).setProgress(progress);
                    }
                }
            }
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the field's window token, so the field must be attached, and context must be non-null.
     */
    public static void hideKeyboard(Context context, EditText view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    protected void onInvisible() {

    }


    @Override
    public void showHistory(ArrayList<String> dataList) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    /**
     * Closes the loading dialog and logs the message.
     */
    @Override
    public void showError(String msg) {
        dismissProgressDialog();
        LogUtil.info("info  " + msg);

    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void showNetError() {

    }
}
