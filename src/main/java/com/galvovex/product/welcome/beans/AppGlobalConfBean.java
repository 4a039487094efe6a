/*
 * Holds app-wide display settings that Gson fills from JSON, plus a Context constructor that
 * supplies fixed fallback values. Both objectFromData overloads build a new Gson per call; the
 * keyed one first parses the text with org.json and pulls out one member before handing it to
 * Gson.
 */
package com.galvovex.product.welcome.beans;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppGlobalConfBean implements Serializable{
    /**
     * status : 0
     * showCountClick : 1
     * showPubTime : 1
     * newsListStyle : 0
     * countClickInitial : 140
     * countClickWeighting : 5
     */

    private int showOperationExpose;
    private int status;
    private int showCountClick;
    private int showPubTime;
    private int newsListStyle;
    /**
     * Stored as strings, so any numeric use needs parsing by the caller.
     */
    private String countClickInitial;
    private String countClickWeighting;

    /**
     * Gson runs this no-argument constructor, so fields absent from the JSON keep Java defaults (0
     * or null) rather than the Context constructor's values.
     */
    public AppGlobalConfBean() {
    }

    /**
     * Fills fixed defaults; showOperationExpose is not assigned and stays 0.
     */
    public AppGlobalConfBean(Context context) {
        status = 0;
        showCountClick = 1;
        showPubTime = 1;
        newsListStyle = 0;
        countClickInitial = "140";
        countClickWeighting = "5";
    }

    public int getShowOperationExpose() {
        return showOperationExpose;
    }

    public void setShowOperationExpose(int showOperationExpose) {
        this.showOperationExpose = showOperationExpose;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShowCountClick() {
        return showCountClick;
    }

    public void setShowCountClick(int showCountClick) {
        this.showCountClick = showCountClick;
    }

    public int getShowPubTime() {
        return showPubTime;
    }

    public void setShowPubTime(int showPubTime) {
        this.showPubTime = showPubTime;
    }

    public int getNewsListStyle() {
        return newsListStyle;
    }

    public void setNewsListStyle(int newsListStyle) {
        this.newsListStyle = newsListStyle;
    }

    public String getCountClickInitial() {
        return countClickInitial;
    }

    public void setCountClickInitial(String countClickInitial) {
        this.countClickInitial = countClickInitial;
    }

    public String getCountClickWeighting() {
        return countClickWeighting;
    }

    public void setCountClickWeighting(String countClickWeighting) {
        this.countClickWeighting = countClickWeighting;
    }

    public static AppGlobalConfBean objectFromData(String str) {

        return new Gson().fromJson(str, AppGlobalConfBean.class);
    }

    /**
     * Parses str as a JSON object and reads key with getString, which throws JSONException when
     * the key is missing; that is caught, printed and null returned. Gson syntax errors are not
     * caught and reach the caller.
     */
    public static AppGlobalConfBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), AppGlobalConfBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
