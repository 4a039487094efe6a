/*
 * Records blocked comments and reads back the blocked comment ids for one user and article,
 * through the content provider at CommentBlackProvider.CONTENT_URI. One lazily created instance is
 * shared and holds no state.
 */
package com.galvovex.product.newsdetail.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.provider.CommentBlackProvider;
import com.galvovex.product.util.StringUtils2;

import java.util.ArrayList;

public class CommentBlackRepository {

    private static CommentBlackRepository instance;

    private CommentBlackRepository() {
    }

    /**
     * Same double-checked lazy creation: the check inside the lock stops a second instance.
     */
    public static CommentBlackRepository getInstance() {
        if (instance == null) {
            synchronized (CommentBlackRepository.class) {
                if (instance == null) {
                    instance = new CommentBlackRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Empty user, news and comment ids are stored as 0. Rows for a signed-out user or an unknown
     * article therefore share the key that getBlackCommentIds builds from the same empty input.
     */
    public boolean addBlackComment(String userId, String newsId, String commentId,String commentContent,String  commentUserId) {
        //处理空userId和newsId
        if (StringUtils2.isEmpty(userId)) {
            userId = "0";
        }
        if (StringUtils2.isEmpty(newsId)) {
            newsId = "0";
        }
        if (StringUtils2.isEmpty(commentId)) {
            commentId = "0";
        }

        Uri uri = CommentBlackProvider.CONTENT_URI;
        // 设置更新内容
        ContentValues values = new ContentValues();
        values.put("USERID", userId);
        values.put("NEWSID", newsId);
        values.put("COMMENTID", commentId);
        // The comment text and author id skip the empty check and are stored as given.
        values.put("COMMENT_CONTENT", commentContent);
        values.put("COMMENT_USERID", commentUserId);

        ReaderApplication.getInstance()
                .getContentResolver()
                .insert(uri, values);

        return uri != null;

    }

    //获取屏蔽过的评论ids
    public ArrayList<Integer> getBlackCommentIds(String userId, String newsId) {
        //处理空userId和newsId
        if (StringUtils2.isEmpty(userId)) {
            // Uses the same substitution with 0 as addBlackComment; without it, an empty id here
            // could never match a stored 0.
            userId = "0";
        }
        if (StringUtils2.isEmpty(newsId)) {
            newsId = "0";
        }

        Uri uri = CommentBlackProvider.CONTENT_URI;
        String[] projection = new String[]{"USERID", "NEWSID", "COMMENTID"};
        // Both the user id and the news id must match; only COMMENTID is read back.
        String where = "USERID =  ? and NEWSID= ?";
        Cursor cursor = ReaderApplication.getInstance()
                .getContentResolver()
                .query(uri, projection, where, new String[]{userId, newsId}, null);

        ArrayList<Integer> blackComments = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // A COMMENTID that is not a decimal integer throws in Integer.valueOf and is
                // silently skipped; stored ids of 12, x9 and an empty string yield just [12].
                try {
                    String commentId = cursor.getString(cursor.getColumnIndex("COMMENTID"));
                    if (!StringUtils2.isEmpty(commentId)) {
                        blackComments.add(Integer.valueOf(commentId));
                    }
                } catch (Exception e) {
                }
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Never null; it is empty when nothing matched or the cursor was null.
        return blackComments;
    }


}
