/*
 * A started Android service that cannot be bound: onBind returns null, so components can start it
 * but never bind to it.
 */
package com.galvovex.product.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service that the app hands to the push SDK at start; the SDK runs its connection in
 * this process, and MyGetuiIntentService receives what it delivers.
 */
public class MyGetuiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
