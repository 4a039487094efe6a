/*
 * A Gson bean for one favorite, plus the wrapper for the myFav reply's data. Fields take their
 * JSON keys by name. The numeric ones are ints, so a missing id or type reads as 0 (an article,
 * plain type). Everything else stays as the server's strings, or null when absent.
 */
package com.galvovex.product.memberCenter.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One favorite of the member, as the "myFav" reply lists them
 * (data: {"list":[{"articleID":..,"type":..,"articleType":..,"title":..,...}]}).
 * type is the kind of favorite (0 an article, 1 a live, ...); articleType the article's own type
 * (0 plain, 1 gallery, 2 video, 4 link, 7 activity, 14 special, 15 audio ...).
 */
public class MyCollection implements Serializable {

    private int articleID;
    /**
     * Default 0 when absent, which reads as an article favorite.
     */
    private int type;
    private int articleType;
    private int linkID;
    private String title;
    private String imgUrl;
    private String url;
    private String contentUrl;
    private String time;
    private String column;
    private String tag;

    public int getArticleID() {
        return articleID;
    }

    public int getType() {
        return type;
    }

    public int getArticleType() {
        return articleType;
    }

    public int getLinkID() {
        return linkID;
    }

    public String getTitle() {
        return title;
    }

    /** The list picture. */
    public String getImgUrl() {
        return imgUrl;
    }

    /** The address a link article opens; also the picture handed to detail screens. */
    public String getUrl() {
        return url;
    }

    /** The address of the article's JSON content. */
    public String getContentUrl() {
        return contentUrl;
    }

    /** When the favorite was made. */
    public String getTime() {
        return time;
    }

    /** The name of the article's column. */
    public String getColumn() {
        return column;
    }

    /** The article's tags, separated by ";" when there are several. */
    public String getTag() {
        return tag;
    }

    /** The "data" object of the myFav reply. */
    public static class CollectionResponse implements Serializable {
        /**
         * A public field read directly; null when the reply has no list key, empty for an empty
         * array.
         */
        public ArrayList<MyCollection> list;
    }
}
