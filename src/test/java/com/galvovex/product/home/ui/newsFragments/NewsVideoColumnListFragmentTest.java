/*
 * Checks the 视频 bottom-bar tab, whose ListView rows each hold a JCVideoPlayerStandard. Each row's
 * texts give the length, the title and its counts. Playing in a row drives that row's VideoView,
 * and playback is simulated by registering a 30 s clip with ShadowMediaPlayer, calling the
 * prepared listener by hand and seeking. Further taps pause and resume it, and starting another
 * row stops the first. A praise is sent once and counted, and the second tap opens the video's
 * page. Rows are found by title among the visible children, so the short 640dp screen matters.
 */
package com.galvovex.product.home.ui.newsFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.VideoView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.server.BackendStandIn;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

/**
 * The 视频 tab of the bottom bar (a style-203 column): its videos newest first, each a player in
 * its row that plays in place, shows its progress against the video's length and pauses; a
 * praise is counted once, and then leads to the video's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewsVideoColumnListFragmentTest {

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
    public void theVideoTabListsItsVideosThatPlayInTheirRowsAndPause() throws Exception {
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "视频");
        // The video tab's list is the first ListView under the container.
        ListView list = AppHost.find(home.findViewById(R.id.container), ListView.class);
        // newest first, each row's player with the title and, over its cover, the length; then
        // the comment and praise counts
        assertEquals(Arrays.asList("01:35", "冰灯点亮夜空"), AppHost.texts(row(list, "冰灯点亮夜空"), 0));
        // Length over the cover, title, then comment count 3 and praise count 2.
        assertEquals(Arrays.asList("00:30", "雪中故宫", "3", "2"), AppHost.texts(row(list, "雪中故宫"), 0));

        // the second one's start button plays its video in the row
        JCVideoPlayerStandard player = AppHost.find(row(list, "雪中故宫"), JCVideoPlayerStandard.class);
        host.tap(player.aE);
        // Playback in the row runs through a VideoView inside the player, whose shadow records
        // path and state.
        VideoView view = AppHost.find(player, VideoView.class);
        assertEquals("http://127.0.0.1:18080/media/palace.mp4", shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // the platform player has the 30 s clip ready, and is 12 s in a moment later
        String clip = "http://127.0.0.1:18080/media/palace.mp4";
        // Registering the clip with a 30000 ms length lets prepare() on a MediaPlayer for the same
        // path succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip, null), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(clip);
        media.prepare();
        shadowOf(view).setDuration(30000);
        // The shadow VideoView never prepares by itself, so its listener is called here with the
        // prepared player, and the row's player reads the 30 s length from it.
        shadowOf(view).getOnPreparedListener().onPrepared(media);
        view.seekTo(12000);
        // Idling the main looper for a second lets the player's progress updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppHost.texts(player, 0).containsAll(Arrays.asList("00:12", "00:30")));
        // 12000 ms of 30000 ms is 0.4, shown as 40.
        assertEquals(40, player.F.getProgress());

        // the button pauses and plays on
        host.tap(player.aE);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
        host.tap(player.aE);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // starting the first one stops the second
        host.tap(AppHost.find(row(list, "冰灯点亮夜空"), JCVideoPlayerStandard.class).aE);
        // Only one row plays at a time: the first row's start stops the second's VideoView.
        assertEquals(ShadowVideoView.STOP, shadowOf(view).getCurrentVideoState());

        // a praise is sent and counted; a second tap on it opens the video's own page instead
        host.tap(row(list, "雪中故宫").findViewById(R.id.layout_video_praise));
        assertTrue(backend.received.toString(), backend.received.stream().anyMatch(r -> r.startsWith("event ") && r.contains("19501")));
        // The praise count goes from 2 to 3, counted once.
        assertEquals(Arrays.asList("3"), AppHost.texts(row(list, "雪中故宫"), R.id.tv_video_praise_num));
        Activity detail = host.tap(row(list, "雪中故宫").findViewById(R.id.layout_video_praise));
        assertEquals(DetailVideoActivity.class, detail.getClass());
        // The intent carries the same id that the praise event sent.
        assertEquals(19501, detail.getIntent().getIntExtra("news_id", 0));
    }

    /** The list's row whose player shows the title. */
    private static View row(ListView list, String title) {
        // Only laid-out children are searched, so the row must be on screen, or the test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i), 0).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
