/*
 * Fetches column data over HTTP and hands the server's data payload, as a string, to an
 * EpaperCallback. Each of the three load methods calls onStart, builds a GET through ColumnApi and
 * enqueues it, so results arrive later through onSuccess or onError. A reply counts as success
 * only when the HTTP response succeeds, ResultBean.objectFromData parses the body and its data
 * field is present. loadColumns and loadColumnsChecked also send failures to ErrorReporter along
 * with the URL, and loadColumnsQuiet does not.
 */
package com.galvovex.product.home.api;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.util.ErrorReporter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ColumnLoader {
    private static volatile ColumnLoader instance;
    /**
     * Obtained once from the application instance when the singleton is built.
     */
    public CacheManager cache = CacheManager.getInstance(ReaderApplication.instance);

    private ColumnLoader() {

    }

    /**
     * Double-checked lazy creation guarded by the volatile field.
     */
    public static ColumnLoader getInstance() {
        if (instance == null) {
            synchronized (ColumnLoader.class) {
                if (instance == null) {
                    instance = new ColumnLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The callback may be null; every call on it is guarded.
     */
    public void loadColumns(String url, EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        Call call = ColumnApi.getInstance().requestGet(url);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    // When the body is null, neither onSuccess nor onError follows, so the caller
                    // sees only onStart.
                    if (response.body() != null && response.body().toString() != null) {
                        // The body's string form is parsed, and data is passed on as its toString
                        // rather than as a parsed object.
                        ResultBean uiResultBean = ResultBean.objectFromData(response.body().toString());
                        if (uiResultBean == null || uiResultBean.getData() == null) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onSuccess(uiResultBean.getData().toString());
                            }
                        }
                    }
                } else {
                    // HTTP-level failures (a null response or a non-success status) are reported
                    // with an empty detail, while transport failures in onFailure pass the
                    // throwable's text.
                    if (callback != null) {
                        callback.onError(null);
                    }
                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口获取失败", ReaderApplication.getInstance().receiver1, "", url, "");

                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(null);
                }
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口获取失败", ReaderApplication.getInstance().receiver1, t.toString(), url, "");
            }
        });
    }

    /**
     * A null ResultBean or a null data field is treated as an error.
     */
    public void loadColumnsChecked(String url, EpaperCallback callback) {
        // Same request, result handling and error reporting as loadColumns.
        if (callback != null) {
            callback.onStart();
        }
        Call call = ColumnApi.getInstance().requestGet(url);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        ResultBean uiResultBean = ResultBean.objectFromData(response.body().toString());
                        if (uiResultBean == null || uiResultBean.getData() == null) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onSuccess(uiResultBean.getData().toString());
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口获取失败", ReaderApplication.getInstance().receiver1, "", url, "");

                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(null);
                }
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口获取失败", ReaderApplication.getInstance().receiver1, t.toString(), url, "");
            }
        });
    }

    /**
     * Same result handling as loadColumns, but neither failure path calls ErrorReporter, so
     * failures surface only through onError.
     */
    public void loadColumnsQuiet(String url, EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        Call call = ColumnApi.getInstance().requestGet(url);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        ResultBean uiResultBean = ResultBean.objectFromData(response.body().toString());
                        if (uiResultBean == null || uiResultBean.getData() == null) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onSuccess(uiResultBean.getData().toString());
                            }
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
