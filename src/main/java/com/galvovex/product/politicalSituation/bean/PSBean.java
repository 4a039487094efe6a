/*
 * Holds the parsed body of the category and leader-list responses: Gson fills leaders or cats from
 * the JSON, and a list absent from the response stays null.
 */
package com.galvovex.product.politicalSituation.bean;

import java.io.Serializable;
import java.util.List;

public class PSBean implements Serializable{
    private List<PSLeaderInfoBean> leaders;     //领导列表
    private List<PSGroupBean> cats;     //分类列表

    //领导列表
    public List<PSLeaderInfoBean> getLeaders() {
        return leaders;
    }

    public void setLeaders(List<PSLeaderInfoBean> leaders) {
        this.leaders = leaders;
    }

    public List<PSGroupBean> getCats() {
        return cats;
    }

    public void setCats(List<PSGroupBean> cats) {
        this.cats = cats;
    }

}
