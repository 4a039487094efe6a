/*
 * Identifies Xiaomi MIUI and Meizu Flyme from build properties, read through reflection on the
 * hidden SystemProperties class and from Build.DISPLAY. On that basis it chooses how dark
 * status-bar icons can be set. getRomType ranks vendor systems above the plain version check.
 * supportsLightStatusBar answers the narrower question of whether the standard flag works.
 */
package com.galvovex.product.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which system the phone runs, to pick the way of setting dark status-bar icons.
 */
public class RomUtil {

    /**
     * Values returned by getRomType.
     */
    public static final int ROM_OTHER = 0;
    public static final int ROM_MIUI = 1;
    public static final int ROM_FLYME = 2;
    public static final int ROM_ANDROID_M = 3;

    /**
     * 1 for Xiaomi MIUI, 2 for Meizu Flyme, 3 for any other system on Android 6.0 or later (which
     * supports light status bars natively), 0 otherwise.
     */
    public static int getRomType() {
        // The vendor checks come before the version check, so a MIUI or Flyme phone on Android
        // 6.0+ gets 1 or 2, not 3.
        if (isMiui()) {
            return ROM_MIUI;
        }
        if (isFlyme()) {
            return ROM_FLYME;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ROM_ANDROID_M;
        }
        return ROM_OTHER;
    }

    /**
     * Whether the system light-status-bar flag works: from Android 6.0 on, except on MIUI before
     * version 9, which only honours its own flag.
     */
    public static boolean supportsLightStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (!isMiui()) {
            return true;
        }
        // A name of the form "V" plus a number is parsed: "V8" gives 8, so false; "V10" gives
        // true. A name that does not start with V, or has a non-numeric tail, counts as supported.
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (version != null && version.startsWith("V")) {
            try {
                return Integer.parseInt(version.substring(1)) >= 9;
            } catch (NumberFormatException e) {
                return true;
            }
        }
        return true;
    }

    private static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static boolean isFlyme() {
        String display = Build.DISPLAY;
        // Either "flyme" in the display string, in any case, or a set Flyme version property is
        // enough.
        if (display != null && display.toLowerCase().contains("flyme")) {
            return true;
        }
        return !TextUtils.isEmpty(getSystemProperty("ro.build.flyme.version"));
    }

    /**
     * Value of a system property, or null when it is unset or cannot be read.
     */
    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure,
            // such as a missing class or method or an invocation error, is treated as an unset
            // property.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            // An empty value is turned into null, so callers only need one kind of check.
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }
}
