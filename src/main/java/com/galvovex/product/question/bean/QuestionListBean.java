/*
 * Holds one question topic parsed from the topic list reply; none of its fields can be changed
 * after parsing. fileId is the key FollowManager stores, and it is the id sent with follow
 * requests and answer-list urls.
 */
package com.galvovex.product.question.bean;

import java.io.Serializable;

/**
 * A question topic (问答): its title, the answerer (name and icon) who takes the questions, and a
 * short description. fileId identifies it for following and for its question list. It travels to
 * QuestionDetailActivity in the intent, hence Serializable.
 */
public class QuestionListBean implements Serializable {

    private int fileId;
    private String title;
    private String answerer;
    private String answererIcon;
    private String description;

    public int getFileId() {
        return fileId;
    }

    public String getTitle() {
        return title;
    }

    public String getAnswerer() {
        return answerer;
    }

    public String getAnswererIcon() {
        return answererIcon;
    }

    public String getDescription() {
        return description;
    }
}
