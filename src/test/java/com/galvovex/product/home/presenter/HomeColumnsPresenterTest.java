/*
 * Checks that the user's order of the home channel tabs is dropped whenever the cached server
 * column ids, or a column's appShow flag, no longer match what was saved when the order was made.
 * The test records the server's order and moves the last tab to second place. It then alters the
 * cache in two different ways, relaunching with a fresh AppHost after each, and expects the
 * server's order back both times. moveLastChannelSecond performs the move through the edit popup
 * and asserts that the tabs changed as predicted.
 */
package com.galvovex.product.home.presenter;

import static com.galvovex.product.home.ui.newsFragments.NewsViewPagerFragmentTest.pagerFragment;
import static com.galvovex.product.home.ui.newsFragments.NewsViewPagerFragmentTest.tabs;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.view.ItemTouchCallback;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.welcome.beans.ColumnsResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** The user's channel order against the server's column list at the next start. */
@RunWith(RobolectricTestRunner.class)
public class HomeColumnsPresenterTest {

    /**
     * Cache keys the app reads at start; the test writes them directly to make the saved state
     * differ from what the server serves.
     */
    private static final String SERVER_IDS = "cache_backstage_columns_10_siteID_1";
    private static final String UNSELECTED = "cache_unselected_columns_10_siteID_1";

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aChangedServerListOrAChangedAppShowResetsTheUsersOrder() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        List<String> serverOrder = tabs(home);
        moveLastChannelSecond(host, home);
        CacheManager cache = CacheManager.get(RuntimeEnvironment.getApplication());

        // the server's list had other columns when the user ordered them
        cache.putString(SERVER_IDS, "11,12,15");
        // A new AppHost launches the app again over the cache left by the first run.
        host = new AppHost();
        home = host.launch();
        assertEquals(serverOrder, tabs(home));

        moveLastChannelSecond(host, home);
        // same ids, but 国际 was shown by default then
        ColumnsResponse unselected = (ColumnsResponse) cache.getObject(UNSELECTED);
        // appShow is written by reflection directly on the cached Column objects.
        Field appShow = Column.class.getDeclaredField("appShow");
        appShow.setAccessible(true);
        // Only column 40 is changed; every other cached column keeps its saved values.
        for (Column c : unselected.columns) {
            if (c.getColumnId() == 40) {
                appShow.setInt(c, 1);
            }
        }
        // Written back so the next launch reads the altered entry.
        cache.putObject(UNSELECTED, unselected);
        assertEquals(serverOrder, tabs(new AppHost().launch()));
    }

    /** Drags the last channel over the second in the edit popup and closes it. */
    private static void moveLastChannelSecond(AppHost host, Activity home) throws Exception {
        List<String> moved = tabs(home);
        host.tap(home.findViewById(R.id.rl_news_subcribe));
        View popup = pagerFragment(home).popupView;
        RecyclerView grid = popup.findViewById(R.id.recy);
        // onMove is called directly instead of a drag gesture. Adapter positions are one above tab
        // indexes: with 5 tabs, the last tab (index 4) is at position 5 and the second tab (index
        // 1) is at position 2.
        new ItemTouchCallback().onMove(grid, grid.findViewHolderForAdapterPosition(moved.size()),
                grid.findViewHolderForAdapterPosition(2));
        // Tapping the popup's own rl_news_subcribe closes it so the new order reaches the tabs.
        host.tap(popup.findViewById(R.id.rl_news_subcribe));
        // The predicted order moves the last entry to index 1, so [A, B, C, D] becomes [A, D, B,
        // C].
        moved.add(1, moved.remove(moved.size() - 1));
        assertEquals(moved, tabs(home));
    }
}
