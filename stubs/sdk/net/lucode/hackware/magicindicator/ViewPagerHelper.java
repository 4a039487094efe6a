// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves: only the members this app calls.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Real name of {@link c}.
 */
public class ViewPagerHelper extends c {

    public static void bind(MagicIndicator indicator, ViewPager viewPager) {
        a(indicator, viewPager);
    }
}
