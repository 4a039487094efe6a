/*
 * Opens an article from the 专栏 channel and has its web page call subscribe///list, which opens the
 * author's SelfMediaSubscribeDetailActivity. The test checks that screen's name and article list,
 * then taps its subscribe button three times. As a guest the first tap leads to login, which
 * returns to the same screen; as a member the next two taps subscribe and then cancel. Each step
 * is checked by toast, button text, and the subscribe or subscribeCancel request the backend
 * logged with the account's and member's ids.
 */
package com.galvovex.product.subscribe.ui;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.server.BackendStandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A self-media account from its article's page (the page's subscribe///list link): its header, its
 * articles, subscribed and cancelled by a member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class SelfMediaSubscribeDetailActivityTest {

    /**
     * Assigned at the start of the test and stopped by stopBackend afterwards.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theAccountOfAnArticleShowsItsNewsAndIsSubscribedAndCancelledByAMember() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "专栏"));
        ViewPager pager = home.findViewById(R.id.vp_news);
        // The fragment in front of vp_news holds the 专栏 list the article row is tapped in.
        Fragment columns = ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        Activity detail = ListScreens.tap(host, columns.getView(), "手记：雪后清晨的街头");
        WebView web = webView(detail.getWindow().getDecorView());
        // The page is reported as loaded before it is made to call a link.
        host.pageLoaded(web);

        // pageCalls makes the page open the link and returns the activity that comes to the front.
        Activity account = host.pageCalls(web, "subscribe///list");
        assertTrue(account instanceof SelfMediaSubscribeDetailActivity);
        assertEquals("城市手记", ((TextView) account.findViewById(R.id.self_media_name)).getText().toString());
        assertEquals(Arrays.asList("手记：早市的第一锅豆浆", "手记：雪夜的公交站"),
                texts(account.findViewById(R.id.self_media_container), R.id.news_item_title_no_img));
        TextView subscribe = account.findViewById(R.id.self_media_subscribe);
        assertEquals("+ 订阅", subscribe.getText().toString());

        // a guest is sent to log in first
        Activity login = host.tap(subscribe);
        assertTrue(login instanceof NewLoginActivity);
        ((TextView) login.findViewById(R.id.edt_login_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.edt_login_password)).setText("abc12345");
        // Login returns to this very activity instance, so the subscribe reference taken before it
        // stays valid.
        assertEquals(account, host.tap(login.findViewById(R.id.btn_login)));

        host.tap(subscribe);
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已订阅", subscribe.getText().toString());
        // The whole request log is the failure message, so a failed check shows what was sent.
        assertTrue(backend.received.toString(), backend.received.stream().anyMatch(r -> r.startsWith("subscribe {")
                && r.contains("id=2060") && r.contains("userID=14001") && r.contains("userName=读者甲")));
        // The same button toggles: the third tap cancels the subscription.
        host.tap(subscribe);
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
        assertEquals("+ 订阅", subscribe.getText().toString());
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("subscribeCancel {")
                && r.contains("id=2060") && r.contains("userID=14001")));
    }

    /**
     * Searches depth first and returns the first WebView in child order, or null if there is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
