/*
 * Opens the channel labelled 问答 through ListScreens, checks the topic rows, and opens one topic's
 * QuestionDetailActivity with its answers. A guest's follow tap leads to NewLoginActivity, and a
 * successful login there returns to the same detail screen, where a second tap follows the topic.
 * Back on the list, the follow labels show the new state, and unfollowing from the list flips it
 * back. The backend's received log must then hold exactly one follow request and one cancel
 * request, each naming topic 18001 and user 14001.
 */
package com.galvovex.product.question.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.widget.FollowButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 问答 channel: its topics, a topic's answered questions, and following a topic. */
@RunWith(RobolectricTestRunner.class)
public class QuestionColumnListFragmentTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
        // The test logs in, which sets this static flag; clearing it here lets later tests start
        // as a guest.
        ReaderApplication.isLogin = false;
    }

    @Test
    public void topicsAreListedAndOpenWithTheirAnswers() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListScreens.tap(host, home.getWindow().getDecorView(), "问答");
        View page = ListScreens.channelPage(home);
        AbsListView list = page.findViewById(R.id.newslist_fragment);
        assertEquals(Arrays.asList("老旧小区加装电梯怎么申请？", "新学期入学报名问答"),
                AppHost.texts(list, R.id.question_item_title));
        assertEquals(Arrays.asList("市住建局", "市教育局"), AppHost.texts(list, R.id.question_item_answerer));

        Activity detail = ListScreens.tap(host, page, "老旧小区加装电梯怎么申请？");
        assertTrue(detail instanceof QuestionDetailActivity);
        View screen = detail.getWindow().getDecorView();
        // texts returns every matching view in order, and the first one is the topic's
        // description.
        assertEquals("加装电梯的条件、补贴与流程", AppHost.texts(screen, R.id.question_detail_desc).get(0));
        // the topic's two answers; the first in view under the topic
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.question_detail_list)).getAdapter().getItemCount());
        assertEquals("六层楼需要全体业主同意吗？", AppHost.texts(screen, R.id.q_user_title).get(0));
        assertEquals("需经本单元三分之二以上业主同意。", AppHost.texts(screen, R.id.a_user_title).get(0));

        // a guest who taps follow is asked to log in, and logs in there
        Activity login = host.tap(detail.findViewById(R.id.question_detail_follow));
        assertTrue(login instanceof NewLoginActivity);
        ((TextView) login.findViewById(R.id.edt_login_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("abc12345");
        // host.tap returns the activity in front after the tap; getting detail back shows the
        // login screen closed itself on success.
        assertEquals(detail, host.tap(login.findViewById(R.id.btn_login)));
        FollowButton follow = detail.findViewById(R.id.question_detail_follow);
        host.tap(follow);
        assertEquals("已关注", follow.getText().toString());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // the list shows the topic followed; unfollowed there
        host.tap(detail.findViewById(R.id.question_detail_back));
        // The labels are read in list order: the topic just followed first, the untouched topic
        // second.
        assertEquals(Arrays.asList("已关注", "+ 关注"), AppHost.texts(list, R.id.question_item_follow));
        ListScreens.pause();
        host.tap(AppHost.find(list, "已关注"));
        assertEquals(Arrays.asList("+ 关注", "+ 关注"), AppHost.texts(list, R.id.question_item_follow));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        List<String> posted = new ArrayList<>();
        for (String r : backend.received) {
            if (r.startsWith("askBar")) {
                // Keeps each askBar request's path, meaning the text before the first space, plus
                // whether the request names both id=18001 and userID=14001; a follow for this
                // topic and user gives "askBarFollow true".
                posted.add(r.substring(0, r.indexOf(' ')) + " " + (r.contains("id=18001") && r.contains("userID=14001")));
            }
        }
        // Order counts, and the list must be exact, so any extra askBar request fails the test.
        assertEquals(Arrays.asList("askBarFollow true", "askBarFollowCancel true"), posted);
    }
}
