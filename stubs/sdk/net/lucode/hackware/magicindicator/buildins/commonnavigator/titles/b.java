// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Short name of SimplePagerTitleView: a one-line, centred tab title that shows the selected colour
 * while selected and the normal colour otherwise. Subclasses read the colours from {@link #c}
 * and {@link #b_3} and may animate the swipe in the leave/enter hooks.
 */
public class b extends android.widget.TextView implements IPagerTitleView {

    /** Colour while not selected. */
    protected int c;
    /** Colour while selected. */
    protected int b_3;

    public b(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
    }

    public void setSelectedColor(int color) {
        b_3 = color;
    }

    public void setNormalColor(int color) {
        c = color;
    }

    @Override
    public void a(int index, int totalCount) {
        setTextColor(b_3);
    }

    @Override
    public void b(int index, int totalCount) {
        setTextColor(c);
    }

    @Override
    public void a(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void b(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
