/*
 * Changes a logged-in account's password from the profile. A wrong old password keeps
 * EditPasswordActivity open with a toast. The right one returns to PersonalInfoActivity. After
 * logging out, login with the old password is refused, and the new one reaches HomeActivity.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的 → (logged in) profile → 修改密码: /updatePassword at the stand-in, which wants the old password;
 * afterwards only the new one logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest {

    /**
     * Stays null if a test fails before start.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // Skips stopping when no server was started.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aWrongOldPasswordIsRefusedTheRightOneChangesIt() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        host.toHome();
        Activity home = host.login("13800000001", "abc12345");
        Activity info = host.tap(home.findViewById(R.id.membercenter_login_but));
        Activity edit = host.tap(info.findViewById(R.id.personal_info_btn_edit_password));
        assertTrue(edit instanceof EditPasswordActivity);

        ((TextView) edit.findViewById(R.id.personal_info_oldpassword)).setText("abc99999");
        ((TextView) edit.findViewById(R.id.personal_info_et_newpassword)).setText("Newpass99");
        ((TextView) edit.findViewById(R.id.personal_info_et_repeat_password)).setText("Newpass99");
        // The new passwords match, so only the wrong old password causes the refusal, and the
        // screen stays.
        assertTrue(host.tap(edit.findViewById(R.id.editpassword_confirm)) instanceof EditPasswordActivity);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        ((TextView) edit.findViewById(R.id.personal_info_oldpassword)).setText("abc12345");
        // Only the old password was retyped; the new fields keep Newpass99.
        assertTrue(host.tap(edit.findViewById(R.id.editpassword_confirm)) instanceof PersonalInfoActivity);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        // logged out, the old password no longer logs in, the new one does
        host.tap(info.findViewById(R.id.personal_info_btn_logout));
        // A refused login leaves the login screen in front, and it is returned for the retry.
        Activity login = host.login("13800000001", "abc12345");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("Newpass99");
        assertTrue(host.tap(login.findViewById(R.id.btn_login)) instanceof HomeActivity);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
