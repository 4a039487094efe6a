/*
 * Uses the same loop as LoopPagerAdapter, with its LOOP_FACTOR, for the recommend pager: getCount
 * multiplies getItemCount, and instantiateItem takes the position modulo that count.
 * moveToLoopStart is called by RollPagerView.setAdapter and after each data change. It sets a
 * pager still in its first round to the start of the middle round.
 */
package com.galvovex.product.widget.RollViewPager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter of a {@link RecommendRollPagerView}. Subclasses give the number of real pages
 * and build the view of a real position; unless a subclass gives its own count, the pages
 * repeat in a loop like those of {@link LoopPagerAdapter}.
 */
public abstract class RecommendLiveLoopPagerAdapter extends PagerAdapter {

    private final RecommendRollPagerView rollPager;

    public RecommendLiveLoopPagerAdapter(RecommendRollPagerView rollPager) {
        this.rollPager = rollPager;
    }

    /**
     * Builds the page at the real position.
     */
    public abstract View createItemView(ViewGroup container, int position);

    /**
     * Number of real pages.
     */
    protected abstract int getItemCount();

    @Override
    public int getCount() {
        int real = getItemCount();
        // An empty list gives no positions, which keeps the modulo below from dividing by zero.
        return real <= 0 ? 0 : real * LoopPagerAdapter.LOOP_FACTOR;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createItemView(container, position % getItemCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is dropped and made again by createItemView after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        moveToLoopStart();
    }

    /**
     * Puts a looping pager that still stands in its first round on the middle round.
     */
    void moveToLoopStart() {
        int real = getItemCount();
        ViewPager pager = rollPager.getViewPager();
        // Only acts when the count is the looping one, this adapter is the pager's, and the item
        // is below the real count: with 3 pages, item 2 moves to 1500 and item 5 stays.
        if (real > 0 && getCount() == real * LoopPagerAdapter.LOOP_FACTOR && pager.getAdapter() == this
                && pager.getCurrentItem() < real) {
            pager.setCurrentItem(real * (LoopPagerAdapter.LOOP_FACTOR / 2), false);
        }
    }
}
