/*
 * Sends an error report to the alert endpoint as a JSON POST. A single shared instance, built from
 * the application, reads the current account's id, phone and nickname and merges them with
 * application-wide codes and the caller's text fields. It posts the result through NetworkClient,
 * reads the reply and passes nothing back to the caller.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.HttpUtils;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;

import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * used for send the error(s)
 */
public class ErrorReporter {
    /**
     * Holds the first instance created, and getInstance ignores its argument on later calls.
     */
    private static ErrorReporter instance;
    private ReaderApplication application;
    private TelephonyManager telephonyManager;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private HttpUtils requestConfig;
    private String userId;
    /**
     * userName and userPhone keep the values from the last call that had an account, so a later
     * call without an account still sends them.
     */
    private String userName = "";
    private String userPhone = "";

    public ErrorReporter(ReaderApplication reaApp) {
        application = reaApp;
        requestConfig = new HttpUtils(10000, 10000);
        telephonyManager = (TelephonyManager) reaApp.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ErrorReporter getInstance(ReaderApplication reaApp) {
        if (instance == null) {
            instance = new ErrorReporter(reaApp);
        }
        return instance;
    }

    public void reportError(String msgCode,String msgTitle,String msgContent,String errorMessage,String pubServer,String params) {
        String url =  application.alertEmail + "warnmail";
        Account user = application.getAccount();
        if(user!=null && user.getData()!=null){
            userId = user.getData().getId();
            userPhone = user.getData().getPhone();
            userName = user.getData().getNickname();
        }
        // LinkedHashMap keeps insertion order, so the log line shows the fields in this order.
        LinkedHashMap<String,String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("msgCode",msgCode);
        linkedHashMap.put("msgTitle",msgTitle);
        linkedHashMap.put("tenantCode",application.tenantCode);
        linkedHashMap.put("msgContent",msgContent);
        linkedHashMap.put("appName",application.tenantCode);
        linkedHashMap.put("userName",userName);
        linkedHashMap.put("userPhone",userPhone);
        linkedHashMap.put("errorMessage",errorMessage);
        linkedHashMap.put("app_if",application.globalAddress);
        linkedHashMap.put("appid",application.appId);
        linkedHashMap.put("pubServer",pubServer);
        linkedHashMap.put("params",params);

        // body stays null if building the JSON throws. The exception is only printed, and the post
        // still goes ahead.
        RequestBody body = null;
        try {
            JSONObject object = new JSONObject(linkedHashMap);

            body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),object.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        LogUtil.info(url+"\n"+linkedHashMap.toString());
        // The callback does nothing beyond parsing: start and error are ignored, and parse
        // failures in onSuccess are swallowed.
        NetworkClient.getInstance().postBody(url, body, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtils2.isEmpty(response)) {
                    try {
                        ResultBean resultBean = ResultBean.objectFromData(response);
                        if (resultBean != null && resultBean.isSuccess()){
                            resultBean.getData();
                        }
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
            }

        });
    }


}
