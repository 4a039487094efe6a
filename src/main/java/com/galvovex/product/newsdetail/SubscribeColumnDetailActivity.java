/*
 * Shows the detail screen for one subscribable column. initData reads the column id, a preferred
 * child id and the parent Column from the launch bundle. initViews asks SubscribeColumnPresenter
 * to load the column, and its answer in showColumns fills the collapsing header and builds at most
 * five child pages in a ViewPager, with tabs only when there is more than one. Subscribe and
 * unsubscribe taps go through SubscribePresenter2, guarded by isSubscribing until
 * onSubscribeResult arrives, which updates readApp.subscribeColumns and posts AddSubscribeEvent.
 * The screen also binds MediaAudioService to show a floating audio player, asks for overlay
 * permission when needed, and pauses playback on a local broadcast; onDestroy undoes the
 * registrations made in initViews.
 */
package com.galvovex.product.newsdetail;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.MediaType2;
import com.galvovex.product.home.bean.AddSubscribeEvent;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.home.ui.newsFragments.NewsWebViewFragment;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.api.MemberSession.TripleValueHolder;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.bean.LivingMessageEvent;
import com.galvovex.product.newsdetail.model.MediaAudioService;
import com.galvovex.product.newsdetail.presenter.SubscribeColumnPresenter;
import com.galvovex.product.newsdetail.view.ColumnView;
import com.galvovex.product.share.ShareUtils;
import com.galvovex.product.subscribe.presenter.SubscribePresenter2;
import com.galvovex.product.subscribe.view.SubscribeCallback;
import com.galvovex.product.util.AppBarStateChangeListener;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.MiniProgramLauncher;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.WindowUtils;
import com.galvovex.product.util.codec.ByteEncoder;
import com.galvovex.product.view.SubscribePagerTitleView;
import com.galvovex.product.view.TabNavigator;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 订阅栏目详情页
 */

public class SubscribeColumnDetailActivity extends BaseActivity implements ServiceConnection, ViewPager.OnPageChangeListener, ColumnView, SubscribeCallback {
    private String TAG = SubscribeColumnDetailActivity.class.getSimpleName();

    @Bind(R.id.main_layout) CoordinatorLayout main_layout;
    @Bind(R.id.subcribedetail_top) RelativeLayout topLayoutView;
    @Bind(R.id.appbar_layout) AppBarLayout mAppBarLayout;
    @Bind(R.id.collapsingLayout) CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.mydynamic_bg) ImageView bgView;
    @Bind(R.id.mydynamic_back) ImageView backView;
    @Bind(R.id.mydynamic_user_photo) ImageView photoView;
    @Bind(R.id.mydynamic_user_name) TextView nameView;
    @Bind(R.id.mydynamic_user_abstract) TextView infoView;
    @Bind(R.id.mydynamic_focus) TextView subscribeNumView;
    @Bind(R.id.mydynamic_add) ImageView toolAddView;
    @Bind(R.id.mydynamic_share) ImageView shareView;
    /**
     * The add and cancel buttons are shown one at a time: showColumns and onSubscribeResult switch
     * them together according to the subscription state.
     */
    @Bind(R.id.addsubscribe_right_add)  TextView addSubcribeView;
    @Bind(R.id.addsubscribe_right_cancel)  TextView cancleSubcribeView;

    /**
     * The indicator and its wrapping layout are made visible, and initIndicator is run, only when
     * showColumns builds more than one page.
     */
    @Bind(R.id.mydynamic_indicator)  MagicIndicator magicIndicator;
    @Bind(R.id.mydynamic_viewpager)  ViewPager mViewPager;
    @Bind(R.id.layout_mydynamic_indicator) LinearLayout layout_mydynamic_indicator;

    /**
     * This header block and the toolbar title swap visibility as the app bar expands and collapses
     * (see the listener in initViews).
     */
    @Bind(R.id.layout_subscribe_content) RelativeLayout layout_subscribe_content;
    @Bind(R.id.title) TextView title;

    private SubscribeColumnPresenter columnDetailPresenter;
    /**
     * Comes from the bundle key "columnId" and is 0 when there is no bundle; it is sent in
     * subscribe requests and share parameters and stored in local subscription records.
     */
    private int columnId;
    private SubscribePresenter2 subscribePresenter;//订阅

    /**
     * Starts as "0" until an account with data is found; initViews, onResume and each subscribe
     * tap refresh it, so a login finished in NewLoginActivity is picked up on return.
     */
    private String userId = "0";
    /**
     * The header fields below are filled by showColumns and later feed the share popup;
     * shareDescription falls back to readApp.appDescription when blank.
     */
    private String imageUrl = "";
    private String shareDescription = "";
    private String columnName = "";
    private String columnDescription = "";

    /**
     * Set to true once a subscribe or cancel request is handed to the presenter, and cleared in
     * onSubscribeResult; while it is true, further taps only show a toast and return.
     */
    public boolean isSubscribing = false;
    private NewsFragmentPagerAdapter pagerAdapter;
    /**
     * buildFragments adds one title for each fragment in the same loop, so titles.get(position)
     * and fragments.get(position) describe the same page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();//栏目名称列表
    private boolean hasLoaded = false;
    /**
     * Page to open first; showColumns sets it to the index of the child whose id equals
     * initialColumnId and otherwise leaves it at 0.
     */
    private int initialPageIndex = 0;
    /**
     * Read from "pSubscribe" with a default of -1 when the key is missing, so the first page stays
     * selected unless a child column has that id.
     */
    private int initialColumnId;
    private boolean audioRequestPending = false;
    /**
     * When true, onServiceConnected skips its floating-window logic once and resets the flag;
     * onServiceDisconnected also resets it.
     */
    private boolean skipServiceCheck = false;

    private LocalBroadcastManager broadcastManager;
    private DetailAudioReceiver audioReceiver;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; ensureAudioService binds
     * when it is null, and onDestroy unbinds only when it is set.
     */
    private MediaAudioService.PlayerBinder audioBinder;
    /**
     * Share link supplied with the loaded column; showColumns overwrites it only with a non-blank
     * value, so an earlier link survives a blank one.
     */
    private String shareUrl = "";

    /**
     * 是否是从直播返回
     */
    private boolean liveStarted = false;
    /**
     * 直播id
     */
    private int liveId;

    /**
     * Holds the capped child list in the multi-page case, at the same positions as fragments; in
     * the single-page fallback it is cleared and stays empty.
     */
    private ArrayList<Column> columns = new ArrayList<>();
    /**
     * Parent column from the bundle; showColumns copies its count-click and publish-time
     * configuration into each page column, so it has to be set before the columns arrive.
     */
    private Column column;//栏目
    /**
     * Drives which subscribe button is visible and whether the collapsed toolbar shows its add
     * icon.
     */
    private int subscribeState; // 1订阅 0未订阅

    /**
     * Back finishes the screen, share opens the share popup, and the two add buttons and the
     * cancel button each build the same request payload. When the user is not logged in, those
     * three open NewLoginActivity instead.
     */
    @OnClick({R.id.mydynamic_back, R.id.addsubscribe_right_add, R.id.addsubscribe_right_cancel,R.id.mydynamic_add,R.id.mydynamic_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mydynamic_back:
                SubscribeColumnDetailActivity.this.finish();
                break;
            case R.id.addsubscribe_right_add:
                if (readApp.isLogin) {
                    if (isSubscribing) {
                        ToastUtil.showShort(context, "正在处理请稍候");
                        return;
                    }
                    // Posts a TripleValueHolder built from fixed values on EventBus before the
                    // request; whichever subscriber listens for that type handles it.
                    TripleValueHolder tripleValueHolder = new TripleValueHolder(400005, 0, 0);
                    EventBus.getDefault().post(tripleValueHolder);

                    // The account is read again right before the request, so the payload carries
                    // the current user even if the login happened after the screen opened.
                    Account account = readApp.getAccount();
                    if (account!=null && account.getData()!=null) {//登录成功
                        userId = account.getData().getId();
                    }
                    try {
                        // Payload keys are siteID, id (this column), userID and type 1; cancel
                        // sends the same shape, and only the presenter method chosen differs.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("siteID", readApp.siteId);
                        jsonObject.putOpt("id", columnId);
                        jsonObject.putOpt("userID",userId);
                        jsonObject.putOpt("type", 1);
                        subscribePresenter.addSubscribe(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set after the request is dispatched; onSubscribeResult clears it on success
                    // and on failure alike.
                    isSubscribing = true;
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, NewLoginActivity.class);
                    startActivity(intent);
                }
                break;
            // The toolbar add icon appears only when the bar is collapsed and the column is not
            // subscribed, and sends the same add request as the header button.
            case R.id.mydynamic_add:
                if (readApp.isLogin) {
                    if (isSubscribing) {
                        ToastUtil.showShort(context, "正在处理请稍候");
                        return;
                    }
                    Account account = readApp.getAccount();
                    if (account!=null && account.getData()!=null) {//登录成功
                        userId = account.getData().getId();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("siteID", readApp.siteId);
                        jsonObject.putOpt("id", columnId);
                        jsonObject.putOpt("userID",userId);
                        jsonObject.putOpt("type", 1);
                        subscribePresenter.addSubscribe(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSubscribing = true;
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, NewLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.mydynamic_share:
                showBottomShareView(main_layout);
                break;
            // Sends the same payload to cancelSubscribe; onSubscribeResult receives it back with
            // the result "Cancle".
            case R.id.addsubscribe_right_cancel:
                if (readApp.isLogin) {
                    if (isSubscribing) {
                        ToastUtil.showShort(context, "正在处理请稍候");
                        return;
                    }
                    TripleValueHolder tripleValueHolder = new TripleValueHolder(400005, 0, 0);
                    EventBus.getDefault().post(tripleValueHolder);
                    Account account = readApp.getAccount();
                    if (account!=null && account.getData()!=null) {//登录成功
                        userId = account.getData().getId();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("siteID", readApp.siteId);
                        jsonObject.putOpt("id", columnId);
                        jsonObject.putOpt("userID",userId);
                        jsonObject.putOpt("type", 1);
                        subscribePresenter.cancelSubscribe(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSubscribing = true;
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, NewLoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        // With no bundle, columnId and initialColumnId keep their field defaults of 0 and column
        // stays null.
        if (bundle != null) {
            columnId = bundle.getInt("columnId");
            initialColumnId = bundle.getInt("pSubscribe", -1);
            column = (Column) bundle.getSerializable("column");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscribecolumn_detailactivity;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != audioBinder && audioBinder.isOpenedDetail()) {
            //再次查看详情时，开启悬浮Service
            ensureAudioService();
            audioBinder.setOpenedDetail(false);
        }
        Account account = loadAccount();
        if (account != null && account.getData() != null) {
            userId = account.getData().getId();
        }
    }

    /**
     * 获取直播id
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLiveData(LivingMessageEvent event) {
        liveStarted = true;
        liveId = event.getLiveId();
        CacheManager.getInstance(getApplicationContext()).put("online_liveId", "" + liveId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (StringUtils.isBlank(CacheManager.getInstance(getApplicationContext()).getAsString("online_liveId")))
        {
            liveStarted = false;
            CacheManager.getInstance(getApplicationContext()).put("online_liveId", "");
        }
        if (liveStarted) {
            liveStarted = false;
            NewsDetailPresenter presenter = new NewsDetailPresenter();
            presenter.exitLive(liveId);
            CacheManager.getInstance(getApplicationContext()).put("online_liveId", "");

        }
    }

    @Override
    protected void initViews() {
        //5.0以上修改状态栏
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Clearing the translucent flags, laying out fullscreen and drawing the system bar
            // background with a transparent color lets the header image show under the status bar
            // on API 21 and later.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        WindowUtils.setWindowAlpha(context, 1f);

        // Color.parseColor throws IllegalArgumentException when the theme color string is not a
        // valid color.
        subscribeNumView.setTextColor(Color.parseColor(readApp.uiConfig.getThemeColor()));
        Drawable drawable= DrawableUtil.createShapeDrawable(Color.parseColor(readApp.uiConfig.getThemeColor()),Color.parseColor(readApp.uiConfig.getThemeColor()),0,0f,0f,8.0f);
        addSubcribeView.setBackground(drawable);

       // In night mode, only the cancel button gets a dark background; the add button keeps the
       // theme-colored one built above.
       if (nightMode){
           Drawable drawable_night= DrawableUtil.createShapeDrawable(Color.parseColor("#000000"),Color.parseColor("#666666"),0,0f,0f,8.0f);
           cancleSubcribeView.setBackground(drawable_night);
       }


        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Any earlier receiver is unregistered before a new one is registered, so running
        // initViews again does not leave two registrations on the same action.
        if (audioReceiver != null) {
            broadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (audioReceiver == null) {
            audioReceiver = new DetailAudioReceiver();
            broadcastManager.registerReceiver(audioReceiver, new IntentFilter("com.galvovex.audio.update.subscribe"));
        }
        Account account = loadAccount();
        if (account != null && account.getData() != null) {
            userId = account.getData().getId();
        }
        // Both presenters report back to this activity; loadSubscribedColumns answers through
        // showColumns.
        columnDetailPresenter = new SubscribeColumnPresenter(context, readApp);
        columnDetailPresenter.setView(this);
        subscribePresenter = new SubscribePresenter2(context, readApp);
        subscribePresenter.setView(this);

        // userId was just refreshed from the account, so the load reflects the current login.
        columnDetailPresenter.loadSubscribedColumns(userId,columnId);

        // Expanded shows the header block and hides the title and toolbar add icon. Collapsed
        // shows the title, hides the header block, and shows the add icon only when subscribeState
        // is not 1. The in-between state hides the title and keeps the header visible.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                LogUtil.debug("STATE  "+state.name());
                if(state == State.EXPANDED) {
                    title.setVisibility(View.GONE);
                    toolAddView.setVisibility(View.GONE);
                    layout_subscribe_content.setVisibility(View.VISIBLE);
                    //展开状态
                } else if(state == State.COLLAPSED){
                    title.setVisibility(View.VISIBLE);
                    if (subscribeState == 1) {
                        toolAddView.setVisibility(View.GONE);
                    } else {
                        toolAddView.setVisibility(View.VISIBLE);
                    }
                    layout_subscribe_content.setVisibility(View.GONE);
                    //折叠状态

                } else {
                    if(title.getVisibility() ==View.VISIBLE){
                        title.setVisibility(View.GONE);
                    }
                    layout_subscribe_content.setVisibility(View.VISIBLE);
                    //中间状态
                }
            }
        });

        // EventBus throws when an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Posts an AddSubscribeEvent with no arguments when the screen opens; other subscribers to
        // that event react to it.
        EventBus.getDefault().post(new AddSubscribeEvent());
    }

    /**
     * 初始化数据
     */
    @Override
    public void showColumns(Column subcribeColumn, String shareUrl, ArrayList<Column> fourColumsSubscribeColumns) {
        if (subcribeColumn != null) {
            columnName = subcribeColumn.getColumnName();
            columnDescription = subcribeColumn.getDescription();
            subscribeState=subcribeColumn.getIsSubscribe();
            // A blank link keeps the previous shareUrl.
            if (!StringUtils.isBlank(shareUrl)) {
                this.shareUrl = shareUrl;
            }
            int subscribeCount = subcribeColumn.getRssCount();
            if(subscribeState == 1){
                addSubcribeView.setVisibility(View.GONE);
                cancleSubcribeView.setVisibility(View.VISIBLE);
            }else {
                addSubcribeView.setVisibility(View.VISIBLE);
                cancleSubcribeView.setVisibility(View.GONE);
            }
            nameView.setText(columnName);
            title.setText(columnName);
            infoView.setText(columnDescription);
            // Example: a count of 128 shows as "128 订阅".
            subscribeNumView.setText(subscribeCount + " 订阅");
            String phoneTopIcon = subcribeColumn.getColumnImage();
            // The avatar uses the column image and falls back to the phone icon when that is
            // blank; the chosen value is also the share image.
            if (StringUtils.isBlank(phoneTopIcon)) {
                phoneTopIcon = subcribeColumn.getPhoneIcon();
            }
            imageUrl = phoneTopIcon;
            //分享显示内容
            shareDescription = columnDescription;
            if(!StringUtils.isBlank(phoneTopIcon)) {
                // Loads the image as a bitmap and, in setResource, replaces the plain bitmap with
                // a RoundedBitmapDrawable that has 3dp corners.
                Glide.with(context).load(phoneTopIcon).asBitmap()
                            .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(photoView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context, 3));
                                    photoView.setImageDrawable(circularBitmapDrawable);
                                }
                });
                // In gray mode, the avatar and the background get DrawableUtil's gray color
                // filter.
                if (grayMode) {
                    photoView.setColorFilter(DrawableUtil.getGrayFilter());
                }
            }else {
                    // Without an icon URL, the default image is still loaded so it gets the same
                    // rounded corners.
                    Glide.with(context).load(R.drawable.default_image).asBitmap()
                            .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(photoView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context, 3));
                                    photoView.setImageDrawable(circularBitmapDrawable);
                                }
                            });
            }
            String bgImage = subcribeColumn.getTopIcon();
            if (!StringUtils.isBlank(bgImage)) {
                Glide.with(context).load(bgImage).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.subscribecolumn_detail_bg).into(bgView);
                if(grayMode) {
                    bgView.setColorFilter(DrawableUtil.getGrayFilter());
                }
            }else {
                // With no background image, the collapsed toolbar uses a fixed dark grey scrim.
                collapsingToolbarLayout.setContentScrimColor(Color.parseColor("#424448"));
            }

            ArrayList<Column>  newColumns= new ArrayList<>();
            // Cleared first so that a repeated callback rebuilds the pages instead of appending to
            // them.
            columns.clear();
            fragments.clear();
            if(fourColumsSubscribeColumns !=null && fourColumsSubscribeColumns.size() >0){
                int size=fourColumsSubscribeColumns.size();
                // Example: 7 children produce pages for the first 5 only.
                if(size >5) {
                    size = 5;//限制显示5个栏目
                }
                // Each child takes the parent column's count-click and publish-time configuration
                // before its fragment is built.
                for (int i = 0; i < size; i++) {
                    //设置阅读数量配置数据
                    fourColumsSubscribeColumns.get(i).setCountClickConfig(column.getCountClickConfig());
                    //设置时间配置
                    fourColumsSubscribeColumns.get(i).setPublishTimeConfig(column.getPublishTimeConfig());
                    newColumns.add(fourColumsSubscribeColumns.get(i));
                    this.columns.add(fourColumsSubscribeColumns.get(i));
                }

                // buildFragments also refills titles, which the new adapter uses alongside
                // fragments.
                fragments = buildFragments(newColumns);
                pagerAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(),fragments,  titles);
                // Seeds currentFragment so the first onPageSelected has a previous page to record.
                currentFragment = fragments.get(0);
                mViewPager.setAdapter(pagerAdapter);

                //判断是否多于一个栏目
                if (newColumns.size() > 1) {
                    magicIndicator.setVisibility(View.VISIBLE);
                    layout_mydynamic_indicator.setVisibility(View.VISIBLE);
                    initIndicator();
                } else {
                    magicIndicator.setVisibility(View.GONE);
                    layout_mydynamic_indicator.setVisibility(View.GONE);
                }

                // Finds the page whose column id equals initialColumnId. Example: children with
                // ids 10, 20 and 30 and initialColumnId 20 give index 1. The local column and
                // columnId shadow the fields of the same name, so the fields are untouched.
                for (int i = 0; i < newColumns.size(); i++) {
                    Column column = newColumns.get(i);
                    if (column != null) {
                        int columnId = column.getColumnId();
                        if (initialColumnId == columnId) {
                            initialPageIndex = i;
                            break;
                        }
                    }
                }

                mViewPager.setCurrentItem(initialPageIndex);

            }else {
                // With no children, one Column carrying the loaded column's id and name, style 201
                // and type "-111111" becomes the only page; columns stays empty and no tabs are
                // shown.
                Column column200 =new Column ();
                column200.setColumnStyle(201);
                column200.setColumnId(subcribeColumn.getColumnId());
                column200.setColumnName(subcribeColumn.getColumnName());
                //设置阅读数量配置数据
                column200.setCountClickConfig(column.getCountClickConfig());
                //设置时间配置
                column200.setPublishTimeConfig(column.getPublishTimeConfig());
                column200.setColumnType("-111111");
                newColumns.add(column200);
                fragments = buildFragments(newColumns);
                pagerAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(),fragments,  titles);
                currentFragment = fragments.get(0);
                mViewPager.setAdapter(pagerAdapter);
                magicIndicator.setVisibility(View.GONE);
                layout_mydynamic_indicator.setVisibility(View.GONE);
            }

        }
    }


    /**
     * 订阅结果接口
     */
    @Override
    public void onSubscribeResult(String result, boolean isSuccessful) {

        if (isSuccessful) {
            if ("Add".equals(result)) {

                ToastUtil.showShort(context, "订阅成功");

                addSubcribeView.setVisibility(View.GONE);
                cancleSubcribeView.setVisibility(View.VISIBLE);
                subscribeState=1;
                //保存到本地
                Column column = new Column();
                column.setColumnId(columnId);
                readApp.subscribeColumns.add(column);
                readApp.saveSubscribeColumns();
                // Hides the toolbar add icon right away, since the app bar listener only rechecks
                // subscribeState on the next state change.
                if (toolAddView.getVisibility() == View.VISIBLE) {
                    toolAddView.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(new AddSubscribeEvent(columnId,0));
                //成功  任务激励
                readApp.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.SUBCIRB, "" +  columnId);

            } else if ("Cancle".equals(result)) {
                //保存到本地
                Column column = new Column();
                column.setColumnId(columnId);
                // removeIf needs API 24. On older versions the loop walks a copy, so removing from
                // readApp.subscribeColumns does not disturb it, and stops at the first match;
                // removeIf removes every entry with this id.
                if (android.os.Build.VERSION.SDK_INT < 24) {
                    List<Column> list = new ArrayList<>();
                    list.addAll(readApp.subscribeColumns);
                    int size = list.size();
                    for(int i = 0 ; i < size ; i++){
                        Column column2 = list.get(i);
                        if(column2 !=null && column2.getColumnId() ==  columnId){
                           readApp.subscribeColumns.remove(column2);
                           break;
                       }
                   }
                } else {
                    readApp.subscribeColumns.removeIf(new Predicate<Column>() {
                        @Override
                        public boolean test(Column c) {
                            return c.getColumnId() == columnId;
                        }
                    });
                }

                readApp.saveSubscribeColumns();
                ToastUtil.showShort(context, "取消订阅成功");
                addSubcribeView.setVisibility(View.VISIBLE);
                cancleSubcribeView.setVisibility(View.GONE);
                EventBus.getDefault().post(new AddSubscribeEvent(columnId,0));
                subscribeState=0;
            }
        } else {
            if ("Add".equals(result)) {
                ToastUtil.showShort(context, "订阅失败，请重试");
            } else if ("Cancle".equals(result)) {
                ToastUtil.showShort(context, "取消订阅失败，请重试");
            }
        }
        // Cleared on every path, including result strings other than "Add" and "Cancle", so the
        // buttons accept taps again.
        isSubscribing = false;
    }

    /**
     * 创建Fragment
     */
    private ArrayList<Fragment> buildFragments(ArrayList<Column> columns) {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        titles.clear();
        if (null != columns && columns.size() > 0) {
            Fragment fragment;
            for (int i = 0; i < columns.size(); i++) {
                Column column = (Column) columns.get(i);
                if (null != column) {
                    String columnName = column.getColumnName();
                    if (!StringUtils.isBlank(columnName)) {
                        if(columnName.length()>4) {
                            columnName=columnName.substring(0,4);//栏目名称最多显示四个字
                        }
                    }
                    titles.add(columnName);
                    FragmentFactory.createFragment(column, null);
                    // FragmentFactory decides the fragment type from the column.
                    fragmentList.add(FragmentFactory.createFragment(column, null));
                }
            }
        }
        return fragmentList;
    }

    /**
     * Builds the tab strip for the multi-page case: one SubscribePagerTitleView per fragment plus
     * a theme-colored line indicator. It then registers this activity as page listener and binds
     * the strip to the pager.
     */
    private void initIndicator() {
        TabNavigator commonNavigator = new TabNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SubscribePagerTitleView simplePagerTitleView = new SubscribePagerTitleView(context);
                // The normal and selected colors are the same resource, so only the indicator line
                // marks the selected tab.
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                simplePagerTitleView.setNormalColor(SubscribeColumnDetailActivity.this.getResources().getColor(R.color.text_color_333));
                String themecolor = readApp.uiConfig.getThemeColor();
                simplePagerTitleView.setGravity(Gravity.CENTER);//内容居中
                simplePagerTitleView.setSelectedColor(SubscribeColumnDetailActivity.this.getResources().getColor(R.color.text_color_333));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                       // Tapping a web-view tab other than the first opens the column's mini
                       // program when it has xcx params, or else ColumnFragmentActivity when
                       // linkStyle is 1; in every other case it just selects the page. columns is
                       // indexed by the same positions because tabs exist only when columns was
                       // filled.
                       Fragment fragment = fragments.get(position);
                        Column column = columns.get(position);
                       if (fragment instanceof NewsWebViewFragment)
                        {
                            if (column != null && !StringUtils.isBlank(column.getXcxParams()) && position !=0) {
                                MiniProgramLauncher.launchMiniProgram(SubscribeColumnDetailActivity.this.context, column.getXcxParams());
                            } else if (column != null && column.getLinkStyle() == 1 && position !=0) {
                                Intent intent = new Intent();
                                intent.setClass(context, ColumnFragmentActivity.class);
                                intent.putExtra("URL", column.getLinkUrl());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("column", column);//返回被点击的栏目的信息
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                               mViewPager.setCurrentItem(position);//设置已经选中
                            }
                        } else {
                           mViewPager.setCurrentItem(position);//设置已经选中
                        }

                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    indicator.setForegroundGravity(Gravity.BOTTOM);
                }
                // The indicator line uses the same theme color as the subscribe count and the add
                // button.
                indicator.setColors(Color.parseColor(readApp.uiConfig.getThemeColor()));

                return indicator;
            }

        });
        // onPageSelected runs only after this registration, which happens only when tabs are
        // built.
        mViewPager.addOnPageChangeListener(this);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * 构建分享参数
     */
    private String buildShareParams(boolean mIsShow) {
        String shareParamData = "";
        try {
            JsonObject jsonBuilder = new JsonObject();
            jsonBuilder.addProperty("rootUrl", readApp.globalAddress);
            jsonBuilder.addProperty("articleType", 201);
            jsonBuilder.addProperty("colId",  columnId);
            jsonBuilder.addProperty("siteId", readApp.siteId);
            jsonBuilder.addProperty("isShare",mIsShow);
            jsonBuilder.addProperty("systemType",0);
            jsonBuilder.addProperty("appVersion", ReaderApplication.versionName);
            //设置图文显示的规格
            if(readApp.imageRatioType==0) {
                jsonBuilder.addProperty("imageRatio",0);
            }
            if(readApp.imageRatioType==1){
                jsonBuilder.addProperty("imageRatio",1);
            }else  if(readApp.imageRatioType==2){
                jsonBuilder.addProperty("imageRatio",2);
            }else{
                jsonBuilder.addProperty("imageRatio",1);
            }
            jsonBuilder.addProperty("appId", getString(R.string.app_Id));
            shareParamData = ByteEncoder.encode(jsonBuilder.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareParamData;
    }

    /**
     * Opens the share popup anchored to the given view, with a title built around columnName, the
     * description and image from the header, and the link from getShareUrl.
     */
    public void showBottomShareView(View view) {
        String shareUrl = getShareUrl();
        if(StringUtils.isBlank(shareDescription) && readApp != null && !StringUtils.isBlank(readApp.appDescription)){
            shareDescription = readApp.appDescription;
        }
        LogUtil.info("shareShow: shareUrl:"+shareUrl);
        ShareUtils.getInstance(context).showSharePopup(context, view, grayMode, readApp, "推荐你订阅【" + columnName + "】", shareDescription, "","", imageUrl, shareUrl, -1, columnId,"");
    }

    /**
     * 获取分享链接
     */
    public String getShareUrl() {
        String shareUrl = "";
        if (!StringUtils.isBlank(this.shareUrl)) {
            shareUrl = this.shareUrl + "?appVersion=" + ReaderApplication.versionName;
        } else {
            if(readApp!=null && readApp.siteConfig!=null && !StringUtils.isBlank(readApp.siteConfig.getShareTemplate().getUrl2())) {
                shareUrl = readApp.siteConfig.getShareTemplate().getUrl2() + "?data=" + buildShareParams(true);
            }
        }
        return shareUrl;
    }

    //收到音频广播时暂停播放并关闭悬浮窗
    public class DetailAudioReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && null != audioBinder) {
                audioBinder.pausePlayer();
                audioBinder.closeFloating();
            }
        }
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        audioBinder = (MediaAudioService.PlayerBinder) service;
        if (audioBinder != null) {
            CacheManager.getInstance(getApplicationContext()).putObject(MediaType2.audioServiceCreateKey, true);
        }
        if (!skipServiceCheck) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    if (audioBinder != null) {
                        audioBinder.startFloating();
                    }
                } else {
                    String isOpenClose = CacheManager.getInstance(getApplicationContext()).getAsString(MediaType2.audioFloatPermissionKey);
                    // "1" is written in onActivityResult after the user comes back from the
                    // overlay settings, so once it is stored this branch only toasts instead of
                    // opening settings again.
                    if (!StringUtils.isBlank(isOpenClose) && isOpenClose.equals("1")) {
                        if (audioBinder != null) {
                            audioBinder.activate();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {
                        // The intent action is the overlay-permission settings action, and the
                        // package URI opens this app's entry; the result returns with request code
                        // 1002.
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1002);
                    }
                }
            } else {
                if (audioBinder != null) {
                    audioBinder.startFloating();
                }
            }
        } else {
            // Consumes the one-time skip so the next connection runs the check.
            skipServiceCheck = false;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audioBinder = null;
        skipServiceCheck = false;
    }

    /**
     * When nothing is bound, it only binds, and the floating window is started later in
     * onServiceConnected. When a binder already exists, it runs the same permission branches at
     * once, so a change to one copy has to be made in the other too.
     */
    public void ensureAudioService() {
        if (audioBinder == null) {
            //尚未绑定服务则绑定
            Intent intent = new Intent(this, MediaAudioService.class);
            bindService(intent, this, Service.BIND_AUTO_CREATE);
        } else {
            //服务已绑定直接开启悬浮
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    if (audioBinder != null) {
                        audioBinder.startFloating();
                    }
                } else {
                    String isOpenClose = CacheManager.getInstance(getApplicationContext()).getAsString(MediaType2.audioFloatPermissionKey);
                    if (!StringUtils.isBlank(isOpenClose) && isOpenClose.equals("1")) {
                        if (audioBinder != null) {
                            audioBinder.activate();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1002);
                    }
                }
            } else {
                if (audioBinder != null) {
                    audioBinder.startFloating();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (audioRequestPending) {
                audioRequestPending = false;
            }
            ensureAudioService();
        } else if (requestCode == 1002) {
            // Records that the user has been sent to the overlay settings, whatever they chose
            // there.
            CacheManager.getInstance(getApplicationContext()).put(MediaType2.audioFloatPermissionKey, "1");
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    if (audioBinder != null) {
                        audioBinder.startFloating();
                    }
                } else {
                    ToastUtil.showShort(this, "请开启悬浮窗权限！");
                }
            } else {
                if (audioBinder != null) {
                    audioBinder.startFloating();
                }
            }
        }
    }

    /**
     * Records the previous and current selection so a tab that opens another screen can return the
     * pager to where it was.
     */
    private Fragment previousFragment, currentFragment;
    private int previousPageIndex = 0, currentPageIndex = 0;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        previousFragment = currentFragment;
        previousPageIndex = currentPageIndex;
        currentFragment = (Fragment) fragments.get(position);
        currentPageIndex = position;
        // The size check matters in the single-page fallback, where columns is empty.
        if(currentFragment!=null && currentFragment instanceof NewsWebViewFragment && columns!=null && currentPageIndex<columns.size()) {
            Column column = columns.get(position);
            if (column != null && !StringUtils.isBlank(column.getXcxParams()) && position !=0) {
                MiniProgramLauncher.launchMiniProgram(context, column.getXcxParams());
                setCurrentPage(previousPageIndex);
            } else if (column != null && column.getLinkStyle() == 1 && position !=0) {
                Intent intent = new Intent();
                intent.setClass(context, ColumnFragmentActivity.class);
                intent.putExtra("URL", column.getLinkUrl());
                Bundle bundle = new Bundle();
                bundle.putSerializable("column", column);//返回被点击的栏目的信息
                intent.putExtras(bundle);
                startActivity(intent);
                setCurrentPage(previousPageIndex);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * These ColumnView and loading callbacks are left empty; this screen takes data only through
     * showColumns and onSubscribeResult.
     */
    @Override
    public void onColumnsLoaded(int columnType, ArrayList<Column> columns) {

    }

    @Override
    public void onColumnTreeLoaded(int columnType, ArrayList<Column> oneColumns, HashMap<Column, ArrayList<Column>> twoColumns) {

    }

    @Override
    public void onColumnListLoaded(ArrayList<Column> arrayList) {

    }

    @Override
    public void onColumnMapLoaded(ArrayList<Column> list, HashMap<Integer, ArrayList<HashMap<String, String>>> hashMap) {

    }

    @Override
    public boolean onSwipeRight(float beginX, float endX) {
        return false;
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
    public void showError(String error) {

    }

    @Override
    public void showException(String error) {

    }

    @Override
    protected void initEvents() {

    }


    //设置当前栏目界面为指定的页面
    public void setCurrentPage(int resume_page) {
        try {
            if (null != mViewPager) {
                mViewPager.setCurrentItem(resume_page);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        if (audioReceiver != null) {
            broadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
            broadcastManager = null;
        }
        if (audioBinder != null) {
            unbindService(this);
        }
    }
}
