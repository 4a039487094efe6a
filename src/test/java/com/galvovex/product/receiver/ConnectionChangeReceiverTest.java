/*
 * Starts the home screen, which registers the connection receiver, then switches the shadow
 * ConnectivityManager's active network from mobile to Wi-Fi to none, broadcasting
 * CONNECTIVITY_ACTION after each change. After each broadcast it reads the application's
 * connStateHelper.isWifi flag and the latest toast. Mobile warns about data use, Wi-Fi sets the
 * flag without a toast, and no network shows a disconnected toast and clears the flag.
 */
package com.galvovex.product.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galvovex.product.AppHost;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The connection receiver the home screen registers: Wi-Fi flag and the toasts on a change. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // The null check keeps teardown from failing when BackendStandIn.start() threw before
        // backend was assigned.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theHomeScreenFollowsTheConnectionFromMobileToWifiToNone() throws Exception {
        backend = BackendStandIn.start();
        Activity home = new AppHost().toHome();
        ReaderApplication app = ReaderApplication.getInstance();

        connect(home, ConnectivityManager.TYPE_MOBILE);
        assertEquals("您使用的是数据连接请注意您的流量", ShadowToast.getTextOfLatestToast());
        assertFalse(app.connStateHelper.isWifi);

        // The latest toast would still hold the mobile warning, so the count taken before the
        // Wi-Fi change is what shows that no new toast appeared.
        int toasts = ShadowToast.shownToastCount();
        connect(home, ConnectivityManager.TYPE_WIFI);
        assertTrue(app.connStateHelper.isWifi);
        assertEquals("Wi-Fi shows no toast", toasts, ShadowToast.shownToastCount());

        connect(home, -1);
        assertEquals("已断开网络", ShadowToast.getTextOfLatestToast());
        assertFalse(app.connStateHelper.isWifi);
    }

    /** Sets the active network (type -1: none) and sends the broadcast as the system does. */
    private static void connect(Activity home, int type) {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A type of -1 makes the active network null, which is how no connection is reported; any
        // other type gets a connected NetworkInfo with subtype 0.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is handled on the main looper, so idling it runs the receiver before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
