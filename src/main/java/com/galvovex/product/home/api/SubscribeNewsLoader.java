/*
 * Loads subscription news and related data through ColumnApi and passes raw reply bodies, rather
 * than a parsed data field, to an EpaperCallback. loadSubscribeNews can first deliver a body
 * cached under "subsribe_news_list_" plus the URL and site id, then fetch and possibly refresh
 * that entry. The other three methods make a single request with no caching. Results arrive
 * asynchronously after enqueue, and the callback may be null.
 */
package com.galvovex.product.home.api;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.util.JsonValidator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeNewsLoader {
    private static volatile SubscribeNewsLoader instance;
    /**
     * Read and written only by loadSubscribeNews.
     */
    public CacheManager cache = CacheManager.getInstance(ReaderApplication.instance);

    private SubscribeNewsLoader() {
    }

    public static SubscribeNewsLoader getInstance() {
        if (instance == null) {
            synchronized (SubscribeNewsLoader.class) {
                if (instance == null) {
                    instance = new SubscribeNewsLoader();
                }
            }
        }
        return instance;
    }

    /**
     * For url "u" with siteId 5 the key is "subsribe_news_list_u_siteID_5"; a stored entry is
     * delivered only when isGetCacheData is true, and missing, empty or "null" entries are
     * skipped.
     */
    public void loadSubscribeNews(boolean isGetCacheData, String url, EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        String data = cache.get("subsribe_news_list_" + url + "_siteID_" + ReaderApplication.siteId);
        if (data == null || "null".equalsIgnoreCase(data) || data.length() <= 0) {
        } else if (callback != null && isGetCacheData) {
            callback.onSuccess(data);
        }
        // A second onStart precedes the network reply, so callers see it again after any cached
        // data.
        if (callback != null) {
            callback.onStart();
        }
        Call call = ColumnApi.getInstance().requestGet(url);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    // A successful status with a null body produces no callback.
                    if (response.body() != null && response.body().toString() != null) {
                        // The body is cached only when caching was requested and JsonValidator
                        // accepts it, but it reaches onSuccess in either case.
                        if (isGetCacheData && JsonValidator.isValidJson(response.body().toString())) {
                            cache.put("subsribe_news_list_" + url + "_siteID_" + ReaderApplication.siteId, response.body().toString());
                        }
                        if (callback != null) {
                            callback.onSuccess(response.body().toString());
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

    /**
     * Form POST with no cache and no parsing; the raw body goes to onSuccess.
     */
    public void loadSubscribeNewsWithParams(String url, HashMap params, EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        Call call = ColumnApi.getInstance().requestPost(url, params);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) {
                            callback.onSuccess(response.body().toString());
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

    /**
     * 用于获取一般的数据
     */
    public void loadSubscribeData(final String url, EpaperCallback callback) {
        // Plain GET whose raw body goes to onSuccess; unlike NewsListLoader.loadUrlData, no
        // ResultBean parsing or success check is made.
        if (callback != null) {
            callback.onStart();
        }
        Call call = ColumnApi.getInstance().requestGet(url);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) {
                            callback.onSuccess(response.body().toString());
                        }
                    }
                } else {
                    // Only a null response, a non-success status or a transport failure reaches
                    // onError.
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

    /**
     * Behaves exactly like loadSubscribeData.
     */
    public void loadSubscribeDataAlt(final String url, EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        Call call = ColumnApi.getInstance().requestGet(url);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) {
                            callback.onSuccess(response.body().toString());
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
