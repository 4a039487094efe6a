// Stand-in for the iFlytek statistics collector (com.iflytek.sunflower), which no registry here serves: only the members this app calls.
package com.iflytek.sunflower;

import android.content.Context;

/**
 * Usage statistics for the speech SDK. Nothing is collected or sent in this build; only the page
 * currently open is kept.
 */
public class FlowerCollector {
    private static String currentPage;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
        currentPage = page;
    }

    public static void onPageEnd(String page) {
        if (page != null && page.equals(currentPage)) {
            currentPage = null;
        }
    }

    public static void onEvent(Context context, String eventId) {
    }
}
