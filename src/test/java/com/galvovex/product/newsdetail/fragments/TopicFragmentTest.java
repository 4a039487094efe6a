/*
 * Covers the member centre's 我的话题 and 关注的话题 entries over one session. Before the app starts it
 * seeds articles, one topic, two earlier posts and a phone album of two pictures. As a guest 我的话题
 * shows its empty tip; after logging in, the member follows the topic from its page and posts to
 * it with both album pictures. The upload and saveSubjectQA requests are read back from
 * backend.received. The lists are then checked: the new post sits above an older one with its
 * review state, opens its review screen and picture viewer, and the followed topic appears under
 * 关注的话题.
 */
package com.galvovex.product.newsdetail.fragments;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.newsdetail.TopicAuditActivity;
import com.galvovex.product.newsdetail.TopicImageViewActivity;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.util.multiplechoicealbun.PhoneAlbum;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 我的 → 我的话题 / 关注的话题: a guest has no posts; a member follows a topic and
 * posts to it with two album pictures (upload, saveSubjectQA); the member's posts are listed newest
 * first with their review state (mySubject), the waiting one opens its review screen and its
 * picture the picture viewer; the followed topic is listed (mySubjectSubscribe).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class TopicFragmentTest {

    /**
     * entry() searches these four member-centre grids in this order, because a named entry may sit
     * in any of them.
     */
    private static final int[] GROUPS = {R.id.membercenter_group1, R.id.membercenter_group2, R.id.membercenter_group3, R.id.membercenter_group4};

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void myTopicPostsAndFollowedTopicsAreListed() throws Exception {
        backend = BackendStandIn.start();
        // the two newest go to the carousel; the topic leads the list below it
        article(15601, 10, "话题：冬天去哪儿玩", "2026-12-14 07:00:00");
        article(15602, 0, "冬季新闻一", "2026-12-14 10:00:00");
        article(15603, 0, "冬季新闻二", "2026-12-14 11:00:00");
        // The topic's fileID 15601 is also the fileId of the type-10 list article.
        backend.list("topics").add(new JsonParser().parse("{\"fileID\": 15601, \"siteID\": 1, \"topic\": \"冬天去哪儿玩\", \"content\": \"滑雪还是泡温泉？\", \"picUrl\": \"\", \"auditType\": 1}"));
        // The second pubTime is 3,600,000 ms later; 去温泉 never appears in the member's list below,
        // while 街角添个书报亭 does, so only the logged-in member's posts are listed.
        post(15611, 15001, "14001", "街角添个书报亭", 1, "[]", 1765670400000L);
        post(15612, 15601, "14002", "去温泉", 0, "[]", 1765674000000L);
        // the phone's album: two pictures
        PhoneAlbum.install("ski-", "snow1.png", "snow2.png");
        AppHost host = new AppHost();
        Activity home = host.toHome();

        // a guest has none
        Activity mine = entry(host, home, "我的话题");
        // The entry opens a ColumnFragmentActivity.
        assertTrue(mine instanceof ColumnFragmentActivity);
        // A guest sees the empty tip instead of a list.
        assertEquals("还没有参与任何话题哦~", ((TextView) mine.findViewById(R.id.tv_error_tip)).getText().toString());
        mine.finish();
        host.settle();

        // the member follows a topic from its page
        host.login("13800000001", "abc12345");
        // Bottom tab position 0 holds the news list.
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), 0);
        // Idles and settles so the list has rows before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        // The lookup only sees rows that are laid out.
        Activity detail = host.tap(row(home.findViewById(R.id.newslist_fragment), "话题：冬天去哪儿玩"));
        WebView web = webView(detail.getWindow().getDecorView());
        // The page must count as loaded before its calls are handled.
        host.pageLoaded(web);
        // The member is already logged in, so this add follows at once without a login screen.
        host.pageCalls(web, "attention:///add");

        // and posts to it with two pictures from the album: uploaded, then saved with their addresses
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity form = host.tap(detail.findViewById(R.id.img_btn_comment_publish_topic));
        ((TextView) form.findViewById(R.id.et_baoliao_content)).setText("去雪场看雪");
        GridView grid = form.findViewById(R.id.grideview_images_topic);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The grid's last cell is the add-picture cell, and tapping it opens a chooser popup.
        host.tapItem(grid, grid.getAdapter().getCount() - 1);
        // The chooser is the application's most recently shown popup window.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Activity album = host.tap(chooser.getContentView().findViewById(R.id.askgov_media_picture));
        GridView albumGrid = album.findViewById(R.id.album_grid);
        // Ticks the first two cells of the album grid.
        for (int i = 0; i < 2; i++) {
            host.tap(albumGrid.getChildAt(i).findViewById(R.id.select_pic_check));
        }
        // Finishing the album returns to the form, and the grid then holds both pictures plus the
        // add cell, which makes 3.
        assertEquals(form, host.tap(album.findViewById(R.id.album_finish)));
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(detail, host.tap(form.findViewById(R.id.title_submit)));
        // The upload request lists both files with the prefix given to PhoneAlbum.install, in
        // album order.
        assertTrue(backend.received.contains("upload ski-snow1.png ski-snow2.png"));
        // Like the upload, the save is found in the request log; get() fails the test if there is
        // none.
        String saved = backend.received.stream().filter(r -> r.startsWith("saveSubjectQA ")).findFirst().get();
        assertTrue(saved, saved.contains("去雪场看雪") && saved.contains("ski-snow1.png") && saved.contains("ski-snow2.png"));
        detail.finish();
        host.settle();

        mine = entry(host, home, "我的话题");
        ListView list = mine.findViewById(R.id.topic_newslist);
        // Newest first: the new post comes above 街角添个书报亭.
        assertEquals(Arrays.asList("去雪场看雪", "街角添个书报亭"), texts(list, R.id.topic_item_content));
        // The states line up with the rows: the new post is waiting and the older one has passed.
        assertEquals(Arrays.asList("待审核", "已通过"), texts(list, R.id.tv_audit_state));
        Activity audit = host.tap(row(list, "去雪场看雪"));
        assertTrue(audit instanceof TopicAuditActivity);
        // The review screen shows the name of the topic the post belongs to.
        assertEquals("冬天去哪儿玩", ((TextView) audit.findViewById(R.id.topic_audit_topic)).getText().toString());
        // Tapping grid position 1 opens the viewer at picture 1 of the post's two pictures.
        Activity viewer = host.tapItem((GridView) audit.findViewById(R.id.topic_audit_grid), 1);
        assertTrue(viewer instanceof TopicImageViewActivity);
        assertEquals(1, viewer.getIntent().getIntExtra("topicImgPosition", -1));
        assertEquals(2, ((List<?>) viewer.getIntent().getSerializableExtra("topicArrayList")).size());
        // Screens are finished from the top down and then settled once.
        viewer.finish();
        audit.finish();
        mine.finish();
        host.settle();

        Activity followed = entry(host, home, "关注的话题");
        List<String> shown = texts(followed.findViewById(R.id.topic_newslist), 0);
        // 你心中的理想街区 is never followed in this test, so it must stay out of the list.
        assertTrue(shown.toString(), shown.contains("冬天去哪儿玩") && !shown.contains("你心中的理想街区"));
    }

    /**
     * The same helper as in the other detail tests: column 11, linkID equal to fileId, and no
     * quotes allowed in text.
     */
    private void article(int fileId, int type, String title, String time) {
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": " + type + ", \"linkID\": " + fileId
                + ", \"title\": \"" + title + "\", \"publishtime\": \"" + time + "\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
    }

    /**
     * fileId is the post's own id and fileID the topic's; siteID and userID go in as strings, and
     * pictures goes in as a raw JSON array.
     */
    private void post(int fileId, int topic, String user, String content, int status, String pictures, long time) {
        backend.list("topicPosts").add(new JsonParser().parse("{\"fileId\": " + fileId + ", \"fileID\": " + topic + ", \"siteID\": \"1\", \"userID\": \"" + user
                + "\", \"content\": \"" + content + "\", \"status\": " + status + ", \"imgUrl\": " + pictures + ", \"pubTime\": " + time + "}"));
    }


    /** 我的 → the member-centre entry with that name, in whichever group holds it. */
    private static Activity entry(AppHost host, Activity home, String name) throws Exception {
        // Switches home to the 我的 tab by name; the groups are then searched in that tab.
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "我的");
        for (int group : GROUPS) {
            // Only the member_column_name texts are compared, so the name has to match an entry
            // label exactly.
            if (texts(home.findViewById(group), R.id.member_column_name).contains(name)) {
                return host.tapItem((AdapterView<?>) home.findViewById(group), name);
            }
        }
        // Reached when no group holds the name.
        throw new AssertionError("no entry " + name);
    }

    /** The topic page's WebView. */
    private static WebView webView(View root) {
        // Depth first: returns the first WebView found in child order, or null if the tree has
        // none.
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Scans only the rows that are laid out and returns the first one whose texts include the
     * text.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), 0).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
