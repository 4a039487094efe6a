/*
 * Opens one article of each routed type from the home list and checks the screen it lands on and
 * the data shown. The types are a special topic with sub-columns, a link, an audio, a video, and a
 * text article and a live reached through the carousel. It also checks a live message's pictures
 * in a gallery. Before home loads, media prepares Robolectric's media player and a single-picture
 * gallery article is added to the served articles. Each detail screen is finished and settled
 * before the next tap, with a one-second pause in between. The test ends by paging the list to its
 * third page.
 */
package com.galvovex.product.home.ui.adapter;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.activity.ImageGalleryActivity;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.model.MediaAudioService;
import com.galvovex.product.server.BackendStandIn;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

/**
 * Articles of the types the list routes by articleType to their own screens: a special topic
 * with its sub-columns, a link, an audio, a video and a live.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class NewsListAdapterRoutingTest {

    /**
     * Started by the test and stopped after each run.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void specialLinkAudioVideoAndLiveOpenTheirScreensWithTheirData() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        // Set before any screen starts, so every MediaPlayer created later gets this setup.
        media();
        // a gallery with a single picture has a row of its own (style 28)
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": 1000, \"articleType\": 1, \"title\": \"组图：初雪\", "
                + "\"publishtime\": \"2026-12-01 08:00:00\", \"picBig\": \"http://127.0.0.1:18080/media/snow1.png\"}"));
        // Registers MediaAudioService with the host before the audio screen needs it.
        host.serve(MediaAudioService.class);
        Activity home = host.toHome();
        ListView list = home.findViewById(R.id.newslist_fragment);

        // the special topic (linkID 24): its sub-columns, each with its newest articles
        Activity special = ListScreens.tap(host, list, "专题：年终经济盘点");
        assertTrue(special instanceof XHSpecialActivity);
        View page = special.getWindow().getDecorView();
        ListScreens.showAllRows((AbsListView) special.findViewById(R.id.special_activity_lv));
        // The sub-column headers are checked in order. The article titles are checked only for
        // presence, not order.
        assertEquals(Arrays.asList("评论", "访谈"), texts(page, R.id.special_columnitem_TV));
        assertTrue(texts(page, 0).containsAll(Arrays.asList("链接：地铁新线换乘指南", "评论：让公园更亲民",
                "音频访谈：图书馆的周末", "音频访谈：供暖站的夜班")));

        // a link article, its address written in capitals as the code mends
        ListScreens.pause();
        Activity link = ListScreens.tap(host, page, "链接：地铁新线换乘指南");
        assertTrue(link instanceof LinkWebViewActivity);
        assertEquals("链接：地铁新线换乘指南", texts(link.findViewById(R.id.link_web_title), 0).get(0));
        // Checked by the address the WebView last loaded, not by any page content.
        assertEquals("http://127.0.0.1:18080/page/13201.html",
                shadowOf((WebView) link.findViewById(R.id.link_web_view)).getLastLoadedUrl());
        // Finishing and settling brings the special page back before its next row is tapped.
        link.finish();
        host.settle();

        // an audio article
        ListScreens.pause();
        // Laid out again, since rows beyond the normal height may be gone after returning.
        ListScreens.showAllRows((AbsListView) special.findViewById(R.id.special_activity_lv));
        Activity audio = ListScreens.tap(host, page, "音频访谈：图书馆的周末");
        assertTrue(audio instanceof DetailAudioNewActivity);
        assertEquals(Arrays.asList("音频访谈：图书馆的周末", "吴迪", "晨报"), Arrays.asList(
                texts(audio.findViewById(R.id.tv_audio_title), 0).get(0),
                texts(audio.findViewById(R.id.tv_audio_author), 0).get(0),
                texts(audio.findViewById(R.id.tv_audio_source), 0).get(0)));
        audio.finish();
        host.settle();
        // The special is closed too, so the following taps act on the home list.
        special.finish();
        host.settle();

        // a video article plays its video
        ListScreens.pause();
        Activity video = ListScreens.tap(host, list, "视频：江边晨跑的人们");
        assertTrue(video instanceof DetailVideoActivity);
        VideoView player = find(video.findViewById(R.id.video_videoview), VideoView.class);
        assertEquals("http://127.0.0.1:18080/media/run.mp4", shadowOf(player).getVideoPath());
        // START shows that start was called on the video view, not only that its path was set.
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        video.finish();
        host.settle();

        // the carousel shows the column's ad, then its two newest articles: a text article, opened
        // through its content address, then the live
        ListScreens.pause();
        View carousel = home.findViewById(R.id.viewpager);
        // A swipe of -300 moves the carousel one page forward, from the ad to the text article.
        host.swipe(carousel, -300);
        Activity text = ListScreens.tap(host, list, "全市学校寒假安排公布");
        assertTrue(text instanceof NewsDetailService.NewsDetailActivity);
        text.finish();
        host.settle();
        // back on the list, the carousel is built anew from its first page
        ListScreens.pause();
        carousel = home.findViewById(R.id.viewpager);
        // Two swipes now, past the ad and the text article, to reach the live.
        host.swipe(carousel, -300);
        host.swipe(carousel, -300);
        Activity live = ListScreens.tap(host, list, "直播：新年音乐会");
        assertTrue(live instanceof LivingListItemDetailActivity);
        AbsListView messages = live.findViewById(R.id.see_detail_living_list);
        ListScreens.showAllRows(messages);
        // its messages from liveView, newest first
        assertEquals(Arrays.asList("返场曲目结束，音乐会圆满落幕", "第一首：拉德茨基进行曲", "乐团入场，全场掌声"),
                texts(messages, R.id.see_detail_living_list_item_comment_content));

        // a message's second picture opens the pictures in a gallery, swiped back to the first
        Activity gallery = host.tapItem(find(messages, GridView.class), 1);
        assertTrue(gallery instanceof ImageGalleryActivity);
        assertEquals("2/2", texts(gallery.findViewById(R.id.description), 0).get(0));
        // A positive swipe goes back one page, to the first picture.
        host.swipe(gallery.findViewById(R.id.see_image_gallery_viewpager), 300);
        assertEquals("1/2", texts(gallery.findViewById(R.id.description), 0).get(0));

        // the single-picture gallery, on the list's third page, has its row
        ListScreens.scrollToEnd(host, list);
        ListScreens.scrollToEnd(host, list);
        ListScreens.showAllRows(list);
        assertTrue(texts(list, 0).contains("组图：初雪"));
    }

    /**
     * The host's media layer, as MediaAudioServiceTest sets it: a new player has no length yet (0,
     * as the platform answers), and the stored audio opens with its length.
     */
    private static void media() {
        // Each new player's mediaInfo field is replaced by reflection with a length of 0 and a
        // preparation delay of 0.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            try {
                java.lang.reflect.Field info = ShadowMediaPlayer.class.getDeclaredField("mediaInfo");
                info.setAccessible(true);
                info.set(shadow, new ShadowMediaPlayer.MediaInfo(0, 0));
            } catch (ReflectiveOperationException e) {
                // A missing field makes every player creation fail loudly instead of leaving the
                // default info.
                throw new IllegalStateException(e);
            }
        });
        // The audio's address is registered with a length of 50000 milliseconds, which the player
        // reports once it opens that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18080/media/13603.mp3", null),
                new ShadowMediaPlayer.MediaInfo(50000, 0));
    }

    /** The first shown view of the type under the root. */
    private static <T extends View> T find(View root, Class<T> type) {
        // A hidden view ends the search of its branch. The type is checked before descending, so
        // an outer match hides any inner ones.
        if (!root.isShown()) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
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
