/*
 * Provides one shared instance that fetches home data through ConfigApi's checkUpdateVersion
 * request and reports the result to an EpaperCallback. onStart fires before the request is queued.
 * onSuccess then receives the data of the parsed ResultBean as a string. onError receives a null
 * message when the call fails, the HTTP reply is unsuccessful, or the parsed result does not
 * report success with data. The instance also holds a CacheManager built from the application
 * instance.
 */
package com.galvovex.product.home.api;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.welcome.api.ConfigApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeDataManager {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile HomeDataManager sInstance;
    public CacheManager cacheStore;

    private HomeDataManager() {
        cacheStore = CacheManager.get(ReaderApplication.instance);
    }

    public static HomeDataManager getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (HomeDataManager.class) {
                if (sInstance == null) {
                    sInstance = new HomeDataManager();
                }
            }
        }
        return sInstance;
    }

    public void loadHomeData(String channelAddress, EpaperCallback<String> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // enqueue runs the request asynchronously, so this method returns before onResponse or
        // onFailure runs.
        ConfigApi.getInstance().checkUpdateVersion(channelAddress).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // isSuccess covers only the HTTP status; the body's own success flag is checked
                // separately through ResultBean below.
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        ResultBean resultBean = ResultBean.objectFromData(response.body().toString());
                        // A successful HTTP reply whose body fails to parse or reports failure
                        // is reported through onError.
                        if (resultBean != null && resultBean.isSuccess() && resultBean.getData() != null) {
                            if (callback != null) {
                                callback.onSuccess(resultBean.getData().toString());
                            }
                        } else if (callback != null) {
                            callback.onError(null);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(null);
                }
            }
        });
    }
}
