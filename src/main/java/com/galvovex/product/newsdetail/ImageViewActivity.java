/*
 * Shows one article's pictures in a swipeable pager, with a caption area, a page counter and a
 * bottom bar for comments, praise, favorites and sharing. Pictures come by one of two paths. One
 * is a list handed over in the launch arguments or a sticky NewsDetailHolder event, which is
 * copied into imageEntities. The other is a network detail request parsed into DetailResponse.
 * Both paths end by giving ImagePagerAdapter the imageEntities list, plus one extra "related news"
 * page when the response has related items. Many methods read and change the shared fields
 * detailResponse, imageUrl, summary, collected, collectState and collectBusy. The local path needs
 * imageBeans and detailResponse to be set before initEvents runs.
 */
package com.galvovex.product.newsdetail;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.comment.helper.CommentPresenter;
import com.galvovex.product.comment.ui.CommentActivity;
import com.galvovex.product.comment.ui.HideCommentPopup;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.bean.DetailResponse;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.newsdetail.fragments.ImageRecommendViewerFragment;
import com.galvovex.product.newsdetail.fragments.ImageViewerFragment;
import com.galvovex.product.newsdetail.model.CollectRepository;
import com.galvovex.product.newsdetail.model.ImageSaveTask;
import com.galvovex.product.newsdetail.model.NewsDetailHolder;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.model.PraiseStore;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.provider.PriseProvider;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.util.codec.ByteEncoder;
import com.galvovex.product.view.SharePicCardChannelsView;
import com.galvovex.product.view.SharePicCardView;
import com.galvovex.product.widget.HackyViewPager;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Listens to its own pager to keep the caption and counter in step with the page. It also acts as
 * the CollectView that NewsDetailPresenter reports favorite start, state and result to.
 */
public class ImageViewActivity extends CommentBaseActivity implements ViewPager.OnPageChangeListener, CollectView {
    @Bind(R.id.img_btn_detail_share)
    View imgBtnDetailShare;
    @Bind(R.id.img_btn_detail_collect)
    View imgBtnDetailCollect;
    @Bind(R.id.img_btn_detail_speak)
    View imgBtnCommentSpeak;
    @Bind(R.id.img_btn_comment_publish)
    View imgBtnCommentPublish;
    @Bind(R.id.img_btn_commont_viewer)
    View imgBtnCommontViewer;
    @Bind(R.id.img_detail_praise)
    View imgDetailPraise;
    @Bind(R.id.img_detail_praise_cancle)
    ImageButton imgDetailPraiseCancle;
    @Bind(R.id.tv_detail_praise_num)
    TextView tvDetailPraiseNum;
    @Bind(R.id.img_btn_detail_collect_cancle)
    ImageButton imgBtnDetailCollectCancle;
    @Bind(R.id.image_view_bottom)
    LinearLayout bottomLinearLayout;
    @Bind(R.id.image_viewpager)
    HackyViewPager imageViewpager;
    @Bind(R.id.lldetail_back)
    LinearLayout llDetailBack;
    @Bind(R.id.tv_page_header)
    TextView tvPageHeade;
    @Bind(R.id.lldetail_more)
    LinearLayout topMore;
    @Bind(R.id.tv_detailed_comment_num)
    TextView commentNumText;
    @Bind(R.id.imageview_chose_firstnum)
    TextView firstNum;
    @Bind(R.id.imageview_chose_firstnum2)
    TextView firstNum2;
    @Bind(R.id.imageview_chose_secondtnum)
    TextView secondNum;

    @Bind(R.id.collect_layout)
    View collect_layout;
    @Bind(R.id.comment_list_layout)
    View comment_list_layout;
    @Bind(R.id.imageview_chose_secondtnum2)
    TextView secondNum2;
    @Bind(R.id.ll_detail_bottom)
    LinearLayout llDetailBottom;
    @Bind(R.id.image_view_bottom2)
    RelativeLayout bottomLinearLayout2;

    @Bind(R.id.empty_layout)
    RelativeLayout empty_layout;
    @Bind(R.id.test_line_height)
    TypefaceTextView test_line_height;
    @Bind(R.id.test_line_height_layout)
    LinearLayout test_line_height_layout;
    @Bind(R.id.content_init_progressbar)
    MaterialProgressBar contentInitProgressbar;
    @Bind(R.id.layout_error)
    View layoutError;
    @Bind(R.id.tv_img_detail_title2)
    TextView tvImgDetailTitle2;
    @Bind(R.id.linear_image_abstract)
    ScrollView scrollView;
    @Bind(R.id.tv_img_detail_title)
    TextView tvImgDetailTitle;
    @Bind(R.id.tv_img_detail_content)
    TextView tvImgDetailContent;
    @Bind(R.id.text_image_scrollview)
    LinearLayout textImageScrollview;
    @Bind(R.id.imageview_contair)
    FrameLayout contair;
    @Bind(R.id.save_img_btn)
    TextView saveImgBtn;
    @Bind(R.id.line5_scrollview)
    ScrollView line5_scrollview;
    @Bind(R.id.layout_error_404)
    LinearLayout layout_error_404;
    /**
     * Parsed article detail, from the launch arguments, the sticky holder or the network response;
     * the share, favorite and pager code reads its title, images and related list.
     */
    private DetailResponse detailResponse;

    private String logTag = "ImageViewActivity";
    private NewsDetailPresenter detailActions;
    /**
     * Tracks whether the caption area and bottom bar are showing; toggleBottomBars flips it.
     */
    private boolean bottomVisible = true;

    private int newsId;
    /**
     * Image sent with favorites, comments and shares; when empty it is filled from the first image
     * of detailResponse, and sharing may overwrite it with sharePic.
     */
    private String imageUrl = "";
    /**
     * Set from PraiseStore on load and to true after a successful praise; while true, praise()
     * only shows a toast.
     */
    private boolean praised = false;
    /**
     * Praise count from the launch arguments; refreshPraiseState shows it plus one when the
     * article is already praised, and a successful praise increments it.
     */
    private int praiseCount;
    private PopupWindow sharePopup;

    private String newsTitle;
    private String fullNodeName;
    private String casNames;

    /**
     * When true, initViews hides the comment, favorite and share buttons.
     */
    private boolean hideButtons;
    /**
     * Selects the local path in initEvents, which builds pages from imageBeans and makes no detail
     * request.
     */
    private boolean isNewDetail = false;
    private int currentPosition = 0;

    private int columnId;

    /**
     * Caption of the first image or the article abstract; sharing replaces it with shareContent or
     * the app description.
     */
    private String summary = "";
    private String shareContent;// 分享的文章简介
    private String sharePic;// 分享的图片Url
    /**
     * Passed to the comment screens and the comment count request; the sticky holder's count field
     * sets it.
     */
    private int source = 0;
    /**
     * Image list from the arguments or the sticky holder; only the local path reads it.
     */
    private ArrayList<NewsDetailResponse.ImagesBean.ImagearrayBean> imageBeans;
    /**
     * List the pager shows, one entry per image page; the related page, when there is one, sits at
     * index size().
     */
    private ArrayList<DetailResponse.ImagesEntity.ImagearrayEntity> imageEntities;
    private ImagePagerAdapter adapter;
    /**
     * Pending detail request; onDestroy cancels it and sets it to null, and the callbacks do
     * nothing once it is null.
     */
    private Call detailCall;
    private Call praiseCall;
    private int previousPosition = 0;
    private SharedPreferences readerPrefs;
    private boolean loadingComment = false;
    private String detailType = "0";

    /**
     * 1 while the article is favorited and 0 otherwise; it is passed to addFavorite so the
     * presenter knows which way to switch.
     */
    private int collectState = 0;
    private String userId = "0";
    private String userName = "";
    /**
     * Local favorite flag; onCollectResult uses it to choose between the "removed" and "added"
     * outcome.
     */
    private boolean collected = false;
    /**
     * Set when a favorite request starts and cleared in onCollectResult, so a second tap meanwhile
     * only shows a "please wait" toast.
     */
    private boolean collectBusy = false;
    /**
     * Comment audit mode from the app's discussion config; the value 2 hides the comment entry and
     * the comment list button.
     */
    private int auditType = 0;
    private boolean showAnonymous = false;
    private boolean showCount = true;

    /**
     * Related articles parsed from the raw "related" JSON; when null, the related page falls back
     * to detailResponse.getRelated().
     */
    private ArrayList<HashMap<String, String>> relatedList = null;
    /**
     * Guards the inner layout listener in adjustScrollHeight so the caption height is recomputed
     * once per layout pass after a page change.
     */
    private boolean layoutPending = true;
    /**
     * Short link from the arguments or the response; when it is non-blank, getShareUrl uses it
     * ahead of the template link.
     */
    private String shareShortUrl = "";

    @OnClick({R.id.lldetail_more,
            R.id.lldetail_back,
            R.id.save_img_btn,
            R.id.tv_img_detail_title2,
            R.id.img_btn_comment_publish,
            R.id.img_btn_detail_speak,
            R.id.img_btn_commont_viewer,
            R.id.img_detail_praise,
            R.id.img_btn_detail_collect,
            R.id.img_btn_detail_collect_cancle,
            R.id.img_btn_detail_share,
            R.id.tv_img_detail_content,
            R.id.layout_error})
    public void onClick(View view) {
        // One handler for every bound clickable view, chosen by view id.
        switch (view.getId()) {
            case R.id.lldetail_more:
                showSharePopup(contair);//显示popupWindow view
                break;
            case R.id.lldetail_back:
                finish();
                break;
            case R.id.save_img_btn:
                saveImage();
                break;

            case R.id.tv_img_detail_title2:
            case R.id.tv_img_detail_content:
                toggleBottomBars();
                break;
            case R.id.img_btn_comment_publish:
            case R.id.img_btn_detail_speak:
                // The account is read again on each comment tap, so a login made since the screen
                // opened is seen.
                account = loadAccount();
                // When anonymous comments are allowed, the input opens without a login check;
                // otherwise a missing account sends the user to NewLoginActivity.
                if (showAnonymous) {
                    openCommentInput();
                    setInputVisible(false);
                    commentInput.show();
                } else {
                    if (account != null) {
                        openCommentInput();
                        setInputVisible(false);
                        commentInput.show();
                    } else {
                        ToastUtil.showShort(context, "请先登录");
                        Intent intent = new Intent(context, NewLoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.img_btn_commont_viewer:
                openCommentActivity(false);
                break;
            case R.id.img_detail_praise:
                praise();
                break;
            case R.id.img_btn_detail_collect:
            case R.id.img_btn_detail_collect_cancle:
                // Favoriting needs a login; the same steps are repeated in the favorite row of the
                // share popup.
                if (ReaderApplication.isLogin) {
                    if (!collectBusy) {
                        // Only a null account is reloaded here; userId keeps the value set in
                        // initViews when an account already exists.
                        if (account == null) {
                            account = loadAccount();
                            userId = account.getMember().getUid();
                        }
                        collectBusy = true;

                        // If no image URL came in, the first image of the first image group in the
                        // detail response is used, so the favorite record has a picture.
                        if (imageUrl == null || imageUrl.length() <= 0) {
                            if (detailResponse != null && detailResponse.getImages() != null
                                    && detailResponse.getImages().size() > 0 && detailResponse.getImages().get(0).getImagearray() != null
                                    && detailResponse.getImages().get(0).getImagearray().size() > 0) {
                                imageUrl = detailResponse.getImages().get(0).getImagearray().get(0).getImageUrl();
                            }
                        }
                        detailActions.addFavorite(readApp.globalAddress, imageUrl, userId, ReaderApplication.siteId, detailType, newsId, collectState);
                    } else {
                        ToastUtil.showShort(context, "正在处理请稍后");
                    }
                } else {
                    Intent intent = new Intent(context, NewLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_btn_detail_share:
                showBottomShareView(contair);//显示popupWindow view
                break;
            case R.id.layout_error:
                // The error layout acts as a retry button and runs the whole load again.
                initEvents();
                break;
        }
    }

    /**
     * Opens the in-page comment input; the "fullNodeName" key carries casNames, the same as in
     * openCommentActivity.
     */
    private void openCommentInput() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInput", true);
        bundle.putInt("newsid", newsId);
        bundle.putInt("source", source);
        bundle.putInt("type", 0);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("title", newsTitle);
        bundle.putString("fullNodeName", casNames);
        showCommentInput(bundle);
    }

    /**
     * Starts CommentActivity with the same extras as the inline input; isInput tells it whether to
     * open the input box at once.
     */
    private void openCommentActivity(boolean isInput) {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInput", isInput);
        bundle.putInt("newsid", newsId);

        bundle.putInt("source", source);
        bundle.putInt("type", 0);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("title", newsTitle);
        bundle.putString("fullNodeName", casNames);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    protected void readArguments(Bundle arguments) {
        if (arguments != null) {
            columnId = arguments.getInt("column_id");
            newsId = arguments.getInt("news_id");
            // Any newsId that is not positive is stored as 0, which later sends initEvents down
            // the local path.
            if (("" + newsId) == null || StringUtils.isBlank("" + newsId) || !(newsId > 0))
                newsId = 0;
            imageUrl = arguments.getString("leftImageUrl");
            fullNodeName = arguments.getString("fullNodeName");
            casNames = arguments.getString("casNames");
            praiseCount = arguments.getInt("countPraise");
            hideButtons = arguments.getBoolean("hiddenButton");
            isNewDetail = arguments.getBoolean("isNewDetail", false);
            // The title, position, image list, source, detail and type extras are read only for a
            // local gallery; otherwise they stay unset until the sticky holder or the network
            // fills them.
            if (isNewDetail) {
                newsTitle = arguments.getString("newDetailTitle");
                currentPosition = arguments.getInt("newDetailImgCurrentPosition");
                imageBeans = (ArrayList<NewsDetailResponse.ImagesBean.ImagearrayBean>) arguments.getSerializable("detailImgBeanArray");
                source = arguments.getInt("source");
                detailResponse = (DetailResponse) arguments.getSerializable("detailResponse");
                detailType = arguments.getString("type");
            }
            // Share extras are read on every path; sharePic and shareContent default to "", while
            // shareShortUrl may be null, which getShareUrl treats as blank.
            shareShortUrl = arguments.getString("share_shortUrl");
            sharePic = arguments.getString("sharePic", "");
            shareContent = arguments.getString("shareContent", "");
        }
    }

    @Override
    protected void initViews() {
        // The result is set to OK up front, so the caller receives RESULT_OK however this screen
        // is closed.
        setResult(Activity.RESULT_OK);
        // register EventBus
        EventBus.getDefault().register(this);
        WindowUtils.setWindowAlpha(context, 1.0f);
        readerPrefs = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
        applyThemeColors();

        // Hides four buttons; the auditType check below sets the comment button and comment list
        // back to VISIBLE or INVISIBLE, so only favorite and share stay GONE.
        if (hideButtons) {
            imgBtnCommentPublish.setVisibility(View.GONE);
            comment_list_layout.setVisibility(View.GONE);
            collect_layout.setVisibility(View.GONE);
            imgBtnDetailShare.setVisibility(View.GONE);
        }
        // The presenter keeps columnId and newsId from this moment, so they must already have been
        // read from the arguments.
        detailActions = new NewsDetailPresenter(context, columnId, newsId, false);
        commentPresenter = new CommentPresenter(this, readApp);

        // The presenter reports favorite progress back through the CollectView methods of this
        // activity.
        detailActions.setCollectView(this);
        account = loadAccount();
        //判断是否有账号
        if (account != null && account.getMember() != null) {
            userId = account.getMember().getUid();
            userName = account.getMember().getUsername();
        }
        if (readApp != null && readApp.discussConfig != null) {
            auditType = readApp.discussConfig.getAuditType();
            showAnonymous = readApp.discussConfig.isShowAnonymous();
            showCount = readApp.discussConfig.isShowCount();
        }
        // The comment visibility set here is checked again in the network success callback, which
        // also honors discussClosed.
        if (auditType != 2) {
            imgBtnCommentPublish.setVisibility(View.VISIBLE);
            comment_list_layout.setVisibility(View.VISIBLE);
        } else {
            imgBtnCommentPublish.setVisibility(View.INVISIBLE);
            comment_list_layout.setVisibility(View.INVISIBLE);
        }

        // When the config hides counts, the comment count text becomes INVISIBLE, so it still
        // takes its space in the bar.
        if (showCount) {
            commentNumText.setVisibility(View.VISIBLE);
        } else {
            commentNumText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 控制scrollview高度
     */
    public void adjustScrollHeight() {
        // Waits for the title's first layout to read its line count, then adds a listener on the
        // content view that runs again on later layouts. The layoutPending flag, set by the page
        // callbacks, limits the work to once per page change. Example: 2 title lines and 4 content
        // lines give 6, which is over 5, so the height is fixed at 150dp. 1 title line and 3
        // content lines give the title height plus the content height plus 20dp.
        tvImgDetailTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The outer listener removes itself, so the title line count is read only once per
                // call.
                tvImgDetailTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int titlelineCount = tvImgDetailTitle.getLineCount();
                tvImgDetailContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Returns at once until a page callback sets layoutPending to true again;
                        // this keeps later layouts from resizing the view over and over.
                        if (!layoutPending) {
                            return;
                        }
                        layoutPending = false;
                        int contentLineCount = tvImgDetailContent.getLineCount();
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        // get scrollview height
                        if (titlelineCount + contentLineCount > 5) {
                            params.height = AppUtils.dipToPx(context, 150.0f);
                        } else {
                            if (tvImgDetailContent != null && !StringUtils.isBlank(tvImgDetailContent.getText().toString())) {
                                params.height = tvImgDetailTitle.getHeight() + tvImgDetailContent.getHeight() + AppUtils.dipToPx(context, 20.0f);
                            } else {
                                // With no caption text, the area is sized to the title alone plus
                                // 10dp.
                                params.height = tvImgDetailTitle.getHeight() + AppUtils.dipToPx(context, 10.0f);
                            }

                        }
                        scrollView.setLayoutParams(params);
                    }
                });
            }
        });
    }

    private void applyThemeColors() {
        // Builds a rounded shape filled with the theme color as the comment count badge; the same
        // theme color is parsed again for each view below.
        Drawable bgShape = DrawableUtil.createShape(Color.parseColor(themeColor), Color.parseColor(themeColor), 0, 0.0f, 0.0f, 40.0f);
        commentNumText.setBackgroundDrawable(bgShape);
        commentNumText.setTextColor(Color.WHITE);
        firstNum.setTextColor(Color.parseColor(themeColor));
        firstNum2.setTextColor(Color.parseColor(themeColor));
        // In gray mode the "cancel" praise and favorite icons are tinted with the theme color.
        if (grayMode) {
            imgDetailPraiseCancle.setImageDrawable(DrawableUtil.tint(getResources().getDrawable(R.drawable.great_cancel_button), Color.parseColor(themeColor)));
            imgBtnDetailCollectCancle.setImageDrawable(DrawableUtil.tint(getResources().getDrawable(R.drawable.toolbar_new_cancle_collect), Color.parseColor(themeColor)));
        }

        contentInitProgressbar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_view_activity;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvents() {
        LogUtil.info(activityName + "-getNewDetailImgData-initData:" + isNewDetail);
        // The local path is taken for a passed-in gallery or when no positive article id exists;
        // it reads imageBeans, so one of those two sources must have set it.
        if (isNewDetail || !(newsId > 0)) {
            setProgressVisible(View.GONE);
            imageEntities = new ArrayList<>();
            // Copies each bean into a new entity; a bean with a blank URL still adds an empty
            // entity, so the page positions match the bean list.
            for (int i = 0; i < imageBeans.size(); i++) {
                NewsDetailResponse.ImagesBean.ImagearrayBean bean = imageBeans.get(i);
                LogUtil.info(activityName + "-detail-img-" + new Gson().toJson(bean));
                DetailResponse.ImagesEntity.ImagearrayEntity imageItem = new DetailResponse.ImagesEntity.ImagearrayEntity();
                String tempUrl = imageBeans.get(i).imageUrl;
                String tempSummary = imageBeans.get(i).summary;

                // The first bean's caption becomes the share summary, even when it is null.
                if (i == 0)
                    summary = tempSummary;
                if (tempUrl != null && !tempUrl.equals("")) {
                    imageItem.setImageUrl(tempUrl);
                    if (tempSummary != null && !tempSummary.equals(""))
                        imageItem.setSummary(tempSummary);
                }
                imageEntities.add(imageItem);
            }

            setupLocalPager(currentPosition);
        } else {
            // The remote path loads the article detail; onStart shows the progress bar and hides
            // the bottom bar until the result arrives.
            detailCall = NewsDetailRepository.getInstance().loadDetail(readApp.globalAddressCopy, columnId, newsId, new EpaperCallback<String>() {
                @Override
                public void onStart() {
                    setProgressVisible(View.VISIBLE);
                    llDetailBottom.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String s) {
                    // A null detailCall means onDestroy has run, so the response is dropped.
                    if (detailCall != null) {

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                            // The raw "related" array is wrapped under an "articles" key for
                            // ContentCache.parseArticleList; if the array is missing, the
                            // JSONException leaves relatedList null.
                            String re = jsonObject.getJSONArray("related").toString();
                            HashMap<String, String> api = new HashMap<>();
                            if (!StringUtils2.isEmpty(re)) {
                                api.put("articles", re);
                            }

                            relatedList = ContentCache.parseArticleList(api);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        detailResponse = DetailResponse.objectFromData(s);
                        if (detailResponse != null) {
                            // A non-blank short link in the response replaces the one from the
                            // arguments.
                            if (detailResponse.getInfo() != null && (!StringUtils.isBlank(detailResponse.getInfo().getUrlShorter())))
                                shareShortUrl = detailResponse.getInfo().urlShorter;
                        }
                        // detailResponse is read here without a null check.
                        shareContent = detailResponse.getShareContent();
                        sharePic = detailResponse.getSharePicUrl();
                        // The comment entry shows only when auditType is not 2 and the article's
                        // discussClosed flag is not 1.
                        if (auditType != 2) {
                            imgBtnCommentPublish.setVisibility(View.VISIBLE);
                            comment_list_layout.setVisibility(View.VISIBLE);

                            if (detailResponse != null && detailResponse.getDiscussClosed() == 1) {
                                imgBtnCommentPublish.setVisibility(View.INVISIBLE);
                                comment_list_layout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            imgBtnCommentPublish.setVisibility(View.INVISIBLE);
                            comment_list_layout.setVisibility(View.INVISIBLE);
                        }

                        // Only the first image group is shown. Without images the error layout
                        // appears and no adapter is set.
                        if (detailResponse != null && detailResponse.getImages() != null && detailResponse.getImages().size() > 0) {
                            imageEntities = (ArrayList<DetailResponse.ImagesEntity.ImagearrayEntity>) detailResponse.getImages().get(0).getImagearray();

                            // The share summary is the article abstract, or the first image's
                            // caption when the abstract is blank.
                            summary = detailResponse.getAttAbstract();
                            if (StringUtils.isBlank(summary)) {
                                if (imageEntities != null && imageEntities.size() > 0) {
                                    DetailResponse.ImagesEntity.ImagearrayEntity mImagearrayEntity = imageEntities.get(0);
                                    if (mImagearrayEntity != null) {
                                        summary = mImagearrayEntity.getSummary();
                                    }
                                }
                            }
                            setupPager(0);
                            setProgressVisible(View.GONE);
                            layoutError.setVisibility(View.GONE);
                            llDetailBottom.setVisibility(View.VISIBLE);
                        } else {
                            layoutError.setVisibility(View.VISIBLE);
                            secondNum2.setVisibility(View.GONE);
                        }

                    }

                }


                @Override
                public void onError(String s) {
                    if (detailCall != null) {

                        setProgressVisible(View.GONE);
                        textImageScrollview.setVisibility(View.GONE);
                        firstNum2.setVisibility(View.GONE);
                    } else {
                        layoutError.setVisibility(View.VISIBLE);
                        secondNum2.setVisibility(View.GONE);
                    }
                    layoutError.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    secondNum2.setVisibility(View.GONE);
                }
            });
        }

        // These run straight after the load starts and do not wait for it: favorite and praise
        // state from local stores, the comment count, the favorite query and the view report.
        refreshCollectState();
        refreshPraiseState();
        loadCommentCount();
        reportDetailView();
        EventSubmitUtil.getInstance(readApp).reportArticleView(newsId + "", casNames);
    }

    /**
     * Asks the server whether this user has favorited the article; the answer comes back through
     * the CollectView callbacks.
     */
    private void reportDetailView() {
        detailActions.queryFavorite(readApp.globalAddress, userId, newsId, ReaderApplication.siteId, detailType);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 在主线程中完成数据记载
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getNewDetailImgData(NewsDetailHolder newsDetailHolder) {
        LogUtil.info(activityName + "-getNewDetailImgData-" + newsDetailHolder.isPdf);
        this.newsId = newsDetailHolder.getType();
        this.isNewDetail = newsDetailHolder.isPdf();
        this.newsTitle = newsDetailHolder.getFileId();
        this.currentPosition = newsDetailHolder.getPosition();
        this.imageBeans = newsDetailHolder.getImageList();
        this.source = newsDetailHolder.count;
        this.detailResponse = newsDetailHolder.detailResponse;
        this.detailType = newsDetailHolder.title;

        loadCommentCount();
        // The event is removed once used, so a later registration does not receive the same holder
        // again.
        EventBus.getDefault().removeStickyEvent(newsDetailHolder);
    }

    /**
     * Sets up the pager after a network load; the offscreen limit equals the image count, so every
     * image fragment stays alive. Example: 12 images at position 0 give the counter "1" and "/12".
     */
    private void setupPager(int position) {
        adapter = new ImagePagerAdapter();
        imageViewpager.setAdapter(adapter);
        imageViewpager.setOffscreenPageLimit(imageEntities.size());
        imageViewpager.addOnPageChangeListener(this);
        imageViewpager.setCurrentItem(position);
        // Needs a non-null detailResponse; the success callback checks it before calling here.
        tvImgDetailTitle.setText(detailResponse.getTitle());
        tvImgDetailTitle2.setText(detailResponse.getTitle());
        // The caption comes from entry 0, which matches the only call site, where position is 0.
        if (imageEntities != null && imageEntities.get(0) != null && (!StringUtils.isBlank(imageEntities.get(0).getSummary()))) {
            tvImgDetailContent.setText(imageEntities.get(0).getSummary());
            tvImgDetailContent.setVisibility(View.VISIBLE);
        } else {
            tvImgDetailContent.setVisibility(View.GONE);
        }
        int imagesSize = 0;
        if (imageEntities != null && imageEntities.size() > 0) {
            imagesSize = imageEntities.size();
        }
        firstNum.setText(String.valueOf(position + 1));
        secondNum.setText("/" + String.valueOf(imagesSize));
        firstNum2.setText(String.valueOf(position + 1));
        secondNum2.setText("/" + String.valueOf(imagesSize));

        // Only the network path resizes the caption area.
        adjustScrollHeight();
    }

    /**
     * Sets up the pager for a passed-in gallery at the saved position. The adapter's getCount
     * reads detailResponse.getRelated(), so the holder or arguments must supply detailResponse.
     */
    private void setupLocalPager(int position) {

        adapter = new ImagePagerAdapter();
        imageViewpager.setAdapter(adapter);
        // imageBeans and imageEntities have the same size, since initEvents adds one entity per
        // bean.
        imageViewpager.setOffscreenPageLimit(imageBeans.size());
        imageViewpager.addOnPageChangeListener(this);
        imageViewpager.setCurrentItem(position);
        tvImgDetailTitle.setText(newsTitle);
        // Unlike setupPager, the caption here comes from the starting position and only the first
        // title view is set.
        if (imageEntities != null && imageEntities.get(position) != null && (!StringUtils.isBlank(imageEntities.get(position).getSummary()))) {
            tvImgDetailContent.setText(imageEntities.get(position).getSummary());
            tvImgDetailContent.setVisibility(View.VISIBLE);
        } else {
            tvImgDetailContent.setVisibility(View.GONE);

        }
        int imagesSize = 0;
        if (imageEntities != null && imageEntities.size() > 0) {
            imagesSize = imageEntities.size();
        }
        firstNum.setText(String.valueOf(position + 1));
        secondNum.setText("/" + String.valueOf(imagesSize));
        firstNum2.setText(String.valueOf(position + 1));
        secondNum2.setText("/" + String.valueOf(imagesSize));
    }

    public void setProgressVisible(int visible) {
        contentInitProgressbar.setVisibility(visible);
    }


    /**
     * Both favorite buttons stop taking clicks while a presenter request runs.
     */
    @Override
    public void onCollectStart() {
        imgBtnDetailCollect.setClickable(false);
        imgBtnDetailCollectCancle.setClickable(false);
    }

    /**
     * Brings the flags and the two favorite buttons in line with the server's answer and makes
     * both buttons clickable again.
     */
    @Override
    public void onCollectStateChanged(boolean isColleted) {
        imgBtnDetailCollect.setClickable(true);
        imgBtnDetailCollectCancle.setClickable(true);
        if (isColleted) {
            collected = true;
            collectState = 1;
            imgBtnDetailCollect.setVisibility(View.GONE);
            imgBtnDetailCollectCancle.setVisibility(View.VISIBLE);
        } else {
            collected = false;
            collectState = 0;
            imgBtnDetailCollect.setVisibility(View.VISIBLE);
            imgBtnDetailCollectCancle.setVisibility(View.GONE);
        }
    }

    /**
     * Only the exact string "true" counts as success. The favorite is then toggled from its
     * previous local state, so an add and a remove give different toasts. collectBusy is cleared
     * on every outcome, failures included.
     */
    @Override
    public void onCollectResult(String collect) {
        if (StringUtils.isBlank(collect) || !"true".equals(collect)) {
            ToastUtil.showShort(context, "收藏接口异常");
        } else {
            if (collected) {
                ToastUtil.showShort(context, "已从我的收藏中移除");
                imgBtnDetailCollect.setVisibility(View.VISIBLE);
                imgBtnDetailCollectCancle.setVisibility(View.GONE);

                collected = false;
                collectState = 0;
            } else {
                EventSubmitUtil.getInstance(readApp).reportFavorite(newsId + "", casNames);

                ToastUtil.showShort(context, "收藏成功");
                imgBtnDetailCollect.setVisibility(View.GONE);
                imgBtnDetailCollectCancle.setVisibility(View.VISIBLE);

                collected = true;
                collectState = 1;
            }
        }
        collectBusy = false;
    }

    @Override
    public void showError(String msg) {
        empty_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetError() {
    }

    @Override
    public void showException(String msg) {
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "图集";
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    public void shareToPlatform(String item) {
        shareWithSdk(item);
    }

    /**
     * Shares to one platform by name. It does nothing without a loaded detail, and it logs share
     * statistics before opening the share.
     */
    public void shareWithSdk(String platform) {

        if (imageUrl == null || imageUrl.length() <= 0) {
            if (detailResponse != null && detailResponse.getImages() != null
                    && detailResponse.getImages().size() > 0 && detailResponse.getImages().get(0).getImagearray() != null
                    && detailResponse.getImages().get(0).getImagearray().size() > 0) {
                imageUrl = detailResponse.getImages().get(0).getImagearray().get(0).getImageUrl();
            }
        }
        if (detailResponse != null) {
            EventSubmitUtil.getInstance(readApp).reportShare(newsId + "", casNames);
            ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent("" + newsId, 0, 2, null);

            String stringUrl = getShareUrl();

            // Summary order: shareContent if set, else the current summary, else the app
            // description. Example: blank summary, description "A", shareContent "B" gives "B".
            // The fields are changed in place, so later actions see the share text and image.
            if (StringUtils.isBlank(summary)) {
                if (readApp != null && !StringUtils.isBlank(readApp.appDescription)) {
                    summary = readApp.appDescription;
                }

            }
            if (!StringUtils.isBlank(shareContent)) {
                summary = shareContent;
            }
            // sharePic replaces imageUrl for good, so later favorite and comment calls also send
            // the share picture.
            if (!StringUtils.isBlank(sharePic)) {
                imageUrl = sharePic;
            }
            ShareUtils.getInstance(ImageViewActivity.this).showShareToPlatform(detailResponse.getTitle(), summary, "", imageUrl, stringUrl, platform);

        }
    }

    /**
     * Opens the shared bottom share sheet with the same image and summary rules as shareWithSdk,
     * but logs no share statistics.
     */
    public void showBottomShareView(View contentContainer) {
        if (imageUrl == null || imageUrl.length() <= 0) {
            if (detailResponse != null && detailResponse.getImages() != null
                    && detailResponse.getImages().size() > 0 && detailResponse.getImages().get(0).getImagearray() != null
                    && detailResponse.getImages().get(0).getImagearray().size() > 0) {
                imageUrl = detailResponse.getImages().get(0).getImagearray().get(0).getImageUrl();
            }
        }
        if (detailResponse != null) {
            String stringUrl = getShareUrl();

            if (StringUtils.isBlank(summary)) {
                if (readApp != null && !StringUtils.isBlank(readApp.appDescription)) {
                    summary = readApp.appDescription;
                }

            }
            if (!StringUtils.isBlank(shareContent)) {
                summary = shareContent;
            }
            if (!StringUtils.isBlank(sharePic)) {
                imageUrl = sharePic;
            }
            // newsId is passed twice, in two separate parameters of showSharePopup.
            ShareUtils.getInstance(ImageViewActivity.this).showSharePopup(context, contentContainer, grayMode, readApp, detailResponse.getTitle(), summary, detailResponse.getAttAbstract(), "", imageUrl, stringUrl, newsId, newsId, casNames);
        }
    }

    /**
     * Returns the short link with an appVersion query when one exists. Otherwise it returns the
     * template's url2 with an encoded "data" parameter, or "" when neither exists. Example: short
     * link "s" and appVersion "5" give "s?appVersion=5".
     */
    public String getShareUrl() {
        String result = "";
        if (!StringUtils.isBlank(shareShortUrl)) {
            result = shareShortUrl + "?appVersion=" + ReaderApplication.appVersion;
        } else {

            if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
                result = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + buildShareParams(true);

            }
        }
        return result;
    }

    private String buildShareParams(boolean isShare) {
        // The local userId hides the field and comes from account.getData() rather than
        // getMember(); the userName field is overwritten as a side effect.
        account = loadAccount();
        String userId = "0";
        if (account != null && account.getData() != null) {
            userId = account.getData().getId();
            userName = account.getData().getUsername();
        }

        String param = "";
        try {
            // Packs the article, column, site and user ids into JSON and passes the bytes, in the
            // default charset, to ByteEncoder.encode. Any exception is printed and leaves the
            // result as "".
            JsonObject job = new JsonObject();
            job.addProperty("articleId", newsId);
            job.addProperty("rootUrl", readApp.globalAddress);
            job.addProperty("articleType", 1);
            job.addProperty("colId", columnId);
            job.addProperty("siteId", readApp.siteId);
            job.addProperty("linkId", 0);
            job.addProperty("isShare", isShare);
            // 0:Android系统  1：iphone系统
            int systemType = 0;
            job.addProperty("systemType", systemType);
            job.addProperty("appVersion", ReaderApplication.appVersion);
            job.addProperty("userId", userId);
            job.addProperty("userName", userName);
            job.addProperty("appId", getString(com.galvovex.product.R.string.app_Id));
            param = ByteEncoder.encode(job.toString().getBytes());

        } catch (Exception e) {

            e.printStackTrace();
        }
        return param;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        layoutPending = true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        layoutPending = true;
    }

    /**
     * Position imageEntities.size() is the related page, which exists only when getCount added it.
     * There the header, counter, back button, bottom bars and more button are hidden. Any other
     * position restores them and updates the caption and counter, so position 2 of 5 shows "3" and
     * "/5".
     */
    @Override
    public void onPageSelected(int position) {
        LogUtil.debug("getCurrentItem  = " + imageViewpager.getCurrentItem());
        if (position == imageEntities.size()) {

            /*设置标题样式*/
            tvPageHeade.setText("相关新闻");
            tvPageHeade.setVisibility(View.GONE);
            /*底部的标题样式*/
            llDetailBack.setVisibility(View.GONE);
            firstNum.setVisibility(View.GONE);
            secondNum.setVisibility(View.GONE);
            bottomLinearLayout.setVisibility(View.GONE);
            bottomLinearLayout2.setVisibility(View.GONE);
            topMore.setVisibility(View.GONE);
        } else {
            llDetailBack.setVisibility(View.VISIBLE);
            firstNum.setVisibility(View.VISIBLE);
            secondNum.setVisibility(View.VISIBLE);
            bottomLinearLayout.setVisibility(View.VISIBLE);
            bottomLinearLayout2.setVisibility(View.VISIBLE);
            topMore.setVisibility(View.VISIBLE);
            tvPageHeade.setVisibility(View.GONE);

            if (imageEntities != null && imageEntities.get(position) != null && !StringUtils.isBlank(imageEntities.get(position).getSummary())) {
                tvImgDetailContent.setText(imageEntities.get(position).getSummary());
                tvImgDetailContent.setVisibility(View.VISIBLE);
            } else {
                tvImgDetailContent.setVisibility(View.GONE);
            }
            firstNum.setText(String.valueOf(position + 1));
            secondNum.setText("/" + String.valueOf(imageEntities.size()));
            firstNum2.setText(String.valueOf(position + 1));
            secondNum2.setText("/" + String.valueOf(imageEntities.size()));

        }
        // Set at the end so the caption changes above trigger a new height pass.
        layoutPending = true;
    }

    public void toggleBottomBars() {
        // Uses INVISIBLE rather than GONE, so the pager keeps its size when the bars hide.
        if (bottomVisible) {
            textImageScrollview.setVisibility(View.INVISIBLE);
            llDetailBottom.setVisibility(View.INVISIBLE);
            bottomVisible = false;
        } else {
            textImageScrollview.setVisibility(View.VISIBLE);
            llDetailBottom.setVisibility(View.VISIBLE);
            bottomVisible = true;
        }
    }


    /**
     * Example: praiseCount 7 shows "8" when PraiseStore already lists this article, and "7"
     * otherwise.
     */
    private void refreshPraiseState() {
        praised = PraiseStore.getInstance().isPraised(newsId + "");
        setPraiseVisible(praised);
        if (praised) {
            tvDetailPraiseNum.setText(praiseCount + 1 + "");
        } else {
            tvDetailPraiseNum.setText(praiseCount + "");
        }
    }

    /**
     * Reads the local favorite record; the server query in reportDetailView may change the buttons
     * afterwards.
     */
    private void refreshCollectState() {
        setCollectVisible(CollectRepository.getInstance().isCollected(newsId + ""));
    }

    /**
     * true shows the "praised" icon and hides the praise button, and false does the reverse;
     * setCollectVisible applies the same rule to the favorite buttons.
     */
    public void setPraiseVisible(boolean visible) {
        imgDetailPraise.setVisibility(visible ? View.GONE : View.VISIBLE);
        imgDetailPraiseCancle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCollectVisible(boolean visible) {
        imgBtnDetailCollect.setVisibility(visible ? View.GONE : View.VISIBLE);
        imgBtnDetailCollectCancle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends one praise request, with user id "0" when no one is logged in. Only the reply "true"
     * counts as success. On success it records the article id through PriseProvider, increments
     * the count and colors it with the theme. Example: 7 becomes 8.
     */
    private void praise() {//点赞
        if (!praised) {
            Account account = loadAccount();
            LogUtil.info(activityName + "-account-" + (account != null));
            praiseCall = NewsDetailRepository.getInstance().submitEvent(account != null ? account.getMember().getUid() : "0", newsId + "", 0, new com.galvovex.product.digital.callback.EpaperCallback<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String s) {
                    // A null praiseCall means onDestroy has run, so the reply is ignored.
                    if (praiseCall != null) {
                        LogUtil.info(activityName + "-dealPrise-onSuccess:" + s);
                        if (s != null && s.equals("true")) {
                            EventSubmitUtil.getInstance(readApp).reportLike(newsId + "", casNames);

                            Uri uri = PriseProvider.CONTENT_URI;
                            ContentValues values = new ContentValues();
                            values.put("PRISED_NEWSID", newsId);
                            getContentResolver().insert(uri, values);

                            praised = true;
                            setPraiseVisible(praised);
                            praiseCount++;
                            tvDetailPraiseNum.setTextColor(Color.parseColor(themeColor));
                            tvDetailPraiseNum.setText(praiseCount + "");

                            ToastUtil.showShort(context, getResources().getString(R.string.prise_sucess));
                        } else {
                            ToastUtil.showShort(context, getResources().getString(R.string.prise_failed));
                        }
                    }
                }

                @Override
                public void onError(String s) {
                    if (praiseCall != null) {
                        LogUtil.info(activityName + "-dealPrise-onFail:" + s);
                        ToastUtil.showShort(context, getResources().getString(R.string.prise_failed));
                    }
                }
            });
        } else {
            ToastUtil.showShort(context, "您已经点过赞了");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending calls are cancelled and set to null so their callbacks see null and leave
        // the destroyed views alone.
        layoutPending = true;
        if (detailCall != null) {
            detailCall.cancel();
            detailCall = null;
        }

        // 解除注册EventBus
        EventBus.getDefault().unregister(this);
        if (praiseCall != null) {
            praiseCall.cancel();
            praiseCall = null;
        }

        // Reports leaving the article, to match the view report sent from initEvents.
        EventSubmitUtil.getInstance(readApp).reportArticleReturn(newsId + "", casNames);
    }

    /**
     * Puts the server's reply in the count badge as it is; an empty reply leaves the old text, and
     * an error shows "0". It can run twice, from the sticky subscriber and from initEvents.
     */
    public void loadCommentCount() {
        NewsDetailRepository.getInstance().loadDiscussCount(readApp.globalAddressCopy, newsId, source, new com.galvovex.product.digital.callback.EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String s) {
                if (s != null && s.length() > 0) {
                    commentNumText.setText(s);
                }
            }

            @Override
            public void onError(String s) {
                if (commentNumText != null)
                    commentNumText.setText("0");
            }
        });
    }

    /**
     * Builds the "more" popup each time it opens. It lists only the channels enabled in the app
     * config, reflects the favorite state at the moment it opens, and wires each row to share,
     * copy, favorite, report or picture card actions.
     */
    private void showSharePopup(final View contentContainer) {
        View popupView = View.inflate(context, R.layout.newsdetail_popwindow, null);

        // A focusable, full-screen popup; the transparent background lets outside touches dismiss
        // it.
        sharePopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setBackgroundDrawable(new ColorDrawable(0));
        // The window is dimmed to 50% while the popup shows; the dismiss listener brings it back
        // to full opacity.
        WindowUtils.setWindowAlpha(context, 0.5f);
        sharePopup.setAnimationStyle(R.style.PopupAnimation);
        sharePopup.showAtLocation(contentContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowUtils.setWindowAlpha(context, 1f);
            }
        });

        LinearLayout momentLayout = (LinearLayout) popupView
                .findViewById(R.id.popwindow_wechatmoments);
        LinearLayout wechatLayout = (LinearLayout) popupView
                .findViewById(R.id.popwindow_wechat);
        LinearLayout qqLayout = (LinearLayout) popupView
                .findViewById(R.id.popwindow_qq);
        LinearLayout qzoneLayout = (LinearLayout) popupView
                .findViewById(R.id.popwindow_qzone);
        LinearLayout sinaLayout = (LinearLayout) popupView
                .findViewById(R.id.popwindow_sinaweibo);
        LinearLayout shareLayout = (LinearLayout) popupView
                .findViewById(R.id.popwindow_more_share);
        LinearLayout nightLayout = (LinearLayout) popupView
                .findViewById(R.id.popwindow_night);
        LinearLayout fontsizeLayout = (LinearLayout) popupView
                .findViewById(R.id.popwindow_fontsize);
        // Font size is not offered for a gallery, while saving the image is.
        fontsizeLayout.setVisibility(View.GONE);
        LinearLayout saveAImageLayout = (LinearLayout) popupView //保存图片
                .findViewById(R.id.popwindow_save_img);
        saveAImageLayout.setVisibility(View.VISIBLE);
        LinearLayout copyLayout = (LinearLayout) popupView.findViewById(R.id.popwindow_copy_url);
        LinearLayout collectLayout = (LinearLayout) popupView
                .findViewById(R.id.popwindow_collect);
        final ImageView collectImage = (ImageView) popupView
                .findViewById(R.id.popwindow_collect_img);
        LinearLayout dingdingLayout = (LinearLayout) popupView
                .findViewById(R.id.popwindow_dingding);
        LinearLayout exposeLayout = (LinearLayout) popupView
                .findViewById(R.id.popwindow_expose);

        ImageView momentImage = (ImageView) popupView.findViewById(R.id.share_wechatmoments);
        ImageView wechatImage = (ImageView) popupView.findViewById(R.id.share_wechat);
        ImageView sinaImage = (ImageView) popupView.findViewById(R.id.share_sina);
        ImageView qqImage = (ImageView) popupView.findViewById(R.id.share_qq);
        ImageView qzoneImage = (ImageView) popupView.findViewById(R.id.share_qzone);

        LinearLayout picLayout = (LinearLayout) popupView
                .findViewById(R.id.popwindow_pic);

        final SharePicCardView picCardView = (SharePicCardView) popupView.findViewById(R.id.layout_share_picview);
        final SharePicCardChannelsView channelsView = (SharePicCardChannelsView) popupView.findViewById(R.id.view_new_share_pic_channels);
        final LinearLayout customChannels = (LinearLayout) popupView.findViewById(R.id.layout_share_custom_channels);

        channelsView.setOnClick(new SharePicCardChannelsView.ChannelClickListener() {
            @Override
            public void onChannelClick() {
                sharePopup.dismiss();
            }
        });
        picCardView.setLongClick(new SharePicCardView.LongClickListener() {
        });

        popupView.findViewById(R.id.layout_share_blank_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();
            }
        });
        // Fills imageUrl from the first response image before the picture card is built, so the
        // card has a picture even when none was passed in.
        if (imageUrl == null || imageUrl.length() <= 0) {
            if (detailResponse != null && detailResponse.getImages() != null
                    && detailResponse.getImages().size() > 0 && detailResponse.getImages().get(0).getImagearray() != null
                    && detailResponse.getImages().get(0).getImagearray().size() > 0) {
                imageUrl = detailResponse.getImages().get(0).getImagearray().get(0).getImageUrl();
            }
        }
        if (detailResponse != null) {
            picCardView.setCardContent(detailResponse.getTitle(), detailResponse.getAttAbstract(), imageUrl);
        } else {
            picCardView.setCardContent("", "", imageUrl);
        }
        picCardView.setShareUrl(getShareUrl());

        // readApp is filled from the application instance when the base class left it null.
        if (readApp == null)
            readApp = ReaderApplication.getInstance();
        if (readApp != null) {
            if (readApp.showWechatMomentsShare) {
                momentLayout.setVisibility(View.VISIBLE);
            } else {
                momentLayout.setVisibility(View.GONE);
            }

            if (readApp.showWechatShare) {
                wechatLayout.setVisibility(View.VISIBLE);
            } else {
                wechatLayout.setVisibility(View.GONE);
            }

            if (readApp.showSinaShare) {
                sinaLayout.setVisibility(View.VISIBLE);
            } else {
                sinaLayout.setVisibility(View.GONE);
            }

            if (readApp.showQqShare) {
                qqLayout.setVisibility(View.VISIBLE);
            } else {
                qqLayout.setVisibility(View.GONE);
            }

            if (readApp.showQzoneShare) {
                qzoneLayout.setVisibility(View.VISIBLE);
            } else {
                qzoneLayout.setVisibility(View.GONE);
            }
            if (readApp.showDingDingShare) {
                dingdingLayout.setVisibility(View.VISIBLE);
            } else {
                dingdingLayout.setVisibility(View.GONE);
            }

            // The report row appears only when the app is configured with exactly one column.
            if (readApp.columnCount == 1) {
                exposeLayout.setVisibility(View.VISIBLE);
            } else {
                exposeLayout.setVisibility(View.GONE);
            }
        }


        if (grayMode) {
            momentImage.setColorFilter(DrawableUtil.grayFilter());
            wechatImage.setColorFilter(DrawableUtil.grayFilter());
            sinaImage.setColorFilter(DrawableUtil.grayFilter());
            qqImage.setColorFilter(DrawableUtil.grayFilter());
            qzoneImage.setColorFilter(DrawableUtil.grayFilter());
        }

        // The favorite icon shows the state when the popup opened; it does not change while the
        // popup stays open.
        if (collected) {
            if (grayMode) {
                collectImage.setImageResource(R.drawable.share_collect_cancle);
                collectImage.setColorFilter(DrawableUtil.grayFilter());
            } else {
                collectImage.setImageResource(R.drawable.share_collect_cancle);
            }
        } else {
            collectImage.setImageResource(R.drawable.share_collect);
        }

        saveAImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
                sharePopup.dismiss();
            }
        });


        // Each channel row passes its imported platform's NAME constant to shareToPlatform and
        // then closes the popup.
        momentLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                shareToPlatform(WechatMoments.NAME);
                                                sharePopup.dismiss();
                                            }
                                        }
        );

        wechatLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                shareToPlatform(Wechat.NAME);
                                                sharePopup.dismiss();

                                            }
                                        }
        );

        qqLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            shareToPlatform(QQ.NAME);
                                            sharePopup.dismiss();

                                        }
                                    }
        );

        qzoneLayout.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               shareToPlatform(QZone.NAME);
                                               sharePopup.dismiss();

                                           }
                                       }
        );

        sinaLayout.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              shareToPlatform(SinaWeibo.NAME);
                                              sharePopup.dismiss();

                                          }
                                      }
        );

        dingdingLayout.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  shareToPlatform(Dingding.NAME);
                                                  sharePopup.dismiss();
                                              }
                                          }
        );

        // Falls back to the system share chooser with the title, a newline and the share URL;
        // without a detail response the title is "". This row leaves the popup open.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "";
                if (detailResponse != null)
                    title += detailResponse.getTitle();
                Intent intent = new Intent(Intent.ACTION_SEND);

                intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + getShareUrl());
                intent.setType("text/plain"); // 分享发送的数据类型
                Intent chooser = Intent.createChooser(intent, "分享到"); // 目标应用选择对话框的标题
                startActivity(chooser);
            }
        });

        nightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleNightMode();
                sharePopup.dismiss();
            }
        });

        fontsizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });


        // Copies the share link, which is "" when neither a short link nor a template URL exists.
        copyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String copyStr = getShareUrl();
                copyToClipboard(copyStr);
                sharePopup.dismiss();
            }
        });

        // Favorites or unfavorites with the same rules as the bottom bar button; the popup stays
        // open, and its icon is not updated.
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ReaderApplication.isLogin) {
                    if (!collectBusy) {
                        if (account == null) {
                            account = loadAccount();
                            userId = account.getMember().getUid();
                        }
                        collectBusy = true;

                        if (imageUrl == null || imageUrl.length() <= 0) {
                            if (detailResponse != null && detailResponse.getImages() != null
                                    && detailResponse.getImages().size() > 0 && detailResponse.getImages().get(0).getImagearray() != null
                                    && detailResponse.getImages().get(0).getImagearray().size() > 0) {
                                imageUrl = detailResponse.getImages().get(0).getImagearray().get(0).getImageUrl();
                            }
                        }
                        detailActions.addFavorite(readApp.globalAddress, imageUrl, userId, ReaderApplication.siteId, detailType, newsId, collectState);
                    } else {
                        ToastUtil.showShort(context, "正在处理请稍后");
                    }
                } else {
                    Intent intent = new Intent(context, NewLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        exposeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report popup for this article, anchored to the same container.
                new HideCommentPopup(context, contentContainer, 0, newsId, 1);
                sharePopup.dismiss();
            }
        });


        // Switches the popup into picture card mode, hiding the custom channels. It reads
        // detailResponse without a null check.
        picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picCardView.setVisibility(View.VISIBLE);
                customChannels.setVisibility(View.GONE);

                channelsView.setVisibility(View.VISIBLE);
                channelsView.bindCard(picCardView, detailResponse.getTitle(), newsId, casNames);
            }
        });

    }

    //复制文本
    public void copyToClipboard(String str) {
        // Puts plain text on the system clipboard under the app name label and confirms with a
        // toast.
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(context
                .getString(R.string.app_name_plus), str);
        cmb.setPrimaryClip(mClipData);
        Toast.makeText(context, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the current page's image on a new thread. getCurrentItem must point at an image page,
     * since the related page's position equals imageEntities.size(). Results return through
     * saveHandler so the toasts run on the main thread.
     */
    private void saveImage() {
        ImageSaveTask imageSaveTask = new ImageSaveTask(
                context,
                imageEntities.get(imageViewpager.getCurrentItem()).getImageUrl(),
                new ImageSaveTask.ImageSaveCallback() {
                    @Override
                    public void onSaveSuccess(Bitmap bitmap) {
                        Message mesg = saveHandler.obtainMessage();
                        mesg.what = saveSuccessCode;
                        saveHandler.sendMessage(mesg);
                    }

                    @Override
                    public void onSaveFailed() {
                        Message mesg = saveHandler.obtainMessage();
                        mesg.what = saveFailCode;
                        saveHandler.sendMessage(mesg);
                    }

                    @Override
                    public void onAlreadySaved() {
                        Message mesg = saveHandler.obtainMessage();
                        mesg.what = saveExistsCode;
                        saveHandler.sendMessage(mesg);
                    }
                });
        new Thread(imageSaveTask).start();
    }

    /**
     * Created with the activity on the main thread, so it handles messages there and turns each
     * result code into a toast.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case saveSuccessCode:
                    ToastUtil.showShort(context, "保存成功");
                    break;
                case saveFailCode:
                    ToastUtil.showShort(context, "下载失败");
                    break;
                case saveExistsCode:
                    ToastUtil.showShort(context, "图片已存在");
                    break;
            }
        }
    };
    /**
     * These are final and start from constants, which lets the switch above use them as case
     * labels.
     */
    private final int saveSuccessCode = 0;
    private final int saveFailCode = 1;
    private final int saveExistsCode = 2;

    //滑动返回
    @Override
    public boolean onSwipeRight(float velocity, float velocity2) {
        LogUtil.debug("flingToLeft   = " + imageViewpager.getCurrentItem());
        // A right swipe on the first page closes the screen with a slide animation; on other pages
        // it returns false and the pager handles it.
        if (imageViewpager.getCurrentItem() == 0) {
            this.finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSwipeLeft(float velocity, float velocity2) {
        LogUtil.debug("flingToLeft   = " + imageViewpager.getCurrentItem());

        // A left swipe on the last page opens the comments. Example: 5 images and no related items
        // give a count of 5, so it fires on item 4; with a related page it fires on item 5.
        if (imageEntities != null && adapter.getCount() - 1 == imageViewpager.getCurrentItem()) {
            openCommentActivity(false);
            return true;
        }

        return false;
    }

    @Override
    public boolean onSwipeUp(float velocity, float velocity2) {
        // Returns false on the related page and inside the caption area, so those views keep the
        // gesture; otherwise the screen closes upward.
        if (imageViewpager.getCurrentItem() == imageEntities.size()) {
            return false;
        }
        if (isTouchInside(textImageScrollview, velocity, velocity2)) {
            return false;
        }
        this.finish();
        overridePendingTransition(R.anim.dont_move, R.anim.top_out);
        return true;
    }

    @Override
    public boolean onSwipeDown(float velocity, float velocity2) {
        // With no images the swipe is still reported as handled, but the screen stays open.
        if (imageEntities != null && imageEntities.size() > 0) {
            if (imageViewpager.getCurrentItem() == imageEntities.size()) {
                return false;
            }
            if (isTouchInside(textImageScrollview, velocity, velocity2)) {
                return false;
            }
            this.finish();
            overridePendingTransition(R.anim.dont_move, R.anim.bottom_out);
        }
        return true;
    }

    /**
     * Checks the point against the view's on-screen rectangle, edges included. Example: left 0,
     * top 1000, width 1080, height 300 gives y 1300 inside and y 1301 outside.
     */
    private boolean isTouchInside(View v, float x, float y) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        if (x < left || x > left + v.getWidth() || y < top || y > top + v.getHeight()) {
            return false;
        }
        return true;
    }

    private void toggleNightMode() {
    }

    /**
     * Uses the activity's support fragment manager. Each page is built from imageEntities on
     * demand, and the related page is added last.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            // Adds one page for related news when the detail lists any related items;
            // detailResponse must not be null.
            if (detailResponse.getRelated() != null && detailResponse.getRelated().size() > 0) {
                return imageEntities.size() + 1;
            }
            return imageEntities.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (position == imageEntities.size()) {
                ImageRecommendViewerFragment recommended = new ImageRecommendViewerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("column_id", columnId);

                // Passes the list parsed from raw JSON when there is one, and otherwise the
                // response's own related list under a different key.
                if (relatedList != null) {
                    bundle.putSerializable("related_list", relatedList);
                } else {
                    bundle.putSerializable("related", (Serializable) detailResponse.getRelated());
                }

                recommended.setArguments(bundle);
                return recommended;
            } else {
                ImageViewerFragment imgLeftFragment = new ImageViewerFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("imgEntity", (Serializable) imageEntities.get(position));
                imgLeftFragment.setArguments(bundle);
                return imgLeftFragment;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            Fragment fragment = (Fragment) object;
            // Fragments already added report POSITION_NONE, so a data set change rebuilds them
            // instead of keeping the old pages.
            if (fragment.isAdded()) {
                return PagerAdapter.POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }
}
