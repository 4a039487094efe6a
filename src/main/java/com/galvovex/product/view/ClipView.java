/*
 * Draws a translucent mask over the view, leaving a circular hole outlined in white. Unless they
 * are set beforehand, the frame's size and margins are computed in the first onDraw: the width is
 * the drawing width minus 50 px, the height follows the ratio, and the margins centre the frame.
 * The getters shift the stored values by strokeWidth, and the callback fires after each draw so
 * callers can read them once they exist.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.galvovex.product.util.DensityUtil;

public class ClipView extends View {
    private Paint maskPaint;
    private Paint strokePaint;
    private int customTopBarHeight = 0;
    /**
     * Height-to-width ratio: height = width × ratio normally, and width = height / ratio when the
     * area is wider than tall.
     */
    private double clipRatio = 1;
    /**
     * A value of -1 means not yet computed. onDraw stores the computed size, so later draws keep
     * it even if the view size changes.
     */
    private int clipWidth = -1;
    private int clipHeight = -1;
    private int clipLeftMargin = 0;
    private int clipTopMargin = 0;
    private int strokeWidth = 2;
    /**
     * Set by either margin setter; once true, onDraw stops centring and keeps the stored margins.
     */
    private boolean marginsSet;
    private ClipCallback callback;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public interface ClipCallback {
        void onClipDrawn();
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maskPaint = new Paint();
        maskPaint.setAlpha(200);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(strokeWidth);  //设置轮廓线宽度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width, height;
        // Up to API 28 the view's own size is used; on later versions the screen size from
        // DensityUtil is used.
        if (Build.VERSION.SDK_INT <= 28) {
            width = getWidth();
            height = getHeight();
        } else {
            width = DensityUtil.getScreenWidth(getContext());
            height = DensityUtil.getScreenHeight(getContext());
        }

        if (clipWidth == -1 || clipHeight == -1) {
            // Example: 1080 × 1920 with ratio 1 gives a 1030 × 1030 frame. In 1920 × 1080 with a
            // top bar of 100, the height becomes 1080 − 100 − 50 = 930 and the width 930.
            clipWidth = width - 50;
            clipHeight = (int) (clipWidth * clipRatio);

            if (width > height) {
                clipHeight = height - customTopBarHeight - 50;
                clipWidth = (int) (clipHeight / clipRatio);
            }
        }

        if (!marginsSet) {
            // For example, width 1080 and clipWidth 1030 give a left margin of 25.
            clipLeftMargin = (width - clipWidth) / 2;
            clipTopMargin = (height - clipHeight) / 2;
        }

        // Pushes the frame 20 px below the top bar, even when the margins were set explicitly.
        if (clipTopMargin <= customTopBarHeight)
            clipTopMargin = customTopBarHeight + 20;

        Path path = new Path();
        Rect rect = new Rect();
        getDrawingRect(rect);
        // The radius depends only on clipWidth, so the circle's height follows the width rather
        // than clipHeight.
        float radius = (float) clipWidth / 2;
        path.addCircle(clipLeftMargin + clipWidth / 2, clipTopMargin + clipHeight / 2,
                radius, Path.Direction.CW);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(200);

        // DIFFERENCE removes the circle from the clip, so the following drawRect paints the
        // alpha-200 mask everywhere except the hole. The clip has to be in place before the rect
        // is drawn.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(rect, paint);

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);  // 从设置实心到画空心
        strokePaint.setColor(Color.WHITE);        // 设置空心的线条的颜色
        strokePaint.setStrokeWidth(strokeWidth);  // 设置空心的线条的宽度
        // A 2 px stroke centred on radius + 1 spans radius to radius + 2, just outside the hole
        // that the clip still excludes.
        canvas.drawCircle(clipLeftMargin + clipWidth / 2, clipTopMargin + clipHeight / 2,
                radius + 1, strokePaint);

        // Fires on every draw, not only the first.
        if (callback != null)
            callback.onClipDrawn();
    }

    public int getCustomTopBarHeight() {
        return customTopBarHeight;
    }

    public void setCustomTopBarHeight(int customTopBarHeight) {
        this.customTopBarHeight = customTopBarHeight;
    }

    public double getClipRatio() {
        return clipRatio;
    }

    public void setClipRatio(double clipRatio) {
        this.clipRatio = clipRatio;
    }

    public int getClipWidth() {
        // For example, a stored width of 1030 is reported as 1028.
        return clipWidth - strokeWidth;
    }

    public void setClipWidth(int clipWidth) {
        this.clipWidth = clipWidth;
    }

    public int getClipHeight() {
        return clipHeight - strokeWidth;
    }

    public void setClipHeight(int clipHeight) {
        this.clipHeight = clipHeight;
    }

    public int getClipLeftMargin() {
        return clipLeftMargin + strokeWidth;
    }

    public void setClipLeftMargin(int clipLeftMargin) {
        this.clipLeftMargin = clipLeftMargin;
        marginsSet = true;
    }

    public int getClipRightMargin() {
        return clipLeftMargin + strokeWidth + clipWidth;
    }

    public int getClipTopMargin() {
        return clipTopMargin + strokeWidth;
    }

    public int getClipBottomMargin() {
        return clipTopMargin + strokeWidth + clipHeight;
    }

    public void setClipTopMargin(int clipTopMargin) {
        this.clipTopMargin = clipTopMargin;
        marginsSet = true;
    }

    public void setCallback(ClipCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        callback = null;
    }
}
