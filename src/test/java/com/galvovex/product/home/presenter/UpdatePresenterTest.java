package com.galvovex.product.home.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.view.UpdateVersionDialog;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The update check of the home news tab against the versions the stand-in keeps. Ignored until the
 * home news tab (style 101) opens: the stand-in's getColumns has no topColumns yet, and
 * HomeColumnsPresenter reads its column cache as a ColumnsResponse where "" was stored.
 */
@Ignore("needs the home news tab of issue 12, job 1")
@RunWith(RobolectricTestRunner.class)
public class UpdatePresenterTest {

    private static final String HOME = "首页";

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
        hangHomeNewsTab();
        JsonObject newer = new JsonObject();
        newer.addProperty("appID", 1);
        newer.addProperty("osType", 0);
        newer.addProperty("version", "3.1.0");
        newer.addProperty("apk_url", "http://127.0.0.1:18080/media/reader-3.1.0.apk");
        newer.addProperty("update_log", "全新首页");
        newer.addProperty("target_size", "17825792");
        newer.addProperty("force_upgrade", 0);
        backend.list("appVersions").add(newer);

        AppHost host = new AppHost();
        Activity home = host.toHome();
        openTab(host, home, HOME);

        Dialog dialog = host.dialog();
        assertTrue("the newer version is offered", dialog instanceof UpdateVersionDialog);
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("全新首页", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        backend = BackendStandIn.start();
        hangHomeNewsTab();

        AppHost host = new AppHost();
        Activity home = host.toHome();
        openTab(host, home, HOME);

        // the stand-in's newest Android version is the app's own (3.0.8); the newer iOS one is not offered
        assertNull(host.dialog());
    }

    /**
     * The home news tab (style 101, NewsViewPagerFragment) that checks for updates; the column
     * tree being rebuilt has it as column 10. Until then the test hangs it in the bottom bar.
     */
    private void hangHomeNewsTab() {
        JsonObject tab = new JsonObject();
        tab.addProperty("siteID", 1);
        tab.addProperty("parentID", 0);
        tab.addProperty("columnId", 10);
        tab.addProperty("columnName", HOME);
        tab.addProperty("columnStyle", "101");
        tab.addProperty("columnType", "4003");
        backend.list("columns").add(tab);
    }

    /** Taps the bottom tab that shows the column name. */
    static void openTab(AppHost host, Activity home, String name) throws Exception {
        AbsListView bar = home.findViewById(R.id.gv_home_bottom);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView text = bar.getChildAt(i).findViewById(R.id.left_item);
            if (text != null && name.contentEquals(text.getText())) {
                bar.performItemClick(bar.getChildAt(i), i, i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }
}
