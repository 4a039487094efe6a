/*
 * Reads image rows from the external MediaStore, newest first by date added, to build the folder
 * list and the file path lists for one bucket or for all images. getFolders starts with the
 * all-images entry and then appends one AlbumFolder per distinct bucket id from an unmanaged
 * cursor that it closes itself. The two path queries use managedQuery on the activity, which ties
 * the cursor to that activity, and they close it by hand only below API level 14.
 */
package com.galvovex.product.util.multiplechoicealbun.media;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ImageQuery {
    public static List<AlbumFolder> getFolders(Context context) {
        ArrayList<AlbumFolder> allImageFolders = null;
        Cursor cursor = null;
        // A null context returns null, not an empty list, so callers must check for null.
        if (context != null) {
            allImageFolders = new ArrayList<>();
            allImageFolders.add(AlbumFolder.createAllFolder(context));
            cursor = queryImages(context, CONTENT_URI);
            if (cursor != null) {
                collectFolders(cursor, allImageFolders);
                // not a managed cursor, so it is always closed here
                cursor.close();
            }
        }
        return allImageFolders;
    }


    public static ArrayList<String> queryPathsByBucket(Activity context, String bucketId) {
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = context.managedQuery(
                CONTENT_URI,
                PROJECTION,
                MediaStore.Images.Media.BUCKET_ID + " = ?",
                new String[]{bucketId},
                MediaStore.Images.Media.DATE_ADDED + " desc");
        // Walks the cursor by position, so paths keep the newest-first order of the query; an
        // empty bucket gives an empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result.add(cursor.getString(dataColumn));
        }
        if (Build.VERSION.SDK_INT < 14) {
            cursor.close();
        }
        return result;
    }

    public static ArrayList<String> queryAllPaths(Activity context) {
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = context.managedQuery(
                CONTENT_URI,
                PROJECTION,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " desc");
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result.add(cursor.getString(dataColumn));
        }
        if (Build.VERSION.SDK_INT < 14) {
            cursor.close();
        }
        return result;
    }

    /**
     * Keeps the first row seen for each bucket id, and rows arrive newest first, so folders are
     * listed in the order of each bucket's newest image. A row whose read throws is printed and
     * skipped rather than ending the scan.
     */
    public static void collectFolders(Cursor cursor, ArrayList<AlbumFolder> buffer) {
        HashSet<String> categories = new HashSet<>();
        int bucketId = cursor.getColumnIndex("bucket_id");
        int bucketName = cursor.getColumnIndex("bucket_display_name");
        if (cursor.moveToFirst()) {
            do {
                try {
                    String bucketIdValue = cursor.getString(bucketId);
                    // HashSet.add returns false for an id already seen, which drops duplicate
                    // buckets; a null id is also kept only once.
                    if (categories.add(bucketIdValue)) {
                        buffer.add(new AlbumFolder(bucketIdValue, cursor.getString(bucketName)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
    }

    public static Cursor queryImages(Context context, Uri uri) {
        return context.getContentResolver().query(uri, PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
    }


    /**
     * DATA holds the file path read by the path queries, and the two bucket columns feed
     * collectFolders.
     */
    public static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.MINI_THUMB_MAGIC,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID
    };
    public static final Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

}
