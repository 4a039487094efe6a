/*
 * An immutable pair of a media bucket id and its display name, used as one folder entry; toString
 * gives the name alone.
 */
package com.galvovex.product.util.multiplechoicealbun.media;

import android.content.Context;

import com.galvovex.product.R;

public class AlbumFolder {

    private final String bucketId;
    private final String bucketName;

    public AlbumFolder(String bucketId, String bucketName) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    @Override
    public String toString() {
        return bucketName;
    }

    /**
     * The bucket id is null here, unlike entries built from query rows.
     */
    public static AlbumFolder createAllFolder(Context context) {
        return new AlbumFolder(null, context.getString(R.string.album_all));
    }

}
