/*
 * Immutable settings for one praise animation: the bitmap drawn, the gray flag, and an optional
 * listener called when that praise's flight ends.
 */
package com.galvovex.product.widget.hipraiseanimationlib;

import android.graphics.Bitmap;

/**
 * What one praise of a {@link HiPraiseAnimationView} looks like: its picture, whether it is
 * drawn in gray, and who is told when it has finished. One config may be added many times.
 */
public class HiPraiseAnimationConfig {

    /**
     * A config with a null bitmap is ignored by addPraise.
     */
    final Bitmap bitmap;
    final boolean gray;
    final PraiseDrawListener listener;

    public HiPraiseAnimationConfig(Bitmap bitmap, boolean gray, PraiseDrawListener listener) {
        this.bitmap = bitmap;
        this.gray = gray;
        this.listener = listener;
    }
}
