/*
 * Seeds four articles, then runs 我的 → 离线下载 and waits until the download reports completion. The
 * backend is then stopped, so everything afterwards must come from what the download stored. The
 * 热点 channel must still list the articles, and one of them must open with its content written into
 * the local articleJson.js. A second download with no server must report failure. waitUntil mixes
 * real sleeps with main-looper idling, because the download runs on another thread while its
 * toasts are posted to the main looper.
 */
package com.galvovex.product.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Offline download: 我的 → 离线下载 has the home screen download its channels' lists and their
 * articles (DownloadTask); with the stand-in stopped, a channel not opened before lists them and
 * an article opens; a download then fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class DownloadTaskTest {

    /**
     * Assigned at the start of the test and stopped by stopBackend afterwards; stopBackend stops
     * it a second time after the mid-test stop.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void downloadedChannelsAndArticlesOpenWithTheServerGone() throws Exception {
        backend = BackendStandIn.start();
        // All four articles go into column 84, each with a detail, so every one of them has
        // content to download.
        article(16101, "冬至饺子馆排起长队", "<p>老字号饺子馆一天卖出三千份。</p>");
        article(16102, "滑雪场今起开放", "<p>新雪道长一千二百米。</p>");
        // the two newest go to the carousel
        article(16103, "冰灯展开幕", "<p>冰灯三百组。</p>");
        article(16104, "暖气试水完成", "<p>全市供暖管网试水。</p>");
        AppHost host = new AppHost();
        Activity home = host.toHome();
        AdapterView<?> bar = home.findViewById(R.id.gv_home_bottom);
        // The member-centre tab's index is looked up by its style rather than fixed, since the
        // bar's order comes from the columns.
        host.tapItem(bar, memberCentreTab());
        host.tapItem((AdapterView<?>) home.findViewById(R.id.membercenter_group3), "离线下载");
        // the progress dialog the home screen showed
        assertEquals("下载中", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Waits for the final toast, because the download ends on another thread.
        waitUntil(host, () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // The download fetched article contents, not just the lists.
        assertTrue(backend.checked.stream().anyMatch(c -> c.startsWith("getArticleContent")));

        // From here the backend is down, so the list and the article must come from the download.
        backend.stop();
        host.tapItem(bar, 0);
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "热点"));
        ViewPager pager = home.findViewById(R.id.vp_news);
        Fragment hot = ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        ListView list = hot.getView().findViewById(R.id.newslist_fragment);
        // Only the two titles must be among the rows; the message shows the full list if they are
        // not.
        assertTrue(AppHost.texts(list, 0).toString(), AppHost.texts(list, 0).containsAll(java.util.Arrays.asList("冬至饺子馆排起长队", "滑雪场今起开放")));

        // a reader takes a moment before the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        Activity detail = host.tap(row(list, "滑雪场今起开放"));
        // The row opens the news detail activity even without a server.
        assertTrue(detail instanceof NewsDetailService.NewsDetailActivity);
        WebView web = webView(detail.getWindow().getDecorView());
        host.pageLoaded(web);
        // The downloaded content is written into articleJson.js under the app's files directory,
        // which the detail page reads.
        String script = new String(Files.readAllBytes(new File(detail.getFilesDir(),
                "FounderReader/localClientTemplate/origin/articleJson.js").toPath()), StandardCharsets.UTF_8);
        assertTrue(script, script.contains("新雪道长一千二百米。"));
        detail.finish();
        // Settles after finish so home is in front before the member tab is tapped again.
        host.settle();

        // with no server, not one list comes: the download fails
        host.tapItem(bar, memberCentreTab());
        host.tapItem((AdapterView<?>) home.findViewById(R.id.membercenter_group3), "离线下载");
        // Every list request fails with the server stopped, so this download reports failure.
        waitUntil(host, () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    private void article(int fileId, String title, String content) {
        // The JSON is built by concatenation, so titles and contents must not contain a double
        // quote or a backslash.
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 84, \"fileId\": " + fileId + ", \"articleType\": 0, \"title\": \""
                + title + "\", \"publishtime\": \"2026-12-14 08:00:00\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
        backend.list("articleDetails").add(new JsonParser().parse("{\"fileId\": " + fileId + ", \"content\": \"" + content + "\", \"related\": []}"));
    }

    /** Lets the download's thread and the app's clock run until it has ended (at most 30 s). */
    private static void waitUntil(AppHost host, BooleanSupplier ended) throws Exception {
        // At most 300 rounds of 100 ms, so about 30 s of real time; each round idles the main
        // looper so toasts posted by the download's thread are shown.
        for (int i = 0; i < 300 && !ended.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final settle runs whatever the last toast left pending.
        host.settle();
    }

    /**
     * Returns the first row whose texts contain the title, and throws if there is none.
     */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i), 0).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Searches depth first and returns the first WebView in child order, or null if there is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The bottom tab of the member centre (style 218). */
    private static int memberCentreTab() {
        // Reads the bottom bar's columns from the application and returns the index of the first
        // column whose style index is 218.
        List<Column> bar = ReaderApplication.getInstance().columnList;
        for (int i = 0; i < bar.size(); i++) {
            if (bar.get(i).getColumnStyleIndex() == 218) {
                return i;
            }
        }
        // Throws when no column has style 218, so a changed bar fails here with a clear message.
        throw new AssertionError("no member centre tab");
    }
}
