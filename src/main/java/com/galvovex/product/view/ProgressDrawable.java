/*
 * Animation state lives in rotation and running and is driven by posting stepper on the host view:
 * start posts it once, each run adds 18° and reposts itself after 50 ms, and stop removes the
 * pending post. Twenty steps of 50 ms make one full turn per second. The loop keeps reposting
 * until stop is called, so the host must call stop when the spinner goes away. draw only reads
 * rotation and alpha, so extra redraws never advance the spin.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The spinning ring drawn by NfProgressBar: a faint full circle with a 90° arc that turns while
 * started. Each step redraws through the host view, and the steps stop with stop().
 */
public class ProgressDrawable extends Drawable implements Animatable {

    private static final long FRAME_DELAY = 50;
    private static final float STEP_DEGREES = 18f;

    /**
     * The view whose message queue carries each step and which is invalidated with it.
     */
    private final View parent;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private float rotation = 0f;
    private boolean running = false;
    private int alpha = 0xFF;

    private final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Modulo keeps rotation within 0..342, so the float never grows.
            rotation = (rotation + STEP_DEGREES) % 360f;
            invalidateSelf();
            parent.invalidate();
            parent.postDelayed(this, FRAME_DELAY);
        }
    };

    public ProgressDrawable(Context context, View parent) {
        this.parent = parent;
        // 3dp, e.g. 6 px at density 2.
        strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.argb(0x55, 0xFF, 0xFF, 0xFF));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // Shrinking by one stroke keeps the half stroke on each side inside the bounds: 48x48
        // bounds at density 2 give size 42, an oval from 3 to 45.
        float size = Math.min(bounds.width(), bounds.height()) - strokeWidth;
        float left = bounds.exactCenterX() - size / 2f;
        float top = bounds.exactCenterY() - size / 2f;
        oval.set(left, top, left + size, top + size);
        // Scales the track's own 0x55 alpha by the drawable alpha, e.g. alpha 128 gives 128 * 85 /
        // 255 = 42.
        trackPaint.setAlpha(alpha * 0x55 / 0xFF);
        arcPaint.setAlpha(alpha);
        canvas.drawOval(oval, trackPaint);
        // At rotation 0 the 90° arc starts at the top (-90°) and ends at three o'clock.
        canvas.drawArc(oval, rotation - 90f, 90f, false, arcPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        trackPaint.setColorFilter(colorFilter);
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // A second start is ignored, and removing before posting makes sure only one stepper chain
        // runs.
        if (running) {
            return;
        }
        running = true;
        parent.removeCallbacks(stepper);
        parent.post(stepper);
    }

    @Override
    public void stop() {
        running = false;
        parent.removeCallbacks(stepper);
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
