/*
 * Registers a new phone from the login screen's 注册 link. The test passes the picture-code dialog
 * to get an SMS code from SMSSDK, enters a password and accepts the agreement. A wrong SMS code
 * must be refused before the sent code registers the account, logs the member in and stores the
 * account at BackendStandIn. pictureCode reads the captcha by reflection because the image cannot
 * be read in the test.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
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
 * 我的 → login entry → 注册: the picture code, an SMS code through the SMSSDK stand-in, /register
 * at the stand-in, then logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewRegisterActivity2Test {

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
    public void aWrongSmsCodeIsRefusedTheSentOneRegistersAndLogsIn() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "我的");
        Activity login = host.tap(home.findViewById(R.id.membercenter_login_but));
        Activity register = host.tap(login.findViewById(R.id.tv_login_register));
        assertTrue(register instanceof NewRegisterActivity2);

        String phone = "13900000003";
        ((TextView) register.findViewById(R.id.regist_phone)).setText(phone);
        // Asking for an SMS first opens the picture-code dialog, and host.dialog returns it.
        host.tap(register.findViewById(R.id.regist_get_sms));
        Dialog picture = host.dialog();
        ((TextView) picture.findViewById(R.id.edit_vf_code)).setText(pictureCode(register));
        host.tap(picture.findViewById(R.id.bt_vf_ok));
        // The code SMSSDK recorded for this phone is the code the user would have received.
        String code = SMSSDK.sentCode(phone);
        assertEquals(4, code.length());

        ((TextView) register.findViewById(R.id.edt_regist_pwd_one)).setText("Reader2026");
        // The agreement is tapped before registering.
        host.tap(register.findViewById(R.id.register_agreement));
        ((TextView) register.findViewById(R.id.register_sms_code)).setText(code.equals("1111") ? "2222" : "1111");
        // A wrong code keeps the user on the register screen.
        assertTrue(host.tap(register.findViewById(R.id.btn_regist2)) instanceof NewRegisterActivity2);
        assertEquals("验证码校验失败，请重新获取", ShadowToast.getTextOfLatestToast());

        ((TextView) register.findViewById(R.id.register_sms_code)).setText(code);
        home = host.tap(register.findViewById(R.id.btn_regist2));
        assertTrue(home instanceof HomeActivity);
        assertTrue(ReaderApplication.isLogin);
        assertEquals(phone, ReaderApplication.getInstance().getAccount().getMember().getPhone());
        // A newly registered member has no nickname here, so the member centre shows the phone
        // number.
        assertEquals(phone, ((TextView) home.findViewById(R.id.membercenter_name)).getText().toString());
        assertTrue(backend.list("accounts").toString().contains(phone));
    }

    /** The code the picture shows (the user reads it off the image). */
    private static String pictureCode(Activity register) throws Exception {
        // Reaches the captcha through the private verifyDialogBuilder field and then its
        // captchaGenerator field. getDeclaredField searches only the exact class, so renaming or
        // moving either field makes this throw.
        Field builder = NewRegisterActivity2.class.getDeclaredField("verifyDialogBuilder");
        builder.setAccessible(true);
        Object b = builder.get(register);
        Field generator = b.getClass().getDeclaredField("captchaGenerator");
        generator.setAccessible(true);
        Object g = generator.get(b);
        return (String) g.getClass().getMethod("getCode").invoke(g);
    }
}
