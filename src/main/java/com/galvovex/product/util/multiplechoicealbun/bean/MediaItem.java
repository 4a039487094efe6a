/*
 * Immutable pair of a picked file's path and the path of the picture shown for it; being
 * Serializable, it can be put into an Intent or Bundle as is.
 */
package com.galvovex.product.util.multiplechoicealbun.bean;

import java.io.Serializable;

/**
 * One picked picture or video: the file's path and the path of the picture shown for it (the
 * picture itself, or a frame of the video).
 */
public class MediaItem implements Serializable {

    private final String path;
    private final String thumbnailPath;

    public MediaItem(String path, String thumbnailPath) {
        this.path = path;
        this.thumbnailPath = thumbnailPath;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
