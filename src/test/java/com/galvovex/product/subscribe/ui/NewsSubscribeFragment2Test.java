/*
 * Drives the 订阅 channel from an empty state: columns are subscribed on the add screen and one is
 * cancelled on 我的订阅. After each return home, the test checks the channel's column names and news
 * titles and the subscribeCancel request the backend logged. A second AppHost then launches
 * against the same running backend and must show the remaining subscription and its column page.
 * page() reads the fragment in front of vp_news again each time, so every check sees the page as
 * it stands after the latest return home.
 */
package com.galvovex.product.subscribe.ui;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.server.BackendStandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The 订阅 channel: columns subscribed and cancelled, their news in the list, kept after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class NewsSubscribeFragment2Test {

    /**
     * Assigned at the start of the test and stopped by stopBackend afterwards.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void subscribedColumnsShowTheirNewsUntilCancelledAlsoAfterARestart() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "订阅"));
        // nothing subscribed yet: the error layout with its reload button
        assertTrue(page(home).findViewById(R.id.layout_error2).isShown());

        // The tap goes to the parent of the view that shows 添加订阅.
        Activity add = host.tap((View) AppHost.find(page(home), "添加订阅").getParent());
        ListView list = add.findViewById(R.id.add_subscribe_list);
        assertEquals(Arrays.asList("城市观察", "科技前沿", "文旅周末"), texts(list, R.id.searchcolumn_item_columnname));
        // Subscribing to the first row, 城市观察, gives the success toast.
        host.tap(list.getChildAt(0).findViewById(R.id.searchcolumn_right_add));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        host.tap(list.getChildAt(1).findViewById(R.id.searchcolumn_right_add));
        // After a subscription the row's add button gives way to the cancel button.
        assertTrue(list.getChildAt(1).findViewById(R.id.searchcolumn_right_cancel).isShown());
        add.onBackPressed();
        // settle returns the activity now in front; home is reassigned so the later look-ups read
        // from it.
        home = host.settle();
        // Only the two subscribed columns are listed; 文旅周末 was never subscribed.
        assertEquals(Arrays.asList("城市观察", "科技前沿"), texts(page(home), R.id.subscribelist_item_text));
        // The news of both columns, two titles each.
        assertEquals(Arrays.asList("街角口袋公园添新绿", "社区食堂开到家门口", "新型储能电站并网", "无人配送车驶入校园"),
                texts(page(home), R.id.news_item_title_no_img));

        // 我的订阅: one cancelled
        Activity mine = host.tap((View) AppHost.find(page(home), "我的订阅").getParent());
        ListView subscribed = mine.findViewById(R.id.add_subscribe_list);
        assertEquals(Arrays.asList("城市观察", "科技前沿"), texts(subscribed, R.id.searchcolumn_item_columnname));
        host.tap(subscribed.getChildAt(0).findViewById(R.id.searchcolumn_right_cancel));
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
        // The cancelled row leaves the 我的订阅 list at once.
        assertEquals(Arrays.asList("科技前沿"), texts(subscribed, R.id.searchcolumn_item_columnname));
        mine.onBackPressed();
        home = host.settle();
        assertEquals(Arrays.asList("科技前沿"), texts(page(home), R.id.subscribelist_item_text));
        // The cancel must have reached the backend as a subscribeCancel carrying the device and
        // the column id.
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("subscribeCancel {device=") && r.contains("id=2000")));

        // the app starts again: the subscription is still there
        AppHost again = new AppHost();
        // A new AppHost on the same backend, so the subscription has to survive the restart.
        home = again.launch();
        again.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "订阅"));
        assertEquals(Arrays.asList("科技前沿"), texts(page(home), R.id.subscribelist_item_text));
        assertEquals(Arrays.asList("新型储能电站并网", "无人配送车驶入校园"), texts(page(home), R.id.news_item_title_no_img));
        // its 更多: the column's page (subscribeSubCols) with its news
        Activity column = again.tap(AppHost.find(page(home), "更多"));
        assertEquals("科技前沿", ((TextView) column.findViewById(R.id.mydynamic_user_name)).getText().toString());
        assertEquals("新技术新应用", ((TextView) column.findViewById(R.id.mydynamic_user_abstract)).getText().toString());
        // The column page's subscriber count shows the single remaining subscription.
        assertEquals("1 订阅", ((TextView) column.findViewById(R.id.mydynamic_focus)).getText().toString());
        assertEquals(Arrays.asList("新型储能电站并网", "无人配送车驶入校园"),
                texts(column.findViewById(R.id.mydynamic_viewpager), R.id.news_item_title_no_img));
    }

    /** The channel page in front. */
    private static View page(Activity home) {
        ViewPager pager = home.findViewById(R.id.vp_news);
        // The pager's adapter gives the fragment at the current item; its view is the channel page
        // shown.
        return ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }
}
