/*
 * Colors or tints one activity's status bar. It is created per activity and configured through
 * fluent setters, and apply() does the work. It first lets the window draw behind the status bar,
 * then paints a color or drawable through Window.setStatusBarColor or through a plain View sized
 * to the bar. Optionally it rebuilds a DrawerLayout so the strip sits above its content, and
 * finally it pads the content for translucent mode.
 */
package com.galvovex.product.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class StatusBarTinter {
    private boolean drawerMode = false;
    /**
     * Id of the view moved out of the DrawerLayout in drawer mode; it must name a direct child of
     * that layout.
     */
    private int drawerContentId;
    /**
     * -1 means no color is set, so Color.WHITE, which is also -1 as an int, is skipped by apply.
     */
    private int statusBarColor = -1;
    private Drawable statusBarDrawable;
    private Activity activity;
    private boolean translucent;

    public StatusBarTinter(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarTinter create(Activity activity) {
        return new StatusBarTinter(activity);
    }

    /**
     * Returns this so settings can be chained before apply().
     */
    public StatusBarTinter statusBarColor(int color) {
        this.statusBarColor = color;
        return this;
    }
    public boolean getDrawerMode() {
        return drawerMode;
    }

    public boolean isTranslucent() {
        return translucent;
    }

    public void apply() {

        setTransparentWindow(activity);

        if (statusBarColor != -1) {
            applyStatusBarColor(activity, statusBarColor);
        }
        // When both a color and a drawable are set, both are applied and the drawable's view is
        // added after the color's.
        if (statusBarDrawable != null) {
            applyStatusBarDrawable(activity, statusBarDrawable);
        }
        if (getDrawerMode()) {
            fitDrawerLayout(activity);
        }
        // Example: a 72 px status bar and a 168 px action bar give a top padding of 240 px, so
        // content starts below both.
        if (isTranslucent() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final ViewGroup contentFrameLayout = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            int statusBarHeight = getStatusBarHeight(activity);
            int actionBarHeight = getActionBarHeight(activity);
            contentFrameLayout.setPadding(0, statusBarHeight + actionBarHeight, 0, 0);
        }

    }

    /**
     * Marks the first child of the content frame to fit system windows. For a DrawerLayout,
     * turning off padding clipping lets children draw into the padded area under the status bar.
     */
    private void fitDrawerLayout(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        View fake = decorView.getChildAt(0);
        if (fake != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            fake.setFitsSystemWindows(true);
            if (fake instanceof DrawerLayout) {
                ((DrawerLayout) fake).setClipToPadding(false);
            }
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // The platform dimension is looked up by name; if the resource is absent the height is 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }

        LogUtil.debug("getStatusBarHeight "+result);
        return result;
    }

    public static int getActionBarHeight(Context activity) {
        int actionBarHeight = 0;
        // Below ICE_CREAM_SANDWICH the height is 0; otherwise the theme's actionBarSize attribute
        // is converted to pixels for the current display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TypedValue tv = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,activity.getResources().getDisplayMetrics());
        }


        return actionBarHeight;
    }

    private void applyStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Drawer mode requires the first child of the content frame to be a DrawerLayout, or
            // the cast fails. The chosen content view is wrapped in a vertical LinearLayout below
            // a colored strip and put back at index 0, the position DrawerLayout uses for its main
            // content.
            if (getDrawerMode()) {
                ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
                View fake = decorView.getChildAt(0);
                LinearLayout decorOutView = new LinearLayout(activity);
                decorOutView.setOrientation(LinearLayout.VERTICAL);
                View statusBarView = new View(activity);
                ViewGroup.LayoutParams statusBarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                statusBarView.setBackgroundColor(color);
                decorOutView.addView(statusBarView, statusBarParams);
                DrawerLayout drawerLayout = (DrawerLayout) fake;
                View content = activity.findViewById(drawerContentId);
                // A view can have only one parent, so it is detached before being added to the
                // wrapper, keeping its own layout params.
                drawerLayout.removeView(content);
                ViewGroup.LayoutParams contentParams = content.getLayoutParams();
                decorOutView.addView(content, contentParams);
                drawerLayout.addView(decorOutView, 0);
            } else {
                final ViewGroup contentFrameLayout = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
                // Clears any top padding so content starts at the top edge, under the colored bar.
                contentFrameLayout.setPadding(0, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= 21) {
                    // On API 21 and up this replaces the transparent color set by
                    // setTransparentWindow.
                    activity.getWindow().setStatusBarColor(color);
                } else {
                    // Below 21 a plain View of status-bar height is added at the top of the decor
                    // view and painted with the color.
                    ViewGroup decorView = (ViewGroup) this.activity.getWindow().getDecorView();
                    View statusBarView = new View(activity);
                    ViewGroup.LayoutParams statusBarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                    statusBarView.setBackgroundColor(color);
                    decorView.addView(statusBarView, statusBarParams);
                }
            }
        }
    }

    private void applyStatusBarDrawable(Activity activity, final Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams statusBarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                statusBarView.setBackground(drawable);
            } else {
                statusBarView.setBackgroundDrawable(drawable);
            }
            if (getDrawerMode()) {
                ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
                View fake = decorView.getChildAt(0);
                LinearLayout decorOutView = new LinearLayout(activity);
                decorOutView.setOrientation(LinearLayout.VERTICAL);
                decorOutView.addView(statusBarView, statusBarParams);
                DrawerLayout drawerLayout = (DrawerLayout) fake;
                View content = activity.findViewById(drawerContentId);
                drawerLayout.removeView(content);
                ViewGroup.LayoutParams contentParams = content.getLayoutParams();
                decorOutView.addView(content, contentParams);
                drawerLayout.addView(decorOutView, 0);
            } else {
                ViewGroup decorView = (ViewGroup) this.activity.getWindow().getDecorView();
                decorView.addView(statusBarView, statusBarParams);
                final ViewGroup contentFrameLayout = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
                // The strip lies over the top of the window, so content is padded by the
                // status-bar height to start below it.
                contentFrameLayout.setPadding(0, getStatusBarHeight(this.activity), 0, 0);
            }
        }
    }

    private void setTransparentWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From LOLLIPOP the window lays out under the status bar (LAYOUT_FULLSCREEN with
            // LAYOUT_STABLE) and draws the bar itself in a transparent color. The translucent flag
            // is cleared because setStatusBarColor has no effect while it is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // On KitKat only the translucent-status flag is available, which also lets content
                // extend under the bar.
                Window window = activity.getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
                window.setAttributes(winParams);
            }
        }
    }
}
