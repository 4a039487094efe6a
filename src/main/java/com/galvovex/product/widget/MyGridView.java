/*
 * Makes the grid report the full height of all its rows instead of the height its parent offers.
 * It does this by measuring against an AT_MOST height spec of the largest size such a spec holds,
 * and only the height is changed.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that does not scroll but is as tall as all its rows, for grids inside a scrolling
 * page (picked pictures, column grids).
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the largest size an AT_MOST spec can carry lets the grid measure every row
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The parent's height spec is ignored even when it is EXACTLY, so a fixed height in the
        // layout does not hold, and the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
