/*
 * A HorizontalScrollView with only the standard constructors. Its nested TabIconProvider interface
 * lets an adapter supply a drawable resource per tab position.
 */
package com.galvovex.product.widget.niceTabLayoutVp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Scrolling tab strip over a ViewPager of news columns. A pager adapter that also gives each tab
 * an icon implements {@link TabIconProvider}.
 */
public class NiceTabLayout extends HorizontalScrollView {

    /**
     * Gives the icon (drawable resource) of the tab at a position.
     */
    public interface TabIconProvider {
        /**
         * Returns a drawable resource id for the given tab position.
         */
        int getTabIcon(int position);
    }

    public NiceTabLayout(Context context) {
        super(context);
    }

    public NiceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
