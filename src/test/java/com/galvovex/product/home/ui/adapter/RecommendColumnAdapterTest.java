/*
 * Drives the 热点 channel's recommended-column module end to end through the app's UI against a
 * BackendStandIn that records every request it receives. A guest's tap on a column's 订阅 leads to
 * login. After login the channel list is rebuilt, so the module's RecyclerView has to be found
 * again before each step. The test then subscribes, checks the toast, the recorded request and the
 * switched buttons, opens the column's page and returns. A pull-down refresh must rebuild the
 * module with the subscription still shown, which shows the state came back from the backend.
 */
package com.galvovex.product.home.ui.adapter;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.SubscribeColumnDetailActivity;
import com.galvovex.product.server.BackendStandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A module of recommended columns (type 0) in 热点's list: a column subscribed from it and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class RecommendColumnAdapterTest {

    /**
     * Started inside the test and stopped after each test, so the recorded requests belong to this
     * test only.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aRecommendedColumnIsSubscribedFromTheModuleAfterLoggingInAndOpens() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListScreens.tap(host, home.getWindow().getDecorView(), "热点");
        View page = ListScreens.channelPage(home);
        ListScreens.showAllRows(page.findViewById(R.id.newslist_fragment));
        // The module is found through its first column's title, then the RecyclerView that holds
        // that title.
        RecyclerView columns = recycler(AppHost.find(page, "老街故事"));
        // a name longer than five characters shows its first four and "..."
        assertEquals(Arrays.asList("老街故事", "匠心手艺..."), texts(columns, R.id.column_title));
        assertEquals(Arrays.asList("老街老店老手艺", "手艺人的一天"), texts(columns, R.id.rssCount));

        // a guest's 订阅 opens the login screen; logged in there, the second column is subscribed
        Activity login = host.tap(columns.getChildAt(1).findViewById(R.id.addsubscribe_right_add));
        // host.tap returns the activity the tap started, so the type check proves 订阅 led to login
        // instead of subscribing.
        assertTrue(login instanceof NewLoginActivity);
        ((TextView) login.findViewById(R.id.edt_login_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("abc12345");
        host.tap(login.findViewById(R.id.btn_login));
        // logged in, the channel's list is loaded again, its module too
        ListScreens.showAllRows(ListScreens.channelPage(home).findViewById(R.id.newslist_fragment));
        // Logging in rebuilt the list, so the earlier reference no longer shows the live module
        // and is looked up again.
        columns = recycler(AppHost.find(ListScreens.channelPage(home), "老街故事"));
        host.tap(columns.getChildAt(1).findViewById(R.id.addsubscribe_right_add));
        // 订阅成功, then in the same toast the points of the subscribe task
        assertEquals("成功订阅一个媒体号+2积分", ShadowToast.getTextOfLatestToast());
        // received holds each request as a string; passing it as the message prints them all if
        // the match fails.
        assertTrue(backend.received.toString(), backend.received.stream().anyMatch(
                r -> r.startsWith("subscribe {") && r.contains("id=2051") && r.contains("userID=14001")));
        // the screen's next frame lays the changed row out again
        columns.measure(View.MeasureSpec.makeMeasureSpec(columns.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(columns.getHeight(), View.MeasureSpec.EXACTLY));
        columns.layout(columns.getLeft(), columns.getTop(), columns.getRight(), columns.getBottom());
        // Only row 1 switches to its cancel button, while row 0 keeps its add button, so the
        // subscription touched one column.
        assertTrue(columns.getChildAt(1).findViewById(R.id.addsubscribe_right_cancel).isShown());
        assertTrue(columns.getChildAt(0).findViewById(R.id.addsubscribe_right_add).isShown());

        // the column opens on its page: subscribed by one reader, its news
        Activity column = host.tap(columns.getChildAt(1).findViewById(R.id.column_layout));
        assertTrue(column instanceof SubscribeColumnDetailActivity);
        assertEquals("匠心手艺人物", ((TextView) column.findViewById(R.id.mydynamic_user_name)).getText().toString());
        // The count of one comes from this member's subscription a moment ago.
        assertEquals("1 订阅", ((TextView) column.findViewById(R.id.mydynamic_focus)).getText().toString());
        assertEquals(Arrays.asList("竹编匠人的冬天"),
                texts(column.findViewById(R.id.mydynamic_viewpager), R.id.news_item_title_no_img));

        // back on 热点, pulled to refresh: the module comes again with the column subscribed
        column.onBackPressed();
        host.settle();
        // The old reference is kept to prove below that the refresh built a new module and not a
        // reused one.
        RecyclerView before = columns;
        ListScreens.pullDown(host, ListScreens.channelPage(home).findViewById(R.id.newslist_fragment));
        ListScreens.showAllRows(ListScreens.channelPage(home).findViewById(R.id.newslist_fragment));
        columns = recycler(AppHost.find(ListScreens.channelPage(home), "老街故事"));
        // A new RecyclerView means its subscribed state was drawn from freshly loaded data.
        assertNotSame(before, columns);
        assertTrue(columns.getChildAt(1).findViewById(R.id.addsubscribe_right_cancel).isShown());
        assertTrue(columns.getChildAt(0).findViewById(R.id.addsubscribe_right_add).isShown());
    }

    /** The module's list of columns around the text. */
    private static RecyclerView recycler(View text) {
        View v = text;
        // Walks up the parents until one is a RecyclerView; if none encloses the text the walk
        // fails with an exception rather than returning null.
        while (!(v instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return (RecyclerView) v;
    }
}
