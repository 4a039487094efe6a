/*
 * One Robolectric test fills in the tip-off form of the 爆料 channel from start to end. Before any
 * screen opens, PhoneAlbum and ShadowMediaMetadataRetriever describe the phone's pictures and an
 * oversized video. The test then logs in as a guest through the redirect, picks three pictures and
 * removes one, adds the video, is refused a short phone number, and finally submits the form. It
 * then filters backend.received down to upload and tip-off records and checks their order and what
 * they carry. The @After method also resets the static login flag, so the login done here does not
 * leak into other tests.
 */
package com.galvovex.product.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.util.multiplechoicealbun.PhoneAlbum;
import com.galvovex.product.util.multiplechoicealbun.AlbumActivity;
import com.galvovex.product.util.multiplechoicealbun.ImageDelActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The 爆料 channel: a member's tip-off with pictures from the album and a video, uploaded, then sent. */
@RunWith(RobolectricTestRunner.class)
public class HomeBaoliaoFragmentTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
        // ReaderApplication.isLogin is static, so the login done during the test would otherwise
        // carry over into the next test.
        ReaderApplication.isLogin = false;
    }

    @Test
    public void aTipOffWithPicturesAndAVideoIsUploadedAndSent() throws Exception {
        backend = BackendStandIn.start();
        // the phone's album: three pictures and a video of over 50 MB (which the form compresses)
        String video = PhoneAlbum.install("flood-", "snow1.png", "snow2.png", "snow3.png").video("flood.mp4", 51L * 1024 * 1024);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
        // The duration is 4000 ms, so the frame added at 2,000,000 µs sits at 2 s, the middle of
        // the video.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addFrame(video, 2000000, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));

        AppHost host = new AppHost();
        Activity home = host.toHome();
        ListScreens.tap(host, home.getWindow().getDecorView(), "爆料");
        View form = ListScreens.channelPage(home);
        EditText content = form.findViewById(R.id.et_baoliao_content);
        content.setText("暴雨后人民路地下通道积水没过膝盖");

        // a guest is asked to log in, and logs in there
        Activity login = host.tap(form.findViewById(R.id.btn_commit_bl));
        assertTrue(login instanceof NewLoginActivity);
        ((EditText) login.findViewById(R.id.edt_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("abc12345");
        assertEquals(home, host.tap(login.findViewById(R.id.btn_login)));

        // three pictures from the album, one taken out again in its preview
        GridView grid = form.findViewById(R.id.grideview_images_bl);
        Activity album = pick(host, grid, R.id.askgov_media_picture);
        assertTrue(album instanceof AlbumActivity);
        GridView albumGrid = album.findViewById(R.id.album_grid);
        for (int i = 0; i < 3; i++) {
            host.tap(albumGrid.getChildAt(i).findViewById(R.id.select_pic_check));
        }
        // 3 of a maximum of 9 pictures are selected.
        assertEquals("完成(3/9)", ((android.widget.TextView) album.findViewById(R.id.album_finish)).getText().toString());
        assertEquals(home, host.tap(album.findViewById(R.id.album_finish)));
        // Three pictures plus the grid's trailing add cell.
        assertEquals(4, grid.getAdapter().getCount());
        // Index 2 is the third picture, the one removed, which is why only snow1 and snow2 are
        // uploaded later.
        Activity preview = host.tapItem(grid, 2);
        assertTrue(preview instanceof ImageDelActivity);
        host.tap(preview.findViewById(R.id.album_del_delete));
        assertEquals(home, host.tap(AppHost.find(host.dialog().getWindow().getDecorView(), "删除")));
        assertEquals(3, grid.getAdapter().getCount());

        // the video
        album = pick(host, grid, R.id.askgov_media_video);
        host.tap(((GridView) album.findViewById(R.id.album_grid)).getChildAt(0).findViewById(R.id.select_pic_check));
        assertEquals(home, host.tap(album.findViewById(R.id.album_finish)));
        // Two pictures, the video, and the add cell.
        assertEquals(4, grid.getAdapter().getCount());

        // a wrong phone number is refused, then the tip-off goes as a complaint
        host.tap(form.findViewById(R.id.radio_btn02_bl));
        ((EditText) form.findViewById(R.id.et_baoliao_name)).setText("王先生");
        ((EditText) form.findViewById(R.id.et_baoliao_phone)).setText("1390000");
        ListScreens.pause();
        host.tap(form.findViewById(R.id.btn_commit_bl));
        // A seven-digit number is refused with a toast before any upload; the final count of four
        // records shows nothing was sent here.
        assertEquals("手机号码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_baoliao_phone)).setText("13900001111");
        ListScreens.pause();
        host.tap(form.findViewById(R.id.btn_commit_bl));
        // Lets the uploads and the send finish before the toast and the records are checked.
        host.settle();
        assertEquals("爆料成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // A successful send clears the content field.
        assertEquals("", content.getText().toString());

        List<String> sent = new ArrayList<>();
        for (String r : backend.received) {
            if (r.startsWith("upload") || r.startsWith("tipoff")) {
                sent.add(r);
            }
        }
        // Exactly four: the compressed video, a second upload whose name starts with "video_",
        // both pictures in one upload, and then the tip-off itself.
        assertEquals(sent.toString(), 4, sent.size());
        assertEquals("upload scale_video.mp4", sent.get(0));
        assertTrue(sent.get(1), sent.get(1).startsWith("upload video_"));
        assertEquals("upload flood-snow1.png flood-snow2.png", sent.get(2));
        // The tip-off record is URL-decoded and "\/" is turned back into "/", so that plain
        // substrings can be matched.
        String tipoff = java.net.URLDecoder.decode(sent.get(3), "UTF-8").replace("\\/", "/");
        // The title is prefixed with 【投诉】 because the second radio button was chosen, and userID
        // 14001 is the member logged in above; each file path is the name the upload returned.
        assertTrue(tipoff, tipoff.contains("title=【投诉】暴雨后人民路地下通道积水没过膝盖&") && tipoff.contains("content=暴雨后人民路地下通道积水没过膝盖")
                && tipoff.contains("userID=14001")
                && tipoff.contains("phone=13900001111") && tipoff.contains("uploads/3-flood-snow1.png")
                && tipoff.contains("uploads/4-flood-snow2.png") && tipoff.contains("uploads/1-scale_video.mp4"));
    }

    /** Taps the grid's add cell, then the media chooser's row; returns the album. */
    private static Activity pick(AppHost host, GridView grid, int row) throws Exception {
        ListScreens.pause();
        // The add cell is the grid's last item, so count - 1 taps it whatever the number of
        // pictures.
        host.tapItem(grid, grid.getAdapter().getCount() - 1);
        // The media chooser is the most recent popup window.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return host.tap(chooser.getContentView().findViewById(row));
    }
}
