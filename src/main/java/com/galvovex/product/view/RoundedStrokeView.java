/*
 * Draws a solid shape in one colour: a rectangle with a half-ellipse along its bottom edge. Its
 * size comes from the constructor values, not from the view's measured size.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 矩形圆角
 */
public class RoundedStrokeView extends View {
    
    private  int width = 0;
    private  int height = 0;
    private int radius = 0;
    private Paint paint;
    private int offset = 0;
    
    public RoundedStrokeView(Context context, int width,int height, String color,int offset, int radius){
        super(context);
        this.width = width;
        this.height = height;
        this.radius  = radius;
        this.offset = offset;
        
        
        paint = new Paint();
        // Color.parseColor throws on a colour string it cannot parse.
        paint.setColor(Color.parseColor(color));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The Paint keeps its default FILL style, so the stroke width, join and cap settings do
        // not affect the filled shapes drawn below.
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true); // 去锯齿
        
        
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, with width 100, height 60, offset 10 and radius 0, the rectangle covers y
        // 0–50. The arc's oval spans y 40–60, and its 0–180° sweep is the lower half, filling y
        // 50–60.
        RectF oval = new RectF(0, 0,width, height - offset);
        canvas.drawRect(oval, paint);
        // radius widens the oval on both sides, so a nonzero value makes the arc extend past the
        // rectangle's left and right edges.
        RectF oval2 = new RectF(0-radius, height-offset*2, width + radius, height);
        canvas.drawArc(oval2,  0, 180, false, paint);
    }

}
