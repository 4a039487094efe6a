/*
 * Minimal related-item record with public fields only: id, title, type, cover picture url and
 * publish time as text.
 */
package com.galvovex.product.newsdetail.bean;

import java.io.Serializable;

/**
 * An article of the "related" list of a video article.
 */
public class VideoRecommendBean implements Serializable {

    public int fileId;
    public String title;
    public int articleType;
    public String pic1;
    public String publishtime;
}
