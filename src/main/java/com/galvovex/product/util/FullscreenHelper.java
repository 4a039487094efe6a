/*
 * Switches an Activity into sensor-landscape fullscreen and restores it afterwards, with nested
 * calls counted in a static depth. Only the outermost enter saves the window flag, orientation and
 * system UI visibility into static fields. Only the matching outermost exit restores them, so
 * enter, enter, exit, exit applies the change once and restores it once.
 */
package com.galvovex.product.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class FullscreenHelper {
    private static boolean wasFullscreen;
    private static int savedOrientation;
    private static int savedUiVisibility;
    private static int depth;

    private static boolean isFullscreen(Activity activity) {
        return WindowManager.LayoutParams.FLAG_FULLSCREEN == (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void enterFullscreen(Activity activity) {
        // depth changes even for a null activity, so calls must stay paired to keep the count
        // balanced.
        depth++;
        if (activity == null || depth != 1) {
            return;
        }
        wasFullscreen = isFullscreen(activity);
        savedOrientation = activity.getRequestedOrientation();
        if (Build.VERSION.SDK_INT >= 14) {
            savedUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        }
        if (!wasFullscreen) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (Build.VERSION.SDK_INT >= 16) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    public static void exitFullscreen(Activity activity) {
        depth--;
        if (activity == null || depth != 0) {
            return;
        }
        // The flag is cleared only when this helper set it, which keeps a window that was already
        // fullscreen fullscreen.
        if (!wasFullscreen) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        activity.setRequestedOrientation(savedOrientation);
        if (Build.VERSION.SDK_INT >= 14) {
            activity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
        }
    }
}
