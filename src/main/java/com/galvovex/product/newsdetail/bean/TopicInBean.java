/*
 * Model of one user post in a discussion topic, with public fields plus matching getters. It
 * carries the post's text, image urls, videos, review state and counters. Because it is
 * Serializable, the post and its nested TopicVideo list can travel whole in an Intent or a Bundle.
 * status and auditType describe the review, while the praise and comment counts and the short link
 * describe the published post.
 */
package com.galvovex.product.newsdetail.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's post to a discussion topic (互动议题). fileId is the post, rootID the topic it belongs
 * to; status 0 waits for review, 1 passed, 2 rejected; pubTime is epoch milliseconds.
 */
public class TopicInBean implements Serializable {

    /**
     * fileId is an int while rootID is a String, so matching a post to its topic needs a
     * conversion.
     */
    public int fileId;
    public String rootID;
    public String topic;
    public String content;
    /**
     * imgUrl and videos are null until set or read from data that contains them; check them before
     * iterating.
     */
    public ArrayList<String> imgUrl;
    public ArrayList<TopicVideo> videos;
    public int auditType;
    public int status;
    public int countPraise;
    public int countDiscuss;
    /**
     * A boxed Long, so it can be null; unboxing it directly, as in new Date(pubTime), throws
     * NullPointerException when it is absent.
     */
    public Long pubTime;
    public String urlShorter;
    public String userID;
    public String userName;

    public int getFileId() {
        return fileId;
    }

    public String getRootID() {
        return rootID;
    }

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getImgUrl() {
        return imgUrl;
    }

    public ArrayList<TopicVideo> getVideos() {
        return videos;
    }

    public int getAuditType() {
        return auditType;
    }

    public int getStatus() {
        return status;
    }

    public int getCountPraise() {
        return countPraise;
    }

    public int getCountDiscuss() {
        return countDiscuss;
    }

    public Long getPubTime() {
        return pubTime;
    }

    public String getUrlShorter() {
        return urlShorter;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * A video of the post: url plays in a web page, urlApp in the app, picUrl is its cover.
     */
    public static class TopicVideo implements Serializable {

        public String url;
        public String urlApp;
        public String picUrl;

        public String getUrl() {
            return url;
        }

        public String getUrlApp() {
            return urlApp;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
