// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves: only the members this app calls.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Short name of ViewPagerHelper: binds an indicator to a ViewPager.
 */
public class c {

    /**
     * Forwards the pager's scroll and selection events to whatever navigator the indicator shows
     * at the time, and selects the pager's current page right away.
     */
    public static void a(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator.navigator != null) {
                    indicator.navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator.navigator != null) {
                    indicator.navigator.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicator.navigator != null) {
                    indicator.navigator.onPageScrollStateChanged(state);
                }
            }
        });
        if (indicator.navigator != null) {
            indicator.navigator.onPageSelected(viewPager.getCurrentItem());
        }
    }
}
