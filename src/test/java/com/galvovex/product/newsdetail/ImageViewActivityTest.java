/*
 * One Robolectric test scrolls the home list to a gallery article and opens it. It checks the
 * title, the caption and the counter at "1/3", then swipes to the second picture. With storage
 * permission granted, it saves that picture twice, first as a new file and then as already
 * present. Finally it swipes past the last picture onto the related-articles grid and taps the
 * live entry. Before the app starts, the backend's detail for 1005 is given the related ids 1006
 * and 1009.
 */
package com.galvovex.product.newsdetail;

import static com.galvovex.product.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.server.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** A gallery article opened from the list: its pictures swiped through, one saved to the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class ImageViewActivityTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The list's row that shows the text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), 0).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aGalleryFromTheListSwipesThroughItsPicturesAndSavesOne() throws Exception {
        backend = BackendStandIn.start();
        // the gallery's related articles: a text and a live
        for (com.google.gson.JsonElement detail : backend.list("articleDetails")) {
            if (detail.getAsJsonObject().get("fileId").getAsInt() == 1005) {
                detail.getAsJsonObject().add("related", new com.google.gson.JsonParser().parse("[1006, 1009]"));
            }
        }
        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListView list = home.findViewById(R.id.newslist_fragment);
        // Drags the list up by 300 px so that the gallery row is laid out.
        host.drag(list, list.getChildAt(list.getChildCount() - 2), -300);
        Activity gallery = host.tap(row(list, "组图：雪后城市街景"));

        assertTrue(gallery instanceof ImageViewActivity);
        assertEquals(Arrays.asList("组图：雪后城市街景"), texts(gallery.findViewById(R.id.tv_img_detail_title), 0));
        assertEquals("清晨的主街覆满白雪", ((android.widget.TextView) gallery.findViewById(R.id.tv_img_detail_content)).getText().toString());
        // The counter is split across two TextViews, "1" and "/3", so the two texts are joined.
        assertEquals("1/3", text(gallery, R.id.imageview_chose_firstnum) + text(gallery, R.id.imageview_chose_secondtnum));

        // A leftward swipe moves to the next picture and changes the caption with it.
        host.swipe(gallery.findViewById(R.id.image_viewpager), -300);
        assertEquals("2/3", text(gallery, R.id.imageview_chose_firstnum) + text(gallery, R.id.imageview_chose_secondtnum));
        assertEquals("环卫工人连夜清扫", text(gallery, R.id.tv_img_detail_content));

        // the user allows the app to write to the phone's storage, then saves the picture shown
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.tap(gallery.findViewById(R.id.save_img_btn));
        // The file is named after the picture shown, the second one.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NewsReader/snow2.png");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);
        // saving it again keeps the file and says so
        host.tap(gallery.findViewById(R.id.save_img_btn));
        assertEquals("图片已存在", ShadowToast.getTextOfLatestToast());

        // after the last picture, the related articles: the live opens in the live screen
        host.swipe(gallery.findViewById(R.id.image_viewpager), -300);
        // The first swipe shows the third picture; the second shows the related page after it.
        host.swipe(gallery.findViewById(R.id.image_viewpager), -300);
        Activity live = host.tapItem((android.widget.GridView) gallery.findViewById(R.id.image_recommend_grid), "直播：新年音乐会");
        assertTrue(live instanceof LivingListItemDetailActivity);
        // The live's fileId is taken from the related row's linkID, as
        // ImageRecommendViewerFragment.open builds it.
        assertEquals("9001", ((com.galvovex.product.newsdetail.bean.SeeLiving) live.getIntent().getSerializableExtra("seeLiving")).fileId);
    }

    /**
     * Text of a TextView on the activity, by id.
     */
    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
