// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry here serves: only the members this app calls.
package com.igexin.sdk;

import android.content.Context;

/**
 * Entry point of the push service. No push service runs in this build: it keeps what it is
 * given, never connects, and so never receives a client id or a message.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<?> serviceClass;
    private Class<?> intentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        this.context = context;
        this.intentServiceClass = intentServiceClass;
    }

    /**
     * @return false: without a push service no receipt can be sent
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
