// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry here serves: only the members this app calls.
// Changed: a start carrying a payload (PushManager.deliver) hands it to onReceiveMessageData.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Base of the app's push receiver service. The push service calls these methods as events
 * arrive; no push service runs in this build: only the payloads the host gives (PushManager.deliver)
 * arrive, as pass-through messages.
 */
public abstract class GTIntentService extends Service {
    public GTIntentService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(PushManager.EXTRA_PAYLOAD)) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(PushManager.EXTRA_TASK_ID),
                    intent.getStringExtra(PushManager.EXTRA_MESSAGE_ID), intent.getByteArrayExtra(PushManager.EXTRA_PAYLOAD),
                    getPackageName()));
        }
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
