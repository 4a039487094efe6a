/*
 * Loads two flags once, when the object is built: the saved switch comes from preferences and the
 * current Wi-Fi state from NetworkUtils. Both are public fields that other code reads and
 * overwrites later.
 */
package com.galvovex.product.cache;

import android.content.SharedPreferences;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.NetworkUtils;

/**
 * Holds the "images only on Wi-Fi" switch of the app (connState) and whether the device is on Wi-Fi
 * now (isWifi, kept current by ConnectionChangeReceiver). The switch starts from the value saved
 * under "connState" in the "checkStateMsg" preferences (false when never saved);
 * ReaderApplication.restoreConnState sets it afterwards.
 */
public class ConnStateHelper {
    public boolean connState;
    public boolean isWifi;

    public ConnStateHelper(ReaderApplication application) {
        // With a null application both flags stay false, the Java default for boolean fields.
        if (application != null) {
            SharedPreferences prefs = application.getSharedPreferences("checkStateMsg", 0);
            connState = prefs.getBoolean("connState", false);
            isWifi = NetworkUtils.isWifiConnected(application);
        }
    }
}
