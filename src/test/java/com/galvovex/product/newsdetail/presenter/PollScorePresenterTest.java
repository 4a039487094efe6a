/*
 * Drives the home news list against a BackendStandIn that holds four articles and one poll record,
 * and checks how a link article pointing at a poll is gated and rewarded. The poll record is tied
 * to the article by the shortID at the end of its contentUrl, and it carries a reward type, a
 * reward score and the page URL to open. A guest's tap only shows a login toast. After login, the
 * tap opens the page URL, stores the shortID in a preference keyed by site and user, and reports
 * one points event. A second visit, made after the member's score is lowered, still opens but
 * reports no further event.
 */
package com.galvovex.product.newsdetail.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.util.PreferenceCache;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A questionnaire in the list (a link to www.wenjuan.com): poll/info tells whether it wants a
 * login; a member's first visit earns its points task and is kept in the "wenjuan" cache, so the
 * next visit earns none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class PollScorePresenterTest {

    /**
     * Started inside the test and stopped by stopBackend after it.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aRewardedQuestionnaireWantsALoginAndIsAnsweredOnce() throws Exception {
        backend = BackendStandIn.start();
        // article() gives a null url articleType 0 and no contentUrl, so only this row is a link;
        // its last path segment, Pq15Zx, equals the poll's shortID.
        article(15401, "市民满意度问卷", "2026-12-14 07:00:00", "https://www.wenjuan.com/s/Pq15Zx/");
        article(15402, "社区活动报名", "2026-12-14 06:00:00", null);
        article(15403, "社区新闻一", "2026-12-14 10:00:00", null);
        article(15404, "社区新闻二", "2026-12-14 11:00:00", null);
        backend.list("polls").add(new JsonParser().parse("{\"shortID\": \"Pq15Zx\", \"status\": 1, \"rewardType\": 2, \"rewardScore\": 20, "
                + "\"url\": \"http://127.0.0.1:18080/page/poll15401.html\"}"));
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListView list = home.findViewById(R.id.newslist_fragment);

        // a guest: the questionnaire wants a login
        open(host, list, "市民满意度问卷");
        assertEquals("请先登录客户端", ShadowToast.getTextOfLatestToast());

        // a member with 30 points: the page opens, the visit is kept and earns its task once
        score("30");
        host.login("13800000001", "abc12345");
        // Bottom-bar item 0 is tapped after the login, before the row is looked up again in the
        // same ListView.
        host.tapItem((AdapterView<?>) host.current().findViewById(R.id.gv_home_bottom), 0);
        Activity page = open(host, list, "市民满意度问卷");
        assertEquals("http://127.0.0.1:18080/page/poll15401.html", page.getIntent().getStringExtra("URL"));
        // The key joins the site id and the user id 14001, which is the account score() edits; the
        // value is a JSON array holding one shortID.
        assertEquals("[\"Pq15Zx\"]", PreferenceCache.get(page).read("wenjuan_siteID_" + ReaderApplication.siteId + "_userId_14001"));
        assertEquals(1, tasks());
        page.finish();
        // Finishing the page and settling puts the home screen back in front, so open() can tap
        // the same ListView again.
        host.settle();
        // answered already: the points it would cost are no longer checked, nor earned again
        score("5");
        page = open(host, list, "市民满意度问卷");
        assertEquals("http://127.0.0.1:18080/page/poll15401.html", page.getIntent().getStringExtra("URL"));
        assertEquals(1, tasks());
    }

    /** Sets the points of the member 13800000001. */
    private void score(String points) {
        // Only the account whose id is 14001 is rewritten, and its score is set as a JSON string
        // property.
        for (com.google.gson.JsonElement a : backend.list("accounts")) {
            if (a.getAsJsonObject().get("id").getAsString().equals("14001")) {
                a.getAsJsonObject().addProperty("score", points);
            }
        }
    }

    /** The points tasks the app reported. */
    private long tasks() {
        // Counts only the recorded requests that begin with the event path and a space; the space
        // keeps longer paths that share the prefix out of the count.
        return backend.checked.stream().filter(c -> c.startsWith("amuc/api/event/event ")).count();
    }

    private static Activity open(AppHost host, ListView list, String title) throws Exception {
        // Idling the main looper for one second and then settling lets list loads and row layouts
        // finish; only laid-out children are searched, so a row not yet laid out ends in the
        // AssertionError below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i), 0).contains(title)) {
                return host.tap(list.getChildAt(i));
            }
        }
        throw new AssertionError("no row " + title);
    }

    private void article(int fileId, String title, String time, String url) {
        // Titles and urls are spliced into the JSON without escaping, so they must not hold a
        // double quote or a backslash.
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": " + (url == null ? 0 : 4)
                + ", \"title\": \"" + title + "\", \"publishtime\": \"" + time + "\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0"
                + (url == null ? "" : ", \"contentUrl\": \"" + url + "\"") + "}"));
    }
}
