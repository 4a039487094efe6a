/*
 * Changes two things in RollPagerView. setup turns off both the ratio-derived height and paging by
 * itself. createViewPager, which the parent's constructor calls, gives a pager that sizes itself
 * to its tallest attached page.
 */
package com.galvovex.product.widget.RollViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pager of the recommended live columns: pages of column images or grids that the user swipes
 * by hand. It does not page by itself and is as high as its highest page.
 */
public class RecommendRollPagerView extends RollPagerView {

    public RecommendRollPagerView(Context context) {
        super(context);
        setup();
    }

    public RecommendRollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        // Runs after the parent constructor read the ratio resource, so this 0 overrides it and
        // leaves the height to the pager.
        setRatio(0);
        setAutoPlay(false);
    }

    @Override
    protected ViewPager createViewPager(Context context) {
        return new WrapContentViewPager(context);
    }

    /**
     * A ViewPager whose height, unless fixed by its parent, is that of its highest page.
     */
    private static class WrapContentViewPager extends ViewPager {

        WrapContentViewPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // An exact height from the parent is kept as it is.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                // The first pass lets the pager add its pages; they are then measured at the
                // pager's width with any height.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                // For pages 200 and 340 high with 10 of padding above and below, the pager is
                // measured again at exactly 360. Only the pages the pager holds at that moment are
                // measured.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
