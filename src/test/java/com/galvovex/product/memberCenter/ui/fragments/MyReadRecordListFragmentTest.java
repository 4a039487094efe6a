/*
 * Tests reading history: opening an article from the home list stores a ReadRecord through the
 * Sugar ORM, and the count is checked straight from its table. The history screen lists the
 * records newest first and opens the right article by news_id. A delete with nothing picked is
 * refused and leaves both records, while 全部删除 with confirmation removes every record and empties
 * the list. The helpers mirror the favourites test, except that open() leaves the article at once.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.bean.sugar.ReadRecord;
import com.galvovex.product.memberCenter.ui.MyMemberCenterActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Reading history: articles opened from a list are recorded (Sugar ReadRecord); 我的 → 阅读历史
 * lists them newest first, opens one, refuses a delete with nothing picked, and 全部删除 clears them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class MyReadRecordListFragmentTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void openedArticlesAreListedNewestFirstOpenAgainAndClear() throws Exception {
        backend = BackendStandIn.start();
        // the two newest go to the carousel; 16001 and 16002 lead the list below it
        article(16001, "河道清淤工程完工");
        article(16002, "社区食堂开业");
        article(16003, "新图书馆开放");
        article(16004, "地铁五号线试运行");
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListView news = home.findViewById(R.id.newslist_fragment);
        open(host, news, "社区食堂开业");
        open(host, news, "河道清淤工程完工");
        // Each open from the list stores one record, two in all.
        assertEquals(2, ReadRecord.count(ReadRecord.class));

        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), memberCentreTab());
        Activity history = host.tapItem((AdapterView<?>) home.findViewById(R.id.membercenter_group3), "阅读历史");
        assertTrue(history instanceof MyMemberCenterActivity);
        ListView list = history.findViewById(R.id.newslist_fragment);
        // The article opened last comes first.
        assertEquals(Arrays.asList("河道清淤工程完工", "社区食堂开业"), texts(list, R.id.news_item_title));

        Activity detail = host.tap(row(list, "社区食堂开业"));
        assertTrue(detail instanceof NewsDetailService.NewsDetailActivity);
        // The row opens the recorded article by its id, 16002.
        assertEquals(16002, detail.getIntent().getIntExtra("news_id", 0));
        detail.finish();
        host.settle();

        host.tap(history.findViewById(R.id.my_delete));
        host.tap(history.findViewById(R.id.delete_textview));
        assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());
        // The refused delete left both records in place.
        assertEquals(2, ReadRecord.count(ReadRecord.class));

        host.tap(history.findViewById(R.id.delete_all_textview));
        host.tap(((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE));
        // Confirming 全部删除 empties the table, and the list shows no rows.
        assertEquals(0, ReadRecord.count(ReadRecord.class));
        assertTrue(texts(list, R.id.news_item_title).isEmpty());
    }

    /**
     * The hour is "0" plus fileId % 10, so 16001 gets 01:00:00 and 16004 gets 04:00:00.
     */
    private void article(int fileId, String title) {
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": 0, \"title\": \""
                + title + "\", \"publishtime\": \"2026-12-14 0" + (fileId % 10) + ":00:00\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
    }

    /** Taps the list row with the title, then leaves the article. */
    private static void open(AppHost host, ListView list, String title) throws Exception {
        // a reader takes a moment before the next tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // settle() after idling returns to a steady screen before the row is tapped.
        host.settle();
        Activity detail = host.tap(row(list, title));
        assertTrue(detail instanceof NewsDetailService.NewsDetailActivity);
        // Finishes right away. Opening the article is enough to create the record.
        detail.finish();
        host.settle();
    }

    /**
     * Only the rows laid out as child views are searched. The tall screen keeps them all on
     * screen.
     */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), 0).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The bottom tab of the member centre (style 218). */
    private static int memberCentreTab() {
        List<Column> bar = ReaderApplication.getInstance().columnList;
        for (int i = 0; i < bar.size(); i++) {
            if (bar.get(i).getColumnStyleIndex() == 218) {
                return i;
            }
        }
        throw new AssertionError("no member centre tab");
    }
}
