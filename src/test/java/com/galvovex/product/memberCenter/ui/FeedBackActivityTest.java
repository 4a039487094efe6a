/*
 * Sends feedback with two album pictures from 我的 → 设置 → 意见反馈. PhoneAlbum.install fills the album
 * first. The pictures are chosen through the grid's first tile, a chooser popup and AlbumActivity,
 * then text and contact are typed and submitted. The server's received log must then hold exactly
 * one upload with both files, followed by one feed carrying the text, the email and the uploaded
 * addresses. The feedback activity must also be finishing with the success toast.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.util.multiplechoicealbun.PhoneAlbum;
import com.galvovex.product.util.multiplechoicealbun.AlbumActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的 → 设置 → 意见反馈 with two pictures from the album: the pictures go to upload, then the text,
 * the contact and their addresses to feed, and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /**
     * Started in the test so stopBackend can stop it.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void picturesAreUploadedThenSentWithTheFeedback() throws Exception {
        backend = BackendStandIn.start();
        // The album holds the two files, and the upload names the server logs are the prefix
        // joined to each file.
        PhoneAlbum.install("dark-", "snow1.png", "snow2.png");

        AppHost host = new AppHost();
        Activity home = host.toHome();
        // The member centre tab is found by style, not by a fixed position.
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), memberCentreTab());
        Activity settings = host.tap(home.findViewById(R.id.membercenter_setting));
        Activity feedback = host.tap(settings.findViewById(R.id.setting_feedback));
        assertTrue(feedback instanceof FeedBackActivity);

        // the camera tile, then 选择图片 in the chooser, two pictures in the album
        GridView grid = feedback.findViewById(R.id.feedback_grideview_images);
        host.tapItem(grid, 0);
        // The chooser is a PopupWindow, found as the application's latest popup.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Activity album = host.tap(chooser.getContentView().findViewById(R.id.see_select_images_popupwindow_btn_1));
        assertTrue(album instanceof AlbumActivity);
        GridView albumGrid = album.findViewById(R.id.album_grid);
        for (int i = 0; i < 2; i++) {
            // Ticks the first two album cells, one per picture.
            host.tap(albumGrid.getChildAt(i).findViewById(R.id.select_pic_check));
        }
        // Finishing the album returns to the feedback screen.
        assertEquals(feedback, host.tap(album.findViewById(R.id.album_finish)));
        // Two pictures plus the camera tile make 3 grid entries.
        assertEquals(3, grid.getAdapter().getCount());

        ((TextView) feedback.findViewById(R.id.edt_feedback_content)).setText("夜间模式下图片发灰，截图两张");
        ((TextView) feedback.findViewById(R.id.feedback_phone_email)).setText("reader@example.com");
        host.tap(feedback.findViewById(R.id.title_submit));
        // settle lets the upload and feed requests finish before the log is read.
        host.settle();

        List<String> sent = new ArrayList<>();
        // received is locked while it is iterated, so no entry is added mid-loop.
        synchronized (backend.received) {
            for (String r : backend.received) {
                // "feed " with a space keeps out any other path that merely starts with feed.
                if (r.startsWith("upload") || r.startsWith("feed ")) {
                    sent.add(r);
                }
            }
        }
        assertEquals(sent.toString(), 2, sent.size());
        // The upload comes before the feed and names both files in choice order.
        assertEquals("upload dark-snow1.png dark-snow2.png", sent.get(0));
        // The feed is URL-decoded, and JSON-escaped "\/" is turned back into "/", so the address
        // parts can be matched.
        String feed = URLDecoder.decode(sent.get(1), "UTF-8").replace("\\/", "/");
        // Each stored address sits under uploads/ with something before the prefixed file name,
        // hence the leading hyphen.
        assertTrue(feed, feed.contains("content=夜间模式下图片发灰，截图两张") && feed.contains("email=reader@example.com")
                && feed.contains("uploads/") && feed.contains("-dark-snow1.png") && feed.contains("-dark-snow2.png"));
        assertTrue(feedback.isFinishing());
        // The toast text is compared with the app's own string resource.
        assertEquals(feedback.getString(R.string.ask_submint_success), ShadowToast.getTextOfLatestToast());
    }

    /** The bottom tab of the member centre (style 218). */
    private static int memberCentreTab() {
        // Returns the index of the first bar column with style 218, and fails the test when none
        // exists.
        List<Column> bar = ReaderApplication.getInstance().columnList;
        for (int i = 0; i < bar.size(); i++) {
            if (bar.get(i).getColumnStyleIndex() == 218) {
                return i;
            }
        }
        throw new AssertionError("no member centre tab");
    }
}
