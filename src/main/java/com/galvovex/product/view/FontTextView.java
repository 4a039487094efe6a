/*
 * Every constructor ends in applyFont, so a view built from code or from a layout gets the
 * application's typeface once, at creation; a later change of that typeface does not reach views
 * already made.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvovex.product.ReaderApplication;

/**
 * A TextView in the app's chosen reading font (ReaderApplication.getTypeface()).
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
        applyFont();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        // Layout previews, a missing application instance and a null typeface all leave the
        // default font in place.
        if (!isInEditMode() && ReaderApplication.getInstance() != null
                && ReaderApplication.getInstance().getTypeface() != null) {
            setTypeface(ReaderApplication.getInstance().getTypeface());
        }
    }
}
