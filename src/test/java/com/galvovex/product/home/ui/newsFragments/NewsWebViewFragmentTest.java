/*
 * Drives the home screen's 网页 and 小程序 columns through AppHost against a BackendStandIn server. It
 * checks which page the web channel's WebView loads and that the channel's title bar shows. It
 * checks which addresses the page stays on and which are handed to another app as intents. It also
 * checks that a mini-program column that can't launch leaves the pager where it was. Each test
 * starts the server itself, and the @After method stops it.
 */
package com.galvovex.product.home.ui.newsFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The web channel (style 206): its page in the channel, links within it and to the payment app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class NewsWebViewFragmentTest {

    /**
     * Set at the start of each test so stopBackend can stop it; JUnit 4 makes a fresh instance for
     * every test method, so the field never carries over between tests.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theChannelShowsItsPageAndHandsPaymentLinksToTheirApp() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "网页"));
        View page = page(home);
        // The WebView is reached as child 0 of the fl_news_webview container, not by an id of its
        // own.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.fl_news_webview)).getChildAt(0);
        assertTrue(web.isShown());
        assertEquals("http://127.0.0.1:18080/page/about.html", web.getOriginalUrl());
        // the column is a channel (4003): its title bar shows
        assertTrue(page.findViewById(R.id.layout_webview_top).isShown());
        // Reports the page as finished, so the progress bar pro_newslist can be checked as hidden
        // only after loading.
        host.pageLoaded(web);
        assertFalse(page.findViewById(R.id.pro_newslist).isShown());

        // a link to another page stays in the channel, a payment link goes to the payment app
        host.pageCalls(web, "http://127.0.0.1:18080/page/contact.html");
        // host.outside holds the intents recorded as leaving the app, and getDataString reads
        // their addresses; a page on the same server must add none.
        assertTrue(host.outside.isEmpty());
        host.pageCalls(web, "alipays://platformapi/startApp?appId=20000067");
        assertEquals(1, host.outside.size());
        assertEquals("alipays://platformapi/startApp?appId=20000067", host.outside.get(0).getDataString());
        // A second payment scheme is checked the same way and lands at index 1, after the first
        // handoff.
        host.pageCalls(web, "weixin://wap/pay?prepayid=wx201");
        assertEquals("weixin://wap/pay?prepayid=wx201", host.outside.get(1).getDataString());
        // After both handoffs the home activity is still in front, so none of them opened a screen
        // of the app's own.
        assertEquals(home, host.current());
    }

    @Test
    public void aMiniProgramChannelGoesToWeChatAndWithoutItSaysSoAndStaysPut() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ViewPager pager = home.findViewById(R.id.vp_news);
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "网页"));
        // The pager position of the 网页 page, remembered so the failed launch can be shown to leave
        // the pager there.
        int web = pager.getCurrentItem();
        // a 206 column with mini-program params: MiniProgramLauncher asks the WeChat library, and
        // with no WeChat on the device it can't
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "小程序"));
        assertEquals("小程序打开失败!", ShadowToast.getTextOfLatestToast());
        // The tap on 小程序 neither moved the pager nor changed the page; only the toast reports the
        // failure.
        assertEquals(web, pager.getCurrentItem());
    }

    /** The channel page in front. */
    private static View page(Activity home) {
        ViewPager pager = home.findViewById(R.id.vp_news);
        // The adapter's fragment at the pager's current item is the page in front; the ids the
        // tests read live in its root view.
        return ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }
}
