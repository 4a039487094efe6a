/*
 * Turns a subclass's real pages into a long run of pager positions and maps every position back
 * with a modulo: position 2503 with 5 pages shows real page 3. RollPagerView.setAdapter and every
 * notifyDataSetChanged call moveToLoopStart. That method jumps a pager still in its first round to
 * the middle.
 */
package com.galvovex.product.widget.RollViewPager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter of a {@link RollPagerView} whose pages repeat in a loop: the pager is given
 * {@link #LOOP_FACTOR} rounds of the real pages and starts in the middle, so it can be swiped
 * either way for a long time. Subclasses give the real page count and build the view of a real
 * position (0 .. getDisplayCount() - 1).
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    static final int LOOP_FACTOR = 1000;

    private final RollPagerView rollPager;

    public LoopPagerAdapter(RollPagerView rollPager) {
        this.rollPager = rollPager;
    }

    /**
     * Number of real pages.
     */
    public abstract int getDisplayCount();

    /**
     * Builds the page at the real position.
     */
    public abstract View getView(ViewGroup container, int position);

    @Override
    public int getCount() {
        int real = getDisplayCount();
        // Zero real pages give zero positions, so instantiateItem never takes a modulo by zero.
        return real <= 0 ? 0 : real * LOOP_FACTOR;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getDisplayCount());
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
        // Every page is built again after a data change.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the pager has been told of the change, so the new count is known when the
        // position is set.
        moveToLoopStart();
    }

    /**
     * Puts a looping pager that still stands in its first round on the first page of the middle
     * round.
     */
    void moveToLoopStart() {
        int real = getDisplayCount();
        ViewPager pager = rollPager.getViewPager();
        // Skips a subclass that returns its own count, an adapter not yet on the pager, and a
        // pager already past the first round. A refresh thus leaves the user's page alone: with 5
        // pages, only items 0 to 4 jump to 2500.
        if (real > 0 && getCount() == real * LOOP_FACTOR && pager.getAdapter() == this
                && pager.getCurrentItem() < real) {
            pager.setCurrentItem(real * (LOOP_FACTOR / 2), false);
        }
    }
}
