/*
 * Runs the fixed setup order shared by the app's activities: optional immersive mode, night-mode
 * registration, intent extras, inflating and binding the layout, and only then the subclass's view
 * and event hooks. Subclasses supply the layout and the hooks through the abstract methods. Each
 * created activity joins ActivityCollector and leaves it on finish or destroy, and its
 * NightModeHelper registration lasts until onDestroy.
 */
package com.galvovex.product.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.nightmode.helper.NightModeHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AppCompatActivity基类
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Null until onCreate assigns it after initData, so initData cannot use it directly;
     * getReaderApp covers that case.
     */
    public ReaderApplication readApp = null;
    protected Context context = null; //上下文

    /**
     * Static, so all instances share it, and it holds the simple name of whichever activity ran
     * onCreate most recently.
     */
    protected static String activityName = null; //用在子类中，作为日志的标识符


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        //是否启用全面屏
        if (isFullScreen()) {
            // Applied before super.onCreate, so the window flags are in place before the layout is
            // set.
            setImmersiveMode();
        }
        NightModeHelper.getInstance().register(this);
        super.onCreate(savedInstanceState);

        //必须给一个默认值，否则获取不到时，子类调用initData()时会出现空指针异常
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        // initData runs before context and readApp are assigned and before the layout exists.
        initData(bundle);
        context = this;
        if (readApp == null) {
            readApp = (ReaderApplication) getApplication();
        }

        //取得当前Activity的名字
        activityName = getClass().getSimpleName();
        //需要返回一个layout
        if (getLayoutId() == 0) {
            throw new IllegalArgumentException("You must return a right contentView layout resource Id");
        }
        // This call reaches the most derived setContentView, so BaseActivity's version also
        // applies the theme and toolbar here; getLayoutId is read twice and must return the same
        // id both times.
        setContentView(getLayoutId());
        ActivityCollector.getInstance().addActivity(this);
        // The hooks run after binding, so their ButterKnife fields are already set.
        initViews();
        initEvents();

    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding here means every layout set through this method gets its fields bound, not only
        // the first.
        ButterKnife.bind(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Activities leave the collector here and also in onDestroy(), when they are destroyed
        // some other way.
        ActivityCollector.getInstance().removeActivity(this);

    }


    /**
     * 防止readApp为null
     */
    protected ReaderApplication getReaderApp() {
        if (readApp == null)
            return (ReaderApplication) getApplication();
        return readApp;
    }

    /**
     * 返回布局资源ID
     */
    protected abstract int getLayoutId();

    protected abstract void initData(Bundle bundle);

    /**
     * 是否启用全屏跟随系统的 状态栏、标题栏变化而隐藏显示
     */
    protected abstract boolean isFullScreen();

    protected abstract void initViews();

    protected abstract void initEvents();


    /**
     * 开启沉浸模式以及隐藏虚拟按键
     */
    public void setImmersiveMode() {
        int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // API 19 added IMMERSIVE_STICKY; older versions get LOW_PROFILE dimming instead.
        if (Build.VERSION.SDK_INT >= 19) {
            options |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;//黏性模式
        } else {
            options |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        getWindow().getDecorView().setSystemUiVisibility(options);
    }


    @Override
    protected void onDestroy() {
        // Ends the night-mode registration made in onCreate.
        NightModeHelper.getInstance().unregister(this);
        ActivityCollector.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public enum TransitionMode {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
    }
}
