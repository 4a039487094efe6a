/*
 * Checks the font size picker of a text article through the javascript the detail loads into its
 * WebView. Each pick sends the step from the size shown to the size picked, and the kept size is
 * stored under the site's key. The size is sent again as a step from zero when the next article is
 * opened. sizePicker opens the dialog through the more menu and draws it so the picker knows its
 * size, tapMark taps a mark at its computed position, and open plays the page's finish that sends
 * the kept size.
 */
package com.galvovex.product.newsdetail;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.view.TextSizeView;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The font size of a text article (更多 → 字号, TextSizeView): each pick is sent to the page as a
 * step from the size it shows, kept for the site in "detailFontSize_siteID_1" and sent again when
 * an article is opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class NewsDetailTextSizeTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aPickedSizeGoesToThePageIsKeptAndComesBackOnTheNextArticle() throws Exception {
        backend = BackendStandIn.start();
        // the two newest go to the carousel; 13401 and 13402 lead the list below it
        article(13401, "老城区改造方案公示", "2026-12-14 07:00:00");
        article(13402, "老城区新增三处停车场", "2026-12-14 06:00:00");
        article(13403, "老城区公交线路调整", "2026-12-14 10:00:00");
        article(13404, "老城区菜场升级", "2026-12-14 11:00:00");
        // Only the two articles opened below get details.
        detail(13401, "<p>改造涉及十二条街巷。</p>");
        detail(13402, "<p>停车场共有车位六百个。</p>");
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListView list = home.findViewById(R.id.newslist_fragment);

        Activity detail = open(host, list, "老城区改造方案公示");
        WebView web = webView(detail.getWindow().getDecorView());
        // With nothing kept, the opened page is sent a step of 0.
        assertEquals("javascript:changeFontSize('0')", shadowOf(web).getLastLoadedUrl());

        TextSizeView sizes = sizePicker(host, detail);
        tapMark(host, sizes, 3);
        // Mark 3 is size 10, sent as the step 10 - 0 = 10 and kept as "10".
        assertEquals("javascript:changeFontSize('10')", shadowOf(web).getLastLoadedUrl());
        assertEquals("10", size(detail));
        tapMark(host, sizes, 0);
        // Mark 0 is size -5, sent as the step -5 - 10 = -15.
        assertEquals("javascript:changeFontSize('-15')", shadowOf(web).getLastLoadedUrl());
        assertEquals("-5", size(detail));
        // closed with back: the pick stays
        host.dialog().onBackPressed();
        host.settle();

        // the next article opens in the kept size; 大 then 取消 goes back to it
        detail.finish();
        host.settle();
        detail = open(host, list, "老城区新增三处停车场");
        web = webView(detail.getWindow().getDecorView());
        // The kept -5 is sent as a step from the page's own size, 0.
        assertEquals("javascript:changeFontSize('-5')", shadowOf(web).getLastLoadedUrl());
        sizes = sizePicker(host, detail);
        tapMark(host, sizes, 2);
        // Mark 2 is size 5, and the step from the shown -5 is 5 - (-5) = 10.
        assertEquals("javascript:changeFontSize('10')", shadowOf(web).getLastLoadedUrl());
        assertEquals("5", size(detail));
        host.tap(host.dialog().findViewById(R.id.btn_cancel));
        // Cancel sends -10 to return from 5 to the kept -5, and the stored size stays "-5".
        assertEquals("javascript:changeFontSize('-10')", shadowOf(web).getLastLoadedUrl());
        assertEquals("-5", size(detail));
    }

    private void article(int fileId, String title, String time) {
        // The article's title and time are put into the JSON text as they are given.
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": 0, \"title\": \""
                + title + "\", \"publishtime\": \"" + time + "\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
    }

    private void detail(int fileId, String content) {
        // An empty related array gives the detail no related articles.
        backend.list("articleDetails").add(new JsonParser().parse("{\"fileId\": " + fileId + ", \"content\": \"" + content + "\", \"related\": []}"));
    }

    private static String size(Activity detail) {
        // The kept size as the cache stores it, as a string.
        return CacheManager.getInstance(detail).getString("detailFontSize_siteID_1");
    }

    /** 更多, then 字号 in the menu: the size picker, drawn as the screen draws it. */
    private static TextSizeView sizePicker(AppHost host, Activity detail) throws Exception {
        host.tap(detail.findViewById(R.id.lldetail_more));
        // The size item is found in the content of the latest popup window, the menu just opened.
        host.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_fontsize));
        TextSizeView sizes = host.dialog().findViewById(R.id.custom_view);
        // The bitmap matches the view's size. A view with zero width or height would make
        // createBitmap throw, so the dialog must be laid out by now.
        sizes.draw(new Canvas(Bitmap.createBitmap(sizes.getWidth(), sizes.getHeight(), Bitmap.Config.ARGB_8888)));
        return sizes;
    }

    /** Taps the picker at its mark (0 小 … 3 超大). */
    private static void tapMark(AppHost host, TextSizeView sizes, int mark) throws Exception {
        // The thumb's width comes from its drawable's bitmap, not from the view.
        int thumb = BitmapFactory.decodeResource(sizes.getResources(), R.drawable.text_size_thumb).getWidth();
        // The three gaps are int division of the width less two thumbs. With a width of 300 and a
        // thumb of 30 (made-up numbers), each gap is 80, so mark 2 is tapped at x = 15 + 2 × 80 =
        // 175.
        float x = thumb / 2f + mark * ((sizes.getWidth() - thumb * 2) / 3);
        long now = SystemClock.uptimeMillis();
        // Down and up are sent at the same point, halfway down the view and 50 ms apart, so the
        // picker sees a tap and not a drag.
        sizes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, sizes.getHeight() / 2f, 0));
        sizes.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, sizes.getHeight() / 2f, 0));
        // Lets the picked size reach the page and the cache before the test reads them.
        host.settle();
    }

    /** Taps the list row with the title and plays the web engine's part: the page has loaded. */
    private static Activity open(AppHost host, ListView list, String title) throws Exception {
        // a reader takes a moment before the next tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), 0).contains(title)) {
                row = list.getChildAt(i);
            }
        }
        // Unlike the other open helper, the row is always tapped directly.
        Activity detail = host.tap(row);
        WebView web = webView(detail.getWindow().getDecorView());
        // The asserts after open show the kept size is sent once this finish is reported.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getOriginalUrl());
        host.settle();
        return detail;
    }

    static WebView webView(View v) {
        // Depth-first: the first WebView under the view, or the view itself, is returned, and null
        // if there is none; the other detail tests use it too.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
