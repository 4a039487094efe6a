/*
 * Walks the 福利 channel's WelfareWebViewFragment through AppHost against a BackendStandIn server.
 * Robolectric's WebView runs no page script and shows no content. The tests therefore fetch the
 * served HTML themselves, pull link addresses out with a regex, and hand those to the WebView
 * through host.pageCalls, as a tap on the link would. Guest and member pages differ by a uid in
 * the address. A login requested by the page and a logout from 我的 are each checked to reload the
 * page. A share link is checked to reveal a button whose tap lists the share details.
 */
package com.galvovex.product.home.ui.newsFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.activity.CreditActivity;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.server.BackendStandIn;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 首页 → the 福利 channel (the credit mall's page, style 213): a guest's page opens its dbnewopen
 * link in CreditActivity; a member's page carries the uid, and a plain link loads in place; a login
 * that the page asks for and a logout reload it; its share request shows the share button.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareWebViewFragmentTest {

    /**
     * Set first in each test; stopBackend stops it after each one.
     */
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
        // mall opens 福利 and returns the channel's WebView, failing if another fragment is in
        // front.
        WebView web = mall(host, home);
        assertEquals("http://127.0.0.1:18080/page/welfare.html", web.getOriginalUrl());
        host.pageLoaded(web);

        // The page is read straight from the server, because the WebView shadow renders nothing to
        // search.
        String page = fetch(web.getOriginalUrl());
        // Group 1 is the href value and group 2 the link text; only anchors written as href="…">
        // directly followed by text match, and find takes the first one.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">([^<]+)<").matcher(page);
        // The whole page is the failure message, so a missing link shows what was served.
        assertTrue(page, link.find());
        assertEquals("新年台历 200积分", link.group(2));
        // pageCalls returns the activity in front after the page asks for the address; a dbnewopen
        // link opens CreditActivity.
        Activity credit = host.pageCalls(web, link.group(1));
        assertTrue(credit instanceof CreditActivity);
        WebView gift = AppHost.find(credit.getWindow().getDecorView(), WebView.class);
        // getLastLoadedUrl is the address the CreditActivity's WebView was last told to load.
        assertEquals("http://127.0.0.1:18080/page/gift.html?none", shadowOf(gift).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(gift).getLastLoadedUrl()).contains("新年台历：200积分兑换"));
        // 返回 on the credit page leads back to HomeActivity.
        assertTrue(host.tap(AppHost.find(credit.getWindow().getDecorView(), "返回")) instanceof HomeActivity);

        // a member, in the app started anew: the mall's page with the uid; a plain link stays in the channel
        host.login("13800000001", "abc12345");
        host = new AppHost();
        home = host.launch();
        web = mall(host, home);
        // The member's page address gains uid=14001 from the logged-in account.
        assertEquals("http://127.0.0.1:18080/page/welfare.html?uid=14001", web.getOriginalUrl());
        // A plain http link opens no new activity: home stays in front and the same WebView loads
        // the address.
        assertEquals(home, host.pageCalls(web, "http://127.0.0.1:18080/page/gift.html"));
        assertEquals("http://127.0.0.1:18080/page/gift.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLoginAskedByTheMallPageAndALogoutReloadTheMallPage() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        WebView web = mall(host, home);
        host.pageLoaded(web);

        // The 登录赚积分 link's address opens NewLoginActivity from the page.
        Activity login = host.pageCalls(web, link(web, "登录赚积分"));
        assertTrue(login instanceof NewLoginActivity);
        ((TextView) login.findViewById(R.id.edt_login_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("abc12345");
        // A successful login returns to home and reloads the existing WebView with the uid added.
        assertEquals(home, host.tap(login.findViewById(R.id.btn_login)));
        assertEquals("http://127.0.0.1:18080/page/welfare.html?uid=14001", shadowOf(web).getLastLoadedUrl());

        // 我的 → 退出登录: the mall page again without the uid
        host.tapItem(home.findViewById(R.id.gv_home_bottom), "我的");
        // Logging out reloads the same WebView without the uid; backend.received is checked for
        // the logout call.
        host.tap(home.findViewById(R.id.btn_exit_login));
        assertTrue(backend.received.toString(), backend.received.toString().contains("amuc/logout"));
        assertEquals("http://127.0.0.1:18080/page/welfare.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void thePagesShareRequestShowsTheShareButtonWhoseTapShowsTheShareInformation() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        WebView web = mall(host, host.toHome());
        host.pageLoaded(web);
        // The WebView's parent is the welfare_webview container, and the share button sits in that
        // container's parent.
        View share = ((View) web.getParent().getParent()).findViewById(R.id.welfare_share);
        // The button stays hidden until the page asks to share.
        assertFalse(share.isShown());

        host.pageCalls(web, link(web, "分享好礼"));
        assertTrue(share.isShown());
        host.tap(share);
        // The tap shows a list dialog, and getLatestAlertDialog returns the newest one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享信息", shadowOf(dialog).getTitle().toString());
        // The items come in a fixed order of title, subtitle, thumbnail address and link, each
        // with its label.
        assertEquals(Arrays.asList("标题：新年台历", "副标题：200积分兑换",
                "缩略图地址：http://127.0.0.1:18080/media/snow1.png", "链接：http://127.0.0.1:18080/page/gift.html"),
                Arrays.asList(shadowOf(dialog).getItems()));
    }

    /** The address of the mall page's link with the text. */
    private static String link(WebView web, String text) throws Exception {
        // Only the first anchor whose whole text equals text is taken, from the page at the
        // WebView's original address.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">" + text + "<").matcher(fetch(web.getOriginalUrl()));
        assertTrue(text, link.find());
        return link.group(1);
    }

    /** 首页 → 福利: the mall page's WebView. */
    private static WebView mall(AppHost host, Activity home) throws Exception {
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "福利"));
        ViewPager pager = home.findViewById(R.id.vp_news);
        Fragment shown = ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        assertTrue(shown instanceof WelfareWebViewFragment);
        // The WebView is child 0 of the welfare_webview container, with no id of its own.
        return (WebView) ((ViewGroup) shown.getView().findViewById(R.id.welfare_webview)).getChildAt(0);
    }

    /** What the stand-in serves the WebView at the address (the page the engine would show). */
    private static String fetch(String url) throws Exception {
        // try-with-resources closes the stream even if reading fails; the body is decoded as UTF-8
        // so the Chinese link texts compare equal.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
