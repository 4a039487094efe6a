/*
 * Squashes off-centre ViewPager pages vertically, never below 90% height.
 */
package com.galvovex.product.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MyScaleYTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            view.setScaleY(0.9f);
        } else if (position <= 1) { // [-1,1]
            // Pages are full height only near the centre: position 0.05 gives 0.95, and from 0.1
            // outward the scale stays at 0.9.
            view.setScaleY(Math.max(0.9f, 1 - Math.abs(position)));
        } else { // (1,+Infinity]
            view.setScaleY(0.9f);
        }
    }
}
