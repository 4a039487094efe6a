/*
 * Logs in through WeChat or QQ using ShareSDK users that the test sets up. bindPhone is switched
 * on in the app's config so that a third-party login without a phone goes to
 * OtherBindPhoneActivity. A new phone continues to OtherBindPhoneSetPWDActivity, where matching
 * passwords create the account with the third-party id. A phone that already has an account logs
 * straight into it. A cancelled or failed authorisation stays on the login screen and creates no
 * account. start, loginScreen and smsAndBind share these steps, and pictureCode reads the captcha
 * by reflection.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的 → login entry → NewLoginActivity's WeChat / QQ entry: the ShareSDK stand-in's user goes to the
 * stand-in's /loginByOther (the site wants a phone bound); a third-party account without a phone binds
 * one in OtherBindPhoneActivity (SMS code, /isRegister) and, for a new phone, sets a password in
 * OtherBindPhoneSetPWDActivity (/bindFromOther), which logs the member in.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherBindPhoneActivityTest {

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
    public void aWechatUserBindsANewPhoneWithAPasswordAndIsLoggedIn() throws Exception {
        AppHost host = start();
        // Sets the id, name and icon that the WeChat authorisation will return on the next tap.
        ShareSDK.getPlatform(Wechat.NAME).standInUser("wx-14101", "微信读者丙", "http://127.0.0.1:18080/media/snow1.png");
        Activity bind = host.tap(loginScreen(host).findViewById(R.id.login_wechat));
        assertTrue(bind instanceof OtherBindPhoneActivity);

        // A phone without an account leads to the password screen, with the phone already filled
        // in.
        Activity setPwd = smsAndBind(host, bind, "13900014101");
        assertTrue(setPwd instanceof OtherBindPhoneSetPWDActivity);
        assertEquals("13900014101", ((TextView) setPwd.findViewById(R.id.edt_login_phone)).getText().toString());
        ((TextView) setPwd.findViewById(R.id.edt_login_password)).setText("Abc14101");
        ((TextView) setPwd.findViewById(R.id.edt_login_password2)).setText("Abc14102");
        // Mismatched passwords are refused on the same screen.
        assertTrue(host.tap(setPwd.findViewById(R.id.btn_bind)) instanceof OtherBindPhoneSetPWDActivity);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        ((TextView) setPwd.findViewById(R.id.edt_login_password2)).setText("Abc14101");
        Activity home = host.tap(setPwd.findViewById(R.id.btn_bind));
        assertTrue(home instanceof HomeActivity);
        assertEquals("微信读者丙", ((TextView) home.findViewById(R.id.membercenter_name)).getText().toString());
        assertTrue(ReaderApplication.isLogin);
        // The stored account links the new phone to the WeChat id through the oid field.
        String stored = backend.list("accounts").toString();
        assertTrue(stored, stored.contains("\"phone\":\"13900014101\""));
        assertTrue(stored, stored.contains("\"oid\":\"wx-14101\""));
    }

    @Test
    public void aCancelledOrFailedAuthorisationStaysAndABoundPhoneTakesOverTheQqLogin() throws Exception {
        AppHost host = start();
        Activity login = loginScreen(host);
        // Each call decides the outcome of the next QQ tap: first a cancel, then an error.
        ShareSDK.getPlatform(QQ.NAME).standInCancel();
        assertTrue(host.tap(login.findViewById(R.id.login_qq)) instanceof NewLoginActivity);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        ShareSDK.getPlatform(QQ.NAME).standInError(new IllegalStateException("no network"));
        assertTrue(host.tap(login.findViewById(R.id.login_qq)) instanceof NewLoginActivity);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        // Neither outcome creates an account with a third-party id.
        assertFalse(backend.list("accounts").toString().contains("oid"));

        ShareSDK.getPlatform(QQ.NAME).standInUser("qq-14102", "企鹅读者", "http://127.0.0.1:18080/media/snow2.png");
        Activity bind = host.tap(login.findViewById(R.id.login_qq));
        assertTrue(bind instanceof OtherBindPhoneActivity);
        // 读者甲's phone already has an account without a head: the QQ name and icon are taken over
        Activity home = smsAndBind(host, bind, "13800000001");
        assertTrue(home instanceof HomeActivity);
        assertEquals("企鹅读者", ((TextView) home.findViewById(R.id.membercenter_name)).getText().toString());
        // The member keeps the existing account's uid 14001, and the account count stays at 2, so
        // no new account is created.
        assertEquals("14001", ReaderApplication.getInstance().getAccount().getMember().getUid());
        assertEquals(2, backend.list("accounts").size());
    }

    private AppHost start() throws Exception {
        backend = BackendStandIn.start();
        // Patched before AppHost starts the app, so the config it loads requires a bound phone for
        // third-party logins.
        backend.list("configs").get(0).getAsJsonObject().getAsJsonObject("app_specialConf").addProperty("bindPhone", 1);
        AppHost host = new AppHost();
        host.toHome();
        return host;
    }

    /** 我的 → the login entry. */
    static Activity loginScreen(AppHost host) throws Exception {
        // Uses host.current() so the helper works from whatever screen is in front, provided it
        // has the bottom bar.
        host.tapItem((AdapterView<?>) host.current().findViewById(R.id.gv_home_bottom), "我的");
        Activity login = host.tap(host.current().findViewById(R.id.membercenter_login_but));
        assertTrue(login instanceof NewLoginActivity);
        return login;
    }

    /** Types the phone, asks for the SMS through the picture code, types the code sent and taps bind. */
    private static Activity smsAndBind(AppHost host, Activity bind, String phone) throws Exception {
        ((TextView) bind.findViewById(R.id.edt_login_phone)).setText(phone);
        host.tap(bind.findViewById(R.id.regist_get_sms));
        Dialog picture = host.dialog();
        ((TextView) picture.findViewById(R.id.edit_vf_code)).setText(pictureCode(bind));
        host.tap(picture.findViewById(R.id.bt_vf_ok));
        // The toast confirms the SMS was sent before the recorded code is read.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        ((TextView) bind.findViewById(R.id.register_sms_code)).setText(SMSSDK.sentCode(phone));
        // Returns the screen that follows binding: the password screen for a new phone, or home
        // for a phone that already has an account.
        return host.tap(bind.findViewById(R.id.btn_bind));
    }

    /** The code the picture shows (the user reads it off the image). */
    private static String pictureCode(Activity screen) throws Exception {
        // Uses the same reflection chain as the register test, here on OtherBindPhoneActivity's
        // own verifyDialogBuilder field.
        Field builder = OtherBindPhoneActivity.class.getDeclaredField("verifyDialogBuilder");
        builder.setAccessible(true);
        Object b = builder.get(screen);
        Field generator = b.getClass().getDeclaredField("captchaGenerator");
        generator.setAccessible(true);
        Object g = generator.get(b);
        return (String) g.getClass().getMethod("getCode").invoke(g);
    }
}
