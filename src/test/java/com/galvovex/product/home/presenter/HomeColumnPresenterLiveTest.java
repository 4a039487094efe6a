/*
 * Starts a BackendStandIn, brings the app to its home screen through AppHost and opens the 直播
 * channel tab. It then checks the coming-lives block by reading the visible texts of the home
 * window in tree order. Finally it opens one notice and checks the fields of its live page.
 * collect walks the view tree depth first, so the texts list follows layout order, and text reads
 * one TextView by id. The backend is stopped after each test, but only if the test got far enough
 * to start it.
 */
package com.galvovex.product.home.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The live column's notices of coming lives (liveComing), and the live page a notice opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeColumnPresenterLiveTest {

    /**
     * Stays null if the test fails before BackendStandIn.start returns, which is why stopBackend
     * checks it.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theLiveColumnShowsTheComingLivesSoonestFirst() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // the live column is a channel tab of the home news tab
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "直播"));

        List<String> texts = new ArrayList<>();
        collect(home.getWindow().getDecorView(), texts);
        // If the heading is missing, indexOf gives -1 and the subList call below throws, so the
        // test fails there rather than at the comparison.
        int heading = texts.indexOf("直播预告");
        // the ended live (status 2) is not among them
        assertEquals(Arrays.asList("直播预告", "图文", "市政府新闻发布会", "12-20 10:00", "视频", "跨年灯光秀现场直播", "12-31 22:00"),
                texts.subList(heading, heading + 7));

        // a notice opens its live page: the coming live's title, what it is about and when it starts
        Activity live = ListScreens.tap(host, home.getWindow().getDecorView(), "市政府新闻发布会");
        assertTrue(live instanceof LivingListItemDetailActivity);
        assertEquals(Arrays.asList("市政府新闻发布会", "通报今冬供暖保障情况。", "直播将开始"),
                Arrays.asList(text(live, R.id.live_title), text(live, R.id.live_info), text(live, R.id.livestatus)));
        // Only the prefix is compared, so the time that follows it is not fixed by the test.
        assertTrue(text(live, R.id.living_start_time).startsWith("开始直播时间:"));
        // the reader leaves it: the page stops asking for its online count
        live.onBackPressed();
        // Lets the work queued by leaving the page run before the test ends and the backend is
        // stopped.
        host.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void collect(View v, List<String> texts) {
        // A view that is not shown is skipped together with its children, so texts from tabs that
        // are not on screen stay out of the list.
        if (!v.isShown()) {
            return;
        }
        // Empty TextViews are left out, so blank entries cannot shift the seven-item window taken
        // after the heading.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
