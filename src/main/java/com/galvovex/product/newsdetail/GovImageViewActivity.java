/*
 * Shows a news photo gallery: a pager of images with captions and a page counter, an extra
 * "related news" page after the images when the article has related items, and comment, praise,
 * favorite, share, save-image and night-mode actions. Images come from one of two sources: a
 * serialized image list from the launch extras or a sticky NewsDetailHolder event, used when
 * isNewDetail is set or there is no positive news id, or a network detail load keyed by column and
 * news id. Either way the result lands in imageEntities, which the pager adapter, page listener,
 * swipe handlers and image saving all read. initViews must run before initEvents, because
 * initEvents uses the presenter it creates. Favorite requests go through NewsDetailPresenter,
 * which reports back through the CollectView callbacks, while the collecting flag keeps requests
 * from overlapping.
 */
package com.galvovex.product.newsdetail;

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
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.comment.helper.CommentPresenter;
import com.galvovex.product.comment.ui.CommentActivity;
import com.galvovex.product.comment.ui.HideCommentPopup;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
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
import com.galvovex.product.provider.PriseProvider;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.codec.ByteEncoder;
import com.galvovex.product.view.SharePicCardChannelsView;
import com.galvovex.product.view.SharePicCardView;
import com.galvovex.product.widget.HackyViewPager;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 图集
 */
public class GovImageViewActivity extends CommentBaseActivity implements ViewPager.OnPageChangeListener, CollectView {
  private SharedPreferences prefs;

  private String logTag = "ImageViewActivity";
  /**
   * Whether the caption panel and bottom bar are showing; only toggleBottomBar flips it.
   */
  private boolean bottomVisible = true;
  /**
   * Set from PraiseStore in refreshPraiseState and after a successful praise request; while true,
   * praiseArticle only shows a toast and sends nothing.
   */
  private boolean isPraised = false;
  /**
   * When true, initEvents builds the pages from the local imageBeans list instead of loading the
   * detail from the network.
   */
  private boolean isNewDetail = false;
  /**
   * Page the local-list path opens on; the network path always starts at page 0.
   */
  private int currentPosition = 0;
  /**
   * Cover image URL sent with favorites, comment screens and shares. When it is null or empty, the
   * favorite, share and popup code fill it from the first image of the first image group in
   * detailResponse.
   */
  private String imageUrl = "";
  private String newDetailTitle;
  /**
   * Share description. Taken from the first image's summary on the local path, or from the article
   * abstract (falling back to the first image summary) on the network path. performShare replaces
   * it with the app description when blank.
   */
  private String summary = "";
  /**
   * Comment source value passed to the comment count request and to both comment screens.
   */
  private int source = 0;
  private int selectedIndex = 0;
  private boolean hasFlag = false;
  /**
   * Sent with every favorite query and add request; stays "0" unless the extras or the sticky
   * event supply a value.
   */
  private String type = "0";
  /**
   * Mirrors collected as 1 or 0 and is passed to addFavorite with each request.
   */
  private int collectState = 0;
  /**
   * Stays "0" until an account with a member is loaded; used for favorite queries and adds.
   */
  private String userId = "0";
  private String userName = "";
  /**
   * Local favorite flag. onCollectResult reads it to decide whether a successful request was an
   * add or a removal.
   */
  private boolean collected = false;
  /**
   * Set when a favorite request is sent and cleared only in onCollectResult, so taps made before
   * the answer arrives only show a "please wait" toast.
   */
  private boolean collecting = false;
  /**
   * Comment permission from the discussion config; the value 2 hides the comment entry points.
   */
  private int auditType = 0;
  /**
   * When true, the comment input opens without checking for a logged-in account.
   */
  private boolean showAnonymous = false;
  private boolean showCount = true;
  @Bind(R.id.img_detail_praise_cancle)
  ImageButton imgDetailPraiseCancle;
  @Bind(R.id.img_btn_detail_collect_cancle)
  ImageButton imgBtnDetailCollectCancle;

  @Bind(R.id.content_init_progressbar)
  MaterialProgressBar contentInitProgressbar;
  @Bind(R.id.tv_page_header)
  TextView tvPageHeade;
  @Bind(R.id.image_viewpager)
  HackyViewPager imageViewpager;
  @Bind(R.id.tv_detail_praise_num)
  TextView tvDetailPraiseNum;
  @Bind(R.id.tv_img_detail_content)
  TextView tvImgDetailContent;
  @Bind(R.id.tv_img_detail_title)
  TextView tvImgDetailTitle;
  @Bind(R.id.tv_img_detail_title2)
  TextView tvImgDetailTitle2;
  @Bind(R.id.imageview_chose_firstnum)
  TextView firstNum;
  @Bind(R.id.imageview_chose_secondtnum)
  TextView secondNum;
  @Bind(R.id.imageview_chose_firstnum2)
  TextView firstNum2;
  @Bind(R.id.imageview_chose_secondtnum2)
  TextView secondNum2;

  @Bind(R.id.layout_error)
  View layoutError;
  @Bind(R.id.empty_layout)
  RelativeLayout empty_layout;
  @Bind(R.id.test_line_height)
  TypefaceTextView test_line_height;
  @Bind(R.id.test_line_height_layout)
  LinearLayout test_line_height_layout;
  @Bind(R.id.line5_scrollview)
  ScrollView line5_scrollview;
  @Bind(R.id.text_image_scrollview)
  LinearLayout textImageScrollview;
  @Bind(R.id.layout_error_404)
  LinearLayout layout_error_404;
  @Bind(R.id.img_btn_comment_publish)
  View imgBtnCommentPublish;
  @Bind(R.id.img_btn_commont_viewer)
  View imgBtnCommontViewer;
  @Bind(R.id.img_btn_detail_speak)
  View imgBtnCommentSpeak;
  @Bind(R.id.img_btn_detail_collect)
  View imgBtnDetailCollect;
  @Bind(R.id.img_detail_praise)
  View imgDetailPraise;
  @Bind(R.id.img_btn_detail_share)
  View imgBtnDetailShare;
  @Bind(R.id.ll_detail_bottom)
  LinearLayout llDetailBottom;
  @Bind(R.id.tv_detailed_comment_num)
  TextView commentNumText;
  @Bind(R.id.collect_layout)
  View collect_layout;
  @Bind(R.id.comment_list_layout)
  View comment_list_layout;
  @Bind(R.id.image_view_bottom)
  LinearLayout bottomLinearLayout;
  @Bind(R.id.image_view_bottom2)
  RelativeLayout bottomLinearLayout2;
  @Bind(R.id.imageview_contair)
  FrameLayout contair;
  /**
   * Launch flag that hides the comment, comment list, favorite and share controls in initViews.
   */
  private boolean hiddenButton;
  @Bind(R.id.lldetail_more)
  LinearLayout topMore;
  @Bind(R.id.lldetail_back)
  LinearLayout llDetailBack;
  @Bind(R.id.save_img_btn)
  TextView saveImgBtn;
  @OnClick({R.id.lldetail_more, R.id.lldetail_back, R.id.img_btn_comment_publish,R.id.save_img_btn,R.id.tv_img_detail_title2,R.id.tv_img_detail_content,
          R.id.img_detail_praise, R.id.img_btn_detail_collect, R.id.img_btn_detail_speak, R.id.img_btn_detail_share, R.id.layout_error, R.id.img_btn_detail_collect_cancle, R.id.img_btn_commont_viewer})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.lldetail_more:
        showSharePopup(contair);
        break;
      case R.id.save_img_btn:
        saveCurrentImage();
        break;
      case R.id.lldetail_back:
        finish();
        break;
      case R.id.img_btn_comment_publish://发布 评论
      case R.id.img_btn_detail_speak: {//图文详情发表评论
        // The account is reloaded on every comment tap instead of reusing the value from
        // initViews.
        account = loadAccount();
        // With anonymous comments allowed, the input opens at once. Otherwise a missing account
        // shows a toast and starts the login screen, and no input is opened.
        if (showAnonymous) {//允许匿名评论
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
      }
      break;
      case R.id.img_btn_commont_viewer:
        openCommentActivity(false);
        break;
      case R.id.tv_img_detail_content://点击文字 开关
      case R.id.tv_img_detail_title2:
        toggleBottomBar();
        break;
      case R.id.img_detail_praise://点赞
        praiseArticle();
        break;
      case R.id.img_btn_detail_collect://收藏
      case R.id.img_btn_detail_collect_cancle://取消收藏
        // Both the add and cancel favorite buttons land here. Which way the request goes is
        // carried by collectState, not by which button was tapped.
        if (ReaderApplication.isLogin) {
          if (!collecting) {
            if (account == null) {
              account = loadAccount();
              userId = account.getMember().getUid();
            }
            collecting = true;
            // When no cover URL arrived with the launch, the first image of the first group is
            // used so the favorite request still carries an image.
            if (imageUrl == null || imageUrl.length() <= 0) {
              if (detailResponse != null && detailResponse.getImages() != null && detailResponse.getImages().size() > 0 && detailResponse.getImages().get(0).getImagearray() != null && detailResponse.getImages().get(0).getImagearray().size() > 0) {
                imageUrl = detailResponse.getImages().get(0).getImagearray().get(0).getImageUrl();
              }
            }
            // The answer comes back through onCollectResult, which clears collecting again.
            newsPresenter.addFavorite(readApp.globalAddress, imageUrl,
                    userId, ReaderApplication.siteId, type, newsId, collectState);
          } else {
            ToastUtil.showShort(context, "正在处理请稍后");
          }
        } else {
          Intent intent = new Intent(context, NewLoginActivity.class);
          startActivity(intent);
        }
        break;
      case R.id.img_btn_detail_share:
        shareArticle();
        break;
      case R.id.layout_error:
        // Tapping the error layout reruns initEvents, which repeats the detail load and also
        // re-queries praise, favorite and comment count.
        initEvents();
        break;

    }
  }

  /**
   * Builds the same arguments as openCommentActivity with isInput set to true, but shows the input
   * inside this screen through showCommentInput instead of starting a new activity.
   */
  private void openCommentInput() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("isInput", true);
    bundle.putInt("newsid", newsId);
    bundle.putInt("source", source);
    bundle.putInt("type", 0);
    bundle.putString("imageUrl", imageUrl);
    bundle.putString("title", newDetailTitle);
    bundle.putString("fullNodeName",casNames);
    showCommentInput(bundle);
  }

  /**
   * Opens the comment list screen. Every caller here passes false, so isInput is false and the
   * screen opens without requesting input.
   */
  private void openCommentActivity(boolean input) {
    Intent intent = new Intent(context, CommentActivity.class);
    Bundle bundle = new Bundle();
    bundle.putBoolean("isInput", input);
    bundle.putInt("newsid", newsId);
    bundle.putInt("source", source);
    bundle.putInt("type", 0);
    bundle.putString("imageUrl", imageUrl);
    bundle.putString("title", newDetailTitle);
    bundle.putString("fullNodeName",casNames);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  private ImagePagerAdapter pagerAdapter;
  private ArrayList<DetailResponse.ImagesEntity.ImagearrayEntity> imageEntities;
  private DetailResponse detailResponse;
  private ArrayList<NewsDetailResponse.ImagesBean.ImagearrayBean> imageBeans;

  private int newsId;
  private int columnId;
  private String casNames;
  private int praiseCount;
  private String fullNodeName;

  @Override
  protected void readArguments(Bundle extras) {
    if (extras != null) {
      columnId = extras.getInt("column_id");
      newsId = extras.getInt("news_id");
      if("" + newsId == null || StringUtils.isBlank("" + newsId) || newsId <= 0){
        newsId = 0;
      }
      // May be null when the extra is absent; the favorite, share and popup code then fall back to
      // the first image of detailResponse.
      imageUrl = extras.getString("leftImageUrl");

      fullNodeName = extras.getString("fullNodeName");
      casNames = extras.getString("casNames");
      praiseCount = extras.getInt("countPraise");

      hiddenButton = extras.getBoolean("hiddenButton");

      // The title, start position, image list, source, detail response and type are read only for
      // this kind of launch. Otherwise they keep their defaults unless the sticky event fills them
      // in.
      isNewDetail = extras.getBoolean("isNewDetail", false);
      if (isNewDetail) {
        newDetailTitle = extras.getString("newDetailTitle");
        currentPosition = extras.getInt("newDetailImgCurrentPosition");
        imageBeans = (ArrayList<NewsDetailResponse.ImagesBean.ImagearrayBean>) extras.getSerializable("detailImgBeanArray");
        source = extras.getInt("source");
        detailResponse = (DetailResponse) extras.getSerializable("detailResponse");
        type = extras.getString("type");
      }

      // When present, this short URL takes priority over the template URL in getShareUrl.
      shareShortUrl = extras.getString("share_shortUrl");
    }
  }

  @Override
  protected void initViews() {
    // Registering here delivers a pending sticky NewsDetailHolder to getNewDetailImgData.
    // onDestroy unregisters.
    EventBus.getDefault().register(this);
    // Resets the window alpha to fully opaque; the share popup dims it to 0.5 and restores 1 when
    // dismissed.
    WindowUtils.setWindowAlpha(context, 1.0f);
    prefs = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);


    applyThemeColors();

    // The mask view is always created so that toggleNightMode can switch night mode on or off
    // later from the popup.
    nightMaskView = new View(this);
    nightMaskView.setId(R.id.view_nightmode_mask);
    nightMaskView.setBackgroundColor(Integer.MIN_VALUE);
    if (readApp.nightMode) {
      readApp.enableNightMode(this, nightMaskView);
    }

    if (hiddenButton) {
      imgBtnCommentPublish.setVisibility(View.GONE);
      comment_list_layout.setVisibility(View.GONE);
      collect_layout.setVisibility(View.GONE);
      imgBtnDetailShare.setVisibility(View.GONE);
    }

    // The presenters must exist before initEvents runs, because initEvents calls
    // newsPresenter.queryFavorite. setCollectView routes favorite results back to this activity.
    newsPresenter = new NewsDetailPresenter(context, columnId, newsId, false);
    commentPresenter = new CommentPresenter(this, readApp);
    newsPresenter.setCollectView(this);

    account = loadAccount();

    // Without an account or member, userId stays "0" and userName stays empty.
    if (account != null && account.getMember() != null) {
      userId = account.getMember().getUid();
      userName = account.getMember().getUsername();
    }
    // When there is no discussion config, the defaults apply: comments allowed, no anonymous
    // comments, counts shown.
    if (readApp != null && readApp.discussConfig != null) {
      auditType = readApp.discussConfig.getAuditType();
      showAnonymous = readApp.discussConfig.isShowAnonymous();
      showCount = readApp.discussConfig.isShowCount();
    }

    // INVISIBLE rather than GONE keeps the space of the hidden comment controls in the bottom bar
    // layout.
    if (auditType == 2) {//评论权限为不能评论时
      imgBtnCommentPublish.setVisibility(View.INVISIBLE);
      comment_list_layout.setVisibility(View.INVISIBLE);
    } else {
      imgBtnCommentPublish.setVisibility(View.VISIBLE);
      comment_list_layout.setVisibility(View.VISIBLE);
    }

    if (showCount) {//显示评论数
      commentNumText.setVisibility(View.VISIBLE);
    } else {
      commentNumText.setVisibility(View.INVISIBLE);
    }
  }

  private void applyThemeColors() {
    // Color.parseColor runs on every use of themeColor and throws IllegalArgumentException for a
    // string it cannot parse, so themeColor must be a valid color string before initViews.
    Drawable drawable = DrawableUtil.createShapeDrawable(Color.parseColor(themeColor), Color.parseColor(themeColor), 0, 0, 0, 40);
    commentNumText.setBackgroundDrawable(drawable);
    commentNumText.setTextColor(Color.WHITE);

    firstNum.setTextColor(Color.parseColor(themeColor));
    secondNum.setTextColor(Color.parseColor(themeColor));
    firstNum2.setTextColor(Color.parseColor(themeColor));
    secondNum2.setTextColor(Color.parseColor(themeColor));

    // The cancel icons for praise and favorite are tinted with the theme color only in gray mode.
    if (grayMode) {
      imgDetailPraiseCancle.setImageDrawable(DrawableUtil.tintDrawable(getResources().getDrawable(R.drawable.great_cancel_button), Color.parseColor(themeColor)));
      imgBtnDetailCollectCancle.setImageDrawable(DrawableUtil.tintDrawable(getResources().getDrawable(R.drawable.toolbar_new_cancle_collect), Color.parseColor(themeColor)));
    }
    contentInitProgressbar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
  }

  /**
   * 详情数据请求
   */
  private Call newDetailCall;

  @Override
  protected void initEvents() {
    LogUtil.i(activityName + "-" + "getNewDetailImgData-" + "initData:" + isNewDetail);
    // Since readArguments normalises a missing id to 0, a launch without an id also takes this
    // path. imageBeans must then be non-null, from the extras or the sticky event.
    if (isNewDetail || newsId <=0) {
      setProgressVisibility(View.GONE);
      imageEntities = new ArrayList<>();
      for (int i = 0; i < imageBeans.size(); i++) {
        NewsDetailResponse.ImagesBean.ImagearrayBean imagBean = imageBeans.get(i);
        LogUtil.i(activityName + "-" + "detail-img-" + new Gson().toJson(imagBean));
        DetailResponse.ImagesEntity.ImagearrayEntity imgify = new DetailResponse.ImagesEntity.ImagearrayEntity();
        String imgUrl = imageBeans.get(i).imageUrl;
        String tvString = imageBeans.get(i).summary;
        if (i == 0) {
          summary = tvString;
        }
        // An entity is added for every bean even when its URL is empty, so the page count always
        // equals the bean count. For example, beans (a.jpg, "x") and ("", "y") give one entity
        // with URL a.jpg and summary x, and one entity with neither field set.
        if (imgUrl != null && !imgUrl.equals("")) {
          imgify.setImageUrl(imgUrl);
          if (tvString != null && !tvString.equals("")) {
            imgify.setSummary(tvString);
          }
        }
        imageEntities.add(imgify);
      }
      // Opens on the position given at launch; setupImagePager reads imageEntities.get(position),
      // so the position must be below the bean count.
      setupImagePager(currentPosition);
    } else {
      newDetailCall = NewsDetailRepository.getInstance().loadDetail(readApp.globalAddressCopy, columnId, newsId, new EpaperCallback<String>() {
        @Override
        public void onStart() {
          setProgressVisibility(View.VISIBLE);
          llDetailBottom.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(String obj) {
          // onDestroy sets newDetailCall to null, so this check skips view updates for a response
          // handled after that point.
          if (newDetailCall != null) {
            detailResponse = DetailResponse.objectFromData(obj);
            // Comment controls are hidden when the config forbids comments (auditType 2) or when
            // this article has comments closed (discussClosed 1).
            if (auditType == 2) {//评论权限为不能评论时
              imgBtnCommentPublish.setVisibility(View.INVISIBLE);
              comment_list_layout.setVisibility(View.INVISIBLE);

            } else {
              imgBtnCommentPublish.setVisibility(View.VISIBLE);
              comment_list_layout.setVisibility(View.VISIBLE);
              if (detailResponse != null) {
                if (detailResponse.getDiscussClosed() == 1) {//有没关闭评论
                  imgBtnCommentPublish.setVisibility(View.INVISIBLE);
                  comment_list_layout.setVisibility(View.INVISIBLE);
                }
              }
            }
            // Only the first image group becomes pages. The share summary prefers the article
            // abstract and falls back to the first image's summary.
            if (detailResponse != null && detailResponse.getImages() != null && detailResponse.getImages().size() > 0) {
              imageEntities = (ArrayList<DetailResponse.ImagesEntity.ImagearrayEntity>) detailResponse.getImages().get(0).getImagearray();
              summary = detailResponse.getAttAbstract();
              if(StringUtils.isBlank(summary)){
                if(imageEntities != null && imageEntities.size() > 0){
                  DetailResponse.ImagesEntity.ImagearrayEntity imagData = imageEntities.get(0);
                  if(imagData != null){
                    summary = imagData.getSummary();
                  }
                }
              }
              setupDetailPager(0);
              setProgressVisibility(View.GONE);
              layoutError.setVisibility(View.GONE);
              llDetailBottom.setVisibility(View.VISIBLE);
            } else {
              // A response without images shows the error layout, which retries on tap.
              layoutError.setVisibility(View.VISIBLE);
              secondNum2.setVisibility(View.GONE);
            }
          }
        }

        @Override
        public void onError(String msg) {
          // Both branches are followed by the same three updates, so any failure ends with the
          // empty layout shown, the error layout hidden and the total counter gone.
          if (newDetailCall != null) {
            setProgressVisibility(View.GONE);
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

    // These use newsId and the praise count from the launch arguments, not the loaded detail.
    refreshCollectState();

    refreshPraiseState();

    loadCommentCount();

    reportNewsRead();

    EventSubmitUtil.getInstance(readApp).reportArticleView("" + newsId,casNames);
  }

  /**
   * 从服务器获取收藏状态
   */
  private void reportNewsRead() {
    // With no account loaded, the query goes out with userId "0"; type is "0" unless the launch
    // data supplied one.
    newsPresenter.queryFavorite(readApp.globalAddress, userId, newsId, ReaderApplication.siteId,type);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }


  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void getNewDetailImgData(NewsDetailHolder data) {
    LogUtil.i(activityName + "-" + "getNewDetailImgData-" + data.type);
    newsId = data.getType();
    isNewDetail = data.isPdf();
    newDetailTitle = data.getFileId();
    currentPosition = data.getPosition();
    imageBeans = data.getImageList();
    source = data.count;
    detailResponse = data.detailResponse;
    type = data.title;

    loadCommentCount(); // 请求评论数

    // Removing the sticky event keeps it from being delivered again to a later registration.
    EventBus.getDefault().removeStickyEvent(data);
  }

  /**
   * Installs a fresh adapter for the network data. The offscreen limit equals the image count, so
   * every image page stays alive. For position 0 of 5 images, the counters read "1" and "/5".
   * imageEntities must be non-empty here, because the caption comes from get(position).
   */
  private void setupDetailPager(int position) {
    pagerAdapter = new ImagePagerAdapter();
    imageViewpager.setAdapter(pagerAdapter);
    imageViewpager.setOffscreenPageLimit(imageEntities.size());
    imageViewpager.addOnPageChangeListener(this);
    imageViewpager.setCurrentItem(position);

      tvImgDetailTitle.setText(detailResponse.getTitle());
      tvImgDetailTitle2.setText(detailResponse.getTitle());
      tvImgDetailContent.setText((imageEntities.get(position).getSummary()));
      firstNum.setText(String.valueOf(position + 1));
      secondNum.setText("/" + imageEntities.size());

      firstNum2.setText(String.valueOf(position + 1));
      secondNum2.setText("/" + imageEntities.size());


  }

  /**
   * Same as setupDetailPager, but the title comes from the launch title and the offscreen limit
   * from the bean count. The adapter's getCount reads detailResponse.getRelated, so detailResponse
   * must be non-null on this path as well.
   */
  private void setupImagePager(int position) {
    pagerAdapter = new ImagePagerAdapter();
    imageViewpager.setAdapter(pagerAdapter);
    imageViewpager.setOffscreenPageLimit(imageBeans.size());
    imageViewpager.addOnPageChangeListener(this);
    imageViewpager.setCurrentItem(position);

      tvImgDetailTitle.setText(newDetailTitle);
      tvImgDetailContent.setText((imageEntities.get(position).getSummary()));
      firstNum.setText(String.valueOf(position + 1));
      secondNum.setText("/" + imageEntities.size());

      firstNum2.setText(String.valueOf(position + 1));
      secondNum2.setText("/" + imageEntities.size());


  }

  public void setProgressVisibility(int visibility) {
    contentInitProgressbar.setVisibility(visibility);
  }

  @Override
  public void onCollectStart() {
    imgBtnDetailCollect.setClickable(false);
    imgBtnDetailCollectCancle.setClickable(false);
  }

  @Override
  public void onCollectStateChanged(boolean newState) {
    imgBtnDetailCollect.setClickable(true);
    imgBtnDetailCollectCancle.setClickable(true);
    // Server-reported state overrides the local state from refreshCollectState and re-enables the
    // buttons that onCollectStart turned off.
    if (newState == true) {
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

  @Override
  public void onCollectResult(String result) {
    if (!StringUtils.isBlank(result) && "true".equals(result)) {
      if (collected) {
        ToastUtil.showShort(context, "已从我的收藏中移除");
        imgBtnDetailCollect.setVisibility(View.VISIBLE);
        imgBtnDetailCollectCancle.setVisibility(View.GONE);
        collected = false;
        collectState = 0;
      } else {
        EventSubmitUtil.getInstance(readApp).reportFavorite("" + newsId,casNames);
        ToastUtil.showShort(context, "收藏成功");
        imgBtnDetailCollect.setVisibility(View.GONE);
        imgBtnDetailCollectCancle.setVisibility(View.VISIBLE);
        collected = true;
        collectState = 1;
      }
    } else {
      ToastUtil.showShort(context, "收藏接口异常");
    }
    collecting = false;
  }

  @Override
  public void showError(String message) {
    empty_layout.setVisibility(View.VISIBLE);
  }


  /**
   * The bottom-bar share passes a null platform, while the popup items pass a named platform to
   * shareArticleTo.
   */
  public void shareArticle() {
    shareArticleTo((String) null);
  }
  public void shareArticleTo(String shareChannel) {
    performShare(shareChannel);
  }

  /**
   * @param platform，分享平台
   */
  public void performShare(String platform) {
    // Sharing does nothing when detailResponse is null, because the title comes from it. The
    // analytics reports are sent before the share UI opens, and a blank summary is replaced with
    // the app description and kept in the field.
    if (imageUrl == null || imageUrl.length() <= 0) {
      if (detailResponse != null && detailResponse.getImages() != null && detailResponse.getImages().size() > 0 && detailResponse.getImages().get(0).getImagearray() != null && detailResponse.getImages().get(0).getImagearray().size() > 0) {
        imageUrl = detailResponse.getImages().get(0).getImagearray().get(0).getImageUrl();
      }
    }
    if (detailResponse != null) {
      EventSubmitUtil.getInstance(readApp).reportShare("" + newsId,casNames);
      ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent("" + newsId, 0, 2, null);
      String url = getShareUrl();
      if (StringUtils.isBlank(summary)) {
        if (readApp != null && !StringUtils.isBlank(readApp.appDescription)) {
          summary = readApp.appDescription;
        }
      }
      ShareUtils.getInstance(this).showShareToPlatform(detailResponse.getTitle(), summary, "", imageUrl, url,platform);
    }
  }

  private String shareShortUrl = "";
  /**
   * Priority order: the launch short URL plus an appVersion query parameter, then the template
   * url2 with the encoded parameters as data, then an empty string. For example, a short URL "s"
   * gives "s?appVersion=" followed by the app version.
   */
  public String getShareUrl() {
    String url = "";
    if (!StringUtils.isBlank(shareShortUrl)) {
      url = shareShortUrl + "?appVersion=" + ReaderApplication.appVersion;
    } else if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2())) {
      url = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + buildEncodedShareParams(true);
    }
    return url;
  }

  /**
   * Serialises the article and user details to JSON, takes its bytes in the platform default
   * charset and encodes them with ByteEncoder. Any exception yields an empty string. The user id
   * here comes from the account data id, not the member uid used elsewhere, and the method also
   * overwrites the userName field.
   */
  private String buildEncodedShareParams(boolean isShare) {
    account = loadAccount();
    String userId = "0";
    if(account != null && account.getData() != null){
      userId = account.getData().getId();
      userName = account.getData().getUsername();
    }

    String encodedParams = "";
    try {
      JsonObject jsonBuilder = new JsonObject();
      jsonBuilder.addProperty("articleId", newsId);
      jsonBuilder.addProperty("rootUrl",  readApp.globalAddress);
      jsonBuilder.addProperty("articleType",1);
      jsonBuilder.addProperty("colId", columnId);
      jsonBuilder.addProperty("siteId", readApp.siteId);
      jsonBuilder.addProperty("linkId", 0);
      jsonBuilder.addProperty("isShare", isShare);
      jsonBuilder.addProperty("systemType", 0);
              jsonBuilder.addProperty("appVersion", ReaderApplication.appVersion);
              jsonBuilder.addProperty("userId", userId);
              jsonBuilder.addProperty("userName", userName);
              jsonBuilder.addProperty("appId", getString(R.string.app_Id));

      encodedParams = ByteEncoder.encode(jsonBuilder.toString().getBytes());
    } catch (Exception e) {
      e.printStackTrace();
      encodedParams = "";
    }
    return encodedParams;
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public boolean onSwipeRight(float x, float y) {
    LogUtil.d("flingToLeft " + " = " + imageViewpager.getCurrentItem());
    if (imageViewpager.getCurrentItem() == 0) {
      finish();
      overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
      return true;
    }
    return false;
  }

  @Override
  public boolean onSwipeLeft(float x, float y) {
    LogUtil.d("flingToLeft " + " = " + imageViewpager.getCurrentItem());
    if (imageEntities != null && pagerAdapter.getCount() - 1 == imageViewpager.getCurrentItem()) {
      openCommentActivity(false);
      return true;
    }
    return false;
  }

  @Override
  public boolean onSwipeUp(float x, float y) {
    if (imageViewpager.getCurrentItem() == imageEntities.size()) {
      return false;
    }

    if (isPointInView(textImageScrollview, x, y)) {
      return false;
    } else {

      finish();
      overridePendingTransition(R.anim.dont_move, R.anim.top_out);
      return true;
    }
  }

  @Override
  public boolean onSwipeDown(float x, float y) {
    if (imageEntities != null && imageEntities.size() > 0) {
      if (imageViewpager.getCurrentItem() == imageEntities.size()) {
        return false;
      }
      if (isPointInView(textImageScrollview, x, y)) {
        return false;
      } else {

        finish();
        overridePendingTransition(R.anim.dont_move, R.anim.bottom_out);
      }
    }
    return true;
  }

  /**
   * Tests a screen-coordinate point against the view's on-screen bounds, with the edges counted as
   * inside. For a view at (0, 800) that is 400 tall, y = 1200 is inside and y = 1201 is outside.
   */
  private boolean isPointInView(View view, float x, float y) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int viewX = location[0];
    int viewY = location[1];
    if (x < viewX || x > (viewX + view.getWidth()) || y < viewY || y > (viewY + view.getHeight())) {
      return false;
    }
    return true;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    LogUtil.d("getCurrentItem  = " + imageViewpager.getCurrentItem());
    if (position == imageEntities.size()) {
      tvPageHeade.setText("相关新闻");
      tvPageHeade.setVisibility(View.VISIBLE);
      bottomLinearLayout.setVisibility(View.GONE);
      bottomLinearLayout2.setVisibility(View.GONE);
      topMore.setVisibility(View.GONE);
    } else {
      bottomLinearLayout.setVisibility(View.VISIBLE);
      bottomLinearLayout2.setVisibility(View.VISIBLE);
      topMore.setVisibility(View.GONE);
      tvPageHeade.setVisibility(View.GONE);

      tvImgDetailContent.setText((imageEntities.get(position).getSummary()));
      firstNum.setText(String.valueOf(position + 1));
      secondNum.setText("/" + imageEntities.size());

      firstNum2.setText(String.valueOf(position + 1));
      secondNum2.setText("/" + imageEntities.size());
    }
  }

  public void toggleBottomBar() {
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
   * The shown count adds one for a praise recorded locally. For example, a launch count of 7 that
   * is already praised shows "8".
   */
  private void refreshPraiseState() {
    isPraised = PraiseStore.getInstance().isPraised("" + newsId);
    setPraiseVisible(isPraised);

    if (isPraised) {
      tvDetailPraiseNum.setText("" + (praiseCount + 1));
    } else {
      tvDetailPraiseNum.setText("" + praiseCount);
    }
  }

  /**
   * Uses only the locally stored favorite state; a later server answer in onCollectStateChanged
   * can replace it.
   */
  private void refreshCollectState() {
    boolean isCollected = CollectRepository.getInstance().isCollected("" + newsId);
    setCollectVisible(isCollected);
  }

  /**
   * 点赞：切换按钮显示
   */
  public void setPraiseVisible(boolean isPraised) {
    imgDetailPraise.setVisibility(isPraised ? View.GONE : View.VISIBLE);
    imgDetailPraiseCancle.setVisibility(isPraised ? View.VISIBLE : View.GONE);
  }

  /**
   * 收藏：切换按钮显示
   */
  public void setCollectVisible(boolean collected) {
    imgBtnDetailCollect.setVisibility(collected ? View.GONE : View.VISIBLE);
    imgBtnDetailCollectCancle.setVisibility(collected ? View.VISIBLE : View.GONE);
  }

  private Call praiseCall;

  /**
   * 喜欢
   */
  private void praiseArticle() {
    if (!isPraised) {
      // The praise request uses the member uid when an account exists, and "0" otherwise.
      Account account = loadAccount();

      LogUtil.i(activityName + "-" + "account-" + (account != null));

      praiseCall = NewsDetailRepository.getInstance().submitEvent(account != null ? account.getMember().getUid() : "0", newsId + "", 0, new EpaperCallback<String>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
          if (praiseCall != null) {
            LogUtil.i(activityName + "-" + "dealPrise-onSuccess:" + result);
            // Only an exact "true" counts as success. The news id is then stored through
            // PriseProvider, the button switches, and the count goes up by one in the theme color.
            if (result != null && result.equals("true")) {
              Uri uri = PriseProvider.CONTENT_URI;
              ContentValues value = new ContentValues();
              value.put("PRISED_NEWSID", newsId);
              getContentResolver().insert(uri, value);
              isPraised = true;
              setPraiseVisible(isPraised);
              praiseCount++;
              tvDetailPraiseNum.setTextColor(Color.parseColor(themeColor));
              tvDetailPraiseNum.setText("" + praiseCount);
              ToastUtil.showShort(context, getResources().getString(R.string.prise_sucess));
            } else {
              ToastUtil.showShort(context, getResources().getString(R.string.prise_failed));
            }
          }
        }

        @Override
        public void onError(String result) {
          if (praiseCall != null) {
            LogUtil.i(activityName + "-" + "dealPrise-onFail:" + result);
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
    if (newDetailCall != null) {
      newDetailCall.cancel();
      newDetailCall = null;
    }
    EventBus.getDefault().unregister(this);

    if (praiseCall != null) {
      praiseCall.cancel();
      praiseCall = null;
    }

    EventSubmitUtil.getInstance(readApp).reportArticleReturn(""+newsId,casNames);
  }

  /**
   * Called from initEvents and from the sticky event handler. An empty result leaves the text as
   * it was; an error sets it to "0".
   */
  public void loadCommentCount() {
    NewsDetailRepository.getInstance().loadDiscussCount(readApp.globalAddressCopy, newsId, source, new EpaperCallback<String>() {
      @Override
      public void onSuccess(String result) {
        if (result != null && result.length() > 0) {
          commentNumText.setText(result);
        }
      }

      @Override
      public void onError(String result) {
        if (commentNumText != null) {
          commentNumText.setText("0");
        }
      }

      @Override
      public void onStart() {

      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_gov_image_view_activity;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {

  }

  @Override
  protected boolean isSwipeEnabled() {
    return false;
  }

  @Override
  protected String getTitleText() {
    return "图集";
  }

  @Override
  protected boolean isToolbarHidden() {
    return false;
  }

  /**
   * Pages 0 to size-1 are image viewers, and index size is the related-news page, which exists
   * only when the detail has related items. Every method reads detailResponse, so it must be
   * non-null whenever the pager is asked for pages.
   */
  private class ImagePagerAdapter extends FragmentStatePagerAdapter {
    public ImagePagerAdapter() {
      super(getSupportFragmentManager());
    }

    @Override
    public int getCount() {
      if (detailResponse.getRelated() != null && detailResponse.getRelated().size() > 0)//有相关新闻
      {
        return imageEntities.size() + 1;
      } else {
        return imageEntities.size();
      }
    }

    @Override
    public Fragment getItem(int position) {
      if (position == imageEntities.size()) {
        ImageRecommendViewerFragment fragment = new ImageRecommendViewerFragment();
        Bundle args = new Bundle();
        args.putInt("column_id", columnId);
        args.putSerializable("related", (Serializable) detailResponse.getRelated());
        fragment.setArguments(args);
        return fragment;
      } else {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle args = new Bundle();
        args.putSerializable("imgEntity", (Serializable) imageEntities.get(position));
        fragment.setArguments(args);
        return fragment;
      }
    }

    @Override
    public int getItemPosition(Object object) {
      if (((Fragment) object).isAdded()) {
        return POSITION_NONE;
      } else {
        return super.getItemPosition(object);
      }
    }
  }

  @Override
  public void showLoading() {

  }

  @Override
  public void hideLoading() {

  }

  @Override
  public void showException(String msg) {

  }

  @Override
  public void showNetError() {

  }

  public void copyToClipboard(String content) {
    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // The clip is labelled with the app_name_plus string, and a toast confirms the copy.
    cmb.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name_plus), content));
    Toast.makeText(context, "所选内容已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
  }

  /**
   * Message codes that the image save callbacks send to the handler.
   */
  private final int msgSaveSuccess = 0;
  private final int msgDownloadFailed = 1;
  private final int msgImageExists = 2;

  /**
   * A no-argument Handler binds to the Looper of the thread that builds the activity, so toasts
   * from the save task's worker thread are shown on that thread.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case msgSaveSuccess:
          ToastUtil.showShort(context, "保存成功");
          break;
        case msgDownloadFailed:
          ToastUtil.showShort(context, "下载失败");
          break;
        case msgImageExists:
          ToastUtil.showShort(context, "图片已存在");
          break;

      }
    }
  };

  /**
   * Saves the image of the current pager item on a new background thread, and reports the outcome
   * through the handler as a toast.
   */
  private void saveCurrentImage() {
    ImageSaveTask task = new ImageSaveTask(context, imageEntities.get(imageViewpager.getCurrentItem()).getImageUrl(), new ImageSaveTask.ImageSaveCallback() {
      @Override
      public void onSaveSuccess(Bitmap bitmap) {
        Message message = handler.obtainMessage();
        message.what = msgSaveSuccess;
        handler.sendMessage(message);
      }

      @Override
      public void onSaveFailed() {
        Message message = handler.obtainMessage();
        message.what = msgDownloadFailed;
        handler.sendMessage(message);
      }

      @Override
      public void onAlreadySaved() {
        Message message = handler.obtainMessage();
        message.what = msgImageExists;
        handler.sendMessage(message);
      }
    });
    new Thread(task).start();
  }

  private NewsDetailPresenter newsPresenter;

  private View nightMaskView;
  private PopupWindow sharePopup;

  /**
   * Builds a new full-screen popup on every call, dims the window to 0.5 and restores it on
   * dismiss. Channel items follow the application's share flags, the expose item appears only when
   * columnCount is 1, and the collect icon reflects the current favorite state.
   */
  private void showSharePopup(View parent) {
    View view = View.inflate(context, com.galvovex.product.R.layout.newsdetail_popwindow, null);
    sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, true);
    sharePopup.setOutsideTouchable(true);
    sharePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
    WindowUtils.setWindowAlpha(context,0.5f);
    sharePopup.setAnimationStyle(R.style.PopupAnimation);
    sharePopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        WindowUtils.setWindowAlpha(context,1f);
      }
    });

    LinearLayout wxMoments = (LinearLayout) view.findViewById(R.id.popwindow_wechatmoments);
    ImageView imgWxMoments = (ImageView) view.findViewById(R.id.share_wechatmoments);
    ImageView imgWx = (ImageView) view.findViewById(R.id.share_wechat);
    ImageView imgSina = (ImageView) view.findViewById(R.id.share_sina);
    ImageView imgQQ = (ImageView) view.findViewById(R.id.share_qq);
    ImageView imgQZOne = (ImageView) view.findViewById(R.id.share_qzone);

    LinearLayout llWechat = (LinearLayout) view.findViewById(R.id.popwindow_wechat);
    LinearLayout llQQ = (LinearLayout) view.findViewById(R.id.popwindow_qq);
    LinearLayout llQZone = (LinearLayout) view.findViewById(R.id.popwindow_qzone);
    LinearLayout llSinaWeibo = (LinearLayout) view.findViewById(R.id.popwindow_sinaweibo);
    LinearLayout llMoreShare = (LinearLayout) view.findViewById(R.id.popwindow_more_share);
    LinearLayout dingding = (LinearLayout) view.findViewById(R.id.popwindow_dingding);
    LinearLayout night = (LinearLayout) view.findViewById(R.id.popwindow_night);
    LinearLayout fontSize = (LinearLayout) view.findViewById(R.id.popwindow_fontsize);
    fontSize.setVisibility(View.GONE);
    LinearLayout llSaveImg = (LinearLayout) view.findViewById(R.id.popwindow_save_img);
    llSaveImg.setVisibility(View.VISIBLE);

    LinearLayout copyUrl = (LinearLayout) view.findViewById(R.id.popwindow_copy_url);

    LinearLayout collect = (LinearLayout) view.findViewById(R.id.popwindow_collect);
    ImageView collectImg = (ImageView) view.findViewById(R.id.popwindow_collect_img);

    LinearLayout llExpose = (LinearLayout) view.findViewById(R.id.popwindow_expose);

    LinearLayout llSharePic = (LinearLayout) view.findViewById(R.id.popwindow_pic);
    final SharePicCardView sharePicView = (SharePicCardView) view.findViewById(R.id.layout_share_picview);
    final SharePicCardChannelsView sharePicChannelsView = (SharePicCardChannelsView) view.findViewById(R.id.view_new_share_pic_channels);
    final LinearLayout llShareChannels = (LinearLayout) view.findViewById(R.id.layout_share_custom_channels);
    sharePicChannelsView.setOnClick(new SharePicCardChannelsView.ChannelClickListener() {
      @Override
      public void onChannelClick() {
        sharePopup.dismiss();
      }
    });
    sharePicView.setLongClick(new SharePicCardView.LongClickListener() {
    });
    // The picture share card needs an image, so an empty cover URL falls back to the first image
    // of detailResponse here too.
    if (imageUrl == null || imageUrl.length() <= 0) {
      if (detailResponse != null && detailResponse.getImages() != null && detailResponse.getImages().size() > 0 && detailResponse.getImages().get(0).getImagearray() != null && detailResponse.getImages().get(0).getImagearray().size() > 0) {
        imageUrl = detailResponse.getImages().get(0).getImagearray().get(0).getImageUrl();
      }
    }
    if(detailResponse != null){
      sharePicView.setShareContent(detailResponse.getTitle(), detailResponse.getAttAbstract(), imageUrl);
    }else{
      sharePicView.setShareContent("","",imageUrl);
    }
    sharePicView.setShareUrl(getShareUrl());
    view.findViewById(R.id.layout_share_blank_bg).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        sharePopup.dismiss();
      }
    });

    // readApp is fetched from the application singleton when unset, so the channel flags can still
    // be read.
    if (readApp == null) {
      readApp = ReaderApplication.getInstance();
    }

    if (readApp != null) {
      if (readApp.showWechatMomentsShare) {
        wxMoments.setVisibility(View.VISIBLE);
      } else {
        wxMoments.setVisibility(View.GONE);
      }

      if (readApp.showWechatShare) {
        llWechat.setVisibility(View.VISIBLE);
      } else {
        llWechat.setVisibility(View.GONE);
      }

      if (readApp.showSinaShare) {
        llSinaWeibo.setVisibility(View.VISIBLE);
      } else {
        llSinaWeibo.setVisibility(View.GONE);
      }

      if (readApp.showQqShare) {
        llQQ.setVisibility(View.VISIBLE);
      } else {
        llQQ.setVisibility(View.GONE);
      }

      if (readApp.showQzoneShare) {
        llQZone.setVisibility(View.VISIBLE);
      } else {
        llQZone.setVisibility(View.GONE);
      }
      if (readApp.showDingDingShare) {
        dingding.setVisibility(View.VISIBLE);
      } else {
        dingding.setVisibility(View.GONE);
      }

      if (readApp.columnCount == 1) {
        llExpose.setVisibility(View.VISIBLE);
      } else {
        llExpose.setVisibility(View.GONE);
      }
    }

    // In gray mode the platform icons get the gray color filter, and the cancel-collect icon gets
    // it below as well.
    if (grayMode) {
      imgWxMoments.setColorFilter(DrawableUtil.getGrayColorFilter());
      imgWx.setColorFilter(DrawableUtil.getGrayColorFilter());
      imgSina.setColorFilter(DrawableUtil.getGrayColorFilter());
      imgQQ.setColorFilter(DrawableUtil.getGrayColorFilter());
      imgQZOne.setColorFilter(DrawableUtil.getGrayColorFilter());
    }
    if(collected){
      if(grayMode){
        collectImg.setImageResource(R.drawable.share_collect_cancle);
        collectImg.setColorFilter(DrawableUtil.getGrayColorFilter());
      }else{
        collectImg.setImageResource(R.drawable.share_collect_cancle);
      }
    }else{
      collectImg.setImageResource(R.drawable.share_collect);
    }
    llSaveImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveCurrentImage();
        sharePopup.dismiss();
      }
    });
    wxMoments.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareArticleTo(WechatMoments.NAME);
        sharePopup.dismiss();
      }
    });
    llWechat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareArticleTo(Wechat.NAME);
        sharePopup.dismiss();
      }
    });
    llQQ.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareArticleTo(QQ.NAME);
        sharePopup.dismiss();
      }
    });
    llQZone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareArticleTo(QZone.NAME);
        sharePopup.dismiss();
      }
    });
    llSinaWeibo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareArticleTo(SinaWeibo.NAME);
        sharePopup.dismiss();
      }
    });
    dingding.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareArticleTo(Dingding.NAME);
        sharePopup.dismiss();
      }
    });
    // Opens the system chooser with the title and share URL as plain text; this item does not
    // dismiss the popup.
    llMoreShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String title = "";
        if (detailResponse != null) {
          title = title + detailResponse.getTitle();
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + getShareUrl());
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "分享到"));
      }
    });

    night.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        toggleNightMode();
        sharePopup.dismiss();
      }
    });

    fontSize.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        sharePopup.dismiss();
      }
    });

    copyUrl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String url = getShareUrl();
        copyToClipboard(url);
        sharePopup.dismiss();
      }
    });

    collect.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same flow as the bottom-bar favorite buttons: a login check, the collecting guard, the
        // cover URL fallback, then addFavorite with the current collectState. The popup stays
        // open.
        if (ReaderApplication.isLogin) {
          if (!collecting) {
            if (account == null) {
              account = loadAccount();
              userId = account.getMember().getUid();
            }
            collecting = true;
            if (imageUrl == null || imageUrl.length() <= 0) {
              if (detailResponse != null && detailResponse.getImages() != null && detailResponse.getImages().size() > 0 && detailResponse.getImages().get(0).getImagearray() != null && detailResponse.getImages().get(0).getImagearray().size() > 0) {
                imageUrl = detailResponse.getImages().get(0).getImagearray().get(0).getImageUrl();
              }
            }
            newsPresenter.addFavorite(readApp.globalAddress, imageUrl,
                    userId, ReaderApplication.siteId, type,newsId, collectState);
          } else {
            ToastUtil.showShort(context, "正在处理请稍后");
          }
        } else {
          Intent intent = new Intent(context, NewLoginActivity.class);
          startActivity(intent);
        }
      }
    });

    llExpose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new HideCommentPopup(context, parent, 0, newsId, 1);
        sharePopup.dismiss();
      }
    });

    // Switches the popup from the channel list to the picture card. When the detail is missing, a
    // fixed title stands in for the article title.
    llSharePic.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sharePicView.setVisibility(View.VISIBLE);
        llShareChannels.setVisibility(View.GONE);
        sharePicChannelsView.setVisibility(View.VISIBLE);
        if(detailResponse != null){
          sharePicChannelsView.bindCard(sharePicView,detailResponse.getTitle(), newsId, casNames);
        }else{
          sharePicChannelsView.bindCard(sharePicView,"问政", newsId, casNames);
        }
      }
    });
  }

  /**
   * Turns night mode off when it is on, and on otherwise, using the mask view created in
   * initViews.
   */
  private void toggleNightMode() {
    if (readApp.nightMode) {
      readApp.disableNightMode(this, nightMaskView);
    } else {
      readApp.enableNightMode(this, nightMaskView);
    }
  }
}
