/*
 * Read-only model of a discussion topic's title, text, picture and review mode. With no setters,
 * its fields are set only reflectively by a JSON reader, and any absent field stays null or 0.
 */
package com.galvovex.product.newsdetail.bean;

import java.io.Serializable;

/**
 * Reply of subjectDetail?fileID=&amp;articleID=&amp;userID=: a discussion topic (互动议题).
 * auditType tells how posts to the topic are reviewed.
 */
public class TopicDetailBean implements Serializable {

    private String topic;
    private String content;
    private String picUrl;
    private int auditType;

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getAuditType() {
        return auditType;
    }
}
