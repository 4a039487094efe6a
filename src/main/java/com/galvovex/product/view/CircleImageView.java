/*
 * Clips an ImageView to a circle by drawing it into an off-screen layer and then erasing
 * everything outside the circle. onSizeChanged rebuilds the outside path whenever the size
 * changes. draw applies that path after the normal ImageView drawing, so both the background and
 * the image are clipped.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image (and background) in a circle filling the smaller side, with
 * smooth edges; scale type and colour filter work as on any ImageView (e.g. an avatar with
 * CENTER_CROP, grayed in gray mode).
 */
public class CircleImageView extends ImageView {

    private final Path outside = new Path();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR mode erases the pixels under the path instead of painting them.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The inverse fill makes the path cover everything outside the circle rather than inside
        // it.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        // This is set after super has read the XML attributes, so it overrides a scale type given
        // in XML; a later setScaleType call still changes it.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outside.reset();
        // The circle is centred, with a radius of half the smaller side; for example, 200x120
        // gives radius 60 at (100, 60).
        outside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Before the view has a size the path is empty, so no layer or mask is used.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        // The layer makes CLEAR erase only this view's pixels and not what the parent drew
        // beneath; restoreToCount then composites the result back.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // everything outside the circle is cleared
        canvas.drawPath(outside, maskPaint);
        canvas.restoreToCount(layer);
    }
}
