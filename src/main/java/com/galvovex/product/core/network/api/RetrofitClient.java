/*
 * Builds Retrofit service proxies from a static builder and an OkHttpClient taken from
 * OkHttpClientProvider; the default base URL comes from an app string resource.
 */
package com.galvovex.product.core.network.api;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.network.httpclient.OkHttpClientProvider;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 网络请求类
 *
 */
public final class RetrofitClient {
    /**
     * Replaced whenever createService gets a non-empty base URL, and the replacement stays in use
     * for later calls that pass none.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(ReaderApplication.getInstance().getResources().getString(R.string.app_global_address))
            .addConverterFactory(new RetrofitConverterFactory());
    private static OkHttpClient client;

    public static <T> T createService(Class<T> cls) {
        return createService(cls, (String) null);
    }

    public static <T> T createService(Class<T> cls, String baseUrl) {
        return createService(cls, baseUrl, null);
    }

    public static <T> T createService(Class<T> cls, String baseUrl, HashMap header) {
        if (!isNullOrEmpty(baseUrl)) {
            builder = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(new RetrofitConverterFactory());
        }
        if (header != null) {
            client = OkHttpClientProvider.getClient(header);
        } else {
            client = OkHttpClientProvider.getClient();
        }
        // The shared builder is given the chosen client before each build, so every service gets
        // the client picked by its own call.
        return builder.client(client).build().create(cls);
    }

    /**
     * True for null, empty, or the text null in any case, so NULL counts as no base URL and the
     * current builder is kept.
     */
    public static boolean isNullOrEmpty(CharSequence str) {
        if (str != null && str.length() != 0 && !"null".equalsIgnoreCase(str.toString())) {
            return false;
        }
        return true;
    }
}
