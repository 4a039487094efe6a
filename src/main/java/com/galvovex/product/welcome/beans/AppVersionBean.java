/*
 * Models a version-list response: a status code and a list of VersionBean entries, each with an OS
 * type, a version code string and an id. Gson fills the private fields from JSON keys that match
 * the field names, so spellings such as versinCode must match. The objectFromData overloads parse
 * either the whole string or the value under one key.
 */
package com.galvovex.product.welcome.beans;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionBean implements Serializable {

    private int status;

    private ArrayList<VersionBean> versions;

    /**
     * Creates an empty bean; status stays 0 and versions null until parsing fills them.
     */
    public AppVersionBean(Context context) {

    }
    public AppVersionBean() {

    }

    public static AppVersionBean objectFromData(String str) {
        return new Gson().fromJson(str, AppVersionBean.class);
    }

    /**
     * A missing key or malformed outer JSON is printed and gives null; a nested object under key
     * is turned into JSON text by getString before Gson parses it.
     */
    public static AppVersionBean objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), AppVersionBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class VersionBean implements Serializable {
        private int osType ;

        private String versinCode;

        private String id;

        public int getOsType() {
            return osType;
        }

        public void setOsType(int osType) {
            this.osType = osType;
        }

        public String getVersinCode() {
            return versinCode;
        }

        public void setVersinCode(String versinCode) {
            this.versinCode = versinCode;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public static VersionBean objectFromData(String str) {
            return new Gson().fromJson(str, VersionBean.class);
        }

        public static VersionBean objectFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), VersionBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
