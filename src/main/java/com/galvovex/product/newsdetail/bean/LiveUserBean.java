/*
 * Read-only wrapper for an online-user count; without a setter it is set only reflectively and
 * otherwise stays 0.
 */
package com.galvovex.product.newsdetail.bean;

/**
 * data of the live/users?id= reply: the number of users online in a live.
 */
public class LiveUserBean {

    private int count;

    public int getCount() {
        return count;
    }
}
