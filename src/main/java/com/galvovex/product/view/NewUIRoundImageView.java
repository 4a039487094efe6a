/*
 * Clips the normal ImageView drawing to the largest circle that fits inside the padding, and can
 * switch a zero-saturation colour filter on and off; the two are independent, so a gray avatar is
 * still round.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image in a circle (avatars, column icons), optionally in gray.
 */
public class NewUIRoundImageView extends ImageView {

    private final Path clipPath = new Path();

    public NewUIRoundImageView(Context context) {
        super(context);
    }

    public NewUIRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the image without colour (gray mode of the app) or in colour again.
     */
    public void setImageGray(boolean gray) {
        if (gray) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 keeps brightness but removes hue; the clearColorFilter branch also
            // removes any other filter set on the view.
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            clearColorFilter();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when padding takes the whole size, the image is drawn unclipped
        // instead of being clipped to a circle of no size.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        // E.g. a 100x80 content area with no padding gives a circle at (50, 40) with radius 40, so
        // the wider side is cut at both ends.
        clipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, Path.Direction.CW);
        // Save and restore keep the clip from reaching anything drawn on the canvas after onDraw.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
