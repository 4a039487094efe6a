/*
 * Holds a status code and the raw data object from a config response. The data stays an org.json
 * JSONObject rather than being mapped to typed fields, so readers look up keys themselves.
 */
package com.galvovex.product.welcome.beans;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigData implements Serializable{
    public int status;
    public JSONObject data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Never returns null, because any exception is caught and yields a bean with whatever was set
     * so far. For {"status":3}, getJSONObject throws, so status is 3 and data is null. For
     * {"status":1,"data":{}}, data stays null because the empty object is skipped. optInt gives 0
     * when status is missing or not numeric.
     */
    public static ConfigData objectFromData(String str) {
        ConfigData bean = new ConfigData();
        try {
            JSONObject object = new JSONObject(str);
            if(object == null || object.length() <= 0)
                return bean;
            int status = object.optInt("status");
            bean.setStatus(status);
            JSONObject data = object.getJSONObject("data");
            if(data == null || data.length() <= 0)
                return bean;
            bean.setData(data);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static ConfigData objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), ConfigData.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



}
