// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of an action (authorise, share, ...) on a platform.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
