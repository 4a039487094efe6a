/*
 * Exposes the priselib table of praised news ids through a ContentProvider that ignores the URI it
 * is given. insert and query use the writable database opened in onCreate. update and delete
 * always return 0 without touching data, and getType returns null.
 */
package com.galvovex.product.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class PriseProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.galvovex.mediacloud.provider.priseprovider/priselib");

    private ReaderDbHelper dbHelper;

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        dbHelper = new ReaderDbHelper(getContext());
        database = dbHelper.getWritableDatabase();
        return database == null ? false : true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // priselib has only an autoincrement _id and PRISED_NEWSID, so the same news id can be
        // inserted more than once; the caller's URI is returned either way.
        database.insert("priselib", null, values);
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Rows come back in SQLite's order, since sortOrder is not passed on; a null selection
        // returns all praised ids.
        Cursor mCursor = database.query("priselib", projection, selection,
                selectionArgs, null, null, null);
        return mCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        return 0;
    }

}
