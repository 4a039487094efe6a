/*
 * Shows a leader's profile page: a header with photo, name, description and duty above a two-tab
 * pager of related news and a biography, and it also drives a bound audio service's floating
 * player. initData restores leaderInfo and the ids from saved state. initViews then binds the
 * service, registers the pause receiver, builds both fragments, their titles and the tab
 * indicator, and creates the presenter; initEvents fills the header. The refresh listener asks the
 * presenter to reload by leaderId, and showLeader or showError posts the details on EventBus, with
 * showLeader also redrawing the header. onServiceConnected, markBrowseStart and onActivityResult
 * share the same overlay-permission check, which decides whether the floating player starts.
 */
package com.galvovex.product.politicalSituation.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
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
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.MediaType2;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;
import com.galvovex.product.newsdetail.model.MediaAudioService;
import com.galvovex.product.politicalSituation.bean.PSEventBean;
import com.galvovex.product.politicalSituation.bean.PSLeaderInfoBean;
import com.galvovex.product.politicalSituation.fragment.PoliticalInfoFragment;
import com.galvovex.product.politicalSituation.presenter.LeaderDetailPresenter;
import com.galvovex.product.politicalSituation.view.LeaderDetailView;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.SubscribePagerTitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c;

/**
 * Implements ServiceConnection so that this can be passed to bindService and unbindService, and
 * LeaderDetailView so the presenter can call showLeader and showError.
 */
public class PoliticalSituationArticleNewActivity extends BaseActivity implements ServiceConnection, LeaderDetailView {
    /**
     * Kept in a field so onDestroy can unregister the same instance that initViews registered.
     */
    private DetailAudioReceiver audioReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * True while the bind started in initViews is pending, so that first onServiceConnected only
     * stores the binder. Binds started from markBrowseStart leave it false and go through the
     * overlay check.
     */
    private boolean skipNextConnection;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; null means not connected,
     * and every use checks it first.
     */
    private MediaAudioService.PlayerBinder audioBinder;

    /**
     * These fields are filled by PoliticalSituationArticleNewActivity$$ViewBinder, which looks
     * each one up by the same id.
     */
    @Bind(R.id.tv_ps_detail_username)
    TextView tv_name;
    @Bind(R.id.tv_ps_detail_info)
    TextView tv_info;
    @Bind(R.id.tv_ps_detail_duty)
    TextView tv_duty;
    @Bind(R.id.img_ps_detail_photo)
    ImageView img_photo;
    @Bind(R.id.layout_ps_detail_indicator)
    LinearLayout layout_ps_detail_indicator;
    @Bind(R.id.ps_detail_indicator)
    MagicIndicator magicIndicator;
    @Bind(R.id.ps_detail_viewpager)
    ViewPager mViewPager;
    @Bind(R.id.img_ps_detail_duty_icon)
    ImageView img_duty;
    @Bind(R.id.layout_ps_detail_duty)
    LinearLayout layout_ps_detail_duty;
    @Bind(R.id.appbar_layout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.collapsingLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.main_layout)
    CoordinatorLayout main_layout;
    @Bind(R.id.refreshLayout_list_ps)
    SmartRefreshLayout smartRefreshLayout;//刷新

    private ArrayList<HashMap<String, String>> mapItems = new ArrayList<>();
    /**
     * fragments and pageTitles are parallel lists: index 0 is related news and index 1 is the
     * biography. The pager adapter and the indicator read both, so they must stay the same length.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> pageTitles = new ArrayList<>();
    private NewsFragmentPagerAdapter pagerAdapter;
    private int columnId = 0; // 相关新闻的栏目 ID
    private Column pageColumn;

    private static final int REQUEST_CODE_AUDIO_OVERLAY = 1001;
    /**
     * Passed to startActivityForResult for the system overlay settings screen and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SYSTEM_OVERLAY = 1002;
    private boolean overlayRequestPending = false;

    //请求相关
    private LeaderDetailPresenter presenter;
    private int leaderId = 0;//当前领导人id
    private PSLeaderInfoBean leaderInfo;//领导人信息
    private String leaderDetails = "";//当前领导人详情

    private String parentColumnName;
    private int parentColumnId;
    private Column column;
    private String fullNodeName; // 节点名称(父栏目)
    private String duty;//职务

    /**
     * Reads leaderInfo without a null check, so leaderInfo must be set before this runs.
     */
    @Override
    protected void initViews() {
        //绑定音频服务
        if (audioBinder == null) {
            // BIND_AUTO_CREATE starts the service if it is not running. The connection callback
            // arrives later on the main thread, so the flag set right after this call is already
            // true when the first connection is delivered.
            Intent intent = new Intent(this, MediaAudioService.class);
            bindService(intent, this, Context.BIND_AUTO_CREATE);
            skipNextConnection = true;
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Drops any receiver left from an earlier call before registering a new one, so at most
        // one DetailAudioReceiver listens on the political audio update action.
        if (audioReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (audioReceiver == null) {
            audioReceiver = new DetailAudioReceiver();
            localBroadcastManager.registerReceiver(audioReceiver, new IntentFilter("com.galvovex.audio.update.political"));
        }

        // Tints the duty icon with the theme colour; it uses img_duty, so the views must already
        // be bound.
        recordBrowseDuration();

        //相关新闻
        columnId = leaderInfo.getColumnID();
        Fragment newsColumnFragment = new NewsColumnListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("thisAttID", columnId);
        bundle.putString("theParentColumnName", leaderInfo.getColumn());
        bundle.putInt("theParentColumnID", columnId);
        bundle.putInt("isPolitication", 1);
        //设置栏目
        {
            pageColumn = new Column();
            pageColumn.setColumnId(columnId);
            pageColumn.setColumnName(leaderInfo.getColumn());
            pageColumn.setColumnStyle(101);
            pageColumn.setColumnType("4001");
            bundle.putSerializable("column", pageColumn);
        }
        newsColumnFragment.setArguments(bundle);
        // Added first so it becomes tab 0, matching the first title added below.
        fragments.add(newsColumnFragment);

        //履历介绍
        Bundle bundle2 = new Bundle();
        Fragment introdutionFragment = new PoliticalInfoFragment();
        // The biography tab takes the details text as it is at this moment. Later reloads do not
        // change these arguments; they send the details as PSEventBean events instead.
        bundle2.putString("introduction", leaderInfo.getDetails());
        introdutionFragment.setArguments(bundle2);
        fragments.add(introdutionFragment);

        pageTitles.add("相关新闻");
        pageTitles.add("履历介绍");

        pagerAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments, pageTitles);
        mViewPager.setAdapter(pagerAdapter);
        initIndicator();

        //请求
        presenter = new LeaderDetailPresenter(context, readApp, this);
        //刷新
        smartRefreshLayout.c(true);
        // The callback reloads the current leaderId through the presenter. The null check covers a
        // callback arriving after onDestroy has cleared presenter.
        smartRefreshLayout.a(new d() {
            @Override
            public void a_(i refreshlayout) {
                if (presenter != null) {
                    presenter.loadLeader(leaderId);
                }
            }
        });
        smartRefreshLayout.b(false);
        smartRefreshLayout.a(new ClassicsHeader(context));
    }

    @Override
    protected void initEvents() {

        // Fills the header from leaderInfo as restored; showLeader makes the same call after each
        // reload.
        refreshLeaderViews();
    }

    /**
     * 刷新领导人信息
     */
    private void refreshLeaderViews() {
        // The icon and name are concatenated with "", so a null getter shows the text "null"
        // instead of throwing. A null description or duty is treated as "".
        if (leaderInfo != null) {
            //图片
            String icon = leaderInfo.getIcon() + "";//图片
            // Loads the icon as a bitmap, centre-cropped, with the default leader picture as
            // placeholder and both source and result cached on disk. The custom target swaps the
            // loaded bitmap for a rounded drawable.
            Glide.with(context).load(icon)
                    .asBitmap().centerCrop().placeholder(R.drawable.images_album_default_ps_leader1).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(img_photo) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            // The corner radius is 5 dp, converted to pixels by DensityUtil for
                            // the current screen.
                            circularBitmapDrawable.setCornerRadius(DensityUtil.dip2px(context, 5));
                            // Replaces the plain bitmap that super just set with the rounded
                            // version. The colour filter set below belongs to the ImageView, so it
                            // stays in effect on this new drawable.
                            img_photo.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            //黑白
            if (grayMode) {
                ColorMatrixColorFilter filter = DrawableUtil.grayFilter();
                img_photo.setColorFilter(filter);
            }

            //姓名
            tv_name.setText(leaderInfo.getName() + "");

            //介绍
            String description = (leaderInfo.getDescription() == null ? "" : leaderInfo.getDescription());
            // An empty description clears any text left from a previous leader rather than keeping
            // it.
            if (!StringUtils2.isEmpty(description)) {
                tv_info.setText(description);
            } else {
                tv_info.setText("");
            }

            //职责
            duty = leaderInfo.getDuty() == null ? "" : leaderInfo.getDuty();//职责,职位
            // An empty duty hides the whole duty row, icon included; the value is also kept in the
            // duty field.
            if (!StringUtils2.isEmpty(duty)) {
                tv_duty.setText(duty);
                layout_ps_detail_duty.setVisibility(View.VISIBLE);
            } else {
                layout_ps_detail_duty.setVisibility(View.GONE);
            }
        }
    }

    //设置指示器
    private void initIndicator() {
        net.lucode.hackware.magicindicator.buildins.commonnavigator.a_2 commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.a_2
                (this);
        commonNavigator.setAdjustMode(true);//可以均分
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2() {

            @Override
            public int a() {
                // The tab count comes from fragments while the titles come from pageTitles, so
                // pageTitles.get throws if the lists differ in length.
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d a(Context context, final int position) {
                SubscribePagerTitleView codeColumnBean = new SubscribePagerTitleView(context);
                codeColumnBean.setText(pageTitles.get(position));
                codeColumnBean.setTextSize(16);
                codeColumnBean.setNormalColor(getResources().getColor(R.color.text_color_333));
                readApp.uiConfig.getThemeColor();
                codeColumnBean.setGravity(Gravity.CENTER);
                // Normal and selected colours are the same, so only the indicator line marks the
                // current tab.
                codeColumnBean.setSelectedColor(getResources().getColor(R.color.text_color_333));
                codeColumnBean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//标题的点击事件
                        // position is captured per title, so each title moves the pager to its own
                        // tab.
                        mViewPager.setCurrentItem(position);
                    }
                });

                return codeColumnBean;
            }

            @Override
            public c a(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2 indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2(context);
                indicator.setMode(1);
                // Color.parseColor throws IllegalArgumentException if the theme colour string is
                // malformed.
                indicator.setColors(Color.parseColor(readApp.uiConfig.getThemeColor()));
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        //配置好Indicator和ViewPager的绑定
        net.lucode.hackware.magicindicator.c.a(magicIndicator, mViewPager);
    }

    /**
     * 职务图标使用主题色
     */
    private void recordBrowseDuration() {
        img_duty.setColorFilter(Color.parseColor(themeColor));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Values are restored only from a saved state. On a fresh start every field here keeps its
        // default: leaderInfo null and the ids 0.
        if (savedInstanceState != null) {
            parentColumnName = savedInstanceState.getString("parentColumnName", "");
            parentColumnId = savedInstanceState.getInt("parentColumnId", -1);
            column = (Column) savedInstanceState.getSerializable("column");
            String tempNodeName = savedInstanceState.getString("fullNodeName");
            // A missing or empty saved node name falls back to the parent column name.
            if (!StringUtils2.isEmpty(tempNodeName)) {
                fullNodeName = tempNodeName;
            } else {
                fullNodeName = parentColumnName;
            }
            //人物信息
            leaderInfo = (PSLeaderInfoBean) savedInstanceState.getSerializable("leaderInfo");
            // The ids and details follow the restored leader, so the refresh callback and the
            // EventBus posts refer to the same leader.
            if (leaderInfo != null) {
                columnId = leaderInfo.getColumnID();
                leaderId = leaderInfo.getId();
                leaderDetails = leaderInfo.getDetails();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_political_situation_article_new;
    }

    @Override
    public boolean onSwipeRight(float x, float y) {
        return false;
    }

    /**
     * Any broadcast on the registered action pauses the player and closes its floating window, but
     * only while the service is connected.
     */
    public class DetailAudioReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (audioBinder != null) {
                audioBinder.pausePlayer();
                audioBinder.closeFloating();
            }
        }
    }

    @Override
    public void showError(String error) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.b();
        }
        //数据同步
        org.greenrobot.eventbus.EventBus.getDefault().post(new PSEventBean(leaderDetails));
        ToastUtil.showShort(context, "" + error);
    }

    @Override
    public void showLeader(PSLeaderInfoBean leader) {
        if (smartRefreshLayout != null) {
            // This runs before the null check, so the refresh layout is called even when the
            // reload returned no leader.
            smartRefreshLayout.b();
        }
        // A null leader leaves leaderInfo, the ids and the header unchanged.
        if (leader == null) {
            return;
        }

        //更新数据源
        this.leaderInfo = leader;
        //更新参数
        columnId = leaderInfo.getColumnID();//相关新闻列表id
        leaderId = leaderInfo.getId();
        leaderDetails = leaderInfo.getDetails();
        //数据同步
        org.greenrobot.eventbus.EventBus.getDefault().post(new PSEventBean(leaderDetails));
        //刷新页面
        refreshLeaderViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (audioBinder != null && audioBinder.isOpenedDetail()) {
            markBrowseStart();
            audioBinder.setOpenedDetail(false);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        audioBinder = (MediaAudioService.PlayerBinder) iBinder;
        if (audioBinder != null) {
            CacheManager.get(getApplicationContext()).put(MediaType2.audioServiceCreateKey, true);
        }
        if (!skipNextConnection) {
            if ((Build.VERSION.SDK_INT >= 23)) {
                if (Settings.canDrawOverlays(this)) {
                    if (audioBinder != null) {
                        audioBinder.startFloating();
                    }
                } else {
                    String isHavePermission = CacheManager.get(getApplicationContext()).getAsString(MediaType2.audioFloatPermissionKey);
                    if (!StringUtils2.isEmpty(isHavePermission) && isHavePermission.equals("1")) {
                        if (audioBinder != null) {
                            audioBinder.closeFloating();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_CODE_SYSTEM_OVERLAY);
                    }
                }
            } else {
                if (audioBinder != null) {
                    audioBinder.startFloating();
                }
            }
        } else {
            // Consumes the initial bind, so any later connection goes through the overlay check.
            skipNextConnection = false;
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Clearing the binder makes markBrowseStart bind again, and resetting the flag means that
        // reconnection runs the overlay check.
        audioBinder = null;
        skipNextConnection = false;
    }

    /**
     * Without a binder it only binds, and the overlay decision then happens in onServiceConnected,
     * unless the bind from initViews is still pending. With a binder it runs the same decision at
     * once.
     */
    public void markBrowseStart() {
        if (audioBinder == null) {
            Intent intent = new Intent(this, MediaAudioService.class);
            bindService(intent, this, Context.BIND_AUTO_CREATE);
        } else {
            if ((Build.VERSION.SDK_INT >= 23)) {
                if (Settings.canDrawOverlays(this)) {
                    if (audioBinder != null) {
                        audioBinder.startFloating();
                    }
                } else {
                    String isHavePermission = CacheManager.get(getApplicationContext()).getAsString(MediaType2.audioFloatPermissionKey);
                    if (!StringUtils2.isEmpty(isHavePermission) && isHavePermission.equals("1")) {
                        if (audioBinder != null) {
                            audioBinder.closeFloating();
                        }//用户曾经关闭过悬浮权限
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {//请求权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_CODE_SYSTEM_OVERLAY);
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
        if (requestCode == REQUEST_CODE_AUDIO_OVERLAY) {
            if (overlayRequestPending) {
                overlayRequestPending = false;
            }
            markBrowseStart();
        } else if (requestCode == REQUEST_CODE_SYSTEM_OVERLAY) {
            CacheManager.get(getApplicationContext()).put(MediaType2.audioFloatPermissionKey, "1");
            if ((Build.VERSION.SDK_INT >= 23)) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
            // The manager reference is dropped only inside this branch, after its receiver is
            // gone.
            localBroadcastManager = null;
        }
        if (audioBinder != null) {
            unbindService(this);
        }
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected String getTitleText() {
        // Fixed title shown by the base activity for every leader.
        return "政情";
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

}
