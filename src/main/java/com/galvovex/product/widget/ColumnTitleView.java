/*
 * Draws a column title either as text through the parent view or, when a top compound drawable is
 * set, as that icon alone, placed at the view's centre using the icon's bounds.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.galvovex.product.view.ColorTransitionTitleView;

/**
 * A column title of a top bar: a {@link ColorTransitionTitleView} (normal / selected colour and
 * bold switching halfway through a swipe) that can also show the column as an icon. When the
 * title has a top drawable (set with setCompoundDrawables) only that icon is drawn, centred in
 * the title (below its top padding); the text is then just a placeholder that keeps the
 * title's width.
 */
public class ColumnTitleView extends ColorTransitionTitleView {

    public ColumnTitleView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable icon = getCompoundDrawables()[1];
        if (icon == null) {
            super.onDraw(canvas);
            return;
        }
        int width = icon.getBounds().width();
        int height = icon.getBounds().height();
        // The icon is centred over the full width with padding ignored; the scroll offsets are
        // added because the canvas scrolls with the view. Example: width 100, icon 40 → left =
        // scrollX + 30. Vertically it is centred in the padded area: height 60, padding 10 top and
        // bottom, icon 24 → top = scrollY + 10 + 8 = 18. An icon taller than that area is pinned
        // just under the top padding.
        int left = getScrollX() + (getWidth() - width) / 2;
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int top = getScrollY() + getPaddingTop() + Math.max(0, (availableHeight - height) / 2);
        int save = canvas.save();
        // The drawable draws at its own bounds, so the translation subtracts their left and top to
        // put the bounds' corner at (left, top). Saving and restoring keeps the shift from leaking
        // into later drawing.
        canvas.translate(left - icon.getBounds().left, top - icon.getBounds().top);
        icon.draw(canvas);
        canvas.restoreToCount(save);
    }
}
