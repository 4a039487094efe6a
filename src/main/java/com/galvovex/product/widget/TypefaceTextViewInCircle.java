/*
 * A TextView that applies the typeface supplied by ReaderApplication in each of its three
 * constructors; unlike TypefaceTextView it leaves line spacing and padding unchanged.
 */
package com.galvovex.product.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvovex.product.ReaderApplication;

/**
 * 选择字体textview
 */
@SuppressLint("AppCompatCustomView")
public class TypefaceTextViewInCircle extends TextView {

    public TypefaceTextViewInCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Outside the layout editor the shared typeface replaces the default; in the preview the
        // default stays.
        if (!isInEditMode()) {
            this.setTypeface(ReaderApplication.getInstance().getTypeface());
        }
    }

    public TypefaceTextViewInCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.setTypeface(ReaderApplication.getInstance().getTypeface());
        }
    }

    public TypefaceTextViewInCircle(Context context) {
        super(context);
        if (!isInEditMode()) {
            this.setTypeface(ReaderApplication.getInstance().getTypeface());
        }
    }

}
