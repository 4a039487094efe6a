/*
 * Frame layout whose height follows its width through an aspect ratio, ignoring the parent's
 * height constraint.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galvovex.product.R;
import com.galvovex.product.util.LogUtil;

public class RatioFrameLayout extends FrameLayout {
    private float aspectRatio = 1.33f;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String widthMsg = MeasureSpec.toString(widthMeasureSpec);
        String heightMsg = MeasureSpec.toString(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        //给定宽度和宽高比，计算高度，再构造一个MeasureSpec
        int height = (int) (width / aspectRatio);

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        widthMsg = MeasureSpec.toString(MeasureSpec.getMode(widthMeasureSpec));
        heightMsg = MeasureSpec.toString(height);

        //自己的尺寸
        int measuredWidth = width;
        int measuredHeight = height;
        setMeasuredDimension(measuredWidth, measuredHeight);

        // Children get exact specs of the computed size, so match_parent children fill it;
        // measureChildren skips GONE children.
        measureChildren(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelfAdaptImageview);

        // The default comes from the thumbnailAspectRatio string; if it does not parse, 1.33 is
        // kept and a warning is logged.
        String in43 = getResources().getString(R.string.thumbnailAspectRatio);

        try {
            aspectRatio = Float.valueOf(in43);
        } catch (Exception e) {
            LogUtil.warn("当前配置的默认宽高比不正确，无法转换为浮点数");
        }

        // Index 0 of the SelfAdaptImageview attributes, when set in XML, overrides the resource
        // default.
        aspectRatio = ta.getFloat(0, aspectRatio);
    }
}
