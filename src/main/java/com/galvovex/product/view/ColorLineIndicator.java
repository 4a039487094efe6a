/*
 * Draws one rounded bar whose ends are interpolated between the bounds of the current title and
 * the next one. onPositionsChanged supplies the bounds lists and onPageScrolled supplies the page
 * and fraction, and both redraw. Mode and adjust choose between text bounds and whole-title bounds
 * at draw time. The bar is 3dp thick and sits 2dp above the bottom edge.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The coloured line under the selected column title of the home top bar; it slides and stretches
 * from one title to the next as the pager scrolls. Its width depends on the mode:
 * <ul>
 * <li>{@link #MODE_WRAP_CONTENT} (1): as wide as the title's text;</li>
 * <li>{@link #MODE_ADJUSTED} (3): as wide as the text while the titles share the bar's width
 * ({@link #setAdjust} true, the titles are then wide), else as wide as the whole title;</li>
 * <li>any other mode: as wide as the whole title.</li>
 * </ul>
 */
public class ColorLineIndicator extends View implements IPagerIndicator {

    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_ADJUSTED = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private final float lineHeight;
    private final float bottomOffset;
    private final List<Rect> titleBounds = new ArrayList<>();
    private final List<Rect> contentBounds = new ArrayList<>();
    private int mode;
    private boolean adjust;
    private int position;
    private float offset;

    public ColorLineIndicator(Context context) {
        super(context);
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        bottomOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** Whether the titles share the bar's width (few columns) instead of scrolling. */
    public void setAdjust(boolean adjust) {
        this.adjust = adjust;
        invalidate();
    }

    public void setColors(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onPositionsChanged(List<Rect> titleBounds, List<Rect> contentBounds) {
        // The lists are copied, so clearing or refilling the caller's lists does not affect this
        // view; the Rect objects themselves are shared.
        this.titleBounds.clear();
        this.titleBounds.addAll(titleBounds);
        this.contentBounds.clear();
        this.contentBounds.addAll(contentBounds);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean underText = mode == MODE_WRAP_CONTENT || (mode == MODE_ADJUSTED && adjust);
        List<Rect> bounds = underText ? contentBounds : titleBounds;
        // Nothing is drawn until the bounds have arrived.
        if (bounds.isEmpty()) {
            return;
        }
        // The position is clamped, so a page index outside the list still draws under the first or
        // last title.
        int index = Math.max(0, Math.min(position, bounds.size() - 1));
        Rect current = bounds.get(index);
        // On the last title there is no next one, so the line stays put whatever the offset.
        Rect next = index + 1 < bounds.size() ? bounds.get(index + 1) : current;
        // Each edge moves linearly and on its own, so the line stretches when the titles differ in
        // width. For example, current left 100, next left 300 and offset 0.25 give left 150.
        float left = current.left + (next.left - current.left) * offset;
        float right = current.right + (next.right - current.right) * offset;
        float bottom = getHeight() - bottomOffset;
        line.set(left, bottom - lineHeight, right, bottom);
        // A corner radius of half the height gives the line round ends.
        canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
    }
}
