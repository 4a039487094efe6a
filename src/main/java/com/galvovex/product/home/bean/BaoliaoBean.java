/*
 * Mutable holder for one media item of a tip-off, with plain getters and setters. It is
 * Serializable, so instances can travel through Java serialization, for example as Intent extras.
 */
package com.galvovex.product.home.bean;

import java.io.Serializable;

/**
 * One picked media file of a tip-off (baoliao): mediaType 0 picture, 1 video, -1 the "add"
 * placeholder; url is the local path, pictureUrl the thumbnail (a video's first frame), fileName
 * the name it is uploaded under, progress the upload percentage (-1 while not uploading).
 */
public class BaoliaoBean implements Serializable {

    private String url;
    private String pictureUrl;
    private String fileName;
    /**
     * Defaults to 0, so an item whose type is never set counts as a picture, not as the
     * placeholder.
     */
    private int mediaType;
    /**
     * Starts at -1, so a new item reads as not uploading until setProgress is called. Setting it
     * back to -1 restores that state.
     */
    private int progress = -1;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
