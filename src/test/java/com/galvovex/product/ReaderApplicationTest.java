/*
 * Checks that Robolectric builds ReaderApplication from the manifest with its values taken from
 * resources, and that getAccount parses the login JSON cached under the site's key. It returns
 * null when nothing or only blanks are cached.
 */
package com.galvovex.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.product.core.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderApplicationTest {

    @Test
    public void startsFromTheManifestWithTheServerAddressAndDeviceId() {
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        assertTrue(app == ReaderApplication.getInstance());
        assertEquals(app.getString(R.string.app_global_address), app.globalAddress);
        assertEquals(app.getString(R.string.app_Id), ReaderApplication.appId);
        assertTrue(app.getTypeface() != null);
    }

    @Test
    public void getAccountReadsTheLoginCachedForTheSite() {
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        CacheManager cache = CacheManager.get(app);
        assertNull(app.getAccount());

        // The key joins login_siteID_ with siteId, so a login cached for another site isn't read.
        cache.put("login_siteID_" + ReaderApplication.siteId, "{\"data\":{\"uid\":\"42\",\"nickname\":\"reader\"}}");
        assertEquals("42", app.getAccount().getData().getUid());

        // A blank-only entry counts as no login, so getAccount gives null rather than failing.
        cache.put("login_siteID_" + ReaderApplication.siteId, "  ");
        assertNull(app.getAccount());
    }
}
