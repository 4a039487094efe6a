/*
 * Writes and reads a per-user article blacklist kept in articleblacklistlib. addToBlacklist stores
 * one row per user and article, replacing an empty user id, article id or type with "0".
 * getBlacklistedNewsIds reads back one user's NEWSID values as integers. Each method opens the
 * database again through its own ReaderDbHelper and stores it in the database field, so no
 * connection is held between calls.
 */
package com.galvovex.product.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvovex.product.util.StringUtils2;

import java.util.ArrayList;

public class ArticleBlacklistStore {

    private ReaderDbHelper dbHelper = null;

    private SQLiteDatabase database = null;

    private Context context = null;

    /**
     * Only the helper is built here; no database file is opened until one of the methods runs.
     */
    public ArticleBlacklistStore(Context context) {
        this.context = context;
        dbHelper = new ReaderDbHelper(this.context);
    }

    /**
     * 文章加入黑名单时调用
     */
    public boolean addToBlacklist(String userId, String newsId, String articleType, String newsTitle) {
        // USERID and NEWSID are NOT NULL in the table, and the "0" fallback keeps an empty id from
        // reaching the insert as null or "".
        if (StringUtils2.isEmpty(userId)) {
            userId = "0";
        }
        if (StringUtils2.isEmpty(newsId)) {
            newsId = "0";
        }
        if (StringUtils2.isEmpty(articleType)) {
            articleType = "0";
        }

        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("USERID", userId);
        values.put("NEWSID", newsId);
        values.put("ARTICLETYPE", articleType);
        values.put("TITLE", newsTitle);
        // The table's primary key is (USERID, NEWSID), so adding the same article twice for one
        // user makes insert return -1.
        long rowId = database.insert("articleblacklistlib", null, values);
        database.close();
        // A new row gets a positive id, while -1 from a failed or duplicate insert gives false.
        return rowId > 0L;
    }

    /**
     * 根据用户id获取黑名单列表
     */
    public ArrayList<Integer> getBlacklistedNewsIds(String userId) {
        if (StringUtils2.isEmpty(userId)) {
            userId = "0";
        }
        database = dbHelper.getWritableDatabase();
        // An empty user id is looked up as "0", the same value addToBlacklist stores for it, so
        // both methods agree on which rows belong to an unnamed user.
        Cursor mCursor = database.query("articleblacklistlib",
                new String[]{"USERID", "NEWSID"}, "USERID =  ? ",
                new String[]{userId}, null, null, null);
        ArrayList<Integer> blacklistedNewsIdsList = new ArrayList<>();
        if(mCursor != null && mCursor.getCount()>0){
            while(mCursor.moveToNext()){
                // A NEWSID that Integer.valueOf cannot parse throws here; the empty catch skips
                // only that row and the loop carries on.
                try {
                    String newsIdStr = mCursor.getString(mCursor.getColumnIndex("NEWSID"));
                    if(!StringUtils2.isEmpty(newsIdStr)){
                        blacklistedNewsIdsList.add(Integer.valueOf(newsIdStr));
                    }
                } catch (Exception e) {
                }
            }
        }
        if(mCursor!=null && !mCursor.isClosed()){
            mCursor.close();
        }
        // The list is never null, and it is empty when the user has no rows or none could be
        // parsed.
        return blacklistedNewsIdsList;
    }
}
