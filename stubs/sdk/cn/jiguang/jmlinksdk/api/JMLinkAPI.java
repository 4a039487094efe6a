// Stand-in for the JMLink deep-link SDK (cn.jiguang.jmlinksdk), which no registry here serves: only the members this app calls.
// Changed: open(uri) plays a tapped link: it wakes the app with the link and routes it
// to the callback registered for its path.
package cn.jiguang.jmlinksdk.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Deep-link routing. No link service runs in this build: a link arrives only when the host gives
 * one (open), which starts the app's launcher activity with the link as its data and routes the
 * link's parameters to the callback registered for its path, now or as soon as the woken app
 * registers it (to the default one when, as the link comes, its path has none). The registered
 * callbacks are kept until unregistered.
 */
public class JMLinkAPI {
    private static final JMLinkAPI INSTANCE = new JMLinkAPI();

    private Context context;
    private JMLinkCallback defaultCallback;
    private final Map<String, JMLinkCallback> callbacks = new ConcurrentHashMap<>();
    private Uri pending;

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
            route(false);
        }
    }

    public void unregister(String path) {
        if (path != null) {
            callbacks.remove(path);
        }
    }

    /**
     * A link was tapped (the host plays the link service): wakes the app with it and routes it.
     * Nothing happens before init.
     */
    public void open(Uri link) {
        if (context == null || link == null) {
            return;
        }
        Intent wake = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        wake.setAction(Intent.ACTION_VIEW);
        wake.setData(link);
        wake.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pending = link;
        context.startActivity(wake);
        route(true);
    }

    /**
     * Hands the pending link to the callback of its path once one is registered; else, when
     * orDefault, to the default one.
     */
    private void route(boolean orDefault) {
        Uri link = pending;
        if (link == null) {
            return;
        }
        String path = link.getLastPathSegment() != null ? link.getLastPathSegment() : link.getHost();
        JMLinkCallback callback = path != null && callbacks.containsKey(path) ? callbacks.get(path) : orDefault ? defaultCallback : null;
        if (callback == null) {
            return;
        }
        pending = null;
        Map<String, String> params = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            params.put(name, link.getQueryParameter(name));
        }
        callback.execute(params, link);
    }
}
