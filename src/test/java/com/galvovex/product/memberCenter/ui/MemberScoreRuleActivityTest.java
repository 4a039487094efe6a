/*
 * Logs in as 读者甲 and opens articles from the home channel list, then restarts the app twice. Along
 * the way it counts the scored events the backend received and their eType values. The score page
 * must then show the total and today's points, along with each rule's progress and button. Finally
 * the credit mall must open with the member's uid and credits in its URL. events pulls each eType
 * out of the decoded request lines in BackendStandIn.received.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.server.BackendStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Points: reading articles and starting the app as a member post scored events (TaskSubmitUtil,
 * sha1-signed), which earn the score rules' points up to their daily limit; the score page shows
 * the total, today's points and each rule's count; the credit mall opens logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class MemberScoreRuleActivityTest {

    /**
     * Kept in a field so stopBackend runs even after a failed assertion.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void readingAndStartingEarnTheRulesPointsWithinTheirLimitsAndTheMallOpensLoggedIn() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.login("13800000001", "abc12345");
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "首页");
        // reading: 1 point an article, 2 a day; the same article again earns nothing
        for (String title : new String[]{"全市学校寒假安排公布", "全市学校寒假安排公布", "大桥夜景照明点亮", "直播：新年音乐会"}) {
            ListScreens.pause();
            // Each article is closed again so the next title is tapped from the channel page, and
            // settle lets the event request finish before the next tap.
            ListScreens.tap(host, ListScreens.channelPage(home), title).finish();
            host.settle();
        }
        // Four article taps produce only two reading events.
        assertEquals(Arrays.asList("\"eType\":3", "\"eType\":3"), events());

        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "我的");
        // Two reading events at 1 point each make 2 points.
        assertEquals("2积分", ((TextView) home.findViewById(R.id.memcenter_integral)).getText().toString());

        // the app started twice more with the member logged in: the day's login points once
        new AppHost().launch();
        host = new AppHost();
        home = host.launch();
        // Both starts send eType 2, yet only the first login of the day scores.
        assertEquals(Arrays.asList("\"eType\":3", "\"eType\":3", "\"eType\":2", "\"eType\":2"), events());
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), "我的");
        Activity score = host.tap(home.findViewById(R.id.memcenter_integral));
        assertTrue(score instanceof MemberScoreRuleActivity);
        // 7 = 5 for the day's first login + 2 for two articles read.
        assertEquals("7", text(score, R.id.memberscore_score));
        assertEquals("今日已累计：7分", text(score, R.id.memberscore_today_score));
        ViewGroup rules = score.findViewById(R.id.memberscore_rulelist);
        assertEquals(Arrays.asList("登录(1/1)", "5分/每日首次登录", "已完成"), AppHost.texts(rules.getChildAt(0), 0));
        assertEquals(Arrays.asList("阅读文章(2/2)", "1分/有效阅读一篇文章", "已完成"), AppHost.texts(rules.getChildAt(1), 0));
        // Child 4 is the share rule. Children 2 and 3 are not checked.
        assertEquals(Arrays.asList("分享(0/3)", "2分/分享文章到社交平台", "去看看"), AppHost.texts(rules.getChildAt(4), 0));

        Activity mall = host.tap(score.findViewById(R.id.ll_integral_mall));
        assertTrue(mall instanceof IntegralMallActivity);
        WebView page = (WebView) ((ViewGroup) mall.findViewById(R.id.fl_news_webview)).getChildAt(0);
        // The mall URL carries uid 14001 and the same 7 credits shown on the score page.
        assertEquals("http://127.0.0.1:18080/page/mall.html?uid=14001&credits=7", shadowOf(page).getLastLoadedUrl());
    }

    /** The event types of the scored events the stand-in received, in order. */
    private List<String> events() {
        List<String> types = new ArrayList<>();
        for (String r : backend.received) {
            if (r.startsWith("amuc/api/event/event ")) {
                // The request lines are URL-encoded, so they are decoded before the JSON fields
                // are searched.
                String info = java.net.URLDecoder.decode(r);
                // Cuts from "eType" up to the next comma, so a line ending in "eType":3,… yields
                // "eType":3. This requires a comma after the value.
                types.add(info.substring(info.indexOf("\"eType\""), info.indexOf(",", info.indexOf("\"eType\""))));
            }
        }
        return types;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
