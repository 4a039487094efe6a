/*
 * Measures the list against an AT_MOST height of the largest size such a spec holds, so it lays
 * out every row and reports their total height rather than the height its parent offers.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that does not scroll but is as tall as all its rows, for lists nested in another
 * list or a scrolling page (the articles of a column block).
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the largest size an AT_MOST spec can carry lets the list measure every row
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Any height from the parent is dropped, even an exact one, while the width spec passes on
        // unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
