package com.galvovex.product.memberCenter.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.memberCenter.ui.MyMemberCenterActivity;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.server.BackendStandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 我的: the member centre's entries from membercenter.js in their four groups; a guest is sent to
 * the login screen and sees empty personal lists.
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
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "我的");

        assertEquals(Arrays.asList("我的评论", "我的关注", "我的提问"), AppHost.texts(home.findViewById(R.id.membercenter_group1), R.id.member_column_name));
        assertEquals(Arrays.asList("系统消息", "回复我的", "我的报料", "我的拍客", "搜索"), AppHost.texts(home.findViewById(R.id.membercenter_group2), R.id.member_column_name));
        assertEquals(Arrays.asList("夜间模式"), AppHost.texts(home.findViewById(R.id.membercenter_group3), R.id.member_column_name));
        assertEquals("登录赚积分", AppHost.texts(home.findViewById(R.id.memcenter_integral), 0).get(0));

        // points are for members: a guest goes to the login screen
        assertTrue(host.tap(home.findViewById(R.id.memcenter_integral)) instanceof NewLoginActivity);
        host.current().finish();
        host.settle();

        Activity comments = host.tapItem((AdapterView<?>) home.findViewById(R.id.membercenter_group1), "我的评论");
        assertTrue(comments instanceof MyMemberCenterActivity);
        assertEquals(Arrays.asList("我的评论", "暂时没有评论"), AppHost.texts(comments.getWindow().getDecorView(), 0));
        for (String path : backend.checked) {
            assertTrue(path, !path.startsWith("myDiscuss") && !path.startsWith("amuc/api/member/score"));
        }
    }
}
