/*
 * Plain carrier of a live article's text fields and praise count, passed as a Serializable extra;
 * every field is public and mutable.
 */
package com.galvovex.product.newsdetail.bean;

import java.io.Serializable;

/**
 * The live article handed to LivingListItemDetailActivity ("seeLiving" extra). fileId is the
 * live's id (the article's linkID).
 */
public class SeeLiving implements Serializable {

    public String fileId;
    public String title;
    public String content;
    public String publishtime;
    public String url;
    public String multimediaLink;
    public int countPraise;

    public SeeLiving() {
    }

    /**
     * Sets only fileId; every other field stays null or 0 until it is assigned.
     */
    public SeeLiving(String fileId) {
        this.fileId = fileId;
    }
}
