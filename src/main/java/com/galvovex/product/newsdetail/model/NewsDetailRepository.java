/*
 * Wraps the article, Q&A, activity, event, favourite, comment-count, author, counts, entry and
 * live-user HTTP endpoints behind one lazily created singleton reached through getInstance(). Each
 * network method builds a URL or parameter set, hands it to a NewsDetailService2 call, enqueues
 * that call asynchronously and returns it. The outcome arrives through an EpaperCallback:
 * onSuccess gets response text, and onError gets null, an empty string, the throwable text or a
 * fixed message, depending on the method. Article, Q&A and activity detail responses are written
 * into the shared CacheManager under keys built from ids and ReaderApplication.siteId, and the
 * same keys are read back when the network call fails. saveArticleScript is the synchronous
 * exception; it writes article JSON to disk as a script.
 */
package com.galvovex.product.newsdetail.model;

import android.content.Context;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.FileStore;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.util.ErrorReporter;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instances are only obtained through getInstance(), since the constructor is private.
 */
public class NewsDetailRepository {

    /**
     * Holds the single instance once getInstance() first runs; it is null until then.
     */
    private static NewsDetailRepository instance;
    /**
     * Shared detail cache. The anonymous callbacks reach it through getInstance().cache, so every
     * cached read and write in this class goes through this one field.
     */
    public CacheManager cache;

    /**
     * Called only from getInstance(), so the CacheManager is created once per repository, bound to
     * ReaderApplication.instance.
     */
    private NewsDetailRepository() {
        cache = CacheManager.getInstance(ReaderApplication.instance);
    }

    /**
     * Returns the same instance on every call after the first. The outer null check skips locking
     * once the instance exists, and the inner check inside the class lock stops two threads that
     * both saw null from building two repositories.
     */
    public static NewsDetailRepository getInstance() {
        if (instance == null) {
            synchronized (NewsDetailRepository.class) {
                if (instance == null) {
                    instance = new NewsDetailRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Shortcut for loadArticle with isPaper, isInterest and neeCache all false. It therefore
     * always builds a getArticleContent URL and always goes to the network; the cache is consulted
     * only if that request fails.
     */
    public Call loadDetail(final String u, final int colId, final int articleId, final EpaperCallback callback) {

        return loadArticle(u, colId, articleId, callback, false, false, false);
    }

    /**
     * Fetches a Q&A detail by file id. onStart fires before any network work. The raw response
     * body, not an unwrapped data field, is both cached and passed to onSuccess, and onFailure
     * falls back to the cached copy.
     */
    public Call loadQaDetail(final String url, final int colId, final int fileId, final EpaperCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        // siteID is fixed at 1 in this URL rather than taken from ReaderApplication.siteId; for
        // url "base/" and fileId 9 it becomes "base/qaDetail?siteID=1&fileId=9".
        String u = url + "qaDetail?siteID=1&fileId=" + fileId;
        // The key follows the article detail pattern: colId 12, fileId 345 and siteId 1 give
        // "news_detail_12_345_siteID_1". That is the same entry loadArticle uses for articleId 345
        // in column 12.
        String cacheData = cache.get("news_detail_" + colId + "_" + fileId + "_siteID_" + ReaderApplication.siteId);
        if (cacheData != null && !"".equals(cacheData)) {
            if ("null".equalsIgnoreCase(cacheData)) {
            }
        }
        Call call = NewsDetailService2
                .getInstance()
                .getNewsDetail(u);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Only a successful HTTP status with a body reaches onSuccess; every other outcome
                // gives onError(null).
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        // Cached for 60*60*24*7 = 604800, the number of seconds in a week, under
                        // the same key that onFailure reads back.
                        NewsDetailRepository.getInstance().cache.put("news_detail_" + colId + "_" + fileId + "_siteID_" + ReaderApplication.siteId,
                                response.body().toString(), 60 * 60 * 24 * 7);
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null) callback.onError(null);
                    }
                } else {
                    if (callback != null) callback.onError(null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // On a network failure the last cached body is delivered through onSuccess, so
                // callers cannot tell cached data from a fresh response. With no cache entry, or
                // an empty one, onError(null) is called instead.
                String cacheContent = NewsDetailRepository.getInstance().cache.get("news_detail_" + colId + "_" + fileId + "_siteID_" + ReaderApplication.siteId);
                if (callback != null && cacheContent != null && cacheContent.length() > 0) {
                    callback.onSuccess(cacheContent);
                } else if (callback != null) {
                    callback.onError(null);
                }
            }
        });
        return call;
    }

    /**
     * Fetches an article body and hands the unwrapped data field of a successful ResultBean to
     * onSuccess. isPaper picks getPaperArticle over getArticleContent, and isInterest is not read
     * here. When neeCache is true and a usable cache entry exists, the cached text is delivered
     * and no request is made.
     */
    public Call loadArticle(final String u, final int colId, final int articleId, final EpaperCallback callback, boolean isPaper, boolean isInterest, boolean neeCache) {

        // 调用接口前首先显示缓存信息
        if (callback != null) {
            callback.onStart();
        }

        // Key example: colId 12, articleId 345 and siteId 1 give "news_detail_12_345_siteID_1".
        // onResponse writes this same key and onFailure reads it.
        String cacheData = cache.get("news_detail_" + colId + "_" + articleId + "_siteID_" + ReaderApplication.siteId);
        // An empty value and the literal text "null" in any case both count as no cache, so
        // neither is ever delivered as an article from this check.
        if (cacheData != null && !"".equals(cacheData) && !"null".equalsIgnoreCase(cacheData)) {
            if (callback != null && neeCache) {
                callback.onSuccess(cacheData);
                // In this case the method returns null instead of a Call, so callers must handle a
                // null result. If neeCache is false, the cached text is not shown and the request
                // below runs.
                return null;
            }
        }

        // userId stays empty for a guest or for an account without data, so the URL then ends in
        // "&userId=".
        String userId = "";
        Account account = ReaderApplication.getInstance().getAccount();
        if (account != null && account.getData() != null) {
            userId = account.getData().getId();
        }
        // For base "base/", colId 12, articleId 345 and userId "77", the article form is
        // "base/getArticleContent?articleId=345&colID=12&userId=77" and the paper form is
        // "base/getPaperArticle?id=345&userId=77". The paper form carries no column id. The URL is
        // final so the callbacks can quote it in error reports.
        final String url = isPaper ? buildPaperArticleUrl(u, articleId, userId) : buildArticleContentUrl(u, colId, articleId, userId);
        Call call = NewsDetailService2
                .getInstance()
                .getNewsDetail(url);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        // The body is parsed as a ResultBean envelope, and only its data part is
                        // cached and delivered. The cache therefore holds the same text that a
                        // later neeCache hit returns.
                        ResultBean resultBean = ResultBean.objectFromData(response.body().toString());
                        // A reply whose envelope reports failure gets onError(null), leaves the
                        // existing cache entry untouched and is not sent to ErrorReporter.
                        if (resultBean != null && resultBean.isSuccess()) {

                            NewsDetailRepository.getInstance().cache.put("news_detail_" + colId + "_" + articleId + "_siteID_" + ReaderApplication.siteId,
                                    resultBean.data.toString(), 60 * 60 * 24 * 7);
                            if (callback != null)
                                callback.onSuccess(resultBean.data.toString());
                        } else {
                            if (callback != null) callback.onError(null);
                        }
                    } else {
                        if (callback != null) callback.onError(null);
                        // Reported with an empty detail text because there is no throwable here;
                        // the request URL identifies the failing article.
                        ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "获取详情页失败", ReaderApplication.getInstance().receiver1, "", url, "");
                    }
                } else {
                    if (callback != null) callback.onError(null);
                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "获取详情页失败", ReaderApplication.getInstance().receiver1, "", url, "");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Falls back to the cached data part written by an earlier successful call. The
                // fallback still counts as a failure, so the error report below is sent in both
                // branches.
                String cacheContent = NewsDetailRepository.getInstance().cache.get("news_detail_" + colId + "_" + articleId + "_siteID_" + ReaderApplication.siteId);
                if (callback != null && cacheContent != null && cacheContent.length() > 0) {
                    callback.onSuccess(cacheContent);
                } else if (callback != null) {
                    callback.onError(null);
                }
                // t.toString() is the detail text here, so the report carries the exception class
                // and message.
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode, "获取详情页失败", ReaderApplication.getInstance().receiver1, t.toString(), url, "");
            }
        });
        return call;
    }

    /**
     * Fetches activity details with the same unwrap-and-cache pattern as loadArticle, with these
     * differences: success is judged by status == 0 rather than isSuccess(), onStart is not
     * called, the cache is not read before the request, and nothing goes to ErrorReporter. The
     * siteID argument goes into the URL, while the cache key uses ReaderApplication.siteId.
     */
    public Call loadActivity(final String url, final int linkId, int siteID, final EpaperCallback callback) {
        String userId = "";
        Account account = ReaderApplication.getInstance().getAccount();
        if (account != null && account.getData() != null) {
            userId = account.getData().getId();
        }

        // userId is resolved the same way as in loadArticle, so it is empty for a guest.
        Call call = NewsDetailService2.getInstance().getNewsDetail(buildActivityDetailUrl(url, linkId, siteID, userId));
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        ResultBean resultBean = ResultBean.objectFromData(response.body().toString());
                        if (resultBean != null && resultBean.status == 0) {

                            // Key example: linkId 8 with siteId 1 gives
                            // "news_detail_activity_linkID_8__siteID_1", with two underscores
                            // before siteID. onFailure builds the key identically, so any change
                            // must be made in both places.
                            NewsDetailRepository.getInstance().cache.put("news_detail_activity_linkID_" + linkId + "__siteID_" + ReaderApplication.siteId,
                                    resultBean.data.toString(), 60 * 60 * 24 * 7);
                            if (callback != null)
                                callback.onSuccess(resultBean.data.toString());
                        } else {
                            if (callback != null) callback.onError(null);
                        }
                    } else {
                        if (callback != null) callback.onError(null);
                    }
                } else {
                    if (callback != null) callback.onError(null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                String cacheContent = NewsDetailRepository.getInstance().cache.get("news_detail_activity_linkID_" + linkId + "__siteID_" + ReaderApplication.siteId);
                if (callback != null && cacheContent != null && cacheContent.length() > 0) {
                    callback.onSuccess(cacheContent);
                } else if (callback != null) {
                    callback.onError(null);
                }
            }
        });
        return call;
    }

    /**
     * Instance method, unlike the two static builders below. For base "base/", articleId 345 and
     * userId "" it yields "base/getPaperArticle?id=345&userId=".
     */
    private String buildPaperArticleUrl(String u, int articleId, String userId) {
        u = u + "getPaperArticle";
        StringBuffer url = new StringBuffer();
        url.append(u).append("?id=").append(articleId).append("&userId=").append(userId);
        return url.toString();
    }

    /**
     * Public and static so other classes can build the same URL. The base must already end with
     * the path separator, because the endpoint name is appended directly.
     */
    public static String buildArticleContentUrl(String u, int colId, int articleId, String userId) {
        u = u + "getArticleContent";
        StringBuffer url = new StringBuffer();
        url.append(u).append("?articleId=").append(articleId).append("&colID=").append(colId).append("&userId=").append(userId);
        return url.toString();
    }

    /**
     * The link id is sent as fileID and the caller's siteID as siteID. linkId 8, siteID 1 and
     * userId "77" on base "base/" give "base/activityDetail?fileID=8&siteID=1&userId=77".
     */
    public static String buildActivityDetailUrl(String u, int linkId, int siteID, String userId) {
        u = u + "activityDetail";
        StringBuffer url = new StringBuffer();
        url.append(u).append("?fileID=").append(linkId).append("&siteID=").append(siteID).append("&userId=").append(userId);
        return url.toString();
    }

    /**
     * Writes the article JSON as a script that assigns it to articleJson. It writes first to
     * pathDir/fileName and then to a fixed articleJson.js location; only the second write decides
     * the returned value.
     */
    public boolean saveArticleScript(String jsonString, Context context, String fileName, String pathDir) {

        JSONObject jsObject = null;
        String jsonText = null;
        try {
            // Parsing and re-serialising normalises the text. If parsing fails, the exception is
            // only printed and jsonText stays null, which string concatenation turns into "var
            // articleJson =null;".
            jsObject = new JSONObject(jsonString);
            jsonText = jsObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: input {"a":1} becomes var articleJson ={"a":1}; with no space after the equals
        // sign.
        jsonText = "var articleJson =" + jsonText + ";";

        // The result of this first write is not checked.
        FileStore.writeFile(context, pathDir, fileName, jsonText.getBytes(), FileStore.getWriteMode());
        // Three fixed directory names joined with File.separator, giving a relative path that
        // FileStore resolves against the context.
        String insdePath = "FounderReader" + File.separator + "localClientTemplate" + File.separator + "origin";
        return FileStore.writeFile(context, insdePath, "articleJson.js", jsonText.getBytes(), FileStore.getWriteMode());
    }

    /**
     * Posts a view/click event. Success is signalled with the literal string "true" rather than
     * the body. Failures pass the body text, an empty string, or the throwable text to onError.
     */
    public Call submitEvent(String userID, String artiId, int artiStyle, final EpaperCallback callback) {
        // Posts the event parameters to getEventUrl() through the service's post method; nothing
        // is cached or reported to ErrorReporter.
        Call call = NewsDetailService2.getInstance().post(getEventUrl(), buildEventParams(userID, artiId, artiStyle));
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess()))

                {
                    if (response.body() != null && response.body().toString() != null) {
                        ResultBean resultBean = ResultBean.objectFromData(response.body().toString());
                        if (resultBean != null && resultBean.isSuccess()) {
                            if (callback != null) callback.onSuccess("true");
                        } else {
                            if (callback != null) callback.onError(response.body().toString());
                        }
                    } else {
                        if (callback != null) callback.onError(response.body().toString());
                    }
                } else {
                    // A null response gets no callback at all because of the response != null
                    // test, while a non-successful response gets onError("").
                    if (callback != null && response != null)
                        callback.onError("");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) callback.onError(t.toString());
            }
        });
        return call;
    }

    /**
     * The base address is read from the app_global_address string resource on each call; with a
     * value of "base/" the result is "base/event".
     */
    public String getEventUrl() {
        return ReaderApplication.getInstance().getResources().getString(R.string.app_global_address) + "event";
    }

    /**
     * Every value except userID and userOtherId is turned into a String by concatenating with "",
     * so a null artiId becomes the text "null". eventType is always 1 and channel always 2.
     */
    public HashMap buildEventParams(String userID, String artiId, int artiStyle) {
        HashMap params = new HashMap();
        params.put("id", "" + artiId);
        params.put("type", "" + artiStyle);
        params.put("eventType", "" + 1);
        params.put("userID", userID);
        params.put("userOtherID", ReaderApplication.getInstance().userOtherId);
        params.put("siteID", "" + ReaderApplication.siteId);
        params.put("channel", "" + 2);
        return params;
    }

    /**
     * Requests the comment count for an item and passes the raw body to onSuccess. style_type
     * becomes the source parameter, while type is always "0". For base "base/", id 5, style_type 3
     * and siteId 1 the URL is "base/discussCount?id=5&type=0&siteId=1&source=3", with siteId in
     * that casing.
     */
    public Call loadDiscussCount(final String url, int id, int style_type, final EpaperCallback callback) {
        StringBuilder discuss_url = new StringBuilder();
        discuss_url.append(url);
        discuss_url.append("discussCount");
        discuss_url.append("?");
        discuss_url.append("id=");
        discuss_url.append(id);
        discuss_url.append("&");
        discuss_url.append("type=");
        discuss_url.append("0");
        discuss_url.append("&");
        discuss_url.append("siteId=");
        discuss_url.append(ReaderApplication.siteId);
        discuss_url.append("&");
        discuss_url.append("source=");
        discuss_url.append(style_type);
        // Copied into a final local so the anonymous callback can put it in error reports.
        final String reposrurl = discuss_url.toString();
        Call call = NewsDetailService2.getInstance().load(discuss_url.toString());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null) callback.onError(response.body().toString());
                    }
                } else {
                    if (callback != null) callback.onError("");
                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode,
                            "获取评论数接口失败", ReaderApplication.getInstance().receiver1, "", reposrurl, "");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) callback.onError(t.toString());
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode,
                        "获取评论数接口失败", ReaderApplication.getInstance().receiver1, t.toString(), reposrurl, "");
            }
        });
        return call;
    }

    /**
     * Fetches an arbitrary URL through the service's fetch method and passes the raw body on, with
     * no cache, no start callback and no error report.
     */
    public Call loadUrl(String url, final EpaperCallback callback) {

        Call call = NewsDetailService2.getInstance().fetch(url);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null) callback.onError(response.body().toString());
                    }
                } else {
                    if (callback != null) callback.onError("");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) callback.onError(t.toString());
            }
        });
        return call;
    }

    //切换收藏与取消收藏
    public Call toggleFavorite(String baseUrl, String imgUrl, String userID, int siteID,
                               String styleType, int artiId, int actionFlag, final EpaperCallback callback) {
        StringBuilder url = new StringBuilder();
        // A blank image URL is normalised to an empty string, so the fav request then sends
        // imgUrl= with no value.
        if (StringUtils.isBlank(imgUrl)) {
            imgUrl = "";
        }
        // actionFlag 0 selects fav, and any other value, not only 1, selects favCancel. Example
        // for fav with base "base/", userID "77", siteID 1, styleType "0", no image and artiId
        // 345: "base/fav?userID=77&siteID=1&type=0&imgUrl=&articleID=345".
        if (actionFlag == 0) {//请求的为收藏的action
            url.append(baseUrl);
            url.append("fav");
            url.append("?");
            url.append("userID=");
            url.append(userID);
            url.append("&");
            url.append("siteID=");
            url.append(siteID);
            url.append("&");
            url.append("type=");
            url.append(styleType);
            url.append("&");
            url.append("imgUrl=");
            url.append(imgUrl);
            url.append("&");
            url.append("articleID=");
            url.append(artiId);
        } else {//请求的为取消收藏的action
            // The cancel form omits imgUrl and ends with the fixed pair cancle=1, for example
            // "base/favCancel?userID=77&siteID=1&type=0&articleID=345&cancle=1".
            url.append(baseUrl);
            url.append("favCancel");
            url.append("?");
            url.append("userID=");
            url.append(userID);
            url.append("&");
            url.append("siteID=");
            url.append(siteID);
            url.append("&");
            url.append("type=");
            url.append(styleType);
            url.append("&");
            url.append("articleID=");
            url.append(artiId);
            url.append("&");
            url.append("cancle=");
            url.append("1");
        }

        // The full URL, including the user id, is logged before the request is made.
        LogUtil.log("Collect  url:" + url.toString());
        final String reposrurl = url.toString();
        Call call = NewsDetailService2.getInstance().fetch(url.toString());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null) callback.onError(response.body().toString());
                    }
                } else {
                    if (callback != null) callback.onError("");
                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode,
                            "收藏或取消收藏操作失败", ReaderApplication.getInstance().receiver1, "", reposrurl, "");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) callback.onError(t.toString());
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode,
                        "收藏或取消收藏操作失败", ReaderApplication.getInstance().receiver1, t.toString(), reposrurl, "");

            }
        });
        return call;
    }

    //判断有没有收藏
    public Call checkFavorite(String baseUrl, String userID, int artiId, int siteID,
                              String styleType, final EpaperCallback callback) {
        StringBuilder url = new StringBuilder();
        url.append(baseUrl);
        url.append("hasFav");
        url.append("?");
        url.append("userID=");
        url.append(userID);
        url.append("&");
        url.append("articleID=");
        url.append(artiId);
        url.append("&");
        url.append("siteID=");
        url.append(siteID);
        url.append("&");
        url.append("type=");
        url.append(styleType);
        LogUtil.log("checkcollection  url:" + url.toString());
        final String reposrurl = url.toString();
        Call call = NewsDetailService2.getInstance().fetch(url.toString());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        ResultBean resultBean = ResultBean.objectFromData(response.body().toString());
                        LogUtil.log("checkcollection  result:" + response.body().toString());
                        // An envelope that reports failure ends the handler here, before any
                        // callback is made.
                        if (!resultBean.isSuccess()) {
                            return;
                        }
                        if (callback != null) callback.onSuccess(resultBean.data.toString());
                    } else {
                        if (callback != null) callback.onError(response.body().toString());
                    }
                } else {
                    if (callback != null) callback.onError("");
                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode,
                            "判断是否收藏失败", ReaderApplication.getInstance().receiver1, "", reposrurl, "");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) callback.onError(t.toString());
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode,
                        "判断是否收藏失败", ReaderApplication.getInstance().receiver1, t.toString(), reposrurl, "");

            }
        });
        return call;
    }

    /**
     * Sends the caller's params to url + "isAttention" through submit and passes the raw body on.
     * The map is handed over as it is, so the caller decides which keys the server sees.
     */
    public Call checkAttention(final String url, HashMap<String, String> params, final EpaperCallback callback) {
        String u = url + "isAttention";
        Call call = NewsDetailService2
                .getInstance()
                .submit(u, params);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null)
                            callback.onError(response.body().toString());
                    }
                } else {
                    if (callback != null) callback.onError("");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) callback.onError(t.toString());
            }
        });
        return call;
    }

    /**
     * Same flow as checkAttention, against myAuthor and sent with the service's send method.
     */
    public Call loadMyAuthor(final String url, HashMap<String, String> params, final EpaperCallback callback) {
        String u = url + "myAuthor";
        Call call = NewsDetailService2
                .getInstance()
                .send(u, params);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null)
                            callback.onError(response.body().toString());
                    }
                } else {
                    if (callback != null) callback.onError("");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) callback.onError(t.toString());
            }
        });
        return call;
    }

    /**
     * Same flow against myAuthorCancel, sent with post. The raw body goes to onSuccess without any
     * envelope check, so the caller must inspect it for a business-level failure.
     */
    public Call cancelMyAuthor(final String url, HashMap<String, String> params, final EpaperCallback callback) {
        String u = url + "myAuthorCancel";
        Call call = NewsDetailService2
                .getInstance()
                .post(u, params);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null)
                            callback.onError(response.body().toString());
                    }
                } else {
                    if (callback != null) callback.onError("");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) callback.onError(t.toString());
            }
        });
        return call;
    }

    /**
     * Builds the URL from ReaderApplication's globalAddress field rather than the string resource
     * used by getEventUrl. id 5, source 3 and siteId 1 give globalAddress +
     * "counts?id=5&source=3&siteID=1".
     */
    public Call loadCounts(int id, int source, final EpaperCallback callback) {

        StringBuffer url = new StringBuffer();
        url.append(ReaderApplication.getInstance().globalAddress);
        url.append("counts");
        url.append("?id=");
        url.append(id);
        url.append("&source=");
        url.append(source);
        url.append("&siteID=");
        url.append(ReaderApplication.getInstance().siteId);
        final String reposrurl = url.toString();
        Call call = NewsDetailService2
                .getInstance()
                .getNewsDetail(url.toString());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null) callback.onError(response.body().toString());
                    }
                } else {
                    if (callback != null) callback.onError("");
                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode,
                            "接口获取失败", ReaderApplication.getInstance().receiver1, "", reposrurl, "");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) callback.onError(t.toString());
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(ReaderApplication.getInstance().msgCode,
                        "接口获取失败", ReaderApplication.getInstance().receiver1, t.toString(), reposrurl, "");
            }
        });
        return call;
    }

    /**
     * userID is an int here. siteId 1, articleId 345 and userID 77 on "base/" give
     * "base/hasEntry?siteID=1&articleID=345&userID=77", sent through the service's request method.
     */
    public Call checkEntry(String url, int siteId, int articleId, int userID, final EpaperCallback callback) {
        String u = url + "hasEntry?siteID=" + siteId + "&articleID=" + articleId + "&userID=" + userID;
        Call call = NewsDetailService2.getInstance().request(u);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null) callback.onError(response.body().toString());
                    }
                } else {
                    if (callback != null) callback.onError("");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Network failures give onError("") with no throwable text, so the caller sees the
                // same value as for a non-successful response.
                if (callback != null) callback.onError("");
            }
        });
        return call;
    }

    /**
     * Submits an activity as a JSON body made of the params map, an imgUrl array of the selected
     * paths, a videos array and, when present, the upload token.
     */
    public Call saveActivity(String baseUrl, HashMap params, ArrayList<String> mSelectPath, ArrayList<String> videoUrls,
                             ArrayList<String> videoCoverUrls, String uploadToken, final EpaperCallback callback) {
        RequestBody body = null;
        JSONObject jsonObject = null;
        try {
            JSONObject params_1 = new JSONObject(params);
            // jsonObject points at this object before the arrays are added. If anything later in
            // the try block throws, the JSON sent still holds whatever had been put into it up to
            // that point.
            jsonObject = params_1;
            JSONArray array = new JSONArray();
            JSONArray arrayVideo = new JSONArray();
            JSONArray arrayVideoIcon = new JSONArray();
            int length = mSelectPath.size();
            int videoLength = videoUrls.size();
            for (int i = 0; i < length; i++) {
                array.put(i, mSelectPath.get(i));
            }
            jsonObject.put("imgUrl", array);


            // Videos are paired with covers by index, so videoCoverUrls needs at least as many
            // entries as videoUrls. With two videos the array is
            // [{picUrl:c0,url:v0},{picUrl:c1,url:v1}]. A shorter cover list throws inside the try
            // and is caught below.
            for (int i = 0; i < videoLength; i++) {
                String url = videoUrls.get(i);
                JSONObject jb = new JSONObject();
                String coverUrls = videoCoverUrls.get(i);
                jb.put("picUrl", coverUrls);
                jb.put("url", url);
                arrayVideo.put(i, jb);
            }

            jsonObject.put("videos", arrayVideo);

            // A token that StringUtils2 treats as empty leaves the uploadToken key out instead of
            // sending it.
            if (!StringUtils2.isEmpty(uploadToken)) {
                jsonObject.putOpt("uploadToken", uploadToken);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = baseUrl + "saveActivity";
        // body stays null only if building the JSON object from params itself failed; that null is
        // still passed to postRequestBody.
        if (jsonObject != null) {
            body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        }
        Call call = NewsDetailService2.getInstance().postRequestBody(url, body);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null) callback.onError(response.body().toString());
                    }
                } else {
                    if (callback != null) callback.onError("");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A network failure reports onError("") without the throwable text.
                if (callback != null) callback.onError("");
            }
        });

        return call;
    }

    /**
     * Registers the id at live/user/add under the app_global_address base, passing the id to
     * getWithParam directly.
     */
    public Call addLiveUser(int id, final EpaperCallback callback) {
        String baseUrl = ReaderApplication.getInstance().getResources().getString(R.string.app_global_address);
        String url = baseUrl + "live/user/add";

        HashMap<String, Integer> params = new HashMap<>();
        params.put("id", id);

        Call call = NewsDetailService2.getInstance().getWithParam(url, id);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null) callback.onError(response.body().toString());
                    }
                } else {
                    // Non-successful responses and network failures report the same fixed message
                    // text, so the caller cannot tell them apart.
                    if (callback != null) callback.onError("接口异常！");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) callback.onError("接口异常！");
            }
        });
        return call;
    }

    /**
     * Mirrors addLiveUser against live/user/del, using loadWithParam with the id, and reports
     * errors with the same fixed message.
     */
    public Call deleteLiveUser(int id, final EpaperCallback callback) {
        String baseUrl = ReaderApplication.getInstance().getResources().getString(R.string.app_global_address);
        String url = baseUrl + "live/user/del";
        Call call = NewsDetailService2.getInstance().loadWithParam(url, id);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null) callback.onError(response.body().toString());
                    }
                } else {
                    if (callback != null) callback.onError("接口异常！");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) callback.onError("接口异常！");
            }
        });
        return call;
    }

    /**
     * Lists live users with the id in the query string: id 42 on base "base/" gives
     * "base/live/users?id=42", fetched through the service's query method.
     */
    public Call loadLiveUsers(int id, final EpaperCallback callback) {
        String baseUrl = ReaderApplication.getInstance().getResources().getString(R.string.app_global_address);
        String tempID = String.valueOf(id);
        String url = baseUrl + "live/users?id=" + tempID;
        Call call = NewsDetailService2.getInstance().query(url);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && (response != null && response.isSuccess())) {
                    if (response.body() != null && response.body().toString() != null) {
                        if (callback != null) callback.onSuccess(response.body().toString());
                    } else {
                        if (callback != null) callback.onError(response.body().toString());
                    }
                } else {
                    if (callback != null) callback.onError("接口异常！");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) callback.onError("接口异常！");
            }
        });
        return call;
    }

}
