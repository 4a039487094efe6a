/*
 * Builds member-center request URLs from ReaderApplication's globalAddress or label and creates
 * Retrofit calls through ApiService. The signed methods follow one scheme: join the parameter
 * names, take devid and token from the parameters or from application state, add a random value
 * and a timestamp, and encode a device sign. A program sign is then encoded from every parameter
 * with the device sign as its secret, and all the pieces go to ApiService. Each call method
 * recreates the static apiService first, so the singleton holds no per-request state.
 */
package com.galvovex.product.memberCenter.api;

import android.text.TextUtils;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.network.api.ApiService;
import com.galvovex.product.core.network.api.RetrofitClient;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.PasswordEncoder;
import com.galvovex.product.util.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class MemberApi {
    /**
     * Prefix for this class's log lines.
     */
    private static final String TAG = "a";
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile MemberApi instance = null;
    /**
     * Read from resources when the class initializes, so ReaderApplication must already have an
     * instance by then.
     */
    private static String appGlobalAddress = com.galvovex.product.ReaderApplication.getInstance().getResources().getString(R.string.app_global_address);

    /**
     * Shared and static, and replaced by every request method before use.
     */
    private static ApiService apiService = null;

    private MemberApi() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MemberApi getInstance() {
        if (instance == null) {
            synchronized (MemberApi.class) {
                if (instance == null) {
                    instance = new MemberApi();
                    apiService = RetrofitClient.createService(ApiService.class);
                }
            }
        }
        return instance;
    }

    /**
     * A plain GET to the given URL, the same as getRaw.
     */
    public Call gets(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }

    /**
     * Sends the map as a JSON body. If building the JSONObject throws, it falls back to a form
     * map, and the raw cast there assumes every value is a String.
     */
    public Call posts(String url, HashMap<String, Object> map) {
        apiService = RetrofitClient.createService(ApiService.class);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (jsonObject != null) {
            RequestBody body = RequestBody
                    .create(MediaType.parse("application/json;charset=UTF-8"),
                            jsonObject.toString());
            return apiService.postBody(url, body);
        } else {
            return apiService.postMap(url, (HashMap<String, String>) (HashMap) map);
        }
    }

    public Call getRaw(String url) {
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.get(url);
    }

    /**
     * Values are concatenated as given. For example, page 2 and user "u1" give globalAddress +
     * "myDiscuss?userID=u1&page=2&siteID=" + siteId.
     */
    public String getMyDiscussUrl(int page, String userId) {
        String urlAddress = com.galvovex.product.ReaderApplication.getInstance().globalAddress
                + "myDiscuss?userID="
                + userId + "&page=" + page + "&siteID="
                + com.galvovex.product.ReaderApplication.siteId;
        LogUtil.d(TAG + "-loadingData-" + urlAddress);
        return urlAddress;
    }

    /**
     * Page size is fixed at 20; lastFileID and start are passed through unchanged.
     */
    public String getMyQuestionUrl(int start, String siteID, String userID, int lastFileID) {
        String newsListAddress = com.galvovex.product.ReaderApplication.getInstance().globalAddress
                + "myQuestion?siteID="
                + siteID
                + "&userID="
                + userID + "&start=" + start + "&count=20&lastFileId=" + lastFileID;
        LogUtil.d(TAG + "-loadingData-" + newsListAddress);
        return newsListAddress;
    }

    /**
     * These label-based methods append a fixed path to ReaderApplication's label, for example
     * label + "/register".
     */
    public String getRegisterUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/register";
    }

    public String getDeleteUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/delete";
    }

    public String getUpdatePasswordUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label
                + "/updatePassword";
    }

    public String getIsRegisterUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/isRegister";
    }

    public String getBindUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/bind";
    }

    public String getUnbindUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/unbind";
    }

    public String getLoginUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/login";
    }

    public String getUserInfoUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/userInfo";
    }

    public String getBindFromOtherUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/bindFromOther";
    }

    public String getLoginByOtherUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/loginByOther";
    }

    public String getDirectLoginByOtherUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label
                + "/directLoginByOther";
    }

    public String getModifyUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/modify";
    }

    public String getForgetPasswordUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label
                + "/forgetPassword";
    }

    public String getChangePhoneUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/changePhone";
    }

    public String getLogoutUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/logout";
    }

    public String getOpenAccountsUrl() {
        return com.galvovex.product.ReaderApplication.getInstance().label + "/openAccounts";
    }

    /**
     * Uses globalAddress rather than label, with the uid as the id query value.
     */
    public String getUploadPortraitUrl(String uid) {
        return com.galvovex.product.ReaderApplication.getInstance().globalAddress
                + "amuc/api/member/uploadPortrait?id="
                + uid;
    }

    /**
     * Same pattern as getMyDiscussUrl, but the page comes before the user ID.
     */
    public String getMyDiscussReplyUrl(int page, String userId) {
        String urlAddress = com.galvovex.product.ReaderApplication.getInstance().globalAddress
                + "myDiscussReply?page="
                + page + "&userID=" + userId + "&siteID="
                + com.galvovex.product.ReaderApplication.siteId;
        LogUtil.d(TAG + "-loadingData-" + urlAddress);
        return urlAddress;
    }

    /**
     * The user ID is sent as "id" rather than "userID".
     */
    public String getMyAuthorViewUrl(int page, String userId) {
        String urlAddress = com.galvovex.product.ReaderApplication.getInstance().globalAddress
                + "myAuthorView?page="
                + page + "&id=" + userId + "&siteID="
                + com.galvovex.product.ReaderApplication.siteId;
        LogUtil.d(TAG + "-loadingData-" + urlAddress);
        return urlAddress;
    }

    public String getMyFavUrl(int page, String userID) {
        String siteInfoAddress = com.galvovex.product.ReaderApplication.getInstance().globalAddress
                + "myFav?page="
                + page
                + "&userID="
                + userID
                + "&siteID="
                + com.galvovex.product.ReaderApplication.siteId;
        LogUtil.d(TAG + "-loadingData-" + siteInfoAddress);
        return siteInfoAddress;
    }

    public String getMyActivityUrl(int page, String userID) {
        String activityListAddress = com.galvovex.product.ReaderApplication.getInstance().globalAddress
                + "myActivityList?page="
                + page
                + "&userID="
                + userID
                + "&siteID="
                + com.galvovex.product.ReaderApplication.siteId;
        LogUtil.i("-getMyActivityUrl- " + activityListAddress);
        return activityListAddress;
    }


    public String getMyAskGovUrl(int page, String userId) {
        String urlAddress = com.galvovex.product.ReaderApplication.getInstance().globalAddress
                + "myQa?page="
                + page + "&userID=" + userId + "&siteID=" + com.galvovex.product.ReaderApplication.siteId;
        LogUtil.d(TAG + "-getMyAskGovUrl-" + urlAddress);
        return urlAddress;
    }

    /**
     * No user in the query; only page and site are sent.
     */
    public String getMessageUrl(int page) {
        String urlAddress = com.galvovex.product.ReaderApplication.getInstance().globalAddress
                + "message?page="
                + page + "&siteID=" + com.galvovex.product.ReaderApplication.siteId;
        LogUtil.d(TAG + "-loadingData-" + urlAddress);
        return urlAddress;
    }

    /**
     * Encodes signature strings. Parameter order comes from LinkedHashMap insertion order, so
     * joinKeys and buildProgramSign list the keys in the same order.
     */
    static class RequestSigner {
        /**
         * 以逗号连接请求参数名
         */
        public static String joinKeys(LinkedHashMap parameters) {
            // For example, keys uid then siteid give "uid,siteid". An empty map leaves no trailing
            // comma, so it returns "". Every key must be a String because of the cast.
            StringBuffer buffer = new StringBuffer();
            Iterator iterator = parameters.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                buffer.append(key).append(",");
            }
            return buffer.toString().endsWith(",") ? buffer.substring(0, buffer.length() - 1) : "";
        }

        /**
         * 封装设备的签名信息
         */
        public static String buildDeviceSign(String deviceId, String random,
                                             String timestamp, String token, String version) {
            // Fields are always joined in this fixed order, and a null value is appended as
            // "null".
            StringBuffer buffer = new StringBuffer();
            buffer.append("devid=").append(deviceId).append("&random=")
                    .append(random).append("&timestamp=").append(timestamp)
                    .append("&token=").append(token).append("&version=")
                    .append(version);
            return PasswordEncoder.encode(buffer.toString());
        }

        /**
         * 封装业务的签名信息
         *
         * @param parameters 请求参数集合
         * @param secret     秘钥
         */
        public static String buildProgramSign(LinkedHashMap parameters,
                                              String secret) {
            // For example, {uid=7, siteid=1} with secret S becomes "uid=7&siteid=1&secret=S"
            // before encoding. An empty map becomes "secret=S".
            StringBuffer buffer = new StringBuffer();
            Iterator iterator = parameters.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                buffer.append(key).append("=").append(parameters.get(key))
                        .append("&");
            }
            buffer.append("secret=").append(secret);
            return PasswordEncoder.encode(buffer.toString());
        }
    }

    /**
     * Signs the parameters and posts them, with a JSON body when one is given. Parameter values
     * reach the server only through the query added below; the call itself carries the key list,
     * device fields and signatures.
     */
    public Call signed(String url, LinkedHashMap parameters,
                       JSONObject jsonBody, String version) {
        String devid = "";
        String random = "";
        String timestamp = "";
        String token = "";
        String devSecret = "";
        String proSecret = "";
        String keys = "";
        String newPhoneValue = "";
        String uidValue = "";
        String siteIdValue = "";
        keys = RequestSigner.joinKeys(parameters);
        newPhoneValue = (parameters.get("newPhone") != null ? parameters.get(
                "newPhone").toString() : "");
        uidValue = (parameters.get("uid") != null ? parameters.get("uid")
                .toString() : "");
        siteIdValue = (parameters.get("siteid") != null ? parameters.get(
                "siteid").toString() : "");
        // The query is added only when all three are present. For example, newPhone N, uid 7 and
        // siteid 1 give url + "?newPhone=N&uid=7&siteid=1". With any one missing, the URL stays
        // unchanged.
        if (parameters.get("newPhone") != null
                && parameters.get("uid") != null
                && parameters.get("siteid") != null) {
            // 手机号、uid 和站点拼接到 URL 上
            url += "?newPhone=" + newPhoneValue + "&uid=" + uidValue
                    + "&siteid=" + siteIdValue;
        }

        // 取出设备号
        if (parameters.containsKey("devid")) {
            devid = parameters.get("devid").toString();
        } else {
            devid = "";
        }

        // A missing or empty devid falls back to the application's device ID.
        if (StringUtils2.isEmpty(devid)) {
            devid = ReaderApplication.getInstance().deviceId;
        }
        // 封装随机数
        random = String.valueOf(Math.random());
        // 封装时间戳
        timestamp = String.valueOf(System.currentTimeMillis());
        if (parameters.containsKey("token") && parameters.get("token") != null) {
            token = parameters.get("token").toString();
        } else {
            token = "";
        }
        // When no token was passed, the logged-in account's token is used if it has one; otherwise
        // the token stays "".
        if (TextUtils.isEmpty(token) && ReaderApplication.getInstance().getAccount() != null && ReaderApplication.getInstance().getAccount().getData() != null && !TextUtils.isEmpty(ReaderApplication.getInstance().getAccount().getData().getToken())) {
            token = ReaderApplication.getInstance().getAccount().getData().getToken();
        }

        // 封装签名
        devSecret = RequestSigner.buildDeviceSign(devid, random, timestamp, token,
                version);
        proSecret = RequestSigner.buildProgramSign(parameters, devSecret);
        apiService = RetrofitClient.createService(ApiService.class);
        // With a JSON body, the body goes with the signing fields through postSignedJson. Without
        // one, postSigned sends only those fields.
        if (jsonBody != null) {
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json;charset=UTF-8"),
                    jsonBody.toString());
            return apiService.postSignedJson(url, body, keys, devid, random, timestamp,
                    token, version, proSecret);
        } else {
            return apiService.postSigned(url, keys, devid, random, timestamp, token,
                    version, proSecret);
        }
    }

    // uid 拼接到 URL 上
    public Call signedWithUid(String url, LinkedHashMap parameters,
                              JSONObject jsonBody, String version) {
        String devid = "";
        String random = "";
        String timestamp = "";
        String token = "";
        String devSecret = "";
        String proSecret = "";
        String keys = "";
        String uidValue = "";
        keys = RequestSigner.joinKeys(parameters);
        uidValue = (parameters.get("uid") != null ? parameters.get("uid")
                .toString() : "");
        // For example, uid 7 gives url + "?uid=7". Without a uid the URL is left as is.
        if (parameters.get("uid") != null) {
            url += "?uid=" + uidValue;
        }
        // 取出设备号
        if (parameters.containsKey("devid")) {
            devid = parameters.get("devid").toString();
        } else {
            devid = "";
        }

        if (StringUtils2.isEmpty(devid)) {
            devid = ReaderApplication.getInstance().deviceId;
        }
        // 封装随机数
        random = String.valueOf(Math.random());
        // 封装时间戳
        timestamp = String.valueOf(System.currentTimeMillis());
        if (parameters.containsKey("token") && parameters.get("token") != null) {
            token = parameters.get("token").toString();
        } else {
            token = "";
        }
        if (TextUtils.isEmpty(token) && ReaderApplication.getInstance().getAccount() != null && ReaderApplication.getInstance().getAccount().getData() != null && !TextUtils.isEmpty(ReaderApplication.getInstance().getAccount().getData().getToken())) {
            token = ReaderApplication.getInstance().getAccount().getData().getToken();
        }

        // 封装签名
        devSecret = RequestSigner.buildDeviceSign(devid, random, timestamp, token,
                version);
        proSecret = RequestSigner.buildProgramSign(parameters, devSecret);
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.postSigned(url, keys, devid, random, timestamp, token, version, proSecret);
    }

    /**
     * Like signed, but the URL is never changed, and the token comes only from the parameters,
     * with no fallback to the account.
     */
    public Call signedByDevice(String url, LinkedHashMap parameters, String version) {
        String devid = "";
        String random = "";
        String timestamp = "";
        String token = "";
        String devSecret = "";
        String proSecret = "";
        String keys = "";
        keys = RequestSigner.joinKeys(parameters);

        // 取出设备号
        if (parameters.containsKey("devid")) {
            devid = parameters.get("devid").toString();
        } else {
            devid = "";
        }
        // An empty or missing devid falls back to the application's device ID, as in the other
        // signed methods.
        if (StringUtils2.isEmpty(devid)) {
            devid = ReaderApplication.getInstance().deviceId;
        }
        // 封装随机数
        random = String.valueOf(Math.random());
        // 封装时间戳
        timestamp = String.valueOf(System.currentTimeMillis());
        if (parameters.containsKey("token") && parameters.get("token") != null) {
            token = parameters.get("token").toString();
        } else {
            token = "";
        }
        // 封装签名
        devSecret = RequestSigner.buildDeviceSign(devid, random, timestamp, token,
                version);
        proSecret = RequestSigner.buildProgramSign(parameters, devSecret);
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.postSigned(url, keys, devid, random, timestamp, token,
                version, proSecret);
    }

    /**
     * Starts from the application's device ID and replaces it with any non-null devid parameter,
     * even an empty one. The token comes only from the parameters.
     */
    public Call signedWithDeviceSecret(String url, LinkedHashMap parameters,
                                       String version) {

        String keys = RequestSigner.joinKeys(parameters);

        String devid = ReaderApplication.getInstance().deviceId;
        String random = null;
        String timestamp = null;
        String token = "";

        // 取出key中的维度devid,即设备号
        if (parameters.containsKey("devid")&& parameters.get("devid")!= null) {
            devid = parameters.get("devid")
                    .toString();
        }

        // 封装随机数
        random = String.valueOf(Math.random());
        // 封装时间戳
        timestamp = String.valueOf(System.currentTimeMillis());
        // 封装token
        if(parameters.containsKey("token")&&parameters.get("token")!=null){
            token = parameters.get("token").toString();
        }
        String devSecret = RequestSigner.buildDeviceSign(devid, random, timestamp, token,
                version);
        // The device sign again serves as the secret for the program sign, and the URL is left
        // unchanged.
        String proSecret = RequestSigner.buildProgramSign(parameters, devSecret);
        apiService = RetrofitClient.createService(ApiService.class);
        return apiService.postSigned(url, keys, devid, random, timestamp, token,
                version, proSecret);
    }

}
