/*
 * Walks a view tree depth-first and sets one typeface on every TextView in it; all five public
 * methods do exactly this through applyTypeface.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies the app's chosen font to a whole view tree: every TextView (and so every button and
 * input box) under the view gets the typeface, keeping its bold/italic style. A null view or
 * typeface leaves everything as it is.
 */
public class BackgroundUtils {

    public static void applyTypeface(Context context, View view, Typeface typeface) {
        if (view == null || typeface == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            // Keeping the current style means a bold title stays bold and an italic label stays
            // italic in the new font; a view with no typeface gets NORMAL.
            int style = current != null ? current.getStyle() : Typeface.NORMAL;
            textView.setTypeface(typeface, style);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited recursively, so text nested at any depth is reached; a
            // TextView's own content is not walked, as it is not a ViewGroup.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(context, group.getChildAt(i), typeface);
            }
        }
    }

    public static void apply(Context context, View view, Typeface typeface) {
        applyTypeface(context, view, typeface);
    }

    public static void applyStyle(Context context, View view, Typeface typeface) {
        applyTypeface(context, view, typeface);
    }

    public static void applyBackground(Context context, View view, Typeface typeface) {
        applyTypeface(context, view, typeface);
    }

    public static void setBackground(Context context, View view, Typeface typeface) {
        applyTypeface(context, view, typeface);
    }
}
