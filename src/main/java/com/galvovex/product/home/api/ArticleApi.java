/*
 * Builds request URLs for article, question-and-answer list and column endpoints by appending
 * query parameters to a caller-supplied base address, and turns URLs into Retrofit calls. The
 * static builders hold no state, while the request methods create an ApiService through
 * RetrofitClient and keep it in a static field. Callers build a URL here, pass it to a request
 * method and enqueue or execute the returned Call themselves.
 */
package com.galvovex.product.home.api;

import com.galvovex.product.bean.Column;
import com.galvovex.product.core.network.api.ApiService;
import com.galvovex.product.core.network.api.RetrofitClient;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;

import java.util.HashMap;

import retrofit2.Call;

public class ArticleApi {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ArticleApi instance;
    private static ApiService apiService;

    private ArticleApi() {
    }

    public static ArticleApi getInstance() {
        if (instance == null) {
            synchronized (ArticleApi.class) {
                if (instance == null) {
                    instance = new ArticleApi();
                    apiService = RetrofitClient.createService(ApiService.class);
                }
            }
        }
        return instance;
    }

    /**
     * Each call creates a new ApiService and overwrites the shared field before building the GET;
     * the Call is returned unexecuted.
     */
    public Call requestGet(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        Call call = apiService.get(url);
        return call;
    }

    public Call requestPost(String url, HashMap<String, String> map) {
        apiService = RetrofitClient.createService(ApiService.class);
        Call call = apiService.postMap(url, map);
        return call;
    }

    /**
     * Short form that sends neither a user id nor any column style parameters.
     */
    public static String buildArticlesUrl(String address, int columnId, long updateTime, int lastFileId, int page) {
        return buildArticlesUrlDetailed(address, columnId, updateTime, lastFileId, page, null, null);
    }

    /**
     * Parameters go in a fixed order, with updateTime sent as version; for example address "A/",
     * columnId 7, updateTime 0, lastFileId 0, page 1 gives
     * "A/getArticles?columnId=7&version=0&lastFileId=0&page=1&adv=1".
     */
    public static String buildArticlesUrlDetailed(String address, int columnId, long updateTime, int lastFileId, int page, Account userInfo, Column column) {
        String urlAddress = address + "getArticles";
        StringBuffer urlSB = new StringBuffer();
        urlSB.append(urlAddress);
        urlSB.append("?columnId=");
        urlSB.append(columnId);
        urlSB.append("&version=");
        urlSB.append(updateTime);
        urlSB.append("&lastFileId=");
        urlSB.append(lastFileId);
        urlSB.append("&page=");
        urlSB.append(page);
        urlSB.append("&adv=1");
        // When userInfo is given, its getData() result must be non-null to read the id.
        if (userInfo != null) {
            urlSB.append("&userId=");
            urlSB.append(userInfo.getData().getId());
        }
        if (column != null) {
            urlSB.append("&columnStyle=");
            urlSB.append(column.getColumnStyle());
        }
        // typeScreen=2 follows columnStyle only when the column's style index equals 3000002.
        if (column != null && column.getColumnStyleIndex() == 3000002) {
            urlSB.append("&typeScreen=2");
        }
        LogUtil.info("AAA:urlSB:" + urlSB);

        return urlSB.toString();
    }

    /**
     * page is sent as the start parameter, and userId is sent as groupId only when
     * StringUtils2.isEmpty reports it non-empty.
     */
    public static String buildQaListUrl(String address, int siteId, int page, int count, String userId, int lastFileId) {
        String urlAddress = address + "qaList";
        StringBuffer urlSB = new StringBuffer();
        urlSB.append(urlAddress);
        urlSB.append("?siteID=");
        urlSB.append(siteId);
        urlSB.append("&start=");
        urlSB.append(page);
        urlSB.append("&count=");
        urlSB.append(count);
        urlSB.append("&lastFileId=");
        urlSB.append(lastFileId);
        if (!StringUtils2.isEmpty(userId)) {
            urlSB.append("&groupId=");
            urlSB.append(userId);
        }
        return urlSB.toString();
    }

    /**
     * Builds the same GET as requestGet, again replacing the shared ApiService first.
     */
    public Call requestGetList(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        Call call = apiService.get(url);
        return call;
    }

    /**
     * For example address "A/" and columnId 3 give "A/getColumn?columnId=3".
     */
    public static String buildColumnUrl(String address, int columnId) {
        String urlAddress = address + "getColumn";
        StringBuffer buffer = new StringBuffer();
        buffer.append(urlAddress);
        buffer.append("?columnId=").append(columnId);
        return buffer.toString();
    }
}
