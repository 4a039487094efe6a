/*
 * Runs on an 800dp-high screen and walks the local channel. With no city saved, the tab is named
 * after the default city and shows its news. Switching city from the page header renames the tab
 * and reloads its news. Opening the city list again and backing out keeps the choice, and a fresh
 * AppHost launch still shows the chosen city. The local helpers collect shown, non-empty texts,
 * filtered by id or not, and find a shown TextView by its exact text.
 */
package com.galvovex.product.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local channel: its city's news, and switching the city from its header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SwitchLocationActivityTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void switchingTheCityShowsItsNewsInTheLocalTabAlsoAfterARestart() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // no city saved: the local tab shows the code's default city
        host.tap(find(home.findViewById(R.id.main_column_indicator), "北京"));
        assertEquals(Arrays.asList("北京新增三处冰雪公园", "北京胡同开放冬季夜游"), titles(home));

        // The text's parent is what gets tapped, not the text view itself.
        Activity cities = host.tap((View) find(page(home), "切换城市").getParent());
        assertTrue(cities instanceof SwitchLocationActivity);
        ListView list = cities.findViewById(R.id.switch_location_list);
        assertEquals(Arrays.asList("北京", "上海", "广州"), texts(list));
        // Row 1 is 上海 in the order just asserted. Choosing it returns a HomeActivity, which is
        // assigned to home.
        home = host.tapItem(list, 1);

        assertTrue(home instanceof HomeActivity);
        // Only the first three tabs are compared. The second, the local tab, now carries the new
        // city name.
        assertEquals(Arrays.asList("要闻", "上海", "问答"), texts(home.findViewById(R.id.main_column_indicator)).subList(0, 3));
        assertEquals(Arrays.asList("上海地铁试行夜间班车", "上海外滩灯光秀延时"), titles(home));
        // opened again by mistake and left with back: the city stays
        cities = host.tap((View) find(page(home), "切换城市").getParent());
        // Back leaves the list without a choice, and settle returns the home in front.
        cities.onBackPressed();
        home = host.settle();
        assertEquals(Arrays.asList("上海地铁试行夜间班车", "上海外滩灯光秀延时"), titles(home));

        // A fresh AppHost launch still names the local tab after the city chosen earlier.
        Activity again = new AppHost().launch();
        assertEquals(Arrays.asList("要闻", "上海", "问答"), texts(again.findViewById(R.id.main_column_indicator)).subList(0, 3));
    }

    /** The channel page in front. */
    private static View page(Activity home) {
        ViewPager pager = home.findViewById(R.id.vp_news);
        // Goes through the adapter's fragment for the current item, so only the front page is
        // searched.
        return ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }

    private static List<String> titles(Activity home) {
        List<String> titles = new ArrayList<>();
        collect(page(home), R.id.news_item_title_no_img, titles);
        return titles;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Id 0 means no filter: every shown, non-empty TextView is collected.
        collect(root, 0, texts);
        return texts;
    }

    private static void collect(View v, int id, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        // Empty texts are skipped, so blank labels never appear in the lists asserted.
        if (v instanceof TextView && (id == 0 || v.getId() == id) && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, texts);
            }
        }
    }

    private static View find(View v, String text) {
        // Visibility is checked only on the matching TextView. isShown also takes its ancestors
        // into account.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
