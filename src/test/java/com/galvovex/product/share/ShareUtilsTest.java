/*
 * Opens an article from the home news list through AppHost against a BackendStandIn started at the
 * top of the test, then shares it from the bottom share panel, from the 生成图片 card and from the
 * detail's 更多 menu. Each step checks what reached OnekeyShare.shared (platform, title, text, URL,
 * image), the toasts shown, and the requests backend.received logged. The order of taps matters:
 * the shared entries are read by index 0 to 3 in the order the shares were made. The counting
 * checks take a start index into backend.received that is captured before a step, so they see only
 * what that step sent. Helpers find the rows, the panel and its entries, register installed
 * packages, pick out logged requests, and read the card's QR bitmap back with zxing.
 */
package com.galvovex.product.share;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.Arrays;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing an article from its detail screen's bottom share panel (ShareUtils.showSharePopup,
 * BottomShareRecyclerViewAdapter, the share card with its zxing QR code) through the ShareSDK
 * stand-in, which completes through the callback ShareUtils registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class ShareUtilsTest {

    /**
     * Assigned by the test's first statement and stopped by stopBackend once the test has run.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anArticleSharedFromTheBottomPanel() throws Exception {
        backend = BackendStandIn.start();
        // shared is a static list, so it is emptied first; the later get(0) to get(3) count from
        // this empty start.
        OnekeyShare.shared.clear();
        // Sets url2 in the first config's share template; an article without a short link is
        // shared with this page's address, as 21002 shows at the end.
        backend.list("configs").get(0).getAsJsonObject().getAsJsonObject("app_templateConf").getAsJsonObject("shareTemplate")
                .addProperty("url2", "http://127.0.0.1:18080/share/article.html");
        // Four articles go into the list the backend serves, but only 21001 and 21002 get a detail
        // below, because only those two are opened.
        article(21001, "冬季长跑赛报名开启", "2026-12-14 07:00:00");
        article(21002, "滑冰场延长开放时间", "2026-12-14 06:00:00");
        article(21003, "冰灯展下周开幕", "2026-12-14 10:00:00");
        article(21004, "雪道新增夜场", "2026-12-14 11:00:00");
        // The third argument is spliced in just before content, so it must be empty or end with ",
        // "; here 21001 gets an info.urlShorter and 21002 gets none.
        detail(21001, "<p>比赛设十公里和半程马拉松。报名截至月底。</p>", "\"info\": {\"urlShorter\": \"http://127.0.0.1:18080/s/21001\"}, ");
        detail(21002, "<p>开放至晚上十点。</p>", "");
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // Logging in before sharing is what makes the share task carry member=14001, which is
        // checked further down.
        host.login("13800000001", "abc12345");
        host.tapItem(home.findViewById(R.id.gv_home_bottom), 0);
        ListView list = home.findViewById(R.id.newslist_fragment);
        // The first detail: the article that has a short link and a two-sentence body.
        Activity detail = open(host, list, "冬季长跑赛报名开启");

        // QQ is not on the phone: the panel says so and nothing goes out
        RecyclerView panel = panel(host, detail);
        // The panel's entries in display order, read from every tv_share_name in the RecyclerView.
        assertEquals(Arrays.asList("生成图片", "朋友圈", "微信好友", "新浪微博", "QQ好友", "QQ空间", "更多"), texts(panel, R.id.tv_share_name));
        host.tap(item(panel, "QQ好友"));
        // Only the QQ and Weibo packages decide what is installed here; QQ is not registered, so
        // the tap ends in this toast.
        assertEquals("QQ客户端未安装", ShadowToast.getTextOfLatestToast());
        // Nothing was handed to OnekeyShare, so the WeChat share below is entry 0.
        assertTrue(OnekeyShare.shared.isEmpty());

        // 微信好友: the title, the first sentence, the short link and the app's icon go out; the
        // member is told, and the share counts for 读者甲's score
        installed("com.tencent.mm", "com.sina.weibo");
        // panel() taps the share button again and takes the newest popup, so the entry that is
        // tapped belongs to the popup now showing.
        host.tap(item(panel(host, detail), "微信好友"));
        OnekeyShare.Shared wechat = OnekeyShare.shared.get(0);
        assertEquals("Wechat", wechat.platform.getName());
        assertEquals("冬季长跑赛报名开启", wechat.params.getTitle());
        // Only the first sentence, up to and including the first 。, becomes the text; 报名截至月底。 is
        // dropped.
        assertEquals("比赛设十公里和半程马拉松。", wechat.params.getText());
        // The urlShorter from 21001's detail, with the app version added as a query parameter.
        assertEquals("http://127.0.0.1:18080/s/21001?appVersion=3.0.8", wechat.params.getUrl());
        assertTrue(wechat.params.getImagePath().endsWith("/Founder/share_image/Readershare_icon.png"));
        assertTrue(ShadowToast.showedToast("分享成功"));
        // The points toast depends on the network answer, so it is polled for; the 分享成功 check just
        // above can be direct.
        assertTrue(awaitToast(host, "分享一篇文章+2积分"));
        // The trailing space ends the path, so only requests to exactly "event" match, and not
        // longer paths that begin with it.
        assertTrue(received("event ").contains("\"id\":\"21001\",\"type\":\"0\",\"eventType\":\"2\""));
        String task = received("amuc/api/event/event ");
        // The whole request is the failure message, so a failed check shows what was actually
        // sent.
        assertTrue(task, task.contains("member=14001") && task.contains("%22eType%22%3A6"));

        // 生成图片: the card with the link's QR code, shared to 新浪微博 as a picture
        panel = panel(host, detail);
        host.tap(item(panel, "生成图片"));
        // The card's views are looked up from the panel's root view, because share_card_qr is not
        // inside the RecyclerView.
        View root = panel.getRootView();
        ImageView qr = root.findViewById(R.id.share_card_qr);
        assertEquals(View.VISIBLE, qr.getVisibility());
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Decoding the bitmap must give the same address the WeChat share sent, so the QR encodes
        // the short link with the version appended.
        assertEquals("http://127.0.0.1:18080/s/21001?appVersion=3.0.8", decode(code));
        host.tap(root.findViewById(R.id.share_pic_channel_sina));
        OnekeyShare.Shared card = OnekeyShare.shared.get(1);
        assertEquals("SinaWeibo", card.platform.getName());
        assertEquals("冬季长跑赛报名开启", card.params.getText());
        // The card is shared as a picture file, so only the image path's name is checked.
        assertTrue(card.params.getImagePath().endsWith("share_card.jpg"));
        // Counting from index 0 gives two share tasks, one for the WeChat share and one for this
        // picture share.
        assertEquals(2, count("amuc/api/event/event ", 0));

        // the next article: the reader cancels in WeChat (nothing said, no score), then Weibo fails
        detail.finish();
        // Settles after finish so the list screen is back in front before the next row is tapped.
        host.settle();
        detail = open(host, list, "滑冰场延长开放时间");
        // Snapshots of the request log and the toast count, so the last checks see only what the
        // second article's shares cause.
        int events = backend.received.size();
        int shown = ShadowToast.shownToastCount();
        // from the detail's 更多 menu; no short link: the share template's page
        OnekeyShare.cancelNext();
        host.tap(detail.findViewById(R.id.lldetail_more));
        // The 更多 menu opens its own popup; its moments entry is found in that popup's content
        // view.
        host.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_wechatmoments));
        OnekeyShare.Shared moments = OnekeyShare.shared.get(2);
        assertEquals("WechatMoments", moments.platform.getName());
        assertEquals("滑冰场延长开放时间", moments.params.getTitle());
        assertEquals("开放至晚上十点。", moments.params.getText());
        // 21002 has no urlShorter, so the link is the url2 page set above, followed by a data
        // query.
        assertTrue(moments.params.getUrl(), moments.params.getUrl().startsWith("http://127.0.0.1:18080/share/article.html?data="));
        assertEquals(4, moments.params.getShareType());
        // The share cancelled through cancelNext shows no toast, so the count is unchanged since
        // the snapshot.
        assertEquals(shown, ShadowToast.shownToastCount());
        OnekeyShare.failNext(new IllegalStateException("微博服务不可用"));
        host.tap(item(panel(host, detail), "新浪微博"));
        // failNext makes this share fail, and the app shows the failure toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // Weibo takes the link inside the text
        OnekeyShare.Shared weibo = OnekeyShare.shared.get(3);
        // Weibo gets the title, one space and the same link that moments got, all in the text,
        // while its url field stays empty.
        assertEquals("滑冰场延长开放时间 " + moments.params.getUrl(), weibo.params.getText());
        assertEquals("", weibo.params.getUrl());
        // Neither the cancelled share nor the failed one sent a share task after the snapshot.
        assertEquals(0, count("amuc/api/event/event ", events));
    }

    /** Taps the list row with the title and plays the web engine's part: the page has loaded. */
    private static Activity open(AppHost host, ListView list, String title) throws Exception {
        // Advances the main looper's clock a second and settles, so pending list work has run
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        View row = null;
        // Keeps the last row whose texts contain the title; row stays null if none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), 0).contains(title)) {
                row = list.getChildAt(i);
            }
        }
        Activity detail = host.tap(row);
        // The detail's WebView is found by searching its whole window, and is then reported as
        // loaded.
        WebView web = webView(detail.getWindow().getDecorView());
        host.pageLoaded(web);
        return detail;
    }

    /**
     * Searches depth first and returns the first WebView found in child order, or null if the tree
     * has none.
     */
    static WebView webView(View v) {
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

    /** The panel's entry (its layout_share) that shows the text. */
    private static View item(RecyclerView panel, String text) {
        // Looks only at the children the RecyclerView has laid out, and returns the layout_share
        // view of the first one that matches.
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (texts(panel.getChildAt(i), 0).contains(text)) {
                return panel.getChildAt(i).findViewById(R.id.layout_share);
            }
        }
        // The message lists every text in the panel, so a renamed entry is easy to see.
        throw new AssertionError(text + " not in " + texts(panel, 0));
    }

    /** Taps the detail's share button: the bottom share panel's platforms. */
    private static RecyclerView panel(AppHost host, Activity detail) throws Exception {
        // The same one-second idle as in open, run before each tap of the share button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.tap(detail.findViewById(R.id.img_btn_detail_share));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.recycle_share_bottom);
    }

    /**
     * Each name is registered with Robolectric's package manager, so the app's lookups find that
     * client installed.
     */
    private static void installed(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** The last thing the stand-in received at the path. */
    private String received(String path) {
        // Keeps the last entry that starts with the path; with no match, String.valueOf turns null
        // into the string "null", so a contains check fails instead of throwing.
        String last = null;
        for (String r : backend.received) {
            if (r.startsWith(path)) {
                last = r;
            }
        }
        return String.valueOf(last);
    }

    /** How many share tasks the stand-in received at the path since the from-th request. */
    private int count(String path, int from) {
        // from is an index into backend.received, so taking the list's size earlier and passing it
        // here counts only later requests.
        int n = 0;
        for (String r : backend.received.subList(from, backend.received.size())) {
            // the share task (eType 6); reading an article reports its own
            n += r.startsWith(path) && r.contains("%22eType%22%3A6") ? 1 : 0;
        }
        return n;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // Reads the ARGB pixels row by row, using the width as the stride, into the array zxing's
        // luminance source takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // QRCodeReader.decode throws if no code is found, which fails the test at this point.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private void article(int fileId, String title, String time) {
        // The JSON is built by string concatenation, so titles must not contain a double quote or
        // a backslash.
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": 0, \"title\": \""
                + title + "\", \"publishtime\": \"" + time + "\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
    }

    private void detail(int fileId, String content, String more) {
        // The extra fields in more go in ahead of content and must end with ", " when they are not
        // empty.
        backend.list("articleDetails").add(new JsonParser().parse("{\"fileId\": " + fileId + ", " + more + "\"content\": \"" + content + "\", \"related\": []}"));
    }

    /**
     * Whether the toast was shown, waiting up to twenty seconds: the points task's answer may come
     * before or after the share's own toast, as the network is quicker or slower than the share.
     */
    private static boolean awaitToast(AppHost host, String expected) throws Exception {
        // The deadline is wall-clock time, while each settle lets the app and the network answer
        // move on.
        long deadline = System.currentTimeMillis() + 20000;
        while (!ShadowToast.showedToast(expected) && System.currentTimeMillis() < deadline) {
            host.settle();
        }
        // Checked once more after the loop, so a toast shown on the last pass still counts.
        return ShadowToast.showedToast(expected);
    }
}
