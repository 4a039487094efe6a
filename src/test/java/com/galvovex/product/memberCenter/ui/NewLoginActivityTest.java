/*
 * Covers NewLoginActivity against BackendStandIn's signed login. An empty password is refused
 * before any request is sent, a wrong password is refused by the backend, and the right one
 * returns to home logged in as the member. The second test relaunches the app and checks that the
 * login and its backend session survive. It then logs out from PersonalInfoActivity and checks
 * that the session is removed. logins counts the login requests found in backend.checked.
 */
package com.galvovex.product.memberCenter.ui;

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
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的 → login entry → NewLoginActivity: phone and password sent signed to the stand-in's /login,
 * which checks the sign and the password.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {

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
    public void anEmptyPasswordAndAWrongOneAreRefusedTheRightOneLogsIn() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        host.toHome();

        // host.login returns the screen that stays in front, which here is still the login screen.
        Activity login = host.login("13800000002", "");
        assertTrue(login instanceof NewLoginActivity);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // The empty password is caught in the app itself: no login request reaches the backend.
        assertEquals(0, logins());

        ((TextView) login.findViewById(R.id.edt_login_password)).setText("abc12345");
        assertTrue(host.tap(login.findViewById(R.id.btn_login)) instanceof NewLoginActivity);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // The wrong password does reach the backend, which gives exactly one request, and the user
        // stays on the login screen.
        assertEquals(1, logins());

        ((TextView) login.findViewById(R.id.edt_login_password)).setText("pass2222");
        Activity home = host.tap(login.findViewById(R.id.btn_login));
        assertTrue(home instanceof HomeActivity);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("读者乙", ((TextView) home.findViewById(R.id.membercenter_name)).getText().toString());
        assertTrue(ReaderApplication.isLogin);
        // uid 14002 belongs to phone 13800000002, the same member whose name 读者乙 is shown.
        assertEquals("14002", ReaderApplication.getInstance().getAccount().getMember().getUid());
    }

    @Test
    public void theLoginIsKeptAfterARestartAndLogoutEndsIt() throws Exception {
        backend = BackendStandIn.start();
        AppHost first = new AppHost();
        first.toHome();
        first.login("13800000001", "abc12345");
        // The member's token is the key of the backend session created by the login.
        String token = ReaderApplication.getInstance().getAccount().getMember().getToken();
        assertTrue(backend.sessions.containsKey(token));

        // the app starts again: the member centre shows the kept login
        AppHost host = new AppHost();
        Activity home = host.launch();
        assertTrue(home instanceof HomeActivity);
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "我的");
        assertEquals("读者甲", ((TextView) home.findViewById(R.id.membercenter_name)).getText().toString());
        assertTrue(ReaderApplication.isLogin);

        Activity info = host.tap(home.findViewById(R.id.membercenter_login_but));
        assertTrue(info instanceof PersonalInfoActivity);
        home = host.tap(info.findViewById(R.id.personal_info_btn_logout));
        assertTrue(home instanceof HomeActivity);
        // Logout clears both the app's flag and its account, removes the backend session and shows
        // the login button again.
        assertFalse(ReaderApplication.isLogin);
        assertNull(ReaderApplication.getInstance().getAccount());
        assertFalse(backend.sessions.containsKey(token));
        assertTrue(home.findViewById(R.id.membercenter_login_but).isShown());
    }

    /** How many login requests reached the stand-in. */
    private int logins() {
        int n = 0;
        // Matches the path followed by a space, so only the login requests are counted.
        for (String c : backend.checked) {
            if (c.startsWith("amuc/login ")) {
                n++;
            }
        }
        return n;
    }
}
