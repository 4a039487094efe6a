/*
 * Adds an article whose text embeds a video and opens it from the home news list. The page is then
 * made to ask for the clip, and the test checks that MyVideoPlayerView plays it over the page. The
 * platform player and VideoView are Robolectric shadows, so the test supplies the clip's duration,
 * calls the prepared listener itself, and runs the main looper while waiting for the position
 * update. webView finds the page even before it is shown.
 */
package com.galvovex.product.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.newsdetail.NewsDetailService;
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

/**
 * The article page's own player: a video in the text plays in MyVideoPlayerView over the page,
 * its length and progress taken from the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyVideoPlayerViewTest {

    /**
     * Started fresh for each test, so the article and detail added here reach no other test.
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
    public void aVideoInAnArticlePlaysWithItsLengthAndProgress() throws Exception {
        // the newest article, first in 要闻's carousel after the ad, has a video in its text
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": 19520, \"articleType\": 0, \"title\": \"冰雪节今晚开幕\","
                + " \"publishtime\": \"2026-12-14 10:00:00\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
        // Matched to the article by fileId 19520. Its content holds a video element pointing at
        // the clip that the player is later expected to receive.
        backend.list("articleDetails").add(new JsonParser().parse("{\"fileId\": 19520, \"content\": \"<p>开幕式现场。</p>"
                + "<video src='http://127.0.0.1:18080/media/icefest.mp4'></video>\"}"));
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.swipe(home.findViewById(R.id.viewpager), -300);
        Activity detail = ListScreens.tap(host, home.findViewById(R.id.newslist_fragment), "冰雪节今晚开幕");
        assertEquals(NewsDetailService.NewsDetailActivity.class, detail.getClass());
        // Searched without regard to visibility, since the page stays hidden until loaded;
        // pageLoaded then completes the load.
        WebView web = webView(detail.getWindow().getDecorView());
        host.pageLoaded(web);

        // the page's video plays in the player over it
        String clip = "http://127.0.0.1:18080/media/icefest.mp4";
        host.pageCalls(web, "video:///" + clip);
        MyVideoPlayerView player = AppHost.find(detail.getWindow().getDecorView(), MyVideoPlayerView.class);
        VideoView view = player.getVideoPlayer();
        // The player receives exactly the clip address the page passed.
        assertEquals(clip, shadowOf(view).getVideoPath());
        // the platform player has the 30 s clip ready: its length shows
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip, null), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(clip);
        media.prepare();
        // setDuration makes the shadow view report 30000 ms, which formats as 00:30.
        shadowOf(view).setDuration(30000);
        shadowOf(view).getOnPreparedListener().onPrepared(media);
        assertEquals("00:30", AppHost.texts(player, R.id.player_duration).get(0));

        // play: 12 s in, the bar stands at 12 of the 30 s
        host.tap(player.findViewById(R.id.player_button_play));
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        // Seeks on the view directly. The player learns the new position only at its next periodic
        // check.
        view.seekTo(12000);
        // the player looks at the position once a second
        for (int i = 0; i < 50 && !AppHost.texts(player, R.id.playe_now_duration).contains("00:12"); i++) {
            // Each round sleeps 100 ms and idles the main looper so posted work runs, for at most
            // 50 rounds, about 5 s, before the assertion below.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("00:12", AppHost.texts(player, R.id.playe_now_duration).get(0));
        SeekBar bar = player.getProgressBar();
        // Progress in thousandths of the bar: 12 of 30 s is 400, whether as progress 12000 of max
        // 30000 or 40 of 100. Integer division makes the result independent of the bar's scale.
        assertEquals(400, bar.getProgress() * 1000 / bar.getMax());
        // pause
        host.tap(player.findViewById(R.id.player_button_play));
        // A second tap on the same play button pauses.
        assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
    }

    /** The detail's page (hidden until it has loaded). */
    private static WebView webView(View v) {
        // Returns the first WebView in depth-first order, visible or not, and null when the tree
        // has none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
