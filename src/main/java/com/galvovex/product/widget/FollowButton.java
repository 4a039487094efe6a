/*
 * A follow button that styles itself: the constructor sets text size, padding, minimum width and a
 * transparent rounded background. setState picks one colour that both the text and the
 * background's stroke take, so the border always matches the text. The colour for the unfollowed
 * state is looked up from the app config on every setState call.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.galvovex.product.ReaderApplication;

/**
 * The follow button of a question topic. State 0: not followed, "+ 关注" in the theme colour
 * with a border of that colour; state 2: followed, "已关注" in gray.
 */
public class FollowButton extends TextView {

    public static final int STATE_UNFOLLOWED = 0;
    public static final int STATE_FOLLOWED = 2;

    private static final int GRAY = Color.parseColor("#999999");
    private static final int DEFAULT_THEME_COLOR = Color.parseColor("#C62828");

    private final GradientDrawable background = new GradientDrawable();

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int horizontal = dp(10);
        int vertical = dp(3);
        setPadding(horizontal, vertical, horizontal, vertical);
        setMinWidth(dp(56));
        background.setCornerRadius(dp(12));
        background.setColor(Color.TRANSPARENT);
        setBackgroundDrawable(background);
        setState(STATE_UNFOLLOWED);
    }

    /**
     * Any value other than STATE_FOLLOWED, such as 1, shows the unfollowed look.
     */
    public void setState(int state) {
        int color;
        if (state == STATE_FOLLOWED) {
            color = GRAY;
            setText("已关注");
        } else {
            color = themeColor();
            setText("+ 关注");
        }
        setTextColor(color);
        // dp() truncates, so 0.8dp is 0 px at density 1 and would remove the border; the 1 px
        // floor keeps it. At density 3 the width is 2 px (2.4 truncated).
        background.setStroke(Math.max(1, dp(0.8f)), color);
        invalidate();
    }

    /**
     * The gray switch wins over the theme colour, so with turnGray set to 1 both states use GRAY.
     * A theme string that Color.parseColor cannot read throws IllegalArgumentException, which the
     * catch turns into DEFAULT_THEME_COLOR, the same result as a missing config.
     */
    private int themeColor() {
        try {
            ReaderApplication app = ReaderApplication.getInstance();
            if (app != null && app.specialConfig != null && app.specialConfig.getTurnGray() == 1) {
                return GRAY;
            }
            if (app != null && app.uiConfig != null && app.uiConfig.getThemeColor() != null) {
                return Color.parseColor(app.uiConfig.getThemeColor());
            }
        } catch (Exception e) {
            // falls back to the default red
        }
        return DEFAULT_THEME_COLOR;
    }

    /**
     * Converts dp to pixels for this view's display, truncating toward zero.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
