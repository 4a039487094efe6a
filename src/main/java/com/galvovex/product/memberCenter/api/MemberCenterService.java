/*
 * Wraps member-center endpoints from MemberApi as asynchronous Retrofit calls and turns each
 * response into EpaperCallback events. Each request method gets a Call from MemberApi and enqueues
 * it. In the Retrofit callbacks it parses the string body (through ResultBean, MyComment, Gson or
 * JsonUtils) and then calls onSuccess or onError. Many methods also send HTTP or network failures
 * to ErrorReporter along with the URL. A lazily created singleton owns a CacheManager, where the
 * comment and question loaders store the raw body once it passes JsonValidator. Successful calls
 * through sendSignedRequest and sendUidSigned also revoke the stored QZone, WeChat and Sina Weibo
 * authorizations through logoutThirdPartyAccounts.
 */
package com.galvovex.product.memberCenter.api;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.callback.EpaperRepository;
import com.galvovex.product.memberCenter.beans.MyActivityBeanResponse;
import com.galvovex.product.memberCenter.beans.MyCollection;
import com.galvovex.product.memberCenter.beans.MyComment;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.beans.SysMsgResponse;
import com.galvovex.product.newsdetail.bean.FocusData;
import com.galvovex.product.util.ErrorReporter;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.JsonValidator;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberCenterService {
    /**
     * Marked volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object, not one whose fields are still being written.
     */
    private static volatile MemberCenterService instance;

    private MemberCenterService() {
    }

    /**
     * Uses double-checked locking: once instance is set, calls return it without taking the lock,
     * so only the first creation is synchronised.
     */
    public static MemberCenterService getInstance() {
        if (instance == null) {
            synchronized (EpaperRepository.class) {
                // This second check inside the lock stops two threads that both passed the outer
                // check from each building an instance and overwriting the other.
                if (instance == null) {
                    instance = new MemberCenterService();
                }
            }
        }
        return instance;
    }

    private String LOG_TAG = "MemberCenterService";

    /**
     * The CacheManager is bound to the application context when the instance is created, so
     * ReaderApplication.instance must already be set before getInstance() is first called.
     */
    public CacheManager cacheStore = CacheManager.getInstance(ReaderApplication.instance);

    /**
     * Calls onStart and then fetches the user's comments. It succeeds only on an HTTP success with
     * a non-empty body whose ResultBean has data. That data is parsed as MyComment and its list is
     * given to onSuccess. An HTTP success with a null or empty body fires no callback at all. The
     * returned Call is the one already enqueued, so the caller can cancel it.
     */
    public Call loadMyComments(final int userId, String token, final EpaperCallback callback) {

        if (callback != null) {
            callback.onStart();
        }

        String json = cacheStore.get("my_comment" + userId + "_siteID_" + ReaderApplication.siteId);

        if (json != null && !"null".equalsIgnoreCase(json)) {
            json.length();
        }

        // Kept final so the anonymous callback can put this URL into its error reports.
        final String url = MemberApi.getInstance().getMyDiscussUrl(userId, token);
        Call call = MemberApi.getInstance().gets(MemberApi.getInstance().getMyDiscussUrl(userId, token));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response != null && response.isSuccess()) {
                    if (response.body() != null && !response.body().toString().equals("")) {

                        // The body is parsed twice: once into ResultBean for the envelope, then
                        // its data again into MyComment.
                        ResultBean resultBean = ResultBean.objectFromData(response.body().toString());
                        if (resultBean != null && resultBean.getData() != null) {
                            ArrayList<MyComment.ListEntity> list = null;
                            try {
                                MyComment myComment = MyComment.objectFromData(resultBean.getData().toString());
                                // The cast assumes getList returns an ArrayList. A
                                // ClassCastException, like any parse error or a null myComment, is
                                // caught below and leaves list null.
                                list = (ArrayList<MyComment.ListEntity>) myComment.getList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Caching happens only on this path, after ResultBean and its data
                            // were found. The key joins userId and siteId: userId 42 with siteId 3
                            // gives "my_comment42_siteID_3", so users and sites do not share
                            // entries.
                            if (JsonValidator.isValidJson(response.body().toString())) {
                                cacheStore.put("my_comment" + userId + "_siteID_" + ReaderApplication.siteId, response.body().toString());
                            }
                            if (callback != null) {
                                // list may be null here when MyComment parsing failed, so
                                // onSuccess(null) means the data could not be read, not that the
                                // request failed.
                                callback.onSuccess(list);
                            }
                        } else {
                            if (callback != null) {
                                // Reached when the envelope could not be parsed or carried no
                                // data. Unlike the HTTP failure branch, nothing is reported.
                                callback.onError(null);
                            }
                        }
                    }
                } else {
                    // This branch covers both a null response and a non-2xx status. The report
                    // carries an empty detail and the request URL.
                    if (callback != null) {
                        callback.onError(null);
                    }
                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                            ReaderApplication.getInstance().msgCode, "接口请求失败",
                            ReaderApplication.getInstance().receiver1, "", url, ""
                    );
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

                if (callback != null) {
                    callback.onError(null);
                }

                // Network-level failures such as timeouts arrive here; the throwable's text
                // becomes the report detail.
                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                        ReaderApplication.getInstance().msgCode, "接口请求失败",
                        ReaderApplication.getInstance().receiver1, t.toString(), url, ""
                );
            }
        });
        return call;
    }

    /**
     * Posts the map to the endpoint named by utype. It hands the parsed ResultBean to onSuccess
     * without checking the bean's own success flag, so callers must inspect it. A body that
     * ResultBean cannot parse gives onError(null) and a parse-failure report that includes the raw
     * body. An HTTP success with an empty body fires no callback.
     */
    public Call postJson(String utype, HashMap<String, Object> json, final EpaperCallback callback) {

        if (callback != null) {
            callback.onStart();
        }

        Call call = MemberApi.getInstance().posts(utype, json);

        // utype doubles as the URL recorded in error reports for this request.
        final String url = utype;

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response != null && response.isSuccess()) {
                    if (response.body() != null && !response.body().toString().equals("")) {

                        ResultBean resultBean = ResultBean.objectFromData(response.body().toString());

                        // Only a null ResultBean counts as a parse failure here. A bean reporting
                        // a server-side error still goes to onSuccess.
                        if (resultBean != null) {
                            if (callback != null) {
                                callback.onSuccess(resultBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(null);
                            }

                            ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                                    ReaderApplication.getInstance().msgCode, "接口Json解析失败",
                                    ReaderApplication.getInstance().receiver1,
                                    response.body().toString(), url, ""
                            );
                        }
                    }
                } else {

                    if (callback != null) {
                        callback.onError(null);
                    }

                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                            ReaderApplication.getInstance().msgCode, "接口请求失败",
                            ReaderApplication.getInstance().receiver1, "", url, ""
                    );
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(null);
                }

                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                        ReaderApplication.getInstance().msgCode, "接口请求失败",
                        ReaderApplication.getInstance().receiver1, t.toString(), url, ""
                );
            }
        });
        return call;
    }

    /**
     * Same flow as postJson, but as a GET of a complete URL built by MemberApi.getRaw. The
     * ResultBean is passed on whatever its success flag, and parse failures are reported with the
     * raw body.
     */
    public Call getRequest(String url, final EpaperCallback callback) {

        if (callback != null) {
            callback.onStart();
        }

        Call call = MemberApi.getInstance().getRaw(url);

        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && !response.body().toString().equals("")) {

                        ResultBean resultBean = ResultBean.objectFromData(response.body().toString());

                        if (resultBean != null) {
                            if (callback != null) {
                                callback.onSuccess(resultBean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(null);
                            }

                            ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                                    ReaderApplication.getInstance().msgCode, "接口Json解析失败",
                                    ReaderApplication.getInstance().receiver1,
                                    response.body().toString(), url, ""
                            );
                        }
                    }
                } else {

                    if (callback != null) {
                        callback.onError(null);
                    }

                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                            ReaderApplication.getInstance().msgCode, "接口请求失败",
                            ReaderApplication.getInstance().receiver1, "", url, ""
                    );
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (callback != null) {
                    callback.onError(null);
                }

                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                        ReaderApplication.getInstance().msgCode, "接口请求失败",
                        ReaderApplication.getInstance().receiver1, t.toString(), url, ""
                );
            }
        });
        return call;
    }

    /**
     * Unlike the other loaders, this one passes the raw body string to onSuccess without parsing
     * it. Its onFailure hands t.toString() to onError, and nothing goes to ErrorReporter.
     * pageIndex and PageSize only shape the URL.
     */
    @Deprecated
    public Call loadMyQuestions(final int userId, String token, final int pageIndex, final EpaperCallback callback, final String PageSize) {

        if (callback != null) {
            callback.onStart();
        }

        String json = cacheStore.get("my_question" + userId + "_siteID_" + ReaderApplication.siteId);

        if (json != null && !"null".equalsIgnoreCase(json)) {
            json.length();
        }

        Call call = MemberApi.getInstance().gets(MemberApi.getInstance().
                getMyQuestionUrl(userId, PageSize, token, pageIndex));

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response != null && response.isSuccess()) {
                    if (response.body() != null && !response.body().toString().equals("")) {

                        if (JsonValidator.isValidJson(response.body().toString())) {
                            // Cached under "my_question" plus userId and siteId; the page index is
                            // not part of the key, so every page writes the same entry.
                            cacheStore.put("my_question" + userId + "_siteID_" + ReaderApplication.siteId,
                                    response.body().toString());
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
                    callback.onError(t.toString());
                }
            }
        });
        return call;
    }

    /**
     * Sends a request that MemberApi signs from params, dataJson and signParam. Success needs HTTP
     * success, a non-empty body, and a ResultBean whose isSuccess is true and whose data is
     * non-null. The whole raw body, not just data, then goes to onSuccess. The Call is not
     * returned, so it cannot be cancelled by the caller.
     */
    public void sendSignedRequest(String url,
                                  LinkedHashMap<String, String> params,
                                  JSONObject dataJson,
                                  final EpaperCallback callback,
                                  String signParam) {
        // 开始
        if (callback != null) {
            callback.onStart();
        }

        // The Call is created before the log line and before enqueue, so a failure while building
        // the signed request surfaces before any network activity.
        Call call = MemberApi.getInstance().signed(url, params, dataJson, signParam);

        LogUtil.log("调用接口：" + url);

        call.enqueue(new Callback() {
                         @Override
                         public void onResponse(Call call, Response response) {
                             if (response != null && response.isSuccess()) {
                                 if (response.body() != null && !response.body().toString().equals("")) {
                                     ResultBean result = ResultBean.objectFromData(response.body().toString());
                                     if (callback != null) {
                                         if (result != null && result.isSuccess() && result.getData() != null) {
                                             callback.onSuccess(response.body().toString());
                                             LogUtil.log("成功！result.isSuccess()，response：" + response.body().toString());

                                             // This sits inside the callback != null check, so a
                                             // null callback also means no third-party logout. It
                                             // runs after onSuccess, so listeners see success
                                             // before the authorizations are removed.
                                             logoutThirdPartyAccounts();
                                         } else if (result != null) {
                                             if (!StringUtils2.isEmpty(result.message)) {
                                                 callback.onError("" + result.message.toString());
                                             } else {
                                                 callback.onError("操作失败");
                                             }
                                         } else {
                                             callback.onError(null);
                                         }
                                     }
                                 }
                             } else {
                                 if (callback != null) {
                                     callback.onError(null);
                                 }

                                 // The report detail joins params and dataJson with a blank line
                                 // between them, using "" for either when it is null, so the exact
                                 // request can be rebuilt.
                                 ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                                         ReaderApplication.getInstance().msgCode, "接口获取失败",
                                         ReaderApplication.getInstance().receiver1, "", url,
                                         (params == null ? "" : params.toString()) + "\n\n" + (dataJson == null ? "" : dataJson.toString()));
                             }
                         }

                         @Override
                         public void onFailure(Call call, Throwable t) {
                             if (callback != null) {
                                 // Network failures pass null rather than the throwable text,
                                 // while loadSigned and sendUidSigned pass t.toString().
                                 callback.onError(null);
                                 LogUtil.log("失败！onFailure" + t.toString());
                             }

                             ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                                     ReaderApplication.getInstance().msgCode, "接口获取失败",
                                     ReaderApplication.getInstance().receiver1, t.toString(), url,
                                     (params == null ? "" : params.toString()) + "\n\n" + (dataJson == null ? "" : dataJson.toString()));
                         }
                     }
        );
    }

    // 取消QQ空间、微信、新浪微博的授权
    public void logoutThirdPartyAccounts() {
        // Each of the three platforms is checked with isAuthValid and has removeAccount(true)
        // called only when that check passes, so platforms never authorized are left alone.
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        if (qzone.isAuthValid()) {
            qzone.removeAccount(true);
        }

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }

        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (weibo.isAuthValid()) {
            weibo.removeAccount(true);
        }
    }

    /**
     * Has no onStart call and no null checks, so callback must be non-null. Failures here are not
     * sent to ErrorReporter.
     */
    public void loadMessages(int userId, final EpaperCallback callback) {
        MemberApi.getInstance().gets(MemberApi.getInstance().getMessageUrl(userId))
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response != null && response.isSuccess()) {
                            String result = response.body();

                            // An empty body or the literal text "null" is treated as no data and
                            // routed to onError rather than handed to Gson.
                            if (StringUtils2.isEmpty(result) || "null".equalsIgnoreCase(result)) {
                                callback.onError(null);
                            } else {
                                Gson gson = new Gson();
                                SysMsgResponse messages = gson.fromJson(result, SysMsgResponse.class);
                                // Only the list from SysMsgResponse reaches the caller; the rest
                                // of the parsed response is dropped.
                                callback.onSuccess(messages.list);
                            }
                        } else {
                            callback.onError(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        callback.onError(null);
                    }
                });
    }

    /**
     * Only HTTP and network failures reach onError. A parse exception and a null list both become
     * onSuccess(null), so callers must treat a null success value as "nothing to show".
     */
    public void loadFocusData(int userID, String token, final EpaperCallback callback) {
        MemberApi.getInstance().gets(MemberApi.getInstance().getMyAuthorViewUrl(userID, token))
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response != null && response.isSuccess()) {
                            try {
                                ArrayList<FocusData> list = JsonUtils.parseFocusList(response.body());
                                if (list != null) {
                                    callback.onSuccess(list);
                                } else {
                                    callback.onSuccess(null);
                                }
                            } catch (Exception e) {
                                callback.onSuccess(null);
                            }
                        } else {
                            callback.onError(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        callback.onError(null);
                    }
                });
    }

    /**
     * The whole of onResponse is inside a try, so a null body, a null data field or a parse
     * exception all end in onError(null) instead of escaping the callback. No onStart is sent.
     */
    public void loadCollections(int userId, String token, final EpaperCallback callback) {

        final String url = MemberApi.getInstance().getMyFavUrl(userId, token);

        MemberApi.getInstance().gets(MemberApi.getInstance().getMyFavUrl(userId, token))
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            if (response != null && response.isSuccess()) {
                                ResultBean resultBean = ResultBean.objectFromData(response.body().toString());

                                // If the ResultBean is missing or reports failure on an HTTP
                                // success, onError(null) fires.
                                if (resultBean != null && resultBean.isSuccess()) {
                                    // The data field is passed through StringUtils2.normalize
                                    // before being parsed as CollectionResponse; only its list is
                                    // handed on.
                                    MyCollection.CollectionResponse collection = JsonUtils.parseObject(StringUtils2.normalize(resultBean.getData().toString()), MyCollection.CollectionResponse.class);

                                    if (collection != null) {
                                        callback.onSuccess(collection.list);
                                    } else {
                                        callback.onSuccess(null);
                                    }
                                } else {
                                    callback.onError(null);
                                }
                            } else {
                                // Only a transport-level HTTP failure is reported here; a
                                // ResultBean that parses but reports failure reaches onError
                                // silently.
                                callback.onError(null);
                                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                                        ReaderApplication.getInstance().msgCode, "接口获取失败",
                                        ReaderApplication.getInstance().receiver1, "", url, ""
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        callback.onError(null);

                        ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                                ReaderApplication.getInstance().msgCode, "接口获取失败",
                                ReaderApplication.getInstance().receiver1, t.toString(), url, ""
                        );
                    }
                });
    }

    /**
     * Treats status 0 as success. For example, status 1 gives onError(null), while status 0 with a
     * missing or empty list gives onSuccess(null), so an empty result and a parse failure differ
     * in which callback fires.
     */
    public void loadMyActivities(int userid, String token, final EpaperCallback callback) {
        MemberApi.getInstance().gets(MemberApi.getInstance().getMyActivityUrl(userid, token))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response != null && response.isSuccess()) {
                            MyActivityBeanResponse responseBean = JsonUtils.parseObject(response.body(), MyActivityBeanResponse.class);

                            if (responseBean == null || responseBean.getStatus() != 0) {
                                callback.onError(null);
                            } else {
                                if (responseBean.getData() == null
                                        || responseBean.getData().getList() == null
                                        || responseBean.getData().getList().size() <= 0) {
                                    // The size <= 0 test maps an empty list to null, so callers
                                    // never receive an empty list from this method.
                                    callback.onSuccess(null);
                                } else {
                                    callback.onSuccess(responseBean.getData().getList());
                                }
                            }
                        } else {
                            callback.onError(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        callback.onError(null);
                    }
                });
    }

    /**
     * Reads the "list" array from the ResultBean data and parses it into AskGovBean items. Parse
     * problems call onError(""), while HTTP and network failures call onError(null), which lets a
     * caller tell the two apart.
     */
    public void loadAskGov(int userId, String token, final EpaperCallback callback) {

        LogUtil.log("地址:" + MemberApi.getInstance().getMyAskGovUrl(userId, token));

        final String url = MemberApi.getInstance().getMyAskGovUrl(userId, token);

        MemberApi.getInstance().gets(MemberApi.getInstance().getMyAskGovUrl(userId, token))
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response != null && response.isSuccess()) {

                            try {
                                ResultBean resultBean = ResultBean.objectFromData(response.body().toString());

                                // A null body, ResultBean or data throws a NullPointerException,
                                // which the catch below reports as onError("").
                                JSONObject jsonObject = new JSONObject(resultBean.getData().toString());

                                // If "list" is absent, optJSONArray returns null and the following
                                // toString throws, which the catch below also handles.
                                ArrayList<AskGovBean> list = JsonUtils.parseAskGovList(jsonObject.optJSONArray("list").toString());

                                if (list != null) {
                                    callback.onSuccess(list);
                                } else {
                                    callback.onError("");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError("");
                            }

                        } else {
                            callback.onError(null);

                            ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                                    ReaderApplication.getInstance().msgCode, "接口获取失败",
                                    ReaderApplication.getInstance().receiver1, "", url, "");

                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        callback.onError(null);

                        ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                                ReaderApplication.getInstance().msgCode, "接口获取失败",
                                ReaderApplication.getInstance().receiver1, t.toString(), url, "");
                    }
                });

    }

    /**
     * Parses the body directly as MyComment, not as the data inside a ResultBean as loadMyComments
     * does. It does not cache and sends no onStart. A parse failure still gives onSuccess(null).
     */
    public void loadMyQa(int userId, String token, final EpaperCallback callback) {

        final String url = MemberApi.getInstance().getMyDiscussReplyUrl(userId, token);

        MemberApi.getInstance().gets(url)
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response != null && response.isSuccess()) {
                            if (response.body() != null && !response.body().toString().equals("")) {

                                ArrayList<MyComment.ListEntity> list = null;
                                try {
                                    MyComment myComment = MyComment.objectFromData(response.body());
                                    list = (ArrayList<MyComment.ListEntity>) myComment.getList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (callback != null) {
                                    callback.onSuccess(list);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(null);
                            }

                            ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                                    ReaderApplication.getInstance().msgCode, "接口获取失败",
                                    ReaderApplication.getInstance().receiver1, "", url, ""
                            );
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        callback.onError(null);

                        ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                                ReaderApplication.getInstance().msgCode, "接口获取失败",
                                ReaderApplication.getInstance().receiver1, t.toString(), url, ""
                        );
                    }
                });
    }

    /**
     * Signs the request with MemberApi.signedWithDeviceSecret. Success needs isSuccess true and
     * non-null data, and only the data's string form, not the whole body, goes to onSuccess. No
     * third-party logout follows, and network failures pass t.toString() to onError.
     */
    public void loadSigned(String utype,
                           LinkedHashMap<String, String> params,
                           final EpaperCallback callback,
                           String uploadParam) {

        if (callback != null) {
            callback.onStart();
        }

        Call call = MemberApi.getInstance().signedWithDeviceSecret(utype, params, uploadParam);

        // utype is used as the URL in the error reports, which include params but have no second
        // JSON part.
        String url = utype;

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccess()) {
                    if (response.body() != null && !response.body().toString().equals("")) {
                        ResultBean result = ResultBean.objectFromData(response.body().toString());

                        if (callback != null) {
                            if (result != null && result.isSuccess() && result.getData() != null) {
                                callback.onSuccess(result.getData().toString());
                                LogUtil.log("成功！result.isSuccess()，response：" + response.body().toString());
                            } else if (result != null) {
                                if (!StringUtils2.isEmpty(result.message)) {
                                    callback.onError("" + result.message.toString());
                                } else {
                                    callback.onError("操作失败");
                                }
                            } else {
                                callback.onError(null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(null);
                    }

                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                            ReaderApplication.getInstance().msgCode, "接口获取失败",
                            ReaderApplication.getInstance().receiver1, "", url,
                            (params == null ? "" : params.toString()));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(t.toString());
                    LogUtil.log("失败！onFailure" + t.toString());
                }

                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                        ReaderApplication.getInstance().msgCode, "接口获取失败",
                        ReaderApplication.getInstance().receiver1, t.toString(), url,
                        (params == null ? "" : params.toString()));
            }
        });
    }

    /**
     * Signs the request through MemberApi.signedWithUid. Unlike sendSignedRequest, success needs
     * only isSuccess true, not non-null data. The whole body is passed on and the third-party
     * logouts follow. Network failures hand t.toString() to onError rather than null.
     */
    public void sendUidSigned(String utype,
                              LinkedHashMap<String, String> params,
                              JSONObject json,
                              final EpaperCallback callback,
                              String uploadParam) {
        // 开始的回调
        if (callback != null) {
            callback.onStart();
        }

        Call call = MemberApi.getInstance().signedWithUid(utype, params, json, uploadParam);

        LogUtil.log("调用接口：" + utype);


        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response != null && response.isSuccess()) {
                    if (response.body() != null && !response.body().toString().equals("")) {
                        ResultBean result = ResultBean.objectFromData(response.body().toString());

                        if (callback != null) {
                            if (result != null && result.isSuccess()) {
                                callback.onSuccess(response.body().toString());
                                LogUtil.log("成功！result.isSuccess()，response：" + response.body().toString());

                                // As in sendSignedRequest, this runs only when a callback exists,
                                // and only after onSuccess has returned.
                                logoutThirdPartyAccounts();
                            } else if (result != null) {
                                if (!StringUtils2.isEmpty(result.message)) {
                                    callback.onError(result.message.toString());
                                } else {
                                    callback.onError("操作失败");
                                }
                            } else {
                                callback.onError(null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(null);
                    }

                    // Reports utype as the URL with params and json joined by a blank line, each
                    // replaced by "" when null.
                    ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                            ReaderApplication.getInstance().msgCode, "接口获取失败",
                            ReaderApplication.getInstance().receiver1, "", utype,
                            (params == null ? "" : params.toString()) + "\n\n" + (json == null ? "" : json.toString()));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

                if (callback != null) {
                    callback.onError(t.toString());
                    LogUtil.log("失败！onFailure" + t.toString());
                }

                ErrorReporter.getInstance(ReaderApplication.getInstance()).reportError(
                        ReaderApplication.getInstance().msgCode, "接口获取失败",
                        ReaderApplication.getInstance().receiver1, t.toString(), utype,
                        (params == null ? "" : params.toString()) + "\n\n" + (json == null ? "" : json.toString()));
            }
        });
    }
}
