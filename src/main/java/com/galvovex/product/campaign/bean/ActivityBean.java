/*
 * Data holder filled from the server's JSON through a TypeToken list type, so the field names are
 * the JSON keys and renaming one loses that value. Only countPraise has a setter, so it is the one
 * field the app changes after parsing.
 */
package com.galvovex.product.campaign.bean;

import java.io.Serializable;

/**
 * One campaign (活动) of the campaign lists and the recommend module, as the server sends it:
 * fileId, title, attachments (the cover picture's url), imageUrl (the share picture), startTime
 * ("yyyy-MM-dd HH:mm:ss"), statusIndex (0 not started, 1 running, else ended), statusEntry (1 when
 * sign-up is open), participatorNum, countPraise, countDiscuss and entryType. It travels in Bundles
 * to the campaign page, hence Serializable.
 */
public class ActivityBean implements Serializable {

    /**
     * Int fields stay 0 when their key is absent, so a missing statusIndex reads as not started
     * and a missing statusEntry keeps sign-up from showing.
     */
    private int fileId;
    private String title;
    private String attachments;
    private String imageUrl;
    private String startTime;
    private int statusIndex;
    private int statusEntry;
    private int participatorNum;
    private int countPraise;
    private int countDiscuss;
    private int entryType;

    public int getFileId() {
        return fileId;
    }

    public String getTitle() {
        return title;
    }

    public String getAttachments() {
        return attachments;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatusIndex() {
        return statusIndex;
    }

    public int getStatusEntry() {
        return statusEntry;
    }

    public int getParticipatorNum() {
        return participatorNum;
    }

    public int getCountPraise() {
        return countPraise;
    }

    public void setCountPraise(int countPraise) {
        this.countPraise = countPraise;
    }

    public int getCountDiscuss() {
        return countDiscuss;
    }

    public int getEntryType() {
        return entryType;
    }
}
