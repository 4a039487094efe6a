/*
 * Walks the app from home through the member centre and settings to FontTypeActivity against
 * BackendStandIn, and checks the font list after each step. Each step is read from AppHost.texts
 * as pairs of font name and button label. A font the server cannot supply leaves the list
 * unchanged and shows a toast. The font it can supply is downloaded, and a second tap applies it.
 * waitUntil drives the main looper while FileDownloader works, row finds a font's row by its name,
 * and memberCentreTab picks the bottom tab by its column style.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.FileStore;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.galvovex.product.server.BackendStandIn;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的 → 设置 → 字体: the config's font list, a font downloaded from the stand-in and applied
 * through ReaderApplication.changeFont; a font the server lacks fails to download.
 */
@RunWith(RobolectricTestRunner.class)
public class FontTypeActivityTest {

    /**
     * Kept in a field so stopBackend can stop it even when an assertion fails partway through the
     * test.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // Stays null when BackendStandIn.start throws, so there is nothing to stop then.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aFontOfTheConfigDownloadsAndIsAppliedOneTheServerLacksFails() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // Comes before any font row is tapped, because both download attempts below go through
        // FileDownloader's service.
        host.serve(FileDownloadService.SeparateProcessService.class);
        // The member centre tab is found by its column style rather than its title, and its
        // position in columnList is used as the bottom grid's item position.
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), memberCentreTab());
        Activity settings = host.tap(home.findViewById(R.id.membercenter_setting));
        Activity fonts = host.tap(settings.findViewById(R.id.setting_font));
        assertTrue(fonts instanceof FontTypeActivity);
        View list = fonts.findViewById(R.id.font_type_recycler);
        // Each pair is a font name followed by its button label: the system font is in use and the
        // other two still need downloading.
        assertEquals(Arrays.asList("系统默认", "使用中", "等宽斜体", "下载", "方正书宋", "下载"), AppHost.texts(list, 0));

        host.tap(row(list, "方正书宋"));
        // The toast arrives asynchronously once the download fails, so the looper must be driven
        // until it appears.
        waitUntil(host, () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // A failed download leaves 方正书宋 showing 下载 and changes no other row.
        assertEquals(Arrays.asList("系统默认", "使用中", "等宽斜体", "下载", "方正书宋", "下载"), AppHost.texts(list, 0));

        // Saved so the final assertNotSame can prove that applying the font installed a different
        // Typeface object.
        Typeface before = ReaderApplication.getInstance().getTypeface();
        host.tap(row(list, "等宽斜体"));
        // The download has finished once some row's label has turned into 使用.
        waitUntil(host, () -> AppHost.texts(list, 0).contains("使用"));
        File file = new File(FileStore.getBasePath() + "DejaVuSansMono-Oblique.ttf");
        // The file is saved under FileStore's base path with the font's file name, and the check
        // requires its full expected length.
        assertEquals(253448, file.length());
        assertEquals(Arrays.asList("系统默认", "使用中", "等宽斜体", "使用", "方正书宋", "下载"), AppHost.texts(list, 0));

        // Tapping the downloaded font a second time applies it, and the 使用中 label moves from 系统默认
        // to 等宽斜体.
        host.tap(row(list, "等宽斜体"));
        assertEquals(Arrays.asList("系统默认", "使用", "等宽斜体", "使用中", "方正书宋", "下载"), AppHost.texts(list, 0));
        // The choice is saved in the changeFontMsg preferences: changeFont holds the file name and
        // fontName holds the display name.
        assertEquals("DejaVuSansMono-Oblique.ttf", fonts.getSharedPreferences("changeFontMsg", 0).getString("changeFont", null));
        assertEquals("等宽斜体", fonts.getSharedPreferences("changeFontMsg", 0).getString("fontName", null));
        assertNotSame(before, ReaderApplication.getInstance().getTypeface());
    }

    /**
     * Lets the app's clock run until the download has ended (FileDownloader hands its messages to
     * the main thread at short intervals), at most 10 s, and the app settles.
     */
    private static void waitUntil(AppHost host, BooleanSupplier ended) throws Exception {
        // Makes at most 100 rounds, each sleeping 100 ms of real time so the downloader thread can
        // progress and then advancing the Robolectric looper by 100 ms to run the messages it
        // posted, which gives about 10 s of wall time.
        for (int i = 0; i < 100 && !ended.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Runs even when the loop times out, and the caller's next assertion then reports the
        // failure.
        host.settle();
    }

    /** The row of the font list that shows the name. */
    private static View row(View list, String name) {
        // Assumes the view holding the name is a direct child of the row, so its parent is the
        // view to tap.
        return (View) AppHost.find(list, name).getParent();
    }

    /** The bottom tab of the member centre (style 218). */
    private static int memberCentreTab() {
        // Throws an AssertionError rather than returning -1 when no column has style 218, so a
        // missing tab fails here and not at the tap.
        List<Column> bar = ReaderApplication.getInstance().columnList;
        for (int i = 0; i < bar.size(); i++) {
            if (bar.get(i).getColumnStyleIndex() == 218) {
                return i;
            }
        }
        throw new AssertionError("no member centre tab");
    }
}
