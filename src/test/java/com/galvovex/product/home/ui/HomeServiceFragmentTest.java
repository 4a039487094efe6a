/*
 * Opens the service tab and checks its groups and services. In edit mode it then selects five
 * services and expects the fifth to be refused with a toast. After 完成, the chosen services are
 * read back from CacheManager in the order they were tapped. Tapping one then opens its column
 * with its articles. groupItem and all locate the tappable item inside a group's grid, so the
 * select_mode mark comes from a group and not from the user's own row, which may show the same
 * name.
 */
package com.galvovex.product.home.ui;

import static com.galvovex.product.home.ui.ListScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The service tab of the bottom bar: its groups of services, the user's own services, opening one. */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceFragmentTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void servicesAreChosenUpToFourKeptInTheCacheAndOpenTheirColumn() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        View screen = home.getWindow().getDecorView();

        ListScreens.tap(host, home.findViewById(R.id.gv_home_bottom), "服务");
        assertEquals(Arrays.asList("政务服务", "生活服务"), texts(screen, R.id.service_down_title));
        assertEquals(Arrays.asList("社保查询", "公积金", "天气预报", "公交线路", "水电缴费"),
                texts(screen, R.id.home_service_griditem_title));

        ListScreens.tap(host, screen, "编辑");
        for (String name : Arrays.asList("社保查询", "天气预报", "公积金", "公交线路", "水电缴费")) {
            // The services are tapped in an order that differs from the grid order, so the cached
            // list can show that the tap order is kept.
            host.tap(groupItem(screen, name).findViewById(R.id.select_mode));
        }
        // The fifth tap is refused, and the four earlier choices stay selected.
        assertEquals("a fifth service is refused", "最多添加4个服务", ShadowToast.getTextOfLatestToast());
        ListScreens.tap(host, screen, "完成");

        List<Column> kept = CacheManager.getInstance(RuntimeEnvironment.getApplication())
                .getAsObject("serviceTopColumns_-1_80");
        List<String> names = new ArrayList<>();
        for (Column column : kept) {
            names.add(column.getColumnName());
        }
        assertEquals(Arrays.asList("社保查询", "天气预报", "公积金", "公交线路"), names);

        Activity opened = ListScreens.tap(host, screen, "社保查询");
        assertTrue(opened instanceof ColumnFragmentActivity);
        assertEquals(Arrays.asList("养老金调整通知", "社保卡申领指南"),
                texts(opened.getWindow().getDecorView(), R.id.news_item_title_no_img));
    }

    /** The item of a service group (not of the user's own services) that shows the name. */
    private static View groupItem(View screen, String name) {
        // Searches each service_down_grid, one per group, in tree order. The first grid that shows
        // the name wins.
        for (View grid : all(screen, R.id.service_down_grid)) {
            View text = ListScreens.find(grid, name);
            if (text != null) {
                View item = text;
                // Climbs from the text to the grid's direct child, the whole item, whose
                // select_mode view is the one tapped.
                while (item.getParent() != grid) {
                    item = (View) item.getParent();
                }
                return item;
            }
        }
        throw new AssertionError("no service " + name);
    }

    /**
     * Collects every view with the id, depth first, hidden views included, since no visibility
     * check is made.
     */
    private static List<View> all(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }
}
