/*
 * Shows one personal-centre list, picked by the int "mctype" in the start bundle: the title and
 * the fragment come from matching switch statements, and the collection and reading-history
 * fragments also receive the toolbar and bottom-bar delete views. The activity is also the
 * ServiceConnection for MediaAudioService. markBrowseStart binds the service, or once it is bound,
 * starts the floating audio player depending on the overlay permission, and onResume repeats this
 * when the binder reports that a detail page was opened. A local broadcast pauses the player and
 * closes the float. A live-room id received over EventBus is cached, and on restart exitLive is
 * called for it once.
 */
package com.galvovex.product.memberCenter.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.MediaType2;
import com.galvovex.product.home.ui.newsFragments.MyQuizFragmentV2;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;
import com.galvovex.product.memberCenter.ui.fragments.MyCollectionFragment;
import com.galvovex.product.memberCenter.ui.fragments.MyCommentListFragment;
import com.galvovex.product.memberCenter.ui.fragments.MyQuestionListFragment;
import com.galvovex.product.memberCenter.ui.fragments.MyReadRecordListFragment;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.bean.LivingMessageEvent;
import com.galvovex.product.newsdetail.model.MediaAudioService;
import com.galvovex.product.question.ui.QuestionColumnListFragment;
import com.galvovex.product.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyMemberCenterActivity extends BaseActivity implements ServiceConnection {

    @Bind(R.id.tv_home_title)
    TextView tvHomeTitle;
    @Bind(R.id.my_delete)
    ImageView my_delete;
    @Bind(R.id.my_delete_quxiao)
    TextView my_delete_quxiao;
    @Bind(R.id.delete_split)
    View deleteSplitView;
    @Bind(R.id.delete_bottom)
    LinearLayout deleteBottomLayout;
    @Bind(R.id.delete_all_textview)
    TextView delete_all_textview;
    @Bind(R.id.delete_textview)
    TextView delete_textview;
    private Bundle arguments = null;
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private int contentType;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Null means the service is
     * not bound, so markBrowseStart binds instead of starting the float, and onDestroy skips
     * unbindService.
     */
    private MediaAudioService.PlayerBinder audioBinder;
    private boolean overlayPending = false;
    /**
     * When true, the next onServiceConnected only resets this flag and skips the float logic;
     * onServiceDisconnected also resets it.
     */
    private boolean skipBindCallback = false;//绑定播放器时是否跳过回调

    //云直播在线状态查询
    private boolean hasLiveMessage = false;
    /**
     * Holds the last id from LivingMessageEvent, so that onRestart can report leaving that live
     * room.
     */
    private int liveId;
    private LocalBroadcastManager localBroadcastManager;
    private DetailAudioReceiver audioReceiver;


    @Override
    protected void initData(Bundle bundle) {
        arguments=bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.member_center_activity_fullscreen;
    }

    @Override
    protected void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        //注册广播
        if (audioReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        // The block above always leaves audioReceiver null, so each run of initViews registers a
        // fresh receiver, and at most one stays registered with localBroadcastManager.
        if (audioReceiver == null) {
            audioReceiver = new DetailAudioReceiver();
            localBroadcastManager.registerReceiver(audioReceiver, new IntentFilter("com.galvovex.audio.update.collect"));
        }
    }

    @Override
    protected void initEvents() {
        // arguments must already hold the start bundle from initData. A missing "mctype" falls
        // back to 0, which matches no case, so the title is empty and no fragment is added.
        contentType = arguments.getInt("mctype", 0);
        fragmentManager = getSupportFragmentManager();
        updateTitle(contentType);
        showFragmentForType(contentType);

        // The delete icon starts hidden and is shown below only for fragments that take the delete
        // views; the cancel and delete-all labels use the theme colour.
        my_delete.setVisibility(View.GONE);
        my_delete_quxiao.setTextColor(Color.parseColor(themeColor));
        delete_all_textview.setTextColor(Color.parseColor(themeColor));
        // Only the collection list and the reading history support deleting, so only they get the
        // delete icon and the bottom delete bar.
        if (currentFragment instanceof MyCollectionFragment) {
            my_delete.setVisibility(View.VISIBLE);
            ((MyCollectionFragment) currentFragment).bindViews(my_delete, my_delete_quxiao,deleteSplitView,deleteBottomLayout,delete_all_textview,delete_textview);
        }
        if (currentFragment instanceof MyReadRecordListFragment) {
            my_delete.setVisibility(View.VISIBLE);
            ((MyReadRecordListFragment) currentFragment).bindViews(my_delete, my_delete_quxiao,deleteSplitView,deleteBottomLayout,delete_all_textview,delete_textview);
        }
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "个人中心";
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * The type codes must stay in step with showFragmentForType: 5001, 5002, 4, 3, 1, 7, 8, 9.
     */
    private void updateTitle(int ctype) {
        String title = null;
        switch (ctype) {
            case 5001://我的拍客
                title = "我的拍客";
                break;
            case 5002://我的报料
                title = "我的报料";
                break;
            case 4:
                title = "我的收藏";
                break;
            case 3:
                title = "阅读历史";
                break;
            case 1:
                title = "我的评论";
                break;
            case 7:
                title = "系统消息";
                break;
            case 8:
                title = "我的关注";
                break;
            case 9:
                title = "我的提问";
                break;
            default:
                title = null;
                break;
        }
        // An unknown type leaves title null, and TextView.setText(null) shows empty text.
        tvHomeTitle.setText(title);
    }


    private void showFragmentForType(int ctype) {
        // A fragment restored into the container after recreation is kept as it is, so ctype is
        // only used when the container is empty.
        currentFragment = fragmentManager.findFragmentById(R.id.fl_member_center_container);
        if (currentFragment == null) {
            switch (ctype) {
                case 5001://我的拍客
                    currentFragment = new MyQuizFragmentV2();
                    Bundle bundle=new Bundle();
                    bundle.putInt("type",5001);
                    currentFragment.setArguments(bundle);
                    break;
                case 5002://我的报料
                    currentFragment = new MyQuizFragmentV2();
                    Bundle bundle2=new Bundle();
                    bundle2.putInt("type",5002);
                    currentFragment.setArguments(bundle2);
                    break;

                case 4:
                    currentFragment = new MyCollectionFragment();
                    break;
                case 3:
                    currentFragment = new MyReadRecordListFragment();
                    break;
                case 1:
                    currentFragment = new MyCommentListFragment();
                    break;
                case 7://系统消息的逻辑完全和栏目一样，只是切换标题
                    // The system-message list is a NewsColumnListFragment fed a Column built here
                    // under "column", with parent id 0 and "系统消息" as the parent name.
                    currentFragment = new NewsColumnListFragment();
                    Bundle bundle1 = new Bundle();
                    Column columnBean = new Column();
                    columnBean.setColumnName("系统消息");
                    columnBean.columnId = 71;//特殊处理
                    columnBean.columnStyle = "";
                    bundle1.putInt("theParentColumnID", 0);
                    bundle1.putString("theParentColumnName", "系统消息");
                    bundle1.putSerializable("column", columnBean);
                    currentFragment.setArguments(bundle1);
                    break;
                case 8://我的关注
                    // The same question-column list is reused, and isMyFollow=true tells it to
                    // show the followed columns.
                    currentFragment = new QuestionColumnListFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putBoolean("isMyFollow",true);
                    currentFragment.setArguments(bundle3);
                    break;
                case 9://我的提问
                    currentFragment = new MyQuestionListFragment();
                    break;
            }
            // currentFragment is still null for a type with no case, so nothing is committed.
            if (currentFragment != null) {
                fragmentManager.beginTransaction().add(R.id.fl_member_center_container, currentFragment).commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isOpenedDetail is reset after use, so returning from a detail page restarts the float
        // only once per opening.
        if (audioBinder != null && audioBinder.isOpenedDetail()) {
            markBrowseStart();
            audioBinder.setOpenedDetail(false);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast directly to MediaAudioService.PlayerBinder, and a successful
        // connection is recorded in CacheManager under audioServiceCreateKey.
        audioBinder = (MediaAudioService.PlayerBinder) service;
        if (audioBinder != null) {
            // 缓存存储：语音播放器装载成功
            CacheManager.get(getApplicationContext()).put(MediaType2.audioServiceCreateKey, true);
        }
        // This is the same overlay decision as in markBrowseStart, run here because the first
        // markBrowseStart call only binds and has no binder yet.
        if (!skipBindCallback) {
            // From Android 6.0 the overlay permission must be checked at runtime; on older
            // versions the float starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以上
                //检查浮窗权限
                if (Settings.canDrawOverlays(this)) {
                    // 激活浮窗
                    if (audioBinder != null) {
                        audioBinder.startFloating();
                    }
                } else {
                    String firstFloatPermissionKey = CacheManager.get(getApplicationContext()).getAsString(MediaType2.audioFloatPermissionKey);
                    // A stored "1" means the overlay settings screen has already been shown once,
                    // so the player is only activated and a toast asks for the permission instead
                    // of opening settings again.
                    if (!StringUtils.isBlank(firstFloatPermissionKey) && firstFloatPermissionKey.equals("1")) {
                        // 已经不是第一次弹出浮窗权限开启界面
                        //激活浮窗
                        if (audioBinder != null) {
                            audioBinder.activate();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {
                        // 直接启动
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // The result comes back to onActivityResult with code 1002, which stores
                        // "1" so that settings are opened at most once.
                        startActivityForResult(intent, 1002);
                    }
                }
            } else {
                //激活浮窗
                if (audioBinder != null) {
                    audioBinder.startFloating();
                }
            }
        } else {
            skipBindCallback = false;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audioBinder = null;
        skipBindCallback = false;
    }

    /**
     * 未绑定时绑定播放服务，否则按浮窗权限激活浮窗
     */
    public void markBrowseStart() {
        // With no binder, this only calls bindService, and the float logic continues in
        // onServiceConnected. With a binder, the float starts when the overlay permission allows
        // it.
        if (audioBinder == null) {
            Intent bindIntent = new Intent(this, MediaAudioService.class);
            bindService(bindIntent, this, BIND_AUTO_CREATE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以上
                if (Settings.canDrawOverlays(this)) {
                    //激活浮窗
                    if (audioBinder != null) {
                        audioBinder.startFloating();
                    }
                } else {
                    String firstFloatPermissionKey = CacheManager.get(getApplicationContext()).getAsString(MediaType2.audioFloatPermissionKey);
                    if (!StringUtils.isBlank(firstFloatPermissionKey) && firstFloatPermissionKey.equals("1")) {
                        // 已经不是第一次弹出浮窗权限开启界面
                        //激活浮窗
                        if (audioBinder != null) {
                            audioBinder.activate();
                        }
                        ToastUtil.showShort(this, "请开启悬浮窗权限！");
                    } else {
                        // 直接启动
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1002);
                    }
                }
            } else {
                //激活浮窗
                if (audioBinder != null) {
                    audioBinder.startFloating();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1001 clears overlayPending and retries markBrowseStart.
        if (requestCode == 1001) {
            if (overlayPending) {
                overlayPending = false;
            }
            markBrowseStart();
        } else if (requestCode == 1002) {
            // 标记用户已经弹出了浮窗开启界面
            CacheManager.get(getApplicationContext()).put(MediaType2.audioFloatPermissionKey, "1");
            // The "1" marker has just been stored, so a later denial shows only a toast. If the
            // user granted the overlay while in settings, the float starts now.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以上
                if (Settings.canDrawOverlays(this)) {
                    // 激活浮窗
                    if (audioBinder != null) {
                        audioBinder.startFloating();
                    }
                } else {
                    ToastUtil.showShort(this, "请开启悬浮窗权限！");
                }
            } else {
                //激活浮窗
                if (audioBinder != null) {
                    audioBinder.startFloating();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //注销广播
        if (audioReceiver != null) {
            // localBroadcastManager is nulled only together with the receiver.
            localBroadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
            localBroadcastManager = null;
        }
        // The connection is released only when a binder was received.
        if (audioBinder != null) {
            unbindService(this);
        }
    }

    //获取直播相关的在线liveId
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLiveData(LivingMessageEvent event) {
        // The id is cached as a string under "online_liveId"; for example, liveId 12 is stored as
        // "12".
        hasLiveMessage = true;
        liveId = event.getLiveId();
        CacheManager.get(getApplicationContext()).put("online_liveId", liveId + "");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A blank cache means the live-room id was already cleared elsewhere, so exitLive is
        // skipped. Otherwise, for example with "12" cached, exitLive(12) runs once and the cache
        // is set to "".
        if (StringUtils.isBlank(CacheManager.get(getApplicationContext()).getAsString("online_liveId"))) {
            hasLiveMessage = false;
        }
        if (hasLiveMessage) {
            hasLiveMessage = false;
            // 用户退出直播间,删除在线用户liveId
            new NewsDetailPresenter().exitLive(liveId);
            CacheManager.get(getApplicationContext()).put("online_liveId", "");
        }
    }

    //创建语音播放广播
    public class DetailAudioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered for "com.galvovex.audio.update.collect"; any such broadcast pauses
            // playback and closes the float, but only when the service is bound.
            if (intent != null) {
                if (audioBinder != null) {
                    audioBinder.pausePlayer();
                    audioBinder.closeFloating();
                }
            }
        }
    }

}
