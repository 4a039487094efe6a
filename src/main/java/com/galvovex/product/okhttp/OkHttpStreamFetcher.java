/*
 * Downloads one GlideUrl synchronously with OkHttp and gives Glide the body as an InputStream.
 * loadStream builds the request, runs the call on the calling thread and keeps the response body
 * and stream in fields. cleanup then closes them. cancel may run on another thread and aborts the
 * call through the volatile field. getId hands Glide the URL's cache key.
 */
package com.galvovex.product.okhttp;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final Call.Factory callFactory;
    /**
     * 模型实际就是GlideUrl的实例，即Glide中OkHttp实现的基本网络请求参数包装类
     */
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * 创建网络请求实例，执行一个网络请求
     */
    private volatile Call call;
    public OkHttpStreamFetcher(Call.Factory callFactory,GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }
    @Override
    public InputStream loadData(Priority p) throws Exception {
        return loadStream(p);
    }
    public InputStream loadStream(Priority p) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        // Every header held by the GlideUrl is copied onto the request before it is built.
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        //构建请求
        Request request = requestBuilder.build();
        Response response;
        //同步请求
        call = callFactory.newCall(request);
        // execute blocks until the response arrives; cancelling the call from another thread makes
        // it throw instead.
        response = call.execute();
        // The body is stored before the status check, so cleanup can still close it when a non-2xx
        // response throws below.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }
        long contentLength = responseBody.contentLength();
        // Wraps the raw body stream together with the declared length; OkHttp reports -1 when the
        // server sends no length.
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);

        return stream;
    }
    @Override
    public void cleanup() {
        // The stream is closed first and its IOException is swallowed, so the response body is
        // still closed afterwards.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }
    @Override
    public String getId() {
        return glideUrl.getCacheKey();
    }
    @Override
    public void cancel() {
        // Reading the volatile field once into a local keeps the null check and the cancel on the
        // same call; it stays null until loadStream has created a call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }
}
