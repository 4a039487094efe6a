/*
 * Opens the 人民日报 column from the home screen through AppHost against a BackendStandIn server. It
 * checks the column's title and the two news rows in the list the channel builds. Tapping a row is
 * checked to open PeoplesDailyDetailActivity with that row's title, a page address on the same
 * server, and a progress bar that goes away once the page reports loaded.
 */
package com.galvovex.product.home.ui.newsFragments;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.PeoplesDailyDetailActivity;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.server.BackendStandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The 人民日报 channel: the stream SDK's list under the column's title, an item in the app's detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class PeoplesDailyNewsFragmentTest {

    /**
     * Assigned by the test before anything else, so stopBackend has a server to stop.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theStreamListsItsNewsAndAnItemOpensInTheDetailPage() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "人民日报"));
        View page = page(home);
        assertEquals("人民日报精选", ((TextView) page.findViewById(R.id.tv_living_title)).getText().toString());
        // The stream's ListView is the first child of container_people and has no id of its own.
        ListView stream = (ListView) ((ViewGroup) page.findViewById(R.id.container_people)).getChildAt(0);
        // texts reads the android.R.id.text1 view of each row in order, so both titles and their
        // order are checked.
        assertEquals(Arrays.asList("全国冬季农业生产有序推进", "多地开通冰雪旅游专列"), texts(stream, android.R.id.text1));

        // tapItem taps the row carrying that text and returns the activity then in front.
        Activity detail = host.tapItem(stream, "多地开通冰雪旅游专列");
        assertTrue(detail instanceof PeoplesDailyDetailActivity);
        assertEquals("多地开通冰雪旅游专列", ((TextView) detail.findViewById(R.id.tv_home_title)).getText().toString());
        WebView web = detail.findViewById(R.id.peoples_daily_webview);
        // getOriginalUrl gives the address the detail WebView was first asked to load.
        assertEquals("http://127.0.0.1:18080/page/rmrb-20202.html", web.getOriginalUrl());
        // The progress bar is GONE only after the host reports the page as finished.
        host.pageLoaded(web);
        assertEquals(View.GONE, detail.findViewById(R.id.peoples_daily_progress).getVisibility());
    }

    /** The channel page in front. */
    private static View page(Activity home) {
        ViewPager pager = home.findViewById(R.id.vp_news);
        return ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }
}
