/*
 * Keeps four independent timestamps in static fields, one per check, read and written under the
 * class lock. A check that comes too soon keeps the old time, so steady taps pass only when the
 * window since the last passing tap has run out.
 */
package com.galvovex.product.digital.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: each check answers true when the same check passed a moment ago, so the
 * caller returns without acting. Every check keeps its own time, so one kind of guard never blocks
 * another (a click check does not block a link check).
 */
public final class ClickGuard {

    /** Ordinary buttons and list items. */
    private static final long FAST_CLICK_MS = 500;
    /** Actions that send a request (like, collect, comment, share). */
    private static final long DOUBLE_CLICK_MS = 1000;

    /**
     * Zero means the check has never passed, so the first call always passes, whatever
     * elapsedRealtime reads.
     */
    private static long lastFastClick;
    private static long lastDoubleClick;
    private static long lastRepeatedClick;
    private static long lastBlocked;

    private ClickGuard() {
    }

    /** True when isFastClick passed less than 500 ms ago. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: taps at 1000, 1300 and 1600 ms. The tap at 1000 passes and is stored; 1300 is
        // 300 ms later and is blocked without storing; 1600 is 600 ms after 1000 and passes.
        if (lastFastClick != 0 && now - lastFastClick < FAST_CLICK_MS) {
            return true;
        }
        lastFastClick = now;
        return false;
    }

    /** True when isFastDoubleClick or isDoubleClick passed less than a second ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastDoubleClick != 0 && now - lastDoubleClick < DOUBLE_CLICK_MS) {
            return true;
        }
        lastDoubleClick = now;
        return false;
    }

    /**
     * Not synchronized itself, but it calls the synchronized check, so it takes the same lock and
     * shares that timestamp.
     */
    public static boolean isDoubleClick() {
        return isFastDoubleClick();
    }

    /** True when isRepeatedClick passed less than a second ago (the collect buttons). */
    public static synchronized boolean isRepeatedClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastRepeatedClick != 0 && now - lastRepeatedClick < DOUBLE_CLICK_MS) {
            return true;
        }
        lastRepeatedClick = now;
        return false;
    }

    /** True when isBlocked passed less than a second ago (links opened from a web page). */
    public static synchronized boolean isBlocked() {
        long now = SystemClock.elapsedRealtime();
        if (lastBlocked != 0 && now - lastBlocked < DOUBLE_CLICK_MS) {
            return true;
        }
        lastBlocked = now;
        return false;
    }
}
