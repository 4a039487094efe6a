/*
 * Shows one live broadcast: a header that is either a banner image or a video player, a two-page
 * pager with the live feed and a chat room, and footer actions for praise, comment, share and
 * favorite. readArguments stores the launch Bundle and initViews builds the views from it. The
 * live state then arrives as a LiveDetailMessage on EventBus; setData stores it, redraws the
 * header through updateLivingViews and starts playback through playLive, applyLivingResponse and
 * updateLivingState. The shared fields liveType and liveStatus decide which player, tip and
 * buttons show. A screen wake lock is taken when PLVideoView playback starts and released when it
 * pauses or stops, and an accelerometer listener drives full-screen rotation.
 */
package com.galvovex.product.newsdetail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.comment.helper.CommentPresenter;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.home.bean.LiveDetailMessage;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.bean.CountsBean;
import com.galvovex.product.newsdetail.bean.DetailVideoPlayEvent;
import com.galvovex.product.newsdetail.bean.LivingMessageEvent;
import com.galvovex.product.newsdetail.bean.LivingNoticeMessageEvent;
import com.galvovex.product.newsdetail.bean.LivingResponse;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.newsdetail.view.CommentCallback;
import com.galvovex.product.newsdetail.fragments.DetailLivingFragment;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.model.PraiseStore;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.view.DetailCallback;
import com.galvovex.product.newsdetail.view.OrientationListener;
import com.galvovex.product.provider.PriseProvider;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.ActivityUtils;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.CircleTransformation;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.util.codec.ByteEncoder;
import com.galvovex.product.view.FontTextView;
import com.galvovex.product.view.NewUIRoundImageView;
import com.galvovex.product.view.SelfadaptionImageView;
import com.galvovex.product.widget.ColumnTitleView;
import com.galvovex.product.widget.TypefaceTextView;
import com.galvovex.product.widget.TypefaceTextViewInCircle;
import com.galvovex.product.widget.hipraiseanimationlib.HiPraiseAnimationConfig;
import com.galvovex.product.widget.hipraiseanimationlib.HiPraiseAnimationView;
import com.galvovex.product.widget.hipraiseanimationlib.PraiseDrawListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class LivingListItemDetailActivity extends CommentBaseActivity
        implements View.OnClickListener, CollectView, CommentCallback, DetailCallback, DetailLivingFragment.LivingCallback {
    /**
     * Message codes for handler. NOTIFY_PRAISE adds one floating praise and schedules the next
     * one. HIDE_PRAISE drops any pending NOTIFY_PRAISE messages. The values only need to differ
     * from each other.
     */
    public static final int HIDE_PRAISE = 2;
    public static final int NOTIFY_PRAISE = 1;
    /**
     * Static, so every instance of this activity shares it. initViews reassigns it with
     * findViewById each time. The banner callbacks in updateLivingState and setLivingTipStatus
     * write the loaded bitmap and ratio into it.
     */
    public static SelfadaptionImageView headerImageView;
    @Bind(R.id.palyer_switchmode_button)
    TextView switchmodeBtn;
    @Bind(R.id.player_icon_close_bottom)
    ImageView closeBtn;
    @Bind(R.id.is_play_layout)
    LinearLayout isContinuePlayLayout;
    @Bind(R.id.btn_is_play)
    TextView goOnPlay;
    @Bind(R.id.see_list_item_detail_comment)
    RelativeLayout seeListItemDetailComment;
    @Bind(R.id.see_list_item_detail_collect)
    public View collectBtn;
    @Bind(R.id.isee_list_item_detail_collect_cancle)
    public ImageButton collectCancleBtn;
    @Bind(R.id.collect_layout)
    View collectLayout;
    @Bind(R.id.play_stop_layout)
    FrameLayout play_stop_layout;
    @Bind(R.id.video_videoview)
    JCVideoPlayerStandard vVideoView;
    /**
     * Holds the request started by dealPraise. Its success and error callbacks act only while this
     * field is non-null.
     */
    private Call praiseCall;
    /*video*/
    @Bind(R.id.video_layout)
    FrameLayout videoLayout;
    @Bind(R.id.PLVideoView)
    PLVideoView mVideoView;
    @Bind(R.id.player_seekbar_process)
    SeekBar playSeekBar;
    @Bind(R.id.player_button_play)
    ImageView playBtn;
    @Bind(R.id.player_button_fullScreen)
    ImageView fullScreenBtn;
    @Bind(R.id.player_bottombar)
    LinearLayout playCtrlLayout;
    @Bind(R.id.img_detail_praise)
    ImageView img_detail_praise;
    @Bind(R.id.img_detail_praise_cancle)
    ImageView img_detail_praise_cancle;
    @Bind(R.id.md_pro_living_progressbar)
    MaterialProgressBar progressBar;

    /*viewPager and fragment*/
    @Bind(R.id.question_viewPager)
    ViewPager mViewPager;
    @Bind(R.id.tablayout)
    MagicIndicator mTablayout;
    /**
     * After initViewPager it holds exactly two fragments: index 0 is the live feed and index 1 is
     * the chat list. LivingPagerAdapter.getCount returns a fixed 2 to match, so adding a page
     * means changing both.
     */
    private List<Fragment> fragmentList;
    /**
     * This is the launch Bundle object itself, not a copy. initViewPager adds keys to it and hands
     * the same object to the comment fragment. After that call its "newsid" entry holds the parsed
     * fileId rather than the newsId that readArguments read.
     */
    private Bundle arguments;
    private DetailLivingFragment livingFragment;
    private LiveCommentListFragment commentFragment;
    private NewsDetailPresenter detailPresenter;
    private LivingPagerAdapter pagerAdapter;
    /**
     * Share text. setData fills it from the live's content. showBottomShareView falls back to the
     * app description when it is blank and replaces it with shareContent when that is set.
     */
    private String content;
    @Bind(R.id.bottom_divider_line)
    View bottom_divider_line;
    @Bind(R.id.unfold_layout)
    LinearLayout unfold_layout;
    @Bind(R.id.addsubscribe_right_column)
    LinearLayout ll_title;
    @Bind(R.id.layout_live_onlinepeoples)
    LinearLayout layout_onlinepeoples;

    public void onItemClick(View view) {

    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void showNetError() {

    }

    /**
     * Both buttons stay disabled until onCollectStateChanged enables them again after the favorite
     * query.
     */
    @Override
    public void onCollectStart() {
        collectBtn.setClickable(false);
        collectCancleBtn.setClickable(false);
    }

    @Override
    public void showError(String msg) {
        // msg is ignored. The 404 layout appears only when the live's fileId is exactly the string
        // "0"; any other error leaves the screen unchanged.
        if (!StringUtils.isBlank(seeLiving.fileId) && seeLiving.fileId.equals("0"))
            layout_error_404.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String msg) {
        if (!StringUtils.isBlank(msg)) {
            ToastUtil.showShort(context, msg + "");
        }
    }

    @Override
    public void onCollectResult(String msg) {
        // Only the literal "true" counts as success. isCollected then tells which way the request
        // went: true means a removal and false means an addition. collectFlag is flipped to match,
        // so the next click sends the opposite operation.
        if (!StringUtils.isBlank(msg) && "true".equals(msg)) {
            MobclickAgent.onEvent(context, "android_collect_news", fullNodeName);
            if (isCollected) {
                ToastUtil.showShort(context, "已从我的收藏中移除");
                collectBtn.setVisibility(View.VISIBLE);
                collectCancleBtn.setVisibility(View.GONE);
                isCollected = false;
                collectFlag = 0;
            } else {
                EventSubmitUtil.getInstance(readApp).reportFavorite(newsId + "", casNames);
                ToastUtil.showShort(context, "收藏成功");
                collectBtn.setVisibility(View.GONE);
                collectCancleBtn.setVisibility(View.VISIBLE);
                if (grayMode) {
                    collectCancleBtn.setColorFilter(DrawableUtil.getGrayFilter());
                }
                isCollected = true;
                collectFlag = 1;
                MobclickAgent.onEvent(context, "add2Fav");
            }
        } else {
            ToastUtil.showShort(context, "收藏接口异常");
        }
        // Cleared on every path, including failure. This releases the guard that onClick sets
        // before calling addFavorite, so the user can try again.
        collecting = false;
    }

    @Override
    public void onCollectStateChanged(boolean isCollectd) {
        // Re-enables both buttons that onCollectStart disabled. It then syncs isCollected and
        // collectFlag with the server state, so the next addFavorite call sends the right
        // operation.
        collectBtn.setClickable(true);
        collectCancleBtn.setClickable(true);
        if (isCollectd) {
            isCollected = true;
            collectFlag = 1;
            collectBtn.setVisibility(View.GONE);
            collectCancleBtn.setVisibility(View.VISIBLE);
            if (grayMode) {
                collectCancleBtn.setColorFilter(DrawableUtil.getGrayFilter());
            }
        } else {
            isCollected = false;
            collectFlag = 0;
            collectBtn.setVisibility(View.VISIBLE);
            collectCancleBtn.setVisibility(View.GONE);
        }
    }

    public void showCommentMessage(String msg) {

    }

    @Override
    public void setStatus(int count) {
        if (text_onlinepeoples != null) {
            String peoples;
            // Counts up to 9999 are shown as they are. Larger counts become tens of thousands with
            // one truncated decimal. For example, 123456 gives 123456/10000 = 12 and (3456)/1000 =
            // 3, so the text is "12.3万". 19999 gives "1.9万", not 2.0.
            if (count <= 9999) {
                peoples = count + "";
            } else {
                peoples = count / 10000 + "." + ((count % 10000) / 1000) + "万";
            }
            text_onlinepeoples.setText("在线人数" + peoples);
        }
    }

    @Override
    public void setContentVisible(boolean commentClosed) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty(boolean refresh, Throwable error, String msg) {

    }

    @Override
    public void showProgress(boolean is_commented) {

    }

    @Override
    public void onDataLoaded(Object result) {
        // The cast is unchecked, so a result of any other type throws ClassCastException. null
        // passes the cast and is skipped by the checks below.
        NewsDetailResponse detailResponse = (NewsDetailResponse) result;
        // shortUrl is replaced only when the response carries a non-blank short URL. Otherwise the
        // value from the "share_shortUrl" argument stays in place for getShareUrl.
        if (detailResponse != null && detailResponse.getInfo() != null && !StringUtils.isBlank(detailResponse.getInfo().getUrlShorter())) {
            shortUrl = detailResponse.getInfo().urlShorter;
        }
        if (detailResponse != null) {
            shareContent = detailResponse.getShareContent();
            sharePic = detailResponse.getSharePicUrl();
            discussClosed = detailResponse.discussClosed;
            // When discussClosed is 1, the comment entry is set to INVISIBLE rather than GONE, so
            // the footer keeps its layout. The same flag is passed on to the comment fragment.
            if (discussClosed == 1) {
                seeListItemDetailComment.setVisibility(View.INVISIBLE);
            } else {
                seeListItemDetailComment.setVisibility(View.VISIBLE);
            }
            commentFragment.setCommentCount(discussClosed);
        }
    }

    @Override
    public boolean onSwipeRight(float x, float y) {
        LogUtil.debug("flingToLeft  = " + mViewPager.getCurrentItem());
        // Playback lives (status 3) never swipe away. Otherwise a right swipe closes the activity
        // only in portrait while the live page (index 0) is showing. On the chat page, or in
        // landscape, the swipe is left unhandled.
        if (liveStatus == 3) {
            return false;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && mViewPager.getCurrentItem() == 0) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return true;
        }
        return false;
    }

    private SeeLiving seeLiving;
    /**
     * -1 until setData or applyLivingResponse copies the type from the server. 0 selects the
     * banner-image header and any other value selects a video player.
     */
    private int liveType = -1;
    private int auditType = 0;
    private boolean showAnonymous = false;
    private int discussClosed = 0;
    /**
     * -1 until the first LiveDetailMessage. Values 0 to 4 are switched on throughout: 0 preview, 1
     * live, 2 and 4 ended, 3 playback. These follow the Chinese labels set in updateLivingViews.
     */
    private int liveStatus = -1;
    private boolean isLandscape = false;
    private boolean isPortraitMode = true;
    private boolean hasPraised = false;
    /**
     * Upper bound for praiseCount in one burst. The handler adds this many floating praises (7)
     * before it sends HIDE_PRAISE.
     */
    private int praiseMaxCount = 7;
    private int praiseCount = 0;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set from Wi-Fi state in initEvents and forced to true by the continue-play button. When it
     * is false, resumeOrPauseVideo pauses the stream and shows the continue prompt, and the
     * buffering spinner stays hidden.
     */
    private boolean shouldAutoPlay;
    private HiPraiseAnimationConfig praiseAnimationConfig;
    /**
     * The layout params taken from videoLayout in initViews. setVideoMode and adjustVideoHeight
     * change its height. exitFullScreen reapplies this same object, so it must never be replaced
     * by the match-parent params used in full screen.
     */
    private ViewGroup.LayoutParams videoLayoutParams;
    /**
     * Keyed by drawable resource id. SoftReference lets the garbage collector drop the bitmap
     * under memory pressure, in which case getPraiseBitmap decodes it again.
     */
    private SparseArray<SoftReference<Bitmap>> bitmapCache = new SparseArray<SoftReference<Bitmap>>();

    @Bind(R.id.live_title)
    TextView liveTitle;
    @Bind(R.id.live_info)
    FontTextView liveInfoView;
    @Bind(R.id.livestatus)
    TextView liveStatusView;
    @Bind(R.id.switch_mode_btn)
    ImageView switchBtn;
    @Bind(R.id.btn_order)
    TypefaceTextView btn_order;
    @Bind(R.id.living_start_time)
    TypefaceTextView living_start_time;
    private LivingResponse livingResponse;
    private String videoUrl;

    private boolean isCollected = false;
    private int columnId;
    private int newsId;
    private String fullNodeName;
    private String titleImageUrl;

    private Account account;
    /**
     * Sent as the source type in both the favorite query and addFavorite. It is the same "1" that
     * initViewPager puts into the comment fragment's arguments.
     */
    private String sourceType = "" + 1;
    private boolean collecting = false;

    /**
     * Stays "0" for a guest. initViews, onResume and the favorite click refresh it from the stored
     * account's uid before it is used in favorite requests.
     */
    private String userId = "0";
    private String defaultUserId = "0";
    private String userName = "";

    // 添加直播提醒标志
    private boolean isFromNotice = false;
    private int noticeFlag = 0;
    /**
     * Read as the operation code for the next addFavorite call, and kept in step with isCollected
     * by both collect callbacks.
     */
    private int collectFlag = 0;//0 为收藏（插入） 1为取消收藏（删除）

    /**
     * Starts true. Each toggleOrder call flips it and reloads the live feed with the matching
     * column argument.
     */
    private boolean isAscending = true;
    private String casNames;

    private boolean isUnfolded = false;
    private boolean isVideoPlaying = true;//视频是否播放 默认是
    private boolean isFullScreen = false;//视频是否全屏 默认竖屏
    private PlayerClickListener playerClickListener;
    /**
     * Set by the size listener when height/width rounds above 1.5, which is a tall picture. While
     * it is true, enterFullScreen and enterReverseFullScreen keep the current orientation instead
     * of rotating to landscape.
     */
    private boolean isWideVideo = false;
    @Bind(R.id.left_bottom_back)
    ImageView left_bottom_back;
    @Bind(R.id.textview_live_onlinepeoples)
    TypefaceTextViewInCircle text_onlinepeoples;
    @Bind(R.id.view_live_onlinepeoples_point)
    View view_live_onlinepeoples_point;
    @Bind(R.id.layout_live_scrollview)
    ScrollView layout_live_scrollview;

    @Bind(R.id.see_list_item_detail_share)
    ImageView seeListItemDetailShare;
    @Bind(R.id.layout_error_404)
    LinearLayout layout_error_404;
    @Bind(R.id.see_list_item_detail_footer)
    LinearLayout see_list_item_detail_footer;
    @Bind(R.id.unfold_icon)
    ImageView unfold_icon;
    @Bind(R.id.live_detail_top_logo)
    NewUIRoundImageView topLogoView;
    @Bind(R.id.live_detail_top_name)
    TextView topNameView;
    @Bind(R.id.layout_living_content)
    RelativeLayout layout_living_content;
    private String shareContent;
    private String sharePic;

    private SensorManager sensorManager;
    private OrientationListener orientationListener;
    //Handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFY_PRAISE:
                    // Incremented before the comparison, so counts 1 through 7 draw a praise and
                    // count 8 ends the chain.
                    praiseCount++;
                    if (praiseCount <= praiseMaxCount) {
                        praise_animation.addPraise(praiseAnimationConfig);
                        handler.sendMessageDelayed(handler.obtainMessage(NOTIFY_PRAISE), 200);
                    } else {
                        handler.sendMessage(handler.obtainMessage(HIDE_PRAISE));
                        praiseCount = 0;
                    }
                    break;
                case HIDE_PRAISE:

                    // Removes any NOTIFY_PRAISE still queued, so a burst started by a second tap
                    // stops here as well.
                    handler.removeMessages(NOTIFY_PRAISE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * When non-blank it takes priority over the template URL in getShareUrl. It can come from the
     * launch arguments or from onDataLoaded.
     */
    private String shortUrl = "";
    /**
     * Makes setData join the live and start online polling only once, on the first message whose
     * status is preview or live.
     */
    private boolean isFirstLoad = true;
    private String bannerUrl;
    private CommonNavigator commonNavigator;
    /**
     * Set by the order button so setData ignores exactly one LiveDetailMessage. The skipped call
     * clears it again.
     */
    private boolean skipNextEvent = false;

    /**
     * Converts ASCII to full-width forms. A space (32) becomes U+3000 (12288), and every other
     * code below 127 is shifted by 65248; for example, 'A' (65) becomes 65313, the full-width A.
     * Codes from 127 up pass through unchanged. Control codes below 32 are also shifted, so a
     * newline (10) becomes 65258. A null input throws NullPointerException from toCharArray.
     */
    public static String toFullWidth(String inputString) {
        char[] tmpChar = inputString.toCharArray();
        for (int i = 0; i < tmpChar.length; i++) {
            //判断是否为空格(半角)
            if (tmpChar[i] == 32) {
                tmpChar[i] = (char) 12288;
                continue;
            }
            if (tmpChar[i] < 127)
                tmpChar[i] = (char) (tmpChar[i] + 65248);
        }
        return new String(tmpChar);
    }

    @Override
    @SuppressLint("InvalidWakeLockTag")
    public void onCreate(Bundle savedInstanceState) {
        // The wake lock is created here but not acquired. The play paths acquire it only when it
        // is not already held, and the pause and stop paths release it only when it is held, so
        // acquire and release never stack.
        super.onCreate(savedInstanceState);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "LivingListItemActivity");
        // Registers the accelerometer listener right away. onDestroy unregisters it, so it stays
        // active while the activity is paused too.
        initOrientationSensor();
        WindowUtils.setWindowAlpha(context, 1.0f);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        arguments = bundle;
        // The Bundle must carry a SeeLiving under "seeLiving". initViews, initViewPager and
        // buildShareParams dereference it without checking for null.
        seeLiving = (SeeLiving) bundle.getSerializable("seeLiving");
        columnId = bundle.getInt("column_id");
        fullNodeName = bundle.getString("fullNodeName", "");
        casNames = bundle.getString("casNames");
        liveType = bundle.getInt("liveType", -1);
        newsId = bundle.getInt("newsid");
        titleImageUrl = bundle.getString("titleImageUrl");
        isFromNotice = bundle.getBoolean("isFromLiveNoticeActivity");
        // When this is 1, the first qualifying setData posts a LivingNoticeMessageEvent instead of
        // a LivingMessageEvent.
        noticeFlag = bundle.getInt("noticeFlag", 0);
        shortUrl = bundle.getString("share_shortUrl");
        sharePic = bundle.getString("sharePic", "");
        shareContent = bundle.getString("shareContent", "");
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initViews() {
        setResult(RESULT_OK);
        // The presenter is bound to newsId and registers this activity as its detail, collect and
        // live-room view. Later callbacks such as onDataLoaded, onCollectStateChanged and
        // setStatus come back through these roles.
        detailPresenter = new NewsDetailPresenter(context, -1, newsId, false, false, false);
        detailPresenter.setDetailView(this);
        detailPresenter.setCollectView(this);
        detailPresenter.setLiveRoomView(this);
        commentPresenter = new CommentPresenter(this, readApp);
        liveTitle.setText(seeLiving.title);
        // The intro text is shown in full-width characters here. updateLivingViews later replaces
        // it with the server content unconverted.
        if (!StringUtils.isBlank(seeLiving.content))
            liveInfoView.setText(toFullWidth(seeLiving.content));
        // Registered before the first layout pass. The listener measures title and intro once they
        // have real heights.
        adjustScrollHeight();
        headerImageView = (SelfadaptionImageView) findViewById(R.id.header_image);
        // Captures the initial layout params once. setVideoMode, adjustVideoHeight and
        // exitFullScreen all work on this object.
        videoLayoutParams = videoLayout.getLayoutParams();
        // A logged-in user's uid replaces the default "0" before requestDetail sends the favorite
        // query at the end of this method.
        account = loadAccount();
        if (account != null && account.getData() != null) {
            userId = account.getData().getUid();
        }
        if (readApp != null) {
            if (!StringUtils.isBlank(readApp.appIcon)) {
                // The app icon is cropped to a circle, with the bundled icon shown while it loads.
                // With no icon URL, the bundled icon becomes the background instead.
                Glide.with(this)
                        .load(readApp.appIcon)
                        .asBitmap()
                        .centerCrop()
                        .transform(new BitmapTransformation[]{new CircleTransformation(context)})
                        .placeholder(R.drawable.icon)
                        .into(topLogoView);
            } else {
                topLogoView.setBackgroundResource(R.drawable.icon);
            }
        }
        if (!StringUtils.isBlank(readApp.appName))
            topNameView.setText(readApp.appName);
        else
            topNameView.setText(context.getResources().getString(R.string.app_name));
        initThemeViews();
        initViewPager();
        // Anonymous commenting lets the comment button open the input without a login. When no
        // discuss config is present, the defaults (audit 0, no anonymous) stay.
        if (readApp != null && readApp.discussConfig != null) {
            auditType = readApp.discussConfig.getAuditType();
            showAnonymous = readApp.discussConfig.isShowAnonymous();
        }
        // liveStatus is still -1 and livingResponse still null here, so this goes down the banner
        // branch with the bannerUrl field as it stands. setData redraws the header once the live
        // state arrives.
        updateLivingState(0, liveStatus);
        requestDetail();
    }

    private void initIndicator() {
        // Builds the navigator only once. Later calls just tell it to re-read the adapter, so the
        // pager binding in ViewPagerHelper is also set up just once.
        if (commonNavigator == null) {
            commonNavigator = new CommonNavigator(this);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return fragmentList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.b titleView = new ColumnTitleView(context);
                    // Labels come from LivingPagerAdapter, so tabs and pages agree. The selected
                    // color is the theme color, or grey in gray mode.
                    titleView.setText(pagerAdapter.getPageTitle(index));
                    titleView.setTextSize(20);
                    titleView.setNormalColor(getResources().getColor(R.color.text_color_333));
                    titleView.setSelectedColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
                    if (grayMode) {
                        titleView.setSelectedColor(Color.parseColor("#999999"));
                    }
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mViewPager.setCurrentItem(index);
                        }
                    });
                    return titleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(1);
                    indicator.setXOffset(-55);
                    indicator.setColors(Color.parseColor(readApp.uiConfig.getThemeColor()));
                    if (grayMode) {
                        indicator.setColors(Color.parseColor("#999999"));
                    }

                    return indicator;
                }

            });


            mTablayout.setNavigator(commonNavigator);
            // Binds the indicator to mViewPager, so swipes move the indicator and tab clicks move
            // the pager.
            ViewPagerHelper.bind(mTablayout, mViewPager);
        } else {
            commonNavigator.notifyDataSetChanged();
        }

    }

    private void initThemeViews() {
        // The continue-play button and the progress tint use the themeColor field. The order
        // button gets a grey-outlined shape of its own.
        android.graphics.drawable.Drawable drawable = DrawableUtil.createShape(Color.parseColor(themeColor),
                Color.parseColor(themeColor), 0, 0, 0, 4);
        goOnPlay.setBackgroundDrawable(drawable);
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        android.graphics.drawable.Drawable orderDrawable = DrawableUtil.createShape(0,
                Color.parseColor("#CCCCCC"), 2, 0, 0, 4);
        btn_order.setBackgroundDrawable(orderDrawable);
        if (grayMode) {
            topLogoView.setImageGray(true);
        }
        // Color for the online-count dot. Gray mode always gives #999999. Otherwise the configured
        // theme color is used, or the built-in default when none is configured.
        String colorHex = "#D24844";
        if (StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
            if (!grayMode) {
                colorHex = "#D24844";
            } else {
                colorHex = "#999999";
            }
        } else {
            if (!grayMode) {
                colorHex = readApp.uiConfig.getThemeColor();
            } else {
                colorHex = "#999999";
            }
        }
        android.graphics.drawable.Drawable textDrawable = DrawableUtil.createCircle(Color.parseColor(colorHex));
        view_live_onlinepeoples_point.setBackgroundDrawable(textDrawable);
    }

    /**
     * The first argument chooses the header kind and is not the liveType field: 0 loads the banner
     * image, and 1 runs the video path for the given status. Any other value only makes
     * videoLayout visible.
     */
    private void updateLivingState(int liveType, int status) {
        videoLayout.setVisibility(View.VISIBLE);
        switch (liveType) {
            case 0:
                // Once a response exists, the banner URL is refreshed from its config. Before
                // that, the old bannerUrl is used.
                if (livingResponse != null)
                    bannerUrl = livingResponse.getMain().getConfig().getAppBannerUrl();
                Glide.with(context).load(bannerUrl)
                        .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                // Integer division decides the shape. A 1200x400 image gives 3 >
                                // 2, so ratio 3.0 and a header 0.30 of the screen width. A
                                // 1000x500 image gives 2, which is not > 2, so it gets 1.78 and
                                // 0.56.
                                if (resource.getWidth() / resource.getHeight() > 2) {
                                    headerImageView.setRatio(3.0f);
                                    adjustVideoHeight(0.30f);
                                } else {
                                    headerImageView.setRatio(1.78f);
                                    adjustVideoHeight(0.56f);
                                }
                                headerImageView.setImageBitmap(resource);
                            }
                        });
                // Applied right after the load is started, not after it finishes. The gray filter
                // therefore covers whatever bitmap the callback sets later.
                if (grayMode) {
                    headerImageView.setColorFilter(DrawableUtil.getGrayFilter());
                }
                break;
            case 1:
                // Runs at most once until titleShown is reset; only the continue-play button in
                // onClick resets it. A blank videoUrl also skips the whole video path without
                // marking it shown.
                if (titleShown || StringUtils.isBlank(videoUrl)) {
                    return;
                }
                liveTitle.setVisibility(View.VISIBLE);
                switch (status) {
                    case 0:
                        //预告 显示预告图片
                        setLivingTipStatus(PlayerEntity.LIVING_ONLINE_PEOPES);
                        break;
                    case 1:
                        //直播中 切换到播放器
                        prepareVideo();
                        setLivingTipStatus(PlayerEntity.LIVING_START);
                        break;
                    case 2:
                        //直播结束
                        prepareVideo();
                        setLivingTipStatus(PlayerEntity.LIVING_END);
                        break;
                    case 3:
                        //回看
                        prepareVideo();
                        setLivingTipStatus(PlayerEntity.LIVING_PLAYBACK_START);
                        break;
                    case 4:
                        prepareVideo();
                        setLivingTipStatus(PlayerEntity.LIVING_END);
                        break;
                    default:
                        break;
                }
                // Set only after a known video path has run, so later LiveDetailMessages do not
                // restart the player.
                titleShown = true;
                break;
            default:
                break;
        }
    }

    private void adjustVideoHeight(double ratio) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        // The height is the ratio times the display width, truncated. For example, 0.56 × 1080 =
        // 604.8 becomes 604 px.
        videoLayoutParams.height = (int) (ratio * width);
        videoLayout.setLayoutParams(videoLayoutParams);
        // The banner header has no player, so its controls, PLVideoView and both switch buttons
        // are hidden.
        playCtrlLayout.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        switchBtn.setVisibility(View.GONE);
        switchmodeBtn.setVisibility(View.GONE);
    }


    @Override
    protected void initEvents() {
        // Must come before any LiveDetailMessage is posted, or setData misses the first live
        // state. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initPraiseState();
        EventSubmitUtil.getInstance(readApp).reportArticleView(newsId + "", casNames);
        // Auto-play follows the Wi-Fi state at startup. On mobile data the stream is paused behind
        // the continue-play prompt.
        shouldAutoPlay = readApp.connStateHelper.isWifi;
        // Its result arrives in onDataLoaded, which sets the share data and the comment-closed
        // state.
        if (detailPresenter != null)
            detailPresenter.loadNewsDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.see_list_item_detail;
    }

    @Override
    protected boolean isToolbarHidden() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "直播";
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    private void initPraiseState() {
        // The local praise state is keyed by newsId as a string, so the praised icon survives
        // reopening the activity.
        hasPraised = PraiseStore.getInstance().isPraised(newsId + "");
        updatePraiseButton(hasPraised);
    }

    public void updatePraiseButton(boolean hasPraised) {
        // Exactly one of the two praise icons is visible. Tapping the praised one only replays the
        // animation.
        img_detail_praise.setVisibility(!hasPraised ? View.VISIBLE : View.GONE);
        img_detail_praise_cancle.setVisibility(hasPraised ? View.VISIBLE : View.GONE);
        if (grayMode) {
            img_detail_praise_cancle.setColorFilter(DrawableUtil.getGrayFilter());
        }
    }

    private void initViewPager() {
        fragmentList = new ArrayList<>();
        livingFragment = new DetailLivingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("seeLiving", seeLiving);
        bundle.putInt("newsid", newsId);
        livingFragment.setArguments(bundle);
        commentFragment = new LiveCommentListFragment();
        // These keys are added to the launch Bundle itself before it becomes the comment
        // fragment's arguments.
        arguments.putBoolean("showSubmitFrame", true);
        arguments.putBoolean("canReply", false);
        // This overwrites "newsid" with the live's fileId. Integer.valueOf throws
        // NumberFormatException if fileId is not a decimal integer.
        arguments.putInt("newsid", Integer.valueOf(seeLiving.fileId));
        arguments.putInt("source", 1);
        arguments.putString("sourceType", "" + 1);
        arguments.putInt("type", 0);
        // liveStatus is still -1 here, so this is always false at creation. setData switches the
        // comment fragment to the live adapter later for statuses 2 and 3.
        arguments.putBoolean("showLiveAdapter", (liveStatus == 2 || liveStatus == 3) ? true : false);
        commentFragment.setArguments(arguments);
        fragmentList.add(livingFragment);
        fragmentList.add(commentFragment);
        pagerAdapter = new LivingPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        initIndicator();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                LogUtil.debug("getCurrentItem   = " + mViewPager.getCurrentItem());
                LogUtil.info("onPageSelected: position:" + position);
                // The order button belongs to the live feed. It hides on the chat page and, on the
                // feed page, shows only for ended or playback lives (statuses 2, 3, 4).
                if (position == 1) {
                    btn_order.setVisibility(View.INVISIBLE);
                } else if (position == 0) {
                    switch (liveStatus) {
                        case 0:
                            btn_order.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            btn_order.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            btn_order.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            btn_order.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            btn_order.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    private void dealPraise() {
        if (!hasPraised) {
            Account account = loadAccount();
            LogUtil.info(activityName + "-account-" + new Gson().toJson(account));
            // A guest praises as uid "0". The icon is disabled in onStart and enabled again on
            // failure or when the animation finishes drawing.
            praiseCall = NewsDetailRepository.getInstance().submitEvent(account != null ? account.getMember().getUid() : "0",
                    newsId + "",
                    0,
                    new EpaperCallback<String>() {
                        @Override
                        public void onStart() {
                            img_detail_praise.setClickable(false);
                        }

                        @Override
                        public void onSuccess(String result) {
                            if (praiseCall != null) {
                                LogUtil.info(activityName + "-dealPrise-onSuccess:" + result);
                                // Only the literal "true" is success. The praise is then reported,
                                // the newsId is stored through PriseProvider, and the button
                                // switches to the praised icon before the animation starts.
                                if (result != null && result.equals("true")) {
                                    EventSubmitUtil.getInstance(readApp).reportLike(newsId + "", casNames);
                                    Uri uri = PriseProvider.CONTENT_URI;
                                    ContentValues values = new ContentValues();
                                    values.put("PRISED_NEWSID", newsId);
                                    getContentResolver().insert(uri, values);
                                    hasPraised = true;
                                    updatePraiseButton(hasPraised);
                                    ToastUtil.showShort(context, getResources().getString(R.string.prise_sucess));
                                    praise_animation.setVisibility(View.VISIBLE);
                                    showPraiseAnimation();
                                } else {
                                    ToastUtil.showShort(context, getResources().getString(R.string.prise_failed));
                                    // Re-enabled here because onStart disabled it and no animation
                                    // will run to enable it.
                                    img_detail_praise.setClickable(true);
                                }
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            if (praiseCall != null) {
                                LogUtil.info(activityName + "-dealPrise-onFail:" + msg);
                                ToastUtil.showShort(context, getResources().getString(R.string.prise_failed));
                                img_detail_praise.setClickable(true);
                            }
                        }
                    });
        } else {
            // A second praise is refused locally without a request. The praised icon only replays
            // the animation.
            ToastUtil.showShort(context, "您已经点过赞了");
        }
    }

    private void showPraiseAnimation() {
        // The config is built once, with the cached bitmap and the gray flag as they are at that
        // moment. Later bursts reuse it.
        if (praiseAnimationConfig == null) {
            praiseAnimationConfig = new HiPraiseAnimationConfig(getPraiseBitmap(), grayMode, new PraiseDrawListener() {
                @Override
                public void onDrawComplete() {
                    LogUtil.debug("绘制完成了！");
                    // Hides the animation view only if the burst count has reached the maximum
                    // when a draw completes. Each completed draw enables the praise icon again.
                    if (praiseCount >= praiseMaxCount) {
                        praise_animation.setVisibility(View.GONE);
                    }
                    img_detail_praise.setClickable(true);
                }
            });
        }
        // One message starts the NOTIFY_PRAISE chain in handler, which then schedules itself.
        handler.sendMessage(handler.obtainMessage(NOTIFY_PRAISE));
    }

    private Bitmap getPraiseBitmap() {
        Bitmap bitmap = null;
        int resId = R.drawable.ic_favorite_red;
        // Cache lookup: a missing entry or a cleared SoftReference both give null, and the bitmap
        // is then decoded again and stored.
        SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(resId);
        if (bitmapSoftReference != null) {
            bitmap = bitmapSoftReference.get();
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
            bitmapCache.put(resId, new SoftReference<>(bitmap));
        }
        return bitmap;
    }

    private boolean titleShown = false;
    @Bind(R.id.playback_tag)
    View playback_tag;
    @Bind(R.id.praise_animation)
    HiPraiseAnimationView praise_animation;
    private int videoMode;

    public void showBottomShareView(View view) {
        if (seeLiving != null) {
            // The text falls back in order: content from the live, then the app description when
            // content is blank, and finally shareContent overrides both. A non-blank sharePic
            // permanently replaces titleImageUrl, which later favorite requests also send.
            String shareUrl = getShareUrl();
            if (StringUtils.isBlank(content) && readApp != null && !StringUtils.isBlank(readApp.appDescription)) {
                content = readApp.appDescription;
            }
            if (!StringUtils.isBlank(shareContent)) {
                content = shareContent;
            }
            if (!StringUtils.isBlank(sharePic)) {
                titleImageUrl = sharePic;
            }
            // newsId is passed twice, in two separate id positions of the share popup.
            ShareUtils.getInstance(context).showSharePopup(context,
                    view,
                    grayMode,
                    readApp,
                    seeLiving.title,
                    content,
                    "",
                    "",
                    titleImageUrl,
                    shareUrl,
                    newsId,
                    newsId,
                    casNames);
        }


    }

    public String getShareUrl() {
        String shareUrl = "";
        // The short URL wins and gets the app version added as a query string. Otherwise the
        // template's url2 gets an encoded data parameter. With neither, the result is "".
        if (!StringUtils.isBlank(shortUrl)) {
            return shortUrl + "?appVersion=" + ReaderApplication.appVersion;
        }
        if (readApp != null && readApp.templateConfig != null && !StringUtils.isBlank(readApp.templateConfig.getShareTemplate().getUrl2()))
            shareUrl = readApp.templateConfig.getShareTemplate().getUrl2() + "?data=" + buildShareParams(true);
        return shareUrl;
    }

    private String buildShareParams(boolean isShare) {
        String data = "";
        // This local userId hides the field of the same name and is filled from the account's id,
        // not its uid. userName, however, is written to the field.
        String userId = "0";
        account = loadAccount();
        if (account != null && account.getData() != null) {
            userId = account.getData().getId();
            userName = account.getData().getUsername();
        }
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("articleId", newsId);
            jsonObject.addProperty("rootUrl", readApp.addressAlt);
            jsonObject.addProperty("articleType", 6);
            jsonObject.addProperty("colId", columnId);
            jsonObject.addProperty("siteId", readApp.siteId);
            jsonObject.addProperty("linkId", seeLiving.fileId);
            jsonObject.addProperty("isShare", isShare);
            jsonObject.addProperty("systemType", 0);
            jsonObject.addProperty("appVersion", ReaderApplication.appVersion);
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("userName", userName);
            jsonObject.addProperty("appId", getString(R.string.app_Id));
            // The JSON text is turned into bytes with the platform default charset and passed
            // through ByteEncoder. Any exception is printed and leaves data as "".
            data = ByteEncoder.encode(jsonObject.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private void requestDetail() {
        // Called from initViews and again from onResume, so the favorite buttons are requested
        // again each time the activity returns in portrait mode.
        detailPresenter.queryFavorite(
                readApp.globalAddress,
                userId,
                newsId,
                ReaderApplication.siteId,
                sourceType);
    }

    private void adjustScrollHeight() {
        liveTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first, so each adjustScrollHeight call measures exactly once, on
                // the next layout pass.
                liveTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int titleHeight = 0;
                int infoHeight = 0;
                int scrollViewHeight = 0;
                int stime = 0;
                if (!StringUtils.isBlank(liveTitle.getText().toString())) {
                    titleHeight = liveTitle.getHeight();
                }
                if (!StringUtils.isBlank(liveInfoView.getText().toString())) {
                    infoHeight = liveInfoView.getHeight() + AppUtils.dipToPx(context, 14);
                }
                if (liveStatus == 0) {
                    stime = living_start_time.getHeight() + AppUtils.dipToPx(context, 15);
                }
                ViewGroup.LayoutParams params = layout_live_scrollview.getLayoutParams();
                // Sums title height, intro height plus 14dp, start-time height plus 15dp (preview
                // only), and 14dp padding, with a cap of 200dp. At density 3 with a 60px title and
                // a 200px intro, this is 60 + 242 + 0 + 42 = 344px, below the 600px cap, so 344px
                // is used.
                scrollViewHeight = titleHeight + infoHeight + stime + AppUtils.dipToPx(context, 14);
                if (scrollViewHeight < AppUtils.dipToPx(context, 200)) {
                    params.height = scrollViewHeight;
                } else {
                    params.height = AppUtils.dipToPx(context, 200);
                }
                layout_live_scrollview.setLayoutParams(params);
            }
        });
    }

    @OnClick({R.id.img_detail_praise_cancle,
            R.id.img_detail_praise,
            R.id.palyer_switchmode_button,
            R.id.player_button_play,
            R.id.player_button_fullScreen,
            R.id.player_icon_close_bottom,
            R.id.video_layout,
            R.id.btn_is_play,
            R.id.unfold_icon,
            R.id.btn_order,
            R.id.switch_mode_btn,
            R.id.left_bottom,
            R.id.see_list_item_detail_comment,
            R.id.see_list_item_detail_share,
            R.id.see_list_item_detail_collect,
            R.id.isee_list_item_detail_collect_cancle})
    @Override
    public void onClick(View v) {
        // The player buttons reach this method through initPlayer's listeners as well as through
        // @OnClick, so each case here is the only handler for its button.
        switch (v.getId()) {
            case R.id.img_detail_praise:
                dealPraise();
                break;
            case R.id.img_detail_praise_cancle:
                // Resets the burst counter so a replay draws the full seven praises again.
                praiseCount = 0;
                praise_animation.setVisibility(View.VISIBLE);
                showPraiseAnimation();
                break;
            case R.id.palyer_switchmode_button:
                // Horizontal mode is first reset to vertical so the player gets the 16:9 height.
                // After that the stream is loaded and started, and the wake lock is taken.
                if (videoMode == PlayerEntity.VIDEO_MODE_HORIZONTAL) {
                    setVideoMode(PlayerEntity.VIDEO_MODE_VERTICAL);
                }
                switchmodeBtn.setVisibility(View.GONE);
                mVideoView.setVisibility(View.VISIBLE);
                playCtrlLayout.setVisibility(View.VISIBLE);
                playBtn.setImageResource(R.drawable.ic_media_pause);
                mVideoView.setVideoPath(videoUrl);
                mVideoView.start();
                isVideoPlaying = true;
                //应用运行时，保持屏幕高亮，不锁屏
                if (wakeLock != null && !wakeLock.isHeld())
                    wakeLock.acquire();
                break;
            case R.id.player_button_play://视频播放暂停
                // Pause keeps the stream loaded. Resuming calls start again and refreshes the live
                // feed's list.
                if (mVideoView.isPlaying()) {
                    playBtn.setImageResource(R.drawable.ic_media_play);
                    mVideoView.pause();
                    if (wakeLock != null && wakeLock.isHeld())
                        wakeLock.release();
                    isVideoPlaying = false;
                } else {
                    playBtn.setImageResource(R.drawable.ic_media_pause);
                    mVideoView.start();
                    //应用运行时，保持屏幕高亮，不锁屏
                    if (wakeLock != null && !wakeLock.isHeld())
                        wakeLock.acquire();
                    isVideoPlaying = true;
                    livingFragment.getAdapter().notifyDataSetChanged();
                }
                break;
            case R.id.player_button_fullScreen:
                // The title bar is hidden in full screen and restored on exit.
                if (isFullScreen) {
                    ll_title.setVisibility(View.VISIBLE);
                    exitFullScreen();
                } else {
                    ll_title.setVisibility(View.GONE);
                    enterFullScreen();
                }
                break;
            case R.id.player_icon_close_bottom:
                // Stops the stream and drops back to the switch button, except in preview, where
                // no stream exists to restart.
                mVideoView.stopPlayback();
                isVideoPlaying = false;
                if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
                if (isFullScreen) {
                    exitFullScreen();
                }
                if (liveStatus != 0) {
                    switchmodeBtn.setVisibility(View.VISIBLE);
                }
                mVideoView.setVisibility(View.GONE);
                playCtrlLayout.setVisibility(View.GONE);
                break;
            case R.id.video_layout:
                // Only video lives toggle the control bar. Launches from the notice screen and
                // preview lives keep it hidden.
                if (liveType != 0) {
                    if (playCtrlLayout.getVisibility() == View.VISIBLE) {
                        playCtrlLayout.setVisibility(View.GONE);
                    } else if (playCtrlLayout.getVisibility() == View.GONE) {
                        if (isFromNotice) {
                            playCtrlLayout.setVisibility(View.GONE);
                            return;
                        }
                        if (liveStatus == 0) {
                            playCtrlLayout.setVisibility(View.GONE);
                            return;
                        }
                        playCtrlLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btn_is_play:
                // Ignored while playing. Otherwise auto-play is forced on and titleShown is
                // cleared, so updateLivingState runs its video path again.
                if (mVideoView.isPlaying()) return;
                shouldAutoPlay = true;
                titleShown = false;
                playLive();
                break;
            case R.id.unfold_icon:
                toggleUnfold();
                break;

            case R.id.btn_order:
                // Marks the next LiveDetailMessage to be skipped before the feed is reloaded in
                // the new order.
                skipNextEvent = true;
                toggleOrder();
                break;
            case R.id.switch_mode_btn:
                switchMode();
                break;
            case R.id.left_bottom:
                onBackPressed();
                break;
            case R.id.see_list_item_detail_comment:
                account = loadAccount();
                // With anonymous comments allowed, the input opens for anyone. Otherwise a guest
                // gets a toast and the login screen.
                if (showAnonymous) {
                    setInputVisible(false);
                    commentInput.show();
                } else {
                    if (account != null) {
                        setInputVisible(false);
                        commentInput.show();
                    } else {
                        ToastUtil.showShort(context, "请先登录");
                        startActivity(new Intent(context, NewLoginActivity.class));
                    }
                }

                break;
            case R.id.see_list_item_detail_share:
                showBottomShareView(layout_living_content);
                break;
            case R.id.see_list_item_detail_collect:
            case R.id.isee_list_item_detail_collect_cancle:
                // Taps that ClickGuard reports as fast are dropped before any other check.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (ReaderApplication.isLogin) {
                    // collecting blocks a second request until onCollectResult clears it. A tap in
                    // between only shows a wait toast.
                    if (!collecting) {
                        account = loadAccount();
                        if (account != null && account.getData() != null) {
                            userId = account.getData().getUid();
                        }
                        collecting = true;
                        // collectFlag tells the presenter whether to add or remove. The uid is
                        // refreshed just before the call, in case the user logged in after
                        // initViews.
                        detailPresenter.addFavorite(
                                readApp.globalAddress,
                                titleImageUrl,
                                userId,
                                ReaderApplication.siteId,
                                sourceType,
                                newsId, collectFlag);
                    } else {
                        ToastUtil.showShort(context, "正在处理请稍后");
                    }
                } else {
                    startActivity(new Intent(context, NewLoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void toggleOrder() {
        // Each press flips isAscending, relabels the button and reloads the live feed, with column
        // argument 1 when leaving ascending order and 0 when returning to it.
        if (isAscending) {
            isAscending = false;
            android.graphics.drawable.Drawable orderExcendUp = DrawableUtil.createShape(0,
                    Color.parseColor("#CCCCCC"), 2, 0, 0, 4);
            btn_order.setBackgroundDrawable(orderExcendUp);
            btn_order.setText("正序");
            btn_order.setTextColor(Color.parseColor("#999999"));
            livingFragment.loadByColumn(1);
        } else {
            isAscending = true;
            android.graphics.drawable.Drawable orderExcendDown = DrawableUtil.createShape(0,
                    Color.parseColor("#CCCCCC"), 2, 0, 0, 4);
            btn_order.setBackgroundDrawable(orderExcendDown);
            btn_order.setText("倒序");
            livingFragment.loadByColumn(0);
        }
    }

    private void toggleUnfold() {
        // Expanding recomputes the scroll height before showing the intro. Collapsing hides the
        // intro and its scroll view.
        if (isUnfolded) {
            adjustScrollHeight();
            unfold_icon.setImageDrawable(getResources().getDrawable(R.drawable.unfold_down));
            unfold_layout.setVisibility(View.VISIBLE);
            layout_live_scrollview.setVisibility(View.VISIBLE);
            isUnfolded = false;
        } else {
            unfold_icon.setImageDrawable(getResources().getDrawable(R.drawable.unfold_up));
            unfold_layout.setVisibility(View.GONE);
            layout_live_scrollview.setVisibility(View.GONE);
            isUnfolded = true;
        }
    }

    private void switchMode() {
        //关闭当前视频播放
        mVideoView.stopPlayback();
        // Stops playback and leaves full screen before resizing, so the new height applies to the
        // restored portrait params.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        if (isFullScreen) {
            exitFullScreen();
        }
        if (liveStatus != 0) {
            switchmodeBtn.setVisibility(View.VISIBLE);
        }
        mVideoView.setVisibility(View.GONE);
        playCtrlLayout.setVisibility(View.GONE);
        // videoMode alternates between 0 (vertical) and 1 (horizontal).
        if (videoMode == 0) {
            setVideoMode(1);
        } else {
            setVideoMode(0);
        }


    }

    private void setVideoMode(int mode) {
        // Stays 0 for an unknown mode, which would give the player a height of 0.
        double height = 0;
        switch (mode) {
            case PlayerEntity.VIDEO_MODE_HORIZONTAL:
                isPortraitMode = false;
                isVideoPlaying = false;
                videoMode = PlayerEntity.VIDEO_MODE_HORIZONTAL;
                height = 0.2625;
                updateSwitchIcon(true);
                break;
            case PlayerEntity.VIDEO_MODE_VERTICAL:
                isPortraitMode = true;
                isVideoPlaying = true;
                videoMode = PlayerEntity.VIDEO_MODE_VERTICAL;
                height = 0.5625;
                updateSwitchIcon(false);
                break;
            default:
                break;
        }
        // Only resized in portrait. On a 1080px-wide screen, horizontal gives 0.2625 × 1080 =
        // 283px and vertical gives 0.5625 × 1080 = 607px.
        if (!isLandscape) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            int width = defaultDisplay.getWidth();
            videoLayoutParams.height = (int) (height * width);
            videoLayout.setLayoutParams(videoLayoutParams);
        }
    }

    private void updateSwitchIcon(boolean isPortrait) {
        if (isPortrait) {
            // Horizontal mode passes true and shows down_btn. Vertical passes false and shows
            // up_btn.
            switchBtn.setImageResource(R.drawable.down_btn);
        } else {
            switchBtn.setImageResource(R.drawable.up_btn);
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back first returns to the portrait layout. Only a second back press
        // leaves the activity.
        if (isFullScreen) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailPresenter != null) {
            // Stops the online polling that setData started and drops the presenter.
            detailPresenter.stopOnlinePolling();
            detailPresenter = null;
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        }
        EventSubmitUtil.getInstance(readApp).reportArticleReturn(newsId + "", casNames);
        JCVideoPlayer.w();
        // Undoes the EventBus registration from initEvents and the sensor registration from
        // initOrientationSensor.
        EventBus.getDefault().unregister(this);
        sensorManager.unregisterListener(orientationListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always pauses the live stream, releases the wake lock and marks
        // playback as stopped.
        playBtn.setImageResource(R.drawable.ic_media_play);
        mVideoView.pause();
        if (vVideoView != null)
            vVideoView.u();
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        isVideoPlaying = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picks up a login made in another screen, so later favorite requests send the right uid.
        account = loadAccount();
        if (account != null && account.getData() != null) {
            userId = account.getData().getUid();
        }
        if (vVideoView != null) {
            vVideoView.u();
        }
        // Restarts the praise animation that onStop stopped.
        praise_animation.start();
        // In horizontal video mode, resume stops here and neither touches the player nor repeats
        // the favorite query.
        if (!isPortraitMode) {
            return;
        }

        // The stream is toggled: a stopped player is started with the wake lock taken, and a
        // playing one is paused with the lock released.
        if (!mVideoView.isPlaying()) {
            playBtn.setImageResource(R.drawable.ic_media_pause);
            mVideoView.start();
            //应用运行时，保持屏幕高亮，不锁屏
            if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
            isVideoPlaying = true;
        } else {
            playBtn.setImageResource(R.drawable.ic_media_play);
            mVideoView.pause();
            if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
            isVideoPlaying = false;
        }
        requestDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(LiveDetailMessage livingResponse) {
        // Exactly one message is swallowed after an order change, and the flag resets so the next
        // one is handled.
        if (!skipNextEvent) {
            if (livingResponse != null) {
                this.livingResponse = livingResponse.livingResponse;
                if (livingResponse.livingResponse != null && livingResponse.livingResponse.getMain() != null) {
                    LivingResponse.MainEntity main = livingResponse.livingResponse.getMain();
                    if (main != null) {
                        // The CDN URL is the live stream. For playback (status 3) it is replaced
                        // by the record URL, which playReplay hands to vVideoView.
                        videoUrl = main.getConfig().getCdnUrl();
                        liveType = main.getType();
                        liveStatus = main.getStatus();
                        // Video lives that are live or in playback send the audio update
                        // broadcast.
                        if (liveType != 0) {
                            if (liveStatus == 1 || liveStatus == 3) {
                                ActivityUtils.sendAudioUpdateBroadcasts(this);
                            }
                        }
                        if (liveStatus == 3) {
                            videoUrl = main.getConfig().getRecordUrl();
                        }
                        content = main.getContent();
                        // Rebuilds the chat adapter so ended and playback lives use the live
                        // adapter.
                        commentFragment.setShowLiveAdapter((liveStatus == 2 || liveStatus == 3) ? true : false);
                        commentFragment.initAdapter();
                    }
                }
                updateLivingViews(this.livingResponse);
                // Restarts playback only when it was meant to be playing, the player is stopped,
                // and the screen is not in full screen.
                if (isVideoPlaying && !mVideoView.isPlaying() && !isFullScreen) {
                    playLive();
                }
                // Needs a non-blank fileId, a known type (not -1), a preview or live status, and a
                // first load. Integer.parseInt throws NumberFormatException for a non-numeric
                // fileId.
                if (!StringUtils.isBlank(seeLiving.fileId) && livingResponse.livingResponse.getMain().getType() != -1 && (livingResponse.livingResponse.getMain().getStatus() == 0 || livingResponse.livingResponse.getMain().getStatus() == 1) && isFirstLoad) {
                    isFirstLoad = false;
                    // Joins the live room and starts online-count polling, whose results arrive in
                    // setStatus. onDestroy stops the polling.
                    detailPresenter.joinLive(Integer.parseInt(seeLiving.fileId));
                    detailPresenter.startOnlinePolling(Integer.parseInt(seeLiving.fileId));
                    // The notice flag from the arguments chooses which event carries the fileId
                    // and status.
                    if (noticeFlag == 1)
                        EventBus.getDefault().post(new LivingNoticeMessageEvent(Integer.parseInt(seeLiving.fileId), livingResponse.livingResponse.getMain().getStatus()));
                    else
                        EventBus.getDefault().post(new LivingMessageEvent(Integer.parseInt(seeLiving.fileId), livingResponse.livingResponse.getMain().getStatus()));
                }
            }
        } else {
            skipNextEvent = false;//本条忽略 下次生效
        }
    }

    private void playLive() {
        // Uses the last stored response. It must not run before setData has stored one, because
        // applyLivingResponse dereferences it directly.
        applyLivingResponse(livingResponse);
    }

    private void applyLivingResponse(LivingResponse response) {
        liveType = response.getMain().getType();
        liveStatus = response.getMain().getStatus();
        // Any non-zero type takes the video path. Type 0 takes the banner path.
        if (liveType != 0) {
            updateLivingState(1, liveStatus);
        } else {
            updateLivingState(0, liveStatus);
        }
    }

    private void updateLivingViews(LivingResponse response) {
        // A blank server title keeps the title from the arguments. Blank content hides the intro.
        if (!StringUtils.isBlank(response.getMain().getTitle())) {
            liveTitle.setText(response.getMain().getTitle());
        }
        if (!StringUtils.isBlank(response.getMain().getContent())) {
            liveInfoView.setVisibility(View.VISIBLE);
            liveInfoView.setText(response.getMain().getContent());
        } else {
            liveInfoView.setVisibility(View.GONE);
        }
        // Sets the status badge and chooses between banner, PLVideoView and vVideoView. Preview
        // (0) also shows the start time and hides all players. Status 4 relabels as ended but
        // leaves the player views as they were.
        switch (liveStatus) {
            case 0:
                android.graphics.drawable.Drawable liveDrawable = DrawableUtil.createShape(Color.parseColor(themeColor),
                        Color.parseColor(themeColor), 0, 0, 0, AppUtils.dipToPx(this, 3));
                liveStatusView.setBackgroundDrawable(liveDrawable);
                liveStatusView.setText("直播将开始");
                // The start time is formatted by DateUtil and shown only in preview, which is also
                // when adjustScrollHeight counts its height.
                living_start_time.setText("开始直播时间:" + DateUtil.formatTime(response.getMain().getStartTime()));
                living_start_time.setVisibility(View.VISIBLE);
                headerImageView.setVisibility(View.VISIBLE);
                vVideoView.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
                playCtrlLayout.setVisibility(View.GONE);
                switchmodeBtn.setVisibility(View.GONE);
                btn_order.setVisibility(View.INVISIBLE);
                break;
            case 1:
                Drawable liveDrawable2 = DrawableUtil.createShape(Color.parseColor(themeColor),
                        Color.parseColor(themeColor), 0, 0, 0, AppUtils.dipToPx(this, 3));
                liveStatusView.setBackgroundDrawable(liveDrawable2);
                liveStatusView.setText("直播进行中");
                living_start_time.setVisibility(View.GONE);
                btn_order.setVisibility(View.INVISIBLE);
                vVideoView.setVisibility(View.GONE);
                if (liveType == 0) {
                    mVideoView.setVisibility(View.GONE);
                    headerImageView.setVisibility(View.VISIBLE);
                } else {
                    mVideoView.setVisibility(View.VISIBLE);
                    headerImageView.setVisibility(View.GONE);
                }
                break;
            case 2:
                liveStatusView.setBackgroundResource(R.drawable.bg_corner_live_end);
                liveStatusView.setText("直播已结束");
                vVideoView.setVisibility(View.GONE);
                living_start_time.setVisibility(View.GONE);
                btn_order.setVisibility(View.VISIBLE);
                if (liveType == 0) {
                    mVideoView.setVisibility(View.GONE);
                    headerImageView.setVisibility(View.VISIBLE);
                } else {
                    mVideoView.setVisibility(View.VISIBLE);
                    headerImageView.setVisibility(View.GONE);
                }
                break;
            case 3:
                // Gray mode builds the playback badge from the configured theme color instead of
                // the bundled playback background.
                if (grayMode) {
                    Drawable liveDrawable3 = DrawableUtil.createShape(Color.parseColor(readApp.uiConfig.getThemeColor()),
                            Color.parseColor(readApp.uiConfig.getThemeColor()), 0, 0, 0, AppUtils.dipToPx(this, 3));
                    liveStatusView.setBackgroundDrawable(liveDrawable3);
                } else {
                    liveStatusView.setBackgroundResource(R.drawable.bg_corner_live_back);
                }
                liveStatusView.setText("直播回看");
                living_start_time.setVisibility(View.GONE);
                btn_order.setVisibility(View.VISIBLE);
                if (liveType == 0) {
                    mVideoView.setVisibility(View.GONE);
                    vVideoView.setVisibility(View.GONE);
                    headerImageView.setVisibility(View.VISIBLE);
                } else {
                    // Playback of a video live uses vVideoView, so PLVideoView and its controls
                    // are hidden.
                    mVideoView.setVisibility(View.GONE);
                    playCtrlLayout.setVisibility(View.GONE);
                    switchmodeBtn.setVisibility(View.GONE);
                    vVideoView.setVisibility(View.VISIBLE);
                    headerImageView.setVisibility(View.GONE);
                }
                break;
            case 4:
                liveStatusView.setBackgroundResource(R.drawable.bg_corner_live_end);
                liveStatusView.setText("直播已结束");
                vVideoView.setVisibility(View.GONE);
                living_start_time.setVisibility(View.GONE);
                btn_order.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Recomputes the intro height, because title, content and start-time visibility may just
        // have changed.
        adjustScrollHeight();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the praise animation while hidden. onResume starts it again.
        praise_animation.stop();
    }

    private void prepareVideo() {
        resetVideoMode();
        // Every path resets to vertical mode first. Playback (status 3) skips the PLVideoView
        // setup because vVideoView plays the record URL instead.
        if (liveStatus != 3) {
            initPlayer();
        }
    }

    private void resetVideoMode() {
        setVideoMode(PlayerEntity.VIDEO_MODE_VERTICAL);
    }

    private void initPlayer() {
        playerClickListener = new PlayerClickListener();
        playBtn.setOnClickListener(this);
        fullScreenBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        switchmodeBtn.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        goOnPlay.setOnClickListener(this);
        // Fit-parent in the embedded layout. The full-screen methods switch to paved and
        // exitFullScreen switches back.
        mVideoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_FIT_PARENT);
        mVideoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                // The spinner appears only when auto-play is on. Without it, the stream waits
                // behind the continue prompt.
                if (progressBar != null && shouldAutoPlay) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        mVideoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                switch (what) {
                    case 701://开始缓冲
                        if (progressBar != null && shouldAutoPlay) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3://开始渲染
                    case 702://缓冲结束
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mVideoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // On completion, the same URL is set again and the wake lock is taken.
                mVideoView.setVideoPath(videoUrl);
                //应用运行时，保持屏幕高亮，不锁屏
                if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
            }
        });
        mVideoView.setOnVideoSizeChangedListener(new PLOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                // height/width is rounded to one decimal with US symbols, so the parse always sees
                // a '.' separator. For example, 1080x1920 gives 1.777…, which rounds to "1.8", and
                // 1.8 > 1.5 sets isWideVideo.
                if (height != 0 && width != 0) {
                    // 高宽比大于1.5时全屏不旋转屏幕
                    DecimalFormat format = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                    if (Float.valueOf(format.format((float) height / width)) > 1.5) {
                        isWideVideo = true;
                    } else {
                        isWideVideo = false;
                    }
                }
            }
        });
        mVideoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                // Error code -3 leaves the spinner as it is. Every other code hides it. Returning
                // false leaves handling to the player.
                if (errorCode != -3 && progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    // 按直播状态切换提示和播放器
    private void setLivingTipStatus(int status) {
        switch (status) {
            case PlayerEntity.LIVING_ONLINE_PEOPES:
                // The online count is shown only when readApp.pendingCount is 1, both here and in
                // the live case.
                if (layout_onlinepeoples != null && readApp.pendingCount == 1) {
                    layout_onlinepeoples.setVisibility(View.VISIBLE);
                }
                //切换到预告tip页
                if (livingResponse != null)
                    bannerUrl = livingResponse.getMain().getConfig().getAppBannerUrl();
                liveTitle.setVisibility(View.VISIBLE);
                Glide.with(context).load(bannerUrl)
                        .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                if (resource.getWidth() / resource.getHeight() > 2) {
                                    headerImageView.setRatio(3.0f);
                                    adjustVideoHeight(0.30f);
                                } else {
                                    headerImageView.setRatio(1.78f);
                                    adjustVideoHeight(0.56f);
                                }
                                headerImageView.setImageBitmap(resource);
                            }
                        });
                break;
            case PlayerEntity.LIVING_START:
                if (layout_onlinepeoples != null && readApp.pendingCount == 1) {
                    layout_onlinepeoples.setVisibility(View.VISIBLE);
                }
                LogUtil.info("setLivingTipStatus: cdnUrl:" + videoUrl);
                // A blank URL only warns. The path is still set and the player started.
                if (liveType != 0 && StringUtils.isBlank(videoUrl)) {
                    ToastUtil.showShort(context, "直播地址异常");
                }
                progressBar.setVisibility(View.GONE);
                mVideoView.setVisibility(View.VISIBLE);
                LogUtil.info("setLivingTipStatus: mVideoView.isPlaying():" + mVideoView.isPlaying());
                // Both branches load the URL. Afterwards resumeOrPauseVideo decides from
                // shouldAutoPlay whether it keeps playing or pauses behind the continue prompt.
                if (mVideoView.isPlaying()) {
                    mVideoView.setVideoPath(videoUrl);
                    this.resumeOrPauseVideo();
                } else {
                    mVideoView.setVideoPath(videoUrl);
                    mVideoView.start();
                    isVideoPlaying = true;
                    //应用运行时，保持屏幕高亮，不锁屏
                    if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
                    playBtn.setImageResource(R.drawable.ic_media_pause);
                    this.resumeOrPauseVideo();
                }
                break;
            case PlayerEntity.LIVING_END://播放结束提示
                if (layout_onlinepeoples != null) {
                    layout_onlinepeoples.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
                // Ended lives stop the stream, release the wake lock and show the stop layout in
                // the header.
                mVideoView.stopPlayback();
                isVideoPlaying = false;
                if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
                play_stop_layout.setVisibility(View.VISIBLE);
                break;
            case PlayerEntity.LIVING_PLAYBACK_START://回看播放
                if (layout_onlinepeoples != null) {
                    layout_onlinepeoples.setVisibility(View.GONE);
                }
                LogUtil.info("setLivingTipStatus: 回看地址:" + videoUrl);
                if (liveType != 0 && StringUtils.isBlank(videoUrl)) {
                    ToastUtil.showShort(context, "直播回看地址异常");
                }
                // Playback warns on a blank record URL and then hands the URL to vVideoView.
                playReplay();
                break;
            default:
                break;
        }
    }

    public void playReplay() {
        // Hides every PLVideoView control and shows vVideoView with the stored URL.
        mVideoView.setVisibility(View.GONE);
        playCtrlLayout.setVisibility(View.GONE);
        switchmodeBtn.setVisibility(View.GONE);
        vVideoView.setVisibility(View.VISIBLE);
        vVideoView.setNewsId(newsId + "");
        vVideoView.setBackbtShowOrHide(false);
        vVideoView.a(videoUrl,
                0,
                new Object[]{""});
        vVideoView.aB.setImageResource(R.drawable.list_image_default);
        // The start call depends on Wi-Fi here, checked now, not on shouldAutoPlay.
        if (NetworkUtils.isWifiConnected(context)) {
            vVideoView.b();

        } else {
            vVideoView.y();
            vVideoView.x();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(EventMessage.CountsMessage countsMessage) {
        if (countsMessage != null) {
            CountsBean countsBean = countsMessage.countsBean;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait clears the full-screen and no-limits window flags. Landscape sets them.
        // isLandscape follows, and setVideoMode and the sensor callback read it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void enterFullScreen() {
        see_list_item_detail_footer.setVisibility(View.GONE);
        bottom_divider_line.setVisibility(View.GONE);
        // -1 is MATCH_PARENT for both sides. These params are applied to the view only, so the
        // saved videoLayoutParams stay intact for exitFullScreen.
        videoLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // Tall videos stay in the current orientation. Other videos rotate to landscape.
        if (!isWideVideo) {
            setLandscape();
        }
        mVideoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
        isFullScreen = true;
    }

    private void setLandscape() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void setPortrait() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void enterReverseFullScreen() {
        // Same as enterFullScreen, except that it rotates to reverse landscape for the other tilt
        // direction.
        videoLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        see_list_item_detail_footer.setVisibility(View.GONE);
        bottom_divider_line.setVisibility(View.GONE);
        if (!isWideVideo) {
            setReverseLandscape();
        }
        mVideoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
        isFullScreen = true;
    }

    private void setReverseLandscape() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }


    public void exitFullScreen() {
        see_list_item_detail_footer.setVisibility(View.VISIBLE);
        bottom_divider_line.setVisibility(View.VISIBLE);
        mVideoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_FIT_PARENT);
        // Restores the saved embedded size and locks portrait. The sensor callback drives any
        // later rotation itself.
        videoLayout.setLayoutParams(videoLayoutParams);
        setPortrait();
        isFullScreen = false;
    }

    /*横竖屏方向感应 start*/
    private void initOrientationSensor() {
        //得到重力感应器管理对象
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        //实例化重力感应器
        orientationListener = new OrientationListener(new OrientationListener.OrientationCallback() {
            @Override
            public void onOrientationChanged(int rotation) {
                LogUtil.info("orientationChanged: rotation:" + rotation);
                int screenRotation = -1;
                try {
                    // Reads the system auto-rotate setting. If the read fails, the value stays -1
                    // and no rotation happens.
                    screenRotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Preview video lives never rotate. Banner lives reach the checks below, but every
                // branch there requires a video type, so nothing changes for them.
                if (liveType != 0) {//视频
                    if (liveStatus == 0) return;
                }
                // With auto-rotate on, landscape returns to portrait on rotation 1, and portrait
                // goes full screen on rotation 0 or to reverse full screen on rotation 8.
                if (screenRotation == 1) {//开启了旋转
                    if (isLandscape) {//横向
                        if (rotation == 1) {
                            if (liveType != 0) {
                                ll_title.setVisibility(View.VISIBLE);
                                exitFullScreen();
                            }
                        }
                    } else {//纵向
                        if (rotation == 0) {
                            if (liveType != 0) {
                                ll_title.setVisibility(View.GONE);
                                enterFullScreen();
                            }
                        } else if (rotation == 8) {
                            if (liveType != 0) {
                                ll_title.setVisibility(View.GONE);
                                enterReverseFullScreen();
                            }
                        }
                    }
                }
            }
        });
        //注册重力感应器监听对象
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /*横竖屏方向感应 end*/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is not inspected. In playback with vVideoView full screen, or live in full
        // screen, the press is consumed; otherwise it goes to the superclass.
        if (liveStatus == 3 && vVideoView != null) {
            if (vVideoView.getFullScreenFlag()) {
                vVideoView.q();
                return true;
            }
        } else if (liveStatus == 1 && isFullScreen) {
            // Leaving full screen also restores the title bar that entering hid.
            ll_title.setVisibility(View.VISIBLE);
            exitFullScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the same player ids as onClick, but play and pause here stop and reload the stream
     * rather than pausing it. Opening the stream from the switch button only sets the path here.
     */
    private class PlayerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.palyer_switchmode_button:
                    switchmodeBtn.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.VISIBLE);
                    playCtrlLayout.setVisibility(View.VISIBLE);
                    playBtn.setImageResource(R.drawable.ic_media_pause);
                    mVideoView.setVideoPath(videoUrl);
                    //应用运行时，保持屏幕高亮，不锁屏
                    if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
                    isVideoPlaying = true;
                    break;
                case R.id.player_button_play://视频播放暂停
                    if (mVideoView.isPlaying()) {
                        playBtn.setImageResource(R.drawable.ic_media_play);
                        mVideoView.stopPlayback();
                        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
                        isVideoPlaying = false;
                    } else {
                        playBtn.setImageResource(R.drawable.ic_media_pause);
                        mVideoView.setVideoPath(videoUrl);
                        //应用运行时，保持屏幕高亮，不锁屏
                        if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
                        isVideoPlaying = true;
                    }
                    break;
                case R.id.player_button_fullScreen:
                    if (isFullScreen) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                case R.id.player_icon_close_bottom:
                    mVideoView.stopPlayback();
                    if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
                    if (isFullScreen) {
                        exitFullScreen();
                    }
                    switchmodeBtn.setVisibility(View.VISIBLE);
                    mVideoView.setVisibility(View.GONE);
                    playCtrlLayout.setVisibility(View.GONE);
                    isVideoPlaying = false;
                    break;
                case R.id.video_layout://点击视频显示bar
                    if (playCtrlLayout.getVisibility() == View.VISIBLE) {
                        playCtrlLayout.setVisibility(View.GONE);
                    } else if (playCtrlLayout.getVisibility() == View.GONE) {
                        playCtrlLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DetailVideoPlay(DetailVideoPlayEvent detailVideoPlayEvent) {
        // Playback lives hand the event to vVideoView. Live streams pause PLVideoView and release
        // the wake lock. Other statuses ignore it.
        if (liveStatus == 3 && vVideoView != null) {
            vVideoView.D();
        } else if (liveStatus == 1 && mVideoView != null) {
            playBtn.setImageResource(R.drawable.ic_media_play);
            mVideoView.pause();
            if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
            isVideoPlaying = false;
        }
    }

    private void resumeOrPauseVideo() {
        // With auto-play on, the continue prompt is hidden and the stream starts. Otherwise the
        // stream is paused and the prompt is shown until btn_is_play is pressed.
        if (shouldAutoPlay) {
            isContinuePlayLayout.setVisibility(View.GONE);
            if (mVideoView != null) {
                mVideoView.start();
                isVideoPlaying = true;
                //应用运行时，保持屏幕高亮，不锁屏
                if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
                if (playBtn != null) {
                    playBtn.setImageResource(R.drawable.ic_media_pause);
                }
            }
        } else {
            if (mVideoView != null) {
                mVideoView.pause();
            }
            isContinuePlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tip codes 11 to 16 are separate from the 0–4 liveStatus values, so the two are never
     * confused in setLivingTipStatus. The video modes are 0 for vertical and 1 for horizontal.
     */
    private static class PlayerEntity {
        public static final int LIVING_ONLINE_PEOPES = 11;//预告
        public static final int LIVING_START = 12;//直播中
        public static final int LIVING_END = 15;//直播结束
        public static final int LIVING_PLAYBACK_START = 16;//回看
        public static final int VIDEO_MODE_VERTICAL = 0;//竖屏
        public static final int VIDEO_MODE_HORIZONTAL = 1;//横屏
    }

    /**
     * Serves fragments straight from fragmentList, so the list must be filled before the adapter
     * is set, as initViewPager does.
     */
    private class LivingPagerAdapter extends FragmentPagerAdapter {

        public LivingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragmentList.get(pos);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the live feed ("直播") and every other position is the chat room
            // ("聊天室").
            return position == 0 ? "直播" : "聊天室";
        }
    }
}
