/*
 * Holds four public int counters for one article; any field that the reader does not set stays 0.
 */
package com.galvovex.product.newsdetail.bean;

import java.io.Serializable;

/**
 * Reply of counts?id=&amp;source=&amp;siteID=: the read, praise, comment and share counts of an
 * article.
 */
public class CountsBean implements Serializable {

    public int countClick;
    public int countPraise;
    public int countDiscuss;
    public int countShare;
}
