package com.galvovex.product.util;

import android.util.Log;

/**
 * App-wide logging helper: every message goes to android.util.Log under one tag. The many method
 * names are aliases of the five log levels (verbose, debug, info, warn, error).
 */
public class LogUtil {

    public static final String TAG = "galvovex";

    private static String text(Object msg) {
        // Log.println rejects a null message, so null is logged as "null".
        return String.valueOf(msg);
    }

    // ---- verbose ----

    public static void verbose(String msg) {
        Log.v(TAG, text(msg));
    }

    public static void logVerbose(String msg) {
        verbose(msg);
    }

    // ---- debug ----

    public static void debug(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void print(String msg) {
        debug(msg);
    }

    // ---- info ----

    public static void info(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    // ---- warn ----

    public static void warn(String msg) {
        Log.w(TAG, text(msg));
    }

    // ---- error ----

    public static void error(String msg) {
        Log.e(TAG, text(msg));
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void logError(String msg) {
        error(msg);
    }
}
