/*
 * Loads news lists, inserted channel modules and general data from the server and reports results
 * to an EpaperCallback, caching list replies in a CacheManager. List loads may deliver a cached
 * string first and then the network reply, so one request can produce onStart and onSuccess twice.
 * Cache keys combine a prefix, the full URL and ReaderApplication.siteId, so the same URL under
 * another site id is cached separately. All requests go through ArticleApi, and results arrive
 * asynchronously after Retrofit's enqueue.
 */
package com.galvovex.product.home.api;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.util.ErrorReporter;
import com.galvovex.product.util.JsonValidator;
import com.galvovex.product.util.StringUtils2;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsListLoader {
    private static volatile NewsListLoader instance;
    /**
     * Shared by the list and module loads; keys and values are both strings.
     */
    public CacheManager cache = CacheManager.getInstance(ReaderApplication.instance);

    private NewsListLoader() {
    }

    public static NewsListLoader getInstance() {
        if (instance == null) {
            synchronized (NewsListLoader.class) {
                if (instance == null) {
                    instance = new NewsListLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Caching is always enabled on this path.
     */
    public void loadNewsList(boolean isGetCacheData, String url, EpaperCallback callback) {
        loadNewsListCached(isGetCacheData, url, callback, true);
    }

    /**
     * With enableCache set, the entry "news_list_" + url + "_siteID_" + siteId is read first; url
     * "u" with siteId 5 reads "news_list_u_siteID_5". A missing, empty or "null" entry is passed
     * to onSuccess as it is, whereas a stored entry is passed only when isGetCacheData is true.
     */
    public void loadNewsListCached(boolean isGetCacheData, String url, EpaperCallback callback, boolean enableCache) {
        if (callback != null) {
            callback.onStart();
        }
        if (enableCache) {
            String data = cache.get("news_list_" + url + "_siteID_" + ReaderApplication.siteId);
            if (data == null || "null".equalsIgnoreCase(data) || data.length() <= 0) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            } else if (callback != null && isGetCacheData) {
                callback.onSuccess(data);
            }
        }
        // onStart is signalled again before the network request, after any cached delivery.
        if (callback != null) {
            callback.onStart();
        }
       Call call = ArticleApi.getInstance().requestGet(url);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        ResultBean uiResultBean = ResultBean.objectFromData(response.body().toString());
                        // A body that fails to parse or carries a false success flag produces no
                        // callback at all.
                        if (uiResultBean == null || !uiResultBean.isSuccess()) {
                        } else {
                            // The data field is cached only when the caller asked for cached data,
                            // so a later call with isGetCacheData true can deliver it before the
                            // network reply.
                            if (isGetCacheData) {
                                cache.put("news_list_" + url + "_siteID_" + ReaderApplication.siteId, uiResultBean.data.toString());
                            }
                            if (callback != null) {
                                callback.onSuccess(uiResultBean.data.toString());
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

    /**
     * POST counterpart of loadNewsListCached using the same key format; here an empty cache entry
     * is skipped rather than delivered.
     */
    public void loadNewsListWithParams(boolean isGetCacheData, String url, HashMap params, EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        String data = cache.get("news_list_" + url + "_siteID_" + ReaderApplication.siteId);
        if (data == null || "null".equalsIgnoreCase(data) || data.length() <= 0) {
        } else if (callback != null && isGetCacheData) {
            callback.onSuccess(data);
        }
        if (callback != null) {
            callback.onStart();
        }
        Call call = ArticleApi.getInstance().requestPost(url, params);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        // Unlike the GET path, the whole body is cached and delivered; it is
                        // cached only if JsonValidator accepts it but reaches onSuccess either
                        // way.
                        if (isGetCacheData && JsonValidator.isValidJson(response.body().toString())) {
                            cache.put("news_list_" + url + "_siteID_" + ReaderApplication.siteId, response.body().toString());
                        }
                        if(callback!=null){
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
     * 获取频道插入数据信息
     */
    public void loadInsertModule(final String newUrl, final InsertModuleBean data, EpaperCallback callback) {
        // Fills the caller's InsertModuleBean in place from the reply's data object, then passes
        // that same bean to onSuccess. This also happens when the HTTP status fails or parsing
        // throws, in which case its fields keep their previous values.
        if (callback != null) {
            callback.onStart();
        }
        Call call = ArticleApi.getInstance().requestGet(newUrl);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        try {
                            String html = response.body().toString();
                            // The body goes through StringUtils2.convert before parsing, and an
                            // empty result skips parsing.
                            html = StringUtils2.convert(html);
                            if (!StringUtils2.isEmpty(html)) {
                                ResultBean uiResultBean = ResultBean.objectFromData(html);
                                if (uiResultBean != null && uiResultBean.isSuccess() && uiResultBean.getData() != null) {
                                    JSONObject object = new JSONObject(uiResultBean.getData().toString());
                                    // The opt getters fall back on defaults for missing keys: 0
                                    // for type, an empty string for columns and articles, false
                                    // for hasMore.
                                    data.type = object.optInt("type");
                                    data.columns = object.optString("columns");
                                    data.articles = object.optString("articles");
                                    data.hasMore = object.optBoolean("hasMore");
                                    // The raw body, not the converted text, is cached under the
                                    // "news_list_module_" prefix.
                                    cache.put("news_list_module_" + newUrl + "_siteID_" + ReaderApplication.siteId, response.body().toString());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(null);
                }
                // Only transport failures reach onError and ErrorReporter; every other outcome
                // goes through onSuccess.
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口请求失败", ReaderApplication.getInstance().receiver1, t.toString(), newUrl, "");
            }
        });
    }

    /**
     * Unlike loadInsertModule, the passed bean is left untouched; a new bean built by Gson goes to
     * onSuccess, or null when the status, the parse or the success check fails.
     */
    public void loadInsertModuleGson(String newUrl, InsertModuleBean data, EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        Call call = ArticleApi.getInstance().requestGet(newUrl);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                InsertModuleBean newData = null;
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        try {
                            String html = response.body().toString();
                            html = StringUtils2.convert(html);
                            if (!StringUtils2.isEmpty(html)) {
                                ResultBean uiResultBean = ResultBean.objectFromData(html);
                                if (uiResultBean != null && uiResultBean.isSuccess() && uiResultBean.getData() != null) {
                                    // parsing first rejects data that is not a JSON object
                                    JSONObject object = new JSONObject(uiResultBean.getData().toString());
                                    newData = new Gson().fromJson(uiResultBean.getData().toString(), InsertModuleBean.class);
                                    try {
                                        // A failing cache write is ignored; newData is already set
                                        // by then and is still delivered.
                                        cache.put("news_list_module_" + newUrl + "_siteID_" + ReaderApplication.siteId, response.body().toString());
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(newData);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(null);
                }
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口请求失败", ReaderApplication.getInstance().receiver1, t.toString(), newUrl, "");
            }
        });
    }

    /**
     * 用于获取一般的数据
     */
    public void loadUrlData(final String url, EpaperCallback callback) {
        // onSuccess gets the data field's text only when parsing succeeds, the success flag is set
        // and data is present; otherwise a successful HTTP status is followed by no callback after
        // onStart.
        if (callback != null) {
            callback.onStart();
        }
        Call call = ArticleApi.getInstance().requestGet(url);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        ResultBean uiResultBean = ResultBean.objectFromData(response.body().toString());
                        if (uiResultBean != null && uiResultBean.isSuccess() && uiResultBean.data != null) {
                            if (callback != null) {
                                callback.onSuccess(uiResultBean.data.toString());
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

    /**
     * Unlike loadUrlData, the success flag is not checked; a reply without data is reported
     * through onError.
     */
    public void loadUrlDataAlt(final String url, EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        // requestGetList builds the same GET as requestGet.
        Call call = ArticleApi.getInstance().requestGetList(url);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        ResultBean uiResultBean = ResultBean.objectFromData(response.body().toString());
                        // If parsing fails no callback follows, and the callback check in the
                        // second branch keeps a null data field from being dereferenced.
                        if(uiResultBean!=null){
                            if (callback != null && uiResultBean.getData() == null) {
                                callback.onError(null);
                            } else if (callback != null) {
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
