/*
 * One Robolectric test opens the 通行证 web channel from home and follows its login by way of the SSO
 * server. As a guest, the WebView's URL carries an empty token and uid and the column's own link,
 * URL-encoded, as redirectUrl. The test reads the served page over HTTP, hands its login link to
 * the WebView, and completes the login screen. After login, the channel asks again with the
 * member's token and uid. Last, the backend must have seen exactly two SSO calls, the guest's
 * first and then the member's.
 */
package com.galvovex.product.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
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
import org.robolectric.shadows.ShadowToast;

/**
 * 首页 → the 通行证 channel (an SSO web column): the page goes through the stand-in's SSO login
 * (ssoUrl + "/login"); a guest's login link (redirect.app) opens the login screen, and once logged in
 * the page is asked again with the member's token, which the SSO server passes on to the column's page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSSOWebViewFragmentTest {

    private BackendStandIn backend;

    /**
     * The null check covers a test that failed before its backend was started.
     */
    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aGuestLogsInFromTheSsoPageAndIsPassedOnToTheColumnPage() throws Exception {
        backend = BackendStandIn.start();
        // the column's page takes parameters of its own
        for (com.google.gson.JsonElement column : backend.list("columns")) {
            if (column.getAsJsonObject().get("columnId").getAsInt() == 1400) {
                column.getAsJsonObject().addProperty("linkUrl", "http://127.0.0.1:18080/page/pass14.html?from=app&tab=1");
            }
        }
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "通行证"));
        ViewPager pager = home.findViewById(R.id.vp_news);
        // The fragment the pager shows now, which is the channel just tapped.
        Fragment shown = ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        assertTrue(shown instanceof HomeSSOWebViewFragment);
        // The WebView is taken as the first child of the container.
        WebView web = (WebView) ((ViewGroup) shown.getView().findViewById(R.id.fl_home_webview)).getChildAt(0);
        host.pageLoaded(web);

        String guest = web.getUrl();
        assertTrue(guest, guest.startsWith("http://127.0.0.1:18080/sso/v1/api/login?code=wz&devid="));
        // "?" and "&" in the link are encoded as %3F and %26, so from and tab stay inside
        // redirectUrl instead of becoming SSO parameters.
        assertTrue(guest, guest.endsWith("&token=&uid=&redirectUrl=http%3A%2F%2F127.0.0.1%3A18080%2Fpage%2Fpass14.html%3Ffrom%3Dapp%26tab%3D1"));
        String page = fetch(guest);
        assertTrue(page, page.contains("请先登录"));
        // The first href on the guest page is taken as the login link.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());

        Activity login = host.pageCalls(web, link.group(1));
        assertTrue(login instanceof NewLoginActivity);
        ((TextView) login.findViewById(R.id.edt_login_phone)).setText("13800000002");
        host.tap(login.findViewById(R.id.btn_login));
        // A phone number without a password is refused with a toast, and the login screen stays
        // open.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("pass2222");
        assertTrue(host.tap(login.findViewById(R.id.btn_login)) instanceof HomeActivity);

        String member = web.getUrl();
        // The member's URL orders its parameters differently: redirectUrl comes before token, and
        // uid comes last.
        assertTrue(member, member.startsWith("http://127.0.0.1:18080/sso/v1/api/login?code=wz&redirectUrl=http%3A%2F%2F127.0.0.1%3A18080%2Fpage%2Fpass14.html%3Ffrom%3Dapp%26tab%3D1&token="));
        assertTrue(member, member.endsWith("&uid=14002"));
        page = fetch(member);
        assertTrue(page, page.contains("读者乙"));
        // The SSO server appends ticket=14002 to the column's link, and the column's from and tab
        // are kept.
        assertTrue(page, page.contains("url=http://127.0.0.1:18080/page/pass14.html?from=app&tab=1&ticket=14002"));
        assertEquals("[sso/v1/api/login uid= guest, sso/v1/api/login uid=14002 member]",
                backend.received.stream().filter(r -> r.startsWith("sso/")).collect(java.util.stream.Collectors.toList()).toString());
    }

    /** What the stand-in serves the WebView at the address (the page the engine would show). */
    private static String fetch(String url) throws Exception {
        // try-with-resources closes the stream; readAllBytes reads the whole body at once.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
