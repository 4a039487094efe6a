/*
 * Opens the 电视 tab and checks its channel list, then taps a channel and decodes the channel page's
 * data parameter. It then opens the 广播 tab, whose H5 page is driven through page links: play and
 * stop take and release the fragment's wake lock, and the share link opens a popup. shown() walks
 * the fragment tree for the instance of a class that is visible and shown, since the pager keeps
 * other pages' fragments alive. BackendStandIn is started before each test and stopped after it,
 * and the test reads its checked log for the getTvChannel lookup.
 */
package com.galvovex.product.tvOrbroadcast.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.widget.ListViewOfNews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The TV channel (电视, style 228) lists the site's TV channels and opens a channel's page; the
 * radio channel (广播, style 229) is bound to one channel and shows its page, whose play, stop and
 * share links the app answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TVColumnMoreChannelsFragmentTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // Started in @Before, so the backend is running before AppHost builds the home screen.
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void tvChannelsListAndOpenTheirPageAndRadioPagePlaysStopsAndShares() throws Exception {
        AppHost host = new AppHost();
        Activity home = host.toHome();
        View tabs = home.findViewById(R.id.main_column_indicator);

        // 电视: the TV channels (type 0) only, each with what is on when the server says
        host.tap(AppHost.find(tabs, "电视"));
        TVColumnMoreChannelsFragment tv = shown(home, TVColumnMoreChannelsFragment.class);
        ListViewOfNews list = tv.getView().findViewById(R.id.listview_tv_morechannel);
        assertEquals(Arrays.asList("新闻综合", "都市频道"), AppHost.texts(list, R.id.tv_channel_name));
        // Two channels but one programme line: only the channel the server gives a programme for
        // shows one.
        assertEquals(Arrays.asList("正在播出：晚间新闻"), AppHost.texts(list, R.id.tv_channel_program));
        // The error layout stays hidden when the list loaded.
        assertEquals(View.GONE, tv.getView().findViewById(R.id.layout_tv_error).getVisibility());

        // a channel opens its page on the column screen, for that channel
        Activity page = host.tap(row(list, "都市频道"));
        // The channel page is a new activity, not a fragment swapped into home.
        assertTrue(page != home);
        TVColumnChannelDetailH5Fragment detail = shown(page, TVColumnChannelDetailH5Fragment.class);
        WebView web = detail.getView().findViewById(R.id.webview_tv);
        // indexOf finds the position of "?"; adding 6 skips the six characters "?data=", leaving
        // the Base64 payload.
        String data = web.getOriginalUrl().substring(web.getOriginalUrl().indexOf("?data=") + 6);
        // The payload is Base64, decoded as UTF-8 JSON.
        String json = new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT), "UTF-8");
        // The JSON names the tapped channel, with isShare 0 for viewing rather than sharing.
        assertTrue(json, json.contains("\"channel\":19002") && json.contains("\"isShare\":0"));
        page.onBackPressed();
        // Settles after going back so home is in front before the next tab is tapped.
        host.settle();

        // 广播: bound to 交通广播, its page straight away; play holds the screen on, stop lets it go
        host.tap(AppHost.find(tabs, "广播"));
        TVColumnChannelDetailH5Fragment radio = shown(home, TVColumnChannelDetailH5Fragment.class);
        web = radio.getView().findViewById(R.id.webview_tv);
        host.pageLoaded(web);
        // After the page load, the app calls isNight(false) on the page, and that is the last URL
        // the WebView loaded.
        assertEquals("javascript:isNight(false)", shadowOf(web).getLastLoadedUrl());
        host.pageCalls(web, "channel:///play");
        // wakeLock is private and read by reflection, so renaming the field breaks this test.
        java.lang.reflect.Field held = TVColumnChannelDetailH5Fragment.class.getDeclaredField("wakeLock");
        held.setAccessible(true);
        PowerManager.WakeLock lock = (PowerManager.WakeLock) held.get(radio);
        assertTrue(lock.isHeld());
        host.pageCalls(web, "channel:///stop");
        // Stopping releases the same lock that play acquired.
        assertFalse(lock.isHeld());

        // share: the channel's name from getTvChannel, the page's share address (isShare 1)
        host.pageCalls(web, "channelshare:///");
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // getTvChannel shows up in the backend's checked log, separate from received.
        assertTrue(backend.checked.stream().anyMatch(c -> c.startsWith("getTvChannel ")));
        // The share URL begins directly with the data query, with no address before it.
        assertTrue(radio.getShareUrl().startsWith("?data="));
    }

    /** The row of the list that shows the text. */
    static View row(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i), 0).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            T found = find(f, type);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(Fragment f, Class<T> type) {
        // Fragments kept alive by a pager can match the class, so the user-visible hint and an
        // attached view that is shown select the one in front.
        if (type.isInstance(f) && f.getUserVisibleHint() && f.getView() != null && f.getView().isShown()) {
            return (T) f;
        }
        // The fragment itself does not qualify, so its child fragments are searched recursively.
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
