/*
 * Opens the 推荐 channel against a BackendStandIn and lays out every row of its list. It then
 * compares the no-image titles in order: three fresh recommendations followed by history entries
 * 20 down to 4. After scrolling to the end it expects history entries 3 down to 1 to be appended.
 * history builds those expected titles counting down.
 */
package com.galvovex.product.home.presenter;

import static com.galvovex.product.home.ui.ListScreens.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recommend channel (style -1): fresh recommendations, then the history page by page. */
@RunWith(RobolectricTestRunner.class)
public class HomeColumnPresenterTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theRecommendChannelShowsRecommendationsThenTheirHistory() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListScreens.tap(host, home.getWindow().getDecorView(), "推荐");
        AbsListView list = ListScreens.channelPage(home).findViewById(R.id.newslist_fragment);
        ListScreens.showAllRows(list);

        // Kept mutable because the second check extends the same list instead of building a new
        // one.
        List<String> expected = new ArrayList<>(Arrays.asList("跨年活动安排公布", "社区食堂扩至百家", "智慧停车上线试运行"));
        expected.addAll(history(20, 4));
        // First page: 3 recommendations plus 往期推荐20…往期推荐4, which is 17 history titles, 20 rows in
        // all.
        assertEquals(expected, texts(list, R.id.news_item_title_no_img));

        ListScreens.scrollToEnd(host, list);
        expected.addAll(history(3, 1));
        // By now expected ends with 往期推荐3, 2 and 1, and the awaited list must match it in full, so
        // earlier rows must not be lost or repeated.
        assertEquals(expected, ListScreens.awaitTexts(host, list, R.id.news_item_title_no_img, expected));
    }

    /**
     * Counts down inclusively; history(20, 4) gives 往期推荐20 through 往期推荐4, and from < to gives an
     * empty list.
     */
    private static List<String> history(int from, int to) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i >= to; i--) {
            titles.add("往期推荐" + i);
        }
        return titles;
    }
}
