/*
 * Makes a grid measure its whole content height instead of a scrollable window of it, so every
 * cell is laid out and the enclosing ScrollView does all the scrolling.
 */
package com.galvovex.product.memberCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The first member-centre column group: a grid that shows all its cells at full height inside the
 * member centre's ScrollView.
 */
public class MemberColumnGridView extends GridView {

    public MemberColumnGridView(Context context) {
        super(context);
    }

    public MemberColumnGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberColumnGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec becomes AT_MOST with the largest size a MeasureSpec can hold, since its
        // top two bits carry the mode, so the grid sizes itself to all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
