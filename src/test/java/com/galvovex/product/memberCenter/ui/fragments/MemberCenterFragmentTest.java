/*
 * Checks the member-centre tab as a guest and as a member, each against a fresh backend. The guest
 * test reads the entry labels of three groups, sees a login prompt in place of points, and makes
 * sure no personal list or score request reached the backend. The member test seeds questions,
 * logs in, and opens entries through entry(), which taps an entry, collects the wanted texts and
 * goes back home. It then edits the stored account on the backend and relaunches the app, so the
 * profile shown has to come from the server.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.ui.MyMemberCenterActivity;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.server.BackendStandIn;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 我的: the member centre's entries from membercenter.js in their four groups; a guest is sent to
 * the login screen and sees empty personal lists; a member sees the nickname, the score and the
 * profile the server holds (userInfo, also after a restart) and the personal lists by entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterFragmentTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aGuestSeesTheEntriesOfTheAssetAndIsSentToLogIn() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // The bottom tab is chosen by its label.
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "我的");

        assertEquals(Arrays.asList("我的评论", "我的关注", "我的提问"), AppHost.texts(home.findViewById(R.id.membercenter_group1), R.id.member_column_name));
        assertEquals(Arrays.asList("系统消息", "回复我的", "我的报料", "我的拍客", "搜索"), AppHost.texts(home.findViewById(R.id.membercenter_group2), R.id.member_column_name));
        assertEquals(Arrays.asList("夜间模式", "我的收藏", "阅读历史", "离线下载", "我的话题"), AppHost.texts(home.findViewById(R.id.membercenter_group3), R.id.member_column_name));
        // For a guest, the points view shows the login prompt in place of a score.
        assertEquals("登录赚积分", AppHost.texts(home.findViewById(R.id.memcenter_integral), 0).get(0));

        // points are for members: a guest goes to the login screen
        assertTrue(host.tap(home.findViewById(R.id.memcenter_integral)) instanceof NewLoginActivity);
        host.current().finish();
        // The login screen is closed, so settle() brings the member centre back.
        host.settle();

        Activity comments = host.tapItem((AdapterView<?>) home.findViewById(R.id.membercenter_group1), "我的评论");
        assertTrue(comments instanceof MyMemberCenterActivity);
        assertEquals(Arrays.asList("我的评论", "暂时没有评论"), AppHost.texts(comments.getWindow().getDecorView(), 0));
        // backend.checked lists the paths the backend was asked for. A guest must never have
        // caused a comment-list or score request.
        for (String path : backend.checked) {
            assertTrue(path, !path.startsWith("myDiscuss") && !path.startsWith("amuc/api/member/score"));
        }
    }

    @Test
    public void aMemberSeesScoreProfileAndTheListsOfEachEntry() throws Exception {
        backend = BackendStandIn.start();
        // two questions the member asked earlier, one of another member
        backend.list("interactions").add(question(14531, "14001", "地铁站能否加装电梯"));
        backend.list("interactions").add(question(14532, "14001", "供暖费怎么缴"));
        backend.list("interactions").add(question(14533, "14002", "别人的提问"));
        AppHost host = new AppHost();
        host.toHome();
        Activity home = host.login("13800000001", "abc12345");
        assertEquals("读者甲", text(home, R.id.membercenter_name));
        assertEquals("0积分", text(home, R.id.memcenter_integral));
        // Logging in also fetched the member profile from userInfo.
        assertTrue(backend.checked.toString().contains("amuc/userInfo"));

        // Each comment contributes its content followed by its topic, in screen order, so content
        // and topic alternate in the list.
        assertEquals(Arrays.asList("家里暖气很热", "冬季供暖全面启动", "终于通车了，上班方便多了", "城市地铁新线今日开通"),
                entry(host, home, R.id.membercenter_group1, "我的评论", R.id.my_comment_content, R.id.my_comment_topic));
        assertEquals(Arrays.asList("我家也是", "同感，早高峰快了半小时"),
                entry(host, home, R.id.membercenter_group2, "回复我的", R.id.my_comment_content));
        assertEquals(Arrays.asList("会员中心上线积分商城", "积分规则调整通知"),
                entry(host, home, R.id.membercenter_group2, "系统消息", R.id.news_item_title_no_img));
        assertEquals(Arrays.asList("供暖费怎么缴", "地铁站能否加装电梯"),
                entry(host, home, R.id.membercenter_group1, "我的提问", R.id.my_question_title));

        // changed on the server meanwhile: after a restart the member centre shows the server's profile
        JsonObject stored = backend.list("accounts").get(0).getAsJsonObject();
        stored.addProperty("nickname", "甲先生");
        // A new AppHost relaunches the app, and the member centre has to show the server's
        // nickname in place of the one it loaded earlier.
        home = new AppHost().launch();
        assertEquals("甲先生", text(home, R.id.membercenter_name));
        assertEquals("甲先生", ReaderApplication.getInstance().getAccount().getMember().getNickname());
    }

    /** Taps the entry of the group, returns the texts of the views with the ids in the list it opens, and goes back. */
    private static List<String> entry(AppHost host, Activity home, int group, String name, int... ids) throws Exception {
        // Walks every text in the opened screen's container, in screen order. A text is kept when
        // one of the given ids shows the same text. An id of 0 accepts every text, and break stops
        // one text from being added twice.
        Activity screen = host.tapItem((AdapterView<?>) home.findViewById(group), name);
        assertTrue(screen instanceof MyMemberCenterActivity);
        List<String> texts = new ArrayList<>();
        for (String t : AppHost.texts(screen.findViewById(R.id.fl_member_center_container), 0)) {
            for (int id : ids) {
                if (id == 0 || AppHost.texts(screen.findViewById(R.id.fl_member_center_container), id).contains(t)) {
                    texts.add(t);
                    break;
                }
            }
        }
        // Closes the list screen and settles, so the next call starts from home again.
        screen.finish();
        host.settle();
        return texts;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds one row of the backend's interactions list. userID is a string, and the empty
     * isAnswered is stored as given.
     */
    private static JsonObject question(long fileId, String user, String title) {
        JsonObject q = new JsonObject();
        q.addProperty("siteID", 1);
        q.addProperty("fileId", fileId);
        q.addProperty("userID", user);
        q.addProperty("title", title);
        q.addProperty("publishtime", "2026-12-13 08:00:00");
        q.addProperty("isAnswered", "");
        q.addProperty("imageUrl", "");
        return q;
    }
}
