/*
 * Drives the app from home into the hot channel, opens a special topic from its list, and follows
 * one sub-column's "more" link into the full column list. Each step reads the shown row titles
 * through ListScreens, so showAllRows must run before a read, or rows beyond the normal height are
 * missing. The final scroll to the end asks for the next page. awaitTexts waits for it because the
 * answer may come after the app has settled.
 */
package com.galvovex.product.home.ui;

import static com.galvovex.product.home.ui.ListScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A special's sub-column shown in full from its "more" link, paged to its end. */
@RunWith(RobolectricTestRunner.class)
public class HomeColumnNewsListActivityTest {

    /**
     * Started inside the test and stopped after it, so each run gets its own backend.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aSpecialsSubColumnListsAllItsArticlesPageByPage() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListScreens.tap(host, home.getWindow().getDecorView(), "热点");
        AbsListView channel = ListScreens.channelPage(home).findViewById(R.id.newslist_fragment);
        ListScreens.showAllRows(channel);

        Activity special = ListScreens.tap(host, channel, "冬季专题：出行与供暖");
        assertTrue(special instanceof XHSpecialActivity);
        View page = special.getWindow().getDecorView();
        ListScreens.showAllRows((AbsListView) special.findViewById(R.id.special_activity_lv));
        // The special page lists only part of each sub-column here: three travel items and one
        // heating item.
        assertEquals(Arrays.asList("出行提示22", "出行提示21", "出行提示20", "供暖热线开通"),
                texts(page, R.id.news_item_title_no_img));

        View travel = ListScreens.find(page, "出行");
        // Climbs from the sub-column's title up its parents until a view holds a special_more
        // link, so the link tapped belongs to this sub-column and not another.
        while (travel.findViewById(R.id.special_more) == null) {
            travel = (View) travel.getParent();
        }
        Activity all = host.tap(travel.findViewById(R.id.special_more));

        assertTrue(all instanceof HomeColumnNewsListActivity);
        AbsListView list = all.findViewById(R.id.lv_home_service_newlist);
        ListScreens.showAllRows(list);
        // The first page holds titles 22 down to 3, twenty rows. Scrolling to the end appends 2
        // and 1.
        assertEquals(titles(22, 3), texts(list, R.id.news_item_title_no_img));
        ListScreens.scrollToEnd(host, list);
        assertEquals(titles(22, 1), ListScreens.awaitTexts(host, list, R.id.news_item_title_no_img, titles(22, 1)));
    }

    /**
     * Builds titles counting down, both ends included: titles(22, 3) gives 20 entries, and a from
     * below to gives an empty list.
     */
    private static List<String> titles(int from, int to) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i >= to; i--) {
            titles.add("出行提示" + i);
        }
        return titles;
    }
}
