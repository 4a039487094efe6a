/*
 * Gives the screens one lazily created instance. Each request creates an ApiService through
 * RetrofitClient, queues the call asynchronously and adapts Retrofit's callback to an
 * EpaperCallback through TextCallback. The Call is returned, so a caller can cancel it.
 */
package com.galvovex.product.subscribe.service;

import com.galvovex.product.core.network.api.RetrofitClient;
import com.galvovex.product.core.network.api.ApiService;
import com.galvovex.product.digital.callback.EpaperCallback;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests of the subscription screens: the sub-columns of a subscribed column and the
 * subscribe / unsubscribe posts. Bodies are handed on as text; onStart runs before the request is
 * queued, and a failed request or an HTTP error gives onError with a message.
 */
public class SubscribeService {

    /**
     * volatile together with the second null check inside the lock keeps two threads that race
     * here from making two instances.
     */
    private static volatile SubscribeService instance;

    private SubscribeService() {
    }

    public static SubscribeService getInstance() {
        if (instance == null) {
            synchronized (SubscribeService.class) {
                if (instance == null) {
                    instance = new SubscribeService();
                }
            }
        }
        return instance;
    }

    /**
     * GETs url (subscribeSubCols?userID=&siteID=&columnID=) and delivers the column JSON.
     */
    public Call loadSubColumns(String url, EpaperCallback<String> callback) {
        if (callback != null) {
            // Runs on the caller's thread before the request is queued.
            callback.onStart();
        }
        Call<String> call = RetrofitClient.createService(ApiService.class).get(url);
        call.enqueue(new TextCallback(callback));
        return call;
    }

    /**
     * POSTs params as a form to url and delivers the reply.
     */
    public Call post(String url, HashMap<String, String> params, EpaperCallback<String> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // Retrofit sends params as form fields through the postMap endpoint.
        Call<String> call = RetrofitClient.createService(ApiService.class).postMap(url, params);
        call.enqueue(new TextCallback(callback));
        return call;
    }

    private static class TextCallback implements Callback<String> {
        private final EpaperCallback<String> callback;

        TextCallback(EpaperCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // With no callback the request still runs, but its result is discarded.
            if (callback == null) {
                return;
            }
            // Only a success status with a body counts; e.g. a 204 with no body gives
            // onError("HTTP 204").
            if (response != null && response.isSuccess() && response.body() != null) {
                callback.onSuccess(response.body());
            } else {
                callback.onError(response == null ? "no response" : "HTTP " + response.code());
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            if (callback != null) {
                // The message is the throwable's toString, or a fixed text when it is null.
                callback.onError(t == null ? "request failed" : t.toString());
            }
        }
    }
}
