/*
 * Seeds the server with two short videos and seven comments on the first video, logs in, opens
 * that video's comments, and checks ordering, paging, sending and the count. video and comment
 * build the server's article and comment JSON. The comment ids set each comment's user id and
 * creation minute, so id order is also time order. openComments taps the comment button of the
 * video in view, and VideoCommentAdapterTest reaches the comment screen through it too.
 */
package com.galvovex.product.video;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A video's comments (短视频 → a card → the video's comment button): the hot ones, then the latest
 * a page at a time; a member writes one (an empty one is refused), it is listed and counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class ListVideoCommentActivityTest {

    /**
     * Started fresh for each test, so the videos and comments seeded here start from the server's
     * own data each time.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void hotThenLatestPageAndAMembersCommentIsListedAndCounted() throws Exception {
        // countDiscuss 7 is the count the comment screen shows before anything is sent.
        video(19750, "短视频：湖面结冰", "2026-12-14 09:00:00", 7);
        video(19751, "短视频：冰灯试亮", "2026-12-14 08:30:00", 0);
        // Praise 4 here and 2 on 19762 make these two the hot comments. 19766 is created last and
        // so leads the latest.
        comment(19760, "渔夫", "冰有多厚", 4);
        comment(19761, "滑冰爱好者", "能上去滑冰吗", 0);
        comment(19762, "老王", "注意安全", 2);
        comment(19763, "小孙", "好美", 0);
        comment(19764, "小钱", "什么时候拍的", 0);
        comment(19765, "阿强", "去年没冻上", 0);
        comment(19766, "小周", "周末去看看", 0);
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.login("13800000001", "abc12345");
        host.tapItem(home.findViewById(R.id.gv_home_bottom), 0);
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "短视频"));
        Activity videos = ListScreens.tap(host, ListScreens.channelPage(home).findViewById(R.id.recyclerViewVideo), "短视频：湖面结冰");
        Activity comments = openComments(host, videos);
        assertTrue(comments instanceof ListVideoCommentActivity);
        assertEquals("7", ((TextView) comments.findViewById(R.id.tv_detailed_comment_num)).getText().toString());
        ListView list = comments.findViewById(R.id.comment_list);
        // the praised ones first, most praised first, then the newest five
        assertEquals(Arrays.asList("冰有多厚", "注意安全", "周末去看看", "去年没冻上", "什么时候拍的", "好美", "注意安全"),
                texts(list, R.id.text_newcomment_content));
        // pulled up at the end: the older two
        host.drag(list, list.getChildAt(list.getChildCount() - 1), -1500);
        // The hot comments, 冰有多厚 (4) and 注意安全 (2), lead, then the latest page of five, newest
        // first, at minutes 26, 25, 24, 23 and 22. The drag appends ids 19761 and 19760 at minutes
        // 21 and 20, so the last four are the tail of page one plus those two.
        List<String> shown = texts(list, R.id.text_newcomment_content);
        assertEquals(Arrays.asList("好美", "注意安全", "能上去滑冰吗", "冰有多厚"), shown.subList(shown.size() - 4, shown.size()));

        // an empty comment stays unsent; a written one is accepted
        host.tap(comments.findViewById(R.id.img_btn_comment_publish));
        // The send sheet is a dialog. Text made only of spaces counts as empty and is refused with
        // the 请输入评论内容 toast.
        Dialog sheet = host.dialog();
        ((TextView) sheet.findViewById(R.id.base_comment_input_edit)).setText("   ");
        host.tap(sheet.findViewById(R.id.base_comment_input_send));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((TextView) sheet.findViewById(R.id.base_comment_input_edit)).setText("冰面开裂要小心");
        host.tap(sheet.findViewById(R.id.base_comment_input_send));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // pulled down from the top: the new comment leads the latest
        host.drag(list, list.getChildAt(0), 600);
        // After the refresh the two hot comments still lead, and the new comment comes first among
        // the latest, ahead of 19766.
        assertEquals(Arrays.asList("冰有多厚", "注意安全", "冰面开裂要小心", "周末去看看"),
                texts(list, R.id.text_newcomment_content).subList(0, 4));
        // The first logged request that starts with discuss must name the video as rootID and the
        // logged-in member as userID. The whole request serves as the failure message.
        String sent = backend.received.stream().filter(r -> r.startsWith("discuss ")).findFirst().get();
        assertTrue(sent, sent.contains("rootID=19750") && sent.contains("userID=14001"));

        // closed and opened again: counted
        host.tap(comments.findViewById(R.id.comment_list_back));
        comments = openComments(host, videos);
        // Reopening loads the count again, now 7 + 1 = 8.
        assertEquals("8", ((TextView) comments.findViewById(R.id.tv_detailed_comment_num)).getText().toString());
    }

    /** Taps the comment button of the video in view. */
    static Activity openComments(AppHost host, Activity videos) throws Exception {
        // Takes the first shown item whose top is not above the list, which is the video fully in
        // view, and taps its rl_msg button. The tap returns the activity it opens.
        RecyclerView list = videos.findViewById(R.id.recyclerview_list_video);
        View button = null;
        for (int i = 0; i < list.getChildCount() && button == null; i++) {
            View item = list.getChildAt(i);
            if (item.isShown() && item.getTop() >= 0) {
                button = item.findViewById(R.id.rl_msg);
            }
        }
        return host.tap(button);
    }

    private void video(int fileId, String title, String time, int countDiscuss) {
        // Every video goes in column 25 with articleType 2, as the channel's other videos do, and
        // all share one thumbnail and one clip. countDiscuss sets the count the comment screen
        // shows.
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 25, \"fileId\": " + fileId + ", \"articleType\": 2, \"title\": \""
                + title + "\", \"publishtime\": \"" + time + "\", \"source\": \"晨报\", \"countDiscuss\": " + countDiscuss
                + ", \"countClick\": 0, \"countPraise\": 0, \"picSmall\": \"http://127.0.0.1:18080/media/snow1.png\", "
                + "\"videoUrl\": \"http://127.0.0.1:18080/media/clip1.mp4\"}"));
    }

    private void comment(int id, String user, String content, int praise) {
        // Derived fields: userID = id - 19000 and minute = id - 19740, so 19760 is user 760 at
        // minute 20 and 19766 is user 766 at minute 26. Every comment has parentID -1 and belongs
        // to video 19750.
        backend.list("comments").add(new JsonParser().parse("{\"id\": " + id + ", \"siteID\": 1, \"articleID\": 19750, \"parentID\": -1, "
                + "\"userID\": " + (id - 19000) + ", \"userName\": \"" + user + "\", \"content\": \"" + content
                + "\", \"created\": \"2026-12-14 09:" + (id - 19740) + ":00\", \"countPraise\": " + praise + "}"));
    }
}
