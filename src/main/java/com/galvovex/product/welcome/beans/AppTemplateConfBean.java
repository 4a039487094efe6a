/*
 * Holds two file descriptors, one for articles and one for sharing, each a TemplateBean of path,
 * upload time, file name and two URLs. Gson fills them from JSON, and the Context constructor
 * builds both with blank strings and zero time, leaving neither section null.
 */
package com.galvovex.product.welcome.beans;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppTemplateConfBean implements Serializable{
    /**
     * status : 0
     */

    private int status;
    private TemplateBean articleTemplate;
    private TemplateBean shareTemplate;

    /**
     * Gson's constructor: both templates stay null unless the JSON has them.
     */
    public AppTemplateConfBean() {
    }

    /**
     * articleTemplate and shareTemplate are separate instances, so changing one does not change
     * the other.
     */
    public AppTemplateConfBean(Context context) {
        status = 0;
        articleTemplate = new TemplateBean(context);
        shareTemplate = new TemplateBean(context);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TemplateBean getArticleTemplate() {
        return articleTemplate;
    }

    public void setArticleTemplate(TemplateBean articleTemplate) {
        this.articleTemplate = articleTemplate;
    }

    public TemplateBean getShareTemplate() {
        return shareTemplate;
    }

    public void setShareTemplate(TemplateBean shareTemplate) {
        this.shareTemplate = shareTemplate;
    }

    public static class TemplateBean implements Serializable{
        /**
         * path :
         * uploadTime : 0
         * fileName :
         * url :
         */

        private String path;
        /**
         * A long, read by Gson from a JSON number; 0 in the Context default.
         */
        private long uploadTime;
        private String fileName;
        private String url;
        /**
         * Not in the sample comment above, but read by Gson all the same under the name url2.
         */
        private String url2;

        public TemplateBean() {
        }

        /**
         * Sets each string to empty and uploadTime to 0 rather than leaving nulls.
         */
        public TemplateBean(Context context) {
            path = "";
            uploadTime = 0;
            fileName = "";
            url = "";
            url2 = "";
        }

        public String getUrl2() {
            return url2;
        }

        public void setUrl2(String url2) {
            this.url2 = url2;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getUploadTime() {
            return uploadTime;
        }

        public void setUploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static TemplateBean objectFromData(String str) {

            return new Gson().fromJson(str, TemplateBean.class);
        }

        /**
         * Pulls key from str with getString, which turns a nested object back into JSON text for
         * Gson; any JSONException is printed and null returned.
         */
        public static TemplateBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), TemplateBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    public static AppTemplateConfBean objectFromData(String str) {

        return new Gson().fromJson(str, AppTemplateConfBean.class);
    }

    /**
     * Same keyed scheme for the whole section; an absent key yields null, not a default object.
     */
    public static AppTemplateConfBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), AppTemplateConfBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
