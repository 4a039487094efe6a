/*
 * Singleton over the PriseProvider content URI. addPraise inserts a row holding the id, isPraised
 * queries for a row with that id, and hasPraised is the same check. Both methods reject empty ids
 * before the content resolver is touched, so such ids are never written and never reported as
 * praised.
 */
package com.galvovex.product.newsdetail.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.provider.PriseProvider;
import com.galvovex.product.util.StringUtils2;

/**
 * Remembers locally which articles (and comments) the user has praised, in the priselib table
 * of PriseProvider (column PRISED_NEWSID).
 */
public class PraiseStore {

    private static PraiseStore instance;

    private PraiseStore() {
    }

    /**
     * Created lazily with double-checked locking on the class, so concurrent first calls still
     * share one instance.
     */
    public static PraiseStore getInstance() {
        if (instance == null) {
            synchronized (PraiseStore.class) {
                if (instance == null) {
                    instance = new PraiseStore();
                }
            }
        }
        return instance;
    }

    /**
     * Records id as praised. Returns true when the row was written.
     */
    public boolean addPraise(String id) {
        if (StringUtils2.isEmpty(id)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("PRISED_NEWSID", id);
        Uri uri = ReaderApplication.getInstance().getContentResolver()
                .insert(PriseProvider.CONTENT_URI, values);
        // insert returns null when the provider did not store the row, and that becomes false
        // here.
        return uri != null;
    }

    /**
     * Whether id was recorded as praised.
     */
    public boolean isPraised(String id) {
        if (StringUtils2.isEmpty(id)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = ReaderApplication.getInstance().getContentResolver()
                    .query(PriseProvider.CONTENT_URI, new String[]{"PRISED_NEWSID"},
                            "PRISED_NEWSID = ?", new String[]{id}, null);
            // Praised means at least one matching row; a null cursor counts as not praised.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            // Any query failure is logged and reported as not praised instead of being thrown to
            // the caller.
            return false;
        } finally {
            // The cursor is closed on every path, including the early return and the exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public boolean hasPraised(String id) {
        return isPraised(id);
    }
}
