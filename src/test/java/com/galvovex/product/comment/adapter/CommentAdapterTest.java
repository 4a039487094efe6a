/*
 * Seeds the BackendStandIn with four articles, a body for 15301 and three top-level comments on
 * 15301, then opens that article's comments from home and works each row's 回复, praise and 举报
 * buttons. Rows are always looked up again by their text through row, because hiding a comment
 * shifts the positions. At the end the comments screen is closed and opened again, so the list is
 * loaded afresh and must still reflect the praise and the hidden comment. The tall screen set in
 * @Config lets every row be laid out, because row only scans the children the list has created.
 */
package com.galvovex.product.comment.adapter;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A comment's buttons in the list: 回复 wants a login, praise (event type 1) is kept as praised,
 * 举报 reports a reason (expose) or hides the comment, which stays hidden when the list opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class CommentAdapterTest {

    /**
     * Started inside the test and stopped afterwards; received and the seeded lists are read and
     * written through it.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void praiseReportAndHideStayAfterTheCommentsOpenAgain() throws Exception {
        backend = BackendStandIn.start();
        // Only 15301 gets a body in articleDetails, and it is the one article the test opens.
        article(15301, "夜市延长营业", "2026-12-14 07:00:00");
        article(15302, "夜市新增摊位", "2026-12-14 06:00:00");
        article(15303, "夜市交通管制", "2026-12-14 10:00:00");
        article(15304, "夜市美食节", "2026-12-14 11:00:00");
        backend.list("articleDetails").add(new JsonParser().parse("{\"fileId\": 15301, \"content\": \"<p>营业到凌晨一点。</p>\", \"related\": []}"));
        // Every comment is top-level on 15301; its userID comes from the id, for example 15311 −
        // 15000 = 311.
        comment(15311, "吃货", "烤串很香");
        comment(15312, "广告号", "加微信领红包");
        comment(15313, "路人", "太吵了");
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // Reuses the helper from CommentListFragmentTest, which waits for the list and reports the
        // detail page's web view as loaded.
        Activity detail = com.galvovex.product.comment.ui.CommentListFragmentTest.open(host, home.findViewById(R.id.newslist_fragment), "夜市延长营业");
        Activity comments = host.tap(detail.findViewById(R.id.layout_activity_detail_bottom_comment));
        ListView list = comments.findViewById(R.id.comment_list);

        // a guest who replies is sent to the login screen
        Activity login = host.tap(row(list, "烤串很香").findViewById(R.id.text_reply));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(login instanceof NewLoginActivity);
        // Closing the login screen and settling brings the comments screen back in front for the
        // next taps.
        login.finish();
        host.settle();

        // praise: counted by the server, shown at once and kept; a second tap is refused
        host.tap(row(list, "烤串很香").findViewById(R.id.comment_prise_fl));
        // The count goes from the seeded countPraise of 0 to 1 without a reload, so the row
        // updates itself.
        assertEquals("1", texts(row(list, "烤串很香"), R.id.newcomment_great_count).get(0));
        assertEquals(View.VISIBLE, row(list, "烤串很香").findViewById(R.id.newcomment_great_cancle_image).getVisibility());
        // Comment praise is sent as eventType=1 with the comment's id, unlike the campaign praise,
        // which is sent as type=.
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("event ") && r.contains("eventType=1") && r.contains("id=15311")));
        host.tap(row(list, "烤串很香").findViewById(R.id.comment_prise_fl));
        assertEquals("您已经点过赞了！", ShadowToast.getTextOfLatestToast());
        // The second tap is refused by a toast rather than by disabling the heart, so the button
        // stays enabled.
        assertTrue("the heart can be tapped again", row(list, "烤串很香").findViewById(R.id.comment_prise_fl).isEnabled());

        // report: a reason goes to the server
        host.tap(row(list, "加微信领红包").findViewById(R.id.text_tipoffs));
        // In this popup, btn_1 sends a report and btn_0 hides the comment.
        host.tap(popup().findViewById(R.id.see_select_images_popupwindow_btn_1));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The report goes out as an expose request naming the comment as rootID, with
        // sourceType=0.
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("expose ") && r.contains("rootID=15312") && r.contains("sourceType=0")));

        // hide: the comment leaves the list
        host.tap(row(list, "太吵了").findViewById(R.id.text_tipoffs));
        host.tap(popup().findViewById(R.id.see_select_images_popupwindow_btn_0));
        assertEquals("该评论不再对你展现!", ShadowToast.getTextOfLatestToast());
        // The hidden comment leaves the list at once, without a reload from the server.
        assertEquals(Arrays.asList("加微信领红包", "烤串很香"), texts(list, R.id.text_newcomment_content));

        // opened again: still hidden, still praised
        comments.finish();
        host.settle();
        // a reader takes a moment before the next tap
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        comments = host.tap(detail.findViewById(R.id.layout_activity_detail_bottom_comment));
        list = comments.findViewById(R.id.comment_list);
        // Freshly loaded, 太吵了 is still absent, and the praised 烤串很香 appears twice: once among the
        // praised comments at the top and once among the latest, the same order
        // CommentListFragmentTest checks.
        assertEquals(Arrays.asList("烤串很香", "加微信领红包", "烤串很香"), texts(list, R.id.text_newcomment_content));
        assertEquals(View.VISIBLE, row(list, "烤串很香").findViewById(R.id.newcomment_great_cancle_image).getVisibility());
    }

    /**
     * Both report actions live in the latest popup window Robolectric recorded for the
     * application, so this must be called right after the 举报 tap that opened it.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The row of the list that shows the text first. */
    private static View row(ListView list, String text) {
        // Only the rows the list has laid out are scanned; the first match is returned, and a
        // missing text fails the test with an AssertionError rather than returning null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), R.id.text_newcomment_content).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no comment " + text);
    }

    private void article(int fileId, String title, String time) {
        // countDiscuss 3 matches the three comments seeded for 15301.
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": 0, \"title\": \""
                + title + "\", \"publishtime\": \"" + time + "\", \"source\": \"晨报\", \"countDiscuss\": 3, \"countClick\": 0, \"countPraise\": 0}"));
    }

    /**
     * Every comment shares the same created time and starts with countPraise 0, so only the praise
     * given in the test separates them.
     */
    private void comment(int id, String user, String content) {
        backend.list("comments").add(new JsonParser().parse("{\"id\": " + id + ", \"siteID\": 1, \"articleID\": 15301, \"parentID\": -1, \"userID\": "
                + (id - 15000) + ", \"userName\": \"" + user + "\", \"content\": \"" + content + "\", \"created\": \"2026-12-14 08:00:00\", \"countPraise\": 0}"));
    }
}
