/*
 * Puts the news detail service behind a lazily created singleton and turns each Retrofit reply
 * into EpaperCallback events. Each of the three load methods follows the same steps: onStart runs
 * synchronously, the request is enqueued, and on completion at most one of onError or onSuccess is
 * called. Transport failures and unsuccessful responses are also sent to ErrorReporter; parse
 * failures are not. On success the callback receives the data field of the parsed ResultBean as a
 * string.
 */
package com.galvovex.product.politicalSituation.api;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.newsdetail.model.NewsDetailService2;
import com.galvovex.product.util.ErrorReporter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoliticalSituationApi {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static PoliticalSituationApi instance;
    /**
     * Cache handle for the application instance, obtained once when the singleton is built.
     */
    public CacheManager cache;

    private PoliticalSituationApi() {
        cache = CacheManager.get(ReaderApplication.instance);
    }

    public static PoliticalSituationApi getInstance() {
        if (instance == null) {
            synchronized (PoliticalSituationApi.class) {
                if (instance == null) {
                    instance = new PoliticalSituationApi();
                }
            }
        }
        return instance;
    }

    /**
     * callback may be null; every use of it is null-checked, and the request and error reports
     * still happen without it.
     */
    public void loadDetail(String id, final EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        // The raw Callback type makes response.body() an Object, so it is only read through
        // toString.
        NewsDetailService2.getInstance().getNewsDetail(id).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A null or unsuccessful response leads to onError(null) and an error report
                // carrying the id and an empty detail text.
                if (response == null || !response.isSuccess()) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口获取失败", ReaderApplication.getInstance().receiver1, "", id, "");
                    return;
                }
                // A successful response without a body returns here with no callback, so the
                // caller sees onStart but no completion.
                if (response.body() == null || response.body().toString() == null)
                    return;

                // The body's string form is parsed; a null bean or missing data goes to
                // onError(null) but is not reported.
                ResultBean entryBean = ResultBean.objectFromData(response.body().toString());
                if (entryBean == null || entryBean.getData() == null) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    return;
                }
                if (callback != null) {
                    // Success passes on the data field's string form, not the whole body.
                    callback.onSuccess(entryBean.getData().toString());
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Network or conversion failures pass the throwable's text both to the callback
                // and to the error report.
                if (callback != null) {
                    callback.onError(t.toString());
                }
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "获取接口失败", ReaderApplication.getInstance().receiver1, t.toString(), id, "");
            }
        });
    }
    /**
     * Same request and outcomes as loadDetail, down to the same service call and error reports.
     */
    public void loadDetailData(String id, final EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        NewsDetailService2.getInstance().getNewsDetail(id).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response == null || !response.isSuccess()) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口获取失败", ReaderApplication.getInstance().receiver1, "", id, "");
                    return;
                }
                if (response.body() == null || response.body().toString() == null)
                    return;

                ResultBean entryBean = ResultBean.objectFromData(response.body().toString());
                if (entryBean == null|| entryBean.getData() == null) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(entryBean.getData().toString());
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(t.toString());
                }
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "获取接口失败", ReaderApplication.getInstance().receiver1, t.toString(), id, "");
            }
        });
    }
    /**
     * Same request and outcomes as loadDetail, down to the same service call and error reports.
     */
    public void loadDetailInfo(String id, final EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        NewsDetailService2.getInstance().getNewsDetail(id).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response == null || !response.isSuccess()) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口获取失败", ReaderApplication.getInstance().receiver1, "", id, "");
                    return;
                }
                if (response.body() == null || response.body().toString() == null)
                    return;

                ResultBean entryBean = ResultBean.objectFromData(response.body().toString());
                if (entryBean == null || entryBean.getData() == null) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(entryBean.getData().toString());
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(t.toString());
                }
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "获取接口失败", ReaderApplication.getInstance().receiver1, t.toString(), id, "");
            }
        });
    }

}
