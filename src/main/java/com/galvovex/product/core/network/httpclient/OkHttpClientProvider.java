/*
 * Hands out one shared OkHttpClient stored in a static field and built under LOCK. The plain
 * getClient adds auth signing and the token-expiry check; getClient with a header map also adds a
 * fixed-header interceptor and body-level logging. Both methods fill the same field, so whichever
 * runs first decides the configuration, and later calls, with or without headers, get that same
 * instance.
 */
package com.galvovex.product.core.network.httpclient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientProvider {
    private static OkHttpClient client;
    private static final Object LOCK = new Object();

    public static OkHttpClient getClient() {
        synchronized (LOCK) {
            if (client == null) {
                // Timeouts are 60 s for connect and read and 2,000 s for writes; interceptors run
                // in the order added, auth signing before the expiry check.
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                        .addInterceptor(new AuthHeaderInterceptor())
                        .addInterceptor(new TokenExpiryInterceptor())
                        .readTimeout(60000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(2000000L, TimeUnit.MILLISECONDS);

                // The builder returned by this call replaces the local one and is the one that
                // gets built.
                builder = me.jessyan.progressmanager.b.a().a(builder);
                client = builder.build();
            }
        }
        return client;
    }

    public static OkHttpClient getClient(final HashMap headers) {
        OkHttpLogInterceptor.Level level = OkHttpLogInterceptor.Level.BODY;
        final OkHttpLogInterceptor logging = new OkHttpLogInterceptor();
        logging.setLevel(level);

        // A null map takes the else branch and falls through to the plain getClient.
        if (headers != null)
            synchronized (LOCK) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                            .readTimeout(60000L, TimeUnit.MILLISECONDS)
                            .writeTimeout(2000000L, TimeUnit.MILLISECONDS);

                    //内部拦截器添加自定义headers参数
                    builder.interceptors().clear();
                    builder.interceptors().add(
                            new Interceptor() {
                                @Override
                                public okhttp3.Response intercept(Chain chain) throws IOException {
                                    Request original = chain.request();
                                    Request.Builder requestBuilder = original.newBuilder()
                                            .method(original.method(), original.body());
                                    // Each entry goes through addHeader, so it appends to any
                                    // header of the same name; keys and values are turned into
                                    // text with toString, so a null key or value throws here.
                                    for (Object object1 : headers.entrySet()) {
                                        Map.Entry entry = (Map.Entry) object1;
                                        Object k = entry.getKey();
                                        Object v = entry.getValue();
                                        requestBuilder.addHeader(k.toString(), v.toString());
                                    }
                                    Request request = requestBuilder.build();
                                    return chain.proceed(request);
                                }
                            });

                    // Logging comes after the header interceptor, so logged requests already carry
                    // the custom headers, and before auth signing.
                    client = builder
                            .addInterceptor(logging)
                            .addInterceptor(new AuthHeaderInterceptor())
                            .addInterceptor(new TokenExpiryInterceptor())
                            .build();
                }
            }
        else
            return getClient();

        return client;
    }


}
