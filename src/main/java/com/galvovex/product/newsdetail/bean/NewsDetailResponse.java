/*
 * The main article-detail model, read from JSON by objectFromData with Gson straight into public
 * fields. Typed fields hold ids, text and share data. subtitle and author are declared Object, so
 * Gson keeps whatever JSON shape arrives and callers must check the runtime type. The nested
 * ImagesBean, InfoBean and RelatedEntity hold the pictures, the short link and the related
 * articles. getFiledId turns the string id into an int for callers that need a number.
 */
package com.galvovex.product.newsdetail.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An article's detail (the getArticleContent reply). subtitle and author are kept as Gson reads
 * them (author is a JSON object, read as a map); images[0].imagearray holds the article's
 * pictures; related the related articles; info.urlShorter the short share link.
 */
public class NewsDetailResponse implements Serializable {

    public String fileId;
    public String title;
    /**
     * Declared Object, so a JSON string arrives as a String, an object as a map and a number as a
     * Double. Cast only after an instanceof check.
     */
    public Object subtitle;
    public String attAbstract;
    public String content;
    public int discussClosed;
    public int articleType;
    /**
     * A long, wider than the int ids elsewhere; any value above 2147483647 needs a long wherever
     * it is passed on.
     */
    public long columnID;
    public int linkID;
    public String editor;
    public String liability;
    public Object author;
    public String imageUrl;
    public String shareUrl;
    public String shareContent;
    public String sharePicUrl;
    /**
     * urlShorter exists both at top level and inside info; each getter reads its own field, and
     * neither falls back to the other.
     */
    public String urlShorter;
    public int xyAccountID;
    public String xyAccount;
    public String xyAccountIcon;
    /**
     * images and related stay null when the reply lacks them.
     */
    public ArrayList<ImagesBean> images;
    public ArrayList<RelatedEntity> related;
    public InfoBean info;

    /**
     * Returns null for blank or unreadable text.
     */
    public static NewsDetailResponse objectFromData(String str) {
        // Whitespace-only text counts as blank here as well, so it returns null without parsing.
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(str, NewsDetailResponse.class);
        } catch (JsonParseException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * fileId as a number; 0 when it is missing or not a number.
     */
    public int getFiledId() {
        try {
            // trim() lets " 42 " parse as 42. Inputs such as "abc", "" or "3000000000" (past the
            // int range) throw NumberFormatException and give 0.
            return fileId == null ? 0 : Integer.parseInt(fileId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public String getUrlShorter() {
        return urlShorter;
    }

    public InfoBean getInfo() {
        return info;
    }

    public ArrayList<RelatedEntity> getRelated() {
        return related;
    }

    public static class ImagesBean implements Serializable {

        public ArrayList<ImagearrayBean> imagearray;

        /**
         * One picture: its url, its caption (summary) and its kind (picType 2 is not shown in the
         * gallery).
         */
        public static class ImagearrayBean implements Serializable {

            public String imageUrl;
            public String summary;
            /**
             * Stays 0 when the reply omits it, and 0 is not the excluded value 2.
             */
            public int picType;
        }
    }

    public static class InfoBean implements Serializable {

        public String urlShorter;

        public String getUrlShorter() {
            return urlShorter;
        }
    }

    /**
     * A related article. articleType: 0 article, 1 pictures, 2 video, 3 special, 4/8/12 link,
     * 6 live, 101 and others as opened by the detail screen.
     */
    public static class RelatedEntity implements Serializable {

        /**
         * Unlike the outer class, the fields are private with getters only, so they are set only
         * reflectively, for example by Gson.
         */
        private int fileId;
        private int colID;
        private String colName;
        private int linkID;
        private int articleType;
        private String title;
        private String attAbstract;
        private String url;
        /**
         * Kept as text, not parsed here.
         */
        private String publishtime;
        private String multimediaLink;
        private int countPraise;

        public int getFileId() {
            return fileId;
        }

        public int getColID() {
            return colID;
        }

        public String getColName() {
            return colName;
        }

        public int getLinkID() {
            return linkID;
        }

        public int getArticleType() {
            return articleType;
        }

        public String getTitle() {
            return title;
        }

        public String getAttAbstract() {
            return attAbstract;
        }

        public String getUrl() {
            return url;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public String getMultimediaLink() {
            return multimediaLink;
        }

        public int getCountPraise() {
            return countPraise;
        }
    }
}
