/*
 * Holds a column list's version record: the att type, the site id and the server's version stamp.
 * All three are plain fields with a getter and setter each, and there is no other logic.
 */
package com.galvovex.product.bean;

import java.io.Serializable;

/**
 * Version record of a column list: which parent column (att type) of which site was fetched, and
 * the version stamp the server gave that list. ContentCache stores it through NewsColumnAttDb so
 * a later fetch can tell whether the columns changed.
 */
public class NewsColumnAttBean implements Serializable {

    /**
     * Together with newsSiteId, this tells which column list the version belongs to.
     */
    private int newsColumnAttType;
    private long newsColumnAttVersion;
    private int newsSiteId;

    public NewsColumnAttBean() {
    }

    public int getNewsColumnAttType() {
        return newsColumnAttType;
    }

    public void setNewsColumnAttType(int newsColumnAttType) {
        this.newsColumnAttType = newsColumnAttType;
    }

    public long getNewsColumnAttVersion() {
        return newsColumnAttVersion;
    }

    public void setNewsColumnAttVersion(long newsColumnAttVersion) {
        this.newsColumnAttVersion = newsColumnAttVersion;
    }

    public int getNewsSiteId() {
        return newsSiteId;
    }

    public void setNewsSiteId(int newsSiteId) {
        this.newsSiteId = newsSiteId;
    }
}
