/*
 * Drives the short-video channel end to end on a phone-sized screen, with a BackendStandIn started
 * before each test and stopped after it. The test checks the first page of cards and a load-more,
 * then opens the one-a-screen list on a tapped card. It drives that card's VideoView through
 * Robolectric shadows to confirm play and pause, then refreshes the list and pages it. find
 * locates the first shown view of a type, depth first.
 */
package com.galvovex.product.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

/**
 * The short-video channel (短视频, a style-203 column with tvStyle): its cards a page at a time,
 * a card opens the videos one a screen, the tapped one playing; the player pauses and plays on;
 * the videos start anew from the newest when pulled down, and load the next page when pulled up
 * at their end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ListVideoActivityTest {

    /**
     * A fresh server for each test, so articles added in one test never reach another.
     */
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
    public void shortVideosLoadMoreAndOpenOneAScreenThatPlaysAndPauses() throws Exception {
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "短视频"));
        View page = ListScreens.channelPage(home);
        RecyclerView cards = page.findViewById(R.id.recyclerViewVideo);
        // Five cards on the first page, with the two titles checked below first.
        assertEquals(5, cards.getAdapter().getItemCount());
        assertEquals(Arrays.asList("短视频：江面冬泳", "短视频：雪后公园"),
                AppHost.texts(cards, R.id.tv_card_video_item).subList(0, 2));

        // the rest when the cards are pulled up at their end
        host.drag(page.findViewById(R.id.refreshLayout), cards.getChildAt(cards.getChildCount() - 1), -600);
        // Seven after the drag: the pull-up appends the remaining two to the first five.
        assertEquals(7, cards.getAdapter().getItemCount());

        // a card opens the list of videos on the tapped one, which plays
        Activity videos = ListScreens.tap(host, cards, "短视频：雪后公园");
        assertTrue(videos instanceof ListVideoActivity);
        RecyclerView list = videos.findViewById(R.id.recyclerview_list_video);
        // The opened list holds the same seven videos as the channel.
        assertEquals(7, list.getAdapter().getItemCount());
        // The first shown MyVideoPlayer in the list's tree, searched depth first.
        MyVideoPlayer player = find(list, MyVideoPlayer.class);
        if (player.aD.isShown()) {
            // off Wi-Fi the player first asks
            host.tap(AppHost.find(player.aD, "继续播放"));
        }
        VideoView view = find(player, VideoView.class);
        // The player for the tapped second card was given clip6 and has already started it.
        assertEquals("http://127.0.0.1:18080/media/clip6.mp4", shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // the platform player has the clip ready
        String clip = "http://127.0.0.1:18080/media/clip6.mp4";
        // MediaInfo(30000, 0) gives the clip a 30 s duration and no preparation delay, so prepare
        // returns at once. onPrepared is then called by hand so the player runs its prepared path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip, null), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(clip);
        media.prepare();
        shadowOf(view).getOnPreparedListener().onPrepared(media);
        // Two taps on aE toggle the state: START to PAUSE, then back to START.
        host.tap(player.aE);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
        host.tap(player.aE);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        // pulled down at its first video, the list starts anew from the newest, one just published
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 25, \"fileId\": 19510, \"articleType\": 2, \"title\": \"短视频：冰上龙舟\","
                + " \"publishtime\": \"2026-12-14 09:10:00\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0,"
                + " \"videoUrl\": \"http://127.0.0.1:18080/media/clip10.mp4\"}"));
        View pull = videos.findViewById(R.id.refreshLayout_list_video);
        // scrollToPosition followed by settle lets layout run, so getChildAt(0) is the first video
        // when the drag begins. A positive distance pulls down.
        list.scrollToPosition(0);
        host.settle();
        host.drag(pull, list.getChildAt(0), 600);
        // The refresh replaces the seven with one fresh page of five, with the new article at its
        // head.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("短视频：冰上龙舟", AppHost.texts(list.getChildAt(0), R.id.tv_title).get(0));
        // pulled up at its last video, the next page after it
        list.scrollToPosition(4);
        host.settle();
        host.drag(pull, list.getChildAt(0), -600);
        // With the added article the column now holds eight videos, so loading after the fifth
        // brings the remaining three: 5 + 3 = 8.
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
