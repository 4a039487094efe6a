/*
 * Resets a password from the login screen's 忘记密码. The phone is typed and an SMS asked for through
 * the picture-code dialog, with the code read by reflection. An empty SMS code is refused first,
 * then the code SMSSDK reports is typed, and the reset returns to NewLoginActivity. On the same
 * login screen the old password is then refused and the new one logs in to HomeActivity.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.server.BackendStandIn;

import java.lang.reflect.Field;

import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的 → login entry → 忘记密码: the picture code, an SMS code through the SMSSDK stand-in,
 * /forgetPassword at the stand-in; the new password then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class DealForgetPWActivityTest {

    /**
     * Stays null if the test fails before start.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // Stops only a server that was started.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void anEmptyCodeIsRefusedTheSentOneSetsANewPasswordThatLogsIn() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        host.toHome();
        // An empty password fails login, so the login screen stays in front and is returned.
        Activity login = host.login("13800000002", "");
        Activity forget = host.tap(login.findViewById(R.id.tv_login_forget));
        assertTrue(forget instanceof DealForgetPWActivity);

        ((TextView) forget.findViewById(R.id.forgetpw_phone)).setText("13800000002");
        host.tap(forget.findViewById(R.id.forgetpw_get_sms));
        Dialog picture = host.dialog();
        ((TextView) picture.findViewById(R.id.edit_vf_code)).setText(pictureCode(forget));
        host.tap(picture.findViewById(R.id.bt_vf_ok));
        // The toast confirms the SMS request passed the picture code.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        ((TextView) forget.findViewById(R.id.forgetpw_password)).setText("Reset2026");
        ((TextView) forget.findViewById(R.id.forgetpw_two_password)).setText("Reset2026");
        host.tap(forget.findViewById(R.id.forgetpwBtn));
        // Both passwords are filled but the SMS code is empty, so submitting only shows this
        // toast.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) forget.findViewById(R.id.forgetpw_sms_code)).setText(SMSSDK.sentCode("13800000002"));
        // With the sent code the reset succeeds and NewLoginActivity is in front again.
        assertTrue(host.tap(forget.findViewById(R.id.forgetpwBtn)) instanceof NewLoginActivity);
        assertEquals("修改密码成功,请登录", ShadowToast.getTextOfLatestToast());

        ((TextView) login.findViewById(R.id.edt_login_password)).setText("pass2222");
        host.tap(login.findViewById(R.id.btn_login));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("Reset2026");
        assertTrue(host.tap(login.findViewById(R.id.btn_login)) instanceof HomeActivity);
    }

    /** The code the picture shows (the user reads it off the image). */
    private static String pictureCode(Activity forget) throws Exception {
        // Here the builder field is captchaDialogBuilder; the path then follows captchaGenerator
        // and the public getCode, and a rename makes it throw.
        Field builder = DealForgetPWActivity.class.getDeclaredField("captchaDialogBuilder");
        builder.setAccessible(true);
        Object b = builder.get(forget);
        Field generator = b.getClass().getDeclaredField("captchaGenerator");
        generator.setAccessible(true);
        Object g = generator.get(b);
        return (String) g.getClass().getMethod("getCode").invoke(g);
    }
}
