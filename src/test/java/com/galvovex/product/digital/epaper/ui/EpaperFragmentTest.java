/*
 * Walks the 电子报 channel through papers, issues and pages, each chosen by a swipe or from a chooser
 * dialog, and then opens an article from a page's list, first as a guest and then as a logged-in
 * reader. The second test empties the BackendStandIn's papers list to reach the error layout, then
 * restores it and taps to retry. The answers may arrive after a settle, so the checks that depend
 * on them first wait through until. ListScreens.pause spaces out taps that would otherwise come
 * too close together for the channel to accept.
 */
package com.galvovex.product.digital.epaper.ui;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The e-paper channel: papers, issues, pages with their articles, an article opened by a reader with permission. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class EpaperFragmentTest {

    /**
     * Started inside each test and stopped afterwards; checked and the papers list are read
     * through it.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void pagesDatesAndPapersSwitchAndAReaderWithPermissionOpensAnArticle() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "电子报"));
        View paper = shown(home);
        // The page name is filled only once the paper's pages have arrived, so this waits for that
        // rather than for a single settle.
        until(host, () -> !text(paper, R.id.epaper_page_name).isEmpty());
        // the first paper's newest issue, its first page
        assertEquals("晨报", text(paper, R.id.epaper_title));
        assertEquals("2026-12-14", text(paper, R.id.epaper_date));
        assertEquals("第01版：要闻", text(paper, R.id.epaper_page_name));
        ViewPager pages = paper.findViewById(R.id.epaper_pager);
        // The newest issue of 晨报 has two pages.
        assertEquals(2, pages.getAdapter().getCount());
        // a swipe to the next page, the page list back to the first
        host.swipe(pages, -300);
        assertEquals("第02版：城市", text(paper, R.id.epaper_page_name));
        host.tap(paper.findViewById(R.id.epaper_page_list));
        choose(host, "第01版：要闻");
        // Choosing from the page list moves the pager back as well as the label.
        assertEquals(0, pages.getCurrentItem());
        assertEquals("第01版：要闻", text(paper, R.id.epaper_page_name));

        // an earlier issue, then the other paper (taps a second apart: the code ignores faster ones)
        ListScreens.pause();
        host.tap(paper.findViewById(R.id.epaper_date));
        // The date chooser lists the issues newest first.
        assertEquals(Arrays.asList("2026-12-14", "2026-12-13"), texts(((AlertDialog) host.dialog()).getListView(), 0));
        choose(host, "2026-12-13");
        // The earlier issue has only one page.
        assertEquals(1, pages.getAdapter().getCount());
        ListScreens.pause();
        host.tap(paper.findViewById(R.id.epaper_title));
        choose(host, "晚报");
        assertEquals("晚报", text(paper, R.id.epaper_title));
        // Switching to 晚报 keeps the chosen date and shows that paper's first page for it.
        assertEquals("2026-12-13", text(paper, R.id.epaper_date));
        assertEquals("第01版：夜读", text(paper, R.id.epaper_page_name));

        // a tap on the page lists its articles; a guest has no permission to read one
        ListScreens.pause();
        tapPage(host, pages);
        assertEquals(Arrays.asList("夜读：雪落无声"), texts(((AlertDialog) host.dialog()).getListView(), 0));
        // A guest stays on home; choose returns the activity in front, and no detail opens.
        assertEquals(HomeActivity.class, choose(host, "夜读：雪落无声").getClass());
        assertEquals("您还没有数字报阅读权限", ShadowToast.getTextOfLatestToast());
        // The guest's permission was asked of the server before the refusal was shown.
        assertTrue(backend.checked.stream().anyMatch(c -> c.startsWith("amuc/api/read/getUserPermission ")));

        // a reader with permission opens it in the detail, through getPaperArticle
        host.login("13800000001", "abc12345");
        // Selects 首页 in home's bottom bar after the login, so the channel's pager is in view again
        // for the next tap.
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "首页");
        ListScreens.pause();
        tapPage(host, pages);
        Activity detail = choose(host, "夜读：雪落无声");
        assertEquals(NewsDetailService.NewsDetailActivity.class, detail.getClass());
        // The detail opens with the article's id and the isPdf flag set in its intent.
        assertEquals(17205, detail.getIntent().getIntExtra("news_id", 0));
        assertTrue(detail.getIntent().getBooleanExtra("isPdf", false));
        assertTrue(backend.checked.stream().anyMatch(c -> c.startsWith("getPaperArticle ")));
        // The article is written into a script file under the app's files dir, where the detail
        // page's template reads it, so its body text must be found there.
        String script = new String(Files.readAllBytes(new File(detail.getFilesDir(),
                "FounderReader/localClientTemplate/origin/articleJson.js").toPath()), StandardCharsets.UTF_8);
        assertTrue(script, script.contains("雪落在屋檐上，城市安静下来。"));
    }

    @Test
    public void withNoPaperTheChannelShowsItsErrorAndATapTriesAgain() throws Exception {
        backend = BackendStandIn.start();
        JsonArray papers = backend.list("papers");
        JsonArray stored = papers.deepCopy();
        // The list is emptied in place, not replaced, because the backend serves this same array;
        // the deep copy keeps the papers for later.
        while (papers.size() > 0) {
            papers.remove(0);
        }
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "电子报"));
        View paper = shown(home);
        until(host, () -> paper.findViewById(R.id.layout_error).isShown());
        assertTrue(paper.findViewById(R.id.layout_error).isShown());
        // With no papers loaded the pager's adapter is empty.
        assertEquals(0, ((ViewPager) paper.findViewById(R.id.epaper_pager)).getAdapter().getCount());

        // the papers are back: a tap on the error loads them
        papers.addAll(stored);
        host.tap(paper.findViewById(R.id.layout_error));
        until(host, () -> !text(paper, R.id.epaper_page_name).isEmpty());
        assertFalse(paper.findViewById(R.id.layout_error).isShown());
        assertEquals("晨报", text(paper, R.id.epaper_title));
        assertEquals("第01版：要闻", text(paper, R.id.epaper_page_name));
    }

    /** Taps the item of the chooser dialog in front. */
    private static Activity choose(AppHost host, String item) throws Exception {
        // The dialog's list is searched for the item's text; the tap's result is the activity in
        // front afterwards.
        return host.tapItem(((AlertDialog) host.dialog()).getListView(), item);
    }

    /** Lets the app work until the condition holds (a slow answer may come after it has settled), at most ten seconds. */
    private static void until(AppHost host, java.util.function.BooleanSupplier condition) throws Exception {
        // When time runs out, until returns without failing, and the assertion that follows
        // reports the failure.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            host.settle();
        }
    }

    /** The view of the channel page in front. */
    private static View shown(Activity home) {
        // The pager's adapter hands out its fragments by position, so the page in front is the one
        // at getCurrentItem.
        ViewPager pager = home.findViewById(R.id.vp_news);
        return ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger taps the page in view (a single tap, once the double-tap time has passed). */
    private static void tapPage(AppHost host, ViewPager pages) throws Exception {
        View page = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page in view; if
            // none matches, page stays null.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                page = pages.getChildAt(i);
            }
        }
        long now = SystemClock.uptimeMillis();
        // Down and up land at the same point, 50 milliseconds apart, so they form a tap and not a
        // drag.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        ListScreens.pause();
        host.settle();
    }
}
