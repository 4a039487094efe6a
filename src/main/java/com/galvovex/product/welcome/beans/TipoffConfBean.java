/*
 * Holds one scrollInfo string that Gson fills from JSON, either from the whole string or from the
 * text stored under a given key.
 */
package com.galvovex.product.welcome.beans;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆料配置实体
 */
public class TipoffConfBean implements Serializable{

    private String scrollInfo;

    public String getScrollInfo() {
        return scrollInfo;
    }

    public void setScrollInfo(String scrollInfo) {
        this.scrollInfo = scrollInfo;
    }

    public static TipoffConfBean objectFromData(String str) {

        return new Gson().fromJson(str, TipoffConfBean.class);
    }

    /**
     * Returns null, after printing the JSONException, when str is not a JSON object or lacks key.
     */
    public static TipoffConfBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), TipoffConfBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
