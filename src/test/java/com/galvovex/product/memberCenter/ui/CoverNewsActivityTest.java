/*
 * Opens 封面 from the member centre and checks what the first entry in the backend's configs shows
 * for each pageType. With 0 it shows a picture, with its WebView hidden. With 1 the picture is
 * hidden and a WebView loads the cover page. The config is changed in the server's list in place,
 * then the app is launched anew with a fresh AppHost before reopening the cover.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的 → 封面 (style 309): the config's cover, its picture with pageType 0 and its page with 1. */
@RunWith(RobolectricTestRunner.class)
public class CoverNewsActivityTest {

    /**
     * Started by the test so stopBackend can stop it afterwards.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theCoverShowsTheConfigsPictureThenItsPage() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        Activity cover = cover(host, home);
        // the stand-in's 9 x 16 picture (picUrlBig), cropped to the 320-wide screen over the placeholder
        ImageView picture = cover.findViewById(R.id.covernews_image);
        assertTrue(picture.isShown());
        // The ImageView holds a TransitionDrawable whose layer 1 is the loaded picture and layer 0
        // what it covers.
        GlideBitmapDrawable shown = (GlideBitmapDrawable) ((TransitionDrawable) picture.getDrawable()).getDrawable(1);
        String made = shadowOf(shown.getBitmap()).getDescription();
        // Scaling a 9-wide picture to the 320-wide screen gives the float 320/9, about 35.56,
        // whose string must appear in the bitmap's description.
        assertTrue(made, made.contains("scale=" + 320f / 9));
        assertFalse(cover.findViewById(R.id.covernews_webview).isShown());
        // The back button returns to home.
        assertEquals(home, host.tap(cover.findViewById(R.id.covernews_back)));

        // the config's cover turned into a page: the app started anew shows pageUrl
        backend.list("configs").get(0).getAsJsonObject().addProperty("pageType", 1);
        host = new AppHost();
        cover = cover(host, host.launch());
        assertFalse(cover.findViewById(R.id.covernews_image).isShown());
        // The WebView is searched for inside covernews_webview, not taken as that view itself.
        WebView page = AppHost.find(cover.findViewById(R.id.covernews_webview), WebView.class);
        assertTrue(page.isShown());
        assertEquals("http://127.0.0.1:18080/page/cover-1201.html", shadowOf(page).getLastLoadedUrl());
    }

    /** 我的 → 封面, in the member centre's last group. */
    private static Activity cover(AppHost host, Activity home) throws Exception {
        // 我的 is chosen by its text in the bottom bar, and 封面 then by its text in
        // membercenter_group4.
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "我的");
        return host.tapItem((AdapterView<?>) home.findViewById(R.id.membercenter_group4), "封面");
    }
}
