/*
 * Draws a TextView inside a thin rounded outline drawn in onDraw before the text. The constructor
 * fixes padding, centring and single-line layout from the screen density. The type decides whether
 * the outline follows the current text colour or is forced to gray.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small label in a rounded frame ("进行中", "已结束", a news tag). The type chooses the look:
 * {@link #TYPE_ACTIVE} (102) frames the text in its own colour (set the colour after the type),
 * {@link #TYPE_INACTIVE} (103) shows text and frame in gray.
 */
public class TagTextView extends TextView {

    public static final int TYPE_ACTIVE = 102;
    public static final int TYPE_INACTIVE = 103;

    private static final int GRAY = Color.parseColor("#999999");

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final float radius;
    private int type = TYPE_ACTIVE;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 2 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is never below one pixel, so the frame stays visible on low-density
        // screens.
        framePaint.setStrokeWidth(Math.max(1f, 0.8f * density));
        setGravity(Gravity.CENTER);
        setSingleLine();
        int horizontal = (int) (4 * density);
        int vertical = (int) (1 * density);
        setPadding(horizontal, vertical, horizontal, vertical);
    }

    public void setType(int type) {
        this.type = type;
        // Only the inactive type changes the text colour. Going back to TYPE_ACTIVE leaves the
        // gray text as it is until the caller sets a colour.
        if (type == TYPE_INACTIVE) {
            setTextColor(GRAY);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is inset by half the stroke width so no part of the stroke falls outside the
        // view and gets clipped.
        float half = framePaint.getStrokeWidth() / 2;
        // Adding the scroll offsets keeps the frame on the view's bounds even if the text has
        // scrolled the canvas.
        frame.set(getScrollX() + half, getScrollY() + half,
                getScrollX() + getWidth() - half, getScrollY() + getHeight() - half);
        framePaint.setColor(type == TYPE_INACTIVE ? GRAY : getCurrentTextColor());
        canvas.drawRoundRect(frame, radius, radius, framePaint);
        // The text is drawn after the frame, so it lies on top.
        super.onDraw(canvas);
    }
}
