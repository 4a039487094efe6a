/*
 * Takes a guest from an article's comments through login, and then writes a top-level comment, a
 * reply, a reply to a reply and a comment from a thread's bottom bar. The BackendStandIn is seeded
 * with four articles, a body for 15201 and one comment by 钓鱼人; every later screen is reached by
 * tapping, and each sent text is checked in the lists. The comment sheet is a dialog, fetched
 * again through host.dialog after every tap that opens it. At the end the article's count and one
 * recorded reply request are checked.
 */
package com.galvovex.product.comment.ui;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Writing a comment (评论 → 写评论) and replying to one (回复): a guest is sent to the login screen,
 * an empty comment is refused, a sent one is listed back and counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class CommentActivityTest {

    /**
     * Started inside the test and stopped afterwards; received is searched at the end for the
     * reply request.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aGuestLogsInThenCommentsAndRepliesAndTheCountGrows() throws Exception {
        backend = BackendStandIn.start();
        article(15201, "河道清淤完成", "2026-12-14 07:00:00");
        article(15202, "河边步道亮灯", "2026-12-14 06:00:00");
        article(15203, "河滨公园扩建", "2026-12-14 10:00:00");
        article(15204, "河畔市集开张", "2026-12-14 11:00:00");
        backend.list("articleDetails").add(new JsonParser().parse("{\"fileId\": 15201, \"content\": \"<p>清出淤泥三万方。</p>\", \"related\": []}"));
        backend.list("comments").add(new JsonParser().parse("{\"id\": 15211, \"siteID\": 1, \"articleID\": 15201, \"parentID\": -1, \"userID\": 7, "
                + "\"userName\": \"钓鱼人\", \"content\": \"水清了\", \"created\": \"2026-12-14 08:00:00\", \"countPraise\": 0}"));
        AppHost host = new AppHost();
        Activity home = host.toHome();
        Activity detail = CommentListFragmentTest.open(host, home.findViewById(R.id.newslist_fragment), "河道清淤完成");
        // The badge shows the seeded countDiscuss of 1 before anything is sent.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_detailed_comment_num)).getText().toString());
        Activity comments = host.tap(detail.findViewById(R.id.layout_activity_detail_bottom_comment));

        // a guest: the login screen opens; logging in there brings back the comments
        Activity login = host.tap(comments.findViewById(R.id.comment_layout));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(login instanceof NewLoginActivity);
        ((TextView) login.findViewById(R.id.edt_login_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("abc12345");
        // A successful login closes the login screen and returns to the comments screen, not to
        // the article.
        assertEquals(comments, host.tap(login.findViewById(R.id.btn_login)));

        // an empty comment stays unsent
        host.tap(comments.findViewById(R.id.comment_layout));
        Dialog sheet = host.dialog();
        host.tap(sheet.findViewById(R.id.base_comment_input_send));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((TextView) sheet.findViewById(R.id.base_comment_input_edit)).setText("  ");
        // A text of spaces only gets the same refusal as an empty one, so the content is judged
        // without its blanks.
        host.tap(sheet.findViewById(R.id.base_comment_input_send));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((TextView) sheet.findViewById(R.id.base_comment_input_edit)).setText("希望多放些鱼苗");
        host.tap(sheet.findViewById(R.id.base_comment_input_send));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ListView list = comments.findViewById(R.id.comment_list);
        // The new comment is listed above the seeded one right after sending.
        assertEquals(Arrays.asList("希望多放些鱼苗", "水清了"), texts(list, R.id.text_newcomment_content));

        // 回复 under 水清了: the reply is listed under it
        host.tap(replyButton(list, "水清了"));
        sheet = host.dialog();
        // The sheet's hint names the author of the comment being answered.
        assertEquals("回复 钓鱼人", ((TextView) sheet.findViewById(R.id.base_comment_input_edit)).getHint().toString());
        ((TextView) sheet.findViewById(R.id.base_comment_input_edit)).setText("鱼也多了");
        host.tap(sheet.findViewById(R.id.base_comment_input_send));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // the list stays as it is until pulled to refresh
        host.drag(list, list.getChildAt(1), 600);
        // The reply is listed after 水清了, its parent.
        assertEquals(Arrays.asList("希望多放些鱼苗", "水清了", "鱼也多了"), texts(list, R.id.text_newcomment_content));

        // the thread: a reply to the reply goes into the same thread
        Activity thread = host.tap(row(list, "水清了"));
        ListView replies = thread.findViewById(R.id.reply_list);
        host.tap(replyButton(replies, "鱼也多了"));
        sheet = host.dialog();
        ((TextView) sheet.findViewById(R.id.base_comment_input_edit)).setText("钓鱼要去指定区域");
        host.tap(sheet.findViewById(R.id.base_comment_input_send));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // then the bar at the bottom (the reply above set the thread's parentId to that reply)
        host.tap(thread.findViewById(R.id.comment_layout));
        sheet = host.dialog();
        ((TextView) sheet.findViewById(R.id.base_comment_input_edit)).setText("周末人多");
        host.tap(sheet.findViewById(R.id.base_comment_input_send));
        // Closing the thread and opening it again makes it load its replies anew instead of
        // keeping the ones it already holds.
        thread.finish();
        host.settle();
        // opened again, the thread lists both replies in it
        thread = host.tap(row(list, "水清了"));
        // The two replies written in the thread carry a 回复@ prefix with the answered name and two
        // spaces, while the direct reply 鱼也多了 shows plain.
        assertEquals(Arrays.asList("水清了", "鱼也多了", "回复@读者甲  钓鱼要去指定区域", "回复@读者甲  周末人多"),
                texts(thread.findViewById(R.id.reply_list), R.id.text_newcomment_content));
        thread.finish();
        host.settle();
        comments.finish();
        // back on the article: one comment before, four now
        assertEquals(detail, host.settle());
        // The seeded 1 plus the four sent (comment, reply, reply to reply, bar comment) gives 5.
        assertEquals("5", ((TextView) detail.findViewById(R.id.tv_detailed_comment_num)).getText().toString());
        // Takes the first recorded request containing this percent-encoded fragment; get() fails
        // the test if there is none.
        String reply = backend.received.stream().filter(r -> r.contains("%E9%92%93%E9%B1%BC%E8%A6%81")).findFirst().get();
        // The request itself is the assertion message, so a failure prints what was sent.
        assertTrue(reply, reply.contains("parentID=15902") && reply.contains("rootID=15201") && reply.contains("userID=14001"));
    }

    /** The 回复 button of the row that shows the text. */
    private static android.view.View replyButton(ListView list, String text) {
        // Fails through row if no laid-out row shows the text.
        return row(list, text).findViewById(R.id.text_reply);
    }

    /** The row of the list that shows the text first. */
    static android.view.View row(ListView list, String text) {
        // Scans only the rows the list has laid out and returns the first match; a missing text
        // fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), R.id.text_newcomment_content).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no comment " + text);
    }

    private void article(int fileId, String title, String time) {
        // countDiscuss 1 is what the detail badge shows before any comment is sent.
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": 0, \"title\": \""
                + title + "\", \"publishtime\": \"" + time + "\", \"source\": \"晨报\", \"countDiscuss\": 1, \"countClick\": 0, \"countPraise\": 0}"));
    }
}
