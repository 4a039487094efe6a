// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.b;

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
 * Short name of LinePagerIndicator: a line at the bottom that slides between the titles as the
 * pager scrolls. Mode 1 makes the line as wide as the title's text, any other mode as wide as the
 * whole title; the x offset is taken off each end (a negative one lengthens the line).
 */
public class a_2 extends View implements IPagerIndicator {

    private static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private final float lineHeight;
    private final List<Rect> titleBounds = new ArrayList<>();
    private final List<Rect> contentBounds = new ArrayList<>();
    private int mode;
    private int xOffset;
    private int position;
    private float offset;

    public a_2(Context context) {
        super(context);
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColors(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    @Override
    public void onPositionsChanged(List<Rect> titleBounds, List<Rect> contentBounds) {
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
        List<Rect> bounds = mode == MODE_WRAP_CONTENT ? contentBounds : titleBounds;
        if (bounds.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(position, bounds.size() - 1));
        Rect current = bounds.get(index);
        Rect next = index + 1 < bounds.size() ? bounds.get(index + 1) : current;
        float left = current.left + (next.left - current.left) * offset + xOffset;
        float right = current.right + (next.right - current.right) * offset - xOffset;
        line.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
    }
}
