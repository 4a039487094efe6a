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
 * Short name of WrapPagerIndicator: a filled, fully rounded block behind the selected title's
 * text that slides between titles as the pager scrolls.
 */
public class b extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF block = new RectF();
    private final int horizontalPadding;
    private final List<Rect> contentBounds = new ArrayList<>();
    private int verticalPadding;
    private int position;
    private float offset;

    public b(Context context) {
        super(context);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
        invalidate();
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onPositionsChanged(List<Rect> titleBounds, List<Rect> contentBounds) {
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
        if (contentBounds.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(position, contentBounds.size() - 1));
        Rect current = contentBounds.get(index);
        Rect next = index + 1 < contentBounds.size() ? contentBounds.get(index + 1) : current;
        block.set(current.left + (next.left - current.left) * offset - horizontalPadding,
                current.top + (next.top - current.top) * offset - verticalPadding,
                current.right + (next.right - current.right) * offset + horizontalPadding,
                current.bottom + (next.bottom - current.bottom) * offset + verticalPadding);
        float radius = block.height() / 2;
        canvas.drawRoundRect(block, radius, radius, paint);
    }
}
