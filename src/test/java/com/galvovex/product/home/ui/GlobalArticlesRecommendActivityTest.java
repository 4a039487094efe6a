/*
 * Opens the 热点 channel and finds the list row holding the module titled 热点推荐. It taps that row's
 * show_more and checks that GlobalArticlesRecommendActivity lists the module's articles 12 down to
 * 3. After scrolling to the end it expects the full list, 12 down to 1. titles builds the expected
 * titles counting down.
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
import java.util.List;

/** A module inserted in a channel's list, and its "more" page of all the module's articles. */
@RunWith(RobolectricTestRunner.class)
public class GlobalArticlesRecommendActivityTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theModulesMoreOpensItsArticlesPagedToTheEnd() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListScreens.tap(host, home.getWindow().getDecorView(), "热点");
        AbsListView channel = ListScreens.channelPage(home).findViewById(R.id.newslist_fragment);
        ListScreens.showAllRows(channel);

        View title = ListScreens.find(channel, "热点推荐");
        View module = title;
        // Climbs from the title to the list's direct child, the row for the whole module, so
        // show_more is looked up only inside that module's row.
        while (module.getParent() != channel) {
            module = (View) module.getParent();
        }
        ListScreens.pause();
        Activity more = host.tap(module.findViewById(R.id.show_more));

        assertTrue(more instanceof GlobalArticlesRecommendActivity);
        AbsListView list = more.findViewById(R.id.newslist_articles_recommend);
        ListScreens.showAllRows(list);
        // The first page holds 10 articles, 热点推荐第12条 down to 热点推荐第3条.
        assertEquals(titles(12, 3), texts(list, R.id.news_item_title_no_img));

        ListScreens.scrollToEnd(host, list);
        // Scrolling to the end must append the last two, giving all twelve in descending order
        // with none repeated.
        assertEquals(titles(12, 1), ListScreens.awaitTexts(host, list, R.id.news_item_title_no_img, titles(12, 1)));
    }

    /**
     * Inclusive countdown; titles(12, 3) yields 10 strings.
     */
    private static List<String> titles(int from, int to) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i >= to; i--) {
            titles.add("热点推荐第" + i + "条");
        }
        return titles;
    }
}
