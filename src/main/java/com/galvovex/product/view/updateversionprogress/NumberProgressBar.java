/*
 * Draws a progress line with its percentage label following the end of the reached part. The
 * constructor fixes sizes and paints once, and setMax and setProgress only store values and ask
 * for a redraw. onDraw lays out the bar, the text and the remaining bar from the current width
 * every time. The reached colour comes from the app's UI configuration when that is present and
 * parseable.
 */
package com.galvovex.product.view.updateversionprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galvovex.product.ReaderApplication;

/**
 * A flat progress bar with its percentage written in it: the reached part in the theme colour,
 * then the text "42%", then the rest of the bar in light gray.
 */
public class NumberProgressBar extends View {

    private static final int DEFAULT_REACHED_COLOR = Color.parseColor("#C62828");
    private static final int UNREACHED_COLOR = Color.parseColor("#CCCCCC");

    /**
     * Never below 1, because setMax ignores other values; onDraw divides by it.
     */
    private int max = 100;
    private int progress = 0;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Heights and the gap are in pixels, converted from 2, 1 and 3 dp at construction.
     */
    private final float reachedHeight;
    private final float unreachedHeight;
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedHeight = dp(2f);
        unreachedHeight = dp(1f);
        textOffset = dp(3f);
        // Read once, so a change of theme colour after construction does not reach an existing
        // bar.
        int reachedColor = themeColor();
        reachedPaint.setColor(reachedColor);
        unreachedPaint.setColor(UNREACHED_COLOR);
        textPaint.setColor(reachedColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /**
     * Sets the progress, kept between 0 and max.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) Math.ceil(textPaint.descent() - textPaint.ascent());
        // Tall enough for the text or the thicker bar, whichever is taller, plus padding;
        // resolveSize lets an exact spec, or a smaller at-most spec, win.
        int wanted = getPaddingTop() + getPaddingBottom() + Math.max(textHeight, (int) reachedHeight);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float width = right - left;
        // Nothing is drawn when the padding leaves no width.
        if (width <= 0) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Integer division, so progress 1 of max 3 shows 33%.
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);

        // Computed in float because width is a float: with 200 px of width, progress 42 of 100
        // ends the reached part 84 px from left.
        float reachedEnd = left + width * progress / max;
        // the text sits right after the reached part and never runs past the end
        float textStart = Math.min(reachedEnd + (progress > 0 ? textOffset : 0), right - textWidth);
        // At progress 0 the gap is left out, so the text starts at left and barEnd equals left,
        // drawing no reached bar; when the text is clamped at the end, the reached bar stops one
        // gap before it.
        float barEnd = textStart - (progress > 0 ? textOffset : 0);
        if (barEnd > left) {
            canvas.drawRect(left, centerY - reachedHeight / 2, barEnd, centerY + reachedHeight / 2, reachedPaint);
        }
        // Centres the text vertically: ascent is negative, so subtracting half of descent plus
        // ascent puts the baseline below centerY.
        float textBaseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textBaseline, textPaint);
        float restStart = textStart + textWidth + textOffset;
        // At full progress the text is clamped to end at right, so restStart passes right and no
        // gray bar is drawn.
        if (restStart < right) {
            canvas.drawRect(restStart, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2, unreachedPaint);
        }
    }

    /**
     * Color.parseColor throws on a malformed colour string, and that, like any other exception
     * here, leads to DEFAULT_REACHED_COLOR.
     */
    private int themeColor() {
        try {
            ReaderApplication app = ReaderApplication.getInstance();
            if (app != null && app.uiConfig != null && app.uiConfig.getThemeColor() != null) {
                return Color.parseColor(app.uiConfig.getThemeColor());
            }
        } catch (Exception e) {
            // falls back to the default red
        }
        return DEFAULT_REACHED_COLOR;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
