/*
 * Mutable, Serializable holder for one question of a Q&A list. Every field is reachable only
 * through its getter and setter.
 */
package com.galvovex.product.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a question-and-answer (interaction) column list, as the qaList reply gives it:
 * fileId, title, imageUrl (first picture), imageList (all pictures), publishtime and isAnswered
 * ("已回答" once answered).
 */
public class InteractionBean implements Serializable {

    private int fileId;
    private String title;
    private String imageUrl;
    /**
     * May be null when the reply has no picture list, so check it before iterating.
     */
    private List<String> imageList;
    /**
     * Kept as the reply's raw text; nothing here parses or checks its format.
     */
    private String publishtime;
    /**
     * A display string, not a boolean: compare its text rather than treating it as true or false.
     * It is null when the reply lacks the field.
     */
    private String isAnswered;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(String isAnswered) {
        this.isAnswered = isAnswered;
    }
}
