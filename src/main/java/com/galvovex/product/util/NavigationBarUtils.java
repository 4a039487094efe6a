package com.galvovex.product.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Height of the on-screen navigation bar, so popups shown at the bottom can sit above it.
 */
public class NavigationBarUtils {

    /**
     * Height in pixels of the navigation bar, or 0 when the device shows none.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null || !hasNavigationBar(context)) {
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The bar is there when the real display is larger than the area given to apps; without a
     * window manager the system's config_showNavigationBar decides.
     */
    private static boolean hasNavigationBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics real = new DisplayMetrics();
            DisplayMetrics usable = new DisplayMetrics();
            display.getRealMetrics(real);
            display.getMetrics(usable);
            return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
