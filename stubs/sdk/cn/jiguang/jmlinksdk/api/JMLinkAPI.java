// Stand-in for the JMLink deep-link SDK (cn.jiguang.jmlinksdk), which no registry here serves: only the members this app calls.
package cn.jiguang.jmlinksdk.api;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Deep-link routing. No link service runs in this build, so no link is ever resolved and no
 * callback is called; the registered callbacks are kept until unregistered.
 */
public class JMLinkAPI {
    private static final JMLinkAPI INSTANCE = new JMLinkAPI();

    private Context context;
    private JMLinkCallback defaultCallback;
    private final Map<String, JMLinkCallback> callbacks = new ConcurrentHashMap<>();

    private JMLinkAPI() {
    }

    public static JMLinkAPI getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void registerDefault(JMLinkCallback callback) {
        this.defaultCallback = callback;
    }

    public void unregisterDefault() {
        this.defaultCallback = null;
    }

    public void register(String path, JMLinkCallback callback) {
        if (path != null && callback != null) {
            callbacks.put(path, callback);
        }
    }

    public void unregister(String path) {
        if (path != null) {
            callbacks.remove(path);
        }
    }
}
