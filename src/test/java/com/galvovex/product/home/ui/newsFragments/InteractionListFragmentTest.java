/*
 * Exercises the 报料 interaction channel. A guest's add button leads to login, and a member, made by
 * caching login data and setting the static login flag, reaches the submit form. An incomplete
 * form is refused with a toast and stays open, while complete ones close and reach the backend.
 * After a pull-down the list shows the two new questions newest first above the two it already
 * had. The @After resets the static login flag so later tests start as guests.
 */
package com.galvovex.product.home.ui.newsFragments;

import static com.galvovex.product.home.ui.ListScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.ui.InteractionSubmitActivity;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An interaction (报料) channel: its list, and questions a member submits listed back. */
@RunWith(RobolectricTestRunner.class)
public class InteractionListFragmentTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
        // isLogin is static and set true below, so without this reset it would stay set for every
        // later test in the same run.
        ReaderApplication.isLogin = false;
    }

    @Test
    public void aMembersQuestionsAreSubmittedAndListedBack() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListScreens.tap(host, home.getWindow().getDecorView(), "报料");
        View page = ListScreens.channelPage(home);
        AbsListView list = page.findViewById(R.id.newslist_fragment);
        assertEquals(Arrays.asList("小区路灯不亮", "东门路口积水严重"), texts(list, R.id.news_item_title));

        assertTrue("a guest is asked to log in", host.tap(page.findViewById(R.id.add_btn)) instanceof NewLoginActivity);
        // a member who logged in before
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put("login_siteID_1",
                "{\"data\":{\"uid\":\"501\",\"userid\":\"501\",\"nickname\":\"小陈\"}}");
        // The cached login data has uid and userid 501, which the first submission is checked to
        // carry as userID; the flag alone makes the app treat the user as logged in.
        ReaderApplication.isLogin = true;

        Activity form = host.tap(page.findViewById(R.id.add_btn));
        assertTrue(form instanceof InteractionSubmitActivity);
        ((EditText) form.findViewById(R.id.interaction_title)).setText("公交站牌字迹模糊");
        host.tap(form.findViewById(R.id.interaction_submit));
        // Only the title was filled, so the form refuses with this toast and is not finished.
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.interaction_content)).setText("人民路站的站牌看不清。");
        host.tap(form.findViewById(R.id.interaction_submit));
        // With title and content filled, the submit closes the form.
        assertTrue(form.isFinishing());

        form = host.tap(page.findViewById(R.id.add_btn));
        ((EditText) form.findViewById(R.id.interaction_title)).setText("广场噪音扰民");
        ((EditText) form.findViewById(R.id.interaction_content)).setText("晚上十点后仍有音响。");
        host.tap(form.findViewById(R.id.interaction_submit));

        // awaitTexts keeps checking until the list shows the expected titles, as the refreshed
        // list arrives after the request completes.
        ListScreens.pullDown(host, list);
        List<String> expected = Arrays.asList("广场噪音扰民", "公交站牌字迹模糊", "小区路灯不亮", "东门路口积水严重");
        assertEquals(expected, ListScreens.awaitTexts(host, list, R.id.news_item_title, expected));
        List<String> posted = new ArrayList<>();
        for (String r : backend.received) {
            if (r.startsWith("qaSubmit ")) {
                posted.add(r);
            }
        }
        // Exactly two, so the refused first try was never sent.
        assertEquals(2, posted.size());
        assertTrue(posted.get(0), posted.get(0).contains("userID=501"));
    }
}
