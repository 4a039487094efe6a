/*
 * Lets the member change app-wide settings. The night switch starts from the activity's current
 * nightMode, and when it is flipped to the other mode it calls switchNightMode, which saves the
 * choice, tells listeners over EventBus and restarts the task at HomeActivity. The other rows
 * either open their own screens or clear the cache in place. BaseActivity drives the screen
 * through getLayoutId, initData, initViews and initEvents, and the Bind and OnClick annotations
 * wire up the views and the click handler.
 */
package com.galvovex.product.memberCenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.home.bean.NightMessage;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.CacheFileUtils;
import com.galvovex.product.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings of the member centre: night mode, font, voice reading, feedback, clearing the cache and
 * the app version.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Filled in by Butter Knife from the activity_setting layout; initViews reads it, so the
     * binding must have run before initViews.
     */
    @Bind(R.id.setting_night_switch)
    SwitchCompat nightSwitch;
    @Bind(R.id.setting_version)
    TextView versionView;

    /**
     * Switches the app between day and night: the choice is stored where every screen reads it
     * ("NightModeMsg" / "nightState"), open screens are told through a NightMessage, the screens
     * drawn in the old mode close on a SaveNightModeState, and the home screen is opened afresh
     * with "changeNightFlag" (it then returns to the column it showed), so that every screen is
     * drawn again in the new mode.
     */
    public static void switchNightMode(BaseActivity activity, boolean night) {
        // With a null host nothing is saved, posted or restarted.
        if (activity == null) {
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // restarted home screen already reads the new value.
        activity.getSharedPreferences("NightModeMsg", MODE_PRIVATE).edit().putBoolean("nightState", night).apply();
        ReaderApplication app = ReaderApplication.getInstance();
        // The stored preference still carries the choice when no application instance is
        // available.
        if (app != null) {
            app.setNightMode(night);
        }
        // Both events are posted before the restart, so the screens that are still alive receive
        // them.
        EventBus.getDefault().post(new NightMessage(night));
        EventBus.getDefault().post(new EventMessage.SaveNightModeState(night));
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("changeNightFlag", true);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so no screen drawn
        // in the old mode stays on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initViews() {
        // The switch is set before the listener is attached, so setting its first value never
        // triggers a mode change.
        nightSwitch.setChecked(nightMode);
        nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a real change restarts the app; a check event that matches the current mode
                // is ignored.
                if (isChecked != nightMode) {
                    switchNightMode(SettingActivity.this, isChecked);
                }
            }
        });
        versionView.setText(AppUtils.getVersionName(this));
    }

    @Override
    protected void initEvents() {
    }

    /**
     * One handler serves the four rows; Butter Knife routes each listed id here and the switch
     * picks the row by view id.
     */
    @OnClick({R.id.setting_font, R.id.setting_voice, R.id.setting_feedback, R.id.setting_clear_cache})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_font:
                startActivity(new Intent(this, FontTypeActivity.class));
                break;
            case R.id.setting_voice:
                startActivity(new Intent(this, VoiceSettingActivity.class));
                break;
            case R.id.setting_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.setting_clear_cache:
                // Called straight from the click handler, with no confirmation asked; the toast
                // follows as soon as the call returns.
                CacheFileUtils.clearCache();
                ToastUtil.showShort(this, "缓存已清除");
                break;
        }
    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
