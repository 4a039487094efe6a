/*
 * The ratio comes in three layers at construction: the default 1.33, then the string resource,
 * then the layout attribute, each overriding the one before, and setRatio overrides all of them.
 * Whenever the width is known, onMeasure ignores the height spec.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvovex.product.R;

/**
 * ImageView whose height comes from its width and a width-to-height ratio: height = width /
 * ratio. The ratio is the layout's aspectRatio attribute, else the app's thumbnail ratio
 * (R.string.thumbnailAspectRatio), until {@link #setRatio} changes it.
 */
public class SelfadaptionImageView extends ImageView {

    private float ratio = 1.33f;

    public SelfadaptionImageView(Context context) {
        this(context, null);
    }

    public SelfadaptionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // A missing resource or a text that is not a number throws here and keeps 1.33.
            ratio = Float.valueOf(getResources().getString(R.string.thumbnailAspectRatio));
        } catch (Exception e) {
            // keeps 1.33
        }
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelfAdaptImageview);
            ratio = ta.getFloat(R.styleable.SelfAdaptImageview_aspectRatio, ratio);
            ta.recycle();
        }
    }

    /**
     * Width-to-height ratio, e.g. 1.78 for 16:9 or 1 for a square.
     */
    public void setRatio(float ratio) {
        // Ratios of 0 or less and the current value are ignored, so no layout pass is requested
        // for them.
        if (ratio > 0 && ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // E.g. width 720 and ratio 1.78 give height 404; an unspecified width falls back to
            // ImageView's own measuring.
            setMeasuredDimension(width, (int) (width / ratio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
