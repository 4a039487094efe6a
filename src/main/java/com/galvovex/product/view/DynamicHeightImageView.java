/*
 * Overrides measuring so the height is computed from the given width and the stored ratio.
 * setHeightRatio stores the ratio and requests a new layout only when the ratio changes.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width: height = width * height ratio. A ratio of 0 (the
 * default) leaves the size to the layout.
 */
public class DynamicHeightImageView extends ImageView {

    private double heightRatio = 0;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Height as a share of the width, e.g. 0.5 for an image half as high as it is wide.
     */
    public void setHeightRatio(double ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width carries no usable size, so normal ImageView measuring is used then,
        // just as it is for a ratio of 0 or below.
        if (heightRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored here, and the result is truncated; for example, width 301
            // at ratio 0.5 gives 150.
            setMeasuredDimension(width, (int) (width * heightRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
