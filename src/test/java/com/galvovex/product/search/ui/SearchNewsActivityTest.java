/*
 * Exercises SearchNewsActivity against the backend's articles, columns and hot words. It enters
 * either from a rolling hot word on the home list, which becomes the search field's hint, or from
 * a bottom-bar column with style 313. Searches go through type(), which sets the key and fires the
 * keyboard search action, and results are read through page(), the view of the current result tab;
 * some words split results into tabs by article type, others by column. History is kept in
 * CacheManager under searchHistoryList: newest first, at most ten words, a repeated word moved to
 * the front, and wiped only after a confirming dialog. Results arrive twenty per request, and a
 * drag up loads the rest.
 */
package com.galvovex.product.search.ui;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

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
        assertEquals(Arrays.asList("冰雕", "滑雪", "地铁"), texts(recommend.findViewById(R.id.fl_recommend_hot_words), 0));
        assertEquals(Arrays.asList("冰雕是怎样雕成的"), texts(recommend, R.id.tv_search_recommend_one));
        assertEquals(Arrays.asList("冰雕艺术节在江畔开幕"), texts(recommend, R.id.tv_search_recommend_two));
        // Nothing has been searched yet, so the history area stays hidden.
        assertFalse(search.findViewById(R.id.search_history_tv_layout).isShown());

        // the search button with the field empty searches the hint word: titles and text (17001 names it in its text)
        host.tap(search.findViewById(R.id.bt_search_searchbt));
        List<String> metro = texts(page(search), R.id.news_item_title);
        // Article 17001 heads the list although its title lacks the word; its match comes from its
        // text, which the script check further down shows.
        assertEquals("冰雕艺术节在江畔开幕", metro.get(0));
        assertTrue(metro.toString(), metro.contains("城市地铁新线今日开通"));
        assertFalse(metro.toString(), metro.contains("冰雕作品图集"));

        // a typed key: newest first, the last one found by its text only
        type(host, search, "冰雕");
        assertEquals(Arrays.asList("滑雪场迎来首批游客", "冰雕是怎样雕成的", "冰雕作品图集", "冰雕艺术节在江畔开幕"),
                texts(page(search), R.id.news_item_title));
        // Two searches have run so far, the hint and the typed key; the check is a lower bound, so
        // further requests do not fail it.
        assertTrue(backend.checked.stream().filter(c -> c.startsWith("searchAll ")).count() >= 2);

        // a result opens its article
        Activity detail = host.tapItem((ListView) page(search).findViewById(R.id.listView_search_result), "冰雕艺术节在江畔开幕");
        assertEquals(NewsDetailService.NewsDetailActivity.class, detail.getClass());
        assertEquals(17001, detail.getIntent().getIntExtra("news_id", 0));
        // The article screen writes the article's JSON into a script under the app's files
        // directory; finding the metro sentence there shows the text of article 17001 was loaded.
        String script = new String(Files.readAllBytes(new File(detail.getFilesDir(),
                "FounderReader/localClientTemplate/origin/articleJson.js").toPath()), StandardCharsets.UTF_8);
        assertTrue(script, script.contains("游客可乘地铁二号线直达江畔园区。"));

        // back on the search screen, the cleared field shows the history, newest first
        detail.finish();
        search = host.settle();
        host.tap(search.findViewById(R.id.bt_search_clearbt));
        // After the hint search and the typed search, history reads newest first, so a search
        // driven by the hint is recorded too.
        assertEquals(Arrays.asList("冰雕", "地铁"), texts(search.findViewById(R.id.fl_search_records), 0));
    }

    @Test
    public void theSearchColumnRefusesAnEmptyKeyShowsNoMatchAndKeepsTenNewestWordsUntilCleared() throws Exception {
        backend = BackendStandIn.start();
        // a search column (style 313) in the bottom bar
        backend.list("columns").add(new JsonParser().parse("{\"siteID\": 1, \"parentID\": 0, \"columnId\": 1701,"
                + " \"columnName\": \"搜索\", \"columnStyle\": \"313\", \"columnType\": \"4003\", \"appShow\": 1}"));
        // ten words searched before, newest first
        List<String> earlier = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            earlier.add("词" + i);
        }
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        // The history is seeded before the app starts, so the search screen reads it when it
        // opens.
        cache.put("searchHistoryList", earlier);
        AppHost host = new AppHost();
        Activity home = host.toHome();
        Activity search = host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "搜索");
        assertEquals(SearchNewsActivity.class, search.getClass());
        assertEquals("1701", search.getIntent().getStringExtra("columnId"));
        assertEquals(earlier, texts(search.findViewById(R.id.fl_search_records), 0));

        // no key and no hot word to fall back on: refused before any request
        host.tap(search.findViewById(R.id.bt_search_searchbt));
        // Entered from the column, the field has no hint, so an empty key is refused with this
        // toast, and no searchAll request and no result layout follow.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.checked.stream().anyMatch(c -> c.startsWith("searchAll ")));
        assertFalse(search.findViewById(R.id.layout_search_result).isShown());

        // a key nothing holds: the empty state
        type(host, search, "火星");
        // A key with no match shows the no-data view and no title rows.
        assertTrue(page(search).findViewById(R.id.tv_search_result_no_data).isShown());
        assertEquals(Arrays.asList(), texts(page(search), R.id.news_item_title));

        // the newest word first, the oldest dropped past ten
        host.tap(search.findViewById(R.id.bt_search_clearbt));
        List<String> history = texts(search.findViewById(R.id.fl_search_records), 0);
        assertEquals(10, history.size());
        assertEquals(Arrays.asList("火星", "词1", "词2"), history.subList(0, 3));
        assertFalse(history.contains("词10"));
        // a word searched again moves to the front
        host.tap(AppHost.find(search.findViewById(R.id.fl_search_records), "词5"));
        assertEquals("词5", ((EditText) search.findViewById(R.id.et_search_keyword)).getText().toString());
        assertEquals(Arrays.asList("词5", "火星", "词1", "词2", "词3", "词4", "词6", "词7", "词8", "词9"), cache.getList("searchHistoryList"));

        // cleared after confirming
        host.tap(search.findViewById(R.id.bt_search_clearbt));
        host.tap(search.findViewById(R.id.del_search_history));
        // Delete only asks for confirmation, and the history is wiped only after the dialog's
        // positive button.
        host.tap(((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE));
        assertFalse(search.findViewById(R.id.search_history_tv_layout).isShown());
        assertEquals(Arrays.asList(), texts(search.findViewById(R.id.fl_search_records), 0));
        // After wiping, the cache holds no list at all, so getList returns null rather than an
        // empty list.
        assertNull(cache.getList("searchHistoryList"));
    }

    @Test
    public void aHotSearchWordGivesAPagePerTypeOrColumn() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        Activity search = host.tap(AppHost.find(home.findViewById(R.id.hot_words_banner), "地铁"));

        // a word with groups: 综合 and a page per type
        host.tap(AppHost.find(search.findViewById(R.id.fl_recommend_hot_words), "冰雕"));
        View tabs = search.findViewById(R.id.search_column_indicator);
        // This word's results are grouped, giving a 综合 tab plus one tab per article type.
        assertEquals(Arrays.asList("综合", "图集", "视频"), texts(tabs, 0));
        // The 综合 tab holds all four matches, the same ones a typed search for this word finds.
        assertEquals(4, texts(page(search), R.id.news_item_title).size());
        host.tap(AppHost.find(tabs, "图集"));
        assertEquals(Arrays.asList("冰雕作品图集"), texts(page(search), R.id.news_item_title));
        host.tap(AppHost.find(tabs, "视频"));
        assertEquals(Arrays.asList("冰雕是怎样雕成的"), texts(page(search), R.id.news_item_title));
        // a video found opens as a video
        Activity video = host.tapItem((ListView) page(search).findViewById(R.id.listView_search_result), "冰雕是怎样雕成的");
        // A video result opens DetailVideoActivity rather than the article screen.
        assertEquals(DetailVideoActivity.class, video.getClass());
        assertEquals(17003, video.getIntent().getIntExtra("news_id", 0));
        video.finish();
        search = host.settle();

        // a word with columns: a page per column
        host.tap(search.findViewById(R.id.bt_search_clearbt));
        host.tap(AppHost.find(search.findViewById(R.id.fl_recommend_hot_words), "地铁"));
        // The tab indicator is the same view, relabelled for the new word, which groups its
        // results by column.
        assertEquals(Arrays.asList("文化", "要闻"), texts(tabs, 0));
        assertEquals(Arrays.asList("冰雕艺术节在江畔开幕"), texts(page(search), R.id.news_item_title));
        host.tap(AppHost.find(tabs, "要闻"));
        assertEquals(Arrays.asList("城市地铁新线今日开通"), texts(page(search), R.id.news_item_title));
    }

    @Test
    public void moreThanTwentyMatchesComeTwentyAtATime() throws Exception {
        backend = BackendStandIn.start();
        for (int i = 1; i <= 22; i++) {
            // Twenty-two articles in column 1700 with one shared publish time; fileIds run from
            // 17301 to 17322.
            backend.list("articles").add(new JsonParser().parse("{\"columnID\": 1700, \"fileId\": " + (17300 + i)
                    + ", \"articleType\": 0, \"title\": \"雪景" + i + "\", \"publishtime\": \"2026-12-13 08:00:00\","
                    + " \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
        }
        AppHost host = new AppHost();
        Activity home = host.toHome();
        Activity search = host.tap(AppHost.find(home.findViewById(R.id.hot_words_banner), "地铁"));
        type(host, search, "雪景");
        ListView list = page(search).findViewById(R.id.listView_search_result);
        List<String> first = texts(list, R.id.news_item_title);
        assertEquals(20, first.size());
        // With equal publish times, the first row is 雪景22 and the twentieth is 雪景3, so fileIds
        // 17322 down to 17303 fill the first page.
        assertEquals(Arrays.asList("雪景22", "雪景3"), Arrays.asList(first.get(0), first.get(19)));
        // a drag up from the last rows asks for the next twenty from the twentieth
        host.drag(list, list.getChildAt(list.getChildCount() - 2), -300);
        List<String> all = texts(list, R.id.news_item_title);
        assertEquals(22, all.size());
        // The two remaining matches are appended after the first twenty rather than replacing
        // them.
        assertEquals(Arrays.asList("雪景2", "雪景1"), all.subList(20, 22));
    }

    /** Types the key into the search field and presses the keyboard's search key. */
    static void type(AppHost host, Activity search, String key) throws Exception {
        EditText field = search.findViewById(R.id.et_search_keyword);
        field.setText(key);
        // Firing the IME search action goes through the field's editor action handling, the same
        // path as the keyboard key, and settle() waits for the results.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
    }

    /** The result list of the page shown. */
    static View page(Activity search) {
        ViewPager pager = search.findViewById(R.id.search_column_viewpager);
        // Looked up on every call because tab taps change the current item, and with it the
        // fragment whose view holds the results.
        return ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }
}
