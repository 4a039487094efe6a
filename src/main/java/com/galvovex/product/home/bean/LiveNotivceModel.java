/*
 * Holds one upcoming live and, in the nested LiveNotivceResponse, the list of them. Both are
 * Serializable, so the whole list can travel as one extra.
 */
package com.galvovex.product.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One coming live of the liveComing reply: fileId, title, startTime and type (0 text live,
 * 1-3 video live).
 */
public class LiveNotivceModel implements Serializable {

    private int fileId;
    private String title;
    /**
     * Stored as the reply's raw text; nothing here parses it.
     */
    private String startTime;
    private int type;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The liveComing reply: {"list":[…]}.
     */
    public static class LiveNotivceResponse implements Serializable {
        /**
         * Public and not initialised, so it stays null until filled; check it before looping.
         */
        public List<LiveNotivceModel> list;
    }
}
