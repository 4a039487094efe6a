/*
 * Holds one paper article's text and metadata as plain strings; fileId is a string here, while the
 * layout reply gives it as an int.
 */
package com.galvovex.product.digital.epaper.bean;

import java.io.Serializable;

/**
 * Reply of getPaperArticle: one article of a paper page.
 */
public class EpaperNewsDetailResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String fileId;
    public String title;
    public String subtitle;
    public String introTitle;
    public String author;
    public String source;
    public String publishtime;
    public String content;
    public String shareUrl;
}
