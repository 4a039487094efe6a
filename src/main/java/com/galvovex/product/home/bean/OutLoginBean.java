/*
 * Event with a single optional name, which stays null unless setName is called.
 */
package com.galvovex.product.home.bean;

/**
 * Posted after the member logged out.
 */
public class OutLoginBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
