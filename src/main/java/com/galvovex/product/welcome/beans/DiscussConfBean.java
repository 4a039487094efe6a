/*
 * Holds the discussion settings that Gson fills from JSON: counts, display switches, default icon
 * and name, audit type, and a nested HotDiscussConfBean with two weights. Both classes offer two
 * factories. One parses the whole string as the bean. The other first reads a JSON object and then
 * parses the text stored under one key. The second form returns null instead of throwing.
 */
package com.galvovex.product.welcome.beans;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论话题实体
 */
public class DiscussConfBean implements Serializable{

    /**
     * Gson fills each field from the JSON key spelled exactly like the field, since no field has
     * an annotation. Renaming a field, including the spelling seitID, changes which key it reads.
     * When a key is absent, ints stay 0, booleans stay false and references stay null.
     */
    private int countHot;
    private boolean showCount;
    private int countNew;
    private HotDiscussConfBean hotDiscussConf;
    private int countReply;
    private String defaultIconUrl;
    private String defaultIconPath;
    private String seitID;
    private boolean showAnonymous;
    private int auditType;
    private String defaultName;

    public boolean isShowCount() {
        return showCount;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    public int getCountNew() {
        return countNew;
    }

    public void setCountNew(int countNew) {
        this.countNew = countNew;
    }

    /**
     * Read from the hotDiscussConf key of the outer JSON. It must stay Serializable because an
     * outer instance holds it in a field, and serializing the outer object would otherwise fail
     * with NotSerializableException.
     */
    public static class HotDiscussConfBean implements Serializable{

        private int discussWeight;
        private int praiseWeight;

        public int getDiscussWeight() {
            return discussWeight;
        }

        public void setDiscussWeight(int discussWeight) {
            this.discussWeight = discussWeight;
        }

        public int getPraiseWeight() {
            return praiseWeight;
        }

        public void setPraiseWeight(int praiseWeight) {
            this.praiseWeight = praiseWeight;
        }

        public static HotDiscussConfBean objectFromData(String str) {

            return new Gson().fromJson(str, HotDiscussConfBean.class);
        }

        /**
         * Same two-step parse as the outer objectFromData(str, key): a bad str or a missing key is
         * printed and gives null.
         */
        public static HotDiscussConfBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), HotDiscussConfBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public HotDiscussConfBean getHotDiscussConf() {
        return hotDiscussConf;
    }

    public void setHotDiscussConf(HotDiscussConfBean hotDiscussConf) {
        this.hotDiscussConf = hotDiscussConf;
    }

    public int getCountReply() {
        return countReply;
    }

    public void setCountReply(int countReply) {
        this.countReply = countReply;
    }

    public String getDefaultIconUrl() {
        return defaultIconUrl;
    }

    public void setDefaultIconUrl(String defaultIconUrl) {
        this.defaultIconUrl = defaultIconUrl;
    }

    public String getDefaultIconPath() {
        return defaultIconPath;
    }

    public void setDefaultIconPath(String defaultIconPath) {
        this.defaultIconPath = defaultIconPath;
    }

    public String getSeitID() {
        return seitID;
    }

    public void setSeitID(String seitID) {
        this.seitID = seitID;
    }

    public boolean isShowAnonymous() {
        return showAnonymous;
    }

    public void setShowAnonymous(boolean showAnonymous) {
        this.showAnonymous = showAnonymous;
    }

    public int getAuditType() {
        return auditType;
    }

    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    public int getCountHot() {
        return countHot;
    }

    public void setCountHot(int countHot) {
        this.countHot = countHot;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public static DiscussConfBean objectFromData(String str) {

        return new Gson().fromJson(str, DiscussConfBean.class);
    }

    /**
     * Two-step parse: str must be a JSON object whose value under key is itself JSON text, e.g.
     * {"conf":"{\"countHot\":3}"} with key conf gives countHot 3. A malformed str or a missing key
     * raises JSONException, which is printed and turned into a null return, so callers must check
     * for null.
     */
    public static DiscussConfBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), DiscussConfBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
