/*
 * Fans Glide download progress out to registered listeners. getClient builds an OkHttpClient on
 * its first call and then reuses it; its network interceptor wraps each response body in a
 * ProgressResponseBody that reports to the single static progressListener. That listener forwards
 * each update to every live listener in the weak-reference list, dropping entries whose referents
 * have been collected, while removeListener drops one explicitly by identity.
 */
package com.galvovex.product.core.glide;

import com.galvovex.product.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class GlideProgressRegistry {

  /**
   * Weak references, so a listener does not stay reachable just by being in this list.
   */
  private static final List<WeakReference<ProgressListener>> listeners = Collections.synchronizedList(new ArrayList());
  private static OkHttpClient client;
  private static final ProgressListener progressListener = new ProgressListener() {
    @Override
    public void update(long bytesRead, long totalBytes, boolean done) {
      int size = listeners.size();
      for (int i = 0; i < size; i++) {
        ProgressListener progressListener = listeners.get(i).get();
        if (progressListener == null) {
          // Removing shifts the next element into slot i, so i and size step back to visit it;
          // with [A, cleared, B], B moves to index 1 and is still called.
          listeners.remove(i);
          i--;
          size--;
        } else {
          progressListener.update(bytesRead, totalBytes, done);
        }
      }
    }
  };

  private GlideProgressRegistry() {
  }

  public static OkHttpClient getClient() {
    if (client == null) {
      client = new OkHttpClient().newBuilder()
          .addNetworkInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
          Response originalResponse = chain.proceed(chain.request());
          return originalResponse.newBuilder()
              .body(new ProgressResponseBody(originalResponse.body(),progressListener))
              .build();
        }
      }).build();
    }
    return client;
  }

  public static void removeListener(ProgressListener listener) {
    if (listener != null) {
      WeakReference<ProgressListener> ref = findReference(listener);
      if (ref != null) {
        listeners.remove(ref);
        LogUtil.log(GlideProgressRegistry.class.getSimpleName() + "Glide download listener remove");
      }
    }
  }

  private static WeakReference<ProgressListener> findReference(ProgressListener listener) {
    int size = listeners.size();
    for (int i = 0; i < size; i++) {
      WeakReference<ProgressListener> ref = listeners.get(i);
      // Compared by identity, not equals; the first matching reference is returned.
      if (ref.get() == listener) {
        return ref;
      }
    }
    return null;
  }
}
