/*
 * Hosts a MemberCenterFragment in a full-width container that is padded below the status bar and
 * tinted with the inherited theme colour. The fragment is added once; after a recreation the
 * restored instance is reused. EventBus is registered in initViews and unregistered in onDestroy,
 * and two event types close the screen: a night-mode change and a PageIndexHolder. The back key
 * compares a saved night flag with the application's current mode and, if they differ, reopens
 * HomeActivity before finishing. Permission results for codes 101 and 102 open the capture screen
 * or InviteCodeActivity when the first permission is granted.
 */
package com.galvovex.product.memberCenter.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.ui.fragments.MemberCenterFragment;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.LocationHelper;
import com.galvovex.product.util.StatusBarTinter;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.zxing.MipcaActivityCapture;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberCenterFragmentActivity extends BaseActivity {

    @Bind(R.id.fl_member_center_container)
    FrameLayout fl_member_center_container;
    private FragmentManager fragmentManager;
    private Fragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_center_fragment;
    }

    @Override
    protected void initViews() {

        // 注册当前类到EventBus
        EventBus.getDefault().register(this);
        setStatusBarColor();
        applyStatusBarPadding();
        fragmentManager = getSupportFragmentManager();
        // A new MemberCenterFragment is added only when none was restored into the container.
        fragment = fragmentManager.findFragmentById(R.id.fl_member_center_container);
        if (fragment == null) {
            fragment = new MemberCenterFragment();
            fragmentManager.beginTransaction().add(R.id.fl_member_center_container, fragment).commit();
        }
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData(Bundle bundle) {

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



    private void applyStatusBarPadding(){
        // The platform's status_bar_height dimen is looked up by name, and its pixel size becomes
        // the container's top padding, so fragment content starts just below the status bar.
        int statusBarHeightResourceId = getResources().getIdentifier("status_bar_height","dimen","android");
        int statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightResourceId);
        DebugLog.debug("test55","===="+statusBarHeight);
        fl_member_center_container.setPadding(0,statusBarHeight,0,0);
    }


    private void setStatusBarColor() {
        // themeColor goes through Color.parseColor, so it must be a colour string such as
        // "#RRGGBB"; any other format throws IllegalArgumentException.
        StatusBarTinter.create(this).statusBarColor(Color.parseColor(themeColor)).apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in initViews, so this finished activity
        // gets no further events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, a SaveNightModeState event posted earlier is delivered
     * as soon as initViews registers, so the activity can finish right after it opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshHomeNight(EventMessage.SaveNightModeState message) {
        // 白天黑夜模式切换时关闭当前页面
        finish();
    }

    // 后退键回到我的页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not run;
        // markBrowseStart decides between a plain finish and a restart of HomeActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            markBrowseStart();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void markBrowseStart() {
        SharedPreferences preferences = readApp.getSharedPreferences("CurrentFragmentFlag", 0);
        boolean isNightMode = preferences.getBoolean("currentNight", false);
        // The saved "currentNight" flag is compared with readApp.nightMode. If both are true or
        // both are false, the page simply closes. If, for example, the saved flag is true and
        // nightMode is false, HomeActivity is started with changeNightFlag=true before finishing.
        if ((isNightMode && readApp.nightMode) || (!isNightMode && !readApp.nightMode)) {//同为夜间模式或白天模式
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            intent.putExtra("changeNightFlag", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array, as when the request is interrupted, is ignored; otherwise only
        // the first grant result is checked for each request code.
        if (grantResults.length==0){
            return;
        }

        // Code 101 leads to the QR capture screen and code 102 to InviteCodeActivity. A denial
        // shows a toast naming the permission, and any other code is ignored.
        switch (requestCode){
            case 101://相机
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationHelper helper =new LocationHelper(ReaderApplication.getInstance());
                    startActivity(new Intent(this, MipcaActivityCapture.class));
                } else {
                    ToastUtil.showShort(this, "请开启相机权限!");
                }

                break;
            case 102://位置
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationHelper helper =new LocationHelper(ReaderApplication.getInstance());
                    startActivity(new Intent(this, InviteCodeActivity.class));
                } else {
                    ToastUtil.showShort(this, "请开启定位权限!");
                }

                break;
        }
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread, and any
     * PageIndexHolder closes the page.
     */
    @Subscribe
    public void onGoToHome(MemberSession.PageIndexHolder holder){
        finish();
    }
}
