package com.galvovex.product.newsdetail;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.ui.VoicePersonSettingActivity;
import com.galvovex.product.memberCenter.ui.VoiceSettingActivity;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;
import com.iflytek.cloud.SpeechSynthesizer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Voice reading: the voice settings (我的 → 设置 → 语音播报: speech rate, announcer) kept in the
 * "readerMsg" prefs, then a text article read aloud from its page's audio call with those
 * settings, segment after segment to the end, with pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class NewsDetailVoiceTest {

    /**
     * Started inside the test and stopped by stopBackend after it.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theChosenVoiceReadsTheArticleSegmentBySegmentWithPauseAndResume() throws Exception {
        backend = BackendStandIn.start();
        // Three articles; the first one is read aloud, and its body comes from the articleDetails
        // entry with the same fileId.
        article(13411, "湿地公园春季开园", "2026-12-14 07:00:00");
        article(13412, "湿地公园观鸟指南", "2026-12-14 10:00:00");
        article(13413, "湿地公园新增步道", "2026-12-14 11:00:00");
        // 1500 characters a paragraph: read in two segments of at most 2048
        backend.list("articleDetails").add(new JsonParser().parse("{\"fileId\": 13411, \"content\": \"<p>"
                + "园".repeat(1500) + "</p><p>" + "湖".repeat(1500) + "</p>\", \"related\": []}"));
        AppHost host = new AppHost();
        Activity home = host.toHome();

        // tab(218) finds the bottom tab by column style, not by a fixed position.
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), tab(218));
        Activity settings = host.tap(home.findViewById(R.id.membercenter_setting));
        Activity voice = host.tap(settings.findViewById(R.id.setting_voice));
        assertTrue(voice instanceof VoiceSettingActivity);
        // With nothing saved yet, the announcer shown first is the default voice.
        assertEquals("优美女音普通话", texts(voice.findViewById(R.id.voice), 0).get(0));
        SeekBar rate = voice.findViewById(R.id.seekBar_speechrate);
        // The speech rate starts at 50 before the first slide.
        assertEquals(50, rate.getProgress());
        // The progress after sliding to 80% of the width depends on the bar's padding, so the test
        // only requires it to be over 70 and keeps the actual value for later checks.
        slide(host, rate, 0.8f);
        int speed = rate.getProgress();
        assertTrue(String.valueOf(speed), speed > 70);
        Activity announcers = host.tap(voice.findViewById(R.id.btn_setting_voice));
        assertTrue(announcers instanceof VoicePersonSettingActivity);
        // The announcer's row is the parent of the text with its name, and the tap goes to the
        // row.
        View male = (View) AppHost.find(announcers.getWindow().getDecorView(), "浑厚男音普通话").getParent();
        host.tap(male);
        assertEquals(View.VISIBLE, male.findViewById(R.id.checked1).getVisibility());
        // Preferences are read with mode 0: the tap saved announcer 1, and the slide had already
        // saved the rate.
        assertEquals(1, voice.getSharedPreferences("readerMsg", 0).getInt("voice_announcer", 0));
        assertEquals(speed, voice.getSharedPreferences("readerMsg", 0).getInt("voice_speechrate", 0));
        // Each screen is finished and settled from the top down, so home is in front again before
        // the next tab tap.
        announcers.finish();
        host.settle();
        voice.finish();
        host.settle();
        settings.finish();
        host.settle();

        // tab(101) returns to the news list's tab.
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), tab(101));
        NewsDetailService.NewsDetailActivity detail = open(host, home.findViewById(R.id.newslist_fragment), "湿地公园春季开园");
        WebView web = NewsDetailTextSizeTest.webView(detail.getWindow().getDecorView());
        pageCalls(host, web, "audio://play");
        SpeechSynthesizer synthesizer = SpeechSynthesizer.getSynthesizer();
        // Announcer 1 reaches the synthesizer as voice_name "xiaoyu" and the saved rate as the
        // speed string, while volume stays at "50".
        assertEquals("xiaoyu", synthesizer.getParameter("voice_name"));
        assertEquals(String.valueOf(speed), synthesizer.getParameter("speed"));
        assertEquals("50", synthesizer.getParameter("volume"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_detail_audio).getVisibility());
        // The audio bar shows the title of the article being read.
        assertEquals("湿地公园春季开园", texts(detail.findViewById(R.id.news_detail_audio_content), 0).get(0));

        // paused a while into the first segment, it waits
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The pause comes 3 simulated seconds in, inside the first segment.
        host.tap(detail.findViewById(R.id.news_detail_audio_pause));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.news_detail_audio_resume).getVisibility());
        // During a paused minute the synthesizer still reports speaking and gives no completion
        // toast, so paused time never counts toward the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(synthesizer.isSpeaking());
        assertNotEquals("播放完成", ShadowToast.getTextOfLatestToast());
        // resumed: the first segment (2048 characters) is not all of it
        host.tap(detail.findViewById(R.id.news_detail_audio_resume));
        // After resume the pause button shows again.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.news_detail_audio_pause).getVisibility());
        // 8 seconds after resuming, reading has not finished, which shows the text did not all fit
        // into the first segment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(synthesizer.isSpeaking());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_detail_audio).getVisibility());
        // A further 8 seconds and a settle bring the end: the toast appears and the audio bar is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        host.settle();
        assertFalse(synthesizer.isSpeaking());
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_detail_audio).getVisibility());

        // the page's audio call while it reads stops the reading
        pageCalls(host, web, "audio://play");
        // The same call toggles: the first call after the end starts reading again, and the next
        // one stops it and hides the bar.
        assertTrue(synthesizer.isSpeaking());
        pageCalls(host, web, "audio://play");
        assertFalse(synthesizer.isSpeaking());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_detail_audio).getVisibility());
    }

    /**
     * Adds a type-0 article with no linkID; the same rule applies that the title must contain no
     * quotes.
     */
    private void article(int fileId, String title, String time) {
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": 0, \"title\": \""
                + title + "\", \"publishtime\": \"" + time + "\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
    }

    /** Slides a finger along the seek bar from its left end to the fraction of its width. */
    private static void slide(AppHost host, SeekBar bar, float to) throws Exception {
        // Touches at the vertical middle, and the down event starts at x = 1 near the left end.
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        // The halfway move gives a drag before the final point; all events share one down time and
        // are 100 ms apart.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, bar.getWidth() * to / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        // The up event at the target fraction ends the drag, and the settle lets the app act on
        // the change.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
        host.settle();
    }

    /** The page navigates to the url (its call to the app), which the engine first offers the app's client. */
    private static void pageCalls(AppHost host, WebView web, String url) throws Exception {
        // Idles a second first, so calls made in quick succession are spaced like a reader's taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Calls the client's shouldOverrideUrlLoading directly and ignores its return value.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        host.settle();
    }

    /** Taps the list row with the title and plays the web engine's part: the page has loaded. */
    private static NewsDetailService.NewsDetailActivity open(AppHost host, ListView list, String title) throws Exception {
        // a reader takes a moment before the next tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        // Unlike the other lookups, this one keeps scanning and takes the last visible row that
        // matches.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), 0).contains(title)) {
                row = list.getChildAt(i);
            }
        }
        // The cast fails unless the row opens a NewsDetailService.NewsDetailActivity.
        NewsDetailService.NewsDetailActivity detail = (NewsDetailService.NewsDetailActivity) host.tap(row);
        WebView web = NewsDetailTextSizeTest.webView(detail.getWindow().getDecorView());
        // Calls onPageFinished with the view's original url, because the WebView here loads no
        // page by itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getOriginalUrl());
        host.settle();
        return detail;
    }

    /** The bottom tab of the column style. */
    private static int tab(int style) {
        // The tab position is taken to be the column's index in ReaderApplication's columnList.
        List<Column> bar = ReaderApplication.getInstance().columnList;
        for (int i = 0; i < bar.size(); i++) {
            if (bar.get(i).getColumnStyleIndex() == style) {
                return i;
            }
        }
        // Reached when no column has that style index.
        throw new AssertionError("no tab " + style);
    }
}
