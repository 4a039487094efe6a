/*
 * Keeps one version number per site and att-type pair in a SQLite table reached through
 * ReaderDbHelper. open() fetches the writable database into the database field, updateColumnAtt
 * writes through it, and close() closes the helper and clears the field. A write made before
 * open() or after close() is therefore dropped without an error.
 */
package com.galvovex.product.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galvovex.product.bean.NewsColumnAttBean;

/**
 * Table newscolumnattlib: the version stamp of each column list, one row per site and parent
 * column (att type). open() before use and close() after.
 */
public class NewsColumnAttDb {

    private static final String TABLE = "newscolumnattlib";
    private static final String SITE_ID = "NEWS_SITEID";
    private static final String ATT_TYPE = "NEWS_COLUMN_ATT_TYPE";
    private static final String ATT_VERSION = "NEWS_COLUMN_ATT_VERSION";

    private final ReaderDbHelper dbHelper;
    /**
     * Null until open() and null again after close(); updateColumnAtt checks it before writing.
     */
    private SQLiteDatabase database;

    public NewsColumnAttDb(Context context) {
        dbHelper = new ReaderDbHelper(context);
    }

    public NewsColumnAttDb open() {
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
        database = null;
    }

    /**
     * Stores version as the column-list version of the bean's site and att type, replacing the
     * row already kept for that pair or adding one.
     */
    public void updateColumnAtt(NewsColumnAttBean columnAtt, long version) {
        if (database == null || columnAtt == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(SITE_ID, columnAtt.getNewsSiteId());
        values.put(ATT_TYPE, columnAtt.getNewsColumnAttType());
        values.put(ATT_VERSION, version);
        String where = SITE_ID + " = ? AND " + ATT_TYPE + " = ?";
        String[] args = {String.valueOf(columnAtt.getNewsSiteId()), String.valueOf(columnAtt.getNewsColumnAttType())};
        // Updating first and inserting only when no row matched (updated is 0) makes this an
        // upsert keyed on site and att type. If several rows matched, all of them get the version.
        int updated = database.update(TABLE, values, where, args);
        if (updated == 0) {
            database.insert(TABLE, null, values);
        }
    }
}
