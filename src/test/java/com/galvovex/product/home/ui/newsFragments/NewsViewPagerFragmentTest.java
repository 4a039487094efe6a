package com.galvovex.product.home.ui.newsFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.view.ItemTouchCallback;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.widget.ColumnTitleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home channel bar: its channel edit popup, and the order it keeps. */
@RunWith(RobolectricTestRunner.class)
public class NewsViewPagerFragmentTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void addingRemovingAndDraggingChannelsIsKeptOnTheTabsAfterARestart() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        assertEquals(Arrays.asList("要闻", "北京", "问答"), tabs(home));

        host.tap(home.findViewById(R.id.rl_news_subcribe));
        NewsViewPagerFragment pager = pagerFragment(home);
        assertTrue(pager.popupWindow.isShowing());
        View popup = pager.popupView;
        assertEquals(Arrays.asList("要闻", "北京", "问答", "国际", "体育", "财经"), texts(popup, R.id.tv));

        // two channels added from the recommended ones
        host.tap(find(popup, "国际"));
        host.tap(find(popup, "体育"));
        // in edit mode: the first channel can't be removed; 问答 can
        host.tap(find(popup, "编辑"));
        host.tap(find(popup, "要闻"));
        host.tap(find(popup, "问答"));
        assertEquals(Arrays.asList("要闻", "北京", "国际", "体育", "问答", "财经"), texts(popup, R.id.tv));
        // 体育 dragged over 北京, through the callback the drag helper calls
        RecyclerView grid = popup.findViewById(R.id.recy);
        new ItemTouchCallback().onMove(grid, grid.findViewHolderForAdapterPosition(4), grid.findViewHolderForAdapterPosition(2));
        host.tap(popup.findViewById(R.id.rl_news_subcribe));

        assertNull("the popup closed", pager.popupWindow);
        assertEquals(Arrays.asList("要闻", "体育", "北京", "国际"), tabs(home));
        ColumnsResponse cached = (ColumnsResponse) CacheManager.get(RuntimeEnvironment.getApplication())
                .getObject("cache_selected_columns_10_siteID_1");
        assertEquals(Arrays.asList(11, 41, 12, 40), ids(cached.columns));

        Activity again = new AppHost().launch();
        assertEquals(Arrays.asList("要闻", "体育", "北京", "国际"), tabs(again));
    }

    public static NewsViewPagerFragment pagerFragment(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsViewPagerFragment) {
                return (NewsViewPagerFragment) f;
            }
        }
        throw new AssertionError("no channel bar");
    }

    /** The channel tabs' titles, in order. */
    public static List<String> tabs(Activity home) {
        List<String> texts = new ArrayList<>();
        collect(home.findViewById(R.id.main_column_indicator), ColumnTitleView.class, 0, texts);
        return texts;
    }

    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, TextView.class, id, texts);
        return texts;
    }

    private static void collect(View v, Class<?> type, int id, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(v) && (id == 0 || v.getId() == id)) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, id, texts);
            }
        }
    }

    /** The shown text view with the text. */
    public static View find(View v, String text) {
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

    private static List<Integer> ids(List<Column> columns) {
        List<Integer> ids = new ArrayList<>();
        for (Column c : columns) {
            ids.add(c.getColumnId());
        }
        return ids;
    }
}
