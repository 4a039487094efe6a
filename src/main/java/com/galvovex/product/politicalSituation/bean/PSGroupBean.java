/*
 * Describes one leader category. Gson fills it from the category response, and the presenter hands
 * the resulting list to the view unchanged.
 */
package com.galvovex.product.politicalSituation.bean;

import java.io.Serializable;

public class PSGroupBean implements Serializable {
    private int catID;
    private String catCode;
    private int clickCount;
    private String catName;

    /**
     * Sets only id and name, so catCode stays null and clickCount stays 0 until their setters run.
     */
    public PSGroupBean(int catID,String catName){
        this.catID = catID;
        this.catName = catName;
    }

    public int getCatID() {
        return catID;
    }

    public void setCatID(int catID) {
        this.catID = catID;
    }

    public String getCatCode() {
        return catCode;
    }

    public void setCatCode(String catCode) {
        this.catCode = catCode;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
