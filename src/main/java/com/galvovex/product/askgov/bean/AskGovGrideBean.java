package com.galvovex.product.askgov.bean;

import java.io.Serializable;

/**
 * One cell of a media grid on the submit screens. type 0 is a picture, 1 a video and 2 the
 * "camera_default" add placeholder; mediaType is the matching "picture" or "video". formNet marks
 * media that is already on the server (url is then a web address, nothing to upload).
 */
public class AskGovGrideBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String videoThumbnail;
    private String fileName;
    private String mediaType;
    private int type;
    private boolean formNet;
    /** Upload progress in percent, 0 until the upload reports. */
    private int progress;

    public AskGovGrideBean(String url, String fileName, String mediaType, int type) {
        this(url, fileName, mediaType, type, false);
    }

    public AskGovGrideBean(String url, String fileName, String mediaType, int type, boolean formNet) {
        this.url = url;
        this.fileName = fileName;
        this.mediaType = mediaType;
        this.type = type;
        this.formNet = formNet;
    }

    public AskGovGrideBean(String url, String videoThumbnail, String fileName, String mediaType, int type) {
        this(url, videoThumbnail, fileName, mediaType, type, false);
    }

    public AskGovGrideBean(String url, String videoThumbnail, String fileName, String mediaType, int type, boolean formNet) {
        this(url, fileName, mediaType, type, formNet);
        this.videoThumbnail = videoThumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getType() {
        return type;
    }

    public boolean isFormNet() {
        return formNet;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "AskGovGrideBean{url='" + url + "', type=" + type + ", mediaType='" + mediaType + "'}";
    }
}
