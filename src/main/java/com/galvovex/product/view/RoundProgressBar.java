/*
 * Draws with one shared paint twice per frame, first the full faint circle in circleColor and then
 * the progress arc in circleProgressColor, inside the largest square that fits within the padding.
 * progress is the only state that changes over time; setProgress and setCircleProgressColor store
 * their value and ask for a redraw through postInvalidate.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring-shaped progress indicator: a faint full circle with an arc over it that grows clockwise
 * from the top as progress goes from 0 to 100.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private final int circleColor = 0x33999999;
    private int circleProgressColor = Color.parseColor("#D24844");
    private final float roundWidth;
    private final int max = 100;
    private int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundWidth = 3 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = roundWidth / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // A square no wider than the stroke would give an empty or inverted oval, so nothing is
        // drawn.
        if (size <= roundWidth) {
            return;
        }
        // Centres the square in the padded area, e.g. a 100x60 content area gives a 60 square with
        // a left offset of 20.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Inset by half the stroke on each side, so the ring's outer edge touches the square
        // instead of being cut off.
        oval.set(left + half, top + half, left + size - half, top + size - half);

        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleColor);
        canvas.drawArc(oval, 0, 360, false, paint);

        paint.setColor(circleProgressColor);
        // Starts at the top and sweeps clockwise: progress 25 gives 360 * 25 / 100 = 90°, a
        // quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }

    /**
     * Clamped to 0..100; may be called from any thread.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
        postInvalidate();
    }
}
