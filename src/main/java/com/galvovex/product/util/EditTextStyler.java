/*
 * Recolours an EditText for night and grey modes; the two flags are independent, so both changes
 * apply together when both are set.
 */
package com.galvovex.product.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.EditText;

/**
 * Styles an input box for the display mode: night mode gives grey text and hints, grey mode a
 * grey cursor and selection highlight. In day mode without grey the layout's style is kept.
 */
public class EditTextStyler {

    private static final int GRAY = Color.parseColor("#999999");
    /**
     * This is the same grey as GRAY with 0x66 alpha, about 40 % opacity, so selected text stays
     * readable under the highlight.
     */
    private static final int GRAY_HIGHLIGHT = Color.parseColor("#66999999");

    public static void applyStyle(EditText editText, boolean nightMode, boolean grayMode) {
        if (editText == null) {
            return;
        }
        if (nightMode) {
            editText.setTextColor(ThemeUtils.NIGHT_TEXT_COLOR);
            editText.setHintTextColor(ThemeUtils.NIGHT_HINT_COLOR);
        }
        if (grayMode) {
            editText.setHighlightColor(GRAY_HIGHLIGHT);
            // setTextCursorDrawable exists only from API 29; older devices keep their default
            // cursor in grey mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                GradientDrawable cursor = new GradientDrawable();
                cursor.setColor(GRAY);
                // The cursor is 2 dp wide. A height of -1 gives no intrinsic height, so the cursor
                // takes the line height.
                cursor.setSize(DensityUtil.dip2px(editText.getContext(), 2), -1);
                editText.setTextCursorDrawable(cursor);
            }
        }
    }

    public static void apply(EditText editText, boolean nightMode, boolean grayMode) {
        applyStyle(editText, nightMode, grayMode);
    }

    public static void style(EditText editText, boolean nightMode, boolean grayMode) {
        applyStyle(editText, nightMode, grayMode);
    }
}
