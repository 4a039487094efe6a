/*
 * Checks night mode from two places: the switch in the member centre's night row and the one on
 * the settings screen. Turning it on stores nightState in the NightModeMsg preferences, finishes
 * the home activity, and opens a new one on the member centre. In the new one the container and
 * the member-centre list show the night colour. Turning it off from the new home reverses all of
 * this. The helpers find the member centre tab by column style, click list items by position, and
 * read the preference and background colours.
 */
package com.galvovex.product.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.ui.SettingActivity;
import com.galvovex.product.memberCenter.ui.fragments.MemberCenterFragment;
import com.galvovex.product.server.BackendStandIn;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Night mode on and off: the member centre's night row (style 315, membercenter.js) and the
 * settings screen's switch store "nightState" and reopen the home screen on the member centre.
 */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    /**
     * Opaque ARGB colours compared with the views' ColorDrawable backgrounds: a dark grey for
     * night and white for day.
     */
    private static final int NIGHT = 0xff262626, DAY = 0xffffffff;

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theNightRowsSwitchReopensHomeOnTheMemberCentreInNightColoursAndBack() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        tapItem(host, home.findViewById(R.id.gv_home_bottom), memberCentreTab());
        // The bottom bar switches to the member centre inside the same activity, so the day colour
        // is read from the first home.
        assertEquals(DAY, background(home.findViewById(R.id.container)));

        // the row itself opens nothing: only its switch acts
        AdapterView<?> rows = home.findViewById(R.id.membercenter_group3);
        assertEquals("夜间模式", ((TextView) rows.getChildAt(0).findViewById(R.id.member_column_name)).getText());
        // Clicking the row itself leaves the same home in front: nothing new starts.
        assertSame(home, tapItem(host, rows, 0));

        SwitchCompat night = rows.getChildAt(0).findViewById(R.id.member_column_switch);
        assertFalse(night.isChecked());
        Activity nightHome = host.tap(night);
        // The switch finishes the day home. assertNotSame shows that a new HomeActivity instance
        // came to the front.
        assertTrue(home.isFinishing());
        assertNotSame(home, nightHome);
        assertTrue(nightPref(nightHome));
        assertEquals(NIGHT, background(nightHome.findViewById(R.id.container)));
        // The new home opens on the member centre, not on its first tab.
        assertTrue(((HomeActivity) nightHome).currentFragment instanceof MemberCenterFragment);
        assertEquals(NIGHT, background(nightHome.findViewById(R.id.membercenter_group3)));

        // Looked up again in the new activity, because the old switch belongs to the finished
        // home.
        SwitchCompat on = nightHome.findViewById(R.id.membercenter_group3).findViewById(R.id.member_column_switch);
        assertTrue(on.isChecked());
        Activity dayHome = host.tap(on);
        assertFalse(nightPref(dayHome));
        assertEquals(DAY, background(dayHome.findViewById(R.id.container)));
        assertTrue(((HomeActivity) dayHome).currentFragment instanceof MemberCenterFragment);
        assertFalse(((SwitchCompat) dayHome.findViewById(R.id.membercenter_group3).findViewById(R.id.member_column_switch)).isChecked());
    }

    @Test
    public void theSettingsSwitchClosesTheHomeBehindItAndReopensItInNightColours() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        Activity home = host.toHome();
        tapItem(host, home.findViewById(R.id.gv_home_bottom), memberCentreTab());
        Activity settings = host.tap(home.findViewById(R.id.membercenter_setting));
        assertTrue(settings instanceof SettingActivity);

        // One tap finishes both the settings screen and the home below it.
        Activity nightHome = host.tap(settings.findViewById(R.id.setting_night_switch));
        assertTrue("the home screen drawn by day closes", home.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(nightHome instanceof HomeActivity);
        assertEquals(NIGHT, background(nightHome.findViewById(R.id.container)));
        assertTrue(((HomeActivity) nightHome).currentFragment instanceof MemberCenterFragment);
    }

    /** The bottom tab of the member centre (style 218). */
    private static int memberCentreTab() {
        // columnList holds the bottom bar's columns in order, so the index found is the bar's item
        // position.
        List<Column> bar = ReaderApplication.getInstance().columnList;
        for (int i = 0; i < bar.size(); i++) {
            if (bar.get(i).getColumnStyleIndex() == 218) {
                return i;
            }
        }
        throw new AssertionError("no member centre tab");
    }

    private static Activity tapItem(AppHost host, View list, int position) throws Exception {
        AdapterView<?> view = (AdapterView<?>) list;
        // The position doubles as the item id, and the row is taken as getChildAt(position). Both
        // match only while the adapter's ids equal positions and item 0 is the first child.
        view.performItemClick(view.getChildAt(position), position, position);
        return host.settle();
    }

    private static boolean nightPref(Activity screen) {
        // Mode 0 is MODE_PRIVATE. A missing key reads as false, that is day.
        return screen.getSharedPreferences("NightModeMsg", 0).getBoolean("nightState", false);
    }

    private static int background(View v) {
        // Requires a ColorDrawable background: any other drawable fails the cast, and a null
        // background fails at getColor.
        return ((ColorDrawable) v.getBackground()).getColor();
    }
}
