/*
 * Reports reading and playback events to a statistics endpoint. Each report builds name/value
 * parameters (item id, item type, event type, user id, the application's userOtherId and siteId)
 * and posts them as a JSON object. The URL is the application's lastDate field followed by
 * "event". The application reference is a static field set by the constructor, so getInstance must
 * have run before any report method is called.
 */
package com.galvovex.product.util;

import android.telephony.TelephonyManager;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.HttpUtils;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ArticleStatsManager {
    /**
     * Shared by every instance; each constructor call replaces it.
     */
    private static ReaderApplication instance = null;
    private static HttpUtils client = null;
    private static ArticleStatsManager instance2 = null;

    private double latitude = 0.0D;
    private double longitude = 0.0D;
    private TelephonyManager telephony;

    public ArticleStatsManager(ReaderApplication paramTNDApplication)
    {
        instance = paramTNDApplication;
        this.client = new HttpUtils(10000, 10000);
        this.telephony = ((TelephonyManager)paramTNDApplication.getSystemService("phone"));
    }

    /**
     * Creates the shared object on the first call only; later calls ignore their argument and
     * return that first object.
     */
    public static ArticleStatsManager getInstance(ReaderApplication paramTNDApplication)
    {
        if (instance2 == null)
            instance2 = new ArticleStatsManager(paramTNDApplication);
        return instance2;
    }

    public void reportEventStart(String paramString1, String paramString2)
    {
        // The request URL is whatever lastDate holds with "event" appended.
        String str1 = instance.lastDate + "event";
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(new BasicNameValuePair("id", paramString1));
        localArrayList.add(new BasicNameValuePair("type", "0"));
        localArrayList.add(new BasicNameValuePair("eventType", "0"));
        String str2 = getUserId();
        localArrayList.add(new BasicNameValuePair("userID", str2));
        String str3 = instance.userOtherId;
        localArrayList.add(new BasicNameValuePair("userOtherID", str3));
        String str4 = String.valueOf(instance.siteId);
        localArrayList.add(new BasicNameValuePair("siteID", str4));
        sendEvent(str1, localArrayList);
    }

    public void reportEventStop(String paramString1, String paramString2)
    {
        String str1 = instance.lastDate + "event";
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(new BasicNameValuePair("id", paramString1));
        localArrayList.add(new BasicNameValuePair("type", "0"));
        // reportEventStart sends eventType 0 and this method sends 2; otherwise the two builds are
        // identical, so a start and its stop for one id differ only in this value.
        localArrayList.add(new BasicNameValuePair("eventType", "2"));
        String str2 = getUserId();
        localArrayList.add(new BasicNameValuePair("userID", str2));
        String str3 = instance.userOtherId;
        localArrayList.add(new BasicNameValuePair("userOtherID", str3));
        String str4 = String.valueOf(instance.siteId);
        localArrayList.add(new BasicNameValuePair("siteID", str4));
        sendEvent(str1, localArrayList);
    }

    /**
     * The int id is sent as its decimal text with type 5 and eventType 0; for example 42 becomes
     * "42".
     */
    public void reportBookEvent(int  paramString1)
    {
        String str1 = instance.lastDate + "event";
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(new BasicNameValuePair("id", paramString1+""));
        localArrayList.add(new BasicNameValuePair("type", "5"));
        localArrayList.add(new BasicNameValuePair("eventType", "0"));
        String str2 = getUserId();
        localArrayList.add(new BasicNameValuePair("userID", str2));
        String str3 = instance.userOtherId;
        localArrayList.add(new BasicNameValuePair("userOtherID", str3));
        String str4 = String.valueOf(instance.siteId);
        localArrayList.add(new BasicNameValuePair("siteID", str4));
        sendEvent(str1, localArrayList);
    }

    /**
     * Copies the pairs into a HashMap, so a repeated name keeps only its last value and the JSON
     * key order is not the list order. A null or empty list posts "{}". The callback only logs on
     * success, and the outcome is not passed back to the caller.
     */
    public void postEvent(ArrayList<NameValuePair> list, String url) {
        HashMap<String, String> maps = new HashMap<>();
        if (list != null && list.size() > 0) {
            for (NameValuePair nameValuePair : list) {
                maps.put(nameValuePair.getName(), nameValuePair.getValue());
            }
        }
        JSONObject obj = new JSONObject(maps);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), obj.toString());
        NetworkClient.getInstance().post(url, body, new EpaperCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.info("===\u4e8b\u4ef6\u63d0\u4ea4===");

            }

            @Override
            public void onError(String massage) {

            }
        });
    }

    /**
     * The argument order is the reverse of postEvent's: URL first here, list first there.
     */
    private void sendEvent(String urlString, final ArrayList<NameValuePair> arrayList)
    {
        postEvent(arrayList,urlString);
    }

    /**
     * Falls back to "0" when there is no account, the account has no data, or reading the uid
     * throws; otherwise returns the uid as stored.
     */
    private String getUserId()
    {
        String str = "0";
        Account localAccount = instance.getAccount();
        if ((localAccount == null) || (localAccount.getData() == null))
            return str;

        try
        {
            str = localAccount.getData().getUid();
            return str;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return "0";
    }


    /**
     * Unlike the other report methods, this one also sends channel "2" and takes type and
     * eventType as ints. It hands the caller's callback to the network client, so the caller sees
     * the outcome.
     */
    public void reportEvent(String id, int type, int eventType, EpaperCallback callback) {
        String url = instance.lastDate + "event";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("siteID", String.valueOf(instance.siteId));
        params.put("id", id);
        params.put("type", type + "");
        params.put("eventType", eventType + "");
        params.put("userID", getUserId());
        params.put("userOtherID", instance.userOtherId);
        params.put("channel", "2");
        // If building the JSON body throws, the stack trace is printed and requestBody is passed
        // on still null.
        RequestBody requestBody = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.verbose(url + "\n" + params.toString());
        NetworkClient.getInstance().post(url, requestBody, callback);
    }
}
