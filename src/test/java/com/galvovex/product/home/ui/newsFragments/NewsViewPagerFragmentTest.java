/*
 * Starts the app against the BackendStandIn and checks the home screen's structure and channel
 * editing. The first test reads the bottom bar, the hidden and floating columns, and the 要闻 list.
 * It then taps each channel tab and checks the fragment the pager adapter shows for it. The second
 * test edits channels in the popup by adding, removing and dragging. It checks the tabs, the
 * cached column order and the tabs after a fresh launch that reads that cache. pagerFragment and
 * tabs are public static helpers.
 */
package com.galvovex.product.home.ui.newsFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.ui.AskGovListFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.digital.epaper.ui.EpaperFragment;
import com.galvovex.product.home.ui.HomeBaoliaoFragment;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.home.view.ItemTouchCallback;
import com.galvovex.product.newsdetail.fragments.CardVideoFragment;
import com.galvovex.product.question.ui.QuestionColumnListFragment;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.subscribe.ui.NewsSubscribeFragment2;
import com.galvovex.product.tvOrbroadcast.ui.TVColumnChannelDetailH5Fragment;
import com.galvovex.product.tvOrbroadcast.ui.TVColumnMoreChannelsFragment;
import com.galvovex.product.welcome.beans.ColumnsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen's bottom bar and channel tabs, from the start, against the stand-in; the channel
 * edit popup and the order it keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class NewsViewPagerFragmentTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void eachChannelTabShowsItsColumnStyleWithItsContent() throws Exception {
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // The hidden and floating columns are fields on the application, set while the home screen
        // starts.
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();

        // the bar shows the 4003 columns; the 4004 column is the hidden one, the 4005 the floating one
        GridView bar = home.findViewById(R.id.gv_home_bottom);
        // Only columns of type 4003 become bar items; 4004 and 4005 end up in the fields checked
        // next.
        assertEquals(Arrays.asList("首页", "视频", "服务", "我的"), AppHost.texts(bar, R.id.left_item));
        assertEquals("会员侧栏", app.hiddenColumn.getColumnName());
        assertEquals("新年活动", app.floatColumn.getColumnName());

        // 要闻: the two newest articles and the headline ad in the carousel, then the list with
        // its list ad at its place, each row drawn in the layout of its article type
        View news = home.findViewById(R.id.newslist_fragment);
        assertEquals(Arrays.asList("冬季家电节 [推广]", "直播：新年音乐会", "全市学校寒假安排公布"), AppHost.texts(news, R.id.title));
        // The ad row's read count sits first, ahead of the article rows.
        assertEquals("the headline ad's readers, as the other rows show theirs", "1280人阅读", AppHost.texts(news, R.id.read_count).get(0));
        assertEquals(Arrays.asList("专题：年终经济盘点", "视频：江边晨跑的人们"), AppHost.texts(news, R.id.news_item_title));
        assertEquals(Arrays.asList("新楼盘开放日", "大桥夜景照明点亮"), AppHost.texts(news, R.id.imagelist_tv));
        assertEquals(Arrays.asList("广告"), AppHost.texts(news, R.id.tv_newsitem_tag));

        // A LinkedHashMap keeps insertion order, so the tabs are tapped in this order and a
        // failure message names the tab.
        Map<String, Class<?>> styles = new LinkedHashMap<>();
        styles.put("要闻", NewsColumnListFragment.class);
        styles.put("问答", QuestionColumnListFragment.class);
        styles.put("拍客", InteractionListFragment.class);
        styles.put("网页", NewsWebViewFragment.class);
        styles.put("电子报", EpaperFragment.class);
        styles.put("订阅", NewsSubscribeFragment2.class);
        styles.put("爆料", HomeBaoliaoFragment.class);
        styles.put("问政", AskGovListFragment.class);
        styles.put("电视", TVColumnMoreChannelsFragment.class);
        styles.put("广播", TVColumnChannelDetailH5Fragment.class);
        styles.put("专栏", TabViewPagerFargment.class);
        styles.put("短视频", CardVideoFragment.class);
        ViewPager pager = home.findViewById(R.id.vp_news);
        View tabs = home.findViewById(R.id.main_column_indicator);
        for (Map.Entry<String, Class<?>> style : styles.entrySet()) {
            host.tap(AppHost.find(tabs, style.getKey()));
            // The adapter's fragment at the current item is the one the tap brought up.
            Fragment shown = ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
            assertEquals(style.getKey(), style.getValue(), shown.getClass());
        }
        // a column with sub-columns shows them as its own tabs, the first one's news below
        Fragment columns = ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem() - 1);
        assertTrue(AppHost.texts(columns.getView(), 0).containsAll(Arrays.asList("评论", "访谈", "评论：让公园更亲民")));

        // the video tab of the bottom bar lists its column's videos
        host.tapItem(bar, "视频");
        assertTrue(AppHost.texts(home.findViewById(R.id.container), 0).contains("航拍初雪中的城市"));
    }

    @Test
    public void addingRemovingAndDraggingChannelsIsKeptOnTheTabsAfterARestart() throws Exception {
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // A mutable list, so it can follow each edit below and be compared with the tabs at the
        // end.
        List<String> expected = tabs(home);
        assertEquals(Arrays.asList("要闻", "北京", "问答"), expected.subList(0, 3));

        host.tap(home.findViewById(R.id.rl_news_subcribe));
        NewsViewPagerFragment pager = pagerFragment(home);
        // Tapping the subscribe button opens the edit popup and sets popupWindow and popupView.
        assertTrue(pager.popupWindow.isShowing());
        View popup = pager.popupView;
        assertTrue(AppHost.texts(popup, R.id.tv).containsAll(Arrays.asList("国际", "体育", "财经")));

        // two channels added from the recommended ones
        host.tap(AppHost.find(popup, "国际"));
        host.tap(AppHost.find(popup, "体育"));
        // in edit mode: the first channel can't be removed; 问答 can
        host.tap(AppHost.find(popup, "编辑"));
        host.tap(AppHost.find(popup, "要闻"));
        // In edit mode 要闻 stays when tapped and 问答 is removed; the added channels go to the end.
        host.tap(AppHost.find(popup, "问答"));
        expected.remove("问答");
        expected.addAll(Arrays.asList("国际", "体育"));
        // The popup lists the selected channels first, in the same order as the tabs.
        assertEquals(expected, AppHost.texts(popup, R.id.tv).subList(0, expected.size()));
        // 体育 dragged over 北京, through the callback the drag helper calls
        RecyclerView grid = popup.findViewById(R.id.recy);
        // Adapter positions run one ahead of the channel indexes here: expected.size() is 体育, the
        // last channel, and 2 is 北京 at index 1.
        new ItemTouchCallback().onMove(grid, grid.findViewHolderForAdapterPosition(expected.size()),
                grid.findViewHolderForAdapterPosition(2));
        // 体育 moves to index 1, ahead of 北京: 要闻, 体育, 北京, and so on.
        expected.add(1, expected.remove(expected.size() - 1));
        host.tap(popup.findViewById(R.id.rl_news_subcribe));

        // Closing the popup clears the field, so null proves it closed.
        assertNull("the popup closed", pager.popupWindow);
        assertEquals(expected, tabs(home));
        ColumnsResponse cached = (ColumnsResponse) CacheManager.get(RuntimeEnvironment.getApplication())
                .getObject("cache_selected_columns_10_siteID_1");
        // The cached selection follows the new order: 要闻 11, 体育 41, 北京 12.
        assertEquals(Arrays.asList(11, 41, 12), ids(cached.columns).subList(0, 3));

        // A fresh host relaunches the app, which builds its tabs from that cache.
        Activity again = new AppHost().launch();
        assertEquals(expected, tabs(again));
    }

    public static NewsViewPagerFragment pagerFragment(Activity home) {
        // Scans the support fragment manager's fragments and fails the test if no
        // NewsViewPagerFragment is attached.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsViewPagerFragment) {
                return (NewsViewPagerFragment) f;
            }
        }
        throw new AssertionError("no channel bar");
    }

    /** The channel tabs' titles, in order. */
    public static List<String> tabs(Activity home) {
        // Passing 0 as the id collects the indicator's texts in order.
        return AppHost.texts(home.findViewById(R.id.main_column_indicator), 0);
    }

    private static List<Integer> ids(List<Column> columns) {
        // Column ids in list order, for comparing the cached order.
        List<Integer> ids = new ArrayList<>();
        for (Column c : columns) {
            ids.add(c.getColumnId());
        }
        return ids;
    }
}
