/*
 * Wraps an auth-token response as a status, a message and a data object holding the token, an API
 * data string and an auth time. On each class, one objectFromData overload parses the whole string
 * with Gson; the other first pulls the value under one key out of an outer JSON object. Field
 * names must match the JSON keys.
 */
package com.galvovex.product.welcome.beans;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

//authToken data

public class AuthTokenBean {
     private int status;

     private String message;

    private AuthToken data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AuthToken getData() {
        return data;
    }

    public void setData(AuthToken data) {
        this.data = data;
    }

    public static AuthTokenBean objectFromData(String str) {
        return new Gson().fromJson(str, AuthTokenBean.class);
    }

    /**
     * Returns null after printing the stack trace when the outer JSON is malformed or lacks key,
     * so callers must check for null before reading status or data.
     */
    public static AuthTokenBean objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), AuthTokenBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class AuthToken {
        private String authToken;
        private String apiData;

        /**
         * Held as a long, so values beyond the int range parse without overflow; it is 0 when the
         * JSON omits it.
         */
        private long authTime;


        public String getApiData() {
            return apiData;
        }

        public void setApiData(String apiData) {
            this.apiData = apiData;
        }

        public long getAuthTime() {
            return authTime;
        }

        public void setAuthTime(long authTime) {
            this.authTime = authTime;
        }

        public String getAuthToken() {
            return authToken;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

        /**
         * For example, {"authToken":"t","authTime":5} gives authToken "t", authTime 5 and apiData
         * null.
         */
        public static AuthToken objectFromData(String str) {
            return new Gson().fromJson(str, AuthToken.class);
        }

        public static AuthToken objectFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), AuthToken.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
