/*
 * Publishes the collectlib table through a ContentProvider that tells the whole table apart from
 * one row by URI. The table path matches code 1 and the table path followed by a number matches
 * code 2. onCreate opens one writable database that every method then shares. insert fills in
 * defaults for missing columns and returns a URI ending in the new row id. query, update and
 * delete narrow to that id for item URIs, and all write paths notify observers so cursors
 * registered on the URI can reload.
 */
package com.galvovex.product.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class CollectProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.galvovex.mediacloud.provider.collectprovider/collectlib");

    /**
     * Maps a URI to 1 for the whole table, 2 for one row, or UriMatcher.NO_MATCH (-1) for anything
     * else; built once for all instances.
     */
    private static final UriMatcher uriMatcher;

    private ReaderDbHelper dbHelper;

    private SQLiteDatabase database;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(
                "com.galvovex.mediacloud.provider.collectprovider", "collectlib",
                1);
        // "#" matches only a numeric segment, so collectlib/7 is an item URI and collectlib/abc
        // matches nothing.
        uriMatcher.addURI(
                "com.galvovex.mediacloud.provider.collectprovider",
                "collectlib/#", 2);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new ReaderDbHelper(getContext());
        database = dbHelper.getWritableDatabase();
        return database == null ? false : true;
    }

    @Override
    public String getType(Uri uri) {
        // Item URIs get the single-row cursor type and table URIs the directory type; any other
        // URI throws.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.founder.collect";
            case 2:
                return "vnd.android.cursor.item/vnd.founder.collect";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

        // Only the table URI takes inserts; an item URI such as collectlib/7 throws because the
        // row id is assigned by the database.
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues values;

        if (initialValues != null) {
            // The defaults below are added to this copy, so the caller's ContentValues is left as
            // it was passed.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        Long now = Long.valueOf(System.currentTimeMillis());

        // Only absent keys get defaults; a key that is present with a null value is kept and
        // stored as NULL.
        if (!values.containsKey("COLLECT_TITLE"))
            values.put("COLLECT_TITLE", "");
        if (!values.containsKey("COLLECT_ABSTRACT"))
            values.put("COLLECT_ABSTRACT", "");
        if (!values.containsKey("COLLECT_ICON"))
            values.put("COLLECT_ICON", "");
        if (!values.containsKey("COLLECT_MIDDLE"))
            values.put("COLLECT_MIDDLE", "");
        if (!values.containsKey("COLLECT_URL"))
            values.put("COLLECT_URL", "");

        // A missing COLLECT_TIME is set to the insert moment in milliseconds since the epoch.
        if (!values.containsKey("COLLECT_TIME"))
            values.put("COLLECT_TIME", now);

        // Missing numeric ids default to 0 rather than NULL.
        if (!values.containsKey("COLLECT_NEWSID")) {
            values.put("COLLECT_NEWSID", Integer.valueOf(0));
        }

        if (!values.containsKey("COLLECT_SHARE_URL"))
            values.put("COLLECT_SHARE_URL", "");

        if (!values.containsKey("COLLECT_ATTID")) {
            values.put("COLLECT_ATTID", Integer.valueOf(0));
        }

        long rowId = database.insert("collectlib", null, values);

        // insert returns -1 on failure, so only a positive id builds a row URI; for example, id 7
        // gives CONTENT_URI with "/7" appended.
        if (rowId > 0L) {
            Uri collectUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(collectUri, null);
            return collectUri;
        } else {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A query builder is used so that an item URI can add its own _id condition, which the
        // builder joins with the caller's selection using AND.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("collectlib");

        if (uriMatcher.match(uri) == 2) {
            // For collectlib/7 the path segments are ["collectlib", "7"], so index 1 is the id and
            // the added condition is _id=7.
            qb.appendWhere("_id=" + (String) uri.getPathSegments().get(1));
        }
        String orderBy;
        // A null or empty sortOrder falls back to ascending _id, which is the order the rows were
        // inserted.
        if (TextUtils.isEmpty(sortOrder))
            orderBy = "_id";
        else {
            orderBy = sortOrder;
        }

        Cursor c = qb.query(database, projection, selection, selectionArgs,
                null, null, orderBy);

        // Registers the cursor on the request URI, so notifyChange calls from insert, update and
        // delete mark it as changed.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        // The cursor comes back already positioned on its first row, or past the end when empty,
        // so callers should read the current row before calling moveToNext.
        c.moveToFirst();
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = database.update("collectlib", values, selection, selectionArgs);

                break;
            case 2:
                // For collectlib/7 with selection "COLLECT_NEWSID=?", the WHERE becomes "_id=7 AND
                // (COLLECT_NEWSID=?)"; selectionArgs fill only the caller's placeholders.
                String noteId = (String) uri.getPathSegments().get(1);
                count = database.update(
                        "collectlib",
                        values,
                        "_id="
                                + noteId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection
                                + ')' : ""), selectionArgs);

                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Notifies on the URI passed in even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                // With a table URI and a null selection, every row in collectlib is deleted.
                count = database.delete("collectlib", selection, selectionArgs);

                break;
            case 2:
                // Builds the WHERE the same way as update: the row id from the path, ANDed with
                // the caller's selection when one is given.
                String noteId = (String) uri.getPathSegments().get(1);
                count = database.delete(
                        "collectlib",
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
