/*
 * Holds night-mode colours as ints, parsed once when the class loads. Small helpers null-check a
 * view and apply those colours to it. The two short-named methods are aliases for
 * applyNightTextColor.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * Night-mode colours applied in code: grey text (#999999), dark page background (#1E1E1E) and
 * darker-grey dividers (#404040).
 */
public class ThemeUtils {

    /**
     * parseColor of a #RRGGBB string gives a fully opaque ARGB int.
     */
    public static final int NIGHT_TEXT_COLOR = Color.parseColor("#999999");
    /**
     * Set only by applyNightBackground, on text views.
     */
    public static final int NIGHT_HINT_COLOR = Color.parseColor("#666666");
    public static final int NIGHT_BACKGROUND_COLOR = Color.parseColor("#1E1E1E");
    public static final int NIGHT_DIVIDER_COLOR = Color.parseColor("#404040");

    /**
     * Gives the text the night text colour.
     */
    public static void applyNightTextColor(Context context, TextView textView) {
        if (textView != null) {
            textView.setTextColor(NIGHT_TEXT_COLOR);
        }
    }

    /**
     * Same as applyNightTextColor.
     */
    public static void setNightModeText(Context context, TextView textView) {
        applyNightTextColor(context, textView);
    }

    /**
     * Same as applyNightTextColor.
     */
    public static void applyNightMode(Context context, TextView textView) {
        applyNightTextColor(context, textView);
    }

    /**
     * Gives the view the night background; a text view (or input box) also gets the night text
     * and hint colours so that it stays readable on it.
     */
    public static void applyNightBackground(Context context, View view) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(NIGHT_BACKGROUND_COLOR);
        // EditText and Button extend TextView, so input boxes and buttons take this branch too.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(NIGHT_TEXT_COLOR);
            textView.setHintTextColor(NIGHT_HINT_COLOR);
        }
    }

    /**
     * Colours a divider line for night mode.
     */
    public static void applyNightDivider(Context context, View divider) {
        if (divider != null) {
            // setBackgroundColor replaces whatever background drawable the view had.
            divider.setBackgroundColor(NIGHT_DIVIDER_COLOR);
        }
    }
}
