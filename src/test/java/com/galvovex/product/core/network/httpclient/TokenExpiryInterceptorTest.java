/*
 * Checks that the app replaces an auth token in two cases: when the BackendStandIn ends it early,
 * and when its stored expiry time has passed before a new start. The backend exposes tokens, which
 * maps each issued token to its expiry in milliseconds, checked, which records each request's
 * path, token and result code, and authTime, which is read when it issues a token. The app keeps
 * the token and its expiry in CacheManager under authToken and authTokenTime, and the test reads
 * both there.
 */
package com.galvovex.product.core.network.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.product.AppHost;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.widget.ListViewOfNews;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A token the stand-in refuses, or one whose time has run out, is replaced by a new one. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiryInterceptorTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // backend is set only inside the test, so it may still be null if the test failed before
        // start.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aRefusedOrRunOutTokenIsReplacedAndTheNextRequestsPass() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // Right after start, the only issued token is the one the app fetched on its way home.
        String first = backend.tokens.keySet().iterator().next();
        CacheManager cache = CacheManager.get(RuntimeEnvironment.getApplication());

        // the stand-in ends the token early: the refresh is refused with 1003 and a new token fetched
        backend.expire(first);
        // Clearing checked leaves only the requests caused by the pull that follows.
        backend.checked.clear();
        // authTime is made short only while the replacement is issued and then set back, so the
        // second token runs out within the test and the third does not.
        backend.authTime = 1000;
        pull(host, shownList(home.getWindow().getDecorView()));
        backend.authTime = 7200000;
        // The request sent with the ended token was recorded with code 1003 before the new token
        // was fetched.
        assertTrue(backend.checked.contains("getArticles " + first + " 1003"));
        String second = cache.getAsString("authToken");
        assertNotEquals(first, second);
        assertTrue(backend.tokens.containsKey(second));

        // once its time has run out the next start fetches another, and home's requests pass with it
        while (System.currentTimeMillis() <= Long.parseLong(cache.getAsString("authTokenTime"))) {
            Thread.sleep(100);
        }
        backend.checked.clear();
        // A new AppHost started with launch stands for the app's next start, with the cache kept.
        AppHost again = new AppHost();
        home = again.launch();
        assertTrue(home instanceof HomeActivity);
        String third = cache.getAsString("authToken");
        assertNotEquals(second, third);
        // The new token's expiry, as the backend recorded it, lies in the future.
        assertTrue(backend.tokens.get(third) > System.currentTimeMillis());
        // (requests sent before the new token arrives may still carry the old one)
        assertTrue(backend.checked.contains("getArticles " + third + " 0"));
        assertTrue(AppHost.texts(shownList(home.getWindow().getDecorView()), 0).contains("全市学校寒假安排公布"));
    }

    /** Pulls the list down from its top and lets go, as a finger would. */
    private static void pull(AppHost host, View list) throws Exception {
        // Every event reuses the same time t; the finger goes down at y = 10, moves in 100-pixel
        // steps to 1010 and lifts there, and settle then lets the refresh run.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 110; y <= 1010; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1010, 0));
        host.settle();
    }

    private static ListViewOfNews shownList(View v) {
        // Only a visible ListViewOfNews counts, because each channel page may hold its own and
        // only the one in front is the target; the search is depth-first and returns null if none
        // matches.
        if (v instanceof ListViewOfNews && v.isShown()) {
            return (ListViewOfNews) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListViewOfNews found = shownList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
