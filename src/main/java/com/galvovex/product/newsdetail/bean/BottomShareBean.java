/*
 * Pairs a share channel's label with its icon resource id, both set once in the constructor and
 * then only read.
 */
package com.galvovex.product.newsdetail.bean;

/**
 * One channel of the bottom share sheet: its name and its icon (a drawable resource id).
 */
public class BottomShareBean {

    private String name;
    private int iconUrl;

    public BottomShareBean(String name, int iconUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public int getIconUrl() {
        return iconUrl;
    }
}
