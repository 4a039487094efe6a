package com.galvovex.product.welcome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.activity.HelpActivity;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start-up ad of the config (showType 0) on the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    /**
     * One day in milliseconds (24 × 3600 × 1000 = 86,400,000), used to open the ad's time window a
     * day before now and close it a day after.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private BackendStandIn backend;

    /**
     * The null check covers a test that fails before BackendStandIn.start has run.
     */
    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theStartUpAdShowsItsPicturesAndATapOpensItsLink() throws Exception {
        backend = BackendStandIn.start();
        // configAds reads from the running backend, so the ad can be added only after start.
        configAds().add(startUpAd(71, 3, "http://127.0.0.1:18080/media/ad71a.png", "http://127.0.0.1:18080/media/ad71b.png"));

        AppHost host = new AppHost();
        host.launch();
        Activity splash = host.tap(host.dialog().findViewById(R.id.positiveButton));
        assertTrue("the ad is still showing", splash instanceof SplashActivity);
        Button skip = splash.findViewById(R.id.btnSplashSkip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(skip.getText().toString().startsWith("跳过"));
        ViewPager pictures = splash.findViewById(R.id.viewpagerSpash);
        // Two picture URLs were passed to startUpAd, so the pager should hold exactly two pages.
        assertEquals(2, pictures.getAdapter().getCount());

        // A tap on the ad does not open the link at once: the guide shows first, and the link page
        // follows only when the guide is finished.
        Activity guide = host.tap(pictures.getChildAt(0));
        assertTrue(guide instanceof HelpActivity);
        ViewPager pager = guide.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Activity page = host.tap(guide.findViewById(R.id.imgbutton_help_finish));

        assertTrue(page instanceof LinkWebViewActivity);
        // The link is built as the base plus the ad id plus ".html", so id 71 gives
        // .../ads/71.html.
        assertEquals("http://127.0.0.1:18080/ads/71.html", page.getIntent().getExtras().getString("URL"));
    }

    @Test
    public void theAdCanBeSkippedAndOtherwiseEndsAfterItsTime() throws Exception {
        backend = BackendStandIn.start();
        configAds().add(startUpAd(72, 3, "http://127.0.0.1:18080/media/ad72.png"));

        AppHost first = new AppHost();
        first.launch();
        Activity splash = first.tap(first.dialog().findViewById(R.id.positiveButton));
        assertTrue(splash instanceof SplashActivity);
        Activity guide = first.tap(splash.findViewById(R.id.btnSplashSkip));
        assertTrue("skipping goes on at once", guide instanceof HelpActivity);
        ViewPager pager = guide.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // After a skip, finishing the guide leads to HomeActivity, with no link page.
        assertTrue("a skipped ad opens nothing",
                first.tap(guide.findViewById(R.id.imgbutton_help_finish)) instanceof HomeActivity);

        AppHost second = new AppHost();
        // The 10-second deadline bounds the wait for the ad's 3-second pageTime, so a splash that
        // never ends fails the assertion below instead of hanging the test.
        long deadline = System.currentTimeMillis() + 10000;
        assertTrue("the ad holds the splash for its three seconds", second.launch() instanceof SplashActivity);
        while (second.current() instanceof SplashActivity && System.currentTimeMillis() < deadline) {
            second.settle();
        }
        assertTrue("then the app goes on by itself", second.current() instanceof HomeActivity);
    }

    @Test
    public void aVideoAdPlaysToItsEndAndItsSeekBarStopsWithTheSplash() throws Exception {
        backend = BackendStandIn.start();
        JsonObject ad = startUpAd(73, 5);
        // Type 2 replaces the picture type 1 set by startUpAd, and no pictures were passed, so
        // pics stays an empty array.
        ad.addProperty("type", 2);
        JsonObject clip = new JsonObject();
        clip.addProperty("url", "http://127.0.0.1:18080/media/ad73.mp4");
        JsonArray videos = new JsonArray();
        videos.add(clip);
        ad.getAsJsonObject("info").add("videos", videos);
        configAds().add(ad);

        AppHost host = new AppHost();
        host.launch();
        Activity splash = host.tap(host.dialog().findViewById(R.id.positiveButton));
        assertTrue(splash instanceof SplashActivity);
        org.robolectric.shadows.ShadowVideoView player = org.robolectric.Shadows.shadowOf((android.widget.VideoView) splash.findViewById(R.id.vdoViSpash));
        assertEquals("http://127.0.0.1:18080/media/ad73.mp4", player.getVideoURIString());
        // The test drives playback by hand, firing the player's prepared and completion listeners
        // with a null player.
        player.getOnPreparedListener().onPrepared(null);
        host.settle();
        player.getOnCompletionListener().onCompletion(null);
        assertTrue("the played ad goes on", host.settle() instanceof HelpActivity);
        // These are private fields read by reflection, so renaming either one makes
        // getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field handler = SplashActivity.class.getDeclaredField("uiHandler");
        java.lang.reflect.Field updater = SplashActivity.class.getDeclaredField("progressUpdater");
        handler.setAccessible(true);
        updater.setAccessible(true);
        // hasCallbacks is false only when no post of progressUpdater is still waiting on
        // uiHandler.
        assertTrue("the seek bar is no longer updated", !((android.os.Handler) handler.get(splash)).hasCallbacks((Runnable) updater.get(splash)));
    }

    private JsonArray configAds() {
        // Ads added to this array are what the app reads when it launches afterwards.
        return backend.list("configs").get(0).getAsJsonObject().getAsJsonArray("ad");
    }

    /** A picture start-up ad (type 1, showType 0) shown for pageTime seconds, opening its link on a tap. */
    private static JsonObject startUpAd(int id, int pageTime, String... pictures) {
        // Each picture URL is wrapped as an object {"url": ...}; with no URLs the pics array stays
        // empty.
        JsonArray pics = new JsonArray();
        for (String url : pictures) {
            JsonObject pic = new JsonObject();
            pic.addProperty("url", url);
            pics.add(pic);
        }
        JsonObject info = new JsonObject();
        info.addProperty("linkUrl", "http://127.0.0.1:18080/ads/" + id + ".html");
        info.add("pics", pics);
        JsonObject ad = new JsonObject();
        ad.addProperty("advID", id);
        ad.addProperty("title", "冬季长跑报名");
        ad.addProperty("type", 1);
        ad.addProperty("showType", 0);
        ad.addProperty("pageTime", pageTime);
        ad.addProperty("startTime", System.currentTimeMillis() - DAY);
        ad.addProperty("endTime", System.currentTimeMillis() + DAY);
        ad.add("info", info);
        return ad;
    }
}
