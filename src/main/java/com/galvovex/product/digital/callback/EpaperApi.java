/*
 * Singleton builder of Retrofit calls for the e-paper endpoints. Each method returns an unexecuted
 * Call that the caller enqueues. The first getInstance call sets up the shared static state: the
 * application, the ApiService and a base URL read from the app_global_address string resource. The
 * four paper methods append an endpoint name to that base URL and post a form map that always
 * carries siteID. getUserPermission instead sends a GET to a URL built on the application's
 * versionTag.
 */
package com.galvovex.product.digital.callback;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.network.api.ApiService;
import com.galvovex.product.core.network.api.RetrofitClient;
import com.galvovex.product.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class EpaperApi {
    private static String baseUrl;
    private static ApiService service;
    private static ReaderApplication application;

    private static EpaperApi instance;


    /**
     * Double-checked locking creates the instance and its static fields once. The null check
     * outside the lock skips synchronizing after that.
     */
    public static EpaperApi getInstance() {
        if (instance == null) {
            synchronized (EpaperApi.class) {
                if (instance == null) {
                    instance = new EpaperApi();
                    application = ReaderApplication.getInstance();
                    service = RetrofitClient.createService(ApiService.class);
                    baseUrl = ReaderApplication.getInstance().getResources().getString(R.string.app_global_address);
                }
            }
        }
        return instance;
    }


    //获取所有报纸
    public Call getPapers() {

        // The endpoint name is appended directly, so baseUrl must end with a path separator.
        String url = baseUrl + "getPapers";
        Map<String, String> maps = new HashMap<>();
        // siteID is sent as a decimal string because the form map only holds strings.
        maps.put("siteID", "" + ReaderApplication.siteId);
        // Rebuilds the service if it is still null.
        if (service == null) {
            service = RetrofitClient.createService(ApiService.class);
        }
        LogUtil.d("EpaperUrl  " + url + " params " + maps.toString());
        return service.postMap(url,maps);
    }

    //获取指定报纸的期数
    public Call getPaperDates(String paperId) {
        String url = baseUrl + "getPaperDates";
        Map<String, String> maps = new HashMap<>();
        maps.put("siteID", "" + ReaderApplication.siteId);
        // The paper id is sent under the generic form key "id".
        maps.put("id", paperId);

        if (service == null) {
            service = RetrofitClient.createService(ApiService.class);
        }
        LogUtil.d("EpaperUrl  " + url + " params " + maps.toString());
        return service.postMap(url,maps);
    }

    //获取指定报纸指定期数的版面
    public Call getPaperLayouts(String id, String date) {
        String url = baseUrl + "getPaperLayouts";

        Map<String, String> maps = new HashMap<>();
        maps.put("siteID", "" + ReaderApplication.siteId);
        // The endpoint identifies an issue by paper id plus date, both passed as given.
        maps.put("id", id);
        maps.put("date", date);

        if (service == null) {
            service = RetrofitClient.createService(ApiService.class);
        }
        LogUtil.d("EpaperUrl  " + url + " params " + maps.toString());
        return service.postMap(url,maps);
    }


    /**
     * 获取报纸文章
     */
    public Call getPaperArticle(String paperLayoutId){

        String url = baseUrl + "getPaperArticle";

        Map<String, String> maps = new HashMap<>();
        maps.put("siteID", "" + ReaderApplication.siteId);
        // The layout id is sent under "id"; EpaperRepository passes a news id here.
        maps.put("id", paperLayoutId);

        if (service == null) {
            service = RetrofitClient.createService(ApiService.class);
        }
        LogUtil.d("EpaperUrl  " + url + " params " + maps.toString());
        return service.postMap(url,maps);
    }


    /**
     * 获取数字报权限
     */
    public Call getUserPermission(String uid){


        // Query parameters are concatenated into the URL, so uid=12 and siteId 1 give
        // "...getUserPermission?uid=12&siteID=1" after versionTag.
        String url = application.versionTag + "amuc/api/read/getUserPermission?" + "uid=" + uid   + "&siteID=" + ReaderApplication.siteId;
        // Unlike the other methods, this builds a fresh service on every call.
        service = RetrofitClient.createService(ApiService.class);
        LogUtil.d("EpaperUrl  " + url);
        return service.get(url);
    }

}
