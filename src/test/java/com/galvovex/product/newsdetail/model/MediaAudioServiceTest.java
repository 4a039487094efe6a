package com.galvovex.product.newsdetail.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/** The audio player: an audio column's articles played in order, on the detail screen and in the floating window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class MediaAudioServiceTest {

    private BackendStandIn backend;
    private MediaAudioService player;

    @After
    public void stop() {
        if (player != null) {
            player.onDestroy();
        }
        backend.stop();
    }

    /**
     * The host's media layer: a new player has no length yet (0, as the platform's answers;
     * Robolectric's shadow would fail), and each stored audio file opens with its length.
     */
    private static void media() {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            try {
                java.lang.reflect.Field info = ShadowMediaPlayer.class.getDeclaredField("mediaInfo");
                info.setAccessible(true);
                info.set(shadow, new ShadowMediaPlayer.MediaInfo(0, 0));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void audio(int fileId, int seconds) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18080/media/" + fileId + ".mp3", null),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }

    @Test
    public void explore() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        media();
        player = host.serve(MediaAudioService.class);
        audio(13601, 30);
        audio(13602, 40);
        audio(13603, 50);
        Activity home = host.toHome();
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "专栏"));
        ViewPager pager = home.findViewById(R.id.vp_news);
        Fragment columns = ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        host.tap(AppHost.find(columns.getView(), "访谈"));
        host.print();
        ListView list = null;
        for (ListView l : lists(columns.getView())) {
            if (AppHost.texts(l, 0).contains("音频访谈：供暖站的夜班")) list = l;
        }
        Activity detail = host.tap(row(list, "音频访谈：供暖站的夜班"));
        host.print();
        System.out.println("playing " + ((android.media.AudioManager) detail.getSystemService(Context.AUDIO_SERVICE)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        host.settle();
        host.print();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        host.settle();
        host.print();
        System.out.println("received " + backend.received);
        host.tap(detail.findViewById(R.id.img_audio_back));
        host.print();
        for (View v : floating()) {
            System.out.println("floating " + AppHost.texts(v, 0));
        }
    }

    private List<View> floating() {
        ShadowWindowManagerImpl wm = Shadow.extract(player.getSystemService(Context.WINDOW_SERVICE));
        List<View> found = new java.util.ArrayList<>();
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.layout_floating_main) != null) found.add(v);
        }
        return found;
    }

    /** The list's row that shows the text. */
    private static View row(ListView list, String text) {
        View v = AppHost.find(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static List<ListView> lists(View root) {
        List<ListView> found = new java.util.ArrayList<>();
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
