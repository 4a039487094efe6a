/*
 * Runs the app under Robolectric against a BackendStandIn started inside the test, opens the 活动
 * channel through ListScreens, and takes one campaign from a praise, to its detail page, to a
 * sign-up made after logging in. Each step is checked twice: once on the views and once in
 * backend.received, which holds the text of every request the app sent. The backend and the static
 * ReaderApplication.isLogin flag outlive the test method, so stopBackend must undo both before the
 * next test runs.
 */
package com.galvovex.product.campaign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.ActiveSubmitActivity;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The 活动 channel: the campaigns, a heart for one, its page, and signing up for it once. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListFragmentTest {

    /**
     * Assigned at the top of the test, not in a setup method, and stopped in stopBackend; its
     * received list is what the request assertions read.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
        // isLogin is static and outlives the test, so clearing it lets the next test start as a
        // guest.
        ReaderApplication.isLogin = false;
    }

    @Test
    public void aCampaignIsPraisedOpenedAndSignedUpForOnce() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListScreens.tap(host, home.getWindow().getDecorView(), "活动");
        View page = ListScreens.channelPage(home);
        AbsListView list = page.findViewById(R.id.newslist_fragment);
        assertEquals(Arrays.asList("冬至包饺子亲子活动", "城市定向越野赛"), AppHost.texts(list, R.id.news_item_title));
        assertEquals(Arrays.asList("活动进行中", "活动未开始"), AppHost.texts(list, R.id.tv_newsitem_tag));
        assertEquals(Arrays.asList("12人已参加", "0人已参加"), AppHost.texts(list, R.id.time));

        // the heart of the first: an event of type 4, counted once
        View first = (View) AppHost.find(list, "冬至包饺子亲子活动").getParent();
        // The title's parent is not yet the row, so this climbs until it reaches the list's direct
        // child; only from there do findViewById calls reach the heart and its count in the same
        // row.
        while (first.getParent() != list) {
            first = (View) first.getParent();
        }
        host.tap(first.findViewById(R.id.zan_layout));
        assertEquals("6", ((TextView) first.findViewById(R.id.activity_great_count)).getText().toString());
        // received holds every request line, so the praise is found by its "event " prefix
        // together with both its type and its campaign id.
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("event ") && r.contains("type=4") && r.contains("id=18301")));
        // Lets time pass before the heart is tapped again.
        ListScreens.pause();
        // the list drawn again still shows the heart as praised
        ListAdapter adapter = list.getAdapter();
        ((BaseAdapter) (adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter)).notifyDataSetChanged();
        // Lets the rebinding from notifyDataSetChanged finish before the second tap, so the tap
        // reaches the row as it is drawn anew.
        host.settle();
        host.tap(first.findViewById(R.id.zan_layout));
        assertEquals("您已经点过赞了！", ShadowToast.getTextOfLatestToast());
        // Counting exactly one event for id 18301 shows that the refused second tap sent nothing.
        assertEquals(1, backend.received.stream().filter(r -> r.startsWith("event ") && r.contains("id=18301")).count());

        // its page: the card's facts and the campaign's text
        Activity detail = host.tap(first);
        assertTrue(detail instanceof NewsActivityDetailActivity);
        // The info line joins the start time and the card's 已参加 count, with two spaces between
        // them.
        assertEquals("2026-12-20 09:00开始  12人已参加", text(detail, R.id.activity_detail_info));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_detail_content).getVisibility());

        // a guest signs up: asked to log in first
        Activity login = host.tap(detail.findViewById(R.id.activity_detail_sign_up));
        assertTrue(login instanceof NewLoginActivity);
        ((TextView) login.findViewById(R.id.edt_login_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("abc12345");
        // The login screen closes once the login succeeds, so the tap's result is the detail page
        // in front again.
        assertEquals(detail, host.tap(login.findViewById(R.id.btn_login)));
        ListScreens.pause();
        Activity form = host.tap(detail.findViewById(R.id.activity_detail_sign_up));
        assertTrue(form instanceof ActiveSubmitActivity);
        host.tap(form.findViewById(R.id.active_submit_button));
        // The expected text is read from resources, so this check follows the string table rather
        // than a literal.
        assertEquals(form.getString(R.string.active_submit_need_name), ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.active_submit_name)).setText("张明");
        ((TextView) form.findViewById(R.id.active_submit_phone)).setText("13900001111");
        ((TextView) form.findViewById(R.id.active_submit_remark)).setText("两大一小");
        // A complete form closes itself and brings the detail page back.
        assertEquals(detail, host.tap(form.findViewById(R.id.active_submit_button)));
        assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("已报名", text(detail, R.id.activity_detail_sign_up));
        // Exactly one saveActivity body must carry the name typed above, the campaign's id and the
        // userID of the account that logged in.
        assertEquals(1, backend.received.stream().filter(r -> r.startsWith("saveActivity ")
                && r.contains("\"name\":\"张明\"") && r.contains("\"articleID\":\"18301\"") && r.contains("\"userID\":\"14001\"")).count());
    }

    /**
     * Reads the text of a TextView found by id on the activity; the cast fails the test if the id
     * names another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
