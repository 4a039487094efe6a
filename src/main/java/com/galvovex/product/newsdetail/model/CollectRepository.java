/*
 * Saves, removes and looks up saved article rows through the content provider at
 * CollectProvider.CONTENT_URI, using the application's ContentResolver. One lazily created
 * instance is shared. It holds no state, and every lookup or delete matches rows on the
 * COLLECT_NEWSID column.
 */
package com.galvovex.product.newsdetail.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.provider.CollectColumns;
import com.galvovex.product.provider.CollectProvider;

public class CollectRepository {

    private static CollectRepository instance;

    private CollectRepository() {
    }

    /**
     * The check outside the lock avoids locking after the first call, and the repeated check
     * inside it keeps two threads from both creating an instance.
     */
    public static CollectRepository getInstance() {
        if (instance == null) {
            synchronized (CollectRepository.class) {
                if (instance == null) {
                    instance = new CollectRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Stores an entry that is not e-paper, so COLLECT_EXTRADATA is left unset.
     */
    public boolean addCollect(String title, String sumary, String nid, String attId, String dataType) {
        return addCollect(title,sumary,nid,attId,dataType,false);
    }
    public boolean addCollect(String title, String sumary, String nid, String attId, String dataType,boolean epaper) {
        Uri uri = CollectProvider.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put("COLLECT_TITLE", title);
        // The summary argument is stored in the COLLECT_ICON column.
        values.put("COLLECT_ICON", sumary);
        values.put("COLLECT_NEWSID", nid);
        values.put("COLLECT_ATTID", attId);
        values.put("COLLECT_DATATYPE", dataType);
        // An e-paper entry is marked by the text isPdf in COLLECT_EXTRADATA; other entries leave
        // that column out.
        if (epaper) {
            values.put("COLLECT_EXTRADATA", "isPdf");
        }

        Uri insertUri = ReaderApplication.getInstance()
                .getContentResolver()
                .insert(uri, values);

        // Success means only that insert returned a row Uri; a null Uri reports false.
        if (insertUri != null) {
            return true;
        } else {
            return false;
        }
    }

    // 删除收藏
    public boolean deleteCollect(String nid) {
        Uri uri = CollectProvider.CONTENT_URI;
        // 设置更新内容
        ContentValues values = new ContentValues();

        //查询文章Id为nid对应的收藏信息
        String where = "COLLECT_NEWSID = ?";
        // String.valueOf turns a null nid into the text "null", so a null id matches only rows
        // stored with that text.
        String[] whereArgs = new String[]{String.valueOf(nid)};
        Cursor cursor = ReaderApplication.getInstance()
                .getContentResolver()
                .query(uri, CollectColumns.collectProjection, where, whereArgs, null);

        int deleteNum = 0;
        // delete runs only when the query found a row, so an id that was never saved returns false
        // without calling delete.
        if (cursor != null && cursor.getCount() > 0) {
            // 删除
            deleteNum = ReaderApplication.getInstance()
                    .getContentResolver()
                    .delete(uri, "COLLECT_NEWSID = ?", whereArgs);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return deleteNum > 0;
    }

    //根据文章Id查询文章是否收藏
    public boolean isCollected(String nid) {
        Uri uri = CollectProvider.CONTENT_URI;
        String where = "COLLECT_NEWSID = ?";
        Cursor cursor = ReaderApplication.getInstance()
                .getContentResolver()
                .query(uri, CollectColumns.collectProjection, where, new String[]{String.valueOf(nid)}, null);

        // True when at least one row has this id; rows left by repeated addCollect calls still
        // count.
        boolean isCollected = cursor != null && cursor.getCount() > 0;

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return isCollected;
    }

}
