package com.galvovex.product.search.ui;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.server.BackendStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Searching news: from the home screen's hot words, results by type, history, an article opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class SearchNewsActivityTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aHotWordFromHomeSearchesTitlesAndTextAndAResultOpensItsArticle() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // the hot words (col/modules tops) roll in the home list's search box; one opens the search
        Activity search = host.tap(AppHost.find(home.findViewById(R.id.hot_words_banner), "地铁"));
        assertEquals(SearchNewsActivity.class, search.getClass());
        assertEquals("地铁", ((EditText) search.findViewById(R.id.et_search_keyword)).getHint().toString());
        // the recommendations: the hot-search module's words and the search module's articles (moduleView)
        View recommend = search.findViewById(R.id.lv_search_recommend);
        assertEquals(Arrays.asList("冰雕", "地铁", "文化"), texts(recommend.findViewById(R.id.fl_recommend_hot_words), 0));
        assertEquals(Arrays.asList("冰雕是怎样雕成的"), texts(recommend, R.id.tv_search_recommend_one));
        assertEquals(Arrays.asList("冰雕艺术节在江畔开幕"), texts(recommend, R.id.tv_search_recommend_two));
        assertFalse(search.findViewById(R.id.search_history_tv_layout).isShown());

        // the search button with the field empty searches the hint word: titles and text (17001 names it in its text)
        host.tap(search.findViewById(R.id.bt_search_searchbt));
        List<String> metro = texts(page(search), R.id.news_item_title);
        assertEquals("冰雕艺术节在江畔开幕", metro.get(0));
        assertTrue(metro.toString(), metro.contains("城市地铁新线今日开通"));
        assertFalse(metro.toString(), metro.contains("冰雕作品图集"));

        // a typed key: newest first, the last one found by its text only
        type(host, search, "冰雕");
        assertEquals(Arrays.asList("滑雪场迎来首批游客", "冰雕是怎样雕成的", "冰雕作品图集", "冰雕艺术节在江畔开幕"),
                texts(page(search), R.id.news_item_title));
        assertTrue(backend.checked.stream().filter(c -> c.startsWith("searchAll ")).count() >= 2);

        // a result opens its article
        Activity detail = host.tapItem((ListView) page(search).findViewById(R.id.listView_search_result), "冰雕艺术节在江畔开幕");
        assertEquals(NewsDetailService.NewsDetailActivity.class, detail.getClass());
        assertEquals(17001, detail.getIntent().getIntExtra("news_id", 0));
        String script = new String(Files.readAllBytes(new File(detail.getFilesDir(),
                "FounderReader/localClientTemplate/origin/articleJson.js").toPath()), StandardCharsets.UTF_8);
        assertTrue(script, script.contains("游客可乘地铁二号线直达江畔园区。"));

        // back on the search screen, the cleared field shows the history, newest first
        detail.finish();
        search = host.settle();
        host.tap(search.findViewById(R.id.bt_search_clearbt));
        assertEquals(Arrays.asList("冰雕", "地铁"), texts(search.findViewById(R.id.fl_search_records), 0));
    }

    /** Types the key into the search field and presses the keyboard's search key. */
    static void type(AppHost host, Activity search, String key) throws Exception {
        EditText field = search.findViewById(R.id.et_search_keyword);
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
    }

    /** The result list of the page shown. */
    static View page(Activity search) {
        ViewPager pager = search.findViewById(R.id.search_column_viewpager);
        return ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }
}
