/*
 * Robolectric tests go from the home list into one article's comment screen after filling the
 * backend's "comments" list. The first test checks the order of the rows: praised comments by
 * praise count, then the newest five top-level comments with their first two replies each. It then
 * drags to load the next page and opens a thread that shows every reply. The second test hides the
 * oldest comment before the drag, so the next page comes back empty, and checks that the rows
 * already shown and the error layout are unchanged. The helpers build the JSON rows, and open()
 * and webView() are shared with other test classes.
 */
package com.galvovex.product.comment.ui;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An article's comments (详情 → 评论): the hot ones first, then the latest a page at a time, and a
 * thread's replies (CommentReplyListActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class CommentListFragmentTest {

    /**
     * Each test assigns this itself, and stopBackend then relies on it being set.
     */
    private BackendStandIn backend;

    /**
     * Runs after every test; it would throw if a test ended before starting the backend.
     */
    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void hotThenLatestCommentsPageAndAThreadShowsItsReplies() throws Exception {
        backend = BackendStandIn.start();
        articles();
        // The arguments are id, parent id (-1 for a top-level comment), user, content and praise
        // count; 15108 and 15109 answer 15103, and 15110 answers 15108.
        comment(15101, -1, "阿梅", "菜价实惠", 6);
        comment(15102, -1, "老周", "排队太长", 0);
        comment(15103, -1, "小李", "早餐几点开始", 2);
        comment(15104, -1, "王阿姨", "有没有软一点的饭", 0);
        comment(15105, -1, "陈师傅", "味道不错", 0);
        comment(15106, -1, "小赵", "能刷社保卡吗", 0);
        comment(15107, -1, "钱老师", "希望周末也开", 0);
        comment(15108, 15103, "食堂", "七点开始", 0);
        comment(15109, 15103, "小李", "谢谢", 0);
        comment(15110, 15108, "老周", "七点太晚了", 0);
        AppHost host = new AppHost();
        Activity home = host.toHome();
        Activity detail = open(host, home.findViewById(R.id.newslist_fragment), "社区食堂开业");
        Activity comments = host.tap(detail.findViewById(R.id.layout_activity_detail_bottom_comment));
        // Expected rows: 15101 (6 praises) and 15103 (2 praises) with its two replies, then 15107
        // down to 15103, the newest five of the seven top-level comments.
        ListView list = comments.findViewById(R.id.comment_list);
        // the praised ones first, most praised first; then the newest five, each with its first two replies
        assertEquals(java.util.Arrays.asList("菜价实惠", "早餐几点开始", "七点开始", "谢谢",
                "希望周末也开", "能刷社保卡吗", "味道不错", "有没有软一点的饭", "早餐几点开始", "七点开始", "谢谢"),
                texts(list, R.id.text_newcomment_content));
        // a finger drags the list up to its end: the next page
        host.drag(list, list.getChildAt(list.getChildCount() - 1), -1500);
        // The next page holds the two oldest top-level comments, 15102 and then 15101.
        java.util.List<String> shown = texts(list, R.id.text_newcomment_content);
        assertEquals(java.util.Arrays.asList("排队太长", "菜价实惠"), shown.subList(shown.size() - 2, shown.size()));
        // the thread: the comment, then all its replies, a reply to a reply naming whom it answers
        Activity thread = host.tap(AppHost.find(list, "查看更多回复"));
        assertEquals(java.util.Arrays.asList("早餐几点开始", "七点开始", "谢谢", "回复@食堂  七点太晚了"),
                texts(thread.findViewById(R.id.reply_list), R.id.text_newcomment_content));
    }

    @Test
    public void aNextPageThatComesBackEmptyKeepsTheCommentsShown() throws Exception {
        backend = BackendStandIn.start();
        articles();
        // Six unpraised top-level comments give no hot section; the first page is the newest five,
        // 15106 down to 15102.
        for (int i = 1; i <= 6; i++) {
            comment(15100 + i, -1, "读者" + i, "第" + i + "条", 0);
        }
        AppHost host = new AppHost();
        Activity detail = open(host, host.toHome().findViewById(R.id.newslist_fragment), "社区食堂开业");
        Activity comments = host.tap(detail.findViewById(R.id.layout_activity_detail_bottom_comment));
        ListView list = comments.findViewById(R.id.comment_list);
        java.util.List<String> first = texts(list, R.id.text_newcomment_content);
        assertEquals(java.util.Arrays.asList("第6条", "第5条", "第4条", "第3条", "第2条"), first);
        // the oldest comment is taken down meanwhile, so the next page is empty
        for (com.google.gson.JsonElement c : backend.list("comments")) {
            if (c.getAsJsonObject().get("id").getAsInt() == 15101) {
                c.getAsJsonObject().addProperty("held", true);
            }
        }
        host.drag(list, list.getChildAt(list.getChildCount() - 1), -1500);
        // The empty page adds nothing and removes nothing from the rows on screen.
        assertEquals(first, texts(list, R.id.text_newcomment_content));
        assertEquals(View.GONE, comments.findViewById(R.id.layout_error).getVisibility());
    }

    /**
     * Four articles in column 11; only 15001 has a detail, with no related articles.
     */
    private void articles() {
        article(15001, "社区食堂开业", "2026-12-14 07:00:00");
        article(15002, "社区图书角启用", "2026-12-14 06:00:00");
        article(15003, "社区健身步道完工", "2026-12-14 10:00:00");
        article(15004, "社区菜场升级", "2026-12-14 11:00:00");
        backend.list("articleDetails").add(new JsonParser().parse("{\"fileId\": 15001, \"content\": \"<p>食堂每天供应三餐。</p>\", \"related\": []}"));
    }

    private void article(int fileId, String title, String time) {
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": 0, \"title\": \""
                + title + "\", \"publishtime\": \"" + time + "\", \"source\": \"晨报\", \"countDiscuss\": 7, \"countClick\": 0, \"countPraise\": 0}"));
    }

    private void comment(int id, int parentId, String user, String content, int praise) {
        // userID is id minus 15000, and the created minute is id minus 15090, so 15101 is 08:11
        // and 15110 is 08:20; a higher id is newer. This stays a valid minute only for ids from
        // 15100 to 15149.
        backend.list("comments").add(new JsonParser().parse("{\"id\": " + id + ", \"siteID\": 1, \"articleID\": 15001, \"parentID\": " + parentId
                + ", \"userID\": " + (id - 15000) + ", \"userName\": \"" + user + "\", \"content\": \"" + content
                + "\", \"created\": \"2026-12-14 08:" + (id - 15100 + 10) + ":00\", \"countPraise\": " + praise + "}"));
    }

    /** Taps the list row with the title and plays the web engine's part: the page has loaded. */
    public static Activity open(AppHost host, ListView list, String title) throws Exception {
        // Runs up to a second of queued main-thread work before settling, so the list has loaded
        // its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        View row = null;
        // The last matching row wins; if none matches, row stays null and that null is passed to
        // host.tap.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), 0).contains(title)) {
                row = list.getChildAt(i);
            }
        }
        Activity detail = host.tap(row);
        // The page load is reported on the first WebView found in the detail's window.
        host.pageLoaded(webView(detail.getWindow().getDecorView()));
        return detail;
    }

    /**
     * Depth-first search in child order: returns the first WebView found, or null when the tree
     * holds none.
     */
    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
