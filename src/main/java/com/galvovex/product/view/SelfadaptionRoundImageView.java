/*
 * Measuring and drawing share only the view size: onMeasure picks the width and the derived
 * height, onSizeChanged rebuilds the rounded clip path for that size, and onDraw clips ImageView's
 * drawing to it. ratioSet separates the two measuring modes, and setRatio is the only place that
 * turns it on.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvovex.product.R;

/**
 * A list picture with rounded corners whose height follows its width: height = width / ratio.
 * The ratio is the layout's aspectRatio attribute, else the app's thumbnail ratio
 * (R.string.thumbnailAspectRatio). A height fixed by the layout is kept until {@link #setRatio}
 * is called; from then on the ratio decides.
 */
public class SelfadaptionRoundImageView extends ImageView {

    private float ratio = 1.33f;
    /**
     * False until setRatio receives a positive ratio; while false, an exact height from the layout
     * wins over the ratio.
     */
    private boolean ratioSet;
    private final float cornerRadius;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public SelfadaptionRoundImageView(Context context) {
        this(context, null);
    }

    public SelfadaptionRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp corners, e.g. 8 px at density 2.
        cornerRadius = 4 * getResources().getDisplayMetrics().density;
        try {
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
        if (ratio <= 0) {
            return;
        }
        // The first call sets ratioSet even when the value is unchanged, since that alone changes
        // how an exact height is treated.
        if (ratio != this.ratio || !ratioSet) {
            this.ratio = ratio;
            ratioSet = true;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. a layout height of 80dp stays 80dp until setRatio is called, while a wrap-content
        // height is always replaced by width / ratio.
        boolean heightFixed = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && !ratioSet;
        if (ratio > 0 && !heightFixed && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width / ratio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        bounds.set(0, 0, w, h);
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        // The path is in view coordinates while the canvas is shifted by the scroll, so the clip
        // is shifted back to stay on the visible area, and the shift is then undone for the image.
        canvas.translate(getScrollX(), getScrollY());
        canvas.clipPath(clip);
        canvas.translate(-getScrollX(), -getScrollY());
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
