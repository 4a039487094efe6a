/*
 * Groups per-service settings, each section in its own nested type. Gson fills the tree from JSON
 * by field name, while the Context constructors build a default tree with fixed strings. Each
 * nested type except RmrbAgentSDKConf offers the same pair of objectFromData parsers, so a caller
 * can pull out one section by key from a larger response. The outer class itself has only getters,
 * setters and constructors, with no parser of its own.
 */
package com.galvovex.product.welcome.beans;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppParameterConfBean {

    private int status;
    private UMengConf umengConf;
    private PushConf pushConf;
    private FounderBigDataConf founderBigDataConf;
    /**
     * Not created by the Context constructor, so it stays null unless Gson or the setter supplies
     * it; callers must check before use.
     */
    private RmrbAgentSDKConf rmrbAgentSDKConf;
    private BroadcastConf broadcastConf;

    /**
     * No-argument constructor Gson runs; every section stays null unless the JSON carries it.
     */
    public AppParameterConfBean() {
    }

    /**
     * Builds a default tree: status 0 and four sections filled by their own Context constructors.
     */
    public AppParameterConfBean(Context context) {
        status = 0;
        founderBigDataConf = new FounderBigDataConf(context);
        umengConf = new UMengConf(context);
        pushConf = new PushConf(context);
        broadcastConf = new BroadcastConf(context);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FounderBigDataConf getFounderBigDataConf() {
        return founderBigDataConf;
    }

    public void setFounderBigDataConf(FounderBigDataConf founderBigDataConf) {
        this.founderBigDataConf = founderBigDataConf;
    }

    public PushConf getPushConf() {
        return pushConf;
    }

    public void setPushConf(PushConf pushConf) {
        this.pushConf = pushConf;
    }

    public BroadcastConf getBroadcastConf() {
        return broadcastConf;
    }

    public void setBroadcastConf(BroadcastConf broadcastConf) {
        this.broadcastConf = broadcastConf;
    }

    /**
     * Holds an app id and a URL; no defaults are set anywhere, so both stay null until JSON or a
     * setter fills them.
     */
    public static class FounderBigDataConf implements Serializable{

        private String appID;
        /**
         * Named URL, so Gson only matches a JSON member spelled exactly URL.
         */
        private String URL;

        public FounderBigDataConf() {
        }

        /**
         * Leaves both fields null, so the default tree's section exists but carries no values.
         */
        public FounderBigDataConf(Context context) {
        }

        public String getAppID() {
            return appID;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public static FounderBigDataConf objectFromData(String str) {

            return new Gson().fromJson(str, FounderBigDataConf.class);
        }

        /**
         * Returns null when str is not a JSON object or lacks key; the JSONException is printed,
         * not rethrown. A nested object under key is turned back into its JSON text by getString
         * before Gson parses it.
         */
        public static FounderBigDataConf objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), FounderBigDataConf.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Two string settings read by Gson; the Context constructor supplies fixed values for both.
     */
    public static class BroadcastConf implements Serializable{

        private String appID;
        /**
         * Lowercase k, unlike PushConf's appKey, so the JSON member name must be appkey for Gson
         * to fill it.
         */
        private String appkey;

        public BroadcastConf() {
        }

        public BroadcastConf(Context context) {
            appID = "sda123asd";
            appkey = "231sad123gf57g";
        }

        public String getAppID() {
            return appID;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public String getAppkey() {
            return appkey;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public static BroadcastConf objectFromData(String str) {

            return new Gson().fromJson(str, BroadcastConf.class);
        }

        /**
         * Same keyed parse as the other sections: null with a printed trace when the key is absent
         * or str is not an object.
         */
        public static BroadcastConf objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), BroadcastConf.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    public UMengConf getUmengConf() {
        return umengConf;
    }

    public void setUmengConf(UMengConf umengConf) {
        this.umengConf = umengConf;
    }

    /**
     * The Context constructor fills all three fields; the no-argument one leaves them null for
     * Gson.
     */
    public static class PushConf implements Serializable{
        /**
         * appID : dsad123asd
         * appKey : 231sad123gf57g
         * appSecret : sad214sdf234g
         */

        private String appID;
        private String appKey;
        private String appSecret;

        public PushConf() {
        }

        /**
         * Fixed values; Gson parses skip this constructor and use the no-argument one.
         */
        public PushConf(Context context) {
            appID = "dsad123asd";
            appKey = "231sad123gf57g";
            appSecret = "sad214sdf234g";
        }

        public String getAppID() {
            return appID;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }
        /**
         * Gson parse of the whole string; malformed JSON raises Gson's JsonSyntaxException to the
         * caller, and a null str gives null.
         */
        public static PushConf objectFromData(String str) {

            return new Gson().fromJson(str, PushConf.class);
        }

        public static PushConf objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), PushConf.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Package-private fields and no constructors or parsers of its own; Gson fills it through the
     * implicit no-argument constructor when it parses the enclosing object.
     */
    public static class RmrbAgentSDKConf implements Serializable{

        String contentKey;
        String clientKey;

        public String getContentKey() {
            return contentKey;
        }

        public void setContentKey(String contentKey) {
            this.contentKey = contentKey;
        }

        public String getClientKey() {
            return clientKey;
        }

        public void setClientKey(String clientKey) {
            this.clientKey = clientKey;
        }
    }

    public RmrbAgentSDKConf getRmrbAgentSDKConf() {
        return rmrbAgentSDKConf;
    }

    public void setRmrbAgentSDKConf(RmrbAgentSDKConf rmrbAgentSDKConf) {
        this.rmrbAgentSDKConf = rmrbAgentSDKConf;
    }

    /**
     * Pairs two per-platform sections, android and IOS, each holding one appKey.
     */
    public static class UMengConf implements Serializable{

        /**
         * The JSON members must be named android and IOS exactly, matching these field names.
         */
        private AndroidInfo android;
        /**
         * appKey : 231sad123gf57g
         */

        private IOSInfo IOS;

        public UMengConf() {
        }

        /**
         * Builds both platform sections with their own Context defaults.
         */
        public UMengConf(Context context) {
            android = new AndroidInfo(context);
            IOS = new IOSInfo(context);
        }

        public AndroidInfo getAndroid() {
            return android;
        }

        public void setAndroid(AndroidInfo android) {
            this.android = android;
        }

        /**
         * Parses str directly into the two platform sections; members absent from the JSON leave
         * those sections null.
         */
        public static UMengConf objectFromData(String str) {

            return new Gson().fromJson(str, UMengConf.class);
        }

        public static UMengConf objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), UMengConf.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * One appKey string; defaults come only from the Context constructor.
         */
        public static class AndroidInfo implements Serializable{
            /**
             * appKey : 231sad123gf57g
             */

            private String appKey;

            public AndroidInfo() {
            }

            public AndroidInfo(Context context) {
                appKey = "231sad123gf57g";
            }

            public String getAppKey() {
                return appKey;
            }

            public void setAppKey(String appKey) {
                this.appKey = appKey;
            }
            public static AndroidInfo objectFromData(String str) {

                return new Gson().fromJson(str, AndroidInfo.class);
            }

            /**
             * Keyed variant: extracts key from str with org.json, then parses it; null on a
             * JSONException.
             */
            public static AndroidInfo objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), AndroidInfo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

        }

        /**
         * Same shape and Context default as AndroidInfo, parsed the same two ways.
         */
        public static class IOSInfo implements Serializable{
            private String appKey;

            public IOSInfo() {
            }

            public IOSInfo(Context context) {
                appKey = "231sad123gf57g";
            }

            public String getAppKey() {
                return appKey;
            }

            public void setAppKey(String appKey) {
                this.appKey = appKey;
            }
            public static IOSInfo objectFromData(String str) {

                return new Gson().fromJson(str, IOSInfo.class);
            }

            public static IOSInfo objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), IOSInfo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

        }
    }
}
