// Stand-in for the JMLink deep-link SDK (cn.jiguang.jmlinksdk), which no registry here serves: only the members this app calls.
package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.Map;

/**
 * Handles a deep link: its custom parameters and the Uri that woke the app.
 */
public interface JMLinkCallback {
    void execute(Map<String, String> params, Uri linkUri);
}
