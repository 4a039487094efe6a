/*
 * Gson target for the object that TelevisionPresenter takes from a getTvChannel reply; it has no
 * setters, so only Gson fills it.
 */
package com.galvovex.product.tvOrbroadcast.bean;

import java.io.Serializable;

/**
 * One channel as the detail request returns it; the page uses its name and logo for sharing.
 */
public class TelevisionDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * The presenter treats a null name as a failed reply.
     */
    private String name;
    private String icon;
    private String description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }
}
