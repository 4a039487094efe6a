/*
 * Measures its height with a very large AT_MOST spec so that the list reports the full height of
 * all its rows, letting the enclosing comment row show every reply; the width spec passes through
 * unchanged.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that does not scroll but is as tall as all its rows: the replies shown inside a
 * comment row of a comment list.
 */
public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the largest size an AT_MOST spec can carry lets the list measure every row
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced; the measured height is whatever ListView computes for
        // all rows under that limit.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
