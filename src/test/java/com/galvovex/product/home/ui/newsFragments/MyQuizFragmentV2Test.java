/*
 * Checks 我的 → 我的报料 for a guest and then for a member, against tip-offs put straight into the
 * BackendStandIn's tipoffs list. Twenty older tip-offs and two newer ones belong to user 14001,
 * and one belongs to 14002. The guest sees the empty message. After logging in, the member sees a
 * first page of 20 sorted by publish time, newest first. Scrolling to the bottom adds the
 * remaining two. memberCentreTab finds the bottom-bar tab by column style, so the test does not
 * depend on tab order.
 */
package com.galvovex.product.home.ui.newsFragments;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.memberCenter.ui.MyMemberCenterActivity;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 我的 → 我的报料: a guest's list is empty; a member sees only their own
 * tip-offs, newest first (myFav by type), the next page at the bottom of the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class MyQuizFragmentV2Test {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void myTipoffsAreListedForTheMemberOnly() throws Exception {
        backend = BackendStandIn.start();
        // Hours 01 to 20 make each older tip-off newer than the one before, so 旧报料20 is the newest
        // of them and 旧报料1 the oldest.
        for (int i = 1; i <= 20; i++) {
            tipoff(17900 + i, "14001", "旧报料" + i, String.format("2026-12-12 %02d:00:00", i));
        }
        tipoff(18001, "14001", "路灯坏了三盏", "2026-12-13 08:00:00");
        // The only tip-off of another user, so it must never appear below.
        tipoff(18002, "14002", "井盖松动", "2026-12-13 09:00:00");
        tipoff(18003, "14001", "公交站牌被撞歪", "2026-12-13 10:00:00");
        AppHost host = new AppHost();
        Activity home = host.toHome();
        AdapterView<?> bar = home.findViewById(R.id.gv_home_bottom);

        // a guest has none
        host.tapItem(bar, memberCentreTab());
        // tapItem on the member centre's group returns the activity opened by the item with that
        // text.
        Activity mine = host.tapItem((AdapterView<?>) home.findViewById(R.id.membercenter_group2), "我的报料");
        assertTrue(mine instanceof MyMemberCenterActivity);
        TextView empty = mine.findViewById(R.id.myquiz_prepare_ll);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("您还未发表报料哦", empty.getText().toString());
        // Settling after finish lets the activity close before the login, so the next tap opens a
        // fresh one.
        mine.finish();
        host.settle();

        host.login("13800000001", "abc12345");
        host.tapItem(bar, memberCentreTab());
        mine = host.tapItem((AdapterView<?>) home.findViewById(R.id.membercenter_group2), "我的报料");
        ListView list = mine.findViewById(R.id.newslist_fragment);
        ListScreens.showAllRows(list);
        List<String> titles = texts(list, R.id.collect_adapter_item_title);
        // User 14001 has 22 tip-offs; the first page holds 20, the 22 less the two oldest.
        assertEquals(20, titles.size());
        assertEquals(Arrays.asList("公交站牌被撞歪", "路灯坏了三盏", "旧报料20"), titles.subList(0, 3));
        assertEquals(View.GONE, mine.findViewById(R.id.myquiz_prepare_ll).getVisibility());

        // the bottom of the list brings the next page (the plain client's myFav found more)
        ListScreens.scrollToEnd(host, list);
        titles = texts(list, R.id.collect_adapter_item_title);
        assertEquals(22, titles.size());
        // The two oldest close the list after the first 20, with 井盖松动 never among them.
        assertEquals(Arrays.asList("旧报料2", "旧报料1"), titles.subList(20, 22));
    }

    private void tipoff(int fileId, String user, String content, String time) {
        // The JSON is built by concatenation, so content and user must not contain quotes or
        // backslashes.
        backend.list("tipoffs").add(new JsonParser().parse("{\"fileId\": " + fileId + ", \"siteID\": \"1\", \"userID\": \"" + user
                + "\", \"content\": \"" + content + "\", \"phone\": \"13900000000\", \"publishtime\": \"" + time + "\"}"));
    }

    /** The bottom tab of the member centre (style 218). */
    private static int memberCentreTab() {
        // Returns the index of the first column with style 218 in the app's column list, which the
        // bottom bar follows; it fails the test if there is none.
        List<Column> bar = ReaderApplication.getInstance().columnList;
        for (int i = 0; i < bar.size(); i++) {
            if (bar.get(i).getColumnStyleIndex() == 218) {
                return i;
            }
        }
        throw new AssertionError("no member centre tab");
    }
}
