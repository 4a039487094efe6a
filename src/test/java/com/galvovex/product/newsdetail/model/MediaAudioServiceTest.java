/*
 * Tests MediaAudioService through AppHost. A create listener records every MediaPlayer the app
 * makes, and three audio files are registered with lengths of 30, 40 and 50 seconds. Time passes
 * through main-looper idling, so a track ends after its length in simulated seconds. The tests
 * watch the audio screen, the floating window the service adds to its window manager, and the
 * "event" requests that mark each played article as read. Together they cover playing and picking
 * tracks on the screen, the floating window's controls, wrapping past the last track, skipping one
 * that fails, and stopping when a video opens.
 */
package com.galvovex.product.newsdetail.model;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The audio player: a column's audio articles played in order through MediaAudioService, on the
 * audio article's screen and, once it closes, in the floating window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class MediaAudioServiceTest {

    /**
     * Set by start(); stop() checks it before use, since it is null in a test that fails before
     * start().
     */
    private BackendStandIn backend;
    /**
     * Shared by the helpers, and set up by start().
     */
    private AppHost host;
    /**
     * The running service, used by stop() and by floating() to reach its window manager.
     */
    private MediaAudioService player;
    /** The media players made, in order: the service's own first. */
    private final List<MediaPlayer> players = new ArrayList<>();

    @After
    public void stop() {
        // Null when the test failed before start() returned.
        if (player != null) {
            // the service ends with the app's process: its window and progress ticks go with it
            player.onDestroy();
        }
        // Unlike player, backend is not null-checked here.
        backend.stop();
    }

    /**
     * The host's media layer: a new player has no length yet (0, as the platform answers;
     * Robolectric's shadow would fail), and each stored audio file opens with its length.
     */
    private MediaAudioService start() throws Exception {
        // Each test calls start() itself, so every test gets a fresh backend, host and service.
        backend = BackendStandIn.start();
        host = new AppHost();
        // The listener runs for every MediaPlayer made, in creation order.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            players.add(mediaPlayer);
            try {
                // Reaches Robolectric's private mediaInfo field, so a renamed field would end
                // every start() with an IllegalStateException.
                java.lang.reflect.Field info = ShadowMediaPlayer.class.getDeclaredField("mediaInfo");
                info.setAccessible(true);
                info.set(shadow, new ShadowMediaPlayer.MediaInfo(0, 0));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // Each track length is in seconds and is keyed by fileId.
        audio(13601, 30);
        audio(13602, 40);
        audio(13603, 50);
        // The service is started after the listener is set, so its own player is also recorded.
        return host.serve(MediaAudioService.class);
    }

    /**
     * Registers the length under the media URL built from the fileId and returns the info, so a
     * test can schedule events on it.
     */
    private static ShadowMediaPlayer.MediaInfo audio(int fileId, int seconds) {
        // The first argument is the duration in milliseconds and the second the preparation delay,
        // which is 0 here.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18080/media/" + fileId + ".mp3", null), info);
        return info;
    }

    /** 专栏, its 访谈 tab, and a tap on the article with the title: its audio screen. */
    private Activity openFromInterviews(String title) throws Exception {
        Activity home = host.toHome();
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "专栏"));
        ViewPager pager = home.findViewById(R.id.vp_news);
        // The fragment shown on the pager's current page after the 专栏 tap.
        Fragment columns = ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        host.tap(AppHost.find(columns.getView(), "访谈"));
        // Every ListView in the fragment is searched, and the first one whose texts include the
        // title is used.
        for (ListView list : lists(columns.getView())) {
            if (texts(list, 0).contains(title)) {
                return host.tap(row(list, title));
            }
        }
        throw new AssertionError("no article " + title);
    }

    /** Lets the time pass (the player plays on), then waits until the app settles. */
    private void listen(int seconds) throws Exception {
        // Idling the main looper runs the players' scheduled progress and completions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        host.settle();
    }

    @Test
    public void anInterviewPlaysOnItsScreenThenTheNextAndGoesOnInTheFloatingWindow() throws Exception {
        player = start();
        // 供暖站的夜班 is the 40-second track, fileId 13602.
        Activity detail = openFromInterviews("音频访谈：供暖站的夜班");
        listen(1);
        assertEquals("音频访谈：供暖站的夜班", text(detail, R.id.tv_audio_title));
        // 00:40 is the 40,000 ms registered for 13602.
        assertEquals("00:40", text(detail, R.id.tv_audio_endtime));
        // The pause icon shows that the track is playing.
        assertEquals(R.drawable.icon_audio_list_pause, icon(detail.findViewById(R.id.img_playing_play)));

        // it ends: the column's next article plays, and each one played is recorded as read
        listen(41);
        // 41 seconds passes the 40-second track; the next article plays, and 00:30 shows it is
        // 13601.
        assertEquals("音频访谈：公交调度员的早班", text(detail, R.id.tv_audio_title));
        assertEquals("00:30", text(detail, R.id.tv_audio_endtime));
        // containsAll ignores order and repeats, and each id is taken from an event of type 0.
        assertTrue(backend.received.toString(), clicked().containsAll(Arrays.asList("13602", "13601")));

        // an article of the list without audio says so; another from the list plays
        ListView list = detail.findViewById(R.id.audio_detail_list);
        // 访谈：地铁规划负责人 is in the list but has no audio, so it only shows a toast.
        host.tapItem(list, "访谈：地铁规划负责人");
        assertEquals("该稿件没有音频", ShadowToast.getTextOfLatestToast());
        listen(1);
        host.tapItem(list, "音频访谈：图书馆的周末");
        listen(1);
        // 00:50 shows that 13603, 图书馆的周末, is now the track playing.
        assertEquals("00:50", text(detail, R.id.tv_audio_endtime));

        // leaving the screen, it plays on in the floating window: next, pause, close
        host.tap(detail.findViewById(R.id.img_audio_back));
        // The floating window appears only once the audio screen has closed.
        View window = floating();
        assertEquals(Arrays.asList("音频访谈：图书馆的周末"), texts(window, 0));
        // After 图书馆的周末 the next track is 供暖站的夜班, following the column's order.
        host.tap(window.findViewById(R.id.img_floating_audio_next));
        assertEquals(Arrays.asList("音频访谈：供暖站的夜班"), texts(window, 0));
        // The play icon shows right after the switch, and a tap on the play layout after a second
        // swaps it for the pause icon.
        assertEquals(R.drawable.icon_floating_audio_play, icon(window.findViewById(R.id.img_floating_audio_play)));
        listen(1);
        host.tap(window.findViewById(R.id.layout_floating_audio_play));
        assertEquals(R.drawable.icon_floating_audio_pause, icon(window.findViewById(R.id.img_floating_audio_play)));
        host.tap(window.findViewById(R.id.img_floating_audio_close));
        // Closing detaches the window, so floating() finds none.
        assertEquals(null, floating());
    }

    @Test
    public void theFloatingWindowPlaysTheNextWhenOneEndsWrapsAfterTheLastAndSkipsAFailedOneOnceUntilAVideoStops() throws Exception {
        player = start();
        // an interview column of audio articles only
        backend.list("articles").remove(find(backend.list("articles"), 3201));
        // Registering 13603 again replaces its info; this one reports an error 10,000 ms into
        // playback.
        audio(13603, 50).scheduleErrorAtOffset(10000, 1, -1004);
        Activity detail = openFromInterviews("音频访谈：公交调度员的早班");
        // Backing out of the audio screen returns the home activity, which is used later for the
        // video.
        Activity home = host.tap(detail.findViewById(R.id.img_audio_back));
        View window = floating();
        assertEquals(Arrays.asList("音频访谈：公交调度员的早班"), texts(window, 0));

        // the last one ends: the first one plays, fails ten seconds in and is skipped for the next
        listen(30);
        // After 30 seconds the 30-second track, which is last in the column, ends and playback
        // wraps to 13603.
        assertEquals(Arrays.asList("音频访谈：图书馆的周末"), texts(window, 0));
        // 11 more seconds passes the error scheduled at 10 seconds.
        listen(11);
        // The failure shows a toast and moves on to the next track, without retrying the failed
        // one.
        assertEquals("该素材已被删除", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("音频访谈：供暖站的夜班"), texts(window, 0));
        // The exact order includes the failed track, since it was recorded as read when it
        // started.
        assertEquals(Arrays.asList("13601", "13603", "13602"), clicked());

        // a video opened from the home screen's list stops it and closes the window
        assertTrue(players.get(0).isPlaying());
        // Switches home to the 要闻 column, whose list holds the video row.
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "要闻"));
        host.tap(row(home.findViewById(R.id.newslist_fragment), "视频：江边晨跑的人们"));
        assertEquals(null, floating());
        // players.get(0) is the service's own player, made first, and opening the video stops it.
        assertFalse(players.get(0).isPlaying());
    }

    /**
     * A linear search by "fileId" that throws when nothing matches.
     */
    private static com.google.gson.JsonElement find(com.google.gson.JsonArray list, int fileId) {
        for (com.google.gson.JsonElement e : list) {
            if (e.getAsJsonObject().get("fileId").getAsInt() == fileId) {
                return e;
            }
        }
        throw new AssertionError("no article " + fileId);
    }

    private static String text(Activity screen, int id) {
        // Returns the first text found under the view, passing the same id to texts.
        return texts(screen.findViewById(id), id).get(0);
    }

    private static int icon(View view) {
        // Identifies the icon by the resource id its drawable was created from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The articles the stand-in was told were opened (event type 0), in order. */
    private List<String> clicked() {
        // Iterates over a copy of received.
        List<String> ids = new ArrayList<>();
        for (String event : new ArrayList<>(backend.received)) {
            if (event.startsWith("event ") && event.contains("\"type\":\"0\"")) {
                // Keeps only the digits of the "id" field; if an event has no such field,
                // replaceAll matches nothing and the whole event string is kept.
                ids.add(event.replaceAll(".*\"id\":\"(\\d+)\".*", "$1"));
            }
        }
        return ids;
    }

    /** The player's floating window, when it shows. */
    private View floating() {
        // The service's own window manager holds every view the service has added.
        ShadowWindowManagerImpl windows = Shadow.extract(player.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            // A removed window may still be in the list, so it must also be attached to count.
            if (v.findViewById(R.id.layout_floating_main) != null && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    /** The list's row that shows the text. */
    private static View row(ListView list, String text) {
        // Climbs from the matching text view until the view is a direct child of the list, which
        // is the row to tap.
        View v = AppHost.find(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Collects ListViews depth first and does not look inside a ListView it has found.
     */
    private static List<ListView> lists(View root) {
        List<ListView> found = new ArrayList<>();
        if (root instanceof ListView) {
            found.add((ListView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }
}
