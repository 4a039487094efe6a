/*
 * Issues the search and module-list HTTP requests through SearchService and turns each reply into
 * calls on an EpaperCallback. Both requests run asynchronously via Retrofit's enqueue. The body is
 * parsed into a ResultBean, and only its data part, as text, goes to onSuccess. Transport
 * failures, unsuccessful responses and unparsable bodies go to onError. Failures that carry a
 * throwable or an error body are also sent to ErrorReporter together with the request URL. One
 * lazily created instance is shared by all callers.
 */
package com.galvovex.product.search.model;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.callback.EpaperRepository;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.util.ErrorReporter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchRepository {
    private static SearchRepository instance;
    /**
     * Built when the singleton is constructed, so ReaderApplication.instance must already be set
     * by the first getInstance call.
     */
    public CacheManager cache = CacheManager.getInstance(ReaderApplication.instance);

    private SearchRepository() {
    }

    /**
     * Double-checked lazy creation. The unlocked check avoids locking once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static SearchRepository getInstance() {
        if (instance == null) {
            synchronized (EpaperRepository.class) {
                if (instance == null) {
                    instance = new SearchRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the enqueued Call so the caller can keep it, for example to cancel it. Results
     * arrive later on the callback. The callback may be null, in which case the request still runs
     * and failures are still reported.
     */
    public Call searchArticles(String key, int page, int columnId, int type,
                               EpaperCallback callback) {
        Call call;
        if (callback != null) {
            // onStart fires synchronously, before the URL is built, so a loading state appears
            // immediately.
            callback.onStart();
        }
        String url = SearchService.getInstance().buildSearchUrl(key, page, columnId, type);
        // buildSearchUrl does not put type into the URL, so it is appended here only when
        // non-negative. For example, type 3 adds &type=3, while type -1 sends no type parameter.
        if (type >= 0) {
            url += "&type=" + type;
        }
        call = SearchService.getInstance().fetchUrl(url);
        // url is reassigned above and so cannot be captured by the anonymous callback; this copy
        // carries the final URL into the error reports.
        String finalUrl = url;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                if (callback != null) {
                    callback.onError(throwable.toString());
                }
                // Failures with no HTTP response are reported with the URL even when callback is
                // null.
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口请求失败", ReaderApplication.getInstance().receiver1, throwable.toString(), finalUrl, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResultBean result = null;
                if (response != null && response.isSuccess()) {
                    // A successful response with a null body calls neither onSuccess nor onError.
                    if (response.body() != null && response.body().toString() != null) {
                        // A null ResultBean goes to onError(null). Unlike loadModules, no status
                        // value is checked here. getData() must be non-null, since toString is
                        // called on it.
                        result = ResultBean.objectFromData(response.body().toString());
                        if (result != null) {
                            if (callback != null) {
                                callback.onSuccess(result.getData().toString());
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(null);
                            }
                        }
                    }
                } else {
                    // On an HTTP failure, onError always fires, with the body when one exists. The error body,
                    // when present, is reported separately.
                    if (callback != null) {
                        callback.onError(response != null && response.body() != null ? response.body().toString() : null);
                    }
                    if (response != null && response.errorBody() != null) {
                        ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口请求失败", ReaderApplication.getInstance().receiver1, response.errorBody().toString(), finalUrl, "");
                    }
                }
            }
        });
        return call;
    }

    /**
     * Requests col/modules with siteId and colType from the address stored as
     * app_political_situation_address, through the backup fetch method. For example, siteId 1 and
     * colType 1 give <address>col/modules?siteId=1&colType=1. Unlike searchArticles, it never
     * calls onStart and returns no Call.
     */
    public void loadModules(int siteId, int colType, EpaperCallback callback) {
        String url = ReaderApplication.getInstance().getResources().getString(R.string.app_political_situation_address) + "col/modules?siteId=" + siteId + "&colType=" + colType;
        Call call = SearchService.getInstance().fetchBackupUrl(url);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ResultBean result = null;
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        result = ResultBean.objectFromData(response.body().toString());
                        // Here the ResultBean status must also be 0 to count as success; any other
                        // status, or a null bean, goes to onError(null).
                        if (result != null && result.getStatus() == 0) {
                            if (callback != null) {
                                callback.onSuccess(result.getData().toString());
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response != null && response.body() != null ? response.body().toString() : null);
                    }
                    if (response != null && response.errorBody() != null) {
                        ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口请求失败", ReaderApplication.getInstance().receiver1, response.errorBody().toString(), url, "");
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                if (callback != null) {
                    callback.onError(throwable.toString());
                }
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "接口请求失败", ReaderApplication.getInstance().receiver1, throwable.toString(), url, "");
            }
        });
    }
}
