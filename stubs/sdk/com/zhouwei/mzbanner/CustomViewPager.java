// Stand-in for MZBannerView (com.zhouwei.mzbanner), which no registry here serves: only the members this app calls.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The banner's ViewPager. Child drawing order is turned on, so a subclass's
 * getChildDrawingOrder decides which page is drawn on top.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }
}
