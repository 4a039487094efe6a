/*
 * Gives the app's screens a shared base. It reloads the signed-in account from the cache on each
 * resume, applies night, gray and theme colour settings and the toolbar once the layout is set,
 * and times how long screens are shown. On top of BaseAppCompatActivity's setup, onCreate starts
 * the push service and a gesture detector. That detector sees every touch through
 * dispatchTouchEvent and turns flings into onSwipe callbacks, where a right swipe closes the
 * screen. Browse time runs from onResume to onStop and is summed per day in shared preferences;
 * each activity instance submits at most one task when the day's total passes twenty minutes.
 * ZoomTouchListener turns two-finger pinches into textZoomLevel steps for subclasses to apply.
 */
package com.galvovex.product.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.push.MyGetuiService;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.JsonValidator;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StatusBarUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.TaskSubmitUtil;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseActivity extends BaseAppCompatActivity{

    /**
     * Refreshed from the cache in every onResume; null when nothing is stored or the stored text
     * is blank.
     */
    public Account account = null;
    public CacheManager cache;
    private SharedPreferences pref;
    /**
     * Set by markBrowseStart when timing starts; recordBrowseDuration subtracts it from the
     * current time.
     */
    private long startTime;

    protected int transitionMode = 0;
    /**
     * Default until setContentView reads the configured colour, and the fallback for any colour
     * that does not have exactly one '#', at the start.
     */
    public String themeColor = "#D24844";
    public boolean nightMode = false;
    public boolean grayMode = false;

    private ComponentName topActivity;
    private List<ActivityManager.RunningTaskInfo> tasks;
    private ActivityManager.RunningTaskInfo mRunningTaskInfo;
    protected ActivityManager mActivityManager;

    /**
     * Guards startBrowseTiming, so a second start without a stop does not move startTime forward
     * and lose time already running.
     */
    private boolean isTiming = false;
    /**
     * Once true, this instance never submits the browse-time task again, even on later stops.
     */
    private boolean isCount = false;
    public Toolbar toolbar;

    /**
     * When set and showing a page after the first, a right swipe is left to the pager instead of
     * closing the screen.
     */
    private ViewPager viewPager;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public BaseActivity() {
        // The cache is fetched in the constructor, before onCreate, so
        // ReaderApplication.instance must already be set when any activity is created.
        cache = CacheManager.getInstance(ReaderApplication.instance);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The super call inflates and binds ButterKnife views, so the toolbar and title lookups
        // below find them; this runs from BaseAppCompatActivity.onCreate after readApp is
        // assigned.
        super.setContentView(layoutResID);
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is read, and only to log its top activity class.
        tasks = mActivityManager.getRunningTasks(1);
        // The list can be empty (e.g. when the system hides other tasks), so it is checked first.
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            mRunningTaskInfo = tasks.get(0);
            topActivity = mRunningTaskInfo.topActivity;
            LogUtil.debug("当前是："+topActivity.getClassName());
        }
        // Night mode comes from the "nightState" flag in the private "NightModeMsg" preferences,
        // false when never stored, and is pushed to the application as well as kept here.
        SharedPreferences sharedPreferences = readApp.getSharedPreferences("NightModeMsg", MODE_PRIVATE);
        boolean isNight = sharedPreferences.getBoolean("nightState", false);
        if (readApp != null) {
            readApp.setNightMode(isNight);
        }
        nightMode = isNight;

        // Gray mode is on only when specialConfig exists and getTurnGray() returns 1.
        if (readApp.specialConfig != null && readApp.specialConfig.getTurnGray() == 1) {
            grayMode = true;
        } else {
            grayMode = false;
        }

        if (readApp.uiConfig != null && !StringUtils2.isEmpty(readApp.uiConfig.getThemeColor())) {
            themeColor = readApp.uiConfig.getThemeColor();
        }
        // Gray replaces any configured colour, which is why it is applied after the ui config.
        if (grayMode) {
            themeColor = "#999999";
        }

        // lastIndexOf returns 0 only when the sole '#' is the first character: "D24844" gives -1
        // and "#12#34" gives 3, and both fall back to the default.
        if (themeColor.lastIndexOf("#") != 0) {
            themeColor = "#D24844";
        }

        toolbar = (Toolbar) ButterKnife.findById(this, R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The built-in title is hidden; the title text goes into tv_home_title instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // This runs whether or not a toolbar was found, so a subclass returning true needs an
        // action bar and a tv_home_title view in its layout.
        if (shouldShowBackButton()) {
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.new_title_imagebtn_back);

            TextView tv_home_title=(TextView) ButterKnife.findById(this, R.id.tv_home_title);
            tv_home_title.setVisibility(View.VISIBLE);
            // A null or empty title leaves whatever text the layout gave tv_home_title.
            if (getTitleText() != null&&(!getTitleText().equals(""))) {
                tv_home_title.setText(getTitleText());
            }
        }
    }

    /**
     * Makes the status bar transparent and sets the given placeholder view's height to the status
     * bar height, so content starts below the bar. The view is left unchanged when it is null or
     * the platform dimension is not found (id 0).
     */
    public void statusViewBar(View view){
        //透明状态栏
        StatusBarUtil.setTransparent(this);
        //设置文字或者图标颜色
        StatusBarUtil.setStatusBarMode(this);
        //获取系统状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0 && view != null) {
            //改变view的高度
            DensityUtil.setViewHeight(view,getResources().getDimensionPixelSize(resourceId));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen, but the item still goes to super, and super's result is
        // returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract String getTitleText();

    protected abstract boolean shouldShowBackButton();

    @Override
    protected void onResume() {
        // Loaded before super.onResume, so subclass code that runs after its own super call sees
        // the current account.
        account = loadAccount();
        super.onResume();
        MobclickAgent.onResume(this);
        startBrowseTiming();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each screen adds the time it was shown when it stops, also when another screen of the
        // app covers it, so its start is taken anew on resume and no time is added twice.
        stopBrowseTiming();
    }

    public Account loadAccount() {
        // The key includes the site id: siteId 3 reads "login_siteID_3". BaseFragment reads and
        // writes the same key.
        String account_str = cache.get("login_siteID_" + ReaderApplication.siteId);
        LogUtil.info(activityName + "-getAccountInfo-" + account_str);
        // Text that is only whitespace counts as no account.
        if (account_str != null && !account_str.trim().equals("")) {
            return Account.objectFromData(account_str);
        } else {
            return null;
        }
    }

    public void saveAccount(String account_json) {
        // Text that fails JSON validation is dropped, and the previously stored account stays.
        if (JsonValidator.isValidJson(account_json)) {
            cache.put("login_siteID_" + ReaderApplication.siteId, account_json);
        }
    }

    public void startBrowseTiming() {
        if (!isTiming) {
            isTiming = true;
            markBrowseStart();
        }
    }

    public void stopBrowseTiming() {
        // The flag is cleared before recording, so the next onResume starts a new interval.
        isTiming = false;
        recordBrowseDuration();
    }

    /**
     * Returns true only when a running process named exactly like the package has foreground
     * importance. App processes with other names do not count, and a null process list gives
     * false.
     */
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    private void markBrowseStart() {
        startTime = System.currentTimeMillis();
    }

    private void recordBrowseDuration() {
        long endTime = System.currentTimeMillis();
        if (pref == null) {
            pref = getSharedPreferences("timeStatistics", Context.MODE_PRIVATE);
        }
        // Day boundaries follow GMT+8; curMonth holds the day of the year (yearDay), not a month.
        Time time = new Time("GMT+8");
        time.setToNow();
        int curMonth = time.yearDay;
        int lastDayOfYear = pref.getInt("dayOfYear", -1);
        long duration = 0;
        // On the same day the stored total is continued; on a new day the total restarts from zero
        // and the new day is stored. Example: with 5 minutes stored for day 40, a 3-minute view on
        // day 40 stores 8 minutes, but the same view on day 41 stores 3.
        if (curMonth == lastDayOfYear) {
            duration = pref.getLong("duration", 0);
        } else {
            pref.edit().putInt("dayOfYear", curMonth).apply();
        }
        duration += (endTime - startTime);
        // The total is saved whether or not statistics are enabled.
        pref.edit().putLong("duration", duration).apply();

        if (!ReaderApplication.statsEnabled)
            return;

        // 1200000 ms is 20 minutes, so the task is sent the first time this instance sees the
        // day's total above that.
        if (duration > 1200000 && !isCount) {
            isCount = true;
            readApp.taskSubmitter.submitTask(this, TaskSubmitUtil.TaskType.BROWSE_NEWS_TIME);
        }

    }

    private GestureDetector gestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs the whole BaseAppCompatActivity setup, including setContentView,
        // initViews and initEvents, before the push service and gesture detector are set up here.
        super.onCreate(savedInstanceState);
        PushManager.getInstance().initialize(this.getApplicationContext(), MyGetuiService.class);
        gestureDetector = new GestureDetector(this, new FlingGestureListener());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Every touch goes through the gesture detector first; its result is ignored and the
            // event is still dispatched normally. Any exception is printed, and the event is then
            // reported as not handled.
            gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Both thresholds are raw values, pixels and pixels per second, with no density scaling.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffX = e1.getRawX() - e2.getRawX();
            float diffY = e1.getRawY() - e2.getRawY();
            float xX = Math.abs(diffX);
            float yY = Math.abs(diffY);
            LogUtil.debug("onFling  " + velocityX + "  " + velocityY);
            // A swipe needs more than 100 px of travel on one axis, more than twice the travel on
            // the other axis, and more than 100 px/s on the first. Example: start (50,300), end
            // (250,340) gives 200 > 100 and 200 > 80, so with enough speed it is a right swipe.
            // Checks run right, left, up, down, and the first match wins; handlers receive the
            // start point.
            if (e2.getRawX() - e1.getRawX() > SWIPE_THRESHOLD && xX > (yY * 2) && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                return onSwipeRight(e1.getRawX(), e1.getRawY());
            } else if (e1.getRawX() - e2.getRawX() > SWIPE_THRESHOLD && xX > (yY * 2) && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                return onSwipeLeft(e1.getRawX(), e1.getRawY());
            } else if (e1.getRawY() - e2.getRawY() > SWIPE_THRESHOLD && yY > (xX * 2) && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                return onSwipeUp(e1.getRawX(), e1.getRawY());
            } else if (e2.getRawY() - e1.getRawY() > SWIPE_THRESHOLD && yY > (xX * 2) && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                return onSwipeDown(e1.getRawX(), e1.getRawY());
            }
            // No direction matched; the default listener returns false here.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }

    /**
     * The up, down and left handlers do nothing by default; subclasses override them to react.
     */
    public boolean onSwipeUp(float pageX, float pageY) {
        return false;
    }

    public boolean onSwipeDown(float pageX, float pageY) {
        return false;
    }

    public boolean onSwipeRight(float pageX, float pageY) {
        // While a pager is set and shows a page after the first, the swipe does not close the
        // screen.
        if (viewPager != null && viewPager.getCurrentItem() != 0) return false;
        finish();
        // The slide-right animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        return true;
    }

    public boolean onSwipeLeft(float pageX, float pageY) {
        return false;
    }

    /**
     * Changed only in steps of 5 by ZoomTouchListener, which raises it only while it is below 10
     * and lowers it only while it is above -5; from 0 it stays between -5 and 10.
     */
    protected int textZoomLevel;

    public boolean zoomEnabled;

    /**
     * Counts fingers itself from down and up actions. Pinches are measured against lastSpacing,
     * which is reset each time a finger joins and moves only when a step is taken.
     */
    public class ZoomTouchListener implements View.OnTouchListener {

        int pointerCount = 0;
        float lastSpacing;
        boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    pointerCount = 1;
                    break;

                case MotionEvent.ACTION_UP:
                    pointerCount = 0;
                    // moved stays true from the second finger until the last finger lifts, so
                    // one-finger moves after a pinch are still consumed.
                    moved = false;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    pointerCount--;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerCount++;
                    // A new baseline distance is taken each time another finger lands.
                    lastSpacing = fingerSpacing(event);
                    moved = true;

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pointerCount > 1) {
                        float newSpacing = fingerSpacing(event);
                        // A step needs the spacing to change by more than 100 px from the
                        // baseline. Example: baseline 300 and spacing 420 steps up and makes 420
                        // the baseline, so a later 480 does not step again.
                        if ((newSpacing - lastSpacing) > 100) {
                            lastSpacing = newSpacing;
                            if (textZoomLevel < 10) {
                                textZoomLevel += 5;
                                onZoomStep(5);
                            }
                        }
                        if ((lastSpacing - newSpacing) > 100) {
                            lastSpacing = newSpacing;
                            if (textZoomLevel > -5) {
                                textZoomLevel += -5;
                                onZoomStep(-5);
                            }
                        }
                        // Called on every multi-finger move, even when the level did not change.
                        onZoomChanged(textZoomLevel);
                        return true;
                    }
                    return moved;
            }
            return false;
        }
    }

    protected void onZoomChanged(int zoomLevel) {

    }

    protected void onZoomStep(int step) {

    }

    /**
     * Told which column of a column bar (e.g. the third-level tab bar) the user tapped.
     */
    public interface OnColumnClickListener {
        void onColumnClick(int index);
    }

    /**
     * Straight-line distance between the first two pointers; it is only called while at least two
     * are down.
     */
    private float fingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
