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
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.newsdetail.TopicAuditActivity;
import com.galvovex.product.newsdetail.TopicImageViewActivity;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 我的 → 我的话题 / 关注的话题 (issue 15 job 4): a guest has no posts; a member's posts are listed
 * newest first with their review state (mySubject), a waiting one opens its review screen and its
 * picture the picture viewer; a topic the member follows is listed (mySubjectSubscribe).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class TopicFragmentTest {

    private static final int[] GROUPS = {R.id.membercenter_group1, R.id.membercenter_group2, R.id.membercenter_group3, R.id.membercenter_group4};

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void myTopicPostsAndFollowedTopicsAreListed() throws Exception {
        backend = BackendStandIn.start();
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": 15601, \"articleType\": 10, \"linkID\": 15601, \"title\": \"话题：冬天去哪儿玩\", "
                + "\"publishtime\": \"2026-12-14 12:00:00\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
        backend.list("topics").add(new JsonParser().parse("{\"fileID\": 15601, \"siteID\": 1, \"topic\": \"冬天去哪儿玩\", \"content\": \"滑雪还是泡温泉？\", \"picUrl\": \"\", \"auditType\": 1}"));
        post(15611, 15001, "14001", "街角添个书报亭", 1, "[]", 1765670400000L);
        post(15612, 15601, "14002", "去温泉", 0, "[]", 1765674000000L);
        post(15613, 15601, "14001", "去雪场看雪", 0, "[\"http://127.0.0.1:18080/media/snow1.png\", \"http://127.0.0.1:18080/media/snow2.png\"]", 1765677600000L);
        AppHost host = new AppHost();
        Activity home = host.toHome();

        // a guest has none
        Activity mine = entry(host, home, "我的话题");
        assertTrue(mine instanceof ColumnFragmentActivity);
        assertEquals("还没有参与任何话题哦~", ((TextView) mine.findViewById(R.id.tv_error_tip)).getText().toString());
        mine.finish();
        host.settle();

        // the member follows a topic from its page
        host.login("13800000001", "abc12345");
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        Activity detail = host.tap(row(home.findViewById(R.id.newslist_fragment), "话题：冬天去哪儿玩"));
        WebView web = webView(detail.getWindow().getDecorView());
        host.pageLoaded(web);
        host.pageCalls(web, "attention:///add");
        detail.finish();
        host.settle();

        mine = entry(host, home, "我的话题");
        ListView list = mine.findViewById(R.id.topic_newslist);
        assertEquals(Arrays.asList("去雪场看雪", "街角添个书报亭"), texts(list, R.id.topic_item_content));
        assertEquals(Arrays.asList("待审核", "已通过"), texts(list, R.id.tv_audit_state));
        Activity audit = host.tap(row(list, "去雪场看雪"));
        assertTrue(audit instanceof TopicAuditActivity);
        assertEquals("冬天去哪儿玩", ((TextView) audit.findViewById(R.id.topic_audit_topic)).getText().toString());
        Activity viewer = host.tapItem((GridView) audit.findViewById(R.id.topic_audit_grid), 1);
        assertTrue(viewer instanceof TopicImageViewActivity);
        assertEquals(1, viewer.getIntent().getIntExtra("topicImgPosition", -1));
        assertEquals(2, ((List<?>) viewer.getIntent().getSerializableExtra("topicArrayList")).size());
        viewer.finish();
        audit.finish();
        mine.finish();
        host.settle();

        Activity followed = entry(host, home, "关注的话题");
        assertTrue(texts(followed.findViewById(R.id.topic_newslist), 0).contains("话题：冬天去哪儿玩"));
    }

    private void post(int fileId, int topic, String user, String content, int status, String pictures, long time) {
        backend.list("topicPosts").add(new JsonParser().parse("{\"fileId\": " + fileId + ", \"fileID\": " + topic + ", \"siteID\": \"1\", \"userID\": \"" + user
                + "\", \"content\": \"" + content + "\", \"status\": " + status + ", \"imgUrl\": " + pictures + ", \"pubTime\": " + time + "}"));
    }

    /** 我的 → the member-centre entry with that name, in whichever group holds it. */
    private static Activity entry(AppHost host, Activity home, String name) throws Exception {
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "我的");
        for (int group : GROUPS) {
            if (texts(home.findViewById(group), R.id.member_column_name).contains(name)) {
                return host.tapItem((AdapterView<?>) home.findViewById(group), name);
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /** The topic page's WebView. */
    private static WebView webView(View root) {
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

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), 0).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
