/*
 * Runs a two-request authorization handshake against app.globalAddress and leaves its results in
 * shared ReaderApplication fields and in CacheManager, not in return values. fetchAuthInfo GETs
 * authInfo and rebuilds a key from fixed slices of apiData. It decrypts appKey and appSecret into
 * app.firstUrl and app.secondUrl, signs them with the current time and hands the map to postAuth.
 * postAuth POSTs that map as JSON to auth, decrypts the returned token into app.thirdUrl and
 * records its expiry in app.lastUpdateTime. Nothing happens on error callbacks, and nothing
 * changes when status is not 0.
 */
package com.galvovex.product.welcome.presenter;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.util.CryptoUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.PasswordEncoder;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.beans.AuthInfoBean;
import com.galvovex.product.welcome.beans.AuthTokenBean;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 获取授权接口
 */
public class AuthPresenterImpl implements BasePresenter {

    /**
     * Captured once at construction; every result of this class is written into this shared
     * object.
     */
    private ReaderApplication app;

    public AuthPresenterImpl() {
        app = ReaderApplication.getInstance();
    }


    /**
     * 获取应用密钥
     */
    public synchronized void fetchAuthInfo() {
        final String AUTH_INFO = "authInfo";
        String url = app.globalAddress + AUTH_INFO;
        NetworkClient.getInstance().get(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                if (!StringUtils2.isEmpty(result)) {
                    AuthInfoBean authInfoBean = new Gson().fromJson(result, AuthInfoBean.class);
                    if (authInfoBean != null && authInfoBean.getStatus() == 0) {
                        AuthInfoBean.AuthInfo authInfo = authInfoBean.getData();
                        if (authInfo != null) {
                            // 从apiData中截取密钥
                            String RSAkey = "";
                            String apiData = authInfo.getApiData();
                            if (!StringUtils2.isEmpty(apiData)) {
                                // The key is four slices joined together, 4 + 14 + 2 + 4 = 24
                                // characters long. apiData must be at least 42 characters, or
                                // substring throws StringIndexOutOfBoundsException.
                                RSAkey = apiData.substring(38, 42) + apiData.substring(2, 16) + apiData.substring(31, 33) + apiData.substring(21, 25);
                            }
                            // 用截取的密钥解密
                            if (!StringUtils2.isEmpty(RSAkey) && !StringUtils2.isEmpty(authInfo.getAppKey()) && !StringUtils2.isEmpty(authInfo.getAppSecret())) {
                                // Decryption runs only when the key, appKey and appSecret are all
                                // non-empty. The results are also stored in CacheManager under
                                // appKey and appSecret.
                                app.firstUrl = CryptoUtil.decrypt(RSAkey, CryptoUtil.encode(authInfo.getAppKey()));
                                app.secondUrl = CryptoUtil.decrypt(RSAkey, CryptoUtil.encode(authInfo.getAppSecret()));

                                CacheManager cache = CacheManager.getInstance(ReaderApplication.instance);
                                cache.put("appKey", app.firstUrl);
                                cache.put("appSecret", app.secondUrl);
                            }

                            // 授权申请
                            if (!StringUtils2.isEmpty(app.firstUrl) && !StringUtils2.isEmpty(app.secondUrl)) {
                                long time = System.currentTimeMillis();
                                // The signed text is the secret, then the millisecond time, then
                                // characters 2 to 6 of the secret. For example, secret abcdefgh at
                                // time 1000 gives abcdefgh1000cdefg. The secret needs at least 7
                                // characters.
                                String encodeSecret = PasswordEncoder.encode(app.secondUrl + time + app.secondUrl.substring(2, 7));
                                // The map is raw, so the long time value passes unchecked into
                                // postAuth's HashMap<String, String> parameter. The time sent must
                                // equal the one inside sign.
                                HashMap map = new HashMap<>();
                                map.put("appKey", app.firstUrl);
                                map.put("time", time);
                                map.put("sign", encodeSecret);
                                String authUrl = app.globalAddress + "auth";
                                postAuth(authUrl, map);
                                LogUtil.log("onSuccess: readApp.appkey and readApp.appSecret received");
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 授权申请
     */
    public void postAuth(String url, HashMap<String, String> paramsMap) {
        JSONObject jsonObject = new JSONObject(paramsMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), (jsonObject).toString());
        NetworkClient.getInstance().post(url, body, new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                if (!StringUtils2.isEmpty(result)) {
                    AuthTokenBean authTokenBean = new Gson().fromJson(result, AuthTokenBean.class);
                    if (authTokenBean != null && authTokenBean.getStatus() == 0) {
                        AuthTokenBean.AuthToken authToken = authTokenBean.getData();
                        if (authToken != null) {
                            // 从apiData中截取密钥
                            String RSAkey = "";
                            String apiData = authToken.getApiData();
                            if (!StringUtils2.isEmpty(apiData)) {
                                // Three slices, 5 + 16 + 3 = 24 characters; apiData must be at
                                // least 45 characters long.
                                RSAkey = apiData.substring(40, 45) + apiData.substring(5, 21) + apiData.substring(33, 36);
                            }
                            // 用截取的密钥解密
                            if (!StringUtils2.isEmpty(RSAkey) && !StringUtils2.isEmpty(authToken.getAuthToken())) {
                                app.thirdUrl = CryptoUtil.decrypt(RSAkey, CryptoUtil.encode(authToken.getAuthToken()));
                            }

                            // authTime is added to the millisecond clock, so it is treated as a
                            // lifetime in milliseconds and the sum is an absolute expiry time.
                            // This line and the caching below run even when no token was
                            // decrypted, so thirdUrl may still hold an earlier value.
                            app.lastUpdateTime = System.currentTimeMillis() + authToken.getAuthTime();
                            CacheManager cache = CacheManager.getInstance(ReaderApplication.instance);
                            cache.put("authToken", app.thirdUrl); //缓存令牌
                            cache.put("authTokenTime", app.lastUpdateTime); //令牌时效

                            LogUtil.log("onSuccess: readApp.authToken received");
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void destroy() {

    }
}
