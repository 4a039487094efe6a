// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry here serves: only the members this app calls.
// Changed: deliver(payload) hands a payload the host gives to the registered intent service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point of the push service. No push service runs in this build: it keeps what it is
 * given and never connects, so it receives no client id; a message arrives only when the host
 * gives one (deliver), which starts the registered intent service with it, as the push service does.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    static final String EXTRA_PAYLOAD = "gt_payload";
    static final String EXTRA_TASK_ID = "gt_taskid";
    static final String EXTRA_MESSAGE_ID = "gt_messageid";
    private int messages;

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

    /**
     * A pass-through message with the payload arrives (the host plays the push server): the
     * registered intent service is started with it. Nothing happens before registerPushIntentService.
     */
    public void deliver(byte[] payload) {
        if (context == null || intentServiceClass == null) {
            return;
        }
        messages++;
        Intent intent = new Intent(context, intentServiceClass);
        intent.putExtra(EXTRA_PAYLOAD, payload);
        intent.putExtra(EXTRA_TASK_ID, "task" + messages);
        intent.putExtra(EXTRA_MESSAGE_ID, "message" + messages);
        context.startService(intent);
    }
}
