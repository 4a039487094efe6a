/*
 * Wraps both of ViewPager's touch entry points in a catch of IllegalArgumentException. Apart from
 * that, all paging and touch behaviour is ViewPager's own.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ViewPager of the picture viewers. Its pages are zoomable PhotoViews; a pinch on them can
 * make ViewPager's touch handling throw "pointerIndex out of range" (IllegalArgumentException),
 * which is swallowed here so the gesture is simply not taken over by the pager.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not intercept, so the touch stays with the
            // child page.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false reports this event as not consumed by the pager.
            return false;
        }
    }
}
