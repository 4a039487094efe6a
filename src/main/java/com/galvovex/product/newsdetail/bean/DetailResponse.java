/*
 * Gallery-side model of a picture article, built from JSON text by objectFromData with Gson, which
 * also fills the nested ImagesEntity and ImagearrayEntity lists. It reuses NewsDetailResponse's
 * RelatedEntity and InfoBean types for related articles and share info, so those parts have one
 * shape in both models. A few setters let callers patch the title, id, subtitle and share link
 * after parsing. getImages hands out the list that Gson built, not a copy.
 */
package com.galvovex.product.newsdetail.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail of a picture article (图集) as the gallery screens read it: images[0].imagearray
 * holds the pictures with their captions.
 */
public class DetailResponse implements Serializable {

    private String fileId;
    private String title;
    private String subtitle;
    private String attAbstract;
    private String shareUrl;
    private String shareContent;
    private String sharePicUrl;
    private int discussClosed;
    /**
     * Stays null when the reply has no images key, so callers reading images[0] must check for
     * null and for size first.
     */
    private List<ImagesEntity> images;
    /**
     * Typed as ArrayList rather than List, so the value can be put straight into a Bundle as a
     * Serializable.
     */
    private ArrayList<NewsDetailResponse.RelatedEntity> related;
    private NewsDetailResponse.InfoBean info;

    /**
     * Returns null for blank or unreadable text.
     */
    public static DetailResponse objectFromData(String str) {
        // trim() makes whitespace-only text count as blank, so "   " returns null without reaching
        // Gson.
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        try {
            // A fresh Gson per call: fields the JSON lacks stay null or 0, and keys with no
            // matching field are ignored.
            return new Gson().fromJson(str, DetailResponse.class);
        } catch (JsonParseException | IllegalStateException e) {
            // The trace is only printed, so the caller sees null and cannot tell blank input from
            // malformed input.
            e.printStackTrace();
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAttAbstract() {
        return attAbstract;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public int getDiscussClosed() {
        return discussClosed;
    }

    public List<ImagesEntity> getImages() {
        return images;
    }

    public ArrayList<NewsDetailResponse.RelatedEntity> getRelated() {
        return related;
    }

    public NewsDetailResponse.InfoBean getInfo() {
        return info;
    }

    /**
     * Gson builds one of these per element of the images array; its only content is the picture
     * list.
     */
    public static class ImagesEntity implements Serializable {

        private List<ImagearrayEntity> imagearray;

        public List<ImagearrayEntity> getImagearray() {
            return imagearray;
        }

        /**
         * One picture and its caption.
         */
        public static class ImagearrayEntity implements Serializable {

            private String imageUrl;
            private String summary;

            /**
             * Empty constructor for building an entry and filling it through the setters.
             */
            public ImagearrayEntity() {
            }

            /**
             * Builds an entry from a url alone and leaves summary null.
             */
            public ImagearrayEntity(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            /**
             * Reads {"imageUrl":...,"summary":...}; null for blank or unreadable text.
             */
            public static ImagearrayEntity objectFromData(String str) {
                // Same blank rule as the outer objectFromData: null, "" or whitespace returns
                // null.
                if (str == null || str.trim().length() == 0) {
                    return null;
                }
                try {
                    return new Gson().fromJson(str, ImagearrayEntity.class);
                } catch (JsonParseException | IllegalStateException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }
        }
    }
}
