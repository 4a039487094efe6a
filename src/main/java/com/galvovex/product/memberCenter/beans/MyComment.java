/*
 * Parses the comment-list replies with Gson into a list of ListEntity rows. objectFromData returns
 * null for blank or malformed text, so callers see a parse failure and an absent reply alike.
 * getList exposes the parsed ArrayList itself rather than a copy.
 */
package com.galvovex.product.memberCenter.beans;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The member's comments (the "myDiscuss" and "myDiscussReply" replies): {"list":[{...}, ...]}.
 */
public class MyComment implements Serializable {

    private ArrayList<ListEntity> list;

    /**
     * Returns null when str is blank or not such an object.
     */
    public static MyComment objectFromData(String str) {
        // Null, empty and whitespace-only text give null without reaching Gson.
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(str, MyComment.class);
        } catch (JsonSyntaxException e) {
            // A syntax error is logged and reported as null, indistinguishable from blank input.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null when the reply lacks the list key; an empty JSON array gives an empty list.
     */
    public List<ListEntity> getList() {
        return list;
    }

    /** One comment: its text and time, and the article (topic) it was written on. */
    public static class ListEntity implements Serializable {
        /**
         * The int fields (id, articleID, sourceType, countPraise) read as 0 when the reply omits
         * them.
         */
        private int id;
        private int articleID;
        private int sourceType;
        private String topic;
        private String content;
        private String created;
        private String userName;
        private int countPraise;

        public int getId() {
            return id;
        }

        public int getArticleID() {
            return articleID;
        }

        public int getSourceType() {
            return sourceType;
        }

        /** The title of the commented article. */
        public String getTopic() {
            return topic;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public String getUserName() {
            return userName;
        }

        public int getCountPraise() {
            return countPraise;
        }
    }
}
