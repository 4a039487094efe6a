/*
 * Keeps a per-advertisement update time in the table behind AdvShowProvider's content URI, read
 * and written through the application's ContentResolver. One lazily created instance serves
 * callers but holds no state of its own, so every value comes from the provider. Both methods look
 * rows up by ADVID, and saveUpdateTime uses that lookup to choose between updating existing rows
 * and inserting a new one.
 */
package com.galvovex.product.home.api;

import android.content.ContentValues;
import android.database.Cursor;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.provider.AdvShowProvider;

public class AdvShowCache {
    private static AdvShowCache instance;

    private AdvShowCache() {
    }

    /**
     * Double-checked lazy creation; the outer null check skips the lock once the instance exists.
     */
    public static AdvShowCache getInstance() {
        if (instance == null) {
            synchronized (AdvShowCache.class) {
                if (instance == null) {
                    instance = new AdvShowCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 when the cursor is null, no row matches, or reading the column throws; with
     * several matching rows the last one read wins.
     */
    public long getUpdateTime(int id) {
        long time = 0;
        Cursor cursor = ReaderApplication.getInstance().getContentResolver().query(
                AdvShowProvider.CONTENT_URI, new String[]{"ADVID",
                        "UPDATETIME"}, "ADVID =  ? ",
                new String[]{id + ""}, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                try {
                    time = cursor.getLong(cursor
                            .getColumnIndex("UPDATETIME"));
                } catch (Exception e) {

                }
            }
        }
        // The cursor is closed whether or not a row matched.
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return time;

    }

    /**
     * Upsert: if the lookup finds a row for the id, only UPDATETIME is updated; otherwise a row
     * with both columns is inserted. For example, the first save for id 5 inserts and a later one
     * updates.
     */
    public void saveUpdateTime(int id, long time) {
        Cursor cursor = ReaderApplication.getInstance().getContentResolver().query(
                AdvShowProvider.CONTENT_URI, new String[]{"ADVID",
                        "UPDATETIME"}, "ADVID =  ? ",
                new String[]{id + ""}, null);
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put("UPDATETIME", time);
            ReaderApplication.getInstance().getContentResolver().update(
                    AdvShowProvider.CONTENT_URI,
                    values,
                    "ADVID=?", new String[]{id + ""});
        } else {
            ContentValues values = new ContentValues();
            values.put("ADVID", id);
            values.put("UPDATETIME", time);
            ReaderApplication.getInstance().getContentResolver().insert(
                    AdvShowProvider.CONTENT_URI,
                    values);
        }
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
