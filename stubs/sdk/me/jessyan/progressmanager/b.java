// Stand-in for ProgressManager (me.jessyan.progressmanager), which no registry here serves: only the members this app calls.
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressRequestBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Short name of ProgressManager: keeps the listeners registered per URL and, through the
 * interceptor it adds to an OkHttp builder, reports the upload progress of each request body
 * sent to such a URL.
 */
public class b {

    private final Map<String, List<ProgressListener>> requestListeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            List<ProgressListener> listeners = listenersFor(request.url().toString());
            // Only request bodies are wrapped, so only uploads are reported; the library's
            // interceptor also wraps response bodies so that listeners can follow downloads.
            if (request.body() == null || listeners.isEmpty()) {
                return chain.proceed(request);
            }
            ProgressRequestBody body = new ProgressRequestBody(request.body(), listeners, mainHandler);
            return chain.proceed(request.newBuilder().method(request.method(), body).build());
        }
    };

    b() {
    }

    /** The shared manager. */
    public static b a() {
        return ProgressManager.getInstance();
    }

    /** Registers a listener for the upload progress of requests sent to the URL. */
    public void a(String url, ProgressListener listener) {
        String key = normalize(url);
        synchronized (requestListeners) {
            List<ProgressListener> listeners = requestListeners.get(key);
            if (listeners == null) {
                listeners = new ArrayList<>();
                requestListeners.put(key, listeners);
            }
            listeners.add(listener);
        }
    }

    /** Adds the progress interceptor to the builder and returns the builder. */
    public OkHttpClient.Builder a(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(interceptor);
    }

    private List<ProgressListener> listenersFor(String url) {
        synchronized (requestListeners) {
            List<ProgressListener> listeners = requestListeners.get(normalize(url));
            return listeners == null ? new ArrayList<ProgressListener>() : new ArrayList<>(listeners);
        }
    }

    /** The URL as OkHttp writes it, so a registered URL matches the request's. */
    private static String normalize(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? String.valueOf(url) : parsed.toString();
    }
}
