/*
 * Builds the urls of the question screens from the app's global address and the current site id,
 * hands GET and form-POST calls to a Retrofit service, and turns list replies into bean lists. A
 * caller builds a url with a build* method and passes it to get or post on the single instance. It
 * then enqueues the returned Call and gives the reply text to parseList with the element type it
 * expects.
 */
package com.galvovex.product.question.api;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.network.api.RetrofitClient;
import com.galvovex.product.core.network.api.ApiService;

import com.galvovex.product.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

/**
 * Requests of the question (问答) screens and of the campaign list: plain GETs of a full url and
 * form POSTs, answered as text. The urls are built on the app's global address.
 */
public class QuestionApi {

    /** Rows asked for per page. */
    public static final int PAGE_SIZE = 20;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile QuestionApi instance;

    private QuestionApi() {
    }

    public static QuestionApi getInstance() {
        if (instance == null) {
            synchronized (QuestionApi.class) {
                if (instance == null) {
                    instance = new QuestionApi();
                }
            }
        }
        return instance;
    }

    /**
     * A new ApiService is created through RetrofitClient on every call. The returned Call has not
     * run yet; the caller enqueues it.
     */
    public Call get(String url) {
        return RetrofitClient.createService(ApiService.class).get(url);
    }

    public Call post(String url, HashMap<String, String> params) {
        return RetrofitClient.createService(ApiService.class).postMap(url, params);
    }

    private static String address() {
        return ReaderApplication.getInstance().globalAddressCopy;
    }

    /**
     * The question topics (each with its answerer) of the site, from row start on.
     */
    public static String buildQuestionListUrl(int start, String userId) {
        // Paging is by row offset: the page that starts at row 40 is the third page of 20. userId
        // is appended as text, and QuestionColumnListFragment passes "0" for a signed-out reader.
        return address() + "askBarList?siteID=" + ReaderApplication.siteId + "&start=" + start
                + "&count=" + PAGE_SIZE + "&userID=" + userId;
    }

    /**
     * The question topics member userId follows, from row start on.
     */
    public static String buildMyFollowUrl(int start, String userId) {
        return address() + "myAskBarFollow?siteID=" + ReaderApplication.siteId + "&start=" + start
                + "&count=" + PAGE_SIZE + "&userID=" + userId;
    }

    /**
     * The answered questions of topic fileId, from row start on.
     */
    public static String buildAnswerListUrl(int fileId, int start, String userId) {
        return address() + "askBarQuestions?siteID=" + ReaderApplication.siteId + "&fileId=" + fileId
                + "&start=" + start + "&count=" + PAGE_SIZE + "&userID=" + userId;
    }

    /**
     * Where a follow (or, with cancel, an unfollow) of a topic is posted.
     */
    public static String buildFollowUrl(boolean cancel) {
        // cancel true picks askBarFollowCancel and false picks askBarFollow. The url carries no
        // query; the ids go in the POST form.
        return address() + (cancel ? "askBarFollowCancel" : "askBarFollow");
    }

    /**
     * The rows of a list reply ({"list":[…]}, {"data":{"list":[…]}} or a bare array) as beans of
     * listType (an ArrayList type); an unreadable reply gives an empty list.
     */
    public static <T> ArrayList<T> parseList(String body, Type listType) {
        // Stays null unless a list was found and converted, so every failure path ends in the
        // empty list returned below.
        ArrayList<T> rows = null;
        try {
            // A null body becomes "", which makes new JSONObject throw and so also yields an empty
            // list.
            String text = body == null ? "" : body.trim();
            JSONArray list;
            if (text.startsWith("[")) {
                list = new JSONArray(text);
            } else {
                JSONObject json = new JSONObject(text);
                // Lookup order is the top-level "list", then "data"."list", then "data" itself as
                // an array. For example, {"data":[…]} is reached only by the third step.
                list = json.optJSONArray("list");
                if (list == null && json.optJSONObject("data") != null) {
                    list = json.optJSONObject("data").optJSONArray("list");
                }
                if (list == null) {
                    list = json.optJSONArray("data");
                }
            }
            if (list != null) {
                rows = JsonUtils.fromJson(list.toString(), listType);
            }
        } catch (Exception e) {
            // Malformed JSON or a failed conversion is only printed; the caller still gets a list.
            e.printStackTrace();
        }
        return rows != null ? rows : new ArrayList<T>();
    }
}
