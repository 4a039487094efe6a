/*
 * Builds Retrofit calls for detail-page requests on top of ApiService. getInstance creates one
 * shared instance lazily. Every request method recreates the shared static apiService through
 * RetrofitClient.createService before use, so the field always holds the service from the latest
 * call. Each method returns an unexecuted raw Call, and the caller must execute or enqueue it and
 * parse the body. Many methods differ only in name: the GET ones delegate to get, the map posts to
 * postMap and the two int variants to getWithValue.
 */
package com.galvovex.product.newsdetail.model;

import com.galvovex.product.core.network.api.ApiService;
import com.galvovex.product.core.network.api.RetrofitClient;
import com.galvovex.product.util.LogUtil;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 使用retrofit 实现 详情
 *
 */

public class NewsDetailService2 {

    private static ApiService apiService;
    private static NewsDetailService2 instance;

    private NewsDetailService2() {
    }

    public static NewsDetailService2 getInstance() {
        if (instance == null) {
            synchronized (NewsDetailService2.class) {
                if (instance == null) {
                    instance = new NewsDetailService2();
                    // The service created here is replaced on the next request, since each method
                    // creates its own.
                    apiService = RetrofitClient.createService(ApiService.class);
                }
            }
        }
        return instance;
    }

    //获取新闻详情
    public Call getNewsDetail(String urlParams) {

        // Logs the full URL parameters before the call is built.
        LogUtil.log("getNewsDetail --getNewsDetail--urlParams:"+urlParams);
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(urlParams);
    }

    //获取新闻活动详情
    public Call getNewsActivityDetail(String urlParams) {
        LogUtil.log("getNewsActivityDetail --getNewsDetail--urlParams:"+urlParams);
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(urlParams);
    }


    /**
     * Turns the map into a JSON object and posts it with the UTF-8 application/json media type
     * through postBody, so a map of id=5 becomes the body {"id":"5"}. If the JSONObject cannot be
     * built, it falls back to postMap with the raw map.
     */
    public Call postJson(String url, HashMap<String, String> map) {
        apiService = RetrofitClient.createService(ApiService.class);
        JSONObject params = null;
        try {
            params = new JSONObject(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(params != null){
            MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

            RequestBody body = RequestBody.create(JSON, params.toString());

            return apiService.postBody(url,body);
        }
        return apiService.postMap(url,map);
    }


    public Call fetch(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }

    public Call load(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }

    public Call post(String url, HashMap<String,String> map) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.postMap(url,map);
    }

    public Call submit(String url, HashMap<String,String> map) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.postMap(url,map);
    }

    public Call send(String url, HashMap<String,String> map) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.postMap(url,map);
    }

    public Call query(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }

    public Call request(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }

/**
 * Posts a body the caller has already built, without any conversion.
 */
public Call postRequestBody(String url, RequestBody params) {
    apiService = RetrofitClient.createService(ApiService.class);
    return apiService.postBody(url,params);
}
    public Call obtain(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }

    /**
     * The int is passed unchanged to getWithValue, and ApiService decides where it goes in the
     * request.
     */
    public Call getWithParam(String url,  int params) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.getWithValue(url,params);
    }

    public Call loadWithParam(String url, int params) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.getWithValue(url,params);
    }

    public Call retrieve(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }

}
