/*
 * Starts a BackendStandIn seeded with two articles of column 11 and uses AppHost to reach the home
 * screen. It then opens article_detail view intents at SplashActivity and makes one JMLinkAPI.open
 * call. After each step it checks which activity is on top and the news_id and column_id extras it
 * carries. The backend is started inside the test and stopped by stopBackend after it.
 */
package com.galvovex.product.welcome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;

import com.galvovex.product.AppHost;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Deep links: SplashActivity woken with link data (fileId, articleType, colID ...) hands it to the
 * home screen, which opens that article; a link without an article id is a plain start. The
 * JMLink stand-in wakes the app with an article_detail link the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class SplashActivityLinkTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aLinkOpensItsArticleAfterTheHomeScreen() throws Exception {
        backend = BackendStandIn.start();
        article(21021, "图书馆夜间开放");
        article(21022, "博物馆新展开幕");
        AppHost host = new AppHost();
        // The links below are opened with the home screen already reached, so finishing an article
        // must return to it.
        host.toHome();

        // no article id: the app just starts
        Activity shown = host.open(link("fileId=&articleType=0&colID=11"));
        // The shown activity's string form is the failure message, so a failure names the screen
        // that came up instead.
        assertTrue(String.valueOf(shown), shown instanceof HomeActivity);

        // Title and column name are Chinese text inside a query string, so they go through
        // Uri.encode; only the ids are asserted.
        shown = host.open(link("fileId=21022&articleType=0&colID=11&title=" + Uri.encode("博物馆新展开幕") + "&colName=" + Uri.encode("要闻")));
        assertTrue(String.valueOf(shown), shown instanceof NewsDetailService.NewsDetailActivity);
        assertEquals(21022, shown.getIntent().getIntExtra("news_id", 0));
        assertEquals(11, shown.getIntent().getIntExtra("column_id", 0));
        // Once the article finishes, settle must leave the earlier HomeActivity on top.
        shown.finish();
        assertTrue(host.settle() instanceof HomeActivity);

        // a JMLink to article_detail wakes the app the same way
        JMLinkAPI.getInstance().open(Uri.parse("https://jmlink.galvovex.com/article_detail?fileId=21021&articleType=0&colID=11"));
        shown = host.settle();
        assertTrue(String.valueOf(shown), shown instanceof NewsDetailService.NewsDetailActivity);
        assertEquals(21021, shown.getIntent().getIntExtra("news_id", 0));
    }

    private static Intent link(String query) {
        // Builds the intent a tapped link would send: ACTION_VIEW with the link as data. The
        // intent is aimed explicitly at SplashActivity, so no intent filter has to resolve it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("galvovex://article_detail?" + query));
        intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return intent;
    }

    private void article(int fileId, String title) {
        // Seeds both lists an article needs: its list entry in column 11, matching colID=11 in the
        // links, and its detail, whose HTML content holds the title. The title is spliced into the
        // JSON as is, so it must hold no double quote.
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": 0, \"title\": \""
                + title + "\", \"publishtime\": \"2026-12-14 06:00:00\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
        backend.list("articleDetails").add(new JsonParser().parse("{\"fileId\": " + fileId + ", \"content\": \"<p>" + title + "。</p>\", \"related\": []}"));
    }
}
