/*
 * Draws a horizontal rule along the bottom edge with a gap in the middle, filled by a circle
 * rising from below the edge. Colour, stroke, gap and angle come from the OutView attributes 0 to
 * 3. onSizeChanged turns the gap and angle into the circle's radius and centre depth.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galvovex.product.R;

public class OutView extends View {
    public int strokeWidth = 1;// px
    private int lineColor = Color.parseColor("#FFEFEFEF");
    private int circleColor = Color.parseColor("#FFFFFFFF");
    private float arcRadius;
    private Paint paint;
    private int gapWidth;
    private double angle = Math.PI / 4;
    private int arcOffset;

    public OutView(Context context) {
        this(context, null);
    }

    public OutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OutView);
        // The stroke defaults to 1 dp and the gap to 45 dp; the angle is in degrees, 30 by
        // default, and replaces the π/4 default.
        strokeWidth = (int) typedArray.getDimension(1, dpToPx(strokeWidth));
        lineColor = typedArray.getColor(0, Color.parseColor("#ffefefef"));
        gapWidth = (int) typedArray.getDimension(2, dpToPx(45));
        float angle1 = typedArray.getFloat(3, 30);
        typedArray.recycle();
        angle = angle1 * Math.PI / 180;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);

    }

    private float dpToPx(int dp) {
        // The added 0.5 makes the int casts round to nearest.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle crosses the bottom edge exactly at the gap ends, since r² − offset² = (g/2)².
        // A 90 px gap at 30° gives r ≈ 51.96 and offset 25, so the bump rises about 27 px.
        arcRadius = (float) ((gapWidth / 2.0) / Math.cos(angle));
        arcOffset = (int) (gapWidth / 2.0 * Math.tan(angle));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(lineColor);
        //画线
        paint.setStyle(Paint.Style.FILL);
        int stop_y = getHeight() - strokeWidth / 2;
        //left stop x. := ( screen_width - gap_width ) / 2
        int left_stop_x = (getWidth() - gapWidth) / 2;
        //left.
        canvas.drawLine(0, stop_y, left_stop_x, stop_y, paint);
        //arc.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2, getHeight() + arcOffset, arcRadius, paint);
        //画线
        paint.setStyle(Paint.Style.FILL);
        //arc stop.
        canvas.drawLine(left_stop_x + gapWidth, stop_y, getWidth(), stop_y, paint);
        //画圆
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        // This disc, one pixel smaller in circleColor, covers the stroked circle's inside and
        // leaves its rim visible.
        canvas.drawCircle(getWidth() / 2, getHeight() + arcOffset, arcRadius - 1, paint);
    }

    public void setColors(int lineColor, int circleColor) {
        this.lineColor = lineColor;
        this.circleColor = circleColor;
        invalidate();
    }
}
