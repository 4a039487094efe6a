package com.galvovex.product.home.ui.newsFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.activity.CreditActivity;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.server.BackendStandIn;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 首页 → the 福利 channel (the credit mall's page, style 213): a guest's page opens its dbnewopen
 * link in CreditActivity; a member's page carries the uid, and a plain link loads in place.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareWebViewFragmentTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theMallPageOpensItsNewPageLinkInCreditActivityAndCarriesAMembersUid() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        WebView web = mall(host, home);
        assertEquals("http://127.0.0.1:18080/page/welfare.html", web.getOriginalUrl());
        host.pageLoaded(web);

        String page = fetch(web.getOriginalUrl());
        Matcher link = Pattern.compile("href=\"([^\"]+)\">([^<]+)<").matcher(page);
        assertTrue(page, link.find());
        assertEquals("新年台历 200积分", link.group(2));
        Activity credit = host.pageCalls(web, link.group(1));
        assertTrue(credit instanceof CreditActivity);
        WebView gift = AppHost.find(credit.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1:18080/page/gift.html?none", shadowOf(gift).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(gift).getLastLoadedUrl()).contains("新年台历：200积分兑换"));
        assertTrue(host.tap(AppHost.find(credit.getWindow().getDecorView(), "返回")) instanceof HomeActivity);

        // a member, in the app started anew: the mall's page with the uid; a plain link stays in the channel
        host.login("13800000001", "abc12345");
        host = new AppHost();
        home = host.launch();
        web = mall(host, home);
        assertEquals("http://127.0.0.1:18080/page/welfare.html?uid=14001", web.getOriginalUrl());
        assertEquals(home, host.pageCalls(web, "http://127.0.0.1:18080/page/gift.html"));
        assertEquals("http://127.0.0.1:18080/page/gift.html", shadowOf(web).getLastLoadedUrl());
    }

    /** 首页 → 福利: the mall page's WebView. */
    private static WebView mall(AppHost host, Activity home) throws Exception {
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "福利"));
        ViewPager pager = home.findViewById(R.id.vp_news);
        Fragment shown = ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        assertTrue(shown instanceof WelfareWebViewFragment);
        return (WebView) ((ViewGroup) shown.getView().findViewById(R.id.welfare_webview)).getChildAt(0);
    }

    /** What the stand-in serves the WebView at the address (the page the engine would show). */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
