/*
 * Three Robolectric tests open articles into NewsDetailActivity and check the screen, the WebView
 * and the requests the backend receives. The first follows a text article through its local
 * template page, its counters, the page's calls for pictures, links, related articles, attachments
 * and following the author, then praise, the read mark, and the state kept on reopening. The
 * second opens questions from the 报料 and 问政 channels into their own templates. The third covers an
 * article deleted after listing and a guest asked to log in before following. open() stores the
 * detail's first URL in pageUrl before reporting the page loaded, and back() closes whatever
 * screen is on top.
 */
package com.galvovex.product.newsdetail;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** A text article opened from the 要闻 list: its page, the page's calls, comments count, praise, following its author, the read mark. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class NewsDetailServiceTest {

    private BackendStandIn backend;
    /** The page the detail loaded last. */
    private String pageUrl;

    @After
    public void stopBackend() {
        backend.stop();
        // ReaderApplication.isLogin is static, so it is reset to keep one test's login from
        // reaching the next.
        ReaderApplication.isLogin = false;
    }

    @Test
    public void aTextArticleShowsItsPageAnswersItsCallsAndKeepsPraiseFollowAndReadMark() throws Exception {
        backend = BackendStandIn.start();
        // two newest articles go to the carousel; 13001 leads the list below it
        addArticle("{\"columnID\": 11, \"fileId\": 13001, \"articleType\": 0, \"title\": \"河道清淤工程完工\", \"publishtime\": \"2026-12-14 08:00:00\","
                + " \"source\": \"晨报\", \"countDiscuss\": 4, \"countClick\": 0, \"countPraise\": 7, \"summary\": \"三条河道恢复通航。\"}");
        addArticle("{\"columnID\": 11, \"fileId\": 13002, \"articleType\": 0, \"title\": \"河道沿线新建步道\", \"publishtime\": \"2026-12-14 09:00:00\","
                + " \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}");
        addArticle("{\"columnID\": 11, \"fileId\": 13003, \"articleType\": 0, \"title\": \"滨河公园夜间开放\", \"publishtime\": \"2026-12-14 10:00:00\","
                + " \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}");
        // The detail of 13001 has two inline pictures and an images array of three; only the two
        // with picType 0 match the two gallery entries checked below. authorID 13002 is the author
        // followed later, and related holds 13002 and 1001.
        backend.list("articleDetails").add(new JsonParser().parse("{\"fileId\": 13001, \"content\": \"<p>清淤后河道水深两米。</p>"
                + "<img src='http://127.0.0.1:18080/media/river1.png'><img src='http://127.0.0.1:18080/media/river2.png'>\","
                + " \"authorID\": 13002, \"related\": [13002, 1001], \"images\": [{\"imagearray\": ["
                + "{\"imageUrl\": \"http://127.0.0.1:18080/media/river1.png\", \"summary\": \"清淤前\", \"picType\": 0},"
                + "{\"imageUrl\": \"http://127.0.0.1:18080/media/river2.png\", \"summary\": \"清淤后\", \"picType\": 0},"
                + "{\"imageUrl\": \"http://127.0.0.1:18080/media/logo.png\", \"summary\": \"\", \"picType\": 2}]}]}"));
        // a member, stored as the login screen stores one (the stand-in has no login yet)
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put("login_siteID_1",
                "{\"success\": true, \"data\": {\"id\": \"501\", \"uid\": \"501\", \"userid\": \"501\", \"username\": \"小周\", \"nickname\": \"小周\", \"phone\": \"13800000501\", \"head\": \"\", \"token\": \"t501\"}}");
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListView list = home.findViewById(R.id.newslist_fragment);

        NewsDetailService.NewsDetailActivity detail = open(host, list, "河道清淤工程完工");
        // The same depth-first WebView search as the one in CommentListFragmentTest, taken from
        // another test class.
        WebView web = NewsDetailTextSizeTest.webView(detail.getWindow().getDecorView());
        // the article through the local template, which reads it from articleJson.js beside it
        assertTrue(pageUrl, pageUrl.endsWith("/FounderReader/localClientTemplate/origin/content_template.html"));
        // The template's data is written into the app's files directory beside the page.
        String script = new String(Files.readAllBytes(new File(detail.getFilesDir(),
                "FounderReader/localClientTemplate/origin/articleJson.js").toPath()), StandardCharsets.UTF_8);
        assertTrue(script, script.startsWith("var articleJson =") && script.contains("清淤后河道水深两米。"));
        // the page's script may read no other local file, and a secure page takes no plain scripts
        assertEquals(false, web.getSettings().getAllowFileAccessFromFileURLs() || web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        // 4 and 7 come from countDiscuss and countPraise of 13001's list row.
        assertEquals("4", detail.commentNumText.getText().toString());
        assertEquals("7", detail.praiseNumTV.getText().toString());
        // The ask-government button has empty text on a plain article.
        assertEquals("no ask-government button on a plain article", "", ((TextView) detail.findViewById(R.id.qa_btn)).getText().toString());

        // the page's calls: a picture opens the gallery of the article's shown pictures
        Activity gallery = host.pageCalls(web, "image:///http://127.0.0.1:18080/media/river2.png");
        assertEquals(ImageViewActivity.class, gallery.getClass());
        // Two shown pictures; the picType 2 entry is left out.
        assertEquals(2, ((java.util.List<?>) gallery.getIntent().getSerializableExtra("detailImgBeanArray")).size());
        // opened at the tapped picture, with its caption
        assertEquals("清淤后", ((TextView) gallery.findViewById(R.id.tv_img_detail_content)).getText().toString());
        back(host);
        // a link in the text opens in the link screen
        Activity link = host.pageCalls(web, "http://127.0.0.1:18080/page/river.html");
        assertEquals(LinkWebViewActivity.class, link.getClass());
        assertEquals("http://127.0.0.1:18080/page/river.html", link.getIntent().getStringExtra("URL"));
        back(host);
        // a related article opens as a detail of its own
        Activity related = host.pageCalls(web, "relatedarticle:///13002///");
        assertEquals(13002, related.getIntent().getIntExtra("news_id", 0));
        // backend.checked shows that the related detail's content was requested.
        assertTrue(backend.checked.stream().anyMatch(c -> c.startsWith("getArticleContent")));
        back(host);

        // an attachment: downloaded into the article's folder, then offered to the apps that open it
        host.pageCalls(web, "download:///http%3A%2F%2F127.0.0.1%3A18080%2Fmedia%2Fheating.pdf///%E4%BE%9B%E6%9A%96%E9%A1%BB%E7%9F%A5.pdf");
        File attachment = new File(android.os.Environment.getExternalStorageDirectory(), "pendant/13001/供暖须知.pdf");
        assertEquals("%PDF-1.4 供暖须知：室温不低于十八度。", new String(Files.readAllBytes(attachment.toPath()), StandardCharsets.UTF_8));
        // The last intent sent outside the app is a chooser that wraps an ACTION_VIEW for a PDF.
        Intent chooser = host.outside.get(host.outside.size() - 1);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        // follow the author from the page
        host.pageCalls(web, "relatedauthor:///");
        // The follow request carries authorID 13002 from the detail and userID 501 from the cached
        // login.
        assertTrue(backend.received.toString(), backend.received.stream().anyMatch(r -> r.startsWith("myAuthor ")
                && r.contains("authorID=13002") && r.contains("userID=501")));
        assertEquals("添加关注成功", ShadowToast.getTextOfLatestToast());

        // praise: sent once, counted, and a second tap only says it is done
        host.tap(detail.praiseBtn);
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("event ") && r.contains("\"id\":\"13001\"")));
        // Praise raises 7 to 8 and swaps in the cancel button.
        assertEquals("8", detail.praiseNumTV.getText().toString());
        assertEquals(View.VISIBLE, detail.praiseCancleBtn.getVisibility());
        // A one-second wait before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.tap(detail.praiseCancleBtn);
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());

        // back in the list the article is marked read
        back(host);
        TextView title = AppHost.find(list, "河道清淤工程完工");
        assertEquals(ReaderApplication.getInstance().readTitleColor, title.getCurrentTextColor());
        // An article that was not opened keeps its normal title colour.
        assertNotEquals(ReaderApplication.getInstance().readTitleColor, AppHost.find(list, "全市学校寒假安排公布").getCurrentTextColor());

        // reopened: still praised, and the author followed, so the page's call now unfollows
        detail = open(host, list, "河道清淤工程完工");
        assertEquals(View.VISIBLE, detail.praiseCancleBtn.getVisibility());
        assertEquals("8", detail.praiseNumTV.getText().toString());
        host.pageCalls(NewsDetailTextSizeTest.webView(detail.getWindow().getDecorView()), "relatedauthor:///");
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("myAuthorCancel ") && r.contains("authorID=13002")));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInteractionOfThe报料And问政ChannelsOpensItsQuestionPage() throws Exception {
        backend = BackendStandIn.start();
        JsonParser json = new JsonParser();
        // 13101 is answered and has 3 comments; 13102 is unanswered and has no countDiscuss.
        backend.list("interactions").add(json.parse("{\"siteID\": 1, \"fileId\": 13101, \"title\": \"桥下涵洞积水\","
                + " \"publishtime\": \"2026-12-14 08:00:00\", \"isAnswered\": \"已回答\", \"imageUrl\": \"\", \"countDiscuss\": 3}"));
        backend.list("interactions").add(json.parse("{\"siteID\": 1, \"fileId\": 13102, \"title\": \"路边井盖松动\","
                + " \"publishtime\": \"2026-12-14 09:00:00\", \"isAnswered\": \"\", \"imageUrl\": \"\"}"));
        // Only 13101 has a detail, and both its content and its answer go into articleJson.js.
        backend.list("articleDetails").add(json.parse("{\"fileId\": 13101, \"content\": \"<p>雨后涵洞积水半米。</p>\","
                + " \"answer\": \"<p>已安排抽水。</p>\"}"));
        AppHost host = new AppHost();
        Activity home = host.toHome();

        // 报料 (5002): the question through the interaction template, without collect or comments
        ListScreens.tap(host, home.getWindow().getDecorView(), "报料");
        AbsListView list = ListScreens.channelPage(home).findViewById(R.id.newslist_fragment);
        NewsDetailService.NewsDetailActivity detail = open(host, list, "桥下涵洞积水");
        assertTrue(pageUrl, pageUrl.endsWith("/FounderReader/localClientTemplate/origin/bloke.html"));
        String script = new String(Files.readAllBytes(new File(detail.getFilesDir(),
                "FounderReader/localClientTemplate/origin/articleJson.js").toPath()), StandardCharsets.UTF_8);
        assertTrue(script, script.contains("雨后涵洞积水半米。") && script.contains("已安排抽水。"));
        // On the interaction page the collect and comment-list areas are hidden, though the
        // comment count still shows 3.
        assertEquals(View.GONE, detail.collectLayout.getVisibility());
        assertEquals(View.GONE, detail.commentListLayout.getVisibility());
        assertEquals("3", detail.commentNumText.getText().toString());
        back(host);

        // 问政 (222): the same question as a Q&A page
        ListScreens.tap(host, home.getWindow().getDecorView(), "问政");
        list = ListScreens.channelPage(home).findViewById(R.id.askgov_list_view);
        open(host, list, "路边井盖松动");
        assertTrue(pageUrl, pageUrl.endsWith("/FounderReader/localClientTemplate/origin/qaPage.html"));
        // Exactly two qaDetail requests are recorded by the time the Q&A page is open.
        assertTrue(backend.checked.stream().filter(c -> c.startsWith("qaDetail")).count() == 2);
    }

    @Test
    public void aGuestIsSentToLogInToFollowAndAnArticleDeletedMeanwhileShowsTheEmptyView() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListView list = home.findViewById(R.id.newslist_fragment);
        // the article is deleted after the list showed it
        for (int i = 0; i < backend.list("articles").size(); i++) {
            // Article 1006 is removed after the home list loaded, so its row is still shown but
            // its detail has nothing to return.
            if (backend.list("articles").get(i).getAsJsonObject().get("fileId").getAsInt() == 1006) {
                backend.list("articles").remove(i);
            }
        }
        NewsDetailService.NewsDetailActivity detail = open(host, list, "大桥夜景照明点亮");
        // The empty view replaces the detail layout.
        assertEquals(View.VISIBLE, detail.emptyView.getVisibility());
        assertEquals(View.GONE, detail.mLayoutNewDetal.getVisibility());
        back(host);

        // Drags the list up by 300 px to lay out a row further down.
        host.drag(list, list.getChildAt(list.getChildCount() - 2), -300);
        detail = open(host, list, "城市地铁新线今日开通");
        Activity shown = host.pageCalls(NewsDetailTextSizeTest.webView(detail.getWindow().getDecorView()), "relatedauthor:///");
        // A guest's follow call gives a toast and opens the login screen, and no myAuthor request
        // is sent.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(com.galvovex.product.memberCenter.ui.NewLoginActivity.class, shown.getClass());
        assertTrue(backend.received.stream().noneMatch(r -> r.startsWith("myAuthor")));
    }

    private void addArticle(String json) {
        backend.list("articles").add(new JsonParser().parse(json));
    }

    /** Taps the list row with the title and lets the detail's page load. */
    private NewsDetailService.NewsDetailActivity open(AppHost host, AbsListView list, String title) throws Exception {
        // The last matching row wins; a title that is not laid out leaves row null.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), 0).contains(title)) {
                row = list.getChildAt(i);
            }
        }
        // a moment after the last tap (the list drops taps that come too fast); a row that handles
        // its own taps, or the list's item
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A row with its own click listener is tapped directly; otherwise the list's item with
        // that title is tapped.
        NewsDetailService.NewsDetailActivity detail = (NewsDetailService.NewsDetailActivity)
                (row.hasOnClickListeners() ? host.tap(row) : host.tapItem(list, title));
        // The original URL is the first address the detail asked for, recorded before the page is
        // reported loaded.
        pageUrl = NewsDetailTextSizeTest.webView(detail.getWindow().getDecorView()).getOriginalUrl();
        host.pageLoaded(NewsDetailTextSizeTest.webView(detail.getWindow().getDecorView()));
        return detail;
    }

    private static void back(AppHost host) throws Exception {
        // Finishes the top screen, then settles so that the screen below resumes.
        host.current().finish();
        host.settle();
    }
}
