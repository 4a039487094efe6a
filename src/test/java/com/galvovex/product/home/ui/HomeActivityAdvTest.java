/*
 * Adds popup ads to the config that BackendStandIn serves and checks how the home start shows them
 * as an AdvDialog. The first test adds a running ad and an ended one. It expects only the running
 * ad's title and its 点击前往 button, and that the button opens LinkWebViewActivity with the ad's link
 * page in the URL extra. The second test starts the app three times over the same state: the ad
 * shows, then does not show again after being closed, then shows again once its modified value
 * changes. popup builds one ad entry, and configAds returns the served array itself, so entries
 * added to it reach later requests.
 */
package com.galvovex.product.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.view.AdvDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The popup ads of the config (showType 1), shown over the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityAdvTest {

    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; the L suffix keeps the product a
     * long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void thePopupAdOfTheConfigShowsOnHomeAndOpensItsLink() throws Exception {
        backend = BackendStandIn.start();
        JsonArray ads = configAds();
        // endTime is one day ahead and startTime one day back (endTime − 2 days), so the current
        // time falls inside the ad's window.
        ads.add(popup(81, "新年订报优惠", System.currentTimeMillis() + DAY, 1000L));
        // a harmless mistake: an ad whose time is over is dropped by the app
        ads.add(popup(82, "已结束的活动", System.currentTimeMillis() - DAY, 1000L));

        AppHost host = new AppHost();
        host.toHome();
        Dialog popup = host.dialog();
        assertTrue(popup instanceof AdvDialog);
        // Only the running ad's title appears; the ended one must not have replaced it.
        assertEquals("新年订报优惠", ((TextView) popup.findViewById(R.id.tv_adv_pic_title)).getText().toString());
        TextView go = popup.findViewById(R.id.bt_adv_pic_into);
        assertEquals("点击前往", go.getText().toString());

        Activity page = host.tap(go);
        assertTrue(page instanceof LinkWebViewActivity);
        // The URL extra is the link page built from advID 81.
        assertEquals("http://127.0.0.1:18080/ads/81.html", page.getIntent().getExtras().getString("URL"));
    }

    @Test
    public void aFrequencyZeroAdShowsOncePerVersion() throws Exception {
        backend = BackendStandIn.start();
        // Kept in a variable so the same served object can be changed later without adding a new
        // entry.
        JsonObject ad = popup(83, "周末读书会", System.currentTimeMillis() + DAY, 1000L);
        configAds().add(ad);

        AppHost first = new AppHost();
        first.toHome();
        Dialog popup = first.dialog();
        assertNotNull("the first start shows the ad", popup);
        // Closing through img_adv_close must leave no dialog open.
        first.tap(popup.findViewById(R.id.img_adv_close));
        assertNull(first.dialog());

        AppHost second = new AppHost();
        second.launch();
        // The second start still reaches HomeActivity; it only lacks the popup.
        assertTrue(second.current() instanceof HomeActivity);
        assertNull("shown once, not again", second.dialog());

        // Changed in place inside the served array, from 1000 to 2000, so the next start sees the
        // same ad with a new modified time.
        ad.addProperty("modified", 2000L);
        AppHost third = new AppHost();
        third.launch();
        assertNotNull("a changed ad is shown again", third.dialog());
    }

    private JsonArray configAds() {
        // The ad array of the first config object.
        return backend.list("configs").get(0).getAsJsonObject().getAsJsonArray("ad");
    }

    /** A picture popup (type 0, showType 1) shown at most once per modified time (frequency 0). */
    private static JsonObject popup(int id, String title, long endTime, long modified) {
        // The id goes into both the picture path and the link page, so each ad's link can be
        // checked by its id.
        JsonObject pic = new JsonObject();
        pic.addProperty("url", "http://127.0.0.1:18080/media/ad" + id + ".png");
        JsonArray pics = new JsonArray();
        pics.add(pic);
        JsonObject info = new JsonObject();
        info.addProperty("linkUrl", "http://127.0.0.1:18080/ads/" + id + ".html");
        info.add("pics", pics);
        JsonObject ad = new JsonObject();
        ad.addProperty("advID", id);
        ad.addProperty("title", title);
        ad.addProperty("type", 0);
        ad.addProperty("showType", 1);
        ad.addProperty("pageTime", 0);
        ad.addProperty("frequency", 0);
        ad.addProperty("startTime", endTime - 2 * DAY);
        ad.addProperty("endTime", endTime);
        ad.addProperty("modified", modified);
        ad.add("info", info);
        return ad;
    }
}
