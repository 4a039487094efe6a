/*
 * Starts the app from a clean state against BackendStandIn. It checks that exactly one token was
 * issued, that the token and the app credentials are cached with an expiry close to the server's,
 * and that every home request carried the token and passed the server's check. A second launch
 * must reuse the cached token. refusals reads the server's check log, where a trailing " 0" marks
 * a request let through.
 */
package com.galvovex.product.welcome.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvovex.product.AppHost;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The interface token the start obtains (authInfo, then auth) and the headers that carry it. */
@RunWith(RobolectricTestRunner.class)
public class AuthPresenterImplTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // Null when start threw, since the backend is started inside the test rather than in a
        // before method.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theStartObtainsATokenThatSignsTheHomeRequestsAndIsKeptForTheNextStart() throws Exception {
        backend = BackendStandIn.start();
        new AppHost().toHome();

        // the stand-in's key and secret, decrypted with the key cut from apiData, then one token
        assertEquals(1, backend.tokens.size());
        // The only key of tokens. Its value is the expiry the server gave the token, in
        // milliseconds.
        String token = backend.tokens.keySet().iterator().next();
        CacheManager cache = CacheManager.get(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("gv-reader-android", "k7Qz2mWp9xLs", token),
                Arrays.asList(cache.getAsString("appKey"), cache.getAsString("appSecret"), cache.getAsString("authToken")));
        long expiry = Long.parseLong(cache.getAsString("authTokenTime"));
        // Within 2 s of the server's expiry, allowing for the time between issuing the token and
        // caching it.
        assertTrue("kept until the stand-in's expiry", Math.abs(expiry - backend.tokens.get(token)) < 2000);
        assertTrue(backend.checked.containsAll(Arrays.asList("getColumns " + token + " 0", "event " + token + " 0")));
        assertTrue("every home request signed and let through", refusals().isEmpty());

        // the next start signs with the cached token and asks for no new one
        backend.checked.clear();
        Activity screen = new AppHost().launch();
        assertTrue(screen instanceof HomeActivity);
        assertEquals(token, ReaderApplication.getInstance().thirdUrl);
        // Still one token, so the relaunch obtained none.
        assertEquals(1, backend.tokens.size());
        assertTrue(backend.checked.contains("getColumns " + token + " 0"));
        assertTrue(refusals().isEmpty());
    }

    private ArrayList<String> refusals() {
        ArrayList<String> refused = new ArrayList<>();
        for (String request : backend.checked) {
            // Each entry ends with the check result; any result other than 0 is a refusal.
            if (!request.endsWith(" 0")) {
                refused.add(request);
            }
        }
        return refused;
    }
}
