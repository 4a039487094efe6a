// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.graphics.Rect;

import java.util.List;

/**
 * Short name of the pager indicator interface. The navigator calls it with the bounds of the
 * titles (and of their text) after each layout, and with every page scroll.
 */
public interface c {

    void onPositionsChanged(List<Rect> titleBounds, List<Rect> contentBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
