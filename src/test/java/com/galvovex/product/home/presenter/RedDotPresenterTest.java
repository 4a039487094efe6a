package com.galvovex.product.home.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.server.BackendStandIn;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The red dots of the member-centre tab and entries (redDot), cleared by reading (read). */
@RunWith(RobolectricTestRunner.class)
public class RedDotPresenterTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void unreadSystemMessagesDotTheMemberTabUntilTheyAreOpened() throws Exception {
        backend = BackendStandIn.start();

        AppHost host = new AppHost();
        Activity home = host.toHome();
        assertEquals("two unread system messages", View.VISIBLE, dot(home, "我的"));
        UpdatePresenterTest.openTab(host, home, "我的");
        AbsListView entries = home.findViewById(R.id.membercenter_group2);
        assertEquals("系统消息", ((TextView) entries.getChildAt(0).findViewById(R.id.member_column_name)).getText().toString());
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        host.settle();
        assertTrue(backend.received.contains("read {siteID=1, type=0}"));

        AppHost again = new AppHost();
        home = again.launch();
        assertEquals(View.GONE, dot(home, "我的"));
        JSONObject cached = CacheManager.get(home).getJson("reddot");
        assertEquals("the stand-in has them read", 0, cached.getLong("messageTime"));
    }

    /** The visibility of the red dot of the bottom tab that shows the column name. */
    private static int dot(Activity home, String name) {
        AbsListView bar = home.findViewById(R.id.gv_home_bottom);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView text = bar.getChildAt(i).findViewById(R.id.left_item);
            if (text != null && name.contentEquals(text.getText())) {
                return bar.getChildAt(i).findViewById(R.id.left_item_reddoc).getVisibility();
            }
        }
        throw new AssertionError("no tab " + name);
    }
}
