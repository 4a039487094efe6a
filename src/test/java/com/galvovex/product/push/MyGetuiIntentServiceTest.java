/*
 * Hands raw UTF-8 payloads to PushManager, settles the app, and reads the notifications recorded
 * by the shadow NotificationManager. A payload that is not JSON posts nothing. Each JSON payload
 * posts one notification whose id is its theNewsID, with getui_title as the title and content as
 * the text. Sending a content intent while the home screen is behind leads, after settling, to the
 * article screen. Once a running task with the article on top is reported, a type 1 payload opens
 * ImageViewActivity directly over that article. Finishing screens one by one then walks back
 * through the article to a HomeActivity that carries isFromGeTui.
 */
package com.galvovex.product.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.galvovex.product.AppHost;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Push messages: the Getui stand-in hands a payload to MyGetuiIntentService, which posts the
 * notification built from it; tapping it (ReceiveGeTuiData) with the app in the background starts
 * SplashActivity, whose HomeActivity (isFromGeTui) opens the pushed article; with the app in front
 * it opens the screen of the push's type directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class MyGetuiIntentServiceTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aPushIsNotifiedAndItsTapOpensTheArticleAfterTheHomeScreen() throws Exception {
        backend = BackendStandIn.start();
        // Each article also gets a detail record, so the article screen opened from a push has
        // content to show.
        article(21011, "寒潮预警发布");
        article(21012, "地铁延长运营");
        AppHost host = new AppHost();
        host.toHome();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // a payload that is no JSON names no article: nothing is shown
        push(host, "寒潮预警发布");
        assertEquals(0, shadowOf(notifications).size());

        push(host, "{\"getui_title\": \"寒潮预警\", \"content\": \"明日起气温骤降八度\", \"theNewsID\": 21011, \"type\": 0, \"picUlr\": \"http://127.0.0.1:18080/media/snow1.png\"}");
        push(host, "{\"getui_title\": \"地铁延长运营\", \"content\": \"周末运营至凌晨一点\", \"theNewsID\": 21012, \"type\": 0, \"picUlr\": \"\"}");
        assertEquals(2, shadowOf(notifications).size());
        // Notifications are looked up by id, which is the payload's theNewsID, so two pushes with
        // distinct IDs leave two entries.
        Notification first = shadowOf(notifications).getNotification(21011);
        assertEquals("寒潮预警", shadowOf(first).getContentTitle());
        assertEquals("明日起气温骤降八度", shadowOf(first).getContentText());
        // Only the first payload names an image on the local backend (the key is spelled picUlr as
        // it stands); the second has an empty one, and only the first's large icon is checked.
        assertNotNull(first.getLargeIcon());
        Notification second = shadowOf(notifications).getNotification(21012);
        assertEquals("地铁延长运营", shadowOf(second).getContentTitle());

        // the reader taps the second one: the splash, the home screen, then the article
        second.contentIntent.send();
        Activity detail = host.settle();
        assertTrue(String.valueOf(detail), detail instanceof NewsDetailService.NewsDetailActivity);
        // news_id and theTitle come from the payload's theNewsID and getui_title.
        assertEquals(21012, detail.getIntent().getIntExtra("news_id", 0));
        assertEquals("地铁延长运营", detail.getIntent().getStringExtra("theTitle"));

        // with the app in front, a gallery push opens the gallery over the article being read
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(detail, detail.getClass());
        // The shadow ActivityManager now reports a single task with the article on top; the app
        // reads this as being in front when the next push is tapped.
        shadowOf((ActivityManager) detail.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // A type 1 payload with no picUlr; no article record exists for 1005, yet the gallery
        // opens with news_id 1005.
        push(host, "{\"getui_title\": \"雪后街景\", \"content\": \"一组雪景\", \"theNewsID\": 1005, \"type\": 1}");
        shadowOf(notifications).getNotification(1005).contentIntent.send();
        Activity gallery = host.settle();
        assertTrue(String.valueOf(gallery), gallery instanceof ImageViewActivity);
        assertEquals(1005, gallery.getIntent().getIntExtra("news_id", 0));
        gallery.finish();
        // The comparison is by identity, so the very same article instance must come back, showing
        // the gallery was stacked over it.
        assertTrue(host.settle() == detail);
        detail.finish();
        Activity home = host.settle();
        assertTrue(home instanceof HomeActivity);
        assertTrue(home.getIntent().getBooleanExtra("isFromGeTui", false));
    }

    private static void push(AppHost host, String payload) throws Exception {
        // deliver takes the payload as bytes, and settle() runs the service and any activity start
        // before the caller asserts.
        PushManager.getInstance().deliver(payload.getBytes(StandardCharsets.UTF_8));
        host.settle();
    }

    private void article(int fileId, String title) {
        // Fields are spliced into the JSON without escaping, so titles must not hold a quote or a
        // backslash.
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": 0, \"title\": \""
                + title + "\", \"publishtime\": \"2026-12-14 06:00:00\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
        backend.list("articleDetails").add(new JsonParser().parse("{\"fileId\": " + fileId + ", \"content\": \"<p>" + title + "。</p>\", \"related\": []}"));
    }
}
