/*
 * Publishes the newsreadlib table of read-news records as a ContentProvider. The table path
 * matches code 1 and the table path followed by a number matches code 2. insert, update and delete
 * use this split, and insert fills in a zero id and the current time when they are missing. query
 * reads the table directly and ignores both the URI and the sort order. All methods share one
 * writable database opened in onCreate, and writes notify content observers.
 */
package com.galvovex.product.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class NewsReadProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.galvovex.mediacloud.provider.newsreadprovider/newsreadlib");

    /**
     * Shared by every instance; returns 1 for the table, 2 for a numeric row path, and NO_MATCH
     * otherwise.
     */
    private static final UriMatcher uriMatcher;

    private ReaderDbHelper dbHelper;

    private SQLiteDatabase database;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(
                "com.galvovex.mediacloud.provider.newsreadprovider",
                "newsreadlib", 1);
        uriMatcher.addURI(
                "com.galvovex.mediacloud.provider.newsreadprovider",
                "newsreadlib/#", 2);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new ReaderDbHelper(getContext());
        database = dbHelper.getWritableDatabase();
        return database == null ? false : true;
    }

    @Override
    public String getType(Uri uri) {
        // Directory type for the table URI, item type for one row, and an exception for any other
        // URI.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.founder.newsreadlib";
            case 2:
                return "vnd.android.cursor.item/vnd.founder.newsreadlib";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

        // Inserts go only to the table URI, because the row id in an item URI would be assigned by
        // the database.
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues values;

        if (initialValues != null) {
            // Copying keeps the defaults added below out of the caller's ContentValues.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // A missing NEWS_READ_ID is stored as 0 rather than NULL; a key present with a null value
        // is kept.
        if (!values.containsKey("NEWS_READ_ID"))
            values
                    .put("NEWS_READ_ID", Integer.valueOf(0));

        Long now = Long.valueOf(System.currentTimeMillis());
        // A missing read time becomes the insert moment in milliseconds since the epoch.
        if (!values.containsKey("NEWS_READ_TIME"))
            values.put("NEWS_READ_TIME", now);

        long rowId = database.insert("newsreadlib", null, values);

        // A failed insert returns -1 and yields null; otherwise id 4, for example, gives
        // CONTENT_URI with "/4" appended.
        if (rowId > 0L) {
            Uri newsReadUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(newsReadUri, null);
            return newsReadUri;
        } else {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Unlike update and delete, this never checks the URI, so newsreadlib/4 still reads the
        // whole table, filtered only by selection.
        Cursor mCursor = database.query("newsreadlib", projection, selection,
                selectionArgs, null, null, null);
        return mCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = database.update("newsreadlib", values, selection, selectionArgs);

                break;
            case 2:
                // Segment 1 of newsreadlib/4 is "4", giving "_id=4", or "_id=4 AND (selection)"
                // when the caller passes one.
                String noteId = (String) uri.getPathSegments().get(1);
                count = database.update(
                        "newsreadlib",
                        values,
                        "_id="
                                + noteId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection
                                + ')' : ""), selectionArgs);

                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Observers of the request URI are told about the change even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                // A null selection on the table URI removes every read record.
                count = database.delete("newsreadlib", selection, selectionArgs);

                break;
            case 2:
                // Builds the same _id-plus-selection WHERE as the item case of update.
                String noteId = (String) uri.getPathSegments().get(1);
                count = database.delete(
                        "newsreadlib",
                        "_id="
                                + noteId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection
                                + ')' : ""), selectionArgs);

                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
