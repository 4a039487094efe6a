/*
 * Read-only holder for a campaign's content and sign-up window. With no setters or constructor
 * arguments, its fields are set only reflectively, for example by a JSON reader.
 */
package com.galvovex.product.newsdetail.bean;

/**
 * Detail of a campaign (activity) article: its content and its sign-up window (epoch
 * milliseconds).
 */
public class ActivityDetailBean {

    private String content;
    private long startTime;
    private long endTime;

    public String getContent() {
        return content;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
