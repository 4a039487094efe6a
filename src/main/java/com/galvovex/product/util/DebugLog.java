/*
 * Thin wrappers that send messages to logcat at debug or info level. Every short name ends in
 * debug or info, so changing those two methods changes every alias. getIdentifier finds the
 * current process name by matching its pid in the running-process list.
 */
package com.galvovex.product.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.util.List;

/**
 * Logging with a caller-supplied tag, straight through android.util.Log.
 */
public class DebugLog {

    private static String text(String msg) {
        // Log.println rejects a null message, so null is logged as "null".
        return String.valueOf(msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    /**
     * Name of the process this code runs in (for logging which process handles a request), or
     * null when the system does not list it.
     */
    public static String getIdentifier(Context context) {
        // The pid of this process is the key; the loop returns the first entry whose pid matches.
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, and the method then answers null, the same as
        // for an unmatched pid.
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
