/*
 * Two ways lead into one SQLite table. List code builds the class with a Context and calls the
 * typed methods, and the system-created provider forwards the ContentProvider calls. Both go
 * through db(), which opens the shared static connection on first use, or again after it was
 * closed, and creates the table when needed. Rows are keyed by id plus type, so a comment and an
 * answer with the same id are kept apart, and every write replaces the row with that key.
 */
package com.galvovex.product.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.question.bean.QuestionAnwserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments (and question answers) the user has praised on this device, in the table
 * commentpraiselib of reader.db (opened through ReaderDbHelper; the table is created here when it
 * is missing). A row holds the praised item's id, its kind (comment or answer), the article it
 * belongs to, its text and its praise count once praised, so a list can show the praised icon and
 * that count again.
 *
 * Like the other providers it serves the table under {@link #CONTENT_URI}; the lists use it
 * directly through {@code new CommentPraiseProvider(context)} and the lookup and save methods.
 */
public class CommentPraiseProvider extends ContentProvider {

    public static final String AUTHORITY = "com.galvovex.mediacloud.provider.commentpraiseprovider";
    public static final String TABLE = "commentpraiselib";
    /**
     * The provider methods ignore the Uri they receive, so this URI only routes requests to the
     * provider.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    private static final String COLUMN_ID = "PRAISED_ID";
    private static final String COLUMN_TYPE = "PRAISED_TYPE";
    private static final String COLUMN_ARTICLE_ID = "ARTICLE_ID";
    private static final String COLUMN_CONTENT = "CONTENT";
    private static final String COLUMN_COUNT = "PRAISE_COUNT";
    private static final String COLUMN_TIME = "PRAISE_TIME";

    /**
     * Stored in PRAISED_TYPE to tell comment rows from answer rows.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_ANSWER = 1;

    /**
     * IF NOT EXISTS lets this statement run each time the connection is opened without failing on
     * an existing table.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + COLUMN_ID + " integer not null,"
            + COLUMN_TYPE + " integer not null,"
            + COLUMN_ARTICLE_ID + " integer,"
            + COLUMN_CONTENT + " text,"
            + COLUMN_COUNT + " integer,"
            + COLUMN_TIME + " long,"
            + "PRIMARY KEY (" + COLUMN_ID + "," + COLUMN_TYPE + "))";

    /** One connection for all stores and the provider, opened on first use. */
    private static SQLiteDatabase database;

    /**
     * Null for the instance the system creates; db() then uses the provider's own getContext().
     */
    private Context storeContext;

    /** Used by the system when the provider is declared in the manifest. */
    public CommentPraiseProvider() {
    }

    /** The praise store of the comment and answer lists. */
    public CommentPraiseProvider(Context context) {
        // The application context is kept when there is one, so the store does not hold on to an
        // activity.
        this.storeContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ---- the store, as the lists use it ----

    /** The praised comment with this id (its id, article, text and praise count), or null. */
    public Comment getPraisedComment(int commentId) {
        // Only comment rows are matched; an answer with the same id is not returned here.
        Cursor cursor = db().query(TABLE, null, COLUMN_ID + "=? AND " + COLUMN_TYPE + "=?",
                new String[]{String.valueOf(commentId), String.valueOf(TYPE_COMMENT)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The row is turned back into a Comment through the JSON keys its constructor
            // receives: id, articleID, content and countPraise.
            JSONObject json = new JSONObject();
            json.put("id", commentId);
            json.put("articleID", cursor.getInt(cursor.getColumnIndex(COLUMN_ARTICLE_ID)));
            json.put("content", cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
            json.put("countPraise", cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT)));
            return new Comment(json);
        } catch (JSONException e) {
            // A JSON failure still returns a non-null Comment, so the caller sees the comment as
            // praised.
            return new Comment();
        } finally {
            cursor.close();
        }
    }

    /** Same as {@link #getPraisedComment}: non-null when the comment was praised. */
    public Comment getPraise(int commentId) {
        return getPraisedComment(commentId);
    }

    /** Same as {@link #getPraisedComment}: non-null when the comment was praised. */
    public Comment queryPraise(int commentId) {
        return getPraisedComment(commentId);
    }

    /** The praise count stored with the answer with this id, or null when it was not praised. */
    public Integer findPraise(int answerId) {
        Cursor cursor = db().query(TABLE, new String[]{COLUMN_COUNT}, COLUMN_ID + "=? AND " + COLUMN_TYPE + "=?",
                new String[]{String.valueOf(answerId), String.valueOf(TYPE_ANSWER)}, null, null, null);
        try {
            // Only the count column is projected, so it is read at index 0; when there is no row,
            // null means the answer was not praised.
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Records that the comment was praised, with its current text and praise count. */
    public void savePraise(Comment comment) {
        if (comment == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, comment.getId());
        values.put(COLUMN_TYPE, TYPE_COMMENT);
        values.put(COLUMN_ARTICLE_ID, comment.getArticleID());
        values.put(COLUMN_CONTENT, comment.getContent());
        values.put(COLUMN_COUNT, comment.getCountPraise());
        // Records the time of the praise; the store's lookups do not read it.
        values.put(COLUMN_TIME, System.currentTimeMillis());
        // CONFLICT_REPLACE overwrites an earlier row with the same id and type, so praising again
        // refreshes the text and count instead of failing.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Same as {@link #savePraise(Comment)}. */
    public void addPraise(Comment comment) {
        savePraise(comment);
    }

    /** Records that the answer was praised, with its praise count. */
    public void addPraise(QuestionAnwserBean answer) {
        if (answer == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Answer rows keep only id, type, count and time; article and content stay null.
        values.put(COLUMN_ID, answer.getFiledId());
        values.put(COLUMN_TYPE, TYPE_ANSWER);
        values.put(COLUMN_COUNT, answer.getPariseCount());
        values.put(COLUMN_TIME, System.currentTimeMillis());
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Records the praise of the comment, or removes it when the comment is recorded as praised
     * already (the article page reports each tap on a comment's praise button).
     */
    public void togglePraise(Comment comment) {
        if (comment == null) {
            return;
        }
        // For example, comment 42 with no row is saved on the first tap; the second tap finds the
        // row and deletes it.
        if (getPraisedComment(comment.getId()) != null) {
            db().delete(TABLE, COLUMN_ID + "=? AND " + COLUMN_TYPE + "=?",
                    new String[]{String.valueOf(comment.getId()), String.valueOf(TYPE_COMMENT)});
        } else {
            savePraise(comment);
        }
    }

    private SQLiteDatabase db() {
        // The class lock serializes the first open, so all instances and the provider share one
        // connection.
        synchronized (CommentPraiseProvider.class) {
            if (database == null || !database.isOpen()) {
                Context context = storeContext != null ? storeContext : getContext();
                database = new ReaderDbHelper(context).getWritableDatabase();
                // Runs only when the connection is opened or reopened, not on every call.
                database.execSQL(CREATE_TABLE);
            }
            return database;
        }
    }

    // ---- the content provider ----

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The Uri passed in is returned as is, not a row URI.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Projection, selection and order come straight from the caller; the Uri plays no part in
        // which rows are read.
        return db().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(TABLE, values, selection, selectionArgs);
    }
}
