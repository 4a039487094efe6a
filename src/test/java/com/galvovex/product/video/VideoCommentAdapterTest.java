/*
 * Seeds one video with three comments, only the middle one by user 14001, logs in, and opens the
 * comments through ListVideoCommentActivityTest.openComments. withDelete collects the rows that
 * show the delete control, row finds a row by its text, and comment builds the comment JSON. The
 * test confirms the control appears only on the member's comment. Cancelling the dialog leaves the
 * list unchanged, and confirming sends discussDelete and reloads the list without that comment.
 */
package com.galvovex.product.video;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import java.util.ArrayList;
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
 * A member's own comment under a video: only it offers 删除; 取消 keeps it, 确定 deletes it
 * (discussDelete) and the list comes back without it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class VideoCommentAdapterTest {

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
    public void onlyTheMembersOwnCommentIsDeletedAfterTheConfirmation() throws Exception {
        // countDiscuss 3 matches the three comments seeded below.
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 25, \"fileId\": 19770, \"articleType\": 2, "
                + "\"title\": \"短视频：灯会布展\", \"publishtime\": \"2026-12-14 09:00:00\", \"source\": \"晨报\", \"countDiscuss\": 3, "
                + "\"countClick\": 0, \"countPraise\": 0, \"picSmall\": \"http://127.0.0.1:18080/media/snow1.png\", "
                + "\"videoUrl\": \"http://127.0.0.1:18080/media/clip1.mp4\"}"));
        comment(19771, 7, "灯迷", "哪天开放");
        // User 14001 matches the userID carried by the logged-in member's requests, which makes
        // this the member's own comment.
        comment(19772, 14001, "读者甲", "我拍过这里");
        comment(19773, 8, "路人", "人会很多");
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.login("13800000001", "abc12345");
        host.tapItem(home.findViewById(R.id.gv_home_bottom), 0);
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "短视频"));
        Activity videos = ListScreens.tap(host, ListScreens.channelPage(home).findViewById(R.id.recyclerViewVideo), "短视频：灯会布展");
        Activity comments = ListVideoCommentActivityTest.openComments(host, videos);
        ListView list = comments.findViewById(R.id.comment_list);
        // Only this one row shows 删除; the other two have no visible delete control.
        assertEquals(Arrays.asList("我拍过这里"), withDelete(list));

        // 取消 keeps it
        host.tap(row(list, "我拍过这里").findViewById(R.id.text_delete));
        // The confirmation dialog is searched through its window's decor view. 取消 closes it and
        // leaves the list unchanged.
        host.tap(AppHost.find(host.dialog().getWindow().getDecorView(), "取消"));
        // Newest first by minute: 19773 at 13, 19772 at 12, 19771 at 11.
        assertEquals(Arrays.asList("人会很多", "我拍过这里", "哪天开放"), texts(list, R.id.text_newcomment_content));

        host.tap(row(list, "我拍过这里").findViewById(R.id.text_delete));
        host.tap(AppHost.find(host.dialog().getWindow().getDecorView(), "确定"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("人会很多", "哪天开放"), texts(list, R.id.text_newcomment_content));
        // The delete request names the comment in ids and the member as userID.
        String sent = backend.received.stream().filter(r -> r.startsWith("discussDelete ")).findFirst().get();
        assertTrue(sent, sent.contains("ids=19772") && sent.contains("userID=14001"));
    }

    /** The comments whose row shows 删除. */
    private static List<String> withDelete(ListView list) {
        List<String> own = new ArrayList<>();
        // Reads only the rows the ListView has created. The tall screen configured on the class
        // lets all three comments be laid out as rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View delete = row.findViewById(R.id.text_delete);
            // A row counts only if its delete view exists and is shown, so a hidden one is
            // ignored.
            if (delete != null && delete.isShown()) {
                own.addAll(texts(row, R.id.text_newcomment_content));
            }
        }
        return own;
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), R.id.text_newcomment_content).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test when no created row shows that text.
        throw new AssertionError("no comment " + text);
    }

    private void comment(int id, int userId, String user, String content) {
        backend.list("comments").add(new JsonParser().parse("{\"id\": " + id + ", \"siteID\": 1, \"articleID\": 19770, \"parentID\": -1, "
                + "\"userID\": " + userId + ", \"userName\": \"" + user + "\", \"content\": \"" + content
                + "\", \"created\": \"2026-12-14 09:" + (id - 19760) + ":00\", \"countPraise\": 0}"));
    }
}
