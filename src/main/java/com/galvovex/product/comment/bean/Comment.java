/*
 * Holds one comment or reply. It is filled either by Gson reflection from the server's JSON, as
 * CommentManager.parseComments does, or by the JSONObject constructor, which reads the same keys
 * by hand. Replies under topDiscuss are built by that same constructor, so nesting of any depth in
 * the JSON is followed. The getters are where missing values are smoothed for callers. The setters
 * let screens change the content, praise count, parent info and hot flag in place.
 */
package com.galvovex.product.comment.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One comment or reply as the comment endpoints return it (the items of "list"):
 * {"id":12,"articleID":345,"sourceType":0,"userID":7,"userName":"...","userIcon":"...",
 * "content":"...","created":"2020-01-02 10:11:12","countPraise":3,
 * "attachments":[{"url":"..."}],"info":{"parentId":10,"parentUser":"..."},
 * "topDiscuss":{"list":[replies],"totalCount":5}}.
 * info is set on replies only; topDiscuss holds the first replies of a top-level comment.
 * userID -100 marks an anonymous comment. Serializable, as it travels in intent extras.
 */
public class Comment implements Serializable {

    public int id;
    private int articleID;
    private int sourceType;
    private int userID;
    private String userName;
    private String userIcon;
    private String content;
    private String created;
    private int countPraise;
    private ArrayList<Attachment> attachments;
    public Info info;
    private TopDiscuss topDiscuss;
    /** Set on the client for the comments listed in the hot section. */
    private boolean isHotComment;

    /**
     * With this constructor, fields that the JSON lacks keep their Java defaults: ints are 0, and
     * info, topDiscuss and attachments are null.
     */
    public Comment() {
    }

    /** A comment in the same JSON form, as the article page's script hands it over. */
    public Comment(JSONObject json) {
        // optInt gives 0 for a missing or non-numeric key, so a comment without an id reads as id
        // 0.
        id = json.optInt("id");
        articleID = json.optInt("articleID");
        sourceType = json.optInt("sourceType");
        userID = json.optInt("userID");
        // The null fallback keeps an absent name null rather than empty; getUserName turns it into
        // "" on the way out.
        userName = json.optString("userName", null);
        userIcon = json.optString("userIcon", null);
        content = json.optString("content", null);
        created = json.optString("created", null);
        countPraise = json.optInt("countPraise");
        // A comment handed over with isHotComment keeps its hot-section flag; without the key it
        // is false.
        isHotComment = json.optBoolean("isHotComment");
        JSONArray images = json.optJSONArray("attachments");
        // Without an attachments key the list stays null until getAttachments creates it. Entries
        // that are not objects are skipped, so the list can be shorter than the array.
        if (images != null) {
            attachments = new ArrayList<>();
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                if (image != null) {
                    Attachment attachment = new Attachment();
                    attachment.url = image.optString("url", null);
                    attachments.add(attachment);
                }
            }
        }
        JSONObject infoJson = json.optJSONObject("info");
        if (infoJson != null) {
            info = new Info();
            // An info object without parentId still gets -1, the same value Info starts with, so
            // -1 always means no parent here.
            info.parentId = infoJson.optInt("parentId", -1);
            info.parentUser = infoJson.optString("parentUser", null);
        }
        // totalCount is read apart from list and can be larger than it. For example, two replies
        // with totalCount 5 mean three more replies wait on the server.
        JSONObject top = json.optJSONObject("topDiscuss");
        if (top != null) {
            topDiscuss = new TopDiscuss();
            topDiscuss.totalCount = top.optInt("totalCount");
            JSONArray replies = top.optJSONArray("list");
            if (replies != null) {
                topDiscuss.list = new ArrayList<>();
                for (int i = 0; i < replies.length(); i++) {
                    JSONObject reply = replies.optJSONObject(i);
                    if (reply != null) {
                        // Each reply is parsed by this same constructor, so its own info,
                        // attachments and topDiscuss are read as well.
                        topDiscuss.list.add(new Comment(reply));
                    }
                }
            }
        }
    }

    public int getId() {
        return id;
    }

    public int getArticleID() {
        return articleID;
    }

    /** The article id as text, as the reply screens take it. */
    public String getArticleId() {
        // For example, articleID 345 gives "345".
        return String.valueOf(articleID);
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getUserID() {
        return userID;
    }

    /** Never null, so callers can test its text directly. */
    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public int getCountPraise() {
        return countPraise;
    }

    public void setCountPraise(int countPraise) {
        this.countPraise = countPraise;
    }

    /** Never null: a comment without images gives an empty list. */
    public ArrayList<Attachment> getAttachments() {
        // The created list is stored, so anything a caller adds to it stays on this comment.
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        return attachments;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public TopDiscuss getTopDiscuss() {
        return topDiscuss;
    }

    public boolean isHotComment() {
        return isHotComment;
    }

    public void setIsHotComment(boolean isHotComment) {
        this.isHotComment = isHotComment;
    }

    /** An image attached to a comment. */
    public static class Attachment implements Serializable {
        public String url;
    }

    /** What a reply answers: the comment it replies to and that comment's author. */
    public static class Info implements Serializable {
        /**
         * -1 is the value for no parent; it holds for every Info made with new, whether by Gson or
         * the constructor above.
         */
        public int parentId = -1;
        public String parentUser;
    }

    /** The first replies of a comment and how many replies it has in all. */
    public static class TopDiscuss implements Serializable {
        private ArrayList<Comment> list;
        private int totalCount;

        public ArrayList<Comment> getList() {
            return list;
        }

        public int getTotalCount() {
            return totalCount;
        }

        @Override
        public String toString() {
            // A null list is shown as size 0.
            return "TopDiscuss{size=" + (list == null ? 0 : list.size()) + ", totalCount=" + totalCount + "}";
        }
    }
}
