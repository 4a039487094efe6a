/*
 * Two independent calls. setTransparent hands the transparent bar to StatusBarTinter (create, then
 * apply). setStatusBarMode adds the light-status-bar flag to the decor view.
 */
package com.galvovex.product.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Lets a screen draw under a transparent status bar, and gives the bar dark icons where the
 * system supports it (the screens behind it are light).
 */
public class StatusBarUtil {

    public static void setTransparent(Activity activity) {
        StatusBarTinter.create(activity).apply();
    }

    public static void setStatusBarMode(Activity activity) {
        // API 23 is where SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists; the RomUtil check also rules out
        // MIUI before V9.
        if (Build.VERSION.SDK_INT >= 23 && RomUtil.supportsLightStatusBar()) {
            View decor = activity.getWindow().getDecorView();
            // The flag is ORed in, so flags already set by earlier calls are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
