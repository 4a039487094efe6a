/*
 * Caps a GridView's measured height at a maxHeight read from the customGridView styleable, leaving
 * the width spec untouched.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import com.galvovex.product.R;
import com.galvovex.product.util.LogUtil;

public class CustomGridView extends GridView {
    /**
     * 设置gridview最多显示的高度
     */
    private int maxHeight = 0;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs != null) {
            TypedArray mTypeArray = getContext().obtainStyledAttributes(attrs, R.styleable.customGridView);
            // If the attribute at index 0 is absent, the default Integer.MAX_VALUE is never below
            // the offered size, so no cap applies.
            maxHeight = mTypeArray.getDimensionPixelSize(0, Integer.MAX_VALUE);//适用于通用高度（dp/px）
            mTypeArray.recycle();
        }else {
            // Without attributes maxHeight stays 0, which onMeasure treats as no cap.
            maxHeight = 0;
        }
        LogUtil.log("CustomGridView-0");
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray mTypeArray = getContext().obtainStyledAttributes(attrs, R.styleable.customGridView);
            maxHeight = mTypeArray.getDimensionPixelSize(0, Integer.MAX_VALUE);//适用于通用高度（dp/px）
            mTypeArray.recycle();
        }else {
            maxHeight = 0;
        }
        LogUtil.log("CustomGridView-1:"+maxHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int actualHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Only shrinks the spec: maxHeight 600 with an offered 900 becomes 600 in the same mode,
        // while an offered 400 passes through unchanged.
        if (maxHeight > 0 && maxHeight < actualHeight) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
