package com.galvovex.product.home.ui.newsFragments;

import static com.galvovex.product.home.ui.newsFragments.NewsViewPagerFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** A news column's list: paged by lastFileId as the user scrolls, and pulled down to refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class NewsColumnListFragmentTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoneIsLeftAndPullingDownRefreshes() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListView list = home.findViewById(R.id.newslist_fragment);
        // the first page: five articles, two of them in the carousel; more to come
        assertEquals(Arrays.asList("专题：年终经济盘点", "视频：江边晨跑的人们"), texts(list, R.id.news_item_title));
        assertEquals(1, list.getFooterViewsCount());

        host.drag(list, list.getChildAt(list.getChildCount() - 2), -300);
        // the next page after the last fileId shown, and no footer: the stand-in has no more
        List<String> shown = texts(list, 0);
        List<String> older = Arrays.asList("大桥夜景照明点亮", "组图：雪后城市街景", "新建口袋公园向市民开放",
                "图书馆延长周末开放时间", "冬季供暖全面启动", "城市地铁新线今日开通");
        shown.retainAll(older);
        assertEquals(older, shown);
        assertEquals("the last page has been read", 0, list.getFooterViewsCount());

        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": 1011, \"articleType\": 0,"
                + " \"title\": \"跨年夜公交延时运营\", \"publishtime\": \"2026-12-13 14:00:00\", \"source\": \"晨报\","
                + " \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
        host.drag(list, list.getChildAt(2), 600);
        // the first page again, with the newly published article among the newest in the carousel
        assertTrue(texts(list, R.id.title).contains("跨年夜公交延时运营"));
        assertFalse(texts(list, 0).contains("城市地铁新线今日开通"));
        assertEquals(1, list.getFooterViewsCount());
    }
}
