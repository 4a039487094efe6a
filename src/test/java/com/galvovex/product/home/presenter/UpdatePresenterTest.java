/*
 * Checks the home tab's update check against the appVersions list that BackendStandIn serves. One
 * test adds a newer Android entry (osType 0) and expects an UpdateVersionDialog titled 发现新版本
 * showing its update log, with the ignore box drawn ticked. Refusing that dialog must store the
 * version under the ignore key in CacheManager. The other test adds nothing and expects no dialog
 * at all.
 */
package com.galvovex.product.home.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.view.UpdateVersionDialog;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check of the home news tab against the versions the stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePresenterTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aNewerVersionInTheStandInShowsTheUpdateDialog() throws Exception {
        backend = BackendStandIn.start();
        // One version entry with the fields the check reads; 3.1.0 sorts above the app's own
        // 3.0.8, and force_upgrade is 0.
        JsonObject newer = new JsonObject();
        newer.addProperty("appID", 1);
        newer.addProperty("osType", 0);
        newer.addProperty("version", "3.1.0");
        newer.addProperty("apk_url", "http://127.0.0.1:18080/media/reader-3.1.0.apk");
        newer.addProperty("update_log", "全新首页");
        newer.addProperty("target_size", "17825792");
        newer.addProperty("force_upgrade", 0);
        // Added before the app starts, so the check made on the way to home already sees it.
        backend.list("appVersions").add(newer);

        AppHost host = new AppHost();
        host.toHome();

        Dialog dialog = host.dialog();
        assertTrue("the newer version is offered", dialog instanceof UpdateVersionDialog);
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("全新首页", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // 不再提示此版本 is drawn ticked, as the dialog starts; refused so, this version is not offered again
        ImageView box = dialog.findViewById(R.id.img_checkbox);
        // getCreatedFromResId tells which drawable resource the box's image came from, so "ticked"
        // is checked by resource id rather than by pixels.
        assertEquals(R.drawable.checkbox_press, shadowOf(box.getDrawable()).getCreatedFromResId());
        // The negative button refuses the update while the box is still ticked.
        host.tap(dialog.findViewById(R.id.negativeButton));
        // The refused version is stored as a plain string under the site-1 ignore key.
        assertEquals("3.1.0", CacheManager.getInstance(RuntimeEnvironment.getApplication()).getAsString("cache_ignore_update_version__siteID_1"));
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        backend = BackendStandIn.start();

        AppHost host = new AppHost();
        host.toHome();

        // the stand-in's newest Android version is the app's own (3.0.8); the newer iOS one is not offered
        assertNull(host.dialog());
    }
}
