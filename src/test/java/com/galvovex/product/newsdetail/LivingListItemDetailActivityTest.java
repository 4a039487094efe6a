/*
 * Walks a live from the 直播 channel through its message list, one attachment video, a pull for new
 * messages, the online count and praise, and finally going back. The backend is started before
 * each test and stopped after it. Requests the app sends are read from backend.received, and
 * lookups from backend.checked. The order matters: the older page is loaded before the pull, and
 * the live is left only at the end, so the leave request is the last thing checked.
 */
package com.galvovex.product.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A live in progress from the 直播 channel: its messages newest first, older ones a page at a
 * time, new ones on a pull; the reader joins it (online count) and leaves it on going back; praise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class LivingListItemDetailActivityTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aLiveShowsItsMessagesPagedOldAndNewCountsItsReadersAndTakesAPraise() throws Exception {
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "直播"));
        // The live's row in the channel page opens the live's detail screen.
        Activity live = ListScreens.tap(host, ListScreens.channelPage(home), "直播：冬泳挑战赛");
        assertTrue(live instanceof LivingListItemDetailActivity);

        // the newest page of 20, then the two older ones when the list reaches its end
        AbsListView messages = live.findViewById(R.id.see_detail_living_list);
        ListScreens.showAllRows(messages);
        List<String> shown = ListScreens.texts(messages, R.id.see_detail_living_list_item_comment_content);
        // The live has 22 messages numbered by relay leg, and the newest page of 20 holds legs 22
        // down to 3, newest first.
        assertEquals(20, shown.size());
        assertEquals("第22棒选手入水", shown.get(0));
        assertEquals("第3棒选手入水", shown.get(19));
        // the newest message's video, beside its picture, opens in the video screen
        Activity video = host.tapItem(find(messages, android.widget.GridView.class), 1);
        assertTrue(video instanceof com.galvovex.product.activity.VideoViewActivity);
        android.widget.VideoView player = video.findViewById(R.id.show_video_view);
        // The video screen plays the message's video address, read through the VideoView's shadow.
        assertEquals("http://127.0.0.1:18080/media/swim.mp4", org.robolectric.Shadows.shadowOf(player).getVideoURIString());
        video.onBackPressed();
        // Lets the finish run so the live is in front again before its list is scrolled.
        host.settle();
        // Reaching the end of the list is what asks for the older page.
        ListScreens.scrollToEnd(host, messages);
        // Going back to the top before reading makes shown.get(0) the newest message again.
        messages.setSelection(0);
        ListScreens.showAllRows(messages);
        shown = ListScreens.texts(messages, R.id.see_detail_living_list_item_comment_content);
        // 22 rows, the 20 first shown plus the 2 older ones, with leg 1 last.
        assertEquals(22, shown.size());
        assertEquals("第1棒选手入水", shown.get(21));

        // a message the reporter posts comes on top with a pull
        JsonObject posted = new JsonObject();
        // liveID 19100 ties the message to this live, and fileId 19133 is a new message id.
        posted.addProperty("liveID", 19100);
        posted.addProperty("fileId", 19133);
        posted.addProperty("content", "颁奖仪式开始");
        posted.addProperty("publishtime", "2026-12-14 09:00:00");
        posted.addProperty("user", "现场记者");
        // An empty attachments array gives the message no pictures or video.
        posted.add("attachments", new com.google.gson.JsonArray());
        backend.list("liveMessages").add(posted);
        ListScreens.pullDown(host, messages);
        ListScreens.showAllRows(messages);
        shown = ListScreens.texts(messages, R.id.see_detail_living_list_item_comment_content);
        assertEquals("颁奖仪式开始", shown.get(0));
        // The pull reloads the newest page rather than adding to the list, so of the 23 messages
        // only the 20 newest remain, with the new one first.
        assertEquals(20, shown.size());

        // joined: one reader online; the live's counts asked for
        assertTrue(backend.received.contains("live/user/add id=19100"));
        // One reader online, the one who joined by opening the live.
        assertEquals("在线人数1", ((TextView) live.findViewById(R.id.textview_live_onlinepeoples)).getText().toString());
        assertTrue(backend.checked.stream().anyMatch(c -> c.startsWith("counts ")));

        // praise: sent as an event, the button turns to praised
        host.tap(live.findViewById(R.id.img_detail_praise));
        assertEquals(live.getString(R.string.prise_sucess), ShadowToast.getTextOfLatestToast());
        // The praised button is shown in place of the praise button.
        assertTrue(live.findViewById(R.id.img_detail_praise_cancle).isShown());
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("event ")));

        // back on the home screen the reader leaves the live
        live.onBackPressed();
        host.settle();
        // The leave request carries the same id as the join request.
        assertTrue(backend.received.contains("live/user/del id=19100"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends android.view.View> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // No shown view of the type under the root.
        return null;
    }
}
