/*
 * Gives the list a height spec of AT_MOST, at the largest size such a spec can hold, in place of
 * the parent's. Every row is then measured, and the list's own height becomes the sum of its rows.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of recommended news on the search page: a ListView that does not scroll itself but
 * is as tall as all its rows, so it scrolls with the page around it.
 */
public class MyListViewOfNews extends ListView {

    public MyListViewOfNews(Context context) {
        super(context);
    }

    public MyListViewOfNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListViewOfNews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the largest size an AT_MOST spec can carry lets the list measure every row
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Because the parent's height is thrown away whatever its mode, a fixed height set in the
        // layout does not hold, and the width is measured as given.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
