/*
 * Loads the app config, column lists and subscription categories through ConfigApi, and downloads
 * and unpacks the home-page template zip. Each load method enqueues an asynchronous Retrofit call
 * and reports to an optional EpaperCallback; config, columns and template also call onStart first.
 * Valid JSON responses are stored in the shared CacheManager under keys built from a prefix plus
 * ReaderApplication.appId or siteId, which lets loadAllColumns answer from cache when the server
 * fails. downloadTemplate skips the network when isTemplateCached finds a matching stored name and
 * an existing template folder; otherwise it saves, records and extracts the zip on a background
 * thread.
 */
package com.galvovex.product.welcome.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.FileStore;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.callback.EpaperRepository;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.util.ErrorReporter;
import com.galvovex.product.util.JsonValidator;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TemplateDataManager {

    /**
     * Set once by getInstance and reused for the life of the process.
     */
    private static TemplateDataManager instance;
    /**
     * Public so other code can read the same cache; checkColumnVersion reaches it through
     * getInstance() rather than the enclosing instance.
     */
    public CacheManager cacheStore;

    private TemplateDataManager() {
        super();
        // The cache is bound to the application object, so it outlives any single screen.
        cacheStore = CacheManager.get(ReaderApplication.instance);
    }

    public static TemplateDataManager getInstance() {
        if (instance == null) {
            // The lock is EpaperRepository.class, so any other code synchronizing on that class
            // object contends with this creation.
            synchronized (EpaperRepository.class) {
                if (instance == null) {
                    instance = new TemplateDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取app的创建配置信息
     */
    public void loadConfig(String appId, EpaperCallback callback) {
        // Never set to true in this method, so every !isFailure check below passes; it must stay
        // effectively final to be read inside the anonymous callback.
        boolean isFailure = false;
        if (callback != null) {
            callback.onStart();
        }
        // Kept in a local so onFailure can include it in the error report.
        String url = ConfigApi.getInstance().getConfigUrl(appId);
        ConfigApi.getInstance().getConfig(url).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A null or unsuccessful response goes to onError without an error report; only
                // onFailure reports.
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {

                        // The body is cached only if it is valid JSON, but the callback receives
                        // it either way; the key uses the static ReaderApplication.appId, not the
                        // appId parameter.
                        if (JsonValidator.isValidJson(response.body().toString())) {
                            cacheStore.put("cache_config_appID_" + ReaderApplication.appId, response.body().toString());
                        }

                        if (!isFailure) {
                            if (callback != null)
                                callback.onSuccess(response.body().toString());
                        }
                    }
                } else {
                    if (!isFailure) {
                        if (callback != null)
                            callback.onError(null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // The error report is sent only when a callback was given.
                if (!isFailure) {
                    if (callback != null) {
                        callback.onError(null);
                        ErrorReporter.getInstance(ReaderApplication.getInstance())
                                .reportError(ReaderApplication.getInstance().msgCode, "getConfig接口不通", ReaderApplication.getInstance().receiver1, t.toString(), url, "");
                    }
                }

            }
        });
    }

    /**
     * 获取用户关注的栏目ID
     */
    public void loadColumnIds(int userId, EpaperCallback callback) {
        // No onStart and no caching: the raw body string is passed straight to onSuccess.
        ConfigApi.getInstance().getAllColumns(ConfigApi.getInstance().getColsIdUrl(userId)).enqueue(new Callback() {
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
                        // On an unsuccessful response the body is logged, when present, before
                        // onError.
                        if (response != null && response.body() != null) {
                            LogUtil.debug("XXX" + "   " + response.body().toString());
                        }
                        callback.onError(null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    // Network failures are printed and turned into onError(null) with no report
                    // and no cache fallback.
                    t.printStackTrace();
                    callback.onError(null);
                }
            }
        });
    }

    /**
     * 获取栏目
     */
    public void loadAllColumns(final String siteId, final String parentColumnId, final String version, final EpaperCallback callback) {
        // Same isFailure pattern as loadConfig: a local that stays false.
        boolean isFailure = false;
        if (callback != null) {
            callback.onStart();
        }
        // Built from the parameters; see ConfigApi.getColumnsUrl for the exact query string.
        String url = ConfigApi.getInstance().getColumnsUrl(siteId, parentColumnId, version);
        ConfigApi.getInstance().getAllColumns(url).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        // Success needs a parsed ResultBean that reports success and carries
                        // non-null data; anything else falls to the cache branch below.
                        ResultBean resultBean = ResultBean.objectFromData(response.body().toString());
                        if (resultBean != null && resultBean.isSuccess() && resultBean.data != null) {
                            if (JsonValidator.isValidJson(resultBean.data.toString())) {
                                // Keyed by parentColumnId and the static ReaderApplication.siteId,
                                // not the siteId parameter; parentColumnId "5" with siteId "1"
                                // gives "cache_allColumns_5_siteID_1".
                                cacheStore.put("cache_allColumns_" + parentColumnId + "_siteID_" + ReaderApplication.siteId, resultBean.data.toString());
                            }
                            //判断子栏目是否需要从本地缓存删除
                            checkColumnVersion(parentColumnId);
                            // checkColumnVersion has already cleared stale selected/unselected
                            // column caches by the time the callback runs; its boolean result is
                            // not used.
                            if (!isFailure) {
                                if (callback != null) {
                                    callback.onSuccess(resultBean.data.toString());
                                }
                            }
                        } else {
                            if (!isFailure) {
                                if (callback != null) {
                                    // When the server reports failure or no data, cached columns
                                    // are served instead. If the cache is empty, the callback gets
                                    // onError.
                                    String cacheData = cacheStore.getAsString("cache_allColumns_" + parentColumnId + "_siteID_" + ReaderApplication.siteId);
                                    if (!StringUtils2.isEmpty(cacheData) && cacheData.length() > 0 && callback != null) {
                                        callback.onSuccess(cacheData);
                                    } else {
                                        callback.onError(null);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (!isFailure) {
                        if (callback != null) {
                            // Unlike the other failure branches, an unsuccessful HTTP response
                            // gives onError with no cache fallback, and the report carries an
                            // empty throwable text.
                            callback.onError(null);
                            ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "获取栏目失败", ReaderApplication.getInstance().receiver1, "", url, "");
                        }
                    }
                }
            }

            // 判断子栏目是否需要从本地缓存删除
            private boolean checkColumnVersion(String firstColumnId) {
                // Compares the app-wide updateColumnVersion with the version last stored for this
                // column in the "subscribeColumnId" preferences (default "0"). A null app version
                // returns true without touching anything. A mismatch empties the selected and
                // unselected caches for the column and site, stores the new version and returns
                // true; a match returns false. Example: stored "0", app version "2" clears the
                // caches and stores "2", so the next call with "2" returns false.
                ReaderApplication readerApplication = ReaderApplication.getInstance();
                SharedPreferences sp = readerApplication.getSharedPreferences("subscribeColumnId", Context.MODE_PRIVATE);
                String updateColumnVersion2 = sp.getString("updateColumnVersion_" + firstColumnId, "0");
                if (readerApplication.updateColumnVersion == null) {
                    return true;
                } else {
                    if (!readerApplication.updateColumnVersion.equals(updateColumnVersion2)) {
                        TemplateDataManager.getInstance().cacheStore.put("cache_selected_columns_" + firstColumnId + "_siteID_" + ReaderApplication.siteId, "");
                        TemplateDataManager.getInstance().cacheStore.put("cache_unselected_columns_" + firstColumnId + "_siteID_" + ReaderApplication.siteId, "");
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("updateColumnVersion_" + firstColumnId, readerApplication.updateColumnVersion);
                        // commit writes synchronously, so the new version is saved before the
                        // method returns.
                        editor.commit();
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (!isFailure) {
                    if (callback != null) {
                        // On network failure the cache is offered; with no cache the callback
                        // gets onError.
                        String cacheData = cacheStore.getAsString("cache_allColumns_" + parentColumnId + "_siteID_" + ReaderApplication.siteId);
                        if (!StringUtils2.isEmpty(cacheData)) {
                            if (callback != null)
                                callback.onSuccess(cacheData);
                        } else {
                            callback.onError(null);
                        }
                    }
                }
                // Reported whether or not a callback was given, and after any cache fallback has
                // been delivered.
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "获取栏目失败", ReaderApplication.getInstance().receiver1, t.toString(), url, "");
            }
        });
    }

    /**
     * 获取模板
     */
    public Call downloadTemplate(final String dTemplateFileUrl, final EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        // The file name is the text after the last "/", so ".../t/home_v3.zip" gives
        // "home_v3.zip"; a null URL leaves it empty.
        String name = "";
        if (dTemplateFileUrl != null) {
            name = (String) dTemplateFileUrl.subSequence(
                    dTemplateFileUrl.lastIndexOf("/") + 1, dTemplateFileUrl.length());
        }

        final String finalName = name;
        // When cached, onSuccess(null) fires at once and null is returned instead of a Call, so
        // callers must handle a null result.
        if (isTemplateCached(finalName)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return null;
        }


        Call call = ConfigApi.getInstance().downloadTemplateFile(dTemplateFileUrl, finalName);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Needs a response, a body and a byte stream before any file work; otherwise
                // onError.
                if (response != null && response.body() != null && response.body().byteStream() != null) {
                    LogUtil.info("downloadTemplateFile  " + " downloadTemplateFile-onResponse-" + response.body().byteStream());
                    // Saving and unzipping run on a new thread, so callback methods on this path
                    // are invoked from that thread, not from the Retrofit callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Always written to the fixed name "localTemplate.zip", replacing any
                            // previous download.
                            File file = FileStore.saveToFile("localTemplate.zip", response.body().byteStream());
                            if (file != null && file.exists()) {
                                if (callback != null) {
                                    TemplateDataManager.getInstance().cacheStore.getAsString("newsTemplateDown_siteID_" + ReaderApplication.siteId);
                                    // 存储首页模板
                                    cacheStore.put("cache_Template_Name__siteID_" + ReaderApplication.siteId, finalName);

                                    InputStream is = null;
                                    try {
                                        AssetManager assManger = ReaderApplication.getInstance().getAssets();
                                        is = assManger.open("fonts/FZLTXHK-GBK_YS.ttf");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (is != null) {
                                            try {
                                                is.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // A result of -1 gives onError; any other value gives
                                    // onSuccess(null).
                                    int ss = FileStore.extractTemplate(ReaderApplication.getInstance(), FileStore.getTemplatePath(), 0, is);
                                    if (ss==-1) {
                                        callback.onError(null);
                                    } else {
                                        callback.onSuccess(null);
                                    }

                                }
                            } else {
                                // The save produced no file, so the download is reported as
                                // failed.
                                if (callback != null)
                                    callback.onError(null);
                            }
                        }
                    }).start();
                } else {
                    if (callback != null)
                        callback.onError(null);
                }

            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The failure is logged at two levels before onError.
                LogUtil.debug("dTemplateFileFailure" + "  " + t.toString());
                LogUtil.info("downloadTemplateFile  " + " downloadTemplateFile-onFailure-" + t.toString());
                if (callback != null)
                    callback.onError(null);
            }
        });
        return call;
    }

    /**
     * Returns true only when the stored template name equals name and the localClientTemplate
     * storage file exists; for example, stored "home_v3.zip", name "home_v3.zip" and an existing
     * folder give true, while a null stored name gives false for any name.
     */
    public boolean isTemplateCached(String name) {
        String str = cacheStore.getAsString("cache_Template_Name__siteID_" + ReaderApplication.siteId);
        File file = FileStore.getStorageFile(null, "FounderReader",
                "localClientTemplate", FileStore.storageDir);
        if (str == null || !str.equals(name) || !file.exists()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取栏目信息
     */

    public void loadScribeCats(String scribeCats, final EpaperCallback callback) {
        // The argument is used as the full request URL. There is no onStart and no caching, and
        // when the ResultBean is null, unsuccessful or has null data, neither onSuccess nor
        // onError is called.
        ConfigApi.getInstance().getScribeCats(scribeCats).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        ResultBean resultBean = ResultBean.objectFromData(response.body().toString());
                        if (resultBean != null && resultBean.isSuccess()) {

                            if (resultBean.getData() != null && callback != null)
                                callback.onSuccess(resultBean.getData().toString());
                        }
                    }
                } else {
                    if (callback != null)
                        callback.onError(null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    // Network failure is printed and reported as onError(null).
                    t.printStackTrace();
                    callback.onError(null);
                }

            }
        });
    }

    /**
     * 获取栏目信息
     */

    public void loadScribeCategories(String scribeCats, final EpaperCallback callback) {
        // Same flow as loadScribeCats: the URL is passed through, and only a successful ResultBean
        // with data reaches onSuccess.
        ConfigApi.getInstance().getScribeCats(scribeCats).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        ResultBean resultBean = ResultBean.objectFromData(response.body().toString());
                        if (resultBean != null && resultBean.isSuccess()) {

                            if (resultBean.getData() != null && callback != null)
                                callback.onSuccess(resultBean.getData().toString());
                        }
                    }
                } else {
                    if (callback != null)
                        callback.onError(null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    // Network failure is printed and reported as onError(null).
                    t.printStackTrace();
                    callback.onError(null);
                }

            }
        });
    }

    /**
     * 获取栏目信息
     */

    public void loadScribeCatList(String scribeCats, final EpaperCallback callback) {
        // Same flow as loadScribeCats, including the case where an unsuccessful ResultBean
        // triggers no callback.
        ConfigApi.getInstance().getScribeCats(scribeCats).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && response.body().toString() != null) {
                        ResultBean resultBean = ResultBean.objectFromData(response.body().toString());
                        if (resultBean != null && resultBean.isSuccess()) {
                            if (resultBean.getData() != null && callback != null)
                                callback.onSuccess(resultBean.getData().toString());
                        }
                    }
                } else {
                    if (callback != null)
                        callback.onError(null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    t.printStackTrace();
                    // Network failure is printed and reported as onError(null).
                    callback.onError(null);
                }
            }
        });
    }

}
