/*
 * Singleton repository that turns EpaperApi calls into EpaperCallback events and uses CacheManager
 * as a fallback store. The list and layout loaders work cache-first: a non-empty cached response
 * is delivered at once and the network result only refreshes the cache. A failed or empty reply
 * falls back to the cache, then to onError(null). News details go to the network first and use the
 * cache only when the request fails. Issue dates and user permissions are never cached.
 */
package com.galvovex.product.digital.callback;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.epaper.bean.EPaperLayoutResponse;
import com.galvovex.product.digital.epaperhistory.bean.EPaperResponse;
import com.galvovex.product.digital.epaperhistory.bean.PerEpaperResponse;
import com.galvovex.product.digital.epaperhistory.bean.UserPaperPermission;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EpaperRepository {

    public CacheManager cache;

    private static EpaperRepository instance;

    /**
     * The cache is bound to the static application instance, so getInstance can be called before
     * any activity exists.
     */
    private EpaperRepository() {
        cache = CacheManager.getInstance(ReaderApplication.instance);
    }

    public static EpaperRepository getInstance() {
        if (instance == null) {
            synchronized (EpaperRepository.class) {
                if (instance == null) {
                    instance = new EpaperRepository();
                }
            }
        }
        return instance;
    }


    /**
     * Synchronous read of the entry that loadEpaperList writes; returns null until one successful
     * load has stored it.
     */
    public EPaperResponse getCachedEpaperList(){
        return (EPaperResponse) cache.getObject("getEpaperList_response");
    }


    /**
     * With lastid "0", catid "12" and key "a" this reads "hasactivecardlist_0_12_a". A null
     * argument is appended as the text "null".
     */
    public String getActiveCardListKey(String lastid, String catid, String key) {
        StringBuffer keyBuffer = new StringBuffer();
        keyBuffer.append("hasactivecardlist").append("_").append(lastid).append("_").append(catid)
                .append("_").append(key);
        return cache.get(keyBuffer.toString());
    }

    /**
     * 获取所有报纸
     */
    public void loadEpaperList(EpaperCallback<EPaperResponse> callback) {
        // Tracks whether the cache already satisfied the caller, so the network reply does not
        // deliver a second onSuccess.
        boolean hasCache = false;
        callback.onStart();
        EPaperResponse response = (EPaperResponse) cache.getObject("getEpaperList_response");

        // A cached response with an empty papers list counts as a miss, so the caller waits for
        // the network.
        if (response != null && response.papers != null && response.papers.size() > 0 && callback != null) {
            hasCache = true;
            callback.onSuccess(response);
        }

        // The anonymous Callback can capture only a final or effectively final local, hence this
        // copy.
        final boolean finalHasCache = hasCache;

        EpaperApi.getInstance().getPapers().enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {
                // A non-success response reports onError when nothing was delivered from the cache.
                if (response != null && response.isSuccess()) {
                    LogUtil.e("onResponse  " + response.toString() + " : " + response.body().toString());
                    // The body's toString output is parsed as JSON, so the body type must render
                    // as the raw response text.
                    EPaperResponse epaperResponse = JsonUtils.fromJson(response.body().toString(), EPaperResponse.class);
                    if (epaperResponse != null && epaperResponse.papers != null && epaperResponse.papers.size() > 0) {
                        // Only a non-empty list overwrites the cache, so a blank reply never
                        // erases good data. When the cache was already delivered, the fresh list
                        // is stored for the next call but not sent.
                        cache.put("getEpaperList_response", epaperResponse);
                        if (callback != null && !finalHasCache) {
                            callback.onSuccess(epaperResponse);
                        }
                    } else {
                        if (callback != null && !finalHasCache) {
                            // The cache was empty at the start; reading it again picks up an entry
                            // another load may have stored since.
                            EPaperResponse caches = (EPaperResponse) cache.getObject("getEpaperList_response");
                            if (caches != null && caches.papers != null && caches.papers.size() > 0) {
                                callback.onSuccess(caches);
                            } else {
                                callback.onError(null);
                            }
                        }
                    }
                } else if (callback != null && !finalHasCache) {
                    callback.onError(null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                LogUtil.e("onFailure  " + t.toString() + " onFailure");

                if (callback != null && !finalHasCache) {
                    // A transport failure falls back to whatever the cache holds now, and reports
                    // an error only if that is empty too.
                    EPaperResponse caches = (EPaperResponse) cache.getObject("getEpaperList_response");
                    if (caches != null && caches.papers != null && caches.papers.size() > 0) {
                        callback.onSuccess(caches);
                    } else {
                        callback.onError(null);
                    }
                }
            }
        });
    }


    /**
     * 获取指定报纸的期数
     *
     * @param paperId
     * @param callback
     */
    public void loadPerEpaper(String paperId, EpaperCallback<PerEpaperResponse> callback) {
        // No caching here. A non-success response or unparseable body reports onError.
        callback.onStart();
        // Issue dates are fetched from the network every time.
        EpaperApi.getInstance().getPaperDates(paperId).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    PerEpaperResponse perEpaperResponse = JsonUtils.fromJson(response.body().toString(), PerEpaperResponse.class);

                    // Any parsed object counts as success, even one with empty content.
                    if (perEpaperResponse != null) {
                        if (callback != null) {
                            callback.onSuccess(perEpaperResponse);
                        }
                        // Returning here skips the shared onError below, which handles both
                        // unsuccessful responses and unparseable bodies.
                        return;
                    }
                }
                if (callback != null) {
                    callback.onError(null);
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
     * 获取指定报纸指定期数的版面
     *
     * @param paperId
     * @param date
     * @param callback
     */

    public void loadEpaperLayouts(String paperId, String date, EpaperCallback<EPaperLayoutResponse> callback) {
        callback.onStart();
        boolean hasCache = false;
        // The cache key joins paper id and date with no separator after the prefix. Paper "7" with
        // date D gives "getEpaperList_response7_D", separate from the list entry.
        EPaperLayoutResponse response = (EPaperLayoutResponse) cache.getObject("getEpaperList_response" + paperId + "_" + date);
        // A cached entry with no layouts counts as a miss.
        if (response != null && response.layouts != null && response.layouts.size() > 0 && callback != null) {
            hasCache = true;
            callback.onSuccess(response);
        }

        // Effectively final, so the anonymous Callback below can capture it.
        boolean finalHasCache = hasCache;
        EpaperApi.getInstance().getPaperLayouts(paperId, date).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    EPaperLayoutResponse epaperResponse = JsonUtils.fromJson(response.body().toString(), EPaperLayoutResponse.class);
                    if (epaperResponse != null && epaperResponse.layouts != null && epaperResponse.layouts.size() > 0) {
                        // Only non-empty layout lists are cached, each issue under its own key.
                        cache.put("getEpaperList_response" + paperId + "_" + date, epaperResponse);
                        if (callback != null && !finalHasCache) {
                            callback.onSuccess(epaperResponse);
                        }
                    } else {
                        if (callback != null && !finalHasCache) {
                            // Falls back to the issue's cache entry, which another load may have
                            // filled since this call started.
                            EPaperLayoutResponse caches = (EPaperLayoutResponse) cache.getObject("getEpaperList_response" + paperId + "_" + date);
                            if (caches != null && caches.layouts != null && caches.layouts.size() > 0) {
                                callback.onSuccess(caches);
                            } else {
                                callback.onError(null);
                            }
                        }
                    }
                } else if (callback != null && !finalHasCache) {
                    callback.onError(null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null && !finalHasCache) {
                    // On a network failure the last cached layouts for this paper and date are
                    // delivered if present.
                    EPaperLayoutResponse caches = (EPaperLayoutResponse) cache.getObject("getEpaperList_response" + paperId + "_" + date);
                    if (caches != null && caches.layouts != null && caches.layouts.size() > 0) {
                        callback.onSuccess(caches);
                    } else {
                        callback.onError(null);
                    }
                }
            }
        });

    }


    /**
     * Network-first loader for a news body. It returns the enqueued Call so the caller can cancel
     * it. newsId doubles as the article request id; columnId only separates cache entries.
     */
    public Call loadNewsDetail(String newsUrl, int columnId, int newsId, EpaperCallback callback) {
        if (callback != null)
            callback.onStart();

        String detail = null;
        // With columnId 3, newsId 42 and siteId 1 the key is "news_detail_3_42_siteID_1";
        // onResponse writes this key and onFailure reads it.
        detail = cache.get("news_detail_" + columnId + "_" + newsId + "_siteID_" + ReaderApplication.siteId);

        if (detail != null && !"".equals(detail)) {
            "null".equalsIgnoreCase(detail);
        }

        Call<String> call = EpaperApi.getInstance().getPaperArticle(newsId + "");
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        // The raw body is stored before the callback, so a later failed request
                        // can still serve this text.
                        cache.put("news_detail_" + columnId + "_" + newsId + "_siteID_" + ReaderApplication.siteId, response.body().toString());
                        if (callback != null) {
                            // onSuccess here gets the body as a String, which is why callback is a
                            // raw EpaperCallback.
                            callback.onSuccess(response.body().toString());
                        }
                    } else {
                        if (callback != null) {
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
            public void onFailure(Call<String> call, Throwable t) {
                // The cache is read again at failure time; a missing or empty string leads to
                // onError.
                String detail = cache.get("news_detail_" + columnId + "_" + newsId + "_siteID_" + ReaderApplication.siteId);
                if (callback != null && detail != null && detail.length() > 0) {
                    callback.onSuccess(detail);
                } else {
                    if (callback != null) {
                        callback.onError(null);
                    }
                }
            }
        });
        return call;
    }


    /**
     * 获取用户数字报权限
     */
    public void loadUserPermission(String uid,EpaperCallback<UserPaperPermission> callback) {

        callback.onStart();
        // Each call sends a fresh GET built from uid and the site id.
        EpaperApi.getInstance().getUserPermission(uid).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    // Parsing happens inside try, so an exception from reading or converting the
                    // body ends in onError(null).
                    try {
                        UserPaperPermission userPaperPermission = JsonUtils.fromJson(response.body().toString(), UserPaperPermission.class);

                        // A null parse result sends no callback.
                        if (userPaperPermission != null) {
                            if (callback != null) {
                                callback.onSuccess(userPaperPermission);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
