/*
 * Drives the app under Robolectric against BackendStandIn to check a topic article from the news
 * list, which is type 10. The backend lists are filled before AppHost starts, because the home
 * screen loads them straight away. The test opens the topic's detail and makes the page's
 * attention calls, first as a guest and then as a logged-in member, and ends with a post to the
 * topic. It checks toasts, the javascript url last loaded into the WebView, and the request log in
 * backend.received.
 */
package com.galvovex.product.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A topic in the list (article type 10): its detail loads the topic (subjectDetail); following
 * it (topicSub) and unfollowing (topicSubCancel) from the page want a member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class NewsDetailTopicTest {

    /**
     * Started inside each test and stopped after it, so each test begins with only what it seeds
     * itself.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // JUnit runs this after the test whether the test passed or failed.
        backend.stop();
    }

    @Test
    public void aTopicLoadsAndIsFollowedAndUnfollowedByAMember() throws Exception {
        backend = BackendStandIn.start();
        article(15501, 10, "话题：你家门口缺什么", "2026-12-14 07:00:00");
        article(15502, 0, "街区改造征求意见", "2026-12-14 06:00:00");
        article(15503, 0, "街区新闻一", "2026-12-14 10:00:00");
        article(15504, 0, "街区新闻二", "2026-12-14 11:00:00");
        // The entry's fileID matches the list article's fileId 15501, and the detail's tv_title
        // shows its "topic" field rather than the article title.
        backend.list("topics").add(new JsonParser().parse("{\"fileID\": 15501, \"siteID\": 1, \"topic\": \"你家门口缺什么\", "
                + "\"content\": \"菜场、公园还是停车位？\", \"picUrl\": \"\", \"auditType\": 1}"));
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // The row is found by its visible title, and the returned screen is the detail after its
        // page has loaded.
        Activity detail = open(host, home.findViewById(R.id.newslist_fragment), "话题：你家门口缺什么");
        assertEquals("你家门口缺什么", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // Every page call below goes through this WebView, found by a search of the detail's view
        // tree.
        WebView web = NewsDetailTextSizeTest.webView(detail.getWindow().getDecorView());

        // a guest who follows is sent to the login screen, and logs in there
        Activity login = host.pageCalls(web, "attention:///add");
        // A guest's add call opens the login screen instead of following.
        assertTrue(login instanceof NewLoginActivity);
        ((TextView) login.findViewById(R.id.edt_login_phone)).setText("13800000002");
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("pass2222");
        // Logging in returns to this same detail activity, so the WebView found above stays valid
        // for the calls that follow.
        assertEquals(detail, host.tap(login.findViewById(R.id.btn_login)));

        // As a member the same call follows; the app answers the page through
        // javascript:changeAttention with 1 for following and 0 after cancelling.
        host.pageCalls(web, "attention:///add");
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:changeAttention(1)", shadowOf(web).getLastLoadedUrl());
        host.pageCalls(web, "attention:///cancel");
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:changeAttention(0)", shadowOf(web).getLastLoadedUrl());
        // Exact string matches: the member's userID 14002, type=3 and the topic id in both
        // articleID and id must appear in this parameter order.
        assertTrue(backend.received.contains("topicSub articleID=15501&siteID=1&id=15501&type=3&userID=14002"));
        assertTrue(backend.received.contains("topicSubCancel articleID=15501&siteID=1&id=15501&type=3&userID=14002"));

        // a post to the topic: refused empty, then taken
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the publish button on the detail opens the post form.
        Activity post = host.tap(detail.findViewById(R.id.img_btn_comment_publish_topic));
        // With no text, submitting keeps the form open and only shows the toast.
        host.tap(post.findViewById(R.id.title_submit));
        assertEquals("话题内容不能为空!", ShadowToast.getTextOfLatestToast());
        ((TextView) post.findViewById(R.id.et_baoliao_content)).setText("缺一个早餐铺");
        // A filled-in form finishes and hands back the detail activity.
        assertEquals(detail, host.tap(post.findViewById(R.id.title_submit)));
        assertEquals("已提交成功！", ShadowToast.getTextOfLatestToast());
        // findFirst().get() throws if no saveSubjectQA request was logged, which fails the test
        // here.
        String saved = backend.received.stream().filter(r -> r.startsWith("saveSubjectQA ")).findFirst().get();
        // userID is matched as a JSON string while fileID is matched as a number.
        assertTrue(saved, saved.contains("\"content\":\"缺一个早餐铺\"")
                && saved.contains("\"fileID\":15501") && saved.contains("\"userID\":\"14002\""));
    }

    /**
     * Adds a list article in column 11 whose linkID equals its fileId; title and time are spliced
     * into the JSON as they are, so they must contain no quotes.
     */
    private void article(int fileId, int type, String title, String time) {
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": " + type + ", \"linkID\": " + fileId
                + ", \"title\": \"" + title + "\", \"publishtime\": \"" + time + "\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
    }

    /**
     * Idles a second and settles so the list has loaded, then scans only the rows currently laid
     * out and taps the first one whose texts include the title.
     */
    private static Activity open(AppHost host, ListView list, String title) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i), 0).contains(title)) {
                Activity detail = host.tap(list.getChildAt(i));
                return host.pageLoaded(NewsDetailTextSizeTest.webView(detail.getWindow().getDecorView()));
            }
        }
        // Reached when the title is not among the visible rows.
        throw new AssertionError("no row " + title);
    }
}
