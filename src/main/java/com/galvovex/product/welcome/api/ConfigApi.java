/*
 * Builds request URLs for the config, column, column-id and subscription-category endpoints and
 * turns them into Retrofit Call objects through ApiService. Callers get a URL from a get...Url
 * method, pass it to the matching request method, and then enqueue or execute the returned Call
 * themselves. The class is a lazily created singleton; each request method recreates the shared
 * static apiService before using it.
 */
package com.galvovex.product.welcome.api;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.network.api.ApiService;
import com.galvovex.product.core.network.api.RetrofitClient;
import com.galvovex.product.util.LogUtil;

import retrofit2.Call;

/**
 * @类说明： 首頁接口
 */

public class ConfigApi {

    /**
     * Static, so it is shared by every caller; the request methods replace it on each call.
     */
    private static ApiService apiService;
    private static ConfigApi instance;

    private ConfigApi() {
        super();
    }

    /**
     * Double-checked creation: the outer check skips locking once an instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static ConfigApi getInstance() {
        if (instance == null) {
            synchronized (ConfigApi.class) {
                if (instance == null) {
                    instance = new ConfigApi();
                    apiService = RetrofitClient.createService(ApiService.class);
                }
            }
        }
        return instance;
    }

    /**
     * 获取配置内容
     */
    public Call getConfig(String url) {
        // A fresh service is created on every request, so the apiService set in getInstance is not
        // the one used here.
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }

    public String getConfigUrl(String appId) {
        ReaderApplication application = ReaderApplication.getInstance();
        // The base address comes from a string resource here, while the other URL builders use
        // ReaderApplication.globalAddress; for appId "42" the result is that address followed by
        // "getConfig?appID=42".
        String url = application.getResources().getString(R.string.app_global_address) +"getConfig?appID="+appId;
        LogUtil.info("getConfig  " + "-url-:" + url);
        return url;
    }

    /**
     * 获取栏目
     */
    public Call getAllColumns(String url) {
        LogUtil.info("getAllColumns  " + "-getAllColumns-:" + url);
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }

    /**
     * 获取栏目
     */
    public String getColumnsUrl(String siteId, String parentColumnId, String version) {
        // The parameters are concatenated unencoded and columnType is always -1; for siteId "1",
        // parentColumnId "0" and version "3" the tail is
        // "getColumns?siteId=1&parentColumnId=0&version=3&columnType=-1".
        String url = ReaderApplication.getInstance().globalAddress + "getColumns?siteId=" + siteId + "&parentColumnId=" + parentColumnId + "&version=" + version + "&columnType=-1";
        return url;
    }

    /**
     * 根据url下载的模板文件
     */
    public Call downloadTemplateFile(String dTemplateFileUrl, String fileName) {
        LogUtil.debug("dTemplateFileUrl:" + "  url: " + dTemplateFileUrl);
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.downloadFile(dTemplateFileUrl);
    }

    /**
     * 检查更新
     */
    public Call checkUpdateVersion(String url) {
        LogUtil.info("checkUpdateVersion  " + "-checkUpdateVersion-:" + url);
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }


    public Call getScribeCats(String url) {

        LogUtil.info("getScribeCats  " + "-getScribeCats-:" + url);
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }

    /**
     * 获取所有栏目信息
     */
    public String getColsIdUrl(int userId) {
        ReaderApplication application = ReaderApplication.getInstance();
        // userId is an int, so it is appended as its decimal digits, e.g. 7 gives
        // "...getColsId?userId=7".
        String url = application.globalAddress + "amuc/api/column/getColsId?userId=" + userId;
        return url;
    }

}
