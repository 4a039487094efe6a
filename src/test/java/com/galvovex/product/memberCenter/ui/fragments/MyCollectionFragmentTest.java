/*
 * Tests favourites against a backend seeded with four articles, on a tall screen so the list rows
 * are child views. A guest's collect tap opens the login screen. After login, two articles are
 * collected from their detail screens, and reopening one shows the cancel button. 我的收藏 then lists
 * them newest first, opens one, refuses a delete with nothing picked, removes the picked row and
 * clears the rest. received() filters the backend's request lines by prefix to check which calls
 * were made.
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
import com.galvovex.product.memberCenter.ui.MyMemberCenterActivity;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Favourites: a guest's collect tap opens the login screen; a member collects two articles from
 * their detail (fav), a reopened one shows collected (hasFav); 我的 → 我的收藏 lists them newest
 * first (myFav), opens one, removes one (favCancel) and clears the rest (favCancelAll).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class MyCollectionFragmentTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void collectedArticlesAreListedOpenedRemovedAndCleared() throws Exception {
        backend = BackendStandIn.start();
        // the two newest go to the carousel; 16201 and 16202 lead the list below it
        article(16201, "老街修缮完工");
        article(16202, "冬季长跑赛报名");
        article(16203, "新桥合龙");
        article(16204, "花市开张");
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListView news = home.findViewById(R.id.newslist_fragment);

        // a guest is sent to log in
        Activity detail = open(host, news, "老街修缮完工");
        // The collect tap by a guest opens the login screen in place of collecting.
        assertTrue(host.tap(detail.findViewById(R.id.img_btn_detail_collect)) instanceof NewLoginActivity);
        host.current().finish();
        host.settle();
        detail.finish();
        host.settle();

        host.login("13800000001", "abc12345");
        AdapterView<?> bar = home.findViewById(R.id.gv_home_bottom);
        // Back to the home list, whose rows open() and collect() tap.
        host.tapItem(bar, 0);
        collect(host, news, "老街修缮完工");
        collect(host, news, "冬季长跑赛报名");
        assertEquals(2, received("fav ").size());
        // reopened, it shows collected
        detail = open(host, news, "老街修缮完工");
        // Once the article is collected, the detail shows the cancel button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_btn_detail_collect_cancle).getVisibility());
        detail.finish();
        host.settle();

        host.tapItem(bar, memberCentreTab());
        Activity mine = host.tapItem((AdapterView<?>) home.findViewById(R.id.membercenter_group3), "我的收藏");
        assertTrue(mine instanceof MyMemberCenterActivity);
        ListView list = mine.findViewById(R.id.newslist_fragment);
        // The article collected last is listed first.
        assertEquals(Arrays.asList("冬季长跑赛报名", "老街修缮完工"), texts(list, R.id.my_collect_item_title));
        detail = host.tap(row(list, "老街修缮完工"));
        assertEquals(16201, detail.getIntent().getIntExtra("news_id", 0));
        detail.finish();
        host.settle();

        // remove one: nothing picked is refused, then the picked one goes
        host.tap(mine.findViewById(R.id.my_delete));
        host.tap(mine.findViewById(R.id.delete_textview));
        assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());
        // Ticks the row's box, then confirms the dialog that the delete opens.
        host.tap(row(list, "老街修缮完工").findViewById(R.id.my_collect_item_default));
        host.tap(((MaterialDialog) confirm(host, mine)).getActionButton(DialogAction.POSITIVE));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // The " {" in the prefix keeps favCancelAll lines out of this count, since they also start
        // with favCancel.
        assertEquals(1, received("favCancel {").size());
        assertTrue(received("favCancel {").get(0).contains("articleID=16201"));
        assertEquals(Arrays.asList("冬季长跑赛报名"), texts(list, R.id.my_collect_item_title));

        host.tap(mine.findViewById(R.id.delete_all_textview));
        // Clearing all asks for confirmation, and only the positive button sends favCancelAll.
        host.tap(((MaterialDialog) host.dialog()).getActionButton(DialogAction.POSITIVE));
        assertEquals(1, received("favCancelAll ").size());
        assertTrue(texts(list, R.id.my_collect_item_title).isEmpty());
    }

    /** 删除 with one row picked: its confirmation. */
    private static Object confirm(AppHost host, Activity mine) throws Exception {
        host.tap(mine.findViewById(R.id.delete_textview));
        return host.dialog();
    }

    private List<String> received(String prefix) {
        List<String> found = new ArrayList<>();
        synchronized (backend.received) {
            for (String r : backend.received) {
                if (r.startsWith(prefix)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /**
     * Adds an article to column 11. The hour is "0" plus fileId % 10, so 16202 gets 02:00:00 and
     * sorts before 16203 at 03:00:00.
     */
    private void article(int fileId, String title) {
        backend.list("articles").add(new JsonParser().parse("{\"columnID\": 11, \"fileId\": " + fileId + ", \"articleType\": 0, \"title\": \""
                + title + "\", \"publishtime\": \"2026-12-14 0" + (fileId % 10) + ":00:00\", \"source\": \"晨报\", \"countDiscuss\": 0, \"countClick\": 0, \"countPraise\": 0}"));
    }

    /** Opens the article and taps the bar's collect button. */
    private static void collect(AppHost host, ListView list, String title) throws Exception {
        Activity detail = open(host, list, title);
        host.tap(detail.findViewById(R.id.img_btn_detail_collect));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        detail.finish();
        host.settle();
    }

    /**
     * Idles for a second before and after the tap. The second idle lets the detail finish its
     * posted work before callers read its buttons.
     */
    private static Activity open(AppHost host, ListView list, String title) throws Exception {
        // a reader takes a moment before the next tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        Activity detail = host.tap(row(list, title));
        assertTrue(detail instanceof NewsDetailService.NewsDetailActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        return detail;
    }

    /**
     * Searches only the child views, which are the rows laid out on screen.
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
