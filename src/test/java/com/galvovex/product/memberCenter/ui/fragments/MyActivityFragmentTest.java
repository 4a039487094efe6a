/*
 * Checks 我的活动 as a guest, who sees the empty message, and as a member, who sees only the campaigns
 * they signed up for. signUp() walks from the home list to a campaign, fills in the sign-up form
 * and returns home. entry() finds a member-centre entry in whichever of the four groups holds it.
 * The tall screen qualifier makes list rows get laid out as child views at once, which is what
 * find and texts search. The teardown clears the static login flag so the next test starts as a
 * guest.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.server.BackendStandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 我的 → 我的活动: a guest has none; the campaigns a member signed up for are
 * listed (myActivityList), the others not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class MyActivityFragmentTest {

    /**
     * Searched in this order by entry(). The first group holding the name wins.
     */
    private static final int[] GROUPS = {R.id.membercenter_group1, R.id.membercenter_group2, R.id.membercenter_group3, R.id.membercenter_group4};

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
        // isLogin is static and outlives this test, so it is reset here.
        ReaderApplication.isLogin = false;
    }

    @Test
    public void theCampaignsSignedUpForAreListed() throws Exception {
        backend = BackendStandIn.start();
        // Adds a second campaign. The other one signed up for below must already be in the
        // backend's own data, because the test never adds it.
        backend.list("activities").add(new com.google.gson.JsonParser().parse("{\"siteID\": 1, \"fileId\": 18311, \"title\": \"新年长跑\", \"attachments\": \"\", \"imageUrl\": \"\", "
                + "\"startTime\": \"2026-12-31 08:00:00\", \"endTime\": \"2026-12-31 12:00:00\", \"statusIndex\": 1, \"statusEntry\": 1, \"participatorNum\": 3, "
                + "\"countPraise\": 0, \"countDiscuss\": 0, \"entryType\": 0, \"content\": \"<p>五公里。</p>\"}"));
        AppHost host = new AppHost();
        Activity home = host.toHome();

        Activity mine = entry(host, home, "我的活动");
        assertTrue(mine instanceof ColumnFragmentActivity);
        // The guest's list is empty, and its empty message is visible.
        assertEquals(View.VISIBLE, AppHost.find(mine.getWindow().getDecorView(), "暂时没有参加活动").getVisibility());
        mine.finish();
        host.settle();

        host.login("13800000001", "abc12345");
        signUp(host, home, "冬至包饺子亲子活动", "张明");
        signUp(host, home, "新年长跑", "李华");

        mine = entry(host, home, "我的活动");
        AbsListView list = mine.findViewById(R.id.newslist_fragment);
        // Only the two campaigns signed up for appear, listed in sign-up order.
        assertEquals(Arrays.asList("冬至包饺子亲子活动", "新年长跑"), AppHost.texts(list, R.id.my_activity_title));
        // Each time line joins start and end with " - ".
        assertEquals(Arrays.asList("2026-12-20 09:00:00 - 2026-12-21 18:00:00", "2026-12-31 08:00:00 - 2026-12-31 12:00:00"),
                AppHost.texts(list, R.id.my_activity_time));
    }

    /** 首页 → 活动 → the campaign → 报名, with a name and phone. */
    private static void signUp(AppHost host, Activity home, String title, String name) throws Exception {
        // Position 0 of the bottom bar brings back the home list, where the 活动 channel is found.
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), 0);
        ListScreens.tap(host, home.getWindow().getDecorView(), "活动");
        AbsListView campaigns = ListScreens.channelPage(home).findViewById(R.id.newslist_fragment);
        View row = AppHost.find(campaigns, title);
        // Climbs from the matching text view to the list's direct child, because item clicks
        // belong to the row and not to its text.
        while (row.getParent() != campaigns) {
            row = (View) row.getParent();
        }
        ListScreens.pause();
        Activity detail = host.tap(row);
        ListScreens.pause();
        Activity form = host.tap(detail.findViewById(R.id.activity_detail_sign_up));
        ((TextView) form.findViewById(R.id.active_submit_name)).setText(name);
        ((TextView) form.findViewById(R.id.active_submit_phone)).setText("13900001111");
        // Submitting the form closes it and brings back the campaign detail.
        assertEquals(detail, host.tap(form.findViewById(R.id.active_submit_button)));
        detail.finish();
        host.settle();
    }

    /** 我的 → the member-centre entry with that name, in whichever group holds it. */
    private static Activity entry(AppHost host, Activity home, String name) throws Exception {
        // Switches to the 我的 tab first, so the groups searched below hold the member centre's
        // entries.
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "我的");
        for (int group : GROUPS) {
            if (AppHost.texts(home.findViewById(group), R.id.member_column_name).contains(name)) {
                return host.tapItem((AdapterView<?>) home.findViewById(group), name);
            }
        }
        throw new AssertionError("no entry " + name);
    }
}
