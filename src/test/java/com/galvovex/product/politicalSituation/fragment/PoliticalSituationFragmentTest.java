/*
 * Selects the channel tab labelled 政情 from the home column indicator and reads the page the
 * ViewPager shows: the column's news first, the leader groups as tabs, and the selected group's
 * leaders as rows. Switching tabs refills the same RecyclerView, and a group with no leaders
 * leaves it empty and shows an error text. Tapping a leader row opens
 * PoliticalSituationArticleNewActivity, whose pager holds that leader's news and résumé. A pull on
 * its refresh layout must produce a leader request in the backend's log before the header is
 * checked again.
 */
package com.galvovex.product.politicalSituation.fragment;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.politicalSituation.ui.PoliticalSituationArticleNewActivity;
import com.galvovex.product.server.BackendStandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The 政情 channel: leader groups, their leaders, a leader's page with the news and résumé. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class PoliticalSituationFragmentTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void groupsListTheirLeadersAndALeaderOpensWithHisNews() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // AppHost.find returns the indicator view whose text is the label, and the tap makes that
        // channel the pager's current item, which page() reads.
        host.tap(AppHost.find(home.findViewById(R.id.main_column_indicator), "政情"));
        View page = page(home);
        // the column's news heads the list, the LEADER groups are its tabs, the first group's leaders its rows
        assertTrue(texts(page, R.id.title).containsAll(Arrays.asList("政府工作报告征求意见", "市政府常务会议研究冬季保供")));
        assertEquals(Arrays.asList("市政府", "区政府", "街道办"), texts(page.findViewById(R.id.ps_group_tabs), 0));
        assertEquals(Arrays.asList("王市长", "李副市长"), texts(page.findViewById(R.id.ps_leader_list), R.id.pslist_username));
        assertEquals(Arrays.asList("市长", "副市长"), texts(page.findViewById(R.id.ps_leader_list), R.id.pslist_info));
        // The page View stays the same across tab taps; only the leader rows are replaced, so the
        // earlier reference is still valid.
        host.tap(AppHost.find(page, "区政府"));
        assertEquals(Arrays.asList("赵区长"), texts(page.findViewById(R.id.ps_leader_list), R.id.pslist_username));
        // a group with nobody in it
        host.tap(AppHost.find(page, "街道办"));
        assertEquals(Arrays.asList(), texts(page.findViewById(R.id.ps_leader_list), R.id.pslist_username));
        assertEquals("暂无人物", ((TextView) page.findViewById(R.id.ps_error)).getText().toString());

        // a leader's page: his details (leader?id=), his news and his résumé
        host.tap(AppHost.find(page, "市政府"));
        RecyclerView leaders = page.findViewById(R.id.ps_leader_list);
        // The assertions below expect the first leader listed, so child 0 of this RecyclerView is
        // not a leader row; it holds the column's news.
        Activity leader = host.tap(leaders.getChildAt(1).findViewById(R.id.layout_ps_item_content));
        assertTrue(leader instanceof PoliticalSituationArticleNewActivity);
        assertEquals("王市长", ((TextView) leader.findViewById(R.id.tv_ps_detail_username)).getText().toString());
        assertEquals("市长", ((TextView) leader.findViewById(R.id.tv_ps_detail_duty)).getText().toString());
        assertEquals(Arrays.asList("王市长走访社区食堂", "王市长调研轨道交通建设"), texts(leader.findViewById(R.id.ps_detail_viewpager), R.id.news_item_title_no_img));
        assertEquals("王市长，1970年生，曾任交通局局长。", ((TextView) leader.findViewById(R.id.tv_viewpager_introduction)).getText().toString());
            // pulled down, the page asks the server for the leader (leader?id=) and shows him again
        View layout = leader.findViewById(R.id.refreshLayout_list_ps);
        // Drags the app bar 900 pixels downward inside the refresh layout, the pull that starts a
        // refresh.
        host.drag(layout, leader.findViewById(R.id.appbar_layout), 900);
        // The trailing space separates the path from the rest of the recorded request, so only the
        // leader path matches.
        assertTrue(backend.checked.stream().anyMatch(c -> c.startsWith("leader ")));
        assertEquals("王市长", ((TextView) leader.findViewById(R.id.tv_ps_detail_username)).getText().toString());
        // This field is read only after the refresh, so it shows the header redrawn from the
        // leader response.
        assertEquals("主持市政府全面工作", ((TextView) leader.findViewById(R.id.tv_ps_detail_info)).getText().toString());
    }

    /** The channel page in front. */
    private static View page(Activity home) {
        ViewPager pager = home.findViewById(R.id.vp_news);
        // Takes the fragment for the pager's current item from the adapter; the current item is
        // the channel the indicator tap selected.
        return ((NewsFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }
}
