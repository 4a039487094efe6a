package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.zxing.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Invite codes: 我的 → the score rules → 去看看 on the 邀请好友 row opens the invite page (the share
 * template's url2) with the member's code; its scan link opens the scan screen, whose decoded code
 * goes to ScanResultActivity and is recorded for the device by invitecode/codeImeiRecord.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class InviteCodeActivityTest {

    /**
     * Kept in a field so stopBackend runs even after a failed assertion.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theInvitePageShowsTheMembersCodeAndAScannedFriendsCodeIsActivated() throws Exception {
        backend = BackendStandIn.start();
        // Runs after the backend starts and before AppHost is created, so the config the app loads
        // already carries url2.
        h5Address();
        AppHost host = new AppHost();
        WebView page = invitePage(host, "13800000002", "pass2222");

        String url = shadowOf(page).getLastLoadedUrl();
        // The WebView must have been pointed at the backend's invite address with a data
        // parameter.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/rest/invite.html?data="));
        // The page is fetched again over HTTP because the Robolectric WebView renders nothing. The
        // HTML must show 读者乙's code P3X8D5 with zero activations and a WeChat share link that
        // carries the same code.
        String shown = fetch(url);
        assertTrue(shown, shown.contains("读者乙的邀请码</p><p id=\"code\">P3X8D5</p><p>已有0人激活</p>"));
        assertTrue(shown, shown.contains("href=\"share://wechat?code=P3X8D5\""));
        // Marks the page as loaded before any of its links are followed through pageCalls.
        host.pageLoaded(page);

        // The scan link opens the capture screen, and K7Q2M9 is then delivered to it as the
        // decoded code.
        Activity result = scan(host, host.pageCalls(page, "invite:///scan"), "K7Q2M9");
        assertTrue(result instanceof ScanResultActivity);
        assertEquals("K7Q2M9", text(result, R.id.tv_code));
        assertEquals("激活成功", text(result, R.id.tv_invite_code_tip));
        // Exactly one activation record, carrying the code, this device's id and the logged-in
        // member's uid 14002.
        List<String> records = records();
        assertEquals(1, records.size());
        assertTrue(records.get(0), records.get(0).contains("\"code\":\"K7Q2M9\""));
        assertTrue(records.get(0), records.get(0).contains("\"imei\":\"a1b2c3d4e5f60718\""));
        assertTrue(records.get(0), records.get(0).contains("\"uid\":14002"));

        // closing the result closes the scan screen with it: back on the invite page
        assertTrue(host.tap(result.findViewById(R.id.img_right_close)) instanceof InviteCodeActivity);
    }

    @Test
    public void anUnknownCodeIsRefusedAndADeviceActivatesOneCodeOnly() throws Exception {
        backend = BackendStandIn.start();
        h5Address();
        AppHost host = new AppHost();
        // 读者甲 logs in here, so scanning 读者乙's code P3X8D5 later on is a valid activation by
        // another member.
        WebView page = invitePage(host, "13800000001", "abc12345");
        host.pageLoaded(page);

        // ZZ0000 matches no member and is refused with 邀请码不存在.
        Activity result = scan(host, host.pageCalls(page, "invite:///scan"), "ZZ0000");
        assertEquals("邀请码不存在", text(result, R.id.tv_invite_code_tip));
        host.tap(result.findViewById(R.id.img_right_close));

        result = scan(host, host.pageCalls(page, "invite:///scan"), "P3X8D5");
        assertEquals("激活成功", text(result, R.id.tv_invite_code_tip));
        host.tap(result.findViewById(R.id.img_right_close));

        // A second code on a device that has already activated one is refused, and only the P3X8D5
        // activation is counted among the records.
        result = scan(host, host.pageCalls(page, "invite:///scan"), "K7Q2M9");
        assertEquals("该设备已激活过邀请码", text(result, R.id.tv_invite_code_tip));
        assertEquals(1, records().size());
    }

    /**
     * The site's share template names its H5 address (url2), which the invite page is read from;
     * the stored config leaves it empty because article details would load from it too.
     */
    private void h5Address() {
        // Patches the first stored config in the backend, namely
        // app_templateConf.shareTemplate.url2.
        backend.list("configs").get(0).getAsJsonObject().getAsJsonObject("app_templateConf")
                .getAsJsonObject("shareTemplate").addProperty("url2", "http://127.0.0.1:18080/router/invite.html");
    }

    /** Logs in, 我的 → the score entry → 去看看 on the 邀请好友 row (location and camera granted); the invite page's WebView. */
    private static WebView invitePage(AppHost host, String phone, String password) throws Exception {
        Activity home = host.toHome();
        host.login(phone, password);
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "我的");
        Activity score = host.tap(home.findViewById(R.id.memcenter_integral));
        // Both permissions are granted while the score screen is open, before the row that leads
        // to the invite screen is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        ViewGroup rules = score.findViewById(R.id.memberscore_rulelist);
        View row = null;
        // Keeps the last row whose first text starts with 邀请好友. If no row matches, row stays null
        // and the tap below throws.
        for (int i = 0; i < rules.getChildCount(); i++) {
            if (AppHost.texts(rules.getChildAt(i), 0).get(0).startsWith("邀请好友")) {
                row = rules.getChildAt(i);
            }
        }
        Activity invite = host.tap(row.findViewById(R.id.memberscore_status));
        assertTrue(invite instanceof InviteCodeActivity);
        // The WebView is the first child of the fl_news_webview container rather than a view with
        // its own id.
        return (WebView) ((ViewGroup) invite.findViewById(R.id.fl_news_webview)).getChildAt(0);
    }

    /** The scan screen decodes the code: its decoder's handler hands the result over on the main thread. */
    private static Activity scan(AppHost host, Activity capture, String code) throws Exception {
        assertTrue(capture instanceof MipcaActivityCapture);
        // Posted to the main looper just as the decoder's handler would deliver it, and
        // host.settle then runs it and returns the screen left in front.
        new Handler(Looper.getMainLooper()).post(() ->
                ((MipcaActivityCapture) capture).handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        return host.settle();
    }

    private List<String> records() {
        List<String> records = new ArrayList<>();
        for (String r : backend.received) {
            // The trailing space separates the request path from the rest of the recorded line, so
            // paths that only share this prefix are not counted.
            if (r.startsWith("amuc/api/invitecode/codeImeiRecord ")) {
                records.add(r);
            }
        }
        return records;
    }

    /** What the stand-in serves the WebView at the address (the page the engine would show). */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response body and decodes it as UTF-8 so the Chinese text can be
            // compared.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
