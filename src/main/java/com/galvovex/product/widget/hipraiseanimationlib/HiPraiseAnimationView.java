/*
 * Keeps a list of praises in flight and animates them by redrawing. Each onDraw computes every
 * praise's position, size and alpha from the time since it was added, drops finished ones, and
 * asks for another frame while any remain. Nothing is drawn unless start() has been called. stop()
 * and detaching clear the list, and listeners of finished praises are called only after the
 * drawing loop.
 */
package com.galvovex.product.widget.hipraiseanimationlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Shows praises (likes) rising from the bottom centre of the view along a random curve, growing
 * at first and fading out near the top, the way live rooms show applause. Each
 * {@link #addPraise} starts one; the view draws only between {@link #start()} and
 * {@link #stop()}. When a praise has finished, the listener of its config is told.
 */
public class HiPraiseAnimationView extends View {

    /**
     * Flight time of one praise in milliseconds; progress t runs from 0 to 1 over it.
     */
    private static final long DURATION = 2500;

    private final ArrayList<Praise> praises = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Shares the plain paint's flags, but its colour filter removes all saturation so gray praises
     * draw in grayscale.
     */
    private final Paint grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private boolean running = false;

    public HiPraiseAnimationView(Context context) {
        super(context);
        init();
    }

    public HiPraiseAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Starts one praise with the look of the config.
     */
    public void addPraise(HiPraiseAnimationConfig config) {
        // A null config or bitmap is dropped silently, so the listener is never called for it.
        if (config == null || config.bitmap == null) {
            return;
        }
        Praise praise = new Praise();
        praise.config = config;
        // The start time is taken when the praise is added, not at start(). A praise added before
        // start() may already be partly or wholly through its flight when first drawn.
        praise.startTime = SystemClock.uptimeMillis();
        // The two control points of the curve, as fractions of the width, on either side of
        // the centre line.
        praise.control1 = 0.5f + (random.nextFloat() - 0.5f) * 0.8f;
        praise.control2 = 0.5f + (random.nextFloat() - 0.5f) * 0.8f;
        praise.end = 0.5f + (random.nextFloat() - 0.5f) * 0.6f;
        praises.add(praise);
        invalidate();
    }

    public void start() {
        running = true;
        invalidate();
    }

    /**
     * Stops drawing and drops the praises still in flight without telling their listeners.
     */
    public void stop() {
        running = false;
        praises.clear();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        praises.clear();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No frame is requested here, so the animation stays frozen until start() or another
        // invalidate.
        if (!running || praises.isEmpty()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        int width = getWidth();
        int height = getHeight();
        ArrayList<PraiseDrawListener> finished = new ArrayList<>();
        Iterator<Praise> iterator = praises.iterator();
        while (iterator.hasNext()) {
            Praise praise = iterator.next();
            float t = (now - praise.startTime) / (float) DURATION;
            // A finished praise is removed through the iterator, so removing during the loop is
            // allowed. Its listener is collected for later.
            if (t >= 1f) {
                iterator.remove();
                if (praise.config.listener != null) {
                    finished.add(praise.config.listener);
                }
                continue;
            }
            float u = 1 - t;
            // Cubic Bezier from the bottom centre to the top.
            float fx = u * u * u * 0.5f + 3 * u * u * t * praise.control1 + 3 * u * t * t * praise.control2 + t * t * t * praise.end;
            // Vertical fraction from 1 (bottom) at t=0 to 0 (top) at t=1. Example: t=0.5 gives
            // 0.125 + 0.2475 + 0.12375 ≈ 0.496.
            float fy = u * u * u + 3 * u * u * t * 0.66f + 3 * u * t * t * 0.33f;
            // Grows from 0.4 to full size over the first fifth of the flight, at t=0.2.
            float scale = Math.min(1f, 0.4f + t * 3f);
            // Fully opaque until t=0.7, then fading linearly to 0. Example: t=0.85 gives
            // 255·0.15/0.3 ≈ 127.
            int alpha = t < 0.7f ? 255 : (int) (255 * (1 - t) / 0.3f);
            android.graphics.Bitmap bitmap = praise.config.bitmap;
            matrix.reset();
            matrix.postScale(scale, scale);
            // Centres the bitmap on fx·width. Vertically, fy maps the top into
            // 0..height−bitmapHeight, and the scale term moves a shrunk bitmap down so its bottom
            // edge stays where the full-size one would be.
            matrix.postTranslate(fx * width - bitmap.getWidth() * scale / 2, fy * (height - bitmap.getHeight()) - bitmap.getHeight() * (scale - 1));
            Paint drawPaint = praise.config.gray ? grayPaint : paint;
            // Alpha is set on the shared paint for each praise, because the next praise may need a
            // different alpha.
            drawPaint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, matrix, drawPaint);
        }
        if (!praises.isEmpty()) {
            // Frames keep coming only while praises remain; the last finished praise ends the
            // loop.
            postInvalidateOnAnimation();
        }
        // Listeners are called after iteration, so a listener that calls addPraise cannot change
        // the list while it is being iterated.
        for (PraiseDrawListener listener : finished) {
            listener.onDrawComplete();
        }
    }

    private static class Praise {
        HiPraiseAnimationConfig config;
        long startTime;
        float control1;
        float control2;
        float end;
    }
}
