/*
 * Builds the search URL and issues plain GET requests through an ApiService created by
 * RetrofitClient. The service lives in a static field. getInstance creates it along with the
 * singleton, and each fetch method recreates it before calling get. fetchUrl and fetchBackupUrl
 * behave identically.
 */
package com.galvovex.product.search.model;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.network.api.ApiService;
import com.galvovex.product.core.network.api.RetrofitClient;

import retrofit2.Call;

public class SearchService {
    private final static String TAG = "a";
    private static SearchService instance;
    private static ApiService apiService;
    private static String baseUrl = ReaderApplication.getInstance().getResources().getString(R.string.app_global_address);

    private SearchService() {
    }

    public static SearchService getInstance() {
        if (instance == null) {
            synchronized (SearchService.class) {
                if (instance == null) {
                    instance = new SearchService();
                    apiService = RetrofitClient.createService(ApiService.class);
                }
            }
        }
        return instance;
    }

    public Call fetchUrl(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }

    /**
     * type is accepted but not placed in the URL; page becomes start, and count is fixed at 20.
     * For example, key abc, page 2 and columnId 7 give
     * <address>searchAll?siteID=<siteId>&columnId=7&key=abc&start=2&count=20.
     */
    public String buildSearchUrl(String key, int page, int columnId, int type) {
        String url = ReaderApplication.getInstance().getResources().getString(R.string.app_global_address) + "searchAll?siteID="
                + ReaderApplication.siteId + "&columnId=" + columnId + "&key=" + key
                + "&start=" + page + "&count=20";
        return url;
    }

    public Call fetchBackupUrl(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }
}
