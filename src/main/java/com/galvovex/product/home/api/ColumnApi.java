/*
 * Builds URLs and form parameter maps for subscription, column and interaction endpoints, and
 * wraps them in Retrofit GET or POST calls. buildSubscribeViewUrl takes its base address as an
 * argument, while buildColumnsUrl and buildSubscribeColsUrl read the base address and site id from
 * ReaderApplication, each from a different address field. The request methods recreate the shared
 * ApiService on every call and return the Call unexecuted for the caller to enqueue.
 */
package com.galvovex.product.home.api;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.network.api.ApiService;
import com.galvovex.product.core.network.api.RetrofitClient;
import com.galvovex.product.util.LogUtil;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Same singleton pattern as ArticleApi, but the constructor is package-visible.
 */
public class ColumnApi {
    /**
     * volatile so a thread seeing a non-null instance also sees it fully constructed.
     */
    private static volatile ColumnApi instance;
    private static ApiService apiService;

    ColumnApi() {
    }

    public static ColumnApi getInstance() {
        if (instance == null) {
            synchronized (ColumnApi.class) {
                if (instance == null) {
                    instance = new ColumnApi();
                    apiService = RetrofitClient.createService(ApiService.class);
                }
            }
        }
        return instance;
    }

    /**
     * Form POST: the map entries are handed to ApiService.postMap as the request fields after a
     * new ApiService replaces the shared one.
     */
    public Call requestPost(String url, HashMap<String, String> map) {
        apiService = RetrofitClient.createService(ApiService.class);
        Call call = apiService.postMap(url, map);
        return call;
    }

    public Call requestGet(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        Call call = apiService.get(url);
        return call;
    }

    /**
     * count is fixed at 2, and userId and device are appended as given, so a null becomes the text
     * "null"; siteId 1 with columnId 9 ends in "&count=2&columnId=9".
     */
    public static String buildSubscribeViewUrl(String address, int siteId, String userId, String device, int columnId) {
        String urlAddress = address + "subcribeViewV51";
        StringBuffer urlSB = new StringBuffer();
        urlSB.append(urlAddress);
        urlSB.append("?siteID=").append(siteId);
        urlSB.append("&userID=").append(userId);
        urlSB.append("&device=").append(device);
        urlSB.append("&count=2");
        urlSB.append("&columnId=").append(columnId);
        LogUtil.info("AAA:urlSB:" + urlSB);
        return urlSB.toString();
    }

    /**
     * Maps arguments onto the server's field names: contentId becomes "id" as decimal text (42
     * gives "42"), macId goes under "type" and userImage under "device".
     */
    public static HashMap<String, String> buildReportParams(String siteId, int contentId, String macId, String longitude, String latitude, String location, String userId, String userName, String userImage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("siteID", siteId);
        map.put("id", contentId + "");
        map.put("type", macId);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("location", location);
        map.put("userID", userId);     // 用户ID
        map.put("userName", userName); // 用户名
        map.put("device", userImage);
        return map;
    }

    /**
     * Same fields as buildReportParams except userName, with device taken directly from its own
     * argument.
     */
    public static HashMap<String, String> buildInteractParams(String siteId, int contentId, String userId, String device, String macId, String longitude, String latitude, String location) {
        HashMap<String, String> map = new HashMap<>();
        map.put("siteID", siteId);
        map.put("id", contentId + "");
        map.put("type", macId);
        map.put("userID", userId);  // 用户ID
        map.put("device", device);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("location", location);
        return map;
    }

    /**
     * Uses globalAddress and the static siteId with fixed version=0 and columnType=-1;
     * parentColumnId 4 yields a URL ending in "&parentColumnId=4&version=0&columnType=-1".
     */
    public static String buildColumnsUrl(int parentColumnId) {
        String urlAddress = ReaderApplication.getInstance().globalAddress + "getColumns";
        StringBuffer urlSB = new StringBuffer();
        urlSB.append(urlAddress);
        urlSB.append("?siteId=").append(ReaderApplication.siteId);
        urlSB.append("&parentColumnId=").append(parentColumnId);
        urlSB.append("&version=0");
        urlSB.append("&columnType=-1");
        return urlSB.toString();
    }

    /**
     * Based on globalAddressCopy rather than globalAddress; key is appended as given.
     */
    public static String buildSubscribeColsUrl(String key, int columnId) {
        String urlAddress = ReaderApplication.getInstance().globalAddressCopy + "getSubcribeCols";
        StringBuffer urlSB = new StringBuffer();
        urlSB.append(urlAddress);
        urlSB.append("?siteId=").append(ReaderApplication.siteId);
        urlSB.append("&colID=").append(columnId);
        urlSB.append("&key=").append(key);
        return urlSB.toString();
    }
}
