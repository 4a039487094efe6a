/*
 * Tests two entries of the settings screen, reached from the member-centre tab as a guest with a
 * backend started per test. Clearing the cache deletes only the files in CacheDirUtils' folder
 * whose names carry the foundercache_ prefix. Feedback refuses whitespace, then posts to feed.
 * feeds() filters that post out of the backend's received list, and the looper is then advanced
 * until the page closes.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.server.BackendStandIn;
import com.galvovex.product.util.CacheDirUtils;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的 → 设置: 清除缓存 removes the app's cached copies (foundercache_ files) and nothing else;
 * 意见反馈 refuses an empty text, posts a text to feed (kept by the stand-in) and closes.
 * (字体 and 语音播报 from the same screen: FontTypeActivityTest, NewsDetailVoiceTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void clearCacheRemovesCachedCopiesAndFeedbackIsPosted() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        // The tab's position is looked up by its column style, so a change in the order of the
        // bottom bar does not break the test.
        host.tapItem((AdapterView<?>) home.findViewById(R.id.gv_home_bottom), memberCentreTab());
        Activity settings = host.tap(home.findViewById(R.id.membercenter_setting));
        assertTrue(settings instanceof SettingActivity);

        File dir = CacheDirUtils.getCacheDir();
        File picture = new File(dir, "foundercache_1.jpg");
        File video = new File(dir, "foundercache_2.mp4");
        File other = new File(dir, "other.txt");
        for (File f : new File[]{picture, video, other}) {
            // createNewFile returns false when the file already exists, so this also checks that
            // the folder did not already hold these names.
            assertTrue(f.createNewFile());
        }
        host.tap(settings.findViewById(R.id.setting_clear_cache));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(picture.exists());
        assertFalse(video.exists());
        // A file without the prefix must survive the clear.
        assertTrue(other.exists());

        Activity feedback = host.tap(settings.findViewById(R.id.setting_feedback));
        assertTrue(feedback instanceof FeedBackActivity);
        // an empty text is refused before anything is sent
        ((TextView) feedback.findViewById(R.id.edt_feedback_content)).setText("   ");
        host.tap(feedback.findViewById(R.id.title_submit));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(feeds().isEmpty());

        ((TextView) feedback.findViewById(R.id.edt_feedback_content)).setText("夜间模式下字太暗，希望能调亮");
        ((TextView) feedback.findViewById(R.id.feedback_phone_email)).setText("13800000009");
        host.tap(feedback.findViewById(R.id.title_submit));
        assertEquals("意见已收到，感谢您的投递。", ShadowToast.getTextOfLatestToast());
        List<String> feeds = feeds();
        assertEquals(1, feeds.size());
        assertTrue(feeds.get(0), feeds.get(0).contains("content=%E5%A4%9C%E9%97%B4%E6%A8%A1%E5%BC%8F"));
        // The test never logs in, and the post must carry userID=0.
        assertTrue(feeds.get(0), feeds.get(0).contains("userID=0"));
        // the page closes a moment after the server's true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(host.settle() instanceof SettingActivity);
    }

    private List<String> feeds() {
        List<String> feeds = new java.util.ArrayList<>();
        // The received list is read while holding its monitor, and the matching lines are copied
        // out.
        synchronized (backend.received) {
            for (String r : backend.received) {
                if (r.startsWith("feed ")) {
                    feeds.add(r);
                }
            }
        }
        return feeds;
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
