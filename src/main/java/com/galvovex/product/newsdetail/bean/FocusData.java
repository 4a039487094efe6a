/*
 * Mutable model of a followable author, with a getter and a setter for each field and no logic. It
 * is Serializable, so an instance can be passed whole between screens.
 */
package com.galvovex.product.newsdetail.bean;

import java.io.Serializable;

/**
 * An author (记者) the user can follow: id, name, duty, description and the page url, and whether
 * the user follows them.
 */
public class FocusData implements Serializable {

    private int id;
    private String name;
    private String duty;
    private String description;
    private String url;
    /**
     * The getter is isSubAuthor() but the setter is setIsSubAuthor(), so tools that pair accessors
     * by name may not match them. A field-based JSON reader maps the key "isSubAuthor".
     */
    private boolean isSubAuthor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSubAuthor() {
        return isSubAuthor;
    }

    public void setIsSubAuthor(boolean isSubAuthor) {
        this.isSubAuthor = isSubAuthor;
    }
}
