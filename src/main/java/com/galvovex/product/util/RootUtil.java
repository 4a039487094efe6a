/*
 * Looks for two signs of root: test-keys in the build tags, or an existing file at any of a fixed
 * list of su and Superuser locations. The first hit returns true right away.
 */
package com.galvovex.product.util;

import android.os.Build;

import java.io.File;

/**
 * Detects a rooted phone, so the user can be warned that data may be at risk.
 */
public class RootUtil {

    /**
     * Checked in order by isRooted; adding a path here is all that is needed to widen the search.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/sbin/su",
            "/vendor/bin/su",
            "/su/bin/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/bin/failsafe/su",
            "/system/app/Superuser.apk"
    };

    /**
     * True when the system is built with test keys or an su binary / Superuser app is present.
     */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        // Build.TAGS is a comma-separated list; contains matches test-keys anywhere in it.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
