/*
 * Logs in through the Weibo button with a user given to the ShareSDK platform. It checks that the
 * member centre shows that name, that the account is marked as a third-party login, that
 * BackendStandIn holds a session for its token, and that no 强制退出 toast has appeared yet. It then
 * sets siteConfig.bindPhone to 1 in the served config and relaunches the app. After that the toast
 * must appear, the account and isLogin must be cleared, the member centre must show its login
 * button, the session must be gone and a logout request must have been received.
 */
package com.galvovex.product.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.server.BackendStandIn;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的 → login → Weibo: with no phone binding asked at login (/directLoginByOther) the Weibo user is
 * logged in without a phone; once the site's config asks for a bound phone (siteConfig.bindPhone 1),
 * the next start forces that login out (HomeActivity): its cache dropped and its server session
 * ended (/logout).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityForcedLogoutTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aWeiboLoginWithoutPhoneIsForcedOutAtTheNextStart() throws Exception {
        backend = BackendStandIn.start();
        AppHost first = new AppHost();
        first.toHome();
        // standInUser gives the platform the user id and name that the login returns; the name is
        // what the member centre must show.
        ShareSDK.getPlatform(SinaWeibo.NAME).standInUser("wb-14201", "微博读者丁", "");
        first.tapItem((AdapterView<?>) first.current().findViewById(R.id.gv_home_bottom), "我的");
        Activity login = first.tap(first.current().findViewById(R.id.membercenter_login_but));
        assertTrue(login instanceof NewLoginActivity);
        Activity home = first.tap(login.findViewById(R.id.login_weibo));
        assertTrue(home instanceof HomeActivity);
        assertEquals("微博读者丁", ((TextView) home.findViewById(R.id.membercenter_name)).getText().toString());
        // Kept so the server session can be looked up again after the forced logout.
        String token = ReaderApplication.getInstance().getAccount().getMember().getToken();
        assertTrue(ReaderApplication.getInstance().getAccount().getIsThirdPartyLogin());
        assertTrue(backend.sessions.containsKey(token));
        // At the first start the config does not ask for a bound phone, so this login is not
        // forced out.
        assertFalse(ShadowToast.showedToast("强制退出"));

        // Changed in the config that BackendStandIn serves, so the next launch's config fetch asks
        // for a bound phone.
        backend.list("configs").get(0).getAsJsonObject().getAsJsonObject("siteConfig").addProperty("bindPhone", 1);
        AppHost host = new AppHost();
        home = host.launch();
        assertTrue(home instanceof HomeActivity);
        assertTrue(ShadowToast.showedToast("强制退出"));
        assertNull(ReaderApplication.getInstance().getAccount());
        assertFalse(ReaderApplication.isLogin);
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "我的");
        assertTrue(home.findViewById(R.id.membercenter_login_but).isShown());
        // The server session for the saved token must be removed, not only the local account.
        assertFalse(backend.sessions.containsKey(token));
        // The failure message prints every received request, which shows what was sent instead of
        // the logout.
        assertTrue(backend.received.toString(), backend.received.toString().contains("amuc/logout"));
    }
}
