/*
 * Makes a list measure its whole content height rather than a scrollable window of it, so every
 * row is laid out and the enclosing ScrollView scrolls it.
 */
package com.galvovex.product.memberCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A member-centre column group: a list that shows all its rows at full height, so that the groups
 * scroll together inside the member centre's ScrollView.
 */
public class MemberColumnListView extends ListView {

    public MemberColumnListView(Context context) {
        super(context);
    }

    public MemberColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberColumnListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Swaps the parent's height spec for AT_MOST with the largest size a MeasureSpec can hold,
        // since its top two bits carry the mode, so every row counts toward the height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
