/*
 * Opens an ask-government question from its channel list and plays the page's call for a tapped
 * picture. The question's detail has two captioned pictures, and the test checks the gallery
 * screen that opens. The backend is started inside the test and stopped after it, so it serves
 * only the interaction and detail added here.
 */
package com.galvovex.product.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.home.ui.ListScreens;
import com.galvovex.product.server.BackendStandIn;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An ask-government (问政) question's page: a picture on it opens its pictures in GovImageViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class GovImageViewActivityTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // Runs after every test, so each test gets a fresh backend with only its own data.
        backend.stop();
    }

    @Test
    public void aPictureOnAnAskGovPageOpensItsPictures() throws Exception {
        backend = BackendStandIn.start();
        JsonParser json = new JsonParser();
        // The title must match the row tapped below, and fileId 18201 links this row to the detail
        // added next.
        backend.list("interactions").add(json.parse("{\"siteID\": 1, \"fileId\": 18201, \"title\": \"老城区夜间停车难\","
                + " \"groupName\": \"城建\", \"createTime\": \"2026-12-13 08:30:00\", \"publishtime\": \"2026-12-13 08:30:00\","
                + " \"currentStatus\": \"5\", \"isAnswered\": \"已回答\", \"imageUrl\": \"\"}"));
        // The pictures sit inside an imagearray, and their order is the gallery's order, so snow2
        // is picture 2 of 2 and snow1 is picture 1.
        backend.list("articleDetails").add(json.parse("{\"fileId\": 18201, \"content\": \"<p>晚上回家找不到车位。</p>\","
                + " \"answer\": \"<p>将开放学校操场夜间停车。</p>\", \"images\": [{\"imagearray\": ["
                + "{\"imageUrl\": \"http://127.0.0.1:18080/media/snow1.png\", \"summary\": \"路边停满的车\"},"
                + " {\"imageUrl\": \"http://127.0.0.1:18080/media/snow2.png\", \"summary\": \"占道停车\"}]}]}"));
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListScreens.tap(host, home.getWindow().getDecorView(), "问政");
        ListView list = ListScreens.channelPage(home).findViewById(R.id.askgov_list_view);
        Activity detail = host.tapItem(list, "老城区夜间停车难");
        // The first WebView found depth-first under the detail's window.
        WebView web = NewsDetailTextSizeTest.webView(detail.getWindow().getDecorView());
        // The page is reported as loaded before any of its calls are played, as the web engine
        // would report it.
        host.pageLoaded(web);

        // the second picture of the page, tapped
        Activity gallery = host.pageCalls(web, "image:///http://127.0.0.1:18080/media/snow2.png");
        assertEquals(GovImageViewActivity.class, gallery.getClass());
        // The position is split over two text views, and joined they read index then total, so
        // "2/2" shows the gallery opened at the tapped picture rather than at the first.
        assertEquals("2/2", text(gallery, R.id.imageview_chose_firstnum) + text(gallery, R.id.imageview_chose_secondtnum));
        assertEquals("占道停车", text(gallery, R.id.tv_img_detail_content));
        // A positive distance brings the previous picture here, and the caption follows the page
        // shown.
        host.swipe(gallery.findViewById(R.id.image_viewpager), 300);
        assertEquals("1/2", text(gallery, R.id.imageview_chose_firstnum) + text(gallery, R.id.imageview_chose_secondtnum));
        assertEquals("路边停满的车", text(gallery, R.id.tv_img_detail_content));
        assertTrue(gallery.findViewById(R.id.image_viewpager).isShown());
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast fails the test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
