/*
 * Screen over one video item that hosts the comment list fragment and a bottom bar for writing a
 * comment, praising, favoriting and sharing that item. readArguments picks the current item from
 * the serialized list by position and derives fileId; initViews adds the fragment and reads
 * comment settings; initEvents builds the detail presenter, loads the comment count, queries
 * favorite state and restores praise state. Favorite changes go out through the presenter and come
 * back through the CollectView callbacks, which swap the paired collect buttons and update the
 * flag sent with the next request. Posting a ReplyAdapter on EventBus closes the screen.
 */
package com.galvovex.product.video;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.comment.adapter.ReplyAdapter;
import com.galvovex.product.comment.helper.CommentPresenter;
import com.galvovex.product.comment.ui.CommentActivity;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.newsdetail.model.PraiseStore;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.ToastUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论界面
 */

public class ListVideoCommentActivity extends CommentBaseActivity implements CollectView {

    @Bind(R.id.comment_list_back)
    View back;
    @Bind(R.id.img_btn_comment_publish)
    public RelativeLayout commontBtn;
    @Bind(R.id.comment_list_layout)
    LinearLayout commentListLayout;
    @Bind(R.id.tv_detailed_comment_num)
    TextView commentNumText;
    @Bind(R.id.img_detail_praise)
    public View praiseBtn;
    @Bind(R.id.img_detail_praise_cancle)
    public ImageButton praiseCancleBtn;
    @Bind(R.id.img_btn_detail_share)
    public View shareBtn;
    @Bind(R.id.praise_list_layout)
    LinearLayout praise_list_layout;
    @Bind(R.id.comment_back)
    LinearLayout mBack;
    @Bind(R.id.img_btn_comment)
    View imgBtnComment;
    @Bind(R.id.img_btn_detail_collect)
    public View collectBtn;
    @Bind(R.id.img_btn_detail_collect_cancle)
    public ImageButton collectCancleBtn;
    @Bind(R.id.collect_layout)
    View collectLayout;
    @Bind(R.id.content_init_progressbar)
    MaterialProgressBar contentInitProgressbar;
    /**
     * Created in initEvents; the collect click and requestDetail both call into it, so they rely
     * on initEvents having run.
     */
    NewsDetailPresenter presenter;
    private int auditType = 0;
    /**
     * When true, the comment input opens even without a logged-in account.
     */
    private boolean showAnonymous = false;
    /**
     * Rows from the serialized VideoBundle; currentItem is the row at position.
     */
    ArrayList<HashMap<String, String>> commentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so the destroyed activity stops
        // receiving events.
        EventBus.getDefault().register(this);
    }

    Column column = null;
    /**
     * Zero means comments are open and any other value blocks the publish button; it is read from
     * the launching intent in initViews.
     */
    private int discussClosed;
    private int position = 0;
    private HashMap<String, String> currentItem = null;
    /**
     * savedArgs and arguments both point to the same Bundle, so a value put into one is visible
     * through the other.
     */
    private Bundle savedArgs;
    private Bundle arguments;

    /**
     * Passed to the comment count request and stays 0 in this class.
     */
    private int pageIndex = 0;

    private int fileId;

    /**
     * Sent as "0" when no account with data is stored.
     */
    private String uid = "0";

    /**
     * Mirrors collected as 1 or 0 and goes out with each favorite request, so one request both
     * adds and removes depending on the current state.
     */
    private int collectFlag = 0;//是否收藏
    private String casNames;
    private boolean collected = false;
    /**
     * Blocks further favorite requests until onCollectResult clears it.
     */
    private boolean collectInProgress = false;

    private boolean praised = false;
    /**
     * Set by the praise callback's onStart and cleared on success or error.
     */
    private boolean praiseInProgress;
    /**
     * Used as the share link; it is empty when the arguments carry no short URL.
     */
    private String shareShortUrl = "";
    private String pendingText = "";

    @OnClick({R.id.img_btn_comment_publish, R.id.comment_list_layout, R.id.img_detail_praise, R.id.img_detail_praise_cancle, R.id.img_btn_detail_collect, R.id.img_btn_detail_collect_cancle, R.id.img_btn_detail_share, R.id.comment_back, R.id.comment_list_back, R.id.ll_empty})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_btn_comment_publish://评论
                // Publishing needs open comments, then either anonymous comments allowed or a
                // stored account; otherwise the user is sent to login.
                if (discussClosed == 0) {
                    // Reloaded on each tap so a login completed after the screen opened is picked
                    // up.
                    account = loadAccount();
                    if (showAnonymous) {
                        setInputVisible(false);
                        commentInput.show();
                    } else if (account != null) {
                        setInputVisible(false);
                        commentInput.show();
                    } else {
                        ToastUtil.showShort(context, "请先登录");
                        startActivity(new Intent(context, NewLoginActivity.class));
                    }
                } else {
                    ToastUtil.showShort(this, "禁止评论");
                }
                break;
            case R.id.comment_list_layout://评论列表
                openCommentPage(false);
                break;
            case R.id.img_detail_praise: //点赞
                // A fast repeated tap is dropped before any request starts.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Only sends a praise while praised is false, so a stale visible button cannot
                // send a second one.
                if (!praised) {
                    dealPraise(true);
                }
                break;
            case R.id.img_detail_praise_cancle: //点赞
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Passing false only shows the "already praised" notice; no request is sent and
                // the praise is not removed.
                dealPraise(false);
                break;
            case R.id.img_btn_detail_collect: //收藏
            case R.id.img_btn_detail_collect_cancle: //收藏
                if (ClickGuard.isFastDoubleClick()) {
                    return;
                }
                // Favoriting requires a login, checked through the application flag before any
                // account is read.
                if (!ReaderApplication.isLogin) {
                    startActivity(new Intent(context, NewLoginActivity.class));
                    return;
                }
                // Both collect buttons send the same request, and the server learns from
                // collectFlag whether the item is currently a favorite.
                if (!collectInProgress) {
                    account = loadAccount();
                    if (account != null && account.getData() != null) {
                        uid = account.getData().getUid();
                    }
                    collectInProgress = true;
                    presenter.addFavorite(readApp.globalAddress, getImageUrl(currentItem), uid, ReaderApplication.siteId, newsType,fileId,collectFlag);
                } else {
                    ToastUtil.showShort(context, "正在处理请稍后");
                }
                break;
            case R.id.img_btn_detail_share: //分享
                showBottomShareView(view);
                break;
            case R.id.comment_back: //评论返回（目前和activity返回一样的）
                finish();
                break;
            case R.id.comment_list_back://返回
                finish();
                break;
            case R.id.ll_empty:
                finish();
                break;
        }
    }

    /**
     * 处理点赞
     *
     * @param isPraise true 点赞；false 提示已经点过赞
     */
    public void dealPraise(boolean isPraise) {
        // Returns while a praise request is running, so only one is in flight at a time.
        if (praiseInProgress) {
            return;
        }
        if (isPraise) {
            Account account = loadAccount();
            LogUtil.debug(activityName + "-account-" + new Gson().toJson(account));
            // Takes the uid from the account's member, falling back to "0" when no account is
            // stored.
            final String uid = account != null ? account.getMember().getUid() : "0";
            final String newsid = fileId + "";
            final int siteid = 0;
            NewsDetailRepository.getInstance().submitEvent(uid, newsid, siteid, new EpaperCallback<String>() {

                @Override
                public void onStart() {
                    // The in-progress guard takes effect only once the repository calls onStart.
                    praiseInProgress = true;
                }

                @Override
                public void onSuccess(String content) {
                    LogUtil.debug(activityName + "-dealPrise-onSuccess:" + content);
                    // Only the exact response "true" counts as success; anything else, including
                    // null, shows the failure notice.
                    if (content != null && content.equals("true")) {
                        EventSubmitUtil.getInstance(readApp).reportLike(fileId + "", casNames);
                        // praised takes the value returned by the local store, which also lets
                        // initEvents restore the state on a later visit.
                        praised = PraiseStore.getInstance().addPraise(fileId + "");
                        ToastUtil.showShort(context, getResources().getString(R.string.prise_sucess));
                        updatePraiseView(true);
                        //参数1表示点赞
                        Intent intent = new Intent();
                        intent.putExtra("priseFlag", 1);
                        // Result code 20 with priseFlag 1 tells the launching activity that the
                        // item was praised.
                        ListVideoCommentActivity.this.setResult(20, intent);
                    } else {
                        ToastUtil.showShort(context, getResources().getString(R.string.prise_failed));
                    }
                    praiseInProgress = false;
                }

                @Override
                public void onError(String error) {
                    LogUtil.debug(activityName + "-dealPrise-onFail:" + error);
                    ToastUtil.showShort(context, getResources().getString(R.string.prise_failed));
                    praiseInProgress = false;
                }


            });

        } else {
            ToastUtil.showShort(context, "您已经点过赞了");
        }
    }

    @Override
    public void showLoading() {
        contentInitProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String errorString) {
    }

    @Override
    public void showException(String errorString) {
    }

    @Override
    public void showNetError() {
    }

    @Override
    public void hideLoading() {
        contentInitProgressbar.setVisibility(View.GONE);
    }

    @Override
    protected void readArguments(Bundle arg) {
        savedArgs = arg;
        arguments = arg;
        commentList.clear();
        // The "list" entry holds a VideoBundle; without it commentList stays empty and the lookup
        // by position below throws IndexOutOfBoundsException.
        if (arg.getSerializable("list") != null) {
            commentList.addAll(((VideoBundle) arg.getSerializable("list")).getList());
        }
        position = arg.getInt("position");
        // position must be a valid index into the list, for example 2 for a list of at least three
        // rows.
        currentItem = commentList.get(position);
        column = (Column) arg.getSerializable("column");
        // fileId keys the praise, favorite, comment count and comment page for this item.
        fileId = MapUtils.getInt(currentItem, "fileId");
        shareShortUrl = savedArgs.getString("share_shortUrl", "");
    }

    @Override
    protected void initViews() {
        // Lays out under a hidden status bar without resizing when system bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Falls back to the current value 0 when the intent has no discussClosed extra.
        discussClosed = getIntent().getExtras().getInt("discussClosed", discussClosed);
        casNames = getIntent().getExtras().getString("casNames");

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.comment_fragment_container);
        // After recreation the fragment already exists and is reused, so the list is not added a
        // second time.
        if (fragment == null) {
            fragment = new VideoCommentListFragment();
            // Writing into savedArgs also changes arguments, since both hold the same Bundle, and
            // the fragment reads discussClosed from it.
            savedArgs.putInt("discussClosed", discussClosed);
            fragment.setArguments(savedArgs);
            fm.beginTransaction().add(R.id.comment_fragment_container, fragment).commit();
        }
        commentPresenter = new CommentPresenter(this, readApp);
        showCommentInput(savedArgs);
        if (readApp.discussConfig != null) {
            auditType = readApp.discussConfig.getAuditType();
            showAnonymous = readApp.discussConfig.isShowAnonymous();
        }
        // This account is the one initEvents checks when the screen opens with input requested.
        account = loadAccount();
        if (account != null && account.getData() != null) {
            uid = account.getData().getUid();
        }

        applyCommentNumStyle();
    }

    public void applyCommentNumStyle() {
        // Both color arguments take themeColor, which Color.parseColor requires to be a valid
        // color string or it throws IllegalArgumentException.
        Drawable circleNum = DrawableUtil.createRoundedBackground(
                Color.parseColor(themeColor),
                Color.parseColor(themeColor),
                0, 0, 0, 40f);
        commentNumText.setBackgroundDrawable(circleNum);
        commentNumText.setTextColor(Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_comment_activity;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean isToolbarHidden() {
        return false;
    }

    @Override
    protected void initEvents() {
        // When opened with isInput, shows the input at once under the same anonymous-or-account
        // rule as the publish button.
        if (Boolean.valueOf(arguments.getBoolean("isInput", false))) {
            if (showAnonymous) {
                setInputVisible(false);
                commentInput.show();
            } else if (account != null) {
                setInputVisible(false);
                commentInput.show();
            } else {
                ToastUtil.showShort(context, "请先登录");
                startActivity(new Intent(context, NewLoginActivity.class));
            }
        }

        // column comes from the arguments and must be non-null here, or building the presenter
        // throws.
        presenter = new NewsDetailPresenter(context, column.getColumnId(), fileId, false, false, false);
        presenter.setCollectView(this);
        loadCommentCount();

        requestDetail();

        // Praise state comes from the local store, not the server, so it reflects praises made on
        // this device.
        praised = PraiseStore.getInstance().isPraised(fileId + "");
        updatePraiseView(praised);
    }

    private void requestDetail() {
        // The favorite answer arrives later in onCollectStateChanged, which sets the buttons and
        // collectFlag.
        presenter.queryFavorite(readApp.globalAddress, uid, fileId, ReaderApplication.siteId,newsType);
    }

    @Override
    public void onCollectStateChanged(boolean isFavorite) {

        // Re-enables the buttons that onCollectStart disabled.
        collectBtn.setClickable(true);
        collectCancleBtn.setClickable(true);

        // Exactly one of the two collect buttons is left visible, and the gray filter is applied
        // only in gray mode.
        if (isFavorite) {
            collected = true;
            collectFlag = 1;
            collectBtn.setVisibility(View.GONE);
            collectCancleBtn.setVisibility(View.VISIBLE);
            if (grayMode) {
                collectCancleBtn.setColorFilter(DrawableUtil.getGrayFilter());
            }
        } else {
            collected = false;
            collectFlag = 0;
            collectBtn.setVisibility(View.VISIBLE);
            collectCancleBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点赞显示状态
     */
    public void updatePraiseView(boolean isPraised) {
        // Exactly one of the praise buttons is shown: the cancel one when praised.
        praiseBtn.setVisibility(isPraised ? View.GONE : View.VISIBLE);
        praiseCancleBtn.setVisibility(isPraised ? View.VISIBLE : View.GONE);
        if (grayMode) {
            praiseCancleBtn.setColorFilter(DrawableUtil.getGrayFilter());
        }
    }

    /**
     * 加载评论数
     */
    public void loadCommentCount() {
        NewsDetailRepository.getInstance().loadDiscussCount(
                readApp.globalAddressCopy, fileId, pageIndex,
                new EpaperCallback<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String caiCount) {
                        // A null or empty count leaves the current text in place, while an error
                        // shows 0.
                        if (caiCount != null && caiCount.length() > 0) {
                            commentNumText.setText(caiCount);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (commentNumText != null) {
                            commentNumText.setText("0");
                        }
                    }


                });
    }

    @Override
    public void onCollectStart() {
        // Both buttons stay unclickable until onCollectStateChanged runs again.
        collectBtn.setClickable(false);
        collectCancleBtn.setClickable(false);
    }

    @Override
    public void onCollectResult(String result) {
        // Any response other than "true", including blank, is treated as failure and leaves the
        // favorite state unchanged.
        if (StringUtils.isBlank(result) || !"true".equals(result)) {
            ToastUtil.showShort(context, "收藏接口异常");
        } else {
            MobclickAgent.onEvent(context, "android_collect_news", column.getFullNodeName());
            // The result is read against the state before the request: if it was collected, the
            // request removed it, otherwise it added it.
            if (collected) {
                ToastUtil.showShort(context, "已从我的收藏中移除");
                collectBtn.setVisibility(View.VISIBLE);
                collectCancleBtn.setVisibility(View.GONE);
                collected = false;
                collectFlag = 0;
            } else {
                EventSubmitUtil.getInstance(readApp).reportFavorite(fileId + "", column.getCasNames());
                ToastUtil.showShort(context, "收藏成功");
                collectBtn.setVisibility(View.GONE);
                collectCancleBtn.setVisibility(View.VISIBLE);
                if (grayMode) {
                    collectCancleBtn.setColorFilter(DrawableUtil.getGrayFilter());
                }
                collected = true;
                collectFlag = 1;
                MobclickAgent.onEvent(context, "add2Fav");
            }
        }
        // Cleared on both success and failure so the next tap can send again.
        collectInProgress = false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any ReplyAdapter posted on EventBus closes this screen, with delivery on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSelf(ReplyAdapter adapter) {
        finish();
    }

    public void openCommentPage(boolean isShow) {
        // Reads fileId from the current item again rather than using the field, and this activity
        // finishes after starting the comment page, so Back does not return here.
        int id = MapUtils.getInt(currentItem, "fileId");
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isInput", isShow);
        mBundle.putInt("newsid", id);
        mBundle.putInt("source", 0);
        mBundle.putInt("type", 0);
        mBundle.putBoolean("isPdf", false);
        mBundle.putString("imageUrl", getImageUrl(currentItem));
        mBundle.putString("title", MapUtils.getString(currentItem, "title"));
        mBundle.putString("fullNodeName",column.getCasNames());
        intent.putExtras(mBundle);
        startActivity(intent);
        finish();
    }



    public String getImageUrl(HashMap<String, String> map) {

        // Falls back from picSmall to picMiddle to picBig; for example a blank picSmall and a
        // picMiddle of "m.jpg" give "m.jpg", and if all are blank the picBig value is returned.
        String image = MapUtils.getString(map, "picSmall");
        if (StringUtils.isBlank(image)) {
            image = MapUtils.getString(map, "picMiddle");
        }
        if (StringUtils.isBlank(image)) {
            image = MapUtils.getString(map, "picBig");
        }
        return image;

    }

    public void showBottomShareView(View view) {
        if (currentItem == null) {
            return;
        }
        // This local String fileId hides the int field of the same name within this method.
        String fileId = MapUtils.getString(currentItem, "fileId");
        String columnName = column.getCasNames();
        String title;
        String content;
        String thumbnailUrl;
        String shareUrl;
        String captionName;
        int articleId;
        int columnId;
        String shareContent = MapUtils.getString(currentItem, "content");
        // When the item has no content, the app description becomes the share text.
        if (StringUtils.isBlank(shareContent) && readApp != null && !StringUtils.isBlank(readApp.appDescription)) {   //没有获取到内容配置到分享描述
            shareContent = readApp.appDescription;
        }
        String sharePic = MapUtils.getString(currentItem, "sharePic");
        String shareTitle = MapUtils.getString(currentItem, "shareContent");
        title = MapUtils.getString(currentItem, "title");
        // A non-blank shareContent entry takes priority as the share text over the item content.
        if (StringUtils.isBlank(shareTitle)) {
            content = shareContent;
        } else {
            content = shareTitle;
        }
        thumbnailUrl = getImageUrl(currentItem);
        // A non-blank sharePic replaces the item image as the thumbnail.
        if (!StringUtils.isBlank(sharePic)) {
            thumbnailUrl = sharePic;
        }

        shareUrl = shareShortUrl;
        captionName = "" + MapUtils.getString(currentItem, "attAbstract");
        // Both ids are parsed from the same fileId string, and Integer.valueOf throws
        // NumberFormatException if it is not numeric.
        articleId = Integer.valueOf(fileId);
        columnId = Integer.valueOf(fileId);
        ShareUtils.getInstance(this).showSharePopup(
                context,
                view,
                grayMode,
                readApp,
                title,
                content,
                captionName,
                "",
                thumbnailUrl,
                shareUrl,
                articleId,
                columnId,
                columnName);
    }


}
