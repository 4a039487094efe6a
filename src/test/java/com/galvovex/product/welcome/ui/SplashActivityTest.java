/*
 * Robolectric tests that drive the app's start through AppHost while BackendStandIn.start() serves
 * the replies, checking which screen or dialog each path reaches. The cases are: a first start
 * with the agreement accepted, declining it twice, a later start offline, and a start with neither
 * backend nor cache. Each backend is stored in the backend field, so the @After method stops it
 * even when an assertion fails.
 */
package com.galvovex.product.welcome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.activity.HelpActivity;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The program's start, from the launcher through the agreement to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // The last test starts without a backend, and the offline test stops its own backend and
        // clears the field.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void acceptingTheAgreementLeadsThroughTheGuideToTheStandInsColumnsAndArticles() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        host.launch();
        Dialog agreement = host.dialog();
        assertNotNull("the first start asks for the agreement", agreement);

        // Accepting the agreement opens the guide, which enterFromGuide leaves.
        Activity screen = host.tap(agreement.findViewById(R.id.positiveButton));
        assertTrue(screen instanceof HelpActivity);
        screen = enterFromGuide(host);

        assertTrue(screen instanceof HomeActivity);
        // The bottom bar's four visible labels, in order, show that the home screen was built from
        // the columns the backend served.
        assertEquals(Arrays.asList("首页", "视频", "服务", "我的"),
                texts(screen.findViewById(R.id.gv_home_bottom), R.id.left_item));
        // the first channel's two newest articles, in its carousel
        assertTrue(AppHost.texts(screen.findViewById(R.id.newslist_fragment), R.id.title)
                .containsAll(Arrays.asList("全市学校寒假安排公布", "直播：新年音乐会")));

        // the icon tapped again while the app runs: the splash brought to the front goes, the home stays
        android.content.Intent again = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .addFlags(android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The == check proves that the relaunch brings the existing HomeActivity back instead of a
        // new screen. The message names whatever activity came up instead.
        Activity shownAgain = host.open(again);
        assertTrue(String.valueOf(shownAgain), screen == shownAgain);
    }

    @Test
    public void decliningTheAgreementTwiceClosesTheApp() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity splash = host.launch();
        // The first decline does not close the app; it only shows a tip dialog, recognised by a
        // fixed phrase in its text.
        host.tap(host.dialog().findViewById(R.id.negativeButton));
        Dialog tip = host.dialog();
        assertNotNull("declining explains what the agreement is for", tip);
        assertTrue(((TextView) tip.findViewById(R.id.tv_service_tip_msg)).getText().toString().contains("个人信息保护引导"));

        host.tap(tip.findViewById(R.id.service_tip_negativeButton));
        // A second decline, in the tip dialog, finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineTheCachedConfigAndColumnsStartTheApp() throws Exception {
        backend = BackendStandIn.start();
        AppHost first = new AppHost();
        // A full first start stores the accepted agreement, config and columns that the second
        // start must reuse.
        first.toHome();
        backend.stop();
        backend = null;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the second launch has to start from what the first one
        // stored.
        shadowOf(cm).setActiveNetworkInfo(null);

        AppHost again = new AppHost();
        Activity screen = again.launch();

        // A fresh AppHost shares the stored application state, so the earlier acceptance means no
        // dialog appears.
        assertNull("the agreement was accepted before", again.dialog());
        assertTrue(screen instanceof HomeActivity);
        assertEquals(Arrays.asList("首页", "视频", "服务", "我的"),
                texts(screen.findViewById(R.id.gv_home_bottom), R.id.left_item));
    }

    @Test
    public void withoutStandInOrCacheTheErrorLayoutRetriesTheStart() throws Exception {
        AppHost host = new AppHost();
        Activity splash = host.launch();
        View error = splash.findViewById(R.id.layout_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(host.dialog());

        backend = BackendStandIn.start();
        // The backend comes up only now, so the tap on the error layout must rerun the whole
        // start, hide the layout and reach the agreement.
        host.tap(error);

        assertEquals(View.GONE, error.getVisibility());
        assertNotNull("the retried start reaches the agreement", host.dialog());
    }

    private static Activity enterFromGuide(AppHost host) throws Exception {
        ViewPager pager = host.current().findViewById(R.id.pager);
        // Jumps straight to the last guide page, where the finish button is looked up.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        return host.tap(host.current().findViewById(R.id.imgbutton_help_finish));
    }

    /** The texts of the given view in each item of the list, in order. */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Items whose label view is missing or not shown are left out, so they don't count
            // toward the expected labels.
            if (text != null && text.isShown()) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
