/*
 * Draws a two-state switch entirely in onDraw from two values: the boolean state and a float
 * fraction that places the knob and blends the track colour. A tap flips the state, starts a short
 * animation of the fraction toward 0 or 1, and calls the listener. setOn sets both values at once
 * with no animation and no callback. The animator is shared, so each new animation or setOn
 * cancels the one running. onMeasure asks for 48×28 dp unless the parent fixes the size.
 */
package com.galvovex.product.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch drawn like the iOS one: a rounded track, filled with the tint colour while on
 * and light gray while off, with a white knob that slides to the right when on. A tap turns it
 * over (with a short animation) and tells the listener the new state; setOn only shows a state
 * and tells nobody.
 */
public class ShSwitchView extends View {

    /**
     * The switch calls only onSwitchStateChange; its default forwards to onSwitchStateChanged,
     * which does nothing. A listener may override either one, but overriding onSwitchStateChange
     * without calling the default means onSwitchStateChanged is never reached.
     */
    public interface OnSwitchStateChangeListener {
        /** The user turned the switch; isOn is the new state. */
        default void onSwitchStateChange(boolean isOn) {
            onSwitchStateChanged(isOn);
        }

        /** The same event under the name the personal-info screen overrides. */
        default void onSwitchStateChanged(boolean isOn) {
        }
    }

    private static final int OFF_COLOR = Color.parseColor("#E5E5E5");
    private static final int KNOB_BORDER_COLOR = Color.parseColor("#D0D0D0");
    private static final long ANIMATION_MILLIS = 200;

    private boolean on;
    /**
     * Track colour at fraction 1; setTintColor changes it and redraws.
     */
    private int tintColor = Color.parseColor("#4CD964");
    /** 0 = knob left (off) .. 1 = knob right (on). */
    private float fraction;
    private ValueAnimator animator;
    private OnSwitchStateChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float inset;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two dp in pixels: the gap between the knob and the track edge, and (divided by three)
        // the width of the knob's outline.
        inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        knobPaint.setColor(Color.WHITE);
        knobBorderPaint.setStyle(Paint.Style.STROKE);
        knobBorderPaint.setStrokeWidth(inset / 3);
        knobBorderPaint.setColor(KNOB_BORDER_COLOR);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips at once, before the animation, so the listener always gets the
                // final state, not the one shown mid-slide.
                on = !on;
                animateTo(on ? 1f : 0f);
                if (listener != null) {
                    listener.onSwitchStateChange(on);
                }
            }
        });
    }

    /** Shows the state without telling the listener. */
    public void setOn(boolean on) {
        this.on = on;
        // Cancelling first stops a running tap animation from later overwriting the fraction set
        // here.
        if (animator != null) {
            animator.cancel();
        }
        fraction = on ? 1f : 0f;
        invalidate();
    }

    /** Colour of the track while on. */
    public void setTintColor(int color) {
        tintColor = color;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Starts at the current fraction, not at 0 or 1, so a second tap mid-slide reverses smoothly
     * from where the knob is.
     */
    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fraction, target);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the 48×28 dp default only when the spec allows it. An exact spec wins,
        // and an at-most spec caps the default.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The track keeps a 1.6 width-to-height ratio inside the padded box and is centred
        // vertically. Example: 96×56 px gives min(56, 60) = 56, so the track fills the height.
        float trackHeight = Math.min(height, width / 1.6f);
        float left = getPaddingLeft();
        float top = getPaddingTop() + (height - trackHeight) / 2;
        track.set(left, top, left + width, top + trackHeight);
        float radius = trackHeight / 2;
        trackPaint.setColor(blend(OFF_COLOR, tintColor, fraction));
        canvas.drawRoundRect(track, radius, radius, trackPaint);

        // Continuing 56 px: radius 28, and with a 4 px inset the knob radius is 24.
        float knobRadius = radius - inset;
        float startX = track.left + radius;
        float endX = track.right - radius;
        // The knob centre moves between the centres of the two rounded ends. With a 96 px track,
        // startX 28 and endX 68, fraction 0.5 puts it at 48.
        float knobX = startX + (endX - startX) * fraction;
        canvas.drawCircle(knobX, track.centerY(), knobRadius, knobPaint);
        canvas.drawCircle(knobX, track.centerY(), knobRadius, knobBorderPaint);
    }

    /**
     * Blends each ARGB channel linearly and truncates to int. Example: a channel of 0 to 200 at
     * fraction 0.5 gives 100.
     */
    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
