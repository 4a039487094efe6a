/*
 * Wraps the read-mark store in one guarded static call, so page code can record an opened item by
 * its id without its own null checks or exception handling.
 */
package com.galvovex.product.stats;

import android.app.Activity;

import com.galvovex.product.cache.NewsReadHelper;

/**
 * Marks what the reader opened as read, so the lists show it in their read style: a special
 * (专题) records its node id when its header is shown. Ids below 1 (a special without node id)
 * are not recorded; an id already recorded is not stored twice.
 */
public class ReadRecorder {

    /**
     * Static helper only, so it has no instances.
     */
    private ReadRecorder() {
    }

    public static void record(Activity activity, int id) {
        // Example: id 0 or -3 returns at once with nothing recorded; id 1 goes on to the store.
        if (activity == null || id <= 0) {
            return;
        }
        try {
            NewsReadHelper.markNewsRead(activity, activity, id);
        } catch (Exception e) {
            // the read mark is a nicety; a failing provider must not break the page
            e.printStackTrace();
        }
    }
}
