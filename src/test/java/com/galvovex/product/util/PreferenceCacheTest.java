/*
 * Checks PreferenceCache.read: a plain value comes back as written, an entry still within the
 * lifetime in its "<millis>-60 " header comes back without the header, and both an expired key and
 * a never-written key read as null.
 */
package com.galvovex.product.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceCacheTest {

    @Test
    public void readStripsALiveHeaderAndDropsAnExpiredEntry() {
        PreferenceCache cache = PreferenceCache.get(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();

        cache.write("plain", "{\"a\":1}");
        cache.write("live", now + "-60 {\"a\":2}");
        // Written 120 000 ms before now, so the test expects this entry to be past its lifetime of
        // 60.
        cache.write("old", (now - 120_000) + "-60 {\"a\":3}");

        assertEquals("{\"a\":1}", cache.read("plain"));
        assertEquals("{\"a\":2}", cache.read("live"));
        assertNull(cache.read("old"));
        assertNull(cache.read("missing"));
    }
}
