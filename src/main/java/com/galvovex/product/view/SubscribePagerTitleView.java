/*
 * Every callback ends in showSelected, so the tab text is always in exactly one of two styles and
 * never a blend of them.
 */
package com.galvovex.product.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.b;

/**
 * A tab title of the subscription and political-news pagers: the selected colour in bold while its
 * page is selected, the normal colour otherwise; during a swipe the tab being entered takes the
 * selected style once it is more than half way in.
 */
public class SubscribePagerTitleView extends b {

    public SubscribePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void a(int index, int totalCount) {
        showSelected(true);
    }

    @Override
    public void b(int index, int totalCount) {
        showSelected(false);
    }

    /**
     * A leavePercent below 0.5 keeps the selected style: at 0.4 the tab stays selected, and at 0.5
     * it turns normal.
     */
    @Override
    public void a(int index, int totalCount, float leavePercent, boolean leftToRight) {
        showSelected(leavePercent < 0.5f);
    }

    /**
     * At exactly 0.5 the entering tab is already selected while the leaving one is not, so only
     * one tab is styled at a time.
     */
    @Override
    public void b(int index, int totalCount, float enterPercent, boolean leftToRight) {
        showSelected(enterPercent >= 0.5f);
    }

    /**
     * Sets colour b_3 with bold when selected, or colour c without bold; invalidate is needed
     * because changing the paint's bold flag does not redraw by itself.
     */
    private void showSelected(boolean selected) {
        setTextColor(selected ? b_3 : c);
        getPaint().setFakeBoldText(selected);
        invalidate();
    }
}
