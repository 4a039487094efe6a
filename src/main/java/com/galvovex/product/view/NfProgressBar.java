/*
 * Shows an animated ProgressDrawable at a fixed 30 px size and ties the drawable's running state
 * to the view's visibility.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NfProgressBar extends ImageView {
    ProgressDrawable progressDrawable;

    public NfProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NfProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        progressDrawable = new ProgressDrawable(context, this);
        progressDrawable.setAlpha(0XFF);
        setImageDrawable(progressDrawable);
        setMaxHeight(30);
        setMaxWidth(30);
        setMinimumHeight(30);
        setMinimumWidth(30);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            // Any value other than VISIBLE stops the drawable, and it is started or stopped before
            // the visibility itself changes.
            progressDrawable.start();
        } else {
            progressDrawable.stop();
        }
        super.setVisibility(visibility);
    }
}
