/*
 * Custom-draws a round check box whose look follows its state: the checked flag, two colours and
 * an optional size. The setters update that state and invalidate, and setSize also requests a new
 * layout. onMeasure picks the box size, and onDraw centres a circle inside the padding and paints
 * either an outline or a filled disc with a tick. The paints, the tick path and the bounds
 * rectangle are allocated once and reused on every draw.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A small round check box (agreements, anonymous or secret submission): an empty circle with a
 * border while unchecked, a filled circle with a white tick while checked. The box does not
 * toggle itself; the screen decides in its click listener and calls setChecked. Disabled, it is
 * drawn faded.
 */
public class CheckBoxSample extends View {

    private boolean checked;
    private int borderColor = Color.parseColor("#CCCCCC");
    private int checkedColor = Color.parseColor("#C62828");
    /** Drawn size in px when the layout does not fix it; 0 until setSize is called. */
    private int size;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final RectF bounds = new RectF();

    public CheckBoxSample(Context context) {
        this(context, null);
    }

    public CheckBoxSample(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 1.2dp stroke width is converted to pixels, for example 3.6px at density 3; the tick
        // uses 1.5 times this width.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.2f,
                getResources().getDisplayMetrics());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(stroke);
        fillPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setStrokeWidth(stroke * 1.5f);
        // Clickable so the view receives taps and its click listener fires, even though it never
        // changes its own state.
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        // Redraws only on a real change, so setting the same state again costs nothing.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    /** Colour of the circle while unchecked. */
    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /** Colour of the filled circle while checked. */
    public void setCheckedColor(int color) {
        checkedColor = color;
        invalidate();
    }

    /** Width and height of the box in px. */
    public void setSize(int size) {
        this.size = size;
        // Layout params exist only once the view has been added to a parent; before that,
        // onMeasure still picks up the size field.
        if (getLayoutParams() != null) {
            getLayoutParams().width = size;
            getLayoutParams().height = size;
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled box is drawn at 40% opacity.
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a set size the box wants 16dp. Padding is added on top, and resolveSize then
        // applies the parent's limits; for example, an EXACTLY 60px spec gives 60 whatever is
        // wanted.
        int wanted = size > 0 ? size : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(wanted + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle fits the smaller inner side and is centred along the other. A 40x30 inner
        // area gives a 30px circle offset 5px horizontally.
        float diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }
        // The bounds are inset by half the stroke so the outline's outer edge stays within the
        // diameter instead of being clipped.
        float half = borderPaint.getStrokeWidth() / 2;
        float left = getPaddingLeft() + (width - diameter) / 2;
        float top = getPaddingTop() + (height - diameter) / 2;
        bounds.set(left + half, top + half, left + diameter - half, top + diameter - half);
        if (checked) {
            fillPaint.setColor(checkedColor);
            canvas.drawOval(bounds, fillPaint);
            tick.reset();
            // The tick's points are fractions of the diameter, so it scales with the box: a short
            // stroke down to the low point, then a long stroke up to the right.
            tick.moveTo(left + diameter * 0.27f, top + diameter * 0.52f);
            tick.lineTo(left + diameter * 0.44f, top + diameter * 0.68f);
            tick.lineTo(left + diameter * 0.74f, top + diameter * 0.36f);
            canvas.drawPath(tick, tickPaint);
        } else {
            borderPaint.setColor(borderColor);
            canvas.drawOval(bounds, borderPaint);
        }
    }
}
