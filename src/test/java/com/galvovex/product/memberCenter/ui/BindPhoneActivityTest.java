/*
 * Changes a logged-in account's phone through two BindPhoneActivity screens. The first verifies
 * the old phone, and the second takes the new one. Both use the same steps: ask for an SMS, pass
 * the picture-code dialog, type the code SMSSDK reports as sent, tap OK. The picture code is read
 * by reflection from the activity's captcha generator. A phone another account already holds keeps
 * the screen open with a toast. A free one returns to PersonalInfoActivity and updates the
 * backend's accounts list.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.server.BackendStandIn;

import java.lang.reflect.Field;

import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的 → (logged in) profile → 手机号: the old phone verified by SMS, then the new one, sent to
 * /changePhone at the stand-in, which refuses a phone another account uses.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    /**
     * Stays null if the test fails before start, which stopBackend allows for.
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
    public void aPhoneInUseIsRefusedAFreeOneReplacesTheOldOne() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        host.toHome();
        // login returns home logged in, and membercenter_login_but then opens the profile.
        Activity home = host.login("13800000001", "abc12345");
        Activity info = host.tap(home.findViewById(R.id.membercenter_login_but));

        Activity change = newPhoneScreen(host, info);
        // The toast comes from the SMS step on the first screen, for the old phone.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // A phone already in use keeps the second BindPhoneActivity in front and reports it by
        // toast.
        assertTrue(smsAndOk(host, change, "13800000002") instanceof BindPhoneActivity);
        assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());

        // The refused screen is closed, and settle lets that finish before the phone field is
        // tapped again.
        change.onBackPressed();
        host.settle();
        // The whole old-phone verification is repeated, since the refused screen was closed.
        change = newPhoneScreen(host, info);
        assertTrue(smsAndOk(host, change, "13900000009") instanceof PersonalInfoActivity);
        // The profile shows the new phone with its first three and last four digits kept:
        // 13900000009 becomes 139****0009.
        assertEquals("139****0009", ((TextView) info.findViewById(R.id.et_mobilephone)).getText().toString());
        // The server's stored account now carries the new phone in its JSON.
        assertTrue(backend.list("accounts").toString().contains("\"phone\":\"13900000009\""));
    }

    /** Taps the profile's phone, verifies the old phone by SMS and returns the screen for the new one. */
    private static Activity newPhoneScreen(AppHost host, Activity info) throws Exception {
        Activity verify = host.tap(info.findViewById(R.id.et_mobilephone));
        assertTrue(verify instanceof BindPhoneActivity);
        Activity change = smsAndOk(host, verify, null);
        // The new-phone step opens a second BindPhoneActivity instance, not the verifying one.
        assertTrue(change instanceof BindPhoneActivity && change != verify);
        return change;
    }

    /** Types the phone (when given), asks for the SMS through the picture code, types the code sent and taps OK. */
    private static Activity smsAndOk(AppHost host, Activity screen, String phone) throws Exception {
        // A null phone marks the old-phone screen, whose field is not typed.
        if (phone != null) {
            ((TextView) screen.findViewById(R.id.bind_phone)).setText(phone);
        }
        host.tap(screen.findViewById(R.id.bind_get_sms));
        // host.dialog returns the picture-code dialog the SMS tap opened.
        Dialog picture = host.dialog();
        ((TextView) picture.findViewById(R.id.edit_vf_code)).setText(pictureCode(screen));
        host.tap(picture.findViewById(R.id.bt_vf_ok));
        ((TextView) screen.findViewById(R.id.bind_sms_code)).setText(SMSSDK.sentCode(phone != null ? phone : "13800000001"));
        // Returns whatever activity is in front after OK, so callers can tell staying from moving
        // on.
        return host.tap(screen.findViewById(R.id.bind_ok));
    }

    /** The code the picture shows (the user reads it off the image). */
    private static String pictureCode(Activity screen) throws Exception {
        // Reflection follows dialogBuilder, then its captchaGenerator, then the public getCode.
        // Renaming any of them makes this throw instead of assert.
        Field builder = BindPhoneActivity.class.getDeclaredField("dialogBuilder");
        builder.setAccessible(true);
        Object b = builder.get(screen);
        Field generator = b.getClass().getDeclaredField("captchaGenerator");
        generator.setAccessible(true);
        Object g = generator.get(b);
        return (String) g.getClass().getMethod("getCode").invoke(g);
    }
}
