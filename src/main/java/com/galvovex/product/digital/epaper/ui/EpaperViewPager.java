/*
 * Behaves as a plain ViewPager, except that an IllegalArgumentException thrown while intercepting
 * or handling a touch event is caught and the event reported as not consumed.
 */
package com.galvovex.product.digital.epaper.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of paper pages. Zoomable pages can hand it touch streams with a pointer it no longer
 * tracks (a known ViewPager fault on pinch gestures); such events are dropped instead of crashing.
 */
public class EpaperViewPager extends ViewPager {

    public EpaperViewPager(Context context) {
        super(context);
    }

    public EpaperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child page instead of ending the gesture
            // in a crash.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
