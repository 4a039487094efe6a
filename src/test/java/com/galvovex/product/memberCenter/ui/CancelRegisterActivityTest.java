/*
 * Deletes a logged-in account from its profile. The 注销账号 screen's next button only toasts until
 * the agreement box is ticked. After that a popup's confirm returns to HomeActivity logged out,
 * with the account gone from the backend's list. A later login with the same phone and password is
 * refused.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的 → (logged in) profile → 注销账号: the agreement must be ticked; /delete at the stand-in
 * removes the account, which can't log in afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelRegisterActivityTest {

    /**
     * Stays null if a test fails before start.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // Avoids stopping a server that never started.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theAgreementIsNeededThenTheAccountIsGoneForGood() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        host.toHome();
        Activity home = host.login("13800000002", "pass2222");
        Activity info = host.tap(home.findViewById(R.id.membercenter_login_but));
        Activity cancel = host.tap(info.findViewById(R.id.layout_unregister));
        assertTrue(cancel instanceof CancelRegisterActivity);

        // With the agreement unticked, the next button only shows this toast.
        host.tap(cancel.findViewById(R.id.bt_unregister_next));
        assertEquals("尚未同意“注销协议”", ShadowToast.getTextOfLatestToast());

        host.tap(cancel.findViewById(R.id.check_unregister_agreement));
        host.tap(cancel.findViewById(R.id.bt_unregister_next));
        // The confirm button is in a PopupWindow, found as the application's latest popup.
        View confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_dialog_unregister_confirm);
        home = host.tap(confirm);
        assertTrue(home instanceof HomeActivity);
        // isLogin is a static flag on ReaderApplication, checked with the stored account to show
        // the session is cleared.
        assertFalse(ReaderApplication.isLogin);
        assertNull(ReaderApplication.getInstance().getAccount());
        // The account's phone is absent anywhere in the server's accounts list.
        assertFalse(backend.list("accounts").toString().contains("13800000002"));

        host.login("13800000002", "pass2222");
        // The deleted account's login fails the same way a wrong password does.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
