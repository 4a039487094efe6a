/*
 * Abstract base activity that works out the theme color the same way BaseFragment does and builds
 * a mask view on create. It logs the top activity of the current task and replaces the enter
 * transition with a slide-left animation. Subclasses inherit the app reference, both Context
 * fields and the theme fields, which are filled in onCreate.
 */
package com.galvovex.product.digital;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends FragmentActivity {
    // UI
    protected Context context;
    protected Activity activity;
    protected ReaderApplication app = null;
    public String themeColor = "#D24844";
    public boolean grayMode = false;
    private View maskView;

    // data
    protected final int maxItems = 4;
    protected LinearLayout contentLayout = null;
    protected ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    protected int itemCount = 0;
    protected int selectedIndex = 0;
    protected int scrollPosition = 0;
    protected int loadState = 0;
    protected ActivityManager activityManager;
    private List<ActivityManager.RunningTaskInfo> runningTasks;
    private ActivityManager.RunningTaskInfo runningTask;
    private ComponentName topComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks ActivityManager for one running task and logs the class name of its top activity,
        // for diagnostics only.
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        runningTasks = activityManager.getRunningTasks(1);
        runningTask = runningTasks.get(0);
        topComponent = runningTask.topActivity;
        LogUtil.d("当前是：" + topComponent.getClassName());
        // context holds the application context, so it outlives this activity; activity holds this
        // instance for code that needs an Activity.
        context = this.getApplicationContext();
        activity = this;
        if (app == null)
            app = (ReaderApplication) getApplication();
        // Gray mode is on only when specialConfig exists and turnGray equals 1; it then forces the
        // gray color below.
        if (null != app.specialConfig && app.specialConfig.getTurnGray() == 1)
            grayMode = true;
        else
            grayMode = false;
        if (null != app.uiConfig && !StringUtils2.isEmpty(app.uiConfig.getThemeColor()))
            themeColor = app.uiConfig.getThemeColor();
        if (grayMode) {
            themeColor = "#999999";
        }

        // 长度不对的换掉
        if (themeColor.length() > 7) {
            themeColor = "#D24844";
        }

        // Builds a semi-transparent black view with the id view_nightmode_mask; onCreate does not
        // add it to a layout.
        maskView = new View(this);
        maskView.setId(R.id.view_nightmode_mask);
        maskView.setBackgroundColor(0x80000000);
        // Called after the activity starts, this replaces the enter transition with the slide-left
        // pair.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
